/*
 * Root of the settings tree; config holds every item flat, with parentid linking each to its
 * parent.
 */
package com.elvavik.vcareeu.entity;

import java.util.List;

/**
 * The settings tree of Configs.json / UserConfigs.json.
 */
public class Config {
	private List<ConfigData> config;

	public List<ConfigData> getConfig() {
		return config;
	}

	public void setConfig(List<ConfigData> config) {
		this.config = config;
	}
}

/*
 * Puts a session id and a gateway frame into a JSON object with the keys "sid" and "data". data is
 * the frame's toString form, and Gson writes the JSON.
 */
package com.elvavik.vcareeu.utils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 发给服务器的Json：sid与网关命令帧
 */
public class ServerJsonData {

	private String sid;
	private GateWayTools tools;

	public ServerJsonData(String sid, GateWayTools tools) {
		this.sid = sid;
		this.tools = tools;
	}

	public String getJsonData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", sid);
		map.put("data", tools.getServiceToGWData().toString());
		return new Gson().toJson(map);
	}
}

/*
 * Builds the row lists for the configure screens from string resources in the current locale, so
 * each call gives titles in the language then in force. Every row pairs a title with a code in
 * cmdData: an item id of the settings tree for most lists, or the language code sent to the
 * gateway for getLanguageConfig. Lists are new on each call, so callers may change them freely.
 * The codes, not the positions, tie a row to its item, so reordering rows is harmless but changing
 * a code breaks the match.
 */
package com.elvavik.vcareeu.entity;

import android.content.Context;

import com.elvavik.icare.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the rows of the configure screens: each row has its title and, as cmdData, the item id
 * of the settings tree (Configs.json) it stands for, or for the languages the code sent to the
 * gateway ("01" to "07", in the order of the rows).
 */
public class Configuras {
	/**
	 * Used only to read strings when each list is built.
	 */
	private Context context;

	public Configuras(Context context) {
		this.context = context;
	}

	/** The first level of the settings tree. */
	public List<SettingConfigure> getFirstConfig() {
		// Codes "1" to "5" match the top items of the tree in the order shown.
		List<SettingConfigure> list = new ArrayList<SettingConfigure>();
		add(list, context.getString(R.string.Configuras_host_language), "1");
		add(list, context.getString(R.string.Configuras_host_wireless_accessories), "2");
		add(list, context.getString(R.string.Configuras_host_more_setting_item), "3");
		add(list, context.getString(R.string.Configuras_reset_settings), "4");
		add(list, context.getString(R.string.Configuras_about_gateway), "5");
		return list;
	}

	/** The languages of the gateway voice. */
	public List<SettingConfigure> getLanguageConfig() {
		// The code is the value sent, "01" to "07"; the titles only label it.
		List<SettingConfigure> list = new ArrayList<SettingConfigure>();
		add(list, context.getString(R.string.Configuras_host_chinese), "01");
		add(list, context.getString(R.string.Configuras_host_english), "02");
		add(list, context.getString(R.string.Configuras_host_russian), "03");
		add(list, context.getString(R.string.Configuras_host_spanish), "04");
		add(list, context.getString(R.string.Configuras_host_german), "05");
		add(list, context.getString(R.string.Configuras_host_french), "06");
		add(list, context.getString(R.string.Configuras_host_italiano), "07");
		return list;
	}

	/** The settings of the gateway that can be looked up. */
	public List<SettingConfigure> getSettingQereyConfig() {
		// Codes "31" to "44" run without gaps, one per gateway setting that can be queried.
		List<SettingConfigure> list = new ArrayList<SettingConfigure>();
		add(list, context.getString(R.string.Configuras_host_telephone_net_alarm), "31");
		add(list, context.getString(R.string.Configuras_host_wifi_fail_hint), "32");
		add(list, context.getString(R.string.Configuras_host_telephone_net_fail_hint), "33");
		add(list, context.getString(R.string.Configuras_host_door_window_open_close_hint), "34");
		add(list, context.getString(R.string.Configuras_host_power_failure_alarm), "35");
		add(list, context.getString(R.string.Configuras_host_arm_disarm_sms_hint), "36");
		add(list, context.getString(R.string.Configuras_host_remote_arm_disarm_siren_hint), "37");
		add(list, context.getString(R.string.Configuras_host_inside_siren_volume), "38");
		add(list, context.getString(R.string.Configuras_host_network_setting), "39");
		add(list, context.getString(R.string.Configuras_host_arm_delay_time), "40");
		add(list, context.getString(R.string.Configuras_host_alarm_delay_time), "41");
		add(list, context.getString(R.string.Configuras_host_disarm_delay_time), "42");
		add(list, context.getString(R.string.Configuras_host_siren_delay_time), "43");
		add(list, context.getString(R.string.Configuras_host_reminder_delay_time), "44");
		return list;
	}

	/** The kinds of wireless accessories. */
	public List<SettingConfigure> getWirelessConfig() {
		List<SettingConfigure> list = new ArrayList<SettingConfigure>();
		// The first row joins two titles with no space between, remote and wireless keypad, under
		// the single code "21".
		add(list, context.getString(R.string.Configuras_host_remote)
				+ context.getString(R.string.Configuras_host_wireless_keypad), "21");
		add(list, context.getString(R.string.Configuras_host_emergency_sos), "22");
		add(list, context.getString(R.string.Configuras_host_window_door_additonal_detector), "23");
		add(list, context.getString(R.string.Configuras_host_gas_smoke_detector), "24");
		add(list, context.getString(R.string.Configuras_host_medical_sos), "25");
		add(list, context.getString(R.string.Configuras_host_water_detector), "26");
		add(list, context.getString(R.string.Configuras_host_visual_door_bell), "27");
		// This title comes from HomesDetailActivity's strings rather than a Configuras_ string,
		// yet it is code "28" like the others.
		add(list, context.getString(R.string.HomesDetailActivity_intelligent_control), "28");
		add(list, context.getString(R.string.Configuras_host_wireless_alarm), "29");
		add(list, context.getString(R.string.Configuras_host_wireless_pepper_spray), "30");
		return list;
	}

	/**
	 * Fills only title and code; every other field of SettingConfigure stays at its default.
	 */
	private void add(List<SettingConfigure> list, String title, String data) {
		SettingConfigure c = new SettingConfigure();
		c.setCmdTitle(title);
		c.setCmdData(data);
		list.add(c);
	}
}

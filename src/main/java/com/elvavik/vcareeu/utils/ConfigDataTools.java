/*
 * Builds and saves the settings tree for the configuration screens. The full configuration is a
 * flat list of ConfigData entries linked by parent id. It is read from UserConfigs.json on the SD
 * card through ConfigAnalyze, or from ConfigAnalyze's local config. The loading methods
 * (localConfig, localWirelessAll) give entries localized titles with setTitle, append them to the
 * caller's data list and then send empty message 8 to the handler so the UI can refresh. The save
 * methods merge data, or the wireless accessory list, back into localConfigData and rewrite the
 * whole Config as JSON to the same file. They need mConfig, which only the first three
 * constructors set.
 */
package com.elvavik.vcareeu.utils;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvavik.icare.R;
import com.elvavik.vcareeu.entity.CmdData;
import com.elvavik.vcareeu.entity.Config;
import com.elvavik.vcareeu.entity.ConfigData;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 配置对象填充工具类
 *
 */

public class ConfigDataTools {
    /**
     * Used for localized titles through getString and for ConfigAnalyze.
     */
    private Context context;

    /**
     * The caller's output list; every loading method appends to it, and the save methods read it
     * back, so one list passes between a load and a later save.
     */
    private List<ConfigData> data;
    /**
     * The full flat configuration list, where each entry points to its parent through getParentid;
     * this is what the save methods write back.
     */
    private List<ConfigData> localConfigData;
    /**
     * Receives empty message 8 when a load into data has finished.
     */
    private Handler handler;
    /**
     * The selected entry; its value ("low,high"), status (saved JSON) and id drive
     * localWirelessAll, saveWirelessConfig and getList.
     */
    private ConfigData cd;
    /**
     * The whole configuration object; the save methods put localConfigData into it and serialize
     * all of it.
     */
    private Config mConfig;
    /**
     * Parent id used by localConfig; 0 selects the top-level entries.
     */
    private int id = 0;

    /**
     * Loads ConfigAnalyze's local config instead of the user file, and always replaces the
     * localConfigData argument with that config's list; flag is not read.
     */
    public ConfigDataTools(Context context, Handler handler,
                           List<ConfigData> localConfigData, List<ConfigData> data, int id, boolean flag) {
        this.context = context;
        this.handler = handler;
        this.data = data;
        this.localConfigData = localConfigData;
        this.id = id;
        mConfig = ConfigAnalyze.init(context).getLocalConfig();
        this.localConfigData = mConfig.getConfig();
    }

    /**
     * Loads the user file; the localConfigData argument is kept only when the file gives no Config
     * or no list.
     */
    public ConfigDataTools(Context context, Handler handler,
                           List<ConfigData> localConfigData, List<ConfigData> data, int id) {
        this.context = context;
        this.handler = handler;
        this.data = data;
        this.localConfigData = localConfigData;
        this.id = id;

        mConfig = ConfigAnalyze.init(context, "sdcard/ZkSmart/file/UserConfigs.json").getConfig();
        if (mConfig != null && mConfig.getConfig() != null) {
            this.localConfigData = mConfig.getConfig();
        }
    }

    /**
     * Same loading as the id constructor, but keeps cd for the wireless methods and for getList.
     */
    public ConfigDataTools(Context context, Handler handler,
                           List<ConfigData> localConfigData, List<ConfigData> data, ConfigData cd) {
        this.context = context;
        this.handler = handler;
        this.cd = cd;
        this.data = data;
        this.localConfigData = localConfigData;

        mConfig = ConfigAnalyze.init(context, "sdcard/ZkSmart/file/UserConfigs.json").getConfig();
        if (mConfig != null && mConfig.getConfig() != null) {
            this.localConfigData = mConfig.getConfig();
        }
    }

    /**
     * Sets only context and cd, so only setTitle, getList and getNextLev can run; the other
     * methods need data, handler or mConfig from the other constructors.
     */
    public ConfigDataTools(Context context, ConfigData cd) {
        this.context = context;
        this.cd = cd;
    }

    /**
     * 字符串补位方法
     *
     * @param str   String 字符串
     * @param num   int 总长度，包括补位的个数
     * @param split String 补位字符
     * @return String 新的字符串
     */
    private String padLeft(String str, int num, String split) {
        // Builds the prefix by prepending split num - length times, then appends str. For example,
        // padLeft("7", 3, "0") gives "007". A string already at least num long comes back
        // unchanged.
        String result = "";
        int length = str.length();
        if (length < num) {
            for (int i = 0; i < (num - length); i++) {
                result = split + result;
            }
        }
        result += str;
        return result;
    }

    /**
     * 生成类型为8的无线配件数据，并合并已保存的状态
     */
    public void localWirelessAll() {
        // Refreshes from mConfig again, so a list loaded by the constructor is used in place of
        // the one passed in.
        if (mConfig != null && mConfig.getConfig() != null) {
            localConfigData = mConfig.getConfig();
        }
        // Status holds a JSON array of CmdData written by saveWirelessConfig; an empty status
        // means no saved accessories, and mCmdData stays null.
        List<CmdData> mCmdData = null;
        if (!"".equals(cd.getStatus())) {
            String status = cd.getStatus();
            Type type = new TypeToken<List<CmdData>>() {
            }.getType();
            mCmdData = new Gson().fromJson(status, type);
        }
        // Value must be "low,high" with two integers, or parseInt and the array index throw. For
        // example, "1,16" produces entries 01 through 16.
        String value = cd.getValue();
        String[] values = value.split(",");
        int i1 = Integer.parseInt(values[0]);
        int i2 = Integer.parseInt(values[1]);
        for (int i = i1; i <= i2; i++) {
            ConfigData mConfigData = new ConfigData();
            mConfigData.setType("8");
            // Pads to the width of the upper bound, so with "1,16" the number 3 becomes "03"; this
            // padded number is both the row title and the command number that saved data is
            // matched on.
            String hex = padLeft(String.valueOf(i), values[1].length(), "0");
            mConfigData.setCmdtitle(hex);
            CmdData mCmdData2 = new CmdData();
            mCmdData2.setFuncationCode(cd.getCmddata().getFuncationCode());
            mCmdData2.setCommondno(hex);
            // Ids 21 to 30 get a localized device name followed by the number; any other id uses
            // cd's own title as the prefix.
            if (cd.getId() == 21) {
                mCmdData2.setName(context.getString(R.string.Configuras_host_remote) + " " + hex);
            } else if (cd.getId() == 22) {
                mCmdData2.setName(context.getString(R.string.Configuras_host_emergency_sos) + " " + hex);
            } else if (cd.getId() == 23) {
                mCmdData2.setName(context.getString(R.string.ConfigDataTools_detector) + " " + hex);
            } else if (cd.getId() == 24) {
                mCmdData2.setName(context.getString(R.string.ConfigDataTools_fire) + " " + hex);
            } else if (cd.getId() == 25) {
                mCmdData2.setName(context.getString(R.string.Configuras_host_medical_sos) + " " + hex);
            } else if (cd.getId() == 26) {
                mCmdData2.setName(context.getString(R.string.Configuras_host_water_detector) + " " + hex);
            } else if (cd.getId() == 27) {
                mCmdData2.setName(context.getString(R.string.Configuras_host_visual_door_bell) + " " + hex);
            } else if (cd.getId() == 28) {
                mCmdData2.setName(context.getString(R.string.HomesDetailActivity_intelligent_control) + " " + hex);
            } else if (cd.getId() == 29) {
                mCmdData2.setName(context.getString(R.string.Configuras_host_wireless_alarm) + " " + hex);
            } else if (cd.getId() == 30) {
                mCmdData2.setName(context.getString(R.string.Configuras_host_pepper_spray) + " " + hex);
            } else
                mCmdData2.setName(cd.getCmdtitle() + " " + hex);
            // The title starts out equal to the generated name; the merge below can replace both.
            mCmdData2.setTitle(mCmdData2.getName());
            mConfigData.setCmddata(mCmdData2);
            this.data.add(mConfigData);
        }
        // Overlays saved state on the generated rows by matching command number, copying data,
        // name, bool, title and function code. For example, a saved entry numbered "03" with a
        // user-given name replaces the default name of row 03. Saved entries without a command
        // number are skipped, and numbers outside the range match nothing. The scan covers every
        // row in data, including rows that were already there before this call.
        if (mCmdData != null) {
            for (int i = 0; i < mCmdData.size(); i++) {
                CmdData mCmdData2 = mCmdData.get(i);
                for (int j = 0; j < this.data.size(); j++) {
                    ConfigData mConfigData = this.data.get(j);
                    if (mCmdData2.getCommondno() != null) {
                        if (mCmdData2.getCommondno().equals(mConfigData.getCmddata().getCommondno())) {
                            this.data.get(j).getCmddata().setData(mCmdData2.getData());
                            this.data.get(j).getCmddata().setName(mCmdData2.getName());
                            this.data.get(j).getCmddata().setBool(mCmdData2.getBool());
                            this.data.get(j).getCmddata().setTitle(mCmdData2.getTitle());
                            this.data.get(j).getCmddata().setCommondno(mCmdData2.getCommondno());
                            this.data.get(j).getCmddata().setFuncationCode(mCmdData2.getFuncationCode());
                        }
                    }
                }
            }
        }
        // Tells the screen the wireless list in data is ready.
        handler.sendEmptyMessage(8);
    }

    /**
     * 获取本地配置
     */
    public void localConfig() {
        // With id 0 it collects the root entries; any other id collects the direct children of
        // that entry.
        if (id == 0) {
            boolean flag = false;
            // Each matched entry is retitled in place and the same object is added to data, so
            // later edits through data also change localConfigData.
            for (ConfigData localMconfigData : localConfigData) {
                if (localMconfigData.getParentid() == 0) {
                    setTitle(localMconfigData);
                    data.add(localMconfigData);
                }
                // The id 5 check looks at every entry, not just the root ones, so any entry with
                // id 5 stops the default "about gateway" entry from being added.
                if (localMconfigData.getId() == 5) {
                    flag = true;
                }
            }
            // Adds a root "about gateway" entry with id 5 and an empty status when the config has
            // none.
            if (!flag) {
                ConfigData mconfigData = new ConfigData();
                mconfigData.setType("1");
                mconfigData.setCmdtitle(context.getString(R.string.Configuras_about_gateway));
                mconfigData.setParentid(0);
                mconfigData.setId(5);
                mconfigData.setStatus("");
                data.add(mconfigData);
            }
        } else {
            for (ConfigData localMconfigData : localConfigData) {
                if (localMconfigData.getParentid() == id) {
                    setTitle(localMconfigData);
                    data.add(localMconfigData);
                }
            }
        }
        handler.sendEmptyMessage(8);
    }

    /**
     * Rereads the user file on each call. The local data and mConfig hide the fields, which stay
     * unchanged. Returns the freshly read Config with its list replaced by the retitled children
     * of id, or an empty list if the file has none.
     */
    public Config getNextLev(int id) {
        List<ConfigData> data = new ArrayList<>();
        Config mConfig = ConfigAnalyze.init(context, "sdcard/ZkSmart/file/UserConfigs.json").getConfig();
        List<ConfigData> mConfigData = mConfig.getConfig();
        if (mConfigData != null && mConfigData.size() > 0) {
            for (ConfigData localMconfigData : mConfigData) {
                if (localMconfigData.getParentid() == id) {
                    setTitle(localMconfigData);
                    data.add(localMconfigData);
                }
            }
        }
        mConfig.setConfig(data);
        return mConfig;
    }

    public void saveConfig() {
        // Replaces each localConfigData entry that has the same id as an entry in data. The old
        // entry is removed and the new one appended, so replaced entries move to the end of the
        // list, and the saved order changes with them.
        for (int i = 0; i < data.size(); i++) {
            ConfigData mConfigData = data.get(i);
            for (int j = 0; j < localConfigData.size(); j++) {
                ConfigData localConfig = localConfigData.get(j);
                if (mConfigData.getId() == localConfig.getId()) {
                    localConfigData.remove(j);
                    localConfigData.add(mConfigData);
                }
            }
        }
        try {
            // Opening a FileOutputStream truncates the file, so the whole Config is rewritten from
            // mConfig and localConfigData.
            File file = new File("sdcard/ZkSmart/file/UserConfigs.json");
            FileOutputStream fos = new FileOutputStream(file);
            mConfig.setConfig(localConfigData);
            String str = new Gson().toJson(mConfig);
            fos.write(str.getBytes());
            fos.close();
        } catch (Exception e) {
            ;
        }
    }

    public void saveWirelessConfig() {
        // Collects the command data of every row that has a name. This JSON array is the status
        // format that localWirelessAll parses back.
        List<CmdData> mCmdData = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            ConfigData mConfigData = data.get(i);
            if (mConfigData.getCmddata().getName() != null) {
                mCmdData.add(mConfigData.getCmddata());
            }
        }
        String str = new Gson().toJson(mCmdData);
        // The array is stored as the status of the localConfigData entry whose id equals cd's id;
        // if no entry matches, nothing is stored, but the file is still rewritten.
        for (int i = 0; i < localConfigData.size(); i++) {
            ConfigData localConfig = localConfigData.get(i);
            if (cd.getId() == localConfig.getId()) {
                localConfigData.get(i).setStatus(str);
            }
        }
        try {
            File file = new File("sdcard/ZkSmart/file/UserConfigs.json");
            FileOutputStream fos = new FileOutputStream(file);
            mConfig.setConfig(localConfigData);
            // The same str variable is reused for the full Config JSON after the status has been
            // stored.
            str = new Gson().toJson(mConfig);
            fos.write(str.getBytes());
            fos.close();
        } catch (Exception e) {
            ;
        }
    }

    public List<String> getList() {
        List<String> list = new ArrayList<>();
        // Value "low,high" gives the choices. Padding uses the width of the lower bound, unlike
        // localWirelessAll, which uses the upper bound. For example, "000,255" gives "000" through
        // "255".
        String[] values = cd.getValue().split(",");
        int length = values[0].length();
        int i1 = Integer.parseInt(values[0]);
        int i2 = Integer.parseInt(values[1]);
        // Choices are picked by comparing cd's title with the current-locale string, so cd must
        // carry the title setTitle gives in the same locale. The temperature alarm list starts
        // with a "close" choice.
        if (cd.getCmdtitle().equals(context.getString(R.string.Configuras_host_temperature_alarm)))
            list.add(context.getString(R.string.ConfigDataTools_close));
        for (int i = i1; i <= i2; i++) {
            // For the siren delay list, 0 is shown as mute and 255 as ring continuously, and the
            // other numbers are padded.
            if (cd.getCmdtitle().equals(context.getString(R.string.Configuras_host_siren_delay_time))) {
                if (i == 0) list.add(context.getString(R.string.ConfigDataTools_mute));
                else if (i == 255)
                    list.add(context.getString(R.string.ConfigDataTools_often_ring));
                else list.add(padLeft(String.valueOf(i), length, "0"));
            } else
                list.add(padLeft(String.valueOf(i), length, "0"));
        }
        return list;
    }

    /**
     * Overwrites the entry's title with the localized text for its id; ids without a case keep
     * their current title.
     */
    public void setTitle(ConfigData localMconfigData) {
        int i = localMconfigData.getId();
        switch (i) {
            case 1:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_language));
                break;
            case 2:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_wireless_accessories));
                break;
            case 3:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_more_setting_item));
                break;
            case 4:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_reset_settings));
                break;
            case 5:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_about_gateway));
                break;
            case 11:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_chinese));
                break;
            case 12:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_english));
                break;
            case 14:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_russian));
                break;
            case 15:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_spanish));
                break;
            case 16:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_german));
                break;
            case 17:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_french));
                break;
            case 18:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_italiano));
                break;
            case 19:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_persian));
                break;
            case 20:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_Brasil));
                break;
            case 21:
                // Two strings are joined with no separator.
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_remote) + context.getString(R.string.Configuras_host_wireless_keypad));
                break;
            case 22:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_emergency_sos));
                break;
            case 23:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_window_door_additonal_detector));
                break;
            case 24:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_gas_smoke_detector));
                break;
            case 25:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_medical_sos));
                break;
            case 26:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_water_detector));
                break;
            case 27:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_visual_door_bell));
                break;
            case 28:
                localMconfigData.setCmdtitle(context.getString(R.string.HomesDetailActivity_intelligent_control));
                break;
            case 29:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_wireless_alarm));
                break;
            case 30:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_wireless_pepper_spray));
                break;
            case 31:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_telephone_net_alarm));
                break;
            case 32:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_wifi_fail_hint));
                break;
            case 33:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_telephone_net_fail_hint));
                break;
            case 34:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_door_window_open_close_hint));
                break;
            case 35:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_power_failure_alarm));
                break;
            case 36:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_arm_disarm_sms_hint));
                break;
            case 37:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_remote_arm_disarm_siren_hint));
                break;
            case 38:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_inside_siren_volume));
                break;
            case 39:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_network_setting));
                break;
            case 40:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_arm_delay_time));
                break;
            case 41:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_alarm_delay_time));
                break;
            case 42:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_disarm_delay_time));
                break;
            case 43:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_siren_delay_time));
                break;
            case 44:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_reminder_delay_time));
                break;
            case 45:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_wire_zone_on_off_long_alarm));
                break;
            case 46:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_temperature_alarm));
                break;
            case 47:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_someone_in_home_hint));
                break;
            case 48:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_tear_jet));
                break;
            case 49:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_install_address));
                break;
            case 50:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_low_power));
                break;
            case 51:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_door_not_close));
                break;
            case 52:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_arming_buzzer_sound_prompt));
                break;
            case 53:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_timing_arm));
                break;
            case 54:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_timing_disarm));
                break;
            case 55:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_timing_arm_home));
                break;
            case 56:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_door_open_not_armed));
                break;
            case 57:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_remote_arm_app_tips));
                break;
            case 60:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_battery_capacity_low_hint));
                break;
            case 102:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_modify_time));
                break;
            case 104:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_sms_dail_number));
                break;
            case 105:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_admini_password));
                break;
            case 201:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_Dutch));
                break;
            case 311:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_telephone_net_alarm_close));
                break;
            case 312:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_telephone_net_alarm_open));
                break;
            case 313:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_telephone_net_alarm_smart));
                break;
            case 381:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_siren_low));
                break;
            case 382:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_siren_middle));
                break;
            case 383:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_siren_high));
                break;
            case 391:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_network_close));
                break;
            case 392:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_network_mobile));
                break;
            case 394:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_network_smart));
                break;
            case 411:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_defence_area_1_98_alarm_delay));
                break;
            case 412:
                localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_defence_area_99_alarm_delay));
                break;
            // The phone number slots 1041 to 1046 append ":" and the stored number when cmddata
            // has data. For example, data "123" gives the label followed by ":123". These cases
            // need getCmddata() to be non-null.
            case 1041:
                if (localMconfigData.getCmddata().getData() == null)
                    localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_sms_no_1));
                else
                    localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_sms_no_1) + ":" + localMconfigData.getCmddata().getData());
                break;
            case 1042:
                if (localMconfigData.getCmddata().getData() == null)
                    localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_sms_no_2));
                else
                    localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_sms_no_2) + ":" + localMconfigData.getCmddata().getData());
                break;
            case 1043:
                if (localMconfigData.getCmddata().getData() == null)
                    localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_sms_no_3));
                else
                    localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_sms_no_3) + ":" + localMconfigData.getCmddata().getData());
                break;
            case 1044:
                if (localMconfigData.getCmddata().getData() == null)
                    localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_dail_no_1));
                else
                    localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_dail_no_1) + ":" + localMconfigData.getCmddata().getData());
                break;
            case 1045:
                if (localMconfigData.getCmddata().getData() == null)
                    localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_dail_no_2));
                else
                    localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_dail_no_2) + ":" + localMconfigData.getCmddata().getData());
                break;
            case 1046:
                if (localMconfigData.getCmddata().getData() == null)
                    localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_dail_no_3));
                else
                    localMconfigData.setCmdtitle(context.getString(R.string.Configuras_host_dail_no_3) + ":" + localMconfigData.getCmddata().getData());
                break;
        }
    }
}

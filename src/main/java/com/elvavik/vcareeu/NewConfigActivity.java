/*
 * Shows one level of gateway settings as a list and carries out whatever a tapped item's type
 * string asks for: opening a sub-level, sending a command, or opening an input, time or date
 * dialog. A level either comes as Config JSON in the intent extras or is loaded from the local
 * config file by ConfigDataTools on a background thread. Server replies arrive in response(),
 * which either patches the shown items, builds a child level through getNextLev, or turns a device
 * list into one item for WirelessActivity. Background work and callbacks reach the UI through
 * integer codes in handler. currentCd is written on every tap and read later by response() and by
 * code 10, so it must still be the tapped item when the reply arrives.
 */
package com.elvavik.vcareeu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvavik.icare.R;
import com.elvavik.vcareeu.adapter.ConfigAdapter;
import com.elvavik.vcareeu.entity.CmdData;
import com.elvavik.vcareeu.entity.Config;
import com.elvavik.vcareeu.entity.ConfigData;
import com.elvavik.vcareeu.entity.Device;
import com.elvavik.vcareeu.entity.Settings;
import com.elvavik.vcareeu.entity.TimeInfo;
import com.elvavik.vcareeu.http.ConnetionTools;
import com.elvavik.vcareeu.http.HttpResponseListener;
import com.elvavik.vcareeu.rev.DeviceList;
import com.elvavik.vcareeu.rev.SettingsRev;
import com.elvavik.vcareeu.utils.ConfigAnalyze;
import com.elvavik.vcareeu.utils.ConfigDataTools;
import com.elvavik.vcareeu.utils.LanguageTool;
import com.elvavik.vcareeu.utils.RemainTools;
import com.elvavik.vcareeu.utils.SendDataRunnable;
import com.elvavik.vcareeu.utils.SortComparator;
import com.elvavik.vcareeu.view.ClickListener;
import com.elvavik.vcareeu.view.DateTimeDialog;
import com.elvavik.vcareeu.view.InputDialog;
import com.elvavik.vcareeu.view.LoadingDialog;
import com.elvavik.vcareeu.view.SetTimeDialog;
import com.elvavik.vcareeu.view.TimePickerDialog;
import com.elvavik.vcareeu.view.Titlebar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 设置选项 公共类
 *
 */
public class NewConfigActivity extends Activity implements HttpResponseListener {

    private Titlebar titlebar;
    private ListView listView;
    private ConfigAdapter configAdapter;
    /**
     * Items shown in the list and handed to the adapter; command items keep their selection in the
     * status field, with "1" marking the chosen one.
     */
    private List<ConfigData> currentConfigData;
    /**
     * Passed to every ConfigDataTools built here; this class itself never reads or writes it.
     */
    private List<ConfigData> localConfigData;
    /**
     * Gateway id read from the shared value "gwid"; every server request made here sends it.
     */
    private String nGwid;
    private ConfigDataTools dataTools;
    private LoadingDialog dialog;
    private LanguageTool languageTool;
    /**
     * Item tapped last; response() uses its title for the child screen, and SynchronizeWireless
     * fills in its status.
     */
    private ConfigData currentCd;

    //地址和发送短信
    SendDataRunnable runnable;

    /**
     * Id of the level shown, taken from the "id" extra; it stays 0 when the screen is loaded from
     * the local file, and 3 triggers sorting in initData.
     */
    private int id = 0;
    /**
     * Gateway version string; getNextLev reads fixed character positions from it, so it must have
     * at least 15 characters, with digits from index 14 on.
     */
    private String gwVersion;
    /**
     * Scratch list that SynchronizeWireless clears and refills on every call.
     */
    private List<ConfigData> data;
    final int refreshTime = 60000;


    /**
     * Two ways to start: with a "json" extra the level arrives already built, and with none it is
     * loaded from the local config file.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ((Zksmart) getApplication()).addActivitys(this);
        setContentView(R.layout.activity_config);
        dialog = new LoadingDialog(this);
        // The gateway id must be read before initView, because taps use it in their requests.
        nGwid = Zksmart.zksmart.getShareVlues("gwid");

        languageTool = new LanguageTool(NewConfigActivity.this);
        currentConfigData = new ArrayList<ConfigData>();
        localConfigData = new ArrayList<ConfigData>();
        data = new ArrayList<ConfigData>();
        initView();

        // A child level started by handler code 6 or by the id 2 branch carries "json", "id",
        // "gwVersion" and "settingTitle" together.
        if (getIntent() != null && getIntent().getExtras().getString("json") != null) {
            Type type = new TypeToken<Config>() {
            }.getType();
            Config config = new Gson().fromJson(getIntent().getExtras().getString("json"), type);
            id = getIntent().getExtras().getInt("id");
            gwVersion = getIntent().getExtras().getString("gwVersion");
            titlebar.setTitle(getIntent().getExtras().getString("settingTitle"));
            // The deserialized list replaces the empty one made above, so dataTools and the
            // adapter are both given the same list.
            currentConfigData = config.getConfig();
            dataTools = new ConfigDataTools(NewConfigActivity.this, handler, localConfigData, currentConfigData, id);
            initData();
        } else {
            // With no "json", only the version is taken here; dataTools is created by loading() on
            // a background thread.
            gwVersion = getIntent().getStringExtra("gwVersion");
            loading();
        }
    }

    /*初始化数据*/
    private void initData() {
        // Only level 3 is sorted, in place, so the adapter and dataTools keep sharing the same
        // reordered list.
        if (id == 3) {
            SortComparator sortComparator = new SortComparator();
            Collections.sort(currentConfigData, sortComparator);
        }

        // The adapter gets the handler and the loading dialog so that it can post the same codes
        // that handler handles.
        configAdapter = new ConfigAdapter(this, handler, currentConfigData, dialog);
        listView.setAdapter(configAdapter);
    }

    /**
     * 获取本地文件列表
     */
    private void loading() {
        // Runs on a new thread so that reading the local config does not block the UI; results
        // have to come back through handler.
        new Thread() {
            public void run() {

                // Cleared before the new ConfigDataTools is built on the same list, so items from
                // an earlier load are not kept.
                currentConfigData.clear();
                dataTools = null;
                dataTools = new ConfigDataTools(NewConfigActivity.this, handler, localConfigData, currentConfigData, id, true);
                dataTools.localConfig();

            }
        }.start();
    }


    /**
     * Created on the main thread, so messages sent with sendEmptyMessage are handled on the UI
     * thread; response() also calls handleMessage directly, and those calls run on the caller's
     * thread.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 22:
                    dialog.stopLoading();
                    Toast.makeText(NewConfigActivity.this, R.string.Data_exception, Toast.LENGTH_SHORT).show();
                    break;
                case 21:
                    dialog.stopLoading();
                    Toast.makeText(NewConfigActivity.this, R.string.RouteProvingActivity_network_error, Toast.LENGTH_LONG).show();
                    break;
                // The Bundle in msg.obj is built in response() with the keys onCreate reads, so
                // the new screen takes the "json" branch.
                case 6:
                    dialog.stopLoading();
                    Intent intent0 = new Intent(NewConfigActivity.this, NewConfigActivity.class);
                    Bundle bd = (Bundle) msg.obj;
                    intent0.putExtras(bd);
                    startActivity(intent0);
                    break;
                // Codes 3, 5 and 4 report a command's outcome and leave the loading dialog open
                // with a "running" hint; only code 3 refreshes the list.
                case 3:
                    dialog.setHint(getString(R.string.ConfigActivity_running));
                    Toast.makeText(NewConfigActivity.this, getString(R.string.ConfigActivity_Execute_successfully), Toast.LENGTH_LONG).show();
                    configAdapter.notifyDataSetChanged();
                    break;
                case 5:
                    dialog.setHint(getString(R.string.ConfigActivity_running));
                    Toast.makeText(NewConfigActivity.this, getString(R.string.ConfigActivity_Execute_failed), Toast.LENGTH_LONG).show();
                    break;
                case 4:
                    dialog.setHint(getString(R.string.ConfigActivity_running));
                    Toast.makeText(NewConfigActivity.this, getString(R.string.CheckPassWardActivity_password_timeouts), Toast.LENGTH_LONG).show();
                    break;
                // msg.obj must be an Integer percentage; it is appended to the hint, so 40 shows
                // as the text followed by "40%".
                case 11:
                    dialog.setHint(getString(R.string.ConfigActivity_Execute_performed) + (Integer) msg.obj + "%");
                    break;
                // Closes the loading dialog and tells the user the command is still being
                // performed.
                case 14:
                    dialog.stopLoading();
                    Toast.makeText(NewConfigActivity.this, getString(R.string.ConfigActivity_Execute_performing), Toast.LENGTH_LONG).show();
                    break;
                // Codes 1 and 2 check isValidContext first, so no dialog is shown or closed on a
                // finishing or destroyed screen.
                case 1:
                    if (isValidContext(NewConfigActivity.this)) {
                        dialog.startLoading();
                    }
                    break;
                case 2:
                    if (isValidContext(NewConfigActivity.this)) {
                        dialog.stopLoading();
                    }
                    break;
                case 7:
                    configAdapter.notifyDataSetChanged();
                    break;
                // Binds the list and then asks the server for the top-level settings (parent id
                // "0"); the reply comes to response() as type 47 and only patches values in place.
                case 8:
                    initData();
                    ConnetionTools tools0 = ConnetionTools.instean(NewConfigActivity.this);
                    tools0.setListener(NewConfigActivity.this);
                    tools0.getGwSettingsById(Zksmart.zksmart.getShareVlues("SID"), nGwid, "0");
                    break;
                // msg.obj holds the error text that the server returned with a result other than
                // 1.
                case 9:
                    dialog.stopLoading();
                    String error = (String) msg.obj;
                    RemainTools.showToast(NewConfigActivity.this,error,Toast.LENGTH_SHORT);
                    break;
                // The tapped item, whose status now holds the JSON device slot list written by
                // SynchronizeWireless, is passed to WirelessActivity together with the gateway id.
                case 10:
                    dialog.stopLoading();
                    Intent intent = new Intent(NewConfigActivity.this, WirelessActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("config", currentCd);
                    bundle.putString("nGwid", nGwid);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Routes each tap by the item's type string: "1" sub-level, "2" phone input, "4" command, "5"
     * time, "6" date and time, "7" text input, "8" device list; any other type does nothing.
     */
    private void initView() {
        listView = (ListView) findViewById(R.id.config_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
                // Stored before any branch, because replies that arrive later read currentCd, not
                // the local cd.
                final ConfigData cd = (ConfigData) parent.getAdapter().getItem(position);
                currentCd = cd;
                // Ids 105 and 5 open their own activities and id 2 is built from the local config
                // only; every other sub-level is asked from the server and opened from response().
                if ("1".equals(cd.getType())) {// 下一级
                    if(cd.getId()==105)
                    {
                        Intent intent =new Intent();
                        intent.setClass(NewConfigActivity.this,CheckPassWardActivity.class);
                        startActivity(intent);
                    }
                    else if(cd.getId()==5){
                        Intent intent = new Intent();
                        intent.setClass(NewConfigActivity.this,AboutGwActivity.class);
                        if(gwVersion!=null)
                        {
                            intent.putExtra("hardware",gwVersion);
                        }
                        startActivity(intent);
                    }
                    else if(cd.getId()==2){
                        // Passing null settings gives the child items the values stored in the
                        // local config, with no server data merged in.
                        Config config = getNextLev(cd.getId(), null);
                        Bundle bd = new Bundle();
                        bd.putInt("id", cd.getId());
                        bd.putString("json", new Gson().toJson(config));
                        bd.putString("gwVersion", gwVersion);
                        bd.putString("settingTitle", cd.getCmdtitle());
                        Intent intent = new Intent(NewConfigActivity.this, NewConfigActivity.class);
                        intent.putExtras(bd);
                        startActivity(intent);
                    }else {

                        // The loading dialog stays open until handler closes it, on code 6, 9, 21
                        // or 22.
                        dialog.startLoading();
                        ConnetionTools tools = ConnetionTools.instean(NewConfigActivity.this);
                        tools.setListener(NewConfigActivity.this);
                        tools.getGwSettingsById(Zksmart.zksmart.getShareVlues("SID"), nGwid, String.valueOf(cd.getId()));
                    }
                } else if ("2".equals(cd.getType())) {// input
                    // Only ids 1041 to 1046 open the phone number dialog; other type "2" items do
                    // nothing.
                    if (cd.getId() >= 1041 && cd.getId() <= 1046) {
                        // This local InputDialog hides the field of the same name, so the loading
                        // dialog is reached through NewConfigActivity.this.dialog.
                        InputDialog dialog = new InputDialog(NewConfigActivity.this);
                        dialog.getEt().setHint(R.string.ConfigActivity_mobile_number);
                        runnable = new SendDataRunnable(NewConfigActivity.this, handler, NewConfigActivity.this.dialog);
                        dialog.init(cd, runnable);
                        dialog.setInputType(InputType.TYPE_CLASS_PHONE);
                        dialog.setHint(getString(R.string.ConfigActivity_input_sms));
                        dialog.open();
                    }

                } else if ("4".equals(cd.getType())) {// 4发送命令
                    // Built with the tapped item, so the thread started below sends that item's
                    // command.
                    runnable = new SendDataRunnable(NewConfigActivity.this, handler, dialog, cd);
                    // Function code "013" is a language change and asks for confirmation first;
                    // other commands are sent at once.
                    if ("013".equals(cd.getCmddata().getFuncationCode()))//multi-language
                    {
                        new MaterialDialog.Builder(NewConfigActivity.this)
                                .content(R.string.ConfigAdapter_change_language)
                                .positiveText(R.string.HomesDetailActivity_ok)
                                .negativeText(R.string.HomesDetailActivity_cancel)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // A second warning is shown only when the tapped item's id
                                        // is not the current language setting; choosing the
                                        // current one goes straight to sending.
                                        if (!String.valueOf(cd.getId()).equals(languageTool.getLanguageEnv())) {
                                            new MaterialDialog.Builder(NewConfigActivity.this)
                                                    .content(R.string.ConfigAdapter_rechange_language)
                                                    .positiveText(R.string.HomesDetailActivity_ok)
                                                    .negativeText(R.string.HomesDetailActivity_cancel)
                                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                        @Override
                                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                            // All statuses are cleared and then the tapped one
                                                            // is set to "1", so only one item in the level is
                                                            // marked selected.
                                                            for (int j = 0; j < currentConfigData.size(); j++) {
                                                                currentConfigData.get(j).setStatus(null);
                                                            }
                                                            if ("013".equals(cd.getCmddata().getFuncationCode())) {
                                                                // A language change gets a 60000 value through
                                                                // setTime and progress turned on, which matches the
                                                                // percentage updates of handler code 11.
                                                                runnable.setTime(60000);
                                                                runnable.setProgress(true);
                                                            }
                                                            cd.setStatus("1");
                                                            new Thread(runnable).start();
                                                        }
                                                    }).show();
                                        } else {
                                            for (int j = 0; j < currentConfigData.size(); j++) {
                                                currentConfigData.get(j).setStatus(null);
                                            }
                                            if ("013".equals(cd.getCmddata().getFuncationCode())) {
                                                runnable.setTime(60000);
                                                runnable.setProgress(true);
                                            }
                                            cd.setStatus("1");
                                            new Thread(runnable).start();
                                        }
                                    }
                                }).show();
                    } else {
                        // Plain commands use the same single-selection marking before the send
                        // thread starts.
                        for (int j = 0; j < currentConfigData.size(); j++) {
                            currentConfigData.get(j).setStatus(null);
                        }
                        cd.setStatus("1");
                        new Thread(runnable).start();
                    }

                } else if ("5".equals(cd.getType())) {// 选时间
                    runnable = new SendDataRunnable(NewConfigActivity.this, handler, dialog);
                    // An item with no value goes to TimePickerDialog, which also gets the whole
                    // list and the gateway id; an item with a value opens SetTimeDialog with
                    // choices built from that value.
                    if (cd.getValue() == null || "".equals(cd.getValue())) {
                        TimePickerDialog timePickerDialog = new TimePickerDialog(NewConfigActivity.this, cd, currentConfigData, runnable, nGwid);
                        timePickerDialog.timePicketDialog();
                    } else {
                        SetTimeDialog dialog = new SetTimeDialog(NewConfigActivity.this);
                        dialog.initData(cd, runnable);
                        // This ConfigDataTools is built only from the tapped item and only
                        // supplies the time list for the dialog.
                        ConfigDataTools ctools = new ConfigDataTools(NewConfigActivity.this, cd);
                        dialog.setTimes(ctools.getList());
                        dialog.showDiadlog();
                    }
                } else if ("6".equals(cd.getType())) {// 选日期时间
                    runnable = new SendDataRunnable(NewConfigActivity.this, handler, dialog);
                    DateTimeDialog dateTimeDialog = new DateTimeDialog(NewConfigActivity.this);
                    dateTimeDialog.dateTimePicKDialog(cd, runnable);
                } else if ("7".equals(cd.getType())) {// input
                    InputDialog dialog = new InputDialog(NewConfigActivity.this);
                    runnable = new SendDataRunnable(NewConfigActivity.this, handler, NewConfigActivity.this.dialog);
                    dialog.init(cd, runnable);
                    dialog.setInputType(InputType.TYPE_CLASS_TEXT);
                    dialog.setHint(getString(R.string.ConfigActivity_install_address));
                    dialog.open();
                } else if ("8".equals(cd.getType())) {
                    // The item's function code is sent as the device type filter; the reply comes
                    // to response() as type 14.
                    dialog.startLoading();
                    ConnetionTools tools = ConnetionTools.instean(NewConfigActivity.this);
                    tools.setListener(NewConfigActivity.this);
                    tools.listDeviceBelow(Zksmart.zksmart.getShareVlues("SID"), nGwid, cd.getCmddata().getFuncationCode());
                }
            }
        });

        // Default title; when the screen comes with "settingTitle", onCreate sets that title after
        // initView has run.
        titlebar = (Titlebar) findViewById(R.id.configtitle);
        titlebar.setTitle(getString(R.string.ConfigActivity_settings));
        titlebar.setListener(new ClickListener() {

            @Override
            public void close() {
                finish();
            }
        });

    }


    /*根据主机版本判断当前版本是否支持这个设置功能*/
    private boolean checkGwVersion(ConfigData aconfigdata, long version, char versionChar, boolean isRuarlease) {
        // Returns false to hide an item that the gateway version lacks, and for id 41 on older
        // versions it rewrites the item into a time picker; the item passed in is changed in
        // place. Id 39 shows only on builds marked 'R'.
        if (!isRuarlease && aconfigdata.getId() == 39)
        {
            return false;
        }

        // Variant '4' never shows ids 19, 20, 28, 29 and 30, and shows 52, 56 and 57 only from
        // 170108; the other variants use the limits 170126 and 170128.
        if (versionChar == '4') {
            if (aconfigdata.getId() == 19 || aconfigdata.getId() == 28 || aconfigdata.getId() == 29 || aconfigdata.getId() == 30 || aconfigdata.getId()==20) {
                return false;
            } else if (version < 170108 && (aconfigdata.getId() == 52 || aconfigdata.getId() == 56 || aconfigdata.getId() == 57)) {
                return false;
            }else if(aconfigdata.getId()==41)
            {
                // Id 41 becomes type "5" with value "00,99", so a tap opens SetTimeDialog instead
                // of TimePickerDialog, and it sends function "005", command "09", data "00".
                aconfigdata.setType("5");
                aconfigdata.setValue("00,99");
                CmdData cmdData = new CmdData();
                cmdData.setFuncationCode("005");
                cmdData.setCommondno("09");
                cmdData.setData("00");
                aconfigdata.setCmddata(cmdData);
                return true;
            }
        } else {
            // Here id 41 is rewritten only below 170126; from 170126 on, its stored definition is
            // kept.
            if (version < 170126 && aconfigdata.getId() == 41)
            {
                aconfigdata.setType("5");
                aconfigdata.setValue("00,99");
                CmdData cmdData = new CmdData();
                cmdData.setFuncationCode("005");
                cmdData.setCommondno("09");
                cmdData.setData("00");
                aconfigdata.setCmddata(cmdData);
                return true;
            }
            else if (version < 170126 && (aconfigdata.getId() == 52 || aconfigdata.getId() == 56 || aconfigdata.getId() == 57)) {
                return false;
            } else if (version < 170128 && aconfigdata.getId() == 19) {
                return false;
            }else if (version < 170128 && aconfigdata.getId() == 20) {
                return false;
            }
        }

        return true;
    }

    /*获取下级目录*/
    private Config getNextLev(int parentId0, List<Settings> settings) {
        // The number comes from the characters after index 13, the variant from index 13, and the
        // release flag from index 10; if those characters read "170120", version is 170120.
        long version = Long.valueOf(gwVersion.substring(14));
        char versionChar = gwVersion.charAt(13);
        boolean isRuarlease = false;
        if (gwVersion.charAt(10) == 'R') {
            isRuarlease = true;
        }

        // Every item in the local config is scanned, so the order of the child level follows the
        // file order.
        List<ConfigData> mdatas = new ArrayList<ConfigData>();
        ConfigAnalyze analyze = ConfigAnalyze.init(NewConfigActivity.this);
        Config mconfig = analyze.getLocalConfig();
        List<ConfigData> cfgdatas = mconfig.getConfig();
        if (null != cfgdatas && cfgdatas.size() > 0) {
            for (ConfigData configData : cfgdatas) {
                // Items from other parents are skipped; the version check both filters the item
                // and may rewrite it.
                if (configData.getParentid() == parentId0) {
                    if (checkGwVersion(configData, version, versionChar, isRuarlease)){

                        // Server settings are merged only when given: non-command items take the
                        // first entry with the same id and non-empty data.
                        if (settings != null) // 更新数据
                        {
                            if (!"4".equals(configData.getType())) {
                                for (Settings settings2 : settings) {
                                    if (settings2.getId()==configData.getId()&& settings2.getData() != null && !"".equals(settings2.getData())) {// update content
                                        // Ids 53 to 55 keep their value as time JSON in status,
                                        // built by getTimingStatus; other items put the raw value
                                        // into their command data.
                                        if (configData.getId() == 53 || configData.getId() == 54 || configData.getId() == 55) {
                                            configData.setStatus(getTimingStatus(settings2.getData()));
                                        }else{
                                            configData.getCmddata().setData(settings2.getData());
                                        }
                                        break;
                                    }
                                }
                            } else {
                                // For command items the first settings entry marks the current
                                // choice: the item with its id gets status "1" and the others get
                                // "", so the group shows one selection.
                                if(configData.getId()==settings.get(0).getId()){
                                    configData.setStatus("1");
                                } else {
                                    configData.setStatus("");
                                }
                            }

                        }

                        // dataTools must already exist here; both onCreate paths create it.
                        dataTools.setTitle(configData);
                        mdatas.add(configData);
                    }
                }
            }
        }
        mconfig.setConfig(mdatas);
        return mconfig;
    }

    /**
     * 时间设置对象转换
     */
    private String getTimingStatus(String time) {
        // The value must be exactly 12 characters, that is three HHMM slots; any other length
        // gives "".
        if (time.length() == 12) {
            List<TimeInfo> infos = new ArrayList<TimeInfo>();
            infos.add(new TimeInfo());
            infos.add(new TimeInfo());
            infos.add(new TimeInfo());
            for (int i = 0; i < infos.size(); i++) {
                // Slot i covers characters 4i to 4i+3; "083099001200" gives 08:30, 99:00 and
                // 12:00.
                infos.get(i).setHour(time.substring(4 * i, 4 * i + 2));
                infos.get(i).setMin(time.substring(4 * i + 2, 4 * i + 4));
                // Hour "99" marks an unused slot, so in that example slot 1 gets hasSet "0" and
                // the others get "1".
                if (infos.get(i).getHour().equals("99")) {
                    infos.get(i).setHasSet("0");
                } else {
                    infos.get(i).setHasSet("1");
                }
            }
            return new Gson().toJson(infos);
        } else {

            return "";
        }
    }


    /**
     * 同步使用的无线设备
     */
    public void SynchronizeWireless(ConfigData cd, List<Device> deviceList) {
        // cd's value must be "first,last"; one slot is made for each number in that range and then
        // filled from the server device list.
        String str = cd.getValue();
        String[] s = str.split(",");
        data.clear();
        // Both ends are included, so "1,16" gives 16 slots.
        int first = Integer.parseInt(s[0]);
        int endNo = Integer.parseInt(s[1]);
        for (int i = first; i <= endNo; i++) {
            ConfigData configData = new ConfigData();
            configData.setType("8");
            // The width comes from the last number, so "1,16" gives codes "01" to "16".
            String code = padLeft(String.valueOf(i), s[1].length(), "0");
            configData.setCmdtitle(code);

            CmdData cmdData = new CmdData();
            cmdData.setFuncationCode(cd.getCmddata().getFuncationCode());
            cmdData.setCommondno(code);
            // Ids 21 to 30 get a default slot name made from a string resource and the code; other
            // ids use the item title.
            if (cd.getId() == 21) {
                cmdData.setName(getString(R.string.Configuras_host_remote) + " " + code);//host_remote
            } else if (cd.getId() == 22) {
                cmdData.setName(getString(R.string.Configuras_host_emergency_sos) + " " + code);//emergency_sos
            } else if (cd.getId() == 23) {
                cmdData.setName(getString(R.string.ConfigDataTools_detector) + " " + code);
            } else if (cd.getId() == 24) {
                cmdData.setName(getString(R.string.ConfigDataTools_fire) + " " + code);
            } else if (cd.getId() == 25) {
                cmdData.setName(getString(R.string.Configuras_host_medical_sos) + " " + code);//medical_sos
            } else if (cd.getId() == 26) {
                cmdData.setName(getString(R.string.Configuras_host_water_detector) + " " + code);
            } else if (cd.getId() == 27) {
                cmdData.setName(getString(R.string.Configuras_host_visual_door_bell) + " " + code);
            } else if (cd.getId() == 28) {
                cmdData.setName(getString(R.string.HomesDetailActivity_intelligent_control) + " " + code);
            } else if (cd.getId() == 29) {
                cmdData.setName(getString(R.string.Configuras_host_wireless_alarm) + " " + code);
            } else if (cd.getId() == 30) {
                cmdData.setName(getString(R.string.Configuras_host_pepper_spray) + " " + code);
            } else {
                cmdData.setName(cd.getCmdtitle() + " " + code);
            }
            cmdData.setTitle(cmdData.getName());
            configData.setCmddata(cmdData);
            data.add(configData);
        }

        // A device matches a slot when its device id equals the slot code, so the id must use the
        // same zero-padded form to match.
        for (int i = 0; i < deviceList.size(); i++) {
            Device device = deviceList.get(i);
            for (int j = 0; j < data.size(); j++) {
                ConfigData configData = data.get(j);
                if (device.getDeviceid().equals(configData.getCmddata().getCommondno())) {
                    // The data becomes the sensor code with the device type joined after it.
                    data.get(j).getCmddata().setData(device.getSensorcode() + device.getType());
                    // The name holds the title as uppercase hex, four digits per character, while
                    // the title field keeps the plain text.
                    data.get(j).getCmddata().setName(string2Unicode(device.getTitle()));
                    // Only type "016" devices with a non-null luishou value keep it; every other
                    // case sets "0".
                    if (device.getTypeno().equals("016") && device.getLuishou() != null) {
                        data.get(j).getCmddata().setBool(device.getLuishou());
                    } else {
                        data.get(j).getCmddata().setBool("0");
                    }
                    data.get(j).getCmddata().setTitle(device.getTitle());
                    data.get(j).getCmddata().setCommondno(device.getDeviceid());
                    data.get(j).getCmddata().setFuncationCode(device.getTypeno());
                }
            }
        }

        // Slots with a null name are left out of the JSON.
        List<CmdData> listCmdData = new ArrayList<CmdData>();
        for (int i = 0; i < data.size(); i++) {
            ConfigData cData = data.get(i);
            if (cData.getCmddata().getName() != null) {
                listCmdData.add(cData.getCmddata());
            }
        }
        // The result goes into the tapped item's status, which handler code 10 hands to
        // WirelessActivity.
        cd.setStatus(new Gson().toJson(listCmdData));

    }


    /*前面补0*/
    private String padLeft(String str, int len, String charStr) {
        // 如果字符串长度不小于指定的长度 直接返回
        if (str.length() >= len) {
            return str;
        }
        // The fill string is added in front len minus length times, so padLeft("7", 2, "0") gives
        // "07"; a multi-character fill string would make the result longer than len.
        String retStr = "";
        int strLen = str.length();
        if (strLen < len) {
            for (int i = 0; i < len - strLen; i++) {
                retStr = charStr + retStr;
            }
        }
        retStr = retStr + str;
        return retStr;
    }


    /*字符串转Unicode十六进制编码*/
    public String string2Unicode(String string) {

        // Each UTF-16 char becomes four uppercase hex digits, so "Aé" gives "004100E9"; a char
        // above FFFF is already four digits and is not padded.
        StringBuffer unicode = new StringBuffer();

        for (int i = 0; i < string.length(); i++) {

            // 取出每一个字符
            char c = string.charAt(i);
            // 不足4位的十六进制编码前面补零
            unicode.append(padLeft(Integer.toHexString(c), 4, "0"));
        }
        return unicode.toString().toUpperCase();
    }

    /*判断Activity是否有效*/
    private boolean isValidContext(Context c) {
        // The cast means this may only be called with an Activity; a finishing or destroyed one
        // reports false and is logged.
        Activity a = (Activity) c;
        if (a.isDestroyed() || a.isFinishing()) {
            Log.i("YXH", "Activity is invalid. isDestoryed-->" + a.isDestroyed() + " isFinishing-->" + a.isFinishing());
            return false;
        } else {
            return true;
        }
    }


    /**
     * Type 47 carries settings and type 14 a device list; any other type with status 200 is
     * ignored. Any exception while parsing, including a null or empty list, becomes code 22.
     */
    @Override
    public void response(int status, String data, int type) {
        if (status == 200) {
            try {
                if (type == 47) {
                    Type dType = new TypeToken<SettingsRev>() {
                    }.getType();
                    SettingsRev rev = new Gson().fromJson(data, dType);
                    if (rev.getResult() == 1) {
                        List<Settings> list = rev.getData();
                        // Parent id 0 of the first entry marks a top-level reply, whose values are
                        // written into the items already shown; any other parent id opens a new
                        // child screen.
                        if (list.get(0).getParentid() == 0) {

                            for (Settings s : list) {
                                for (ConfigData cd : currentConfigData) {
                                    if (cd.getId() == s.getId()) {
                                        cd.getCmddata().setData(s.getData());
                                    }
                                }
                            }
                            handler.sendEmptyMessage(7);
                        } else {
                            // The first entry's parent id is used for the whole level and for the
                            // new screen's "id" extra.
                            Config con = getNextLev(list.get(0).getParentid(), list);
                            Bundle bd = new Bundle();
                            bd.putInt("id", list.get(0).getParentid());
                            bd.putString("json", new Gson().toJson(con));
                            bd.putString("gwVersion", gwVersion);
                            bd.putString("settingTitle", currentCd.getCmdtitle());
                            Message m = new Message();
                            m.what = 6;
                            m.obj = bd;
                            // Called directly, not queued, so code 6 starts the child screen
                            // before response returns.
                            handler.handleMessage(m);

                        }
                    } else {
                        Message m = new Message();
                        m.what = 9;
                        m.obj = rev.getError();
                        handler.handleMessage(m);
                    }
                } else if (type == 14) {
                    // The device list fills currentCd's status before code 10 opens
                    // WirelessActivity with it.
                    Type dType = new TypeToken<DeviceList>() {
                    }.getType();
                    DeviceList devices = new Gson().fromJson(data, dType);
                    if (devices.getResult() == 1) {
                        SynchronizeWireless(currentCd, devices.getData());
                        handler.sendEmptyMessage(10);
                    } else {
                        Message m = new Message();
                        m.what = 9;
                        m.obj = devices.getError();
                        handler.handleMessage(m);
                    }
                }
            } catch (Exception e) {
                // Code 22 closes the loading dialog and shows a data error.
                handler.sendEmptyMessage(22);
            }
        } else {
            // Any status other than 200 is shown as a network error through code 21.
            handler.sendEmptyMessage(21);
        }
    }
}

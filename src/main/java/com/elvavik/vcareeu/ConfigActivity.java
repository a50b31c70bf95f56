/*
 * Builds the gateway settings screen: one screen per level of the configuration tree, with the
 * level's items read from a local JSON file or passed in by a parent screen. On the root screen it
 * downloads the gateway's configuration, device list and status in parallel. Once both the
 * configuration and the device list have arrived, it runs a merge pass that folds paired devices,
 * the stored language, spray state and timers into the file, adds missing default items, then
 * writes and uploads the result. List taps open dialogs or child screens and send commands through
 * SendDataRunnable. Results come back as numbered messages on one main-thread Handler, which
 * updates dialogs, records state in the database and re-uploads the configuration.
 */
package com.elvavik.vcareeu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvavik.icare.R;
import com.elvavik.vcareeu.adapter.ConfigAdapter;
import com.elvavik.vcareeu.db.DBManager;
import com.elvavik.vcareeu.entity.CmdData;
import com.elvavik.vcareeu.entity.Config;
import com.elvavik.vcareeu.entity.ConfigData;
import com.elvavik.vcareeu.entity.Device;
import com.elvavik.vcareeu.entity.GWStatus;
import com.elvavik.vcareeu.entity.SingleGwStatus;
import com.elvavik.vcareeu.entity.TimeInfo;
import com.elvavik.vcareeu.http.ConnetionTools;
import com.elvavik.vcareeu.http.HttpResponseListener;
import com.elvavik.vcareeu.rev.DeviceList;
import com.elvavik.vcareeu.rev.Result;
import com.elvavik.vcareeu.rev.SingleGwstatusRev;
import com.elvavik.vcareeu.rev.SynchroRev;
import com.elvavik.vcareeu.utils.ConfigAnalyze;
import com.elvavik.vcareeu.utils.ConfigDataTools;
import com.elvavik.vcareeu.utils.LanguageTool;
import com.elvavik.vcareeu.utils.NetworkCheck;
import com.elvavik.vcareeu.utils.RemainTools;
import com.elvavik.vcareeu.utils.SendDataRunnable;
import com.elvavik.vcareeu.utils.SortComparator;
import com.elvavik.vcareeu.view.ClickListener;
import com.elvavik.vcareeu.view.DateTimeDialog;
import com.elvavik.vcareeu.view.InputDialog;
import com.elvavik.vcareeu.view.LoadingDialog;
import com.elvavik.vcareeu.view.NormalInputDialog;
import com.elvavik.vcareeu.view.SetTimeDialog;
import com.elvavik.vcareeu.view.TimePickerDialog;
import com.elvavik.vcareeu.view.Titlebar;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Every ConnetionTools call made here registers this activity as the listener, so all server
 * replies end up in response(), told apart by its third argument.
 */
public class ConfigActivity extends Activity implements HttpResponseListener {

    /**
     * configData carries the factory-reset command (function code "020", data set to "RESET" once
     * the password checks out); configData_pw carries the password query (function code "030"),
     * whose reply arrives as message 20.
     */
    private ConfigData configData, configData_pw;
    private ListView listView;
    /**
     * Items shown at this level. loading() replaces the list object, initData filters and sorts it
     * in place, and the same list object is handed to ConfigDataTools and ConfigAdapter.
     */
    private List<ConfigData> currentConfigData;
    /**
     * Handed to every ConfigDataTools built here; this class never reads it directly.
     */
    private List<ConfigData> localConfigData;

    /**
     * Scratch list that SynchronizeWireless clears and refills for one pairing group per call.
     */
    private List<ConfigData> data;
    /**
     * Items read from UserConfigs.json by the merge pass; if the file yields no list, the value
     * from the previous pass stays.
     */
    private List<ConfigData> local;
    private ConfigAdapter configAdapter;
    private Titlebar titlebar;
    /**
     * Devices appended from each successful device-list reply; nothing in this class clears it.
     * The merge pass and SynchronizeWireless read it.
     */
    private List<Device> deviceData;
    /**
     * Gateway id from the application's shared values; used as a request parameter and as the
     * prefix of every database key written here.
     */
    private String nGwid;
    /**
     * Rebuilt by each loading() call; getNextLev calls it, so it must have been created before an
     * item with children is tapped.
     */
    private ConfigDataTools dataTools;
    private LoadingDialog dialog;
    private DBManager dbManager;
    /**
     * Last value delivered by message 6. On a successful command, "1" is recorded as spray_open,
     * anything else as spray_close, and null records nothing.
     */
    private String spray;
    /**
     * Version string from the intent; initData picks its filtering rules by whether it is exactly
     * 20 characters long.
     */
    private String gwVersion;
    /**
     * Preferences file "Confings"; through editor, the only value this class writes is "tag" from
     * reply 15.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private LanguageTool languageTool;
    AlertDialog aDialog = null;
    SendDataRunnable runnable;
    private String gw_password;
    /**
     * Latest gateway status from reply 7; the merge pass uses its ejector flag for item 48 when no
     * recent local spray command is stored.
     */
    private SingleGwStatus sgs;
    /**
     * Trimmed text typed into the reset password dialog; message 20 compares it with the password
     * the gateway returns.
     */
    private String input_pw;
    private NormalInputDialog normalInputDialog;
    private EditText editText;
    /**
     * Static fields read by message 3. When timing_flag is true, infos must hold at least three
     * entries, and cd_id 53, 54 or any other value picks the arm, disarm or homearm key family.
     */
    public static int cd_id;
    public static List<TimeInfo> infos;
    /**
     * Id of the parent item whose children this screen lists; it stays 0 when the screen opens
     * without a json extra, and 3 turns on the special sort in initData.
     */
    private int id = 0;
    private SetTimeDialog timeDialog;
    public static boolean timing_flag;
    /**
     * Timeout in milliseconds given to SendDataRunnable.setTime for the long commands: reset and
     * the "013" items.
     */
    final int refreshTime = 60000;// 60秒
    boolean isConfig = false;
    /**
     * Nothing in this class clears it, so onRestart always reloads.
     */
    private boolean isRefresh = true;
    /**
     * Set once the reset password is verified, so that message 3 runs ResetSettings instead of the
     * normal success path; messages 4 and 5 clear it.
     */
    public boolean reset_settings_flag = false;
    /**
     * True only on the root screen (no json extra); only then does a downloaded configuration
     * start a merge pass.
     */
    private boolean isFirst=false;
    /**
     * Latches set by trySynchronize; the merge pass starts only when both are true.
     */
    private boolean configReady = false;
    private boolean devicesReady = false;

    /**
     * All UI changes go through this main-thread handler. The handler is passed to
     * SendDataRunnable, ConfigDataTools and ConfigAdapter, so codes this class never sends (1, 3,
     * 4, 5, 6, 8, 11, 14, 20) come from those helpers. Codes: 1/2 show or hide the loading dialog,
     * 3 success, 4 password timeout, 5 failure, 6 spray value, 8 list ready, 11 progress percent,
     * 14 already running, 20 password reply, 21 network error.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Showing or dismissing a dialog on a finishing or destroyed activity fails on
                    // Android, so the dialog is only touched while the activity is alive.
                    if (isValidContext(ConfigActivity.this)) {
                        dialog.startLoading();
                    }
                    break;
                case 2:
                    if (isValidContext(ConfigActivity.this)) {
                        dialog.stopLoading();
                    }
                    break;
                case 3:
                    // Reset succeeded: rewrite the stored configuration to defaults and upload it,
                    // then confirm with a non-cancelable dialog.
                    if (reset_settings_flag) {
                        // Runs on the main thread here, so the file write and the upload request
                        // happen before the dialog appears.
                        ResetSettings();
                        LayoutInflater inflater = getLayoutInflater();
                        View layout = inflater.inflate(R.layout.dialog_hint, null);
                        TextView textView = (TextView) layout.findViewById(R.id.dialog_hint);
                        textView.setText(R.string.ConfigActivity_reset_successful);

                        new AlertDialog.Builder(ConfigActivity.this).setCancelable(false)
                                .setView(layout).setPositiveButton(getString(R.string.HomesDetailActivity_ok), null).
                                create().show();

                        reset_settings_flag = false;
                    } else {
                        // Records the spray command just confirmed, so a merge pass within the
                        // next 20 seconds trusts it over the gateway status.
                        if (spray != null) {
                            if (spray.equals("1")) {
                                save("spray_open");
                            } else {
                                save("spray_close");
                            }
                        }
                        // Stores the three timer slots under keys such as gwid_disarm_1 when cd_id
                        // is 54. The time is a string concatenation: hour "07" and minute "30"
                        // store "0730".
                        if (timing_flag) {
                            for (int i = 0; i < 3; i++) {
                                if (cd_id == 53) {
                                    saveTiming(nGwid + "_arm_" + String.valueOf(i + 1), infos.get(i).getHasSet(), infos.get(i).getHour() + infos.get(i).getMin());
                                } else if (cd_id == 54) {
                                    saveTiming(nGwid + "_disarm_" + String.valueOf(i + 1), infos.get(i).getHasSet(), infos.get(i).getHour() + infos.get(i).getMin());
                                } else {
                                    saveTiming(nGwid + "_homearm_" + String.valueOf(i + 1), infos.get(i).getHasSet(), infos.get(i).getHour() + infos.get(i).getMin());
                                }
                            }
                            timing_flag = false;
                        }
                        // Saving the configuration file and uploading it run on a worker thread,
                        // so file and network work stay off the main thread.
                        new Thread() {
                            public void run() {
                                dataTools.saveConfig();
                                UploadConfig();
                            }
                        }.start();
                        // Puts the loading hint back to its default text after any percent updates
                        // from message 11.
                        dialog.setHint(getString(R.string.ConfigActivity_running));
                        Toast.makeText(ConfigActivity.this,
                                getString(R.string.ConfigActivity_Execute_successfully),
                                Toast.LENGTH_LONG).show();
                        // Redraws the list, so the status changes made on the items when they were
                        // tapped become visible.
                        configAdapter.notifyDataSetChanged();
                    }
                    break;
                case 4:
                    // Password timeout: clears any pending reset or timer save, so a later success
                    // message takes the normal path, and reloads the stored configuration so the
                    // list drops its unconfirmed selection.
                    if (reset_settings_flag) {
                        reset_settings_flag = false;
                    }
                    if (timing_flag) {
                        timing_flag = false;
                    }
                    loading();
                    dialog.setHint(getString(R.string.ConfigActivity_running));
                    Toast.makeText(ConfigActivity.this, getString(R.string.CheckPassWardActivity_password_timeouts),
                            Toast.LENGTH_LONG).show();
                    break;
                case 5:
                    // Command failed: same cleanup and reload as the timeout case, with a failure
                    // toast.
                    if (reset_settings_flag) {
                        reset_settings_flag = false;
                    }
                    if (timing_flag) {
                        timing_flag = false;
                    }
                    loading();
                    dialog.setHint(getString(R.string.ConfigActivity_running));
                    Toast.makeText(ConfigActivity.this,
                            getString(R.string.ConfigActivity_Execute_failed),
                            Toast.LENGTH_LONG).show();
                    break;
                case 6:
                    // Caches the spray value for the next success message.
                    spray = msg.obj.toString();
                    break;
                case 8:
                    // Nothing in this class sends 8; a helper holding this handler sends it once
                    // the items are loaded, and initData then filters them and attaches the
                    // adapter.
                    initData();
                    break;
                case 11:
                    // msg.obj must be an Integer percentage, for example 40 shows the running hint
                    // followed by "40%".
                    int i = (Integer) msg.obj;
                    dialog.setHint(getString(R.string.ConfigActivity_Execute_performed) + i + "%");
                    break;
                case 14://操作执行中
                    // The gateway reports a command already in progress: hide the spinner and tell
                    // the user.
                    dialog.stopLoading();
                    Toast.makeText(ConfigActivity.this,
                            getString(R.string.ConfigActivity_Execute_performing),
                            Toast.LENGTH_LONG).show();
                    break;
                case 20:
                    // Reply to the password query. getPassword keeps the run of digits after the
                    // first character, and that run is compared with what the user typed.
                    gw_password = getPassword(msg.obj + "");//过滤密码
                    EditText editText;
                    // On a match the reset command is sent; on a mismatch the field is cleared and
                    // a notice is shown, while the input dialog stays open for another try.
                    if (gw_password.equals(input_pw)) {
                        try {
                            // Sleeps 500 ms on the main thread before closing the input dialog.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        normalInputDialog.dismiss();
                        reset_settings_flag = true;
                        // Reuses the reset carrier: data "RESET" under code "020", with the
                        // 60-second timeout and progress updates; its result arrives as message 3,
                        // 4 or 5.
                        configData.getCmddata().setData("RESET");
                        runnable = new SendDataRunnable(ConfigActivity.this, handler, dialog, configData);
                        runnable.setTime(refreshTime);
                        runnable.setProgress(true);
                        new Thread(runnable).start();
                    } else {
                        editText = ConfigActivity.this.editText;
                        editText.setText("");
                        LayoutInflater inflater = getLayoutInflater();
                        View layout = inflater.inflate(R.layout.dialog_hint, null);
                        TextView textView = (TextView) layout.findViewById(R.id.dialog_hint);
                        textView.setText(R.string.ConfigActivity_incorrect_pw);
                        new AlertDialog.Builder(ConfigActivity.this).setCancelable(false)
                                .setView(layout).setPositiveButton(getString(R.string.HomesDetailActivity_ok), null).
                                create().show();
                    }
                    break;
                case 21:
                    // Network failure, either offline at start-up or a non-200 reply: hide the
                    // spinner and warn.
                    dialog.stopLoading();
                    Toast.makeText(ConfigActivity.this,
                            R.string.RouteProvingActivity_network_error,
                            Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ((Zksmart) getApplication()).addActivitys(this);
        setContentView(R.layout.activity_config);

        dbManager = new DBManager(this);

        dialog = new LoadingDialog(this);

        timeDialog = new SetTimeDialog(this);

        languageTool = new LanguageTool(this);

        currentConfigData = new ArrayList<ConfigData>();
        localConfigData = new ArrayList<ConfigData>();

        data = new ArrayList<ConfigData>();
        deviceData = new ArrayList<Device>();
        // Builds both command carriers up front, so the reset dialog and message 20 only need to
        // fill in data.
        configData = new ConfigData();
        configData.setCmddata(new CmdData());
        configData.getCmddata().setFuncationCode("020");
        configData_pw = new ConfigData();
        configData_pw.setCmddata(new CmdData());
        configData_pw.getCmddata().setFuncationCode("030");

        preferences = getSharedPreferences("Confings", Context.MODE_PRIVATE);
        editor = preferences.edit();

        // Read once here; every request and database key on this screen uses this gateway id.
        nGwid = Zksmart.zksmart.getShareVlues("gwid");

        initView();

        // Starts three requests at once; their replies come back through response() in any order,
        // which is why the merge pass waits on trySynchronize instead of on any single reply.
        if (new NetworkCheck(this).checkNet(this)) {
            ConnetionTools tools = ConnetionTools.instean(this);
            tools.setListener(ConfigActivity.this);
            tools.download(nGwid, Zksmart.zksmart.getShareVlues("SID"), "config");//下载文件
            tools.listDeviceBelow(Zksmart.zksmart.getShareVlues("SID"), nGwid, "");
            tools.getSingleDeviceStatue(Zksmart.zksmart.getShareVlues("SID"), nGwid);
        } else {
            handler.sendEmptyMessage(21);
        }

        // No json extra means the root screen, whose items come from the local file; otherwise the
        // parent screen passed this level's items as JSON.
        if (getIntent() == null || getIntent().getExtras().getString("json") == null) {
            isFirst=true;
            if(new NetworkCheck(this).checkNet(this))
            {
                // The spinner is only started when a download is under way; message 2 at the end
                // of the merge pass, or message 14 or 21, hides it.
                dialog.startLoading();
            }
            gwVersion = getIntent().getStringExtra("gwVersion");
            // Reads the stored configuration on a worker thread; the list appears when message 8
            // arrives.
            loading();
        } else {
            isFirst=false;
            Type type = new TypeToken<Config>() {
            }.getType();
            // Parses the Config that the parent built with getNextLev, holding only the children
            // of the tapped item.
            Config config = new Gson().fromJson(getIntent().getExtras().getString("json"), type);
            id = getIntent().getExtras().getInt("id");
            gwVersion = getIntent().getExtras().getString("gwVersion");
            currentConfigData = config.getConfig();

            // Created here as well, so getNextLev works when an item on this child screen is
            // tapped.
            dataTools = new ConfigDataTools(this, handler, localConfigData, currentConfigData,
                    id);

            // The items are already in memory, so the list is built right away without waiting for
            // message 8.
            initData();
        }

    }

    @SuppressLint("NewApi")
    private boolean isValidContext(Context c) {
        Activity a = (Activity) c;
        if (a.isDestroyed() || a.isFinishing()) {
            Log.i("YXH", "Activity is invalid. isDestoryed-->" + a.isDestroyed() + " isFinishing-->" + a.isFinishing());
            return false;
        } else {
            return true;
        }
    }

    //从本地取配置
    private void loading() {
        // Each load starts from a new list, and the new ConfigDataTools is given that list, so the
        // old adapter's list is no longer filled.
        new Thread() {
            @Override
            public void run() {
                currentConfigData = new ArrayList<ConfigData>();
                dataTools = null;
                dataTools = new ConfigDataTools(ConfigActivity.this, handler,
                        localConfigData, currentConfigData, id);
                dataTools.localConfig();//从本地文件中取配置
            }
        }.start();
    }

    //用于保存撒药
    public void save(String s) {
        // Stored under "spray" + gateway id with a yyyy-MM-dd HH:mm:ss time; gettime parses the
        // same pattern, so the two must stay in step.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String data1 = sdf.format(new Date());
        GWStatus status = new GWStatus();
        status.setGwid("spray" + nGwid);
        status.setStatus(s);
        status.setTime(data1);
        dbManager.insertGWStatus(status);
    }

    //用于保存定时布、撤防等
    private void saveTiming(String num, String status, String time) {
        // One database row per timer slot: the key is built by the caller, for example gwid_arm_2,
        // the status is the has-set flag, and the time is a string such as "0730".
        GWStatus status1 = new GWStatus();
        status1.setGwid(num);
        status1.setStatus(status);
        status1.setTime(time);
        dbManager.insertGWStatus(status1);
    }

    /**
     * Returns the seconds elapsed since stime. Example: now 12:00:30 and stime 12:00:10 give 20.
     * If stime cannot be parsed, the result is 0, which the merge pass counts as recent.
     */
    private long gettime(String stime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Formatting the current time and parsing it back drops the milliseconds, so both dates
        // have the same precision.
        String data = sdf.format(new Date());
        long diff = 0;
        try {
            Date d1 = sdf.parse(data);
            Date d2 = sdf.parse(stime);
            diff = (d1.getTime() - d2.getTime()) / 1000;//秒钟
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return diff;
    }

    /**
     * The first character is always skipped, then digits are collected up to the first non-digit.
     * Example: "P1234,x" gives "1234"; if the second character is not a digit, the result is
     * empty.
     */
    private String getPassword(String extraStr) {
        StringBuffer sb = new StringBuffer();
        char[] charArray = extraStr.toCharArray();
        for (int i = 1; i < charArray.length; i++) {
            if (Character.isDigit(charArray[i])) {
                sb.append(charArray[i]);
            } else break;
        }
        String s = sb.toString();
        return s;
    }

    private void initData() {
        // Only a 20-character version is parsed. The characters from index 14 on must be digits,
        // or Long.valueOf throws. Index 13 selects the hardware rules and index 10 being 'R' marks
        // a release build.
        if (gwVersion.length() == 20) {
            long version = Long.valueOf(gwVersion.substring(14));
            char a = gwVersion.charAt(13);
            boolean isRelease = gwVersion.charAt(10) == 'R' ? true : false;
            // Stepping i back after a removal makes the loop check the element that moved into the
            // freed index.
            for (int i = 0; i < currentConfigData.size(); i++) {
                if (!checkGwVersion(currentConfigData.get(i), version, a, isRelease)) {
                    currentConfigData.remove(currentConfigData.get(i));
                    i--;
                }
            }
        } else {
            // Versions of any other length get a fixed rule: id 24's range is forced to "001,008"
            // and a fixed set of ids is removed, the same ids checkGwVersion can drop.
            for (int i = 0; i < currentConfigData.size(); i++) {
                ConfigData configData=currentConfigData.get(i);
                if(configData.getId()==24)
                {
                    configData.setValue("001,008");
                }
                else if (configData.getId() == 39 || configData.getId() == 52 || configData.getId() == 56 || configData.getId() == 57
                        || configData.getId() == 44 || configData.getId() == 50 || configData.getId() == 51
                        || configData.getId() == 28 || configData.getId() == 29 || configData.getId() == 30
                        || configData.getId() == 38 || configData.getId() == 27 || configData.getId() == 19
                        || configData.getId() == 20) {
                    currentConfigData.remove(configData);
                    i--;
                }
            }
        }
        // Only the level under item 3 is reordered, by SortComparator.
        if (id == 3)//特别排序
        {
            SortComparator comparator = new SortComparator();
            Collections.sort(currentConfigData, comparator);
        }

        // A new adapter is made on each call, so it always wraps the list that was just filtered.
        configAdapter = new ConfigAdapter(this, handler, currentConfigData, dialog);
        listView.setAdapter(configAdapter);
    }

    //旧版本网关过滤
    private boolean checkGwVersion(ConfigData configData, long version, char a, boolean isRelease) {
        // Item 39 is shown only on release builds.
        if (!isRelease) {
            if (configData.getId() == 39) {
                return false;
            }
        }
        // These ids are removed for every version parsed here.
        if (configData.getId() == 52 || configData.getId() == 56 || configData.getId() == 57
                || configData.getId() == 38
                || configData.getId() == 27
                || configData.getId() == 19
                || configData.getId() == 20
                ) {
            return false;
        }
        if (version < 161101) {
            if (configData.getId() == 44 || configData.getId() == 50 || configData.getId() == 51) {
                return false;
            }
        }
        if (a == '4') {
            if (configData.getId() == 28 || configData.getId() == 29 || configData.getId() == 30) {
                return false;
            }
            if (configData.getId() == 24 && version < 170102) {
                configData.setValue("001,008");
            }
        } else {
            if (configData.getId() == 24 && version < 170101) {
                configData.setValue("001,008");
            }
        }
        return true;
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.config_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The tapped item's type string decides the action: "1" submenu, "2" phone number,
                // "3" nothing, "4" single choice, "5" time, "6" date, "7" text or reset, "8"
                // pairing.
                final ConfigData cd = (ConfigData) parent.getAdapter().getItem(position);
                Intent intent;
                if ("1".equals(cd.getType())) {//进入下一级配置
                    // Items 105 and 5 open their own screens instead of a child list; the about
                    // screen gets the version string as "hardware".
                    if (cd.getId() == 105) {
                        intent = new Intent();
                        intent.setClass(ConfigActivity.this, CheckPassWardActivity.class);
                        startActivity(intent);
                    } else if (cd.getId() == 5) {
                        intent = new Intent();
                        intent.setClass(ConfigActivity.this, AboutGwActivity.class);
                        intent.putExtra("hardware", gwVersion);
                        startActivity(intent);
                    } else {
                        // The child screen gets the tapped id, its children serialized to JSON and
                        // the version, and runs in child mode in onCreate.
                        Config nextLev = getNextLev(cd.getId());//进入当前id的ConfigData下一级
                        intent = new Intent(ConfigActivity.this, ConfigActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", cd.getId());
                        bundle.putString("json", new Gson().toJson(nextLev));
                        bundle.putString("gwVersion", gwVersion);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } else if ("2".equals(cd.getType())) {//编辑框-手机号
                    // Only ids 1041 to 1046 open the phone-number dialog; other type "2" items
                    // ignore the tap.
                    if (cd.getId() < 1041 || cd.getId() > 1046) {
                        return;
                    }
                    InputDialog dialog = new InputDialog(ConfigActivity.this);
                    dialog.getEt().setHint(R.string.ConfigActivity_mobile_number);
                    runnable = new SendDataRunnable(ConfigActivity.this, handler, ConfigActivity.this.dialog);
                    dialog.init(cd, runnable);
                    // 3 is Android's InputType.TYPE_CLASS_PHONE.
                    dialog.setInputType(3);
                    dialog.setHint(getString(R.string.ConfigActivity_input_sms));
                    dialog.open();
                } else if ("3".equals(cd.getType())) {//列表项

                } else if ("4".equals(cd.getType())) {//单选
                    // Items 14–17 always send the fixed data "3" to "6", and 313 and 383 send "2";
                    // other choices keep the data already in their command.
                    switch (cd.getId()) {
                        case 14:
                            cd.getCmddata().setData("3");
                            break;
                        case 15:
                            cd.getCmddata().setData("4");
                            break;
                        case 16:
                            cd.getCmddata().setData("5");
                            break;
                        case 17:
                            cd.getCmddata().setData("6");
                            break;
                    }
                    if (cd.getId() == 313) {
                        cd.getCmddata().setData("2");
                    }
                    if (cd.getId() == 383) {
                        cd.getCmddata().setData("2");
                    }
                    // Built before any confirmation so the dialog callbacks below can start the
                    // same runnable.
                    runnable = new SendDataRunnable(ConfigActivity.this, handler, ConfigActivity.this.dialog, cd);
                    // "013" items need confirmation. If the item id as text, such as "14", equals
                    // the app's current language setting, one dialog is enough; otherwise a second
                    // warning dialog must be accepted as well.
                    if ("013".equals(cd.getCmddata().getFuncationCode()))
                    {
                        new MaterialDialog.Builder(ConfigActivity.this)
                                .content(R.string.ConfigAdapter_change_language)
                                .positiveText(R.string.HomesDetailActivity_ok)
                                .negativeText(R.string.HomesDetailActivity_cancel)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                        if (String.valueOf(cd.getId()).equals(languageTool.getLanguageEnv())) {
                                            // Single-choice rule: every sibling's status is
                                            // cleared and the chosen one is set to "1" before the
                                            // command result is known; a failure or timeout
                                            // reloads the stored state through messages 4 and 5.
                                            for (int i = 0; i < currentConfigData.size(); i++) {
                                                ConfigData cd1 = currentConfigData.get(i);
                                                cd1.setStatus(null);
                                            }
                                            if ("013".equals(cd.getCmddata().getFuncationCode()))
                                            {
                                                // The "013" command gets the 60-second timeout and
                                                // progress updates.
                                                runnable.setTime(refreshTime);
                                                runnable.setProgress(true);
                                            }
                                            cd.setStatus("1");
                                            new Thread(runnable).start();
                                        } else {

                                            new MaterialDialog.Builder(ConfigActivity.this)
                                                    .content(R.string.ConfigAdapter_rechange_language)
                                                    .positiveText(R.string.HomesDetailActivity_ok)
                                                    .negativeText(R.string.HomesDetailActivity_cancel)
                                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                        @Override
                                                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                                            for (int i = 0; i < currentConfigData.size(); i++) {
                                                                ConfigData cd1 = currentConfigData.get(i);
                                                                cd1.setStatus(null);
                                                            }
                                                            if ("013".equals(cd.getCmddata().getFuncationCode()))
                                                            {
                                                                runnable.setTime(refreshTime);
                                                                runnable.setProgress(true);
                                                            }
                                                            cd.setStatus("1");
                                                            new Thread(runnable).start();
                                                        }
                                                    })
                                                    .show();
                                        }
                                    }
                                })
                                .show();
                    } else {
                        // Choices without a function code of "013" are sent right away with the
                        // same sibling-clearing rule.
                        for (int i = 0; i < currentConfigData.size(); i++) {
                            ConfigData cd1 = currentConfigData.get(i);
                            cd1.setStatus(null);
                        }
                        if ("013".equals(cd.getCmddata().getFuncationCode()))
                        {
                            runnable.setTime(refreshTime);
                            runnable.setProgress(true);
                        }
                        cd.setStatus("1");
                        new Thread(runnable).start();
                    }
                } else if ("5".equals(cd.getType()))//时间
                {/*如果不为空进入时间选择窗*/
                    // An item with no stored value opens a plain time picker; otherwise the
                    // multi-slot dialog is filled with the times ConfigDataTools reads from the
                    // item.
                    runnable = new SendDataRunnable(ConfigActivity.this, handler, ConfigActivity.this.dialog);
                    if (cd.getValue() == null || "".equals(cd.getValue())) {
                        new TimePickerDialog(ConfigActivity.this, cd, runnable, nGwid).timePicketDialog();
                    } else {
                        timeDialog.initData(cd, runnable);
                        ConfigDataTools tools = new ConfigDataTools(ConfigActivity.this, cd);
                        List<String> list = tools.getList();
                        timeDialog.setTimes(list);
                        timeDialog.showDiadlog();
                    }
                } else if ("6".equals(cd.getType()))//日期
                {
                    // Dates go through DateTimeDialog, which gets the item and an unbound
                    // runnable.
                    runnable = new SendDataRunnable(ConfigActivity.this, handler, ConfigActivity.this.dialog);
                    new DateTimeDialog(ConfigActivity.this).dateTimePicKDialog(cd, runnable);
                } else if ("7".equals(cd.getType()))//编辑框
                {
                    // Item 4 is the factory reset: warning dialog, then a masked numeric password
                    // dialog, then the password query. The reply is checked in message 20 before
                    // any reset is sent.
                    if (cd.getId() == 4) {
                        LayoutInflater inflater = getLayoutInflater();
                        View layout = inflater.inflate(R.layout.dialog_hint, null);
                        TextView textView = (TextView) layout.findViewById(R.id.dialog_hint);
                        textView.setText(R.string.ConfigActivity_reset_settings);
                        new AlertDialog.Builder(ConfigActivity.this).setCancelable(false)
                                .setView(layout).setPositiveButton(getString(R.string.HomesDetailActivity_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                normalInputDialog = new NormalInputDialog(ConfigActivity.this);
                                editText = normalInputDialog.getEditText();
                                editText.setHint(R.string.ConfigActivity_normal_dialog_hint);
                                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                                normalInputDialog.setHint(getString(R.string.ConfigActivity_input_dialog_hint));
                                normalInputDialog.setCanceledOnTouchOutside(false);
                                normalInputDialog.setOnPositiveListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The entered text is kept for message 20, and the "030"
                                        // query is sent marked as a password request.
                                        input_pw = editText.getText().toString().trim();
                                        runnable = new SendDataRunnable(ConfigActivity.this, handler, ConfigActivity.this.dialog, configData_pw);
                                        runnable.setisPassword(true);
                                        new Thread(runnable).start();
                                    }
                                });
                                normalInputDialog.setOnNegativeListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        normalInputDialog.dismiss();
                                    }
                                });
                                normalInputDialog.show();
                            }
                        }).setNegativeButton(getString(R.string.HomesDetailActivity_cancel), null).
                                create().show();
                    } else {
                        // All other type "7" items open a single-line text dialog.
                        InputDialog dialog = new InputDialog(ConfigActivity.this);
                        runnable = new SendDataRunnable(ConfigActivity.this, handler, ConfigActivity.this.dialog);
                        dialog.init(cd, runnable);
                        dialog.setInputType(InputType.TYPE_CLASS_TEXT);
                        dialog.setHint(getString(R.string.ConfigActivity_install_address));
                        dialog.open();
                    }

                } else if ("8".equals(cd.getType()))//进入配对
                {
                    // The item titled with the visual door bell string is not paired from here;
                    // the tap only shows a toast.
                    if (getString(R.string.Configuras_host_visual_door_bell).equals(cd.getCmdtitle())) {
                        Toast.makeText(ConfigActivity.this, getString(R.string.HomesDetailActivity_enabled), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The pairing screen gets the whole item, serialized, and the gateway id.
                    Intent intent1 = new Intent(ConfigActivity.this, WirelessActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("config", cd);
                    bundle.putString("nGwid", nGwid);
                    intent1.putExtras(bundle);
                    startActivity(intent1);
                }
            }
        });
        titlebar = (Titlebar) findViewById(R.id.configtitle);
        titlebar.setTitle(getString(R.string.ConfigActivity_settings));
        titlebar.setListener(new ClickListener() {

            @Override
            public void close() {
                // Closing from the title bar simply finishes this level.
                finish();
            }
        });
    }

    /**
     * Runs the request on the caller's thread and sends the reply to response(). If the stored
     * JSON text is empty, it falls back to the local copy from getlocalJson.
     */
    public void UploadConfig() {
        String json1 = ConfigAnalyze.init(this, "sdcard/ZkSmart/file/UserConfigs.json").getJson();//获取要保存的json内容
        if (json1.equals("")) {
            json1 = ConfigAnalyze.init(this, "sdcard/ZkSmart/file/UserConfigs.json").getlocalJson();
        }
        ConnetionTools tools = ConnetionTools.instean(this);
        tools.setListener(ConfigActivity.this);
        tools.config(nGwid, Zksmart.zksmart.getShareVlues("SID"), "config", json1);
    }

    //恢复出厂设置
    private void ResetSettings() {
        List<ConfigData> configDatas = new ArrayList<>();
        Config config = ConfigAnalyze.init(this, "sdcard/ZkSmart/file/UserConfigs.json").getConfig();
        List<ConfigData> data = config.getConfig();
        if (data != null && data.size() > 0) {
            for (ConfigData configData : data) {
                switch (configData.getId()) {
                    case 53:
                        configData.setStatus(null);
                        break;
                    case 54:
                        configData.setStatus(null);
                        break;
                    case 55:
                        configData.setStatus(null);
                        break;
                    case 60:
                        configData.getCmddata().setData("1");
                        break;
                    case 32:
                        configData.getCmddata().setData("1");
                        break;
                    case 33:
                        configData.getCmddata().setData("1");
                        break;
                    case 34:
                        configData.getCmddata().setData("1");
                        break;
                    case 35:
                        configData.getCmddata().setData("0");
                        break;
                    case 36:
                        configData.getCmddata().setData("0");
                        break;
                    case 37:
                        configData.getCmddata().setData("0");
                        break;
                    case 42:
                        configData.getCmddata().setData("00");
                        break;
                    case 40:
                        configData.getCmddata().setData("30");
                        break;
                    case 41:
                        configData.getCmddata().setData("00");
                        break;
                    case 43:
                        configData.getCmddata().setData("90");
                        break;
                    case 311:
                        configData.setStatus("");
                        break;
                    case 312:
                        configData.setStatus("1");
                        break;
                    case 313:
                        configData.setStatus("");
                        break;
                    case 14:
                        configData.setStatus("");
                        break;
                    case 15:
                        configData.setStatus("");
                        break;
                    case 16:
                        configData.setStatus("");
                        break;
                    case 17:
                        configData.setStatus("");
                        break;
                    case 11:
                        configData.setStatus("");
                        break;
                    case 12:
                        configData.setStatus("1");
                        break;
                    case 46:
                        configData.getCmddata().setData("085");
                        break;
                    case 47:
                        configData.getCmddata().setData("1");
                        break;
                    case 48:
                        configData.getCmddata().setData("0");
                        break;
                }
                configDatas.add(configData);
            }
        }
        config.setConfig(configDatas);

        File file = null;
        try {
            file = new File("sdcard/ZkSmart/file/UserConfigs.json");
            FileOutputStream lfos = new FileOutputStream(file);
            lfos.write(new Gson().toJson(config).getBytes());
            lfos.close();
        } catch (Exception e) {
            Log.i("a", "error");
        }
        UploadConfig();
    }

    /**
     * Parses one item from a JSON literal; the merge pass uses it to build default items.
     */
    private ConfigData getConfigData(String servicesJson) {
        Type type = new TypeToken<ConfigData>() {
        }.getType();
        return new Gson().fromJson(servicesJson, type);
    }

    /**
     * Expands a pairing group's "begin,end" value into one slot per number, overlays the matching
     * devices, and stores the result as a JSON array in the group's status. Example: "001,008"
     * gives slots "001" to "008". A value without a comma throws.
     */
    public void SynchronizeWireless(ConfigData cd) {
        data.clear();
        String[] spilt = cd.getValue().split(",");
        int begindno = Integer.parseInt(spilt[0]);
        int enddno = Integer.parseInt(spilt[1]);
        for (int i = begindno; i <= enddno; i++) {
            ConfigData configData = new ConfigData();
            configData.setType("8");
            // The padding width comes from the end bound, so "1,12" would give slots "01" to "12".
            String no = padLeft(String.valueOf(i), spilt[1].length());
            configData.setCmdtitle(no);

            CmdData cmdData = new CmdData();
            cmdData.setFuncationCode(cd.getCmddata().getFuncationCode());
            cmdData.setCommondno(no);
            // Group ids 21 to 30 get a localized name plus the slot number; any other group uses
            // its own title.
            if (cd.getId() == 21)//21：遥控
            {
                cmdData.setName(getString(R.string.Configuras_host_remote) + " " + no);
            } else if (cd.getId() == 22) {
                cmdData.setName(getString(R.string.Configuras_host_emergency_sos) + " " + no);
            } else if (cd.getId() == 23) {
                cmdData.setName(getString(R.string.ConfigDataTools_detector) + " " + no);
            } else if (cd.getId() == 24) {
                cmdData.setName(getString(R.string.ConfigDataTools_fire) + " " + no);
            } else if (cd.getId() == 25) {
                cmdData.setName(getString(R.string.Configuras_host_medical_sos) + " " + no);
            } else if (cd.getId() == 26) {
                cmdData.setName(getString(R.string.Configuras_host_water_detector) + " " + no);
            } else if (cd.getId() == 27) {
                cmdData.setName(getString(R.string.Configuras_host_visual_door_bell) + " " + no);
            } else if (cd.getId() == 28) {
                cmdData.setName(getString(R.string.HomesDetailActivity_intelligent_control) + " " + no);
            } else if (cd.getId() == 29) {
                cmdData.setName(getString(R.string.Configuras_host_wireless_alarm) + " " + no);
            } else if (cd.getId() == 30) {
                cmdData.setName(getString(R.string.Configuras_host_pepper_spray) + " " + no);
            } else cmdData.setName(cd.getCmdtitle() + " " + no);

            cmdData.setTitle(cmdData.getName());
            configData.setCmddata(cmdData);
            data.add(configData);
        }


        // Only devices whose type number equals the group's function code apply. Each one replaces
        // the slot with the same number, setting data to sensor code plus type, name to the title
        // hex-encoded by string2Unicode, and bool from luishou only for type "016".
        for (int j = 0; j < deviceData.size(); j++) {
            Device device = deviceData.get(j);
            if (device.getTypeno().equals(cd.getCmddata().getFuncationCode())) {
                for (int k = 0; k < data.size(); k++) {
                    ConfigData devices = data.get(k);
                    if (device.getDeviceid().equals(devices.getCmddata().getCommondno())) {//获取的设备与已保存的设备替换
                        data.get(k).getCmddata().setData(device.getSensorcode() + device.getType());
                        data.get(k).getCmddata().setName(string2Unicode(device.getTitle()));//中文转unicode存储
                        if (device.getTypeno().equals("016")) {
                            if (device.getLuishou() != null) {
                                data.get(k).getCmddata().setBool(device.getLuishou());
                            } else {
                                data.get(k).getCmddata().setBool("0");
                            }
                        } else {
                            data.get(k).getCmddata().setBool("0");
                        }
                        data.get(k).getCmddata().setTitle(device.getTitle());//增加中文标题
                        data.get(k).getCmddata().setCommondno(device.getDeviceid());//增加设备号：001
                        data.get(k).getCmddata().setFuncationCode(device.getTypeno());
                    }
                }
            }
        }
        // Slots that have a name go into the saved list, serialized into the group's status.
        List<CmdData> cmdDatalist = new ArrayList<>();
        for (int k = 0; k < data.size(); k++) {
            ConfigData da = data.get(k);
            if (da.getCmddata().getName() != null) {
                cmdDatalist.add(da.getCmddata());
            }
        }//保存有数据的设备
        cd.setStatus(new Gson().toJson(cmdDatalist));
    }

    /**
     * Synchronized so that two replies arriving together cannot both start, or both miss, the
     * pass. Only configReady is reset, so once the devices have arrived, each later configuration
     * reply starts another pass on its own. Example: device list first gives (false, true);
     * configuration later gives a start.
     */
    private synchronized void trySynchronize(boolean config, boolean devices) {
        configReady = configReady || config;
        devicesReady = devicesReady || devices;
        if (configReady && devicesReady) {
            configReady = false;
            new Thread(Synchronize).start();
        }
    }

    //补0（左补）
    private String padLeft(String i, int Lenght) {
        String t = "";
        int len = i.length();
        if (len < Lenght) {
            for (int j = 0; j < Lenght - len; j++) {
                t = "0" + t;
            }
        }
        t = t + i;
        return t;
    }

    /**
     * Each UTF-16 char becomes four uppercase hex digits, since a char never exceeds FFFF: "Ab"
     * gives "00410062".
     */
    public String string2Unicode(String string) {
        StringBuffer unicode = new StringBuffer();

        for (int i = 0; i < string.length(); i++) {
            // 取出每一个字符
            char c = string.charAt(i);

            // 转换为unicode
            String value = Integer.toHexString((int) c);
            unicode.append(padLeft(value, 4));
        }
        String upperCase = unicode.toString().toUpperCase();
        return upperCase;
    }

    /**
     * Dispatches each reply by its third argument. Any non-200 code, from any request, shows the
     * network error.
     */
    @Override
    public void response(int responseCode, String info, int serializable) {
        if (responseCode == 200) {
            // Stores the integer result under "tag".
            if (serializable == 15) {
                Type type = new TypeToken<Result>() {
                }.getType();
                Result result = new Gson().fromJson(info, type);
                editor.putInt("tag", result.getResult());
                editor.commit();
            }
            // Configuration download reply. The inner data string is the gateway's stored
            // configuration and stays "" if any level is missing.
            if (serializable == 19)//配置返回监听
            {
                Type type = new TypeToken<SynchroRev>() {
                }.getType();
                SynchroRev rev = new Gson().fromJson(info, type);//解析响应内容
                String json = "";
                if (rev != null && rev.getData() != null &&
                        rev.getData().getData() != null) {
                    json = rev.getData().getData();
                }
                if (rev != null && rev.getResult() == 1 && rev.getData() != null)//数据不为空
                {
                    // The gateway holds no configuration: build and save one locally, upload it,
                    // then download again, so this branch runs once more with the uploaded
                    // content.
                    if (json.equals("") || json.equals("null"))//网关配置文件没有数据
                    {

                        new Thread() {
                            @Override
                            public void run() {
                                new ConfigDataTools(ConfigActivity.this, handler, localConfigData, currentConfigData, id).saveConfig();
                                UploadConfig();
                                ConnetionTools tools = ConnetionTools.instean(ConfigActivity.this);
                                tools.setListener(ConfigActivity.this);
                                tools.download(nGwid, Zksmart.zksmart.getShareVlues("SID"), "config");
                            }
                        }.start();

                    } else {
                        try {
                            // Writes the text to config.json in append mode, then moves it over
                            // UserConfigs.json. The old file is deleted first because
                            // File.renameTo may fail when the target exists. ConfigAnalyze.init
                            // then reads the new file.
                            File file = new File("sdcard/ZkSmart/file/config.json");
                            file.getParentFile().mkdirs();
                            if (!file.exists())
                                file.createNewFile();
                            FileOutputStream lfos = new FileOutputStream(file, true);
                            lfos.write(json.getBytes("utf-8"));//将配置写到指定的路径
                            lfos.close();
                            File file2 = new File("sdcard/ZkSmart/file/UserConfigs.json");
                            if (!file2.exists()) {
                                file.renameTo(file2);
                            } else {
                                file2.delete();
                                file.renameTo(file2);
                                ConfigAnalyze.init(this, "sdcard/ZkSmart/file/UserConfigs.json");//解析文件为字符串
                            }
                            // Only the root screen merges, and it waits for the device list
                            // through trySynchronize.
                            if(isFirst){
                                trySynchronize(true, false);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (serializable == 14) {
                // Device-list reply. The devices are added only when the result is 1, but the
                // readiness latch is set either way, so a failed list never blocks the merge pass.
                Type type = new TypeToken<DeviceList>() {
                }.getType();
                DeviceList list = new Gson().fromJson(info, type);
                if (list != null && list.getResult() == 1) {
                    List<Device> datalist = list.getData();
                    for (Device device : datalist) {
                        deviceData.add(device);
                    }
                }
                trySynchronize(false, true);

            } else if (serializable == 7)//获取网关状态
            {
                Type type = new TypeToken<SingleGwstatusRev>() {
                }.getType();
                SingleGwstatusRev rev = new Gson().fromJson(info, type);
                // A result other than 1 means the session has expired; sgs keeps its earlier
                // value, possibly null.
                if (rev.getResult() == 1) {
                    sgs = rev.getData();
                } else {
                    RemainTools.showToast(this, getString(R.string.Toast_Session_Invalidation), 0);
                }
            }
        } else {
            handler.sendEmptyMessage(21);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Session hooks of the analytics agent; they must be paired, resume here and pause below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onRestart() {
        // Coming back from a child screen or dialog activity reloads the file, so any changes
        // written there show up.
        if (isRefresh) {
            loading();
        }
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {

        // Closes the loading dialog before the activity goes, so it is not left attached to a
        // finishing window.
        dialog.setCanceledOnTouchOutside(true);
        dialog.dismiss();
        super.onBackPressed();
    }

    /**
     * Reads the file again and keeps only the items whose parent id matches, with titles filled in
     * by dataTools. The returned Config is the file's own object with its list replaced.
     */
    private Config getNextLev(int id) {
        List<ConfigData> datas = new ArrayList<>();
        Config config = ConfigAnalyze.init(this, "sdcard/ZkSmart/file/UserConfigs.json").getConfig();
        List<ConfigData> data = config.getConfig();
        if (data != null && data.size() > 0) {
            for (ConfigData configData : data) {
                if (configData.getParentid() == id) {
                    dataTools.setTitle(configData);
                    datas.add(configData);
                }
            }
        }
        config.setConfig(datas);
        return config;
    }

    /**
     * Merge pass, run on a worker thread after both the configuration and the device list have
     * arrived. It updates each stored item from live data, appends default items that are missing,
     * writes the file, uploads it, and sends message 2 to hide the spinner.
     */
    private Runnable Synchronize = new Runnable() {
        @Override
        public void run() {
            List<ConfigData> data1 = new ArrayList<>();//网关配置文件的所有配置项
            DBManager dbManager = new DBManager(ConfigActivity.this);
            // Language saved in the database for this gateway; it decides which language item is
            // marked as selected.
            String lan = dbManager.getLanguage(nGwid);//取出保存的语言
            Config config = ConfigAnalyze.init(ConfigActivity.this, "sdcard/ZkSmart/file/UserConfigs.json").getConfig();
            if (config != null && config.getConfig() != null) {
                local = config.getConfig();
            }
            if (local != null && local.size() > 0) {
                boolean hasId_intelligent = false;//插座
                boolean hasId_pepper = false;//撒药
                boolean hasId_btn = false;//无线报警
                boolean hasId_laiguo = false;//意式
                boolean hasId_daiji = false;//待机
                boolean hasId_door = false;//门磁
                boolean hasId_remind = false;//提醒延时
                int has_network = 0;//网络
                for (ConfigData cd : local) {
                    // Pairing groups are always reset to empty status and re-expanded from the
                    // device list. Item 28's range is forced to "001,024". A device matches when
                    // its type number equals the group id minus 7, for example type "014" matches
                    // group 21, or by the fixed pairs 36–28, 35–29 and 39–30.
                    if (deviceData != null && cd.getType().equals("8")) {
                        if (cd.getId() == 28) {
                            cd.setValue("001,024");
                        }
                        cd.setStatus("");
                        for (int i = 0; i < deviceData.size(); i++) {
                            if (Integer.valueOf(deviceData.get(i).getTypeno()) == cd.getId() - 7 ||
                                    Integer.valueOf(deviceData.get(i).getTypeno()) == 36 && cd.getId() == 28 ||
                                    Integer.valueOf(deviceData.get(i).getTypeno()) == 35 && cd.getId() == 29 ||
                                    Integer.valueOf(deviceData.get(i).getTypeno()) == 39 && cd.getId() == 30)//有配对数据
                            {
                                SynchronizeWireless(cd);
                                break;
                            }
                        }
                    } else if (cd.getParentid() == 1 && lan != null && !lan.equals("") && lan.length() == 2 && Character.isDigit(lan.charAt(1))) {
                        cd.setStatus(null);
                        switch (Integer.valueOf(lan)) {
                            case 1:
                                if (cd.getId() == 11) {
                                    cd.setStatus("1");
                                }
                                break;
                            case 2:
                                if (cd.getId() == 12) {
                                    cd.setStatus("1");
                                }
                                break;
                            case 3:
                                if (cd.getId() == 14) {
                                    cd.setStatus("1");
                                }
                                break;
                            case 4:
                                if (cd.getId() == 15) {
                                    cd.setStatus("1");
                                }
                                break;
                            case 5:
                                if (cd.getId() == 16) {
                                    cd.setStatus("1");
                                }
                                break;
                            case 6:
                                if (cd.getId() == 17) {
                                    cd.setStatus("1");
                                }
                                break;
                            case 7:
                                if (cd.getId() == 18) {
                                    cd.setStatus("1");
                                }
                                break;
                        }
                    } else if (cd.getId() == 48) {
                        // Item 48 prefers a spray command sent from this app in the last 20
                        // seconds, and otherwise the gateway's reported ejector state; with
                        // neither, its data is left as is.
                        GWStatus status = dbManager.getGWStatus("spray" + nGwid);
                        if (status != null && status.getTime() != null && gettime(status.getTime()) <= 20) {//判断上次控制的时间距现在的时间不超过20s
                            if (status.getStatus().equals("spray_open")) {
                                cd.getCmddata().setData("1");
                            } else if (status.getStatus().equals("spray_close")) {
                                cd.getCmddata().setData("0");
                            }
                        } else {
                            if (sgs != null && sgs.getEjector() != null) {
                                if (sgs.getEjector().equals("1")) {
                                    cd.getCmddata().setData("1");
                                } else {
                                    cd.getCmddata().setData("0");
                                }
                            }
                        }

                    } else if (cd.getId() >= 53 && cd.getId() <= 55) {
                        if (cd.getStatus() != null && !"".equals(cd.getStatus())) {
                            Type listType = new TypeToken<List<TimeInfo>>() {
                            }.getType();
                            List<TimeInfo> data = new Gson().fromJson(cd.getStatus(), listType);
                            for (int i = 0; i < 3; i++) {
                                if (cd.getId() == 53) {
                                    saveTiming(nGwid + "_arm_" + String.valueOf(i + 1), data.get(i).getHasSet(), data.get(i).getHour() + data.get(i).getMin());
                                } else if (cd.getId() == 54) {
                                    saveTiming(nGwid + "_disarm_" + String.valueOf(i + 1), data.get(i).getHasSet(), data.get(i).getHour() + data.get(i).getMin());
                                } else {
                                    saveTiming(nGwid + "_homearm_" + String.valueOf(i + 1), data.get(i).getHasSet(), data.get(i).getHour() + data.get(i).getMin());
                                }
                            }
                        } else {
                            for (int i = 0; i < 3; i++) {
                                if (cd.getId() == 53) {
                                    saveTiming(nGwid + "_arm_" + String.valueOf(i + 1), "0", "9999");
                                } else if (cd.getId() == 54) {
                                    saveTiming(nGwid + "_disarm_" + String.valueOf(i + 1), "0", "9999");
                                } else {
                                    saveTiming(nGwid + "_homearm_" + String.valueOf(i + 1), "0", "9999");
                                }
                            }
                        }
                    }
                    // A stored item 41 of submenu type is turned into a time item with range
                    // "00,99" and its own command.
                    if(cd.getId()==41 && cd.getType().equals("1"))
                    {
                        cd.setType("5");
                        cd.setValue("00,99");
                        CmdData cmdData=new CmdData();
                        cmdData.setFuncationCode("005");
                        cmdData.setCommondno("09");
                        cmdData.setData("00");
                        cd.setCmddata(cmdData);
                    }
                    // Every stored item is kept in file order; the flags that follow record which
                    // ids exist, so that defaults are only added when they are missing.
                    data1.add(cd);
                    if (cd.getId() == 28)//插座
                    {
                        hasId_intelligent = true;
                    }
                    if (cd.getId() == 29)//无线报警
                    {
                        hasId_btn = true;
                    }
                    if (cd.getId() == 18)//意式
                    {
                        hasId_laiguo = true;
                    }
                    if (cd.getId() == 50)//待机
                    {
                        hasId_daiji = true;
                    }
                    if (cd.getId() == 51)//门磁
                    {
                        hasId_door = true;
                    }
                    if (cd.getId() == 44)//提醒延时
                    {
                        hasId_remind = true;
                    }
                    // 0 means item 39 is absent, 1 means it exists as a command item, and 2 means
                    // it exists without a command, already a submenu, and is left alone.
                    if(cd.getId()==39){
                        if(cd.getCmddata()!=null)
                        {
                            has_network=1;
                        }
                        else {
                            has_network=2;
                        }
                    }
                    if (cd.getId() == 30)//撒药
                    {
                        hasId_pepper = true;
                    }
                }
                // Missing default items are added at the end of the list as JSON literals, with
                // titles from the current locale.
                if (!hasId_intelligent)//智能插座没有就默认加这个配置
                {
                    String s = "{\n" +
                            "        \"type\": \"8\",\n" +
                            "        \"cmdtitle\": \"" + getString(R.string.HomesDetailActivity_intelligent_control) + "\",\n" +
                            "        \"cmddata\":{\"funcationCode\":\"036\",\"commondno\":null,\"type\":null,\"bool\":null,\"data\":null,\"name\":null},\n" +
                            "        \"parentid\": 2,\n" +
                            "        \"id\":28,\n" +
                            "        \"value\":\"001,024\",\n" +
                            "        \"status\":\"\"\n" +
                            "      }";
                    data1.add(getConfigData(s));
                }
                if (!hasId_btn)//无线报警没有就默认加这个配置
                {
                    String s = "{\n" +
                            "        \"type\": \"8\",\n" +
                            "        \"cmdtitle\": \"" + getString(R.string.Configuras_host_wireless_alarm) + "\",\n" +
                            "        \"cmddata\":{\"funcationCode\":\"035\",\"commondno\":null,\"type\":null,\"bool\":null,\"data\":null,\"name\":null},\n" +
                            "        \"parentid\": 2,\n" +
                            "        \"id\":29,\n" +
                            "        \"value\":\"001,004\",\n" +
                            "        \"status\":\"\"\n" +
                            "      }";
                    data1.add(getConfigData(s));
                }
                // Item 18 is built directly and is marked selected when the stored language is
                // "07", matching case 7 of the language rule.
                if (!hasId_laiguo)//意式没有就默认加这个配置
                {
                    ConfigData configData = new ConfigData();
                    configData.setType("4");
                    configData.setCmdtitle(getString(R.string.Configuras_host_italiano));
                    CmdData cmdData=new CmdData();
                    cmdData.setFuncationCode("013");
                    cmdData.setData("7");
                    configData.setCmddata(cmdData);

                    configData.setParentid(1);
                    configData.setId(18);
                    if (lan != null && lan.equals("07")) {
                        configData.setStatus("1");
                    } else {
                        configData.setStatus("");
                    }
                    data1.add(configData);
                }
                if (!hasId_daiji)//待机没有就默认加这个配置
                {
                    String s = "{\n" +
                            "        \"type\": \"3\",\n" +
                            "        \"cmdtitle\": \"" + getString(R.string.Configuras_host_low_power) + "\",\n" +
                            "        \"cmddata\":{\"funcationCode\":\"005\",\"commondno\":\"22\",\"type\":null,\"bool\":null,\"data\":\"1\",\"name\":null},\n" +
                            "        \"parentid\": 3,\n" +
                            "        \"id\":50,\n" +
                            "        \"value\":null,\n" +
                            "        \"status\":\"\"\n" +
                            "      }";
                    data1.add(getConfigData(s));
                }
                if (!hasId_door)//门磁没有就默认加这个配置
                {
                    String s = "{\n" +
                            "        \"type\": \"3\",\n" +
                            "        \"cmdtitle\": \"" + getString(R.string.Configuras_host_door_not_close) + "\",\n" +
                            "        \"cmddata\":{\"funcationCode\":\"005\",\"commondno\":\"23\",\"type\":null,\"bool\":null,\"data\":\"1\",\"name\":null},\n" +
                            "        \"parentid\": 3,\n" +
                            "        \"id\":51,\n" +
                            "        \"value\":null,\n" +
                            "        \"status\":\"\"\n" +
                            "      }";
                    data1.add(getConfigData(s));
                }
                if (!hasId_remind)//提醒延时
                {
                    String s = "{\n" +
                            "        \"type\": \"5\",\n" +
                            "        \"cmdtitle\": \"" + getString(R.string.Configuras_host_reminder_delay_time) + "\",\n" +
                            "        \"cmddata\":{\"funcationCode\":\"005\",\"commondno\":\"24\",\"type\":null,\"bool\":null,\"data\":\"10\",\"name\":null},\n" +
                            "        \"parentid\": 3,\n" +
                            "        \"id\":44,\n" +
                            "        \"value\":\"01,99\",\n" +
                            "        \"status\":\"\"\n" +
                            "      }";
                    data1.add(getConfigData(s));
                }
                if(has_network !=2)
                {
                    String s = "{\n" +
                            "        \"type\": \"1\",\n" +
                            "        \"cmdtitle\": \"" + getString(R.string.Configuras_host_network_setting) + "\",\n" +
                            "        \"cmddata\":null,\n" +
                            "        \"parentid\": 3,\n" +
                            "        \"id\":39,\n" +
                            "        \"value\":null,\n" +
                            "        \"status\":\"\"\n" +
                            "      }";
                    String s_close = "{\n" +
                            "        \"type\": \"4\",\n" +
                            "        \"cmdtitle\": \"" + getString(R.string.Configuras_host_network_close) + "\",\n" +
                            "        \"cmddata\":{\"funcationCode\":\"005\",\"commondno\":\"25\",\"type\":null,\"bool\":null,\"data\":\"0\",\"name\":null},\n" +
                            "        \"parentid\": 39,\n" +
                            "        \"id\":391,\n" +
                            "        \"value\":null,\n" +
                            "        \"status\":\"\"\n" +
                            "      }";
                    String s_smart = "{\n" +
                            "        \"type\": \"4\",\n" +
                            "        \"cmdtitle\": \"" + getString(R.string.Configuras_host_network_smart) + "\",\n" +
                            "        \"cmddata\":{\"funcationCode\":\"005\",\"commondno\":\"25\",\"type\":null,\"bool\":null,\"data\":\"3\",\"name\":null},\n" +
                            "        \"parentid\": 39,\n" +
                            "        \"id\":394,\n" +
                            "        \"value\":null,\n" +
                            "        \"status\":\"\"\n" +
                            "      }";
                    // Absent: add the network submenu 39 and its choices 392 (GPRS, data "1"), 393
                    // (WIFI, data "2", preselected) and 394 (data "3").
                    if (has_network == 0)//添加网络配置（GPRS,Wifi,SMART）
                    {
                        data1.add(getConfigData(s));
                        ConfigData s_gprs = getConfigData("{\n" +
                                "        \"type\": \"4\",\n" +
                                "        \"cmdtitle\": \"GPRS\",\n" +
                                "        \"cmddata\":{\"funcationCode\":\"005\",\"commondno\":\"25\",\"type\":null,\"bool\":null,\"data\":\"1\",\"name\":null},\n" +
                                "        \"parentid\": 39,\n" +
                                "        \"id\":392,\n" +
                                "        \"value\":null,\n" +
                                "        \"status\":\"\"\n" +
                                "      }");
                        data1.add(s_gprs);
                        ConfigData s_wifi = getConfigData("{\n" +
                                "        \"type\": \"4\",\n" +
                                "        \"cmdtitle\": \"WIFI\",\n" +
                                "        \"cmddata\":{\"funcationCode\":\"005\",\"commondno\":\"25\",\"type\":null,\"bool\":null,\"data\":\"2\",\"name\":null},\n" +
                                "        \"parentid\": 39,\n" +
                                "        \"id\":393,\n" +
                                "        \"value\":null,\n" +
                                "        \"status\":\"1\"\n" +
                                "      }");
                        data1.add(s_wifi);
                        data1.add(getConfigData(s_smart));
                    } else if (has_network == 1) {
                        // Present as a command item: turn item 39 into a submenu without a
                        // command, then add the same three choices under it.
                        for (ConfigData configData : data1) {//修改原有数据类型
                            if (configData.getId() == 39) {
                                configData.setType("1");
                                configData.setCmdtitle(getString(R.string.Configuras_host_network_setting));
                                configData.setCmddata(null);
                            }
                        }
                        ConfigData s_gprs = getConfigData("{\n" +
                                "        \"type\": \"4\",\n" +
                                "        \"cmdtitle\": \"GPRS\",\n" +
                                "        \"cmddata\":{\"funcationCode\":\"005\",\"commondno\":\"25\",\"type\":null,\"bool\":null,\"data\":\"1\",\"name\":null},\n" +
                                "        \"parentid\": 39,\n" +
                                "        \"id\":392,\n" +
                                "        \"value\":null,\n" +
                                "        \"status\":\"\"\n" +
                                "      }");
                        data1.add(s_gprs);
                        ConfigData s_wifi = getConfigData("{\n" +
                                "        \"type\": \"4\",\n" +
                                "        \"cmdtitle\": \"WIFI\",\n" +
                                "        \"cmddata\":{\"funcationCode\":\"005\",\"commondno\":\"25\",\"type\":null,\"bool\":null,\"data\":\"2\",\"name\":null},\n" +
                                "        \"parentid\": 39,\n" +
                                "        \"id\":393,\n" +
                                "        \"value\":null,\n" +
                                "        \"status\":\"1\"\n" +
                                "      }");
                        data1.add(s_wifi);
                        data1.add(getConfigData(s_smart));
                    }
                }

                // The pepper spray pairing group is added with range "001,004" if it is missing.
                if (!hasId_pepper)//撒药没有就默认加这个配置
                {
                    String s = "{\n" +
                            "      \"type\": \"8\",\n" +
                            "      \"cmdtitle\": \"" + getString(R.string.Configuras_host_wireless_pepper_spray) + "\",\n" +
                            "      \"cmddata\": {\n" +
                            "        \"funcationCode\": \"039\",\n" +
                            "        \"commondno\": null,\n" +
                            "        \"type\": null,\n" +
                            "        \"bool\": null,\n" +
                            "        \"data\": null,\n" +
                            "        \"name\": null\n" +
                            "      },\n" +
                            "      \"parentid\": 2,\n" +
                            "      \"id\": 30,\n" +
                            "      \"value\": \"001,004\",\n" +
                            "      \"status\": \"\"\n" +
                            "    }";
                    data1.add(getConfigData(s));
                }
            }
            // The merged list replaces the file's list and the whole file is rewritten, then
            // uploaded; message 2 then hides the spinner started in onCreate.
            if (config != null)
                config.setConfig(data1);

            try {
                File file = new File("sdcard/ZkSmart/file/UserConfigs.json");
                FileOutputStream lfos = new FileOutputStream(file);
                lfos.write(new Gson().toJson(config).getBytes());
                lfos.close();
            } catch (Exception e) {
                Log.i("a", "error");
            }
            UploadConfig();
            handler.sendEmptyMessage(2);
        }
    };

}

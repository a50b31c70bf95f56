/*
 * Shows the control devices under the current gateway, refreshes them every ten seconds and lets a
 * host add new ones by scanning a QR code. initData asks ConnetionTools for the list. response
 * parses the reply into mdata and posts message 8, after which the handler copies it into data,
 * the list the adapter shows, and fills each item's alarm count from the local database. The
 * handler is also given to SendDataRunnable and the adapter, and its codes cover command results.
 * Message 9 followed by a success message 3 updates one item in place instead of reloading.
 */
package com.elvavik.vcareeu;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import cn.bertsir.zbar.Qr.ScanResult;
import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvavik.icare.R;
import com.elvavik.vcareeu.adapter.ControlAdapter;
import com.elvavik.vcareeu.db.DBManager;
import com.elvavik.vcareeu.entity.CmdData;
import com.elvavik.vcareeu.entity.ConfigData;
import com.elvavik.vcareeu.entity.Control;
import com.elvavik.vcareeu.entity.GWStatus;
import com.elvavik.vcareeu.http.ConnetionTools;
import com.elvavik.vcareeu.http.HttpResponseListener;
import com.elvavik.vcareeu.rev.ControlList;
import com.elvavik.vcareeu.service.NumChangeListener;
import com.elvavik.vcareeu.service.PushThread;
import com.elvavik.vcareeu.utils.CheckCamera;
import com.elvavik.vcareeu.utils.NetworkCheck;
import com.elvavik.vcareeu.utils.SendDataRunnable;
import com.elvavik.vcareeu.view.AddListener;
import com.elvavik.vcareeu.view.ClickListener;
import com.elvavik.vcareeu.view.InputDialog;
import com.elvavik.vcareeu.view.LoadingDialog;
import com.elvavik.vcareeu.view.Titlebar;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 智能控制
 */
public class ControlActivity extends Activity implements HttpResponseListener, NumChangeListener {
    private ListView control_list;
    private ControlAdapter adapter;
    private Titlebar titlebar;
    /**
     * data is the list handed to the adapter and is never reassigned after initView, only cleared
     * and refilled; mdata holds the latest parsed reply until message 8 copies it over.
     */
    private List<Control> data;
    private List<Control> mdata;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private DBManager dbManager;
    private String gwid;
    /**
     * dialog covers list loading; loadingDialog is shared with run and the adapter and is stopped
     * by message 14.
     */
    private LoadingDialog dialog;
    private Timer timer;
    private LoadingDialog loadingDialog;
    private SendDataRunnable run;
    private ConfigData cd;
    private ConfigData configData;
    /**
     * The last number chosen by getCommondno for a scanned device.
     */
    private String Commondno;
    /**
     * isSwitch, controlid, switchStatus and funcationCode are set together by message 9 and used
     * by the next message 3; messages 4, 5 and 14 clear isSwitch so a stale switch is not applied
     * later.
     */
    private boolean isSwitch = false;
    private String controlid;
    private String switchStatus;
    private String funcationCode;
    /**
     * This runs on the Timer's own thread, so initData only starts the request, and the list
     * itself changes later in the handler.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            initData();
        }
    };
    /**
     * The handler is created in a field initializer, so it is bound to the looper of the thread
     * constructing the activity, and every list and dialog update below runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    dialog.stopLoading();
                    Toast.makeText(ControlActivity.this, R.string.RouteProvingActivity_network_error, Toast.LENGTH_LONG).show();
                    break;
                case 7:
                    dialog.stopLoading();
                    break;
                case 8:
                    dialog.stopLoading();
                    // Clearing and adding keeps the list instance the adapter holds; setNum then
                    // fills the alarm counts before the single refresh.
                    data.clear();
                    data.addAll(mdata);
                    setNum();
                    adapter.notifyDataSetChanged();
                    break;
                case 0:
                    adapter.notifyDataSetChanged();
                    break;

                //配置指令
                case 3:
                    // With a switch armed by message 9, only items whose id equals controlid
                    // change, and funcationCode picks the field. "037" sets the device status,
                    // "061" sets alarm linkage, and anything else sets armed linkage. Example: obj
                    // {"003","1","061"} followed by message 3 sets alarm linkage to "1" on item
                    // 003.
                    if (isSwitch) {
                        for (int i = 0; i < data.size(); i++) {
                            if (data.get(i).getDeviceid().equals(controlid)) {
                                if ("037".equals(funcationCode)) {
                                    data.get(i).setDevicestatus(switchStatus);
                                } else if ("061".equals(funcationCode)) {
                                    data.get(i).setAlarmLinkage(switchStatus);
                                } else {
                                    data.get(i).setArmedLinkage(switchStatus);
                                }

                            }
                        }

                        adapter.notifyDataSetChanged();

                        // Only device status changes are written to the local status table.
                        if ("037".equals(funcationCode)) {
                            save(switchStatus, controlid);
                        }

                        isSwitch = false;
                    } else {
                        // Without an armed switch, the list is reloaded after one second instead
                        // of being patched locally.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                initData();
                            }
                        }, 1000);
                    }

                    Toast.makeText(ControlActivity.this, getString(R.string.ConfigActivity_Execute_successfully), Toast.LENGTH_LONG).show();
                    break;

                case 11:
                    Toast.makeText(ControlActivity.this, R.string.ConfigActivity_Execute_failed, Toast.LENGTH_SHORT).show();
                    break;

                case 4:
                    if (isSwitch) {
                        isSwitch = false;
                    }

                    Toast.makeText(ControlActivity.this, getString(R.string.CheckPassWardActivity_password_timeouts), Toast.LENGTH_LONG).show();
                    break;

                case 5:
                    if (isSwitch) {
                        isSwitch = false;
                    }

                    // The toast text comes from msg.obj, which must be a String.
                    String messge = (String) (msg.obj);
                    Toast.makeText(ControlActivity.this, messge, Toast.LENGTH_LONG).show();

                    break;

                case 14:
                    if (isSwitch) {
                        isSwitch = false;
                    }
                    loadingDialog.stopLoading();
                    Toast.makeText(ControlActivity.this, getString(R.string.ConfigActivity_Execute_performing), Toast.LENGTH_LONG).show();
                    break;

                case 9:

                    isSwitch = true;
                    // msg.obj must be a String array of at least three entries, in the order
                    // device id, new status, function code.
                    String[] split = (String[]) msg.obj;
                    switchStatus = split[1];
                    controlid = split[0];
                    funcationCode = split[2];
                    break;


            }
        }
    };

    private static final int REQUEST_CODE_GETUID_BY_SCAN_BARCODE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ((Zksmart)getApplication()).addActivitys(this);
        setContentView(R.layout.activity_control);

        dialog = new LoadingDialog(this);
        loadingDialog = new LoadingDialog(this);
        // The dialog stays up until the first list reply (8), a failed status or reply (7) or a
        // missing network (10).
        dialog.startLoading();
        // run is built with handler and loadingDialog and is handed to each InputDialog opened
        // after a scan.
        run = new SendDataRunnable(this, handler, loadingDialog);

        // gwid is read once here; both the list request and the saved status keys use it.
        gwid = Zksmart.zksmart.getShareVlues("gwid");
        dbManager = new DBManager(this);
        initData();
        initView();
    }

    private void initData() {
        // 判断网络连接
        NetworkCheck networkCheck = new NetworkCheck(this);
        // When the network check fails, no request is sent and message 10 stops the loading dialog
        // with an error toast; the timer tries again ten seconds later until it is cancelled.
        if (networkCheck.checkNet(ControlActivity.this)) {
            ConnetionTools connetionTools = ConnetionTools.instean(ControlActivity.this);
            connetionTools.setListener(ControlActivity.this);
            // The session id, the gateway and function code "036" select the list; response
            // handles the reply only when it arrives with what 14.
            connetionTools.listDeviceBelow(Zksmart.zksmart.getShareVlues("SID"), gwid, "036");
        } else {
            handler.sendEmptyMessage(10);
        }
    }

    private void initView() {
        // The "GWid" preferences supply the gateway and device numbers used for alarm counts in
        // setNum and notifyNum.
        preferences = getSharedPreferences("GWid", MODE_PRIVATE);
        editor = preferences.edit();

        control_list = (ListView) findViewById(R.id.control_list);
        data = new ArrayList<Control>();
        mdata = new ArrayList<Control>();
        // The adapter gets data itself, so changes made to data show up after
        // notifyDataSetChanged.
        adapter = new ControlAdapter(this, data, handler, loadingDialog, gwid);
        control_list.setAdapter(adapter);

        timer = new Timer();
        titlebar = (Titlebar) findViewById(R.id.control_title);
        titlebar.setTitle(getString(R.string.HomesDetailActivity_intelligent_control));
        titlebar.setListener(new ClickListener() {
            @Override
            public void close() {
                if (timer != null) {
                    timer.cancel();
                }

                finish();

            }
        });

        // Only a user flagged as host with "1" sees the add button.
        if (Zksmart.zksmart.getShareVlues("isHost").equals("1")) {
            titlebar.setAddVisibility(View.VISIBLE);
        }
        titlebar.setAddListener(new AddListener() {
            @Override
            public void add() {
                // Adding is refused when the list holds exactly 24 devices.
                if (data.size() == 24) {
                    Toast.makeText(ControlActivity.this, R.string.FamailyDoorActivity_full, Toast.LENGTH_LONG).show();

                } else {
                    CheckCamera checkCamera = new CheckCamera();
                    // Without a usable camera only a toast is shown.
                    if (checkCamera.isCameraCanUse()) {
                        QrConfig qrConfig = new QrConfig.Builder()
                                .setCornerColor(ContextCompat.getColor(ControlActivity.this, R.color.orangebg))
                                .setLineColor(ContextCompat.getColor(ControlActivity.this, R.color.orangebg))
                                .setDesText(getString(R.string.activity_qr_scan))
                                .create();
                        QrManager.getInstance().init(qrConfig).startScan(ControlActivity.this, new QrManager.OnScanResultCallback() {
                            @Override
                            public void onScanSuccess(final ScanResult result) {
                                // The scan callback moves to the UI thread before building the
                                // dialog.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String resul = result.getContent().trim();
                                        // A scan longer than 20 characters is filtered down to its
                                        // upper-case letters and digits, one character at a time;
                                        // a scan of 20 characters or fewer is used as it is.
                                        if(resul.length()>20){
                                            String s="";
                                            for(int i=0;i<resul.length();i++){
                                                String s1=resul.substring(i,i+1);
                                                String pattern="[A-Z0-9]{1}";
                                                if(s1.matches(pattern)){
                                                    s+=resul.substring(i,i+1);
                                                }
                                            }
                                            resul=s;
                                        }
                                        try {
                                            final InputDialog dialog = new
                                                    InputDialog(ControlActivity.this);
                                            // The characters after the first 20 form the device
                                            // type code read by getConfigData, and the whole
                                            // filtered string is then set as the command data. A
                                            // scan shorter than 20 characters makes substring
                                            // throw, and the catch below leaves no dialog opened.
                                            cd = getConfigData(resul.substring(20));
                                            cd.getCmddata().setData(resul);
                                            cd.getCmddata().setBool("1");
                                            dialog.init(cd, run);
                                            // getCommondno is called again for the hint; nothing
                                            // changes data between the two calls on this thread,
                                            // so it gives the same number as getConfigData.
                                            dialog.setHint(getCommondno());
                                            dialog.setInputType(InputType.TYPE_CLASS_TEXT);
                                            dialog.open();
                                        } catch (Exception e) {

                                        }

                                    }
                                });

                            }


                            @Override
                            public void noQrCode(String s) {

                            }
                        });
                    } else {
                        Toast.makeText(ControlActivity.this, getString(R.string.NoticeActivity_camera_no_permission), Toast.LENGTH_LONG).show();
                    }


                }

            }
        });
        // The first run is immediate, then one every 10 seconds. The timer is cancelled in close(),
        // onBackPressed() and onDestroy().
        timer.schedule(timerTask, Calendar.getInstance().getTime(), 10 * 1000);//每十秒一次
    }

    /**
     * 获取设备配置数据
     *
     * @return ConfigData
     */

    private ConfigData getConfigData(String str) {
        // Builds the command for a newly scanned device: a title and command number from
        // getCommondno, type "8", function code "036", and a name made of a device-type string
        // plus that number. Codes "0F" and "12" both use the socket string, "11" the temperature
        // switch string, "13" the two-way relay string, and any other code the curtain string.
        ConfigData configData = new ConfigData();
        // Also stores the number in the Commondno field.
        Commondno = getCommondno();
        configData.setCmdtitle(Commondno);
        configData.setType("8");
        CmdData cmdData = new CmdData();
        cmdData.setCommondno(Commondno);
        cmdData.setFuncationCode("036");
        String str0 = str;
        switch (str0) {
            case "0F":// 插座
                String name1;
                name1 = getString(R.string.ControlActivity_intelligent_socket) + Commondno;
                cmdData.setName(name1);
                cmdData.setTitle(name1);
                break;
            case "11"://温控开关
                String name4;
                name4 = getString(R.string.ControlActivity_temperature_switch) + Commondno;
                cmdData.setName(name4);
                cmdData.setTitle(name4);
                break;
            case "12":// 插座
                String name5;
                name5 = getString(R.string.ControlActivity_intelligent_socket) + Commondno;
                cmdData.setName(name5);
                cmdData.setTitle(name5);
                break;
            case "13":// 两路继电器
                String name6;
                name6 = getString(R.string.ControlActivity_two_way_relay) + Commondno;
                cmdData.setName(name6);
                cmdData.setTitle(name6);
                break;
            default:
                String name7;
                name7 = getString(R.string.ControlActivity_curtain) + Commondno;
                cmdData.setName(name7);
                cmdData.setTitle(name7);
                break;
        }
        configData.setCmddata(cmdData);
        return configData;
    }

    /**
     * Picks the lowest free device number from the ids in data, which must all parse as integers.
     * Example: ids "001","002","004" sort to [1,2,4]; the gap after 2 gives "003". Ids "001" to
     * "003" have no gap, so the result is "004". Ids "002","003", or an empty list, give "001".
     * Duplicate ids leave a difference of 0 and are skipped.
     */
    private String getCommondno() {
        String commondno = null;
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            list.add(Integer.valueOf(data.get(i).getDeviceid()));
        }
        Collections.sort(list);
        for (int i = 0; i < list.size() - 1; i++) {
            int n = list.get(i + 1) - list.get(i);
            if (n >= 2) {
                commondno = padLeft(String.valueOf(list.get(i) + 1));
                break;
            }
        }
        // An empty list, or one whose smallest id is not 1, means 1 is free.
        if (list.size() != 0 && list.get(0) == 1) {
            if (commondno != null) {
                return commondno;
            } else {
                String maxstr = String.valueOf((list.get(list.size() - 1) + 1));
                return padLeft(maxstr);
            }
        }
        return padLeft("1");
    }

    // 字符串左边补0，补成三位数
    private String padLeft(String str) {
        // Example: "7" becomes "007", and "12" becomes "012".
        if (str.length() == 2)
            return "0" + str;
        else
            return "00" + str;
    }


    /**
     * Records a switch status change locally under the key "switch" plus gwid plus the device id,
     * with the status and the current time formatted in the default time zone.
     */
    public void save(String s, String controlid) {
        String date;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date1 = new Date();
        date = simpleDateFormat.format(date1);

        GWStatus gwStatus = new GWStatus();
        gwStatus.setGwid("switch" + gwid + controlid);
        gwStatus.setStatus(s);
        gwStatus.setTime(date);
        dbManager.insertGWStatus(gwStatus);


    }

    /**
     * http回调解析
     *
     * @param statusCode
     * @param result
     * @param what
     */
    @Override
    public void response(int statusCode, String result, int what) {
        // Any status other than 200 only stops the loading dialog and leaves the current list
        // shown.
        if (statusCode != 200) {
            handler.sendEmptyMessage(7);
            return;
        }
        switch (what) {

            // 查询绑定列表
            case 14:
                try {
                    Type type = new TypeToken<ControlList>() {
                    }.getType();
                    Gson gson = new Gson();
                    ControlList cl = gson.fromJson(result, type);
                    // A result of 1 refills mdata and posts 8. Any other result, or a parse or
                    // null error caught below, posts 7 and keeps the old list.
                    if (cl.getResult() == 1) {
                        List<Control> l;
                        mdata.clear();
                        l = cl.getData();
                        for (Control bk : l) {
                            mdata.add(bk);
                        }
                        handler.sendEmptyMessage(8);
                    } else {
                        handler.sendEmptyMessage(7);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(7);
                }
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // Cancelling stops further refreshes; a cancelled Timer cannot be rescheduled, and this
        // activity creates its timer only once, in initView.
        if (timer != null) {
            timer.cancel();
        }
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        // Alarm counts are recomputed each time the screen comes back.
        notifyNum();
        super.onRestart();
    }

    @Override
    protected void onResume() {
        // Registers this activity with PushThread as its NumChangeListener.
        PushThread.setListenerFamilyDoor(this);
        notifyNum();
        super.onResume();
    }

    @Override
    public void notifyNum() {
        String[] condition;
        condition = new String[3];
        // Counts come from dbManager.getWarningsByArgs with the gateway, the device number (both
        // "0" when unset) and each device id. The same array is reused, with only the id changing
        // per item.
        condition[0] = preferences.getString("gwid", "0");
        condition[1] = preferences.getString("deviceno", "0");
        for (int i = 0; i < data.size(); i++) {
            condition[2] = data.get(i).getDeviceid();
            data.get(i).setDevicealarmnum(dbManager.getWarningsByArgs(condition).size() + "");
        }

        // Message 0 refreshes the adapter on the handler's thread.
        handler.sendEmptyMessage(0);
    }

    /**
     * Does the same counting as notifyNum but posts no refresh, because its caller, message 8,
     * refreshes right after.
     */
    private void setNum() {
        String[] condition;
        condition = new String[3];
        condition[0] = preferences.getString("gwid", "0");
        condition[1] = preferences.getString("deviceno", "0");
        for (int i = 0; i < data.size(); i++) {
            condition[2] = data.get(i).getDeviceid();
            data.get(i).setDevicealarmnum(dbManager.getWarningsByArgs(condition).size() + "");
        }
    }
}

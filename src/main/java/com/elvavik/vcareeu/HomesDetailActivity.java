/*
 * Shows one alarm gateway's detail screen: its live status icons, a grid of the device types bound
 * to it, and the alarm count badges. A Timer polls the server every 10 seconds for the gateway
 * status and the device-type list, and every 3 seconds refreshes the badges. Network replies
 * arrive in response(), which stores the result in fields and posts numbered messages to handler;
 * handler then rebuilds the grid list and repaints the views. Button and tile clicks open further
 * screens or send commands, and a "refresh" broadcast or PushThread callbacks trigger extra status
 * fetches and badge recounts.
 */
package com.elvavik.vcareeu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raltara.camera.sdk.P2PListener;
import com.raltara.camera.sdk.SettingListener;
import com.raltara.camera.util.CommonUtil;
import com.p2p.core.P2PHandler;
import com.elvavik.icare.R;
import com.elvavik.vcareeu.adapter.HomeDeviceAdapter;
import com.elvavik.vcareeu.db.DBManager;
import com.elvavik.vcareeu.entity.CmdData;
import com.elvavik.vcareeu.entity.ConfigData;
import com.elvavik.vcareeu.entity.DeviceTypeList;
import com.elvavik.vcareeu.entity.GWStatus;
import com.elvavik.vcareeu.entity.SingleGwStatus;
import com.elvavik.vcareeu.http.ConnetionTools;
import com.elvavik.vcareeu.http.HttpResponseListener;
import com.elvavik.vcareeu.rev.DeviceTypeRev;
import com.elvavik.vcareeu.rev.SingleGwstatusRev;
import com.elvavik.vcareeu.service.NumChangeListener;
import com.elvavik.vcareeu.service.PushThread;
import com.elvavik.vcareeu.utils.HumidityAnalyze;
import com.elvavik.vcareeu.utils.MACTools;
import com.elvavik.vcareeu.utils.NetworkCheck;
import com.elvavik.vcareeu.utils.RemainTools;
import com.elvavik.vcareeu.utils.SendDataRunnable;
import com.elvavik.vcareeu.utils.StringTool;
import com.elvavik.vcareeu.view.ClickListener;
import com.elvavik.vcareeu.view.DrawCircle;
import com.elvavik.vcareeu.view.InputDialog;
import com.elvavik.vcareeu.view.LoadingDialog;
import com.elvavik.vcareeu.view.SettingsListener;
import com.elvavik.vcareeu.view.TitlebarSet;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click listener, HTTP reply listener for ConnetionTools, and NumChangeListener
 * registered with PushThread so pushed alarms can recount the badges.
 */
public class HomesDetailActivity extends Activity implements View.OnClickListener, HttpResponseListener, NumChangeListener {
    private LinearLayout fang_status,recharge;
    private TitlebarSet titlebar;
    private DrawCircle num_msg;
    private GridView devices;
    /**
     * Registered in onCreate for the "refresh" action and unregistered in onDestroy; the two calls
     * must stay paired or the receiver leaks.
     */
    private ReceiveBroadCast receiveBroadCast;
    private TextView temp, humidity, cell, effectiveday;
    private ImageView wifi, gsm, mAlarm, energy, man, power, status,spray;
    private DeviceTypeList deviceTypeList;
    private List<DeviceTypeList> dtl, data;
    private LoadingDialog dialog;
    private DBManager dbManager;
    /**
     * Latest gateway status from a successful type 7 reply; it stays null until then, which is why
     * every caller that reads the hardware string checks it first.
     */
    private SingleGwStatus sgs;
    /**
     * Static, so it holds the last gateway id set by any instance and keeps that value when a
     * later launch carries no "gwid" extra.
     */
    public static String gwid;
    private HomeDeviceAdapter adapter;
    private ConnetionTools con;
    private String name, effective;
    private String deviceno;
    private String phoneMac;
    /**
     * Copied from the status reply's ejector field and used as the spray state whenever no recent
     * pushed spray status is stored.
     */
    private String spray_state;
    /**
     * The "GWid" preferences file; notifyNum and setNum read its "gwid" key (default "0") for
     * badge lookups, not the gwid field.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private Button home_menber, msg_search, clearn_waring, yaoyiyao, more, about;
    private Timer timer;
    /**
     * Runs on the Timer's background thread every 10 seconds, starting at once: it requests the
     * gateway status (type 7) and then the device-type list (type 6); both replies come back
     * through response().
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            initData1();
            initData(gwid);
        }
    };
    /**
     * Reports the progress of a SendDataRunnable command: 1 shows the loading dialog, 2 dismisses
     * it, 3 toasts success, 4 stops loading and toasts a timeout, 5 dismisses the dialog and
     * toasts failure, 14 stops loading and toasts that the command is in progress; other codes are
     * ignored.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // 搜索开始
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    break;
                case 2: // 搜索结束
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.dismiss();
                    break;
                case 4: // 超时
                    dialog.stopLoading();
                    Toast.makeText(HomesDetailActivity.this, getString(R.string.CheckPassWardActivity_password_timeouts), Toast.LENGTH_LONG).show();
                    break;
                case 3:
                    Toast.makeText(HomesDetailActivity.this, getString(R.string.ConfigActivity_Execute_successfully), Toast.LENGTH_LONG).show();
                    break;
                case 5:
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.dismiss();
                    Toast.makeText(HomesDetailActivity.this, getString(R.string.ConfigActivity_Execute_failed), Toast.LENGTH_LONG).show();
                    break;
                case 14:
                    dialog.stopLoading();
                    Toast.makeText(HomesDetailActivity.this, getString(R.string.ConfigActivity_Execute_performing), Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };
    /**
     * Runs on the Timer thread, so it only posts message 0 and leaves the badge and view work to
     * handler on the main thread.
     */
    TimerTask task_num = new TimerTask() {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    };
    /**
     * Created on the main thread, so all view changes requested from Timer tasks or network
     * replies happen here. Codes: 0 recounts the badge and refreshes the grid, 1 toasts an error
     * text, 2 repaints status icons, 3 refreshes the grid, 4 rebuilds the grid list, 5 warns about
     * an older gateway.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: //请求失败提示
                    dialog.stopLoading();
                    RemainTools.showToast(HomesDetailActivity.this, msg.obj.toString(), 0);
                    break;
                // Also the catch-all after every reply, so the loading dialog shown at startup is
                // stopped here even when a request fails.
                case 0:
                    // Users whose isHost preference is "2" never see the warning badge; every
                    // other value updates it.
                    if(!"2".equals(Zksmart.zksmart.getShareVlues("isHost"))) {
                        // The badge shows the gateway's stored warning count, capped in display: 0
                        // hides it, 37 shows "37", and 100 or more shows "···".
                        if (dbManager.getWarnings(gwid).size() == 0) {
                            num_msg.setVisibility(View.INVISIBLE);
                        } else if (dbManager.getWarnings(gwid).size() >= 100) {
                            num_msg.setVisibility(View.VISIBLE);
                            num_msg.setNumber("···");
                        } else {
                            num_msg.setVisibility(View.VISIBLE);
                            num_msg.setNumber(String.valueOf(dbManager.getWarnings(gwid).size()));
                        }
                    }
                    adapter.notifyDataSetChanged();
                    dialog.stopLoading();
                    break;
                case 2: //获取单个网关的详细状态
                    initStatus(sgs);
                    break;
                case 3:
                    adapter.notifyDataSetChanged();
                    break;
                // Swaps the fetched list into dtl, the list the adapter shows, only here on the
                // main thread, then inserts the local tiles and fills each tile's alarm count;
                // message 0, sent right after, redraws the grid.
                case 4:
                    dtl.clear();
                    dtl.addAll(data);
                    addLocal();
                    setNum();
                    break;
                case 5: //老版本网关
                    Toast.makeText(HomesDetailActivity.this, R.string.HomesDetailActivity_old_gw, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    /**
     * Asks the server for this gateway's status only when the network check passes; the listener
     * is set again first so the type 7 reply reaches this activity even if another screen replaced
     * it on the shared ConnetionTools.
     */
    private void initData1() {
        NetworkCheck check = new NetworkCheck(HomesDetailActivity.this);
        if (check.checkNet(HomesDetailActivity.this)) {
            con.setListener(this);
            con.getSingleDeviceStatue(Zksmart.zksmart.getShareVlues("SID"), gwid);
        }
    }

    /**
     * Shows the loading dialog before anything is fetched; the first message 0 or message 1 from
     * handler stops it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ((Zksmart) getApplication()).addActivitys(this);
        setContentView(R.layout.activity_homes_detail);
        dialog = new LoadingDialog(this);
        dialog.startLoading();
        // The extras are read only when a "gwid" extra exists; otherwise name and effective stay
        // null and gwid keeps its previous static value.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getString("gwid") != null) {
            gwid = getIntent().getExtras().getString("gwid");
            name = getIntent().getExtras().getString("name");
            effective = getIntent().getExtras().getString("effective");
        }
        phoneMac = MACTools.getMacAddress(this);
        Log.d("szh", phoneMac);
        initView();
        // Any broadcast with action "refresh" reaches ReceiveBroadCast, which refetches only if
        // the boolean extra "refresh" is true.
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh");
        this.registerReceiver(receiveBroadCast, filter);
    }

    private ConfigData cd_spray;
    private GWStatus gwStatus_spray;
    private SendDataRunnable run;
    /**
     * Builds everything the screen needs in one pass. The ConnetionTools listener, DBManager,
     * lists and adapter must exist before the timers start at the end, because the first task run
     * calls into them right away.
     */
    private void initView() {
        cd_spray = new ConfigData();
        cd_spray.setCmddata(new CmdData());
        // The spray command sent from the spray button; only the function code is fixed here, and
        // InputDialog fills in the rest of the command.
        cd_spray.getCmddata().setFuncationCode("010");
        con = ConnetionTools.instean(this);
        con.setListener(this);
        timer = new Timer();
        preferences = getSharedPreferences("GWid", MODE_PRIVATE);
        editor = preferences.edit();
        dbManager = new DBManager(this);
        devices = (GridView) findViewById(R.id.homes_dev);
        devices.setVerticalScrollBarEnabled(false);
        dtl = new ArrayList<>();
        data = new ArrayList<>();
        adapter = new HomeDeviceAdapter(this, dtl);
        devices.setAdapter(adapter);
        // Routes a tile tap by its device code. Codes "036" and "080" are blocked for isHost "2"
        // and need a gateway firmware check, "056" opens the camera module, and every other code
        // opens FamailyDoorActivity for that type.
        devices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                deviceTypeList = (DeviceTypeList) parent.getAdapter().getItem(position);
                deviceno = deviceTypeList.getDeviceno();
                // Posted before branching, so the badge and grid refresh even when the tap ends in
                // a permission or version toast.
                handler.sendEmptyMessage(0);
                // The control screen opens only when getIsNew() returns 8; 0 (old or unknown
                // firmware) or any other digit shows the old-gateway toast through message 5.
                if (deviceno.equals("036")) {
                    if("2".equals(Zksmart.zksmart.getShareVlues("isHost"))){
                        RemainTools.showToast(HomesDetailActivity.this, getString(R.string.Permission_denied), 0);
                        return;
                    }
                    if (getIsNew()==8) {
                        editor.putString("deviceno", deviceTypeList.getDeviceno());
                        editor.commit();
                        intent = new Intent(HomesDetailActivity.this, ControlActivity.class);
                        startActivity(intent);
                    } else {
                        handler.sendEmptyMessage(5);
                    }
                } else if(deviceno.equals("080")){
                    if("2".equals(Zksmart.zksmart.getShareVlues("isHost"))){
                        RemainTools.showToast(HomesDetailActivity.this, getString(R.string.Permission_denied), 0);
                        return;
                    }
                    // The timed reminder screen accepts a result of 4 or 8 from getIsNew(), so it
                    // works on one more gateway variant than the control screen.
                    if (getIsNew()==4||getIsNew()==8) {
                        intent = new Intent(HomesDetailActivity.this, TimedReminderActivity.class);
                        startActivity(intent);
                    }else {
                        handler.sendEmptyMessage(5);
                    }
                } else if(deviceno.equals("056")) {
                    // Without a stored "isLogin" true in the "Account" preferences the camera
                    // login screen opens; otherwise the P2P layer is started before its main
                    // screen.
                    SharedPreferences preferences = getSharedPreferences("Account", MODE_PRIVATE);
                    if (preferences == null || !preferences.getBoolean("isLogin", false)) {
                        intent = new Intent(HomesDetailActivity.this, com.raltara.camera.activity.LoginActivity.class);
                    } else {
                        P2PHandler.getInstance().p2pInit(HomesDetailActivity.this, new P2PListener(), new SettingListener());
                        CommonUtil.setDeviceP2pVersion();
                        intent = new Intent(HomesDetailActivity.this, com.raltara.camera.activity.MainActivity.class);
                    }
                    startActivity(intent);
                }else {
                    // The device code is saved in "GWid" preferences and also passed as both
                    // "type" and "deviceno", together with the gateway id, title and tile
                    // position.
                    intent = new Intent(HomesDetailActivity.this, FamailyDoorActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", deviceTypeList.getDeviceno());
                    bundle.putString("gwid", gwid);
                    editor.putString("deviceno", deviceTypeList.getDeviceno());
                    editor.commit();
                    bundle.putString("deviceno", deviceTypeList.getDeviceno());
                    bundle.putString("name", name);
                    bundle.putInt("id", position);
                    // Types "03" and "06" also need the gateway hardware string; if no status has
                    // arrived yet the tap only shows a toast and opens nothing.
                    if(deviceno.equals("03") || deviceno.equals("06")) {
                        if(sgs==null || sgs.getHardware()==null){
                            RemainTools.showToast(HomesDetailActivity.this, getString(R.string.get_gateway_version_fail), 0);
                            return;
                        }
                        bundle.putString("gwVersion", sgs.getHardware());
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        titlebar = (TitlebarSet) findViewById(R.id.home_device_title);
        titlebar.setTitle(name);
        titlebar.setListener(new ClickListener() {
            @Override
            public void close() {
                finish();
            }
        });
        // The settings screen depends on the hardware string, so it cannot open until a status
        // reply has filled sgs.
        titlebar.setSettingsListener(new SettingsListener() {
            @Override
            public void settings() {
                if (sgs == null||sgs.getHardware()==null) {
                    RemainTools.showToast(HomesDetailActivity.this, getString(R.string.get_gateway_version_fail), 0);
                    return;
                }
                StringTool.insteans().goToSettingsByGwVersion(HomesDetailActivity.this, sgs.getHardware());
            }
        });
        fang_status = (LinearLayout) findViewById(R.id.status);
        recharge = (LinearLayout) findViewById(R.id.recharge);
        spray = (ImageView) findViewById(R.id.spray_btn);
        fang_status.setOnClickListener(this);
        recharge.setOnClickListener(this);
        spray.setOnClickListener(this);
        home_menber = (Button) findViewById(R.id.home_menber);
        msg_search = (Button) findViewById(R.id.msg_search);
        num_msg = (DrawCircle) findViewById(R.id.num_msg);
        clearn_waring = (Button) findViewById(R.id.clearn_waring);
        yaoyiyao = (Button) findViewById(R.id.yaoyiyao);
        more = (Button) findViewById(R.id.more);
        more.setVisibility(View.GONE);
        about = (Button) findViewById(R.id.about);
        home_menber.setOnClickListener(this);
        msg_search.setOnClickListener(this);
        clearn_waring.setOnClickListener(this);
        yaoyiyao.setOnClickListener(this);
        about.setOnClickListener(this);
        wifi = (ImageView) findViewById(R.id.status_wifi);
        mAlarm = (ImageView) findViewById(R.id.alarm_img);
        gsm = (ImageView) findViewById(R.id.status_gsm);
        energy = (ImageView) findViewById(R.id.status_energy);
        man = (ImageView) findViewById(R.id.ishaveman);
        power = (ImageView) findViewById(R.id.power);
        cell = (TextView) findViewById(R.id.status_cell);
        temp = (TextView) findViewById(R.id.status_temp);
        humidity = (TextView) findViewById(R.id.humidity);
        status = (ImageView) findViewById(R.id.status_img);
        effectiveday = (TextView) findViewById(R.id.effectiveday);
        // First runs happen at once, then every 10 seconds for status and device list and every 3
        // seconds for badges; both tasks are cancelled in onDestroy.
        timer.schedule(task, Calendar.getInstance().getTime(), 10 * 1000);
        // Users with isHost "2" get no badge timer, matching the check inside message 0.
        if(!"2".equals(Zksmart.zksmart.getShareVlues("isHost"))) {
            timer.schedule(task_num, Calendar.getInstance().getTime(), 3 * 1000);
        }
    }

    /**
     * Reads a 20-character hardware string: characters 14–15 are a major number, 16–17 a minor
     * number, and character 13 a single digit returned when the firmware is at least 16 with minor
     * 11. Any other length, or a null sgs or hardware string, gives 0.
     */
    private int getIsNew() {
        if(sgs!=null && sgs.getHardware()!=null) {
            if (sgs.getHardware().length() == 20) {
                char[] ch = sgs.getHardware().toCharArray();
                // For example, if characters 13 to 17 are 8, 1, 6, 1, 2, version is 16 and
                // version2 is 12, which is 11 or more, so 8 is returned; with 4, 1, 5, 9, 9,
                // version is 15 and the result is 0.
                int version = Integer.valueOf(String.valueOf(ch[14])+String.valueOf(ch[15]));
                int version2 = Integer.valueOf(String.valueOf(ch[16])+String.valueOf(ch[17]));
                int isGsm = Integer.valueOf(String.valueOf(ch[13]));
                if (version > 16) {
                    return isGsm;
                }else if(version == 16){
                    if (version2 >= 11) {
                        return isGsm;
                    }else{
                        return 0;
                    }
                }else{
                    return 0;
                }
            } else {
                return 0;
            }
        } else
            return 0;
    }

    /**
     * Returns how many whole seconds have passed since time1, given as "yyyy-MM-dd HH:mm:ss". If
     * time1 was 15 seconds ago it returns 15; if parsing fails it returns 0, which the callers'
     * "<= 20" checks accept as recent.
     */
    private long gettime(String time1) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time2 = simpleDateFormat.format(new Date());
        long time = 0;
        try {
            // The current time goes through the same format first, so both values are cut to whole
            // seconds before subtracting.
            time = (simpleDateFormat.parse(time2).getTime() - simpleDateFormat.parse(time1).getTime()) / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Repaints the status area from the server's reply. For spray, arming and alarm output, a
     * status pushed to the local database within the last 20 seconds wins over the server field;
     * otherwise the server field decides.
     */
    private void initStatus(SingleGwStatus sgs) {
        // Only "0" to "4" and "100" change the wifi icon; any other value, null included, leaves
        // the icon as it was. The GSM icon below works the same way for "0" to "5".
        String wifis = sgs.getWifi();
        GWStatus gwStatus = dbManager.getGWStatus(gwid); //主动上报状态
        // Pushed statuses share one table and are told apart by key: the plain gateway id for
        // arming state, with "alarm" or "spray" in front for the alarm output and the spray head.
        GWStatus gwStatus1 = dbManager.getGWStatus("alarm" + gwid); //网关报警状态
        gwStatus_spray = dbManager.getGWStatus("spray" + gwid);
        // Only users whose isHost preference is "1" see the spray button; for all others it is
        // hidden but keeps its space.
        if("1".equals(Zksmart.zksmart.getShareVlues("isHost"))) {
            spray.setVisibility(View.VISIBLE);
            // A stored spray status 20 seconds old or less decides the icon; an older or missing
            // one falls back to spray_state, where only "1" shows the head as open.
            if(gwStatus_spray!=null && gwStatus_spray.getTime()!=null && gettime(gwStatus_spray.getTime())<=20) {
                if (gwStatus_spray.getStatus().equals("spray_open")) {
                    spray.setImageResource(R.drawable.img_spray_open);
                } else if (gwStatus_spray.getStatus().equals("spray_close")) {
                    spray.setImageResource(R.drawable.img_spray_close);
                }
            }else if("1".equals(spray_state)){
                spray.setImageResource(R.drawable.img_spray_open);
            }else{
                spray.setImageResource(R.drawable.img_spray_close);
            }
        }else{
            spray.setVisibility(View.INVISIBLE);
        }
        //wifi 状态
        if ("0".equals(wifis)) {
            wifi.setImageResource(R.drawable.wifi0);
        } else if ("1".equals(wifis)) {
            wifi.setImageResource(R.drawable.wifi_1);
        } else if ("2".equals(wifis)) {
            wifi.setImageResource(R.drawable.wifi_2);
        } else if ("3".equals(wifis)) {
            wifi.setImageResource(R.drawable.wifi_3);
        } else if ("4".equals(wifis)) {
            wifi.setImageResource(R.drawable.wifi4);
        } else if ("100".equals(wifis)) {
            wifi.setImageResource(R.drawable.lan);
        }
        String gsms = sgs.getGSM();
        if ("0".equals(gsms)) {
            gsm.setImageResource(R.drawable.gsm_0);
        } else if ("1".equals(gsms)) {
            gsm.setImageResource(R.drawable.gsm_1);
        } else if ("2".equals(gsms)) {
            gsm.setImageResource(R.drawable.gsm_2);
        } else if ("3".equals(gsms)) {
            gsm.setImageResource(R.drawable.gsm_3);
        } else if ("4".equals(gsms)) {
            gsm.setImageResource(R.drawable.gsm_4);
        } else if ("5".equals(gsms)) {
            gsm.setImageResource(R.drawable.gsm_5);
        }
        //供电状态
        String sourc = sgs.getSource(); //0为电池供电,1为电网供电
        if ("0".equals(sourc)) {
            energy.setImageResource(R.drawable.energy_close);
        } else if ("1".equals(sourc)) {
            energy.setImageResource(R.drawable.energy);
        }
        //电量状态
        // 隐藏旧版本电量图标
        cell.setVisibility(View.GONE);
        // A missing or non-numeric power value stays 0 and shows the empty battery icon.
        int level = 0 ;
        if(sgs.getPower() != null)
        {
            try
            {
                level = Integer.valueOf(sgs.getPower());
            }
            catch (Exception e){}
        }
        // Steps of 25: for example, 60 falls in 50–74 and shows cell_3. A value above 100 or below
        // 0 matches no branch and leaves the icon unchanged.
        if(level == 0)
        {
            power.setImageResource(R.drawable.cell_close);
        }
        else if(level > 0 && level < 25)
        {
            power.setImageResource(R.drawable.cell_1);
        }
        else if(level < 50 && level >= 25)
        {
            power.setImageResource(R.drawable.cell_2);
        }
        else if(level < 75 && level >=50)
        {
            power.setImageResource(R.drawable.cell_3);
        }
        else if(level <= 100 && level >= 75)
        {
            power.setImageResource(R.drawable.cell);
        }
        // The values "254.0°" and "°" blank the temperature field, as does null; any other value
        // is shown with "C" added.
        if(sgs.getTemp()!=null && !sgs.getTemp().equals("254.0°") && !sgs.getTemp().equals("°"))
            temp.setText(sgs.getTemp() + "C");
        else
            temp.setText("");
        // The value "254.0" blanks the humidity field; any other value is shown as the text
        // HumidityAnalyze returns for it.
        if(sgs.getHumidity()!=null && !sgs.getHumidity().equals("254.0"))
            humidity.setText(new HumidityAnalyze(this).getHumidity(sgs.getHumidity()));
        else
            humidity.setText("");
        // A pushed arming status no more than 20 seconds old sets the shield icon from "open",
        // "close" or "open_athome". Otherwise the server's distributed state "0", "1" or "2" picks
        // it, and states "0" and "2" also reset the person icon.
        if (gwStatus != null && gwStatus.getTime() != null && gettime(gwStatus.getTime()) <= 20) {
            if (gwStatus.getStatus().equals("open")) {
                status.setImageResource(R.drawable.afs_a);
            } else if (gwStatus.getStatus().equals("close")) {
                status.setImageResource(R.drawable.afs);
            } else if (gwStatus.getStatus().equals("open_athome")) {
                status.setImageResource(R.drawable.afs_b);
            }
        }
        //防撬状态
        else if("0".equals(sgs.getDistributedstate())){
            status.setImageResource(R.drawable.afs);
            man.setImageResource(R.drawable.user_set);
        }else if("1".equals(sgs.getDistributedstate())){
            status.setImageResource(R.drawable.afs_a);
        }else if("2".equals(sgs.getDistributedstate())){
            status.setImageResource(R.drawable.afs_b);
            man.setImageResource(R.drawable.user_set);
        }
        //是否布撤防状态
        if ("1".equals(sgs.getIshaveman())) {
            // Runs after the arming branch, so an ishaveman value of "1" or "0" replaces any
            // person icon that branch set.
            man.setImageResource(R.drawable.user_org);
        } else if ("0".equals(sgs.getIshaveman())) {
            man.setImageResource(R.drawable.user_set);
        }
        //报警输出状态
        if (gwStatus1 != null && gwStatus1.getTime() != null && gettime(gwStatus1.getTime()) <= 20) {
            if (gwStatus1.getStatus().equals("alarm_open")) {
                mAlarm.setImageResource(R.drawable.waring_red);
            } else if (gwStatus1.getStatus().equals("alarm_close")) {
                mAlarm.setImageResource(R.drawable.waring_yel);
            }
        }
        else if("1".equals(sgs.getSignalsound())){
            mAlarm.setImageResource(R.drawable.waring_red);
        }else if("0".equals(sgs.getSignalsound())){
            mAlarm.setImageResource(R.drawable.waring_yel);
        }
        // A null validity string, as when the launch had no "effective" extra, shows the
        // permanent-validity text.
        if (effective != null)
            effectiveday.setText(effective);
        else
            effectiveday.setText(getString(R.string.HomesDetailActivity_permanent));
    }

    /**
     * Requests the device types bound to the gateway; the reply arrives in response() as type 6.
     */
    private void initData(String gwid) {
        con.listDeviceType(Zksmart.zksmart.getShareVlues("SID"), gwid);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.homes_detail, menu);
        return true;
    }

    /**
     * Most buttons that change alarm records or members are refused for users whose isHost
     * preference is "2"; the SOS and about buttons are not.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // The status area only closes this screen.
            case R.id.status:
                this.finish();
                break;
            case R.id.home_menber:
                if("2".equals(Zksmart.zksmart.getShareVlues("isHost"))){
                    RemainTools.showToast(HomesDetailActivity.this, getString(R.string.Permission_denied), 0);
                    return;
                }
                intent = new Intent(this, FamailyMemberActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("gwid", gwid);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.msg_search:
                if("2".equals(Zksmart.zksmart.getShareVlues("isHost"))){
                    RemainTools.showToast(HomesDetailActivity.this, getString(R.string.Permission_denied), 0);
                    return;
                }
                // Opening the records hides the badge, empties the whole "warning_list" table and
                // the gateway's warnings, and zeroes each tile's count before the records screen
                // starts.
                num_msg.setVisibility(View.INVISIBLE);
                num_msg.setNumber("0");
                dbManager.clearTable("warning_list");
                dbManager.deleteWaring(gwid);
                for (DeviceTypeList deviceTypeList : dtl) {
                    deviceTypeList.setDevicealarmnum("0");
                }
                handler.sendEmptyMessage(0);
                intent = new Intent(this, WaringRecordActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("gwid", gwid);
                intent.putExtras(bundle1);
                startActivity(intent);
                break;
            case R.id.clearn_waring:
                // After confirmation only this gateway's warnings are deleted and every tile count
                // is set to "0"; message 0 then redraws the badge and grid.
                new MaterialDialog.Builder(this).content(R.string.HomesDetailActivity_clear_alarm)
                        .positiveText(R.string.HomesDetailActivity_ok).negativeText(R.string.HomesDetailActivity_cancel).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dbManager.deleteWaring(gwid);
                        for (DeviceTypeList deviceTypeList : dtl) {
                            deviceTypeList.setDevicealarmnum("0");
                        }
                        handler.sendEmptyMessage(0);
                        Toast.makeText(HomesDetailActivity.this, getString(R.string.HomesDetailActivity_clear_success), Toast.LENGTH_SHORT).show();
                    }
                }).show();
                break;
            case R.id.yaoyiyao:
                intent = new Intent(this, SosActivity.class);
                intent.putExtra("gwid", gwid);
                startActivity(intent);
                break;
            case R.id.about:
                // Unlike the settings button, this check covers only sgs, so a status with a null
                // hardware string still opens the about screen.
                if (sgs == null) {
                    RemainTools.showToast(HomesDetailActivity.this, getString(R.string.get_gateway_version_fail), 0);
                    break;
                }
                intent = new Intent(this, AboutGwActivity.class);
                intent.putExtra("hardware",sgs.getHardware());
                startActivity(intent);
                break;
            // A recent pushed "spray_open" opens a number-input dialog that sends the spray
            // command through SendDataRunnable, which reports to mhandler; "spray_close" only
            // shows an information dialog. Without a recent push, spray_state chooses the same two
            // paths.
            case R.id.spray_btn: //喷头状态
                if(gwStatus_spray!=null && gwStatus_spray.getTime()!=null && gettime(gwStatus_spray.getTime())<=20) {
                    if (gwStatus_spray.getStatus().equals("spray_open")) {
                        InputDialog sprayDialog = new InputDialog(this);
                        run = new SendDataRunnable(this, mhandler, dialog);
                        sprayDialog.init(cd_spray, run);
                        sprayDialog.setInputType(InputType.TYPE_CLASS_NUMBER);
                        sprayDialog.setHint(getString(R.string.HomesDetailActivity_user_number));
                        sprayDialog.open();
                    } else if (gwStatus_spray.getStatus().equals("spray_close")) {
                        new MaterialDialog.Builder(this).content(R.string.HomesDetailActivity_spray)
                                .positiveText(R.string.HomesDetailActivity_ok).show();
                    }
                }else{
                    if("1".equals(spray_state)) {
                        InputDialog input = new InputDialog(this);
                        run = new SendDataRunnable(this, mhandler, dialog);
                        input.init(cd_spray, run);
                        input.setInputType(InputType.TYPE_CLASS_NUMBER);
                        input.setHint(getString(R.string.HomesDetailActivity_user_number));
                        input.open();
                    }else{
                        new MaterialDialog.Builder(this).content(R.string.HomesDetailActivity_spray)
                                .positiveText(R.string.HomesDetailActivity_ok).show();
                    }
                }
                break;
        }
    }

    /**
     * Handles replies for type 6 (device list) and type 7 (gateway status); other types are
     * ignored. Any non-200 status only posts message 0, which stops the loading dialog and
     * refreshes the grid.
     */
    @Override
    public void response(int statusCode, String datas, int type) {
        if (statusCode == 200) { //请求成功
            if (type == 6) { //获取网关绑定的设备列表
                Type deviceTypeType = new TypeToken<DeviceTypeRev>() {
                }.getType();
                DeviceTypeRev deviceTypeRev = new Gson().fromJson(datas, deviceTypeType);
                // Each device type gets its local name and icon, is saved to the database and
                // collected in data; dtl itself changes only later in handler message 4.
                if (deviceTypeRev.getResult() == 1) {//获取网关绑定的设备列表成功
                    if (deviceTypeRev.getData() != null) {
                        data.clear();
                        for (DeviceTypeList deviceTypeList : deviceTypeRev.getData()) {
                            deviceTypeList.setDeviceName(getTypeName(deviceTypeList.getDeviceno()));
                            deviceTypeList.setImgid(getTypeSouce(deviceTypeList.getDeviceno()));
                            dbManager.insertDeviceType(deviceTypeList);
                            data.add(deviceTypeList);
                        }
                        // Message 4 is posted before message 0 so the list is rebuilt before the
                        // badge and grid refresh.
                        handler.sendEmptyMessage(4);
                        handler.sendEmptyMessage(0);
                    }
                } else { //获取网关绑定的设备列表失败
                    // The server's error text travels in msg.obj and is shown as a toast by
                    // message 1.
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = deviceTypeRev.getError();
                    handler.sendMessage(msg);
                    handler.sendEmptyMessage(0);
                }
            } else if (type == 7) { //获取单个网关的详细状态
                Type singleGwStatusType = new TypeToken<SingleGwstatusRev>() {
                }.getType();
                // Parsing happens inside try, so a malformed reply is only logged and sgs keeps
                // its previous value.
                try {
                    SingleGwstatusRev singleGwstatusRev = new Gson().fromJson(datas, singleGwStatusType);
                    if (singleGwstatusRev.getResult() == 1) { //获取单个网关的详细状态成功
                        sgs = singleGwstatusRev.getData();
                        // The spray state is copied before message 2 is posted, so initStatus sees
                        // the state that matches the new sgs.
                        spray_state = sgs.getEjector();
                        handler.sendEmptyMessage(2);
                    } else { //获取单个网关的详细状态失败
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = singleGwstatusRev.getError();
                        handler.sendMessage(msg);
                        setNum();
                    }
                    handler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else { //请求失败
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Maps a device code to its tile icon; codes not listed, the local tiles among them, fall back
     * to the sos icon.
     */
    public int getTypeSouce(String type) {
        if ("015".equals(type)) {
            return R.drawable.sos;
        } else if ("06".equals(type)) {
            return R.drawable.fire;
        } else if ("018".equals(type)) {
            return R.drawable.medical;
        } else if ("019".equals(type)) {
            return R.drawable.flood;
        } else if ("05".equals(type)) {
            return R.drawable.window;
        } else if ("09".equals(type)) {
            return R.drawable.man;
        } else if ("03".equals(type)) {
            return R.drawable.gas;
        } else if ("0D".equals(type)) {
            return R.drawable.more;
        } else if ("080".equals(type)) {
            return R.drawable.time;
        }
        return R.drawable.sos;
    }

    /**
     * Returns the localized name for known device codes and null for any other code.
     */
    public String getTypeName(String type) {
        if ("015".equals(type)) {
            return getString(R.string.HomesDetailActivity_emergency_alarm);
        }
        if ("09".equals(type)) {
            return getString(R.string.HomesDetailActivity_body_move);
        }
        if ("06".equals(type)) {
            return getString(R.string.HomesDetailActivity_smoke);
        }
        if ("018".equals(type)) {
            return getString(R.string.HomesDetailActivity_medical_for_help);
        }
        if ("019".equals(type)) {
            return getString(R.string.HomesDetailActivity_flood);
        }
        if ("05".equals(type)) {
            return getString(R.string.HomesDetailActivity_door_window);
        }
        if ("03".equals(type)) {
            return getString(R.string.HomesDetailActivity_gas);
        }
        if ("080".equals(type)) {
            return getString(R.string.TimedReminderActivity_title);
        }
        if ("0D".equals(type)) {
            return getString(R.string.HomesDetailActivity_more_detector);
        }
        return null;
    }

    /**
     * Inserts the camera ("056"), remote ("014") and control ("036") tiles among the server types
     * (at the end when there are fewer).
     */
    private void addLocal() {
        // Example with ten server types: the camera goes to index 8, the remote is then placed at
        // index 6 and pushes the camera to 9, and the control tile ends up last at index 12. With
        // three types the order after them is remote, camera, control.
        DeviceTypeList deviceTypeList2 = new DeviceTypeList();
        deviceTypeList2.setDeviceName(getString(R.string.HomesDetailActivity_camera));
        deviceTypeList2.setImgid(R.drawable.carmen);
        deviceTypeList2.setDeviceno("056");
        DeviceTypeList deviceTypeList3 = new DeviceTypeList();
        deviceTypeList3.setDeviceName(getString(R.string.Configuras_host_remote));
        deviceTypeList3.setImgid(R.drawable.remote);
        deviceTypeList3.setDeviceno("014");
        DeviceTypeList deviceTypeList4 = new DeviceTypeList();
        deviceTypeList4.setDeviceName(getString(R.string.HomesDetailActivity_intelligent_control));
        deviceTypeList4.setImgid(R.drawable.control);
        deviceTypeList4.setDeviceno("036");
        // The camera is inserted before the remote, so with more than 8 types the remote's insert
        // shifts the camera one place down.
        dtl.add(Math.min(8, dtl.size()), deviceTypeList2);
        dtl.add(Math.min(6, dtl.size()), deviceTypeList3);
        dtl.add(deviceTypeList4);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Registering with PushThread lets pushed alarms call notifyNum while this screen is in front;
     * the badges are recounted and a fresh status fetch starts on every resume.
     */
    @Override
    protected void onResume() {
        PushThread.setListenerHomeDetail(this);
        notifyNum();
        super.onResume();
        initData1();
        MobclickAgent.onResume(this);
    }

    /**
     * Recounts tile badges when the screen comes back from the background.
     */
    @Override
    protected void onRestart() {
        notifyNum();
        super.onRestart();
    }

    /**
     * Cancelling both tasks stops further polling and badge posts; the receiver registered in
     * onCreate is released here.
     */
    @Override
    public void onDestroy() {
        task.cancel();
        task_num.cancel();
        unregisterReceiver(receiveBroadCast);
        super.onDestroy();
    }

    /**
     * Called by PushThread and on resume; counts the stored warnings for each tile in the
     * adapter's list and then posts message 3 to redraw the grid.
     */
    @Override
    public void notifyNum() {
        String[] args = new String[2];
        // The lookup pairs the gateway id from "GWid" preferences with each tile's device code,
        // for example ("0", "06") when the key is unset.
        args[0] = preferences.getString("gwid", "0");
        int i = 0;
        while (i < adapter.getDtl().size()) {
            args[1] = adapter.getDtl().get(i).getDeviceno();
            adapter.getDtl().get(i).setDevicealarmnum("" + dbManager.getWarningsByArgs(args).size());
            i++;
        }
        handler.sendEmptyMessage(3);
    }

    /**
     * Does the same count as notifyNum but on dtl directly and without redrawing; callers either
     * are in handler message 4, where message 0 follows, or post message 0 right after.
     */
    private void setNum() throws NullPointerException {
        String[] args = new String[2];
        args[0] = preferences.getString("gwid", "0");
        int i = 0;
        while (i < dtl.size()) {
            args[1] = dtl.get(i).getDeviceno();
            dtl.get(i).setDevicealarmnum("" + dbManager.getWarningsByArgs(args).size());
            i++;
        }
    }

    /**
     * Listens for the "refresh" action registered in onCreate.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as false, so the broadcast must carry "refresh" set to true
            // to trigger a status fetch.
            boolean isrefresh = intent.getBooleanExtra("refresh", false);
            if (isrefresh) {
                initData1();
            }
        }
    }
}

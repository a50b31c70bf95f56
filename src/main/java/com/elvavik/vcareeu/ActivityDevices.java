/*
 * Shows the signed-in user's gateway devices in a swipe-to-delete list, with a rotating banner, a
 * notice ticker, a bottom navigation bar and checks for app updates. Server calls go through
 * ConnetionTools, which reports back to response(), where each request kind is told apart by its
 * value code. Network callbacks and timer tasks never touch views directly: they post numbered
 * messages to the handler, which changes views on the main thread. The timer refreshes the device
 * list and notices every 10 seconds and recounts alarms every 3 seconds. Two broadcast receivers
 * registered in onCreate must be unregistered in onDestroy.
 */
package com.elvavik.vcareeu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvavik.icare.R;
import com.elvavik.vcareeu.adapter.AdPagerAdapter;
import com.elvavik.vcareeu.adapter.DeviceAdapter;
import com.elvavik.vcareeu.db.DBManager;
import com.elvavik.vcareeu.entity.GWList;
import com.elvavik.vcareeu.entity.Notice;
import com.elvavik.vcareeu.entity.UpdateInfo;
import com.elvavik.vcareeu.http.ConnetionTools;
import com.elvavik.vcareeu.http.HttpResponseListener;
import com.elvavik.vcareeu.rev.GWListRev;
import com.elvavik.vcareeu.rev.HaoServiceWeatherRev;
import com.elvavik.vcareeu.rev.LoginRev;
import com.elvavik.vcareeu.rev.NoticeRev;
import com.elvavik.vcareeu.rev.Result;
import com.elvavik.vcareeu.rev.SingleGwstatusRev;
import com.elvavik.vcareeu.service.NumChangeListener;
import com.elvavik.vcareeu.service.PushThread;
import com.elvavik.vcareeu.service.ServiceConnect;
import com.elvavik.vcareeu.swipemenulistview.SwipeMenu;
import com.elvavik.vcareeu.swipemenulistview.SwipeMenuCreator;
import com.elvavik.vcareeu.swipemenulistview.SwipeMenuItem;
import com.elvavik.vcareeu.swipemenulistview.SwipeMenuListView;
import com.elvavik.vcareeu.utils.JsonValidator;
import com.elvavik.vcareeu.utils.MACTools;
import com.elvavik.vcareeu.utils.NetworkCheck;
import com.elvavik.vcareeu.utils.RemainTools;
import com.elvavik.vcareeu.utils.StringTool;
import com.elvavik.vcareeu.utils.UpdateService;
import com.elvavik.vcareeu.view.LoadingDialog;
import com.elvavik.vcareeu.view.ViewPagerScroller;
import com.elvavik.vcareeu.view.ZTextView;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备列表
 */

public class ActivityDevices extends Activity implements View.OnTouchListener, HttpResponseListener, NumChangeListener {
    // 导航设备
    private LinearLayout device;
    // 显示内容
    private TextView dev_txt;
    // 导航消息
    private LinearLayout msg;
    /**
     * Label of the messages tab; only read through the touch handler's view-to-label switch.
     */
    private TextView msg_txt;
    // 导航设置
    private LinearLayout setting;
    private TextView set_txt;
    // 切换按钮的背景
    private ImageView dev_img, msg_img, set_img;
    private boolean get = false;
    // 设备列表控件
    private SwipeMenuListView mListView;
    /**
     * Rows the adapter shows; changed only on the main thread, in handler cases or runOnUiThread,
     * so the adapter never sees a half-built list.
     */
    private List<GWList> mData;
    private DeviceAdapter adapter;
    /**
     * Kept parallel to mData: entry i holds the isHost flag and gwmac of the gateway at row i, so
     * a swipe position can index both lists.
     */
    private ArrayList<HashMap<String, String>> mlist;
    /**
     * Preferences file "GWid", where the tapped gateway id is stored before its status screen
     * opens.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Prompt shown when the network is lost (handler case 9) and hidden once any response or
     * connectivity event arrives (case 2).
     */
    private TextView prompt;
    // 广播接收者
    private ReceiveBroadCast receiveBroadCast;
    /**
     * Shared connection helper; every request must set this activity as its listener again,
     * because other screens may have replaced it.
     */
    private ConnetionTools con;
    private JsonValidator jsonValidator;
    /**
     * Banner under the list that shows a weak-network text (case 24) or a no-devices text (case
     * 26).
     */
    private TextView netlow;
    // 数据库
    private DBManager dbManager;
    /**
     * Update details filled by the value-27 response and read when the update dialog is built.
     */
    private UpdateInfo info;
    /**
     * Loading overlay started in onCreate and stopped by handler cases 1, 4, 17 and several others
     * once data arrives.
     */
    private LoadingDialog dialog;
    private TextView temp, date, local, hint, rtemp, weather, wind, humidity;
    private ZTextView notice;
    /**
     * Notices shown in the ticker; replaced either by a server response or by the rows stored in
     * the database.
     */
    private List<Notice> list = new ArrayList<Notice>();
    /**
     * Staging list filled on the network callback; handler case 17 copies it into mData on the
     * main thread.
     */
    private List<GWList> data;
    private HashMap<String, String> mHashMap;
    /**
     * Staging list for mlist, built in the same order as data so the two stay aligned after case
     * 17 copies them.
     */
    private ArrayList<HashMap<String, String>> arrayList;

    /**
     * 广告
     */
    private CirclePageIndicator dIndicator;
    /**
     * Banner pager; the timer moves it to page adNum through handler case 12.
     */
    private ViewPager vp_ad;
    /**
     * Banner pages; initView adds one inflated page with a fixed background.
     */
    private List<View> list_ad;
    private AdPagerAdapter pager_adapter;

    /**
     * Application object, used to add this screen to its activity list and to read and write
     * shared values.
     */
    private Zksmart zksmart;

    /**
     * Sets up the screen in a fixed order: window feature before setContentView, the receiver and
     * database before initView, which schedules the timers that use them, and the push listener
     * and service after the views exist. It then asks the user to enable notifications when they
     * are off, unless "do not remind" was chosen earlier.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 顶部去掉标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Registers this screen with the application so that its cancel() call on exit can reach
        // it.
        zksmart = (Zksmart) getApplication();
        zksmart.addActivitys(this);

        setContentView(R.layout.activity_devices);
        //网络连接侦听
        IntentFilter filter = new IntentFilter();
        // Connectivity changes go to myNetWorkChange, which shows or hides the network prompt.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(myNetWorkChange, filter);
        info = new UpdateInfo();
        // Local store for gateways, notices and warning counts; used for offline fallbacks and for
        // alarm counts.
        dbManager = new DBManager(this);
        // 加载界面
        dialog = new LoadingDialog(this);
        // The overlay stays up until the first device-list result (or failure) reaches the
        // handler.
        dialog.startLoading();
        // 加载控件
        initView();
        // 注册广播更新界面
        if (receiveBroadCast == null) {
            // 注册广播
            receiveBroadCast = new ReceiveBroadCast();
            // One receiver takes two actions: "new_message" shows a toast, while "refresh" reloads
            // the lists only if its boolean extra "refresh" is true.
            IntentFilter filter1 = new IntentFilter();
            filter1.addAction("refresh");
            filter1.addAction("new_message");
            this.registerReceiver(receiveBroadCast, filter1);
        }
        // Makes this screen the NumChangeListener of the push thread, so pushed warnings reach
        // notifyNum.
        PushThread.setListenerGWList(this);
        // init must run before start, so the service has this screen as its context when it
        // starts.
        ServiceConnect.getServiceConnect().init(this);
        ServiceConnect.getServiceConnect().start();
        //通知权限检测
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled() &&
                Zksmart.zksmart.getShareVlues("not_remind_notification") == null) {
            // The dialog stays open until a button is pressed (autoDismiss off, not cancelable by
            // outside touch). The positive button opens this app's system settings page, the
            // negative button just closes, and the neutral button saves "not_remind_notification"
            // so the check is skipped later.
            new MaterialDialog.Builder(this)
                    .title(R.string.notification_permission_not_open)
                    .content(R.string.turn_on_notification_permissions)
                    .positiveText(R.string.ConfigActivity_settings)
                    .negativeText(R.string.cancel)
                    .neutralText(R.string.do_not_remind_again)
                    .autoDismiss(false)
                    .canceledOnTouchOutside(false)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            Intent localIntent = new Intent();
                            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            localIntent.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
                            startActivity(localIntent);
                            dialog.dismiss();
                        }
                    }).onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                }
            }).onNeutral(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    Zksmart.zksmart.editShare("not_remind_notification", "1");
                    dialog.dismiss();
                }
            }).show();
        }
    }

    /**
     * 回到前台时请求一次更新信息
     */
    private void initRequest() {

        // Only devices that have a stored phoneMac in the "gw_mac" preferences check for updates.
        // The "upDate" flag limits the check to once per run: it is set to "1" here and cleared to
        // null when the user confirms exit in onBackPressed.
        if (getSharedPreferences("gw_mac" ,Context.MODE_PRIVATE).contains("phoneMac")) {
            ConnetionTools con = ConnetionTools.instean(this);
            con.setListener(this);
            // A blank single space is treated the same as an absent flag, so either value lets the
            // check run.
            if (" ".equals(Zksmart.zksmart.getShareVlues("upDate")) || Zksmart.zksmart.getShareVlues("upDate") == null) {

                // The server reply comes back through response() with value 27 and may open the
                // update dialog.
                con.update("android", Zksmart.zksmart.getPhoneMac());
                Zksmart.zksmart.editShare("upDate", "1");
            }
        }
    }

    /**
     * Finds the views, builds the banner, list and adapter, attaches listeners, then schedules the
     * timers. The timers are scheduled last because adTask reads mData and data, which
     * businessMethod creates.
     */
    @SuppressLint("InflateParams")
    private void initView() {
        // Same helper instance that initData and the swipe delete use for their requests.
        con = ConnetionTools.instean(this);
        jsonValidator = new JsonValidator();
        // The tapped gateway id is written here as "gwid", alongside the application shared
        // values.
        preferences = getSharedPreferences("GWid", Context.MODE_PRIVATE);
        editor = preferences.edit();

        // 获取ViewPage控件
        vp_ad = (ViewPager) findViewById(R.id.vp_ad_devs);
        dIndicator = (CirclePageIndicator) findViewById(R.id.d_indicators);

        // 初始化广告内容
        list_ad = new ArrayList<View>();
        // The banner has one page, so paging only swaps between that page and the pager's clamped
        // position.
        list_ad.add(getLayoutInflater().inflate(R.layout.ad_view, null));
        list_ad.get(0).setBackgroundResource(R.drawable.ad_01);
        //广告自动切换
        timer = new Timer();
        // Created next to timer and cancelled in onDestroy; no task in this class is scheduled on
        // it.
        timer1 = new Timer();
        // 提示文字
        prompt = (TextView) findViewById(R.id.prompt);
        // 导航设备列表
        device = (LinearLayout) findViewById(R.id.adddevices);
        msg = (LinearLayout) findViewById(R.id.msgs);
        setting = (LinearLayout) findViewById(R.id.setting_navs);
        dev_txt = (TextView) findViewById(R.id.device_txts);
        msg_txt = (TextView) findViewById(R.id.msg_txts);
        set_txt = (TextView) findViewById(R.id.setting_nav_txts);
        dev_img = (ImageView) findViewById(R.id.device_imgs);
        msg_img = (ImageView) findViewById(R.id.msg_imgs);
        set_img = (ImageView) findViewById(R.id.setting_nav_imgs);

        // Banner that reports a weak network or an empty device list.
        netlow = (TextView) findViewById(R.id.netlow);

        // 获取ViewPage适配器并添加到ViewPage中
        pager_adapter = new AdPagerAdapter(list_ad);
        // The adapter gets the page list once; pages added later need notifyDataSetChanged on
        // pager_adapter.
        vp_ad.setAdapter(pager_adapter);

        //设置广告切换时间
        ViewPagerScroller scroller = new ViewPagerScroller(this);
        // Each automatic page change animates over 1200 ms instead of the pager's default speed.
        scroller.setScrollDuration(1200);
        scroller.initViewPagerScroll(vp_ad);

        // 绑定广告与控制点
        dIndicator.setViewPager(vp_ad);
        // 给导航添加触摸监听
        device.setOnTouchListener(this);
        msg.setOnTouchListener(this);
        setting.setOnTouchListener(this);

        //自定义listview
        mListView = (SwipeMenuListView) findViewById(R.id.pullrefresh);

        // The three nav items share onTouch, which needs to see both the down and up events.
        mListView.setVerticalScrollBarEnabled(false);
        // 设备列表item
        initViewSwi();
        // 设备监听
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Opens a gateway's status screen. Nothing happens when the network check fails.
            // Otherwise the id is stored in the "GWid" preferences and in the application shared
            // values (with MAC and host flag), so later screens can read the current gateway
            // without the bundle.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                try {
                    // NetworkCheck decides by itself whether the tap goes on; a false result
                    // quietly drops the tap.
                    if (!new NetworkCheck(ActivityDevices.this).checkNet(ActivityDevices.this)) {
                        return;
                    }
                    // The item comes from the adapter, so it matches the row the user sees, not
                    // the staging list.
                    GWList users = (GWList) parent.getAdapter().getItem(position);
                    Intent intent = new Intent(ActivityDevices.this, HomeDeviceStatuActivity.class);

                    Bundle bundle = new Bundle();

                    // commit() writes at once, so the next screen sees the new gwid when it
                    // starts.
                    editor.putString("gwid", users.getId() + "");
                    editor.commit();
                    bundle.putString("gwid", users.getId() + "");

                    bundle.putString("name", users.getDevicename());
                    bundle.putString("effective", users.getEffectivedata());

                    // The same gateway is stored in the application values, where the setting and
                    // status flows look it up.
                    Zksmart.zksmart.editShare("gwid", users.getId() + "");
                    Zksmart.zksmart.editShare("gwMac", users.getGwmac());
                    Zksmart.zksmart.editShare("isHost", users.getIsHost());

                    intent.putExtras(bundle);
                    startActivity(intent);
                } catch (Exception e) {
                    // Any failure, such as a row that changed under the tap, just redraws the list
                    // from the current mData.
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // Creates the lists and the adapter before anything that might post a message needing
        // them.
        businessMethod();
        /*
         * 公告TextView
		 */
        notice = (ZTextView) findViewById(R.id.notices);
        // Starts empty; noticeData or setNotice fill it after the notice request returns.
        notice.setText("");
        notice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityDevices.this,
                        NoticeDetailListActivity.class);
                startActivity(intent);
            }
        });
        // Starts now and repeats every 10 seconds: each run moves the banner and, when online,
        // reloads the device list and notices.
        timer.schedule(adTask, Calendar.getInstance().getTime(), 10 * 1000);
        // Starts now and recounts alarm numbers every 3 seconds through handler case 4.
        timer.schedule(task_num, Calendar.getInstance().getTime(),
                3 * 1000);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Sets the listener again, because the shared helper may have been given another listener
        // by another screen.
        con.setListener(this);
        // Before the reply comes, an empty list shows the weak-network banner (24), while a list
        // that has rows hides it (25); the reply then sets the final state.
        if (mData.size() == 0) {
            handler.sendEmptyMessage(24);
        } else {
            handler.sendEmptyMessage(25);
        }
        // Replies come back as value 5 and rebuild the device list from the server.
        con.listDevice(Zksmart.zksmart.getShareVlues("SID"));
        // Replies come back as value 3; the two "0" arguments are passed through unchanged.
        con.notice(Zksmart.zksmart.getShareVlues("SID"), "0", "0");

    }

    /**
     * 初始化设备列表适配器
     */
    private void businessMethod() {

        // mlist and mData are what the screen shows, arrayList and data are their staging copies;
        // all four must exist before the timer first runs.
        mlist = new ArrayList<HashMap<String, String>>();
        arrayList = new ArrayList<HashMap<String, String>>();

        mData = new ArrayList<GWList>();
        data = new ArrayList<GWList>();

        // The adapter also gets the handler, so its rows can post messages such as case 19, which
        // loads a gateway's status.
        adapter = new DeviceAdapter(this, mData, R.layout.device_list,
                handler);
        // The adapter keeps a reference to mData, so later changes to mData show after
        // notifyDataSetChanged.
        mListView.setAdapter(adapter);
    }

    //侧滑菜单
    public void initViewSwi() {

        // Each row gets one swipe action, 90 dp wide, with a red background and a delete icon.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Runs once for each menu the list builds; index 0 in the click listener is this
            // delete item.
            @Override
            public void create(SwipeMenu menu) {
                // create delete item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
                        0x25)));
                // set item width
                openItem.setWidth(dp2px(90));
                // set item icon
                openItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(openItem);
            }
        };
        // set creator
        mListView.setMenuCreator(creator);

        // listener item click event
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            // Deletes a gateway only when this account bound it as host (isHost "1" in mlist);
            // other users see a toast. After confirmation the server delete is sent and row
            // position is removed locally at once through case 18, without waiting for the server
            // reply.
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // Only index 0 exists; other indexes fall through and do nothing.
                switch (index) {
                    // mlist is read at the swipe position, which relies on it staying in step with
                    // mData.
                    case 0:
                        // delete
                        if ("1".equals(mlist.get(position).get("isHost"))) {
                            MaterialDialog mMaterialDialog = new MaterialDialog.Builder(ActivityDevices.this)
                                    .content(R.string.ActivityDevices_del_Gw)
                                    .positiveText(R.string.HomesDetailActivity_ok)
                                    .negativeText(R.string.HomesDetailActivity_cancel)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            // Sets the listener again so the delete reply reaches
                                            // response() on this screen.
                                            con.setListener(ActivityDevices.this);
                                            // The size check skips the request when the list was
                                            // cleared between the swipe and the confirmation, for
                                            // example by a network loss.
                                            if (mData.size() > 0) {
                                                con.delHostDevice(mlist.get(position).get("gwmac"), Zksmart.zksmart.getShareVlues("SID"));
                                                // The removal goes through the handler so that mData
                                                // and mlist change on the main thread.
                                                Message message = new Message();
                                                message.what = 18;
                                                message.obj = position;
                                                handler.sendMessage(message);
                                            }
                                        }
                                    }).show();
                        } else {
                            // Gateways not bound as host cannot be deleted from this list.
                            Toast.makeText(ActivityDevices.this, getString(R.string.ActivityDevices_isHost), Toast.LENGTH_LONG).show();
                        }
                        break;
                }
                // Returning false lets the swipe menu close after the click.
                return false;
            }
        });
    }


    // 导航切换设备
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        // Maps the touched nav item to its layout and label, then highlights it on press and
        // navigates on release.
        LinearLayout lin = null;
        TextView txt = null;
        // Only the three nav ids are registered for this listener, so lin is set before it is
        // used.
        switch (v.getId()) {
            case R.id.adddevices:
                lin = device;
                txt = dev_txt;
                break;
            case R.id.msgs:
                lin = msg;
                txt = msg_txt;
                break;
            case R.id.setting_navs:
                lin = setting;
                txt = set_txt;
                break;
            default:
                break;
        }
        // Down turns the item orange; up turns it back to gray and opens the target screen.
        switch (event.getAction()) {
            // Shows at once that the item is pressed.
            case MotionEvent.ACTION_DOWN:
                lin.setBackgroundColor(getResources().getColor(R.color.orangebg));
                break;
            // Navigation waits for the finger to lift, so a press alone opens nothing.
            case MotionEvent.ACTION_UP:
                lin.setBackgroundColor(getResources().getColor(R.color.smallgray));
                // Device opens the add-device flow, messages opens the message list, and settings
                // opens the settings flow.
                switch (v.getId()) {
                    case R.id.adddevices:
                        dev_img.setImageResource(R.drawable.device);
                        startActivity(new Intent(ActivityDevices.this, SelectIdentityActivity.class));
                        break;
                    case R.id.msgs:
                        msg_img.setImageResource(R.drawable.msg);
                        startActivity(new Intent(ActivityDevices.this,
                                MsgActivity.class));
                        break;
                    case R.id.setting_navs:
                        set_img.setImageResource(R.drawable.setting_nav);
                        // The settings screen opens at once unless the stored password is exactly
                        // "". A null value also opens it, since "".equals(null) is false. Only the
                        // empty string makes the screen log in first.
                        if (!"".equals(zksmart.getShareVlues("password"))) {
                            Intent intent = new Intent(ActivityDevices.this, SettingActivity.class);
                            startActivity(intent);
                        } else {
                            // Logs in with the device MAC; the value-2 reply stores the session
                            // and lock password, then case 23 opens settings or case 22 shows the
                            // error.
                            dialog.startLoading();
                            ConnetionTools con = ConnetionTools.instean(this);
                            con.setListener(this);
                            // This request uses its own helper instance from instean, with the
                            // same listener as the others.
                            con.login(MACTools.getMacAddress(this), this);
                        }
                        break;

                }
                break;
            default:
                break;
        }
        // Consuming every event is needed; without it the view would not receive ACTION_UP.
        return true;
    }

    /**
     * Back asks for confirmation instead of leaving at once.
     */
    @Override
    public void onBackPressed() {
        // On confirmation the activity finishes, the update flag is cleared so the next run checks
        // for updates again, and the application's cancel() is called.
        MaterialDialog mMaterialDialog = new MaterialDialog.Builder(this)
                .content(R.string.NoticeActivity_exit)
                .positiveText(R.string.HomesDetailActivity_ok)
                .negativeText(R.string.HomesDetailActivity_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // super is called from the dialog callback, because calling this override
                        // again would only reopen the dialog.
                        ActivityDevices.super.onBackPressed();
                        //清除版本提醒
                        zksmart.editShare("upDate", null);
                        // Called after the flag is cleared, so the update check is reset when the
                        // app exits.
                        zksmart.cancel();
                    }
                })
                .show();
    }


    // 切换广告
    private TimerTask adTask = new TimerTask() {
        // Runs on the timer thread every 10 seconds, so all view work goes through the handler or
        // runOnUiThread.
        @Override
        public void run() {
            // adNum starts at 4 with one banner page: the first run resets it to 0, the second
            // raises it to 1, the third goes 2 and then 0, so the page index alternates 0, 1, 0,
            // 1.
            if (adNum <= list_ad.size()) {
                adNum++;
            }
            // Wraps once adNum passes the page count, so it stays between 0 and list_ad.size().
            if (adNum > list_ad.size()) {
                adNum = 0;
            }
            // Message 12 sets the pager page on the main thread.
            handler.sendEmptyMessage(12);
            // When online, the device list and notices are reloaded; when offline, the list is
            // emptied.
            if (isNetworkAvailable(ActivityDevices.this)) {
                initData();
            } else {
                // data is cleared on the timer thread and then copied into mData on the main
                // thread, which leaves an empty list.
                data.clear();
                // mData backs the adapter, so it is only changed on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mData.clear();
                        mData.addAll(data);
                    }
                });
                // Message 1 stops the loading overlay and redraws the list, now empty.
                handler.sendEmptyMessage(1);
            }
        }
    };
    /**
     * Current banner page; the first run of adTask resets this starting value of 4 to 0.
     */
    private int adNum = 4;

    /**
     * 广播接收
     */
    public class ReceiveBroadCast extends BroadcastReceiver {

        /**
         * Runs on the main thread when a "new_message" or "refresh" broadcast arrives.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "title" extra leaves the toast text null.
            if (intent.getAction().equals("new_message")) {
                String alert = intent.getStringExtra("title");
                Toast.makeText(ActivityDevices.this, alert, Toast.LENGTH_LONG)
                        .show();
            } else if (intent.getBooleanExtra("refresh", false)) {
                // Reloads the device list and notices at once instead of waiting for the next
                // timer run.
                initData();
            }
        }

    }

    /**
     * 检查网络是否可用
     *
     * @param context
     * @return
     */

    public boolean isNetworkAvailable(Context context) {
        // Returns true as soon as any network the system lists is in the CONNECTED state; with no
        // service, no networks or none connected, it returns false.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null service counts as offline, so callers skip network requests.
        if (cm == null) {
            return false;
        } else {
            // 如果仅仅是用来判断网络连接
            NetworkInfo[] info = cm.getAllNetworkInfo();
            // A null or empty array means no networks, which counts as offline.
            if (info != null && info.length > 0) {
                for (int i = 0; i < info.length; i++) {
                    // Any one connected network is enough; for example wifi off and mobile
                    // connected returns true.
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Joins the titles of up to the first three notices, each followed by four spaces. For five
     * notices A to E the ticker shows "A    B    C    ". With no notices it falls back to the
     * newest stored title.
     */
    private void noticeData() {
        StringBuffer buffer = new StringBuffer();
        // Lists of three or more use only the first three titles; shorter lists use all of them.
        if (list.size() >= 3) {
            buffer.append(list.get(0).getTitle());
            buffer.append("    ");
            buffer.append(list.get(1).getTitle());
            buffer.append("    ");
            buffer.append(list.get(2).getTitle());
            buffer.append("    ");
        } else {
            for (Notice not : list) {
                buffer.append(not.getTitle());
                buffer.append("    ");
            }
        }
        // The ticker gets the whole joined string at once.
        notice.setText(buffer);
        System.out.println("buffer===   " + buffer.toString());
        // Empty text means the list had no notices, so the last title stored in the database is
        // shown instead.
        if ("".equals(notice.getText().toString())) {
            setNotice();
        }
    }

    /**
     * 网络请求回调
     */
    @Override
    public void response(int code, String result, int value) {
        // Receives every reply from ConnetionTools and tells them apart by value: 5 device list,
        // 37 command result, 3 notices, 27 update check, 2 login, 7 single-gateway status. It may
        // run off the main thread, so it only fills staging fields and the database, then posts
        // handler messages. A non-200 code marks the network as weak and ends loading.
        if (code == 200) {
            // Device list: on success the stored gateway table is rebuilt and data and arrayList
            // are refilled in the same order before case 17 publishes them.
            if (value == 5) {
                // The anonymous TypeToken subclass gives Gson the full target type for parsing.
                Type types = new TypeToken<GWListRev>() {
                }.getType();
                // A null body shows the weak-network banner and leaves the current rows in place.
                if (result != null) {
                    try {
                        GWListRev revs = new Gson().fromJson(result, types);
                        // Only result 1 replaces anything; other results end loading and show the
                        // weak-network banner.
                        if (revs.getResult() == 1) {
                            // Clearing the table first means the database holds only the gateways
                            // in this reply.
                            dbManager.clearTable("gw_device_list");
                            data.clear();
                            arrayList.clear();
                            // Each gateway is stored in the database and staged in data, in server
                            // order.
                            for (GWList temp : revs.getData()) {
                                dbManager.insertGWDevice(temp);

                                data.add(temp);

                            }

                            //记录每个网关是否为主机绑定及其MAC
                            for (int i = 0; i < data.size(); i++) {
                                // A new map is made for each gateway, so each row has its own
                                // entry in arrayList.
                                mHashMap = new HashMap<String, String>();
                                mHashMap.put("isHost", data.get(i).getIsHost());
                                mHashMap.put("gwmac", data.get(i).getGwmac());
                                arrayList.add(mHashMap);
                            }
                            // An empty server list shows the no-devices banner (26). Otherwise
                            // case 17 copies the staged lists into mData and mlist.
                            if (data.size() == 0) {
                                handler.sendEmptyMessage(26);
                            } else {
                                handler.sendEmptyMessage(17);
                            }
                        } else {
                            // Ends loading with the old rows kept, then flags a weak network.
                            handler.sendEmptyMessage(1);
                            handler.sendEmptyMessage(24);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse or database failure only stops loading; the rows already shown
                        // stay.
                        handler.sendEmptyMessage(1);
                    }
                } else {
                    // Flags a weak network and leaves the rows as they are.
                    handler.sendEmptyMessage(24);
                }
            } else if (value == 37) {
                // A result of 1 shows a success toast at once, while any other result shows a
                // failure toast 3.5 seconds later.
                Type type1 = new TypeToken<Result>() {
                }.getType();
                Result result1 = new Gson().fromJson(result, type1);
                if (result1.getResult() == 1) {
                    handler.sendEmptyMessage(8);
                } else {
                    handler.sendEmptyMessageDelayed(7, 3500);
                }
            } else if (value == 3) {
                // Notices: the body is parsed as NoticeRev only when its "data" field holds an
                // object.
                Type type1 = new TypeToken<NoticeRev>() {
                }.getType();
                try {
                    // A body without a "data" key throws JSONException, which is caught below, so
                    // nothing changes.
                    JSONObject object = new JSONObject(result);
                    String data = object.getString("data");
                    // A "data" value with no "{" is not an object, so the notices are requested
                    // again when the network check passes.
                    if (data != null && data.contains("{")) {
                        NoticeRev rev = new Gson().fromJson(result, type1);
                        if (rev.getResult() == 1) {
                            Message msg = Message.obtain();
                            // The new notices replace the ticker list, and each one is also saved
                            // to the database for offline use.
                            list = rev.getData().getData();
                            for (Notice notice : list) {
                                dbManager.insertNotice(notice);
                            }
                            // Case 0 rebuilds the ticker text from list.
                            msg.what = 0;
                            msg.obj = rev.getData();
                            handler.sendMessage(msg);
                        } else {
                            // Message 2 only hides the network prompt in the handler; the error
                            // text it carries is not shown.
                            Message msg = Message.obtain();
                            msg.what = 2;
                            msg.obj = rev.getError();
                            handler.sendMessage(msg);
                            // On a failed result the ticker falls back to the stored notices, and
                            // case 6 redraws both ticker and list.
                            list = dbManager.getNotices();
                            handler.sendEmptyMessage(6);
                        }
                    } else {
                        // Asks again only when the network check passes, so an offline device
                        // makes no new request here.
                        if (new NetworkCheck(this).checkNet(this)) {
                            ConnetionTools con = ConnetionTools.instean(this);
                            con.setListener(this);
                            con.notice(Zksmart.zksmart.getShareVlues("SID"), "0", "0");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (value == 27) {
                //检验版本更新云解析
                try {
                    // Update check: the server version is compared with this app's version code,
                    // and case 3 opens the update dialog only when the server number is higher.
                    JSONObject object = new JSONObject(result);
                    // The result is kept in info, so the later branches and the dialog read the
                    // same object.
                    info.setResult(object.getInt("result"));
                    if (info.getResult() == 1) {
                        JSONObject data = new JSONObject(
                                object.getString("data"));
                        info.setUrl(data.getString("url"));
                        info.setPublish(data.getString("publish"));
                        info.setVersion(data.getString("version"));
                        // Only a version with no dot is compared: for example server "12" against
                        // app version code 10 sends 3, server "10" sends 13, and "1.2" sends 13
                        // without comparing.
                        if (!info.getVersion().contains(".")) {
                            // The version string is parsed as a plain integer to compare with the
                            // installed version code.
                            int vision = Integer.parseInt(info.getVersion());
                            int version = StringTool.getVersionCode(this);
                            // Only a strictly higher server number needs an update; equal numbers
                            // do not.
                            if (version < vision) {
                                // 需要更新版本
                                handler.sendEmptyMessage(3);
                            } else {
                                // 不用更新版本
                                handler.sendEmptyMessage(13);
                            }
                        } else {
                            // Message 13 means no update; the handler has no case for it, so
                            // nothing visible happens.
                            handler.sendEmptyMessage(13);
                        }
                    } else {
                        // A result other than 1 means no update information, which is treated like
                        // no update.
                        handler.sendEmptyMessage(13);
                    }
                } catch (JSONException e) {
                    // Malformed update JSON is treated as no update.
                    handler.sendEmptyMessage(13);
                    e.printStackTrace();
                }
            } else if (value == 2) {
                // Login reply from the settings button: on success it stores the session id and
                // the lock password state, then opens settings.
                Type type = new TypeToken<LoginRev>() {
                }.getType();
                LoginRev rev = new Gson().fromJson(result, type);
                // Any result other than 1 sends the server's error text to case 22, which ends
                // loading and shows it as a toast.
                if (rev.getResult() == 1) {
                    // The new SID replaces the old one for all later requests.
                    Zksmart.zksmart.editShare("SID", rev.getData().getSid());
                    // A non-empty lock password is stored with its status and email; otherwise the
                    // password is removed (null), so the settings button later skips the login.
                    if (rev.getData().getLockpassword() != null
                            && !rev.getData().getLockpassword().equals("")) {

                        Zksmart.zksmart.editShare("password", rev.getData().getLockpassword());
                        Zksmart.zksmart.editShare("pw_status", rev.getData().getLockpasswordstatus());
                        Zksmart.zksmart.editShare("pw_email", rev.getData().getEmail());
                    } else {
                        Zksmart.zksmart.editShare("password", null);
                    }
                    // Case 23 ends loading and opens settings.
                    handler.sendEmptyMessage(23);
                } else {
                    Message msg = new Message();
                    msg.what = 22;
                    msg.obj = rev.getError();
                    handler.sendMessage(msg);
                }
            } else if (value == 7) {
                // Single gateway status, asked for by case 19: on success the hardware version
                // goes to case 20, which opens the settings screen for that version.
                Type sTypes = new TypeToken<SingleGwstatusRev>() {
                }.getType();
                SingleGwstatusRev gwrev = new Gson().fromJson(result, sTypes);
                // On failure case 20 gets no object, so it shows the version-fetch failure toast.
                if (gwrev.getResult() == 1) {
                    Message msg = Message.obtain();
                    msg.what = 20;
                    msg.obj = gwrev.getData().getHardware();
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(20);
                }
            } else {
                // Replies with any other value code end with message 13, which the handler
                // ignores.
                handler.sendEmptyMessage(13);
            }
            // Any 200 reply proves the network works, so the network-loss prompt is hidden.
            handler.sendEmptyMessage(2);
        } else {
            // Any failed code ends loading and shows the weak-network banner.
            handler.sendEmptyMessage(1);
            Log.e("ActivityDevice", "--24---");
            handler.sendEmptyMessage(24);
            // A failed login also shows a network-error toast and stops the loading overlay.
            if (value == 2) {
                handler.sendEmptyMessage(21);
                Log.e("ActivityDevice", "--25---");
            }
        }
    }

    /**
     * 网络状态变化广播
     */
    public class NetWorkChangeBroadcastReceiver extends BroadcastReceiver {

        /**
         * Runs on the main thread on each connectivity broadcast, including the sticky one sent
         * right after registration.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Once online, the prompt is hidden and a missing or all-zero stored phonemac is read
            // again from the device.
            if (isNetworkAvailable(context)) {
                handler.sendEmptyMessage(2);
                // Only a null or all-zero value is replaced, so a stored MAC is kept across
                // network changes.
                if (zksmart.getShareVlues("phonemac") == null || "000000000000".equals(zksmart.getShareVlues("phonemac"))) {
                    zksmart.editShare("phonemac", MACTools.getMacAddress(ActivityDevices.this));
                }
            } else {
                // Offline: case 9 empties the list and shows the network-exception prompt.
                handler.sendEmptyMessage(9);
            }
        }
    }

    /**
     * Created during field setup, so it exists before onCreate registers it.
     */
    private NetWorkChangeBroadcastReceiver myNetWorkChange = new NetWorkChangeBroadcastReceiver();

    /**
     * Created as a field of the activity on the main thread, so every message runs there and may
     * change views.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            // Each what code stands for one view change requested by a callback, a timer or the
            // adapter; codes with no case, such as 13, are ignored.
            switch (msg.what) {
                case 0:
                    noticeData();
                    break;
                // Ends loading and redraws the rows without changing them.
                case 1:
                    dialog.stopLoading();
                    adapter.notifyDataSetChanged();
                    break;
                // Hides the network-loss prompt; any msg.obj is ignored.
                case 2:
                    prompt.setVisibility(View.GONE);
                    break;
                // Update available: the download folder is created if missing and a non-cancelable
                // dialog shows the version. Its OK button starts the download with this handler,
                // while cancel does nothing.
                case 3:
                    // The folder must exist before the download writes the package into it.
                    File file = new File("sdcard/ZkSmart/file/");
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // Inflated with a null parent because the dialog sets its own layout
                    // parameters.
                    View view = getLayoutInflater().inflate(R.layout.dialog_update, null);
                    TextView publish = (TextView) view.findViewById(R.id.tv_publish);
                    TextView version = (TextView) view.findViewById(R.id.tv_version);
                    // The publish field shows the current time from StringTool, not info's publish
                    // value.
                    publish.setText(StringTool.getTime());
                    version.setText(info.getVersion());
                    new AlertDialog.Builder(ActivityDevices.this)
                            .setCancelable(false)
                            .setView(view)
                            .setPositiveButton(
                                    getString(R.string.HomesDetailActivity_ok),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialogInterface,
                                                            int which) {
                                            // The loading dialog is created again if missing, then
                                            // used to show download progress.
                                            if (dialog == null) {
                                                dialog = new LoadingDialog(ActivityDevices.this);
                                            }
                                            // The text is set before show, so the first frame
                                            // already says the download is in progress.
                                            dialog.setHint(getString(R.string.SettingActivity_loading));
                                            dialog.show();
                                            // The handler is passed in so the service can post its
                                            // progress, failure and finish messages back here.
                                            UpdateService up = new UpdateService(
                                                    handler, 1);
                                            up.downloadUpdate("http://203.0.113.10/" + info.getUrl());
                                        }
                                    })
                            .setNegativeButton(
                                    getString(R.string.HomesDetailActivity_cancel),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialogInterface,
                                                            int which) {

                                        }
                                    }).create().show();
                    break;
                // Fired every 3 seconds by task_num and by notifyNum: alarm counts are recounted
                // from the database, loading ends and the rows are redrawn.
                case 4:
                    setNum();
                    dialog.stopLoading();
                    adapter.notifyDataSetChanged();
                    break;
                // Download failed: the progress dialog becomes dismissible, closes and a failure
                // toast is shown.
                case 5:
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.dismiss();
                    Toast.makeText(ActivityDevices.this,
                            getString(R.string.SettingActivity_download_fail), Toast.LENGTH_LONG).show();
                    break;
                // Notice fallback: the ticker is rebuilt from the stored list and the rows are
                // redrawn.
                case 6:
                    noticeData();
                    adapter.notifyDataSetChanged();
                    break;
                case 7:
                    Toast.makeText(ActivityDevices.this, getString(R.string.ConfigActivity_Execute_failed), Toast.LENGTH_LONG).show();
                    break;
                case 8:
                    Toast.makeText(ActivityDevices.this, getString(R.string.ConfigActivity_Execute_successfully), Toast.LENGTH_LONG).show();
                    break;
                // Network lost: rows are cleared and the network-exception prompt replaces the
                // weak-network banner.
                case 9:
                    mData.clear();
                    adapter.notifyDataSetChanged();
                    prompt.setVisibility(View.VISIBLE);
                    prompt.setText(getString(R.string.MainActivity_netword_exception));
                    netlow.setVisibility(View.GONE);
                    break;
                // Download finished: the progress dialog closes and the system installer opens the
                // package saved in the download folder.
                case 10:
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.dismiss();
                    dialog.setHint(getString(R.string.SettingActivity_updating));
                    Intent intent = new Intent();
                    // 执行动作
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // The path must match the folder created in case 3, where the download is
                    // saved.
                    intent.setDataAndType(Uri.fromFile(new File("sdcard/ZkSmart/file/com.elvavik.zksmart.apk")),
                            "application/vnd.android.package-archive");
                    startActivity(intent);
                    break;
                // Progress update: msg.obj must be a String, which is added after the downloaded
                // label.
                case 11:
                    dialog.setHint(getString(R.string.SettingActivity_downloaded) + (String) msg.obj);
                    break;
                // Moves the banner to adNum; positions past the last page are clamped by
                // ViewPager.
                case 12:
                    vp_ad.setCurrentItem(adNum);
                    break;
                case 14:
                    setNotice();
                    break;
                // Push registration failed: the stored result code is shown as the reason when
                // there is one.
                case 15:
                    if (Zksmart.zksmart.getShareVlues("MiPushResultCode") != null) {
                        Toast.makeText(ActivityDevices.this, getString(R.string.MiPush_register_failed) + " Reason:" + Zksmart.zksmart.getShareVlues("MiPushResultCode"), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(ActivityDevices.this, getString(R.string.MiPush_register_failed), Toast.LENGTH_LONG).show();
                    }
                    break;
                // Fills the weather labels only when both the result and its today section are
                // present.
                case 16:
                    if (weatherRev.getResult() != null) {
                        if (weatherRev.getResult().getToday() != null) {
                            temp.setText(weatherRev.getResult().getToday()
                                    .getTemperature());
                            date.setText(weatherRev.getResult().getToday()
                                    .getDate_y());
                            local.setText(weatherRev.getResult().getToday()
                                    .getCity());
                            hint.setText(getString(R.string.ActivityDevices_morning_exercise)
                                    + weatherRev.getResult().getToday()
                                    .getExercise_index());
                            rtemp.setText(weatherRev.getResult().getSk()
                                    .getTemp()
                                    + getString(R.string.ActivityDevices_rtemp));
                            weather.setText(weatherRev.getResult().getToday()
                                    .getWeather());
                            wind.setText(weatherRev.getResult().getToday()
                                    .getWind());
                            humidity.setText(getString(R.string.ActivityDevices_humidity)
                                    + weatherRev.getResult().getSk()
                                    .getHumidity());
                        }
                    }
                    break;
                // Publishes the staged device list: mlist and mData are replaced from arrayList
                // and data in the same order, so swipe positions match rows. Alarm counts are
                // refreshed, loading ends and the weak-network banner is hidden.
                case 17:
                    mlist.clear();
                    mlist.addAll(arrayList);
                    mData.clear();
                    mData.addAll(data);
                    setNum();
                    dialog.stopLoading();
                    netlow.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    break;
                // Removes the same index from mData and mlist, keeping them parallel; msg.obj must
                // be an Integer position.
                case 18://刪除網關
                    int position = (Integer) msg.obj;
                    mData.remove(position);
                    mlist.remove(position);
                    adapter.notifyDataSetChanged();
                    break;
                // Status request for the GWList in msg.obj; it is kept as currentGWList so case 20
                // knows which gateway the reply belongs to.
                case 19:
                    dialog.startLoading();
                    // msg.obj must be a GWList; its id is sent as a string with the session id.
                    currentGWList = (GWList) msg.obj;
                    ConnetionTools con = ConnetionTools.instean(ActivityDevices.this);
                    con.setListener(ActivityDevices.this);
                    con.getSingleDeviceStatue(Zksmart.zksmart.getShareVlues("SID"), String.valueOf(currentGWList.getId()));
                    break;
                // Ends loading. With a hardware version and a known gateway, the gateway is stored
                // as current and the screen matching that version opens; otherwise a failure toast
                // is shown.
                case 20:
                    dialog.stopLoading();
                    // Both are needed: the version picks the screen, and the gateway fills the
                    // shared values that screen reads.
                    if (msg.obj != null && currentGWList != null) {
                        Zksmart.zksmart.editShare("gwid", currentGWList.getId() + "");
                        Zksmart.zksmart.editShare("gwMac", currentGWList.getGwmac());
                        Zksmart.zksmart.editShare("isHost", currentGWList.getIsHost());
                        String hardwareVersion = (String) msg.obj;
                        StringTool.insteans().goToSettingsByGwVersion(ActivityDevices.this, hardwareVersion);
                    } else {
                        RemainTools.showToast(ActivityDevices.this, getString(R.string.get_gateway_version_fail), Toast.LENGTH_SHORT);
                    }
                    break;
                // Login failed at the network level: loading ends and a network error toast is
                // shown.
                case 21:
                    dialog.stopLoading();
                    Toast.makeText(ActivityDevices.this, R.string.RouteProvingActivity_network_error, Toast.LENGTH_LONG).show();
                    break;
                // Login refused: msg.obj holds the server's error text.
                case 22:
                    dialog.stopLoading();
                    String error = (String) msg.obj;
                    RemainTools.showToast(ActivityDevices.this, error, Toast.LENGTH_SHORT);
                    break;
                // Login succeeded: settings opens after the session is stored.
                case 23:
                    dialog.stopLoading();
                    Intent settingIntent = new Intent(ActivityDevices.this, SettingActivity.class);
                    startActivity(settingIntent);
                    break;
                // Weak network or a failed list request: the low-network text is shown and the
                // offline prompt is hidden.
                case 24:
                    netlow.setVisibility(View.VISIBLE);
                    prompt.setVisibility(View.GONE);
                    netlow.setText(R.string.ActivityDevice_netlow_low);
                    adapter.notifyDataSetChanged();
                    break;
                // A list that already has rows hides the banner while the refresh runs.
                case 25:
                    netlow.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    break;
                // The server returned no gateways: the banner shows the no-devices text instead of
                // the weak-network text.
                case 26:
                    netlow.setVisibility(View.VISIBLE);
                    prompt.setVisibility(View.GONE);
                    netlow.setText(R.string.ActivityDevice_netlow);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Runs on the timer thread, so it only posts case 4 for the alarm recount.
     */
    TimerTask task_num = new TimerTask() {

        @Override
        public void run() {
            // The recount and redraw run on the main thread in case 4.
            handler.sendEmptyMessage(4);
        }
    };
    /**
     * Both timers are cancelled in onDestroy so no task posts to the handler after the screen is
     * gone.
     */
    private Timer timer, timer1;
    /**
     * Gateway whose status request is pending, set in case 19 and read in case 20.
     */
    private GWList currentGWList;
    /**
     * Weather data read by case 16; its labels are updated only when it holds a result.
     */
    private HaoServiceWeatherRev weatherRev;
    /**
     * Registers the device MAC as the push alias and accepts pushes from 00:00 to 23:59, unless
     * the stored push result is already "success".
     */
    private TimerTask MiPushTask = new TimerTask() {
        @Override
        public void run() {
            // A null result code counts as not registered, so registration is tried again.
            if (Zksmart.zksmart.getShareVlues("MiPushResultCode") == null || !Zksmart.zksmart.getShareVlues("MiPushResultCode").equals("success")) {
                MiPushClient.setAlias(getApplicationContext(), MACTools.getMacAddress(getApplicationContext()), null);
                //设置接收消息的时间段
                MiPushClient.setAcceptTime(getApplicationContext(), 0, 0, 23, 59, null);
            }
        }
    };

    /**
     * On each return to the screen the once-per-run update check is tried and analytics session
     * tracking resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        // initRequest does nothing once "upDate" is set, so returning to the screen does not check
        // again.
        initRequest();
        MobclickAgent.onResume(this);
    }

    /**
     * Pairs with onResume so analytics counts the time this screen is visible.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Stops the periodic tasks and both receivers before the activity is destroyed, so none of
     * them post to a dead screen.
     */
    @Override
    public void onDestroy() {
        // Cancelling the tasks and then their timers stops any further runs, and the timer threads
        // end.
        adTask.cancel();
        task_num.cancel();
        timer.cancel();
        timer1.cancel();
        // Both receivers were registered in onCreate; each registration needs exactly one
        // unregister, or Android reports a leaked receiver.
        unregisterReceiver(myNetWorkChange);
        unregisterReceiver(receiveBroadCast);

        super.onDestroy();
    }

    /**
     * Shows the title of the last notice stored in the database; with none stored, the ticker text
     * stays as it is.
     */
    private void setNotice() {
        List<Notice> l = dbManager.getNotices();
        // The last row is used, so the ticker shows the most recently inserted stored notice.
        if (l.size() > 0) {
            notice.setText(l.get(l.size() - 1).getTitle());
            System.out.println("l.get(l.size() -1).getTitle()===   " + l.get(l.size() - 1).getTitle());
        }
    }

    /**
     * Called through NumChangeListener when pushed warnings change. For each row it counts the
     * stored warnings for that gateway id and saves the count as a string, for example gateway 7
     * with three stored warnings gets "3". It then posts case 4 to redraw.
     */
    @Override
    public void notifyNum() {
        String[] args = new String[1];
        // One args array is reused, with its single slot set to each gateway id in turn.
        for (int i = 0; i < mData.size(); i++) {
            args[0] = "" + mData.get(i).getId();
            mData.get(i).setAlarmnum("" + dbManager.getWarningsByArgs(args).size());
        }
        // The redraw goes through the handler because this may be called off the main thread; case
        // 4 also recounts.
        handler.sendEmptyMessage(4);
    }

    /**
     * Same per-gateway recount as notifyNum without redrawing; called on the main thread from
     * cases 4 and 17, where the caller redraws.
     */
    public void setNum() throws NullPointerException {
        String[] args = new String[1];
        for (int i = 0; i < mData.size(); i++) {
            args[0] = "" + mData.get(i).getId();
            mData.get(i).setAlarmnum("" + dbManager.getWarningsByArgs(args).size());
        }
    }

    /**
     * Converts dp to pixels with the screen density and truncates, for example 90 dp at density
     * 2.0 gives 180 px and 90 dp at 1.5 gives 135 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

}

/*
 * Shows a gateway's timed reminders and its current clock, and lets a host user add, edit, delete
 * or clear reminders, switch the alarm off and push the phone's time to the gateway. Reads go
 * through ConnetionTools, whose replies arrive in response(); that method parses the JSON into
 * fields and posts a code to handler, and only handler touches the views. Commands run as
 * SendDataRunnable on new threads, given the same handler. The fields data, mdata, gw_time,
 * gw_week and isSetDate are shared between these paths, with isSetDate turning a clock sync into a
 * two-command sequence.
 */
package com.elvavik.vcareeu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvavik.icare.R;
import com.elvavik.vcareeu.adapter.TimedReminderAdapter;
import com.elvavik.vcareeu.entity.CmdData;
import com.elvavik.vcareeu.entity.ConfigData;
import com.elvavik.vcareeu.entity.Device;
import com.elvavik.vcareeu.entity.SingleGwStatus;
import com.elvavik.vcareeu.http.ConnetionTools;
import com.elvavik.vcareeu.http.HttpResponseListener;
import com.elvavik.vcareeu.rev.DeviceList;
import com.elvavik.vcareeu.rev.SingleGwstatusRev;
import com.elvavik.vcareeu.swipemenulistview.SwipeMenu;
import com.elvavik.vcareeu.swipemenulistview.SwipeMenuCreator;
import com.elvavik.vcareeu.swipemenulistview.SwipeMenuItem;
import com.elvavik.vcareeu.swipemenulistview.SwipeMenuListView;
import com.elvavik.vcareeu.utils.SendDataRunnable;
import com.elvavik.vcareeu.view.AddListener;
import com.elvavik.vcareeu.view.AlarmOffListener;
import com.elvavik.vcareeu.view.ClearListener;
import com.elvavik.vcareeu.view.ClickListener;
import com.elvavik.vcareeu.view.LoadingDialog;
import com.elvavik.vcareeu.view.Titlebar;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class TimedReminderActivity extends Activity implements HttpResponseListener{

    private Titlebar titlebar;
    private SwipeMenuListView timeList;
    /**
     * The list bound to the adapter; it is changed only inside handler, so the ListView sees
     * changes on the main thread.
     */
    private List<Device> data;
    /**
     * Staging list filled by response(), then copied into data by handler case 0.
     */
    private List<Device> mdata;
    private TimedReminderAdapter adapter;
    private Timer timer;
    private LoadingDialog dialog;
    private String gwid;
    private SendDataRunnable run;
    private TextView time_tv,week_tv;
    private Button synchronize;

    private SingleGwStatus sgs;
    private String gw_time;
    private String gw_week;
    /**
     * True while a clock sync is pending; handler cases 2 through 5 and 14 read or reset it to
     * decide whether a command result belongs to the sync.
     */
    private boolean isSetDate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or the window feature cannot be requested.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ((Zksmart)getApplication()).addActivitys(TimedReminderActivity.this);
        setContentView(R.layout.timed_reminder);
        initView();
    }

    /**
     * Asks for the reminder entries under the gateway; the reply reaches response() with function
     * 14. onResume calls this, so the list also reloads after returning from AddTimedActivity.
     */
    private void initData(){
        ConnetionTools tool = ConnetionTools.instean(this);
        tool.setListener(this);
        tool.listDeviceBelow(Zksmart.zksmart.getShareVlues("SID"), gwid, "038");
    }

    /**
     * 查询网关状态
     */
    private void initData1(){

        ConnetionTools tool = ConnetionTools.instean(this);
        tool.setListener(this);
        tool.getSingleDeviceStatue(Zksmart.zksmart.getShareVlues("SID"), gwid);
    }

    @SuppressLint("SetTextI18n")
    private void initView() {

        timer = new Timer();
        dialog = new LoadingDialog(this);
        dialog.startLoading();
        // gwid is set here in onCreate, before onResume first calls initData, which needs it.
        gwid = Zksmart.zksmart.getShareVlues("gwid");
        titlebar = (Titlebar) findViewById(R.id.time_title);
        titlebar.setTitle(getString(R.string.TimedReminderActivity_title));
        titlebar.setListener(new ClickListener() {


            @Override
            public void close() {
                if(timer != null)
                    timer.cancel();
                TimedReminderActivity.this.finish();
            }
        });

        // Only a host ("isHost" equal to "1") gets the add and delete-all buttons.
        if (Zksmart.zksmart.getShareVlues("isHost").equals("1")) {
            titlebar.setAddVisibility(View.VISIBLE);
            titlebar.setDeleteVisibility(View.VISIBLE);
        }

        titlebar.setAlarm_offVisibility(View.VISIBLE);  //闹钟关默认显示
        titlebar.setAddListener(new AddListener() {
            @Override
            public void add() {
                // The list holds at most 16 reminders; at that size no new slot is offered.
                if (data.size() == 16) {
                    Toast.makeText(TimedReminderActivity.this, R.string.TimedReminderActivity_add_full,
                            Toast.LENGTH_LONG).show();
                }else {
                    Intent intent = new Intent(TimedReminderActivity.this,AddTimedActivity.class);
                    // Passes the lowest free two-digit slot number, from getCommondno, for the new
                    // reminder.
                    intent.putExtra("commondno",getCommondno());
                    startActivity(intent);
                }
            }
        });

        titlebar.setAlarmOffListener(new AlarmOffListener() {
            @Override
            public void alarmOff() {
                // Alarm-off command: function code 060 with data "0", sent with the loading
                // dialog.
                ConfigData info = new ConfigData();
                info.setCmddata(new CmdData());
                info.getCmddata().setFuncationCode("060");
                info.getCmddata().setData("0");
                run = new SendDataRunnable(TimedReminderActivity.this,handler,dialog,info);
                new Thread(run).start();

            }
        });

        titlebar.setClearListener(new ClearListener() {


            @Override
            public void clear() {
                new MaterialDialog.Builder(TimedReminderActivity.this)
                        .content(R.string.TimedReminderActivity_delete_all)
                        .positiveText(R.string.HomesDetailActivity_ok)
                        .negativeText(R.string.HomesDetailActivity_cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                ConfigData info = new ConfigData();
                                info.setCmddata(new CmdData());
                                // Commondno "00" addresses all reminders at once; this reuses the
                                // single-delete function code 038.
                                info.getCmddata().setFuncationCode("038");
                                info.getCmddata().setCommondno("00");
                                run = new SendDataRunnable(TimedReminderActivity.this,handler,info);
                                new Thread(run).start();
                                // The list is emptied at once through case 8, without waiting for
                                // the command's reply.
                                handler.sendEmptyMessage(8);
                            }
                        }).show();
            }
        });

        data = new ArrayList<>();
        mdata = new ArrayList<>();
        timeList = (SwipeMenuListView) findViewById(R.id.timeList);
        time_tv = (TextView) findViewById(R.id.time);
        week_tv = (TextView) findViewById(R.id.week);
        initViewSwi();

        if (Zksmart.zksmart.getShareVlues("isHost").equals("1")) {
            timeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(TimedReminderActivity.this,AddTimedActivity.class);
                    // Edit mode: the device id is the reminder's slot number, and the type and
                    // sensorcode fields carry its time and weekdays.
                    intent.putExtra("commondno",data.get(position).getDeviceid());
                    intent.putExtra("title",data.get(position).getTitle());
                    intent.putExtra("time",data.get(position).getType());
                    intent.putExtra("week",data.get(position).getSensorcode());
                    startActivity(intent);
                }
            });
        }

        adapter = new TimedReminderAdapter(this, data, handler,dialog);
        // 设置适配器设置的数据
        timeList.setAdapter(adapter);

        synchronize = (Button) findViewById(R.id.synchronize);
        if (!Zksmart.zksmart.getShareVlues("isHost").equals("1")) {
            synchronize.setVisibility(View.GONE);
        }

        synchronize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(TimedReminderActivity.this)
                        .content(R.string.TimedReminderActivity_synchronize_time)
                        .positiveText(R.string.HomesDetailActivity_ok)
                        .negativeText(R.string.HomesDetailActivity_cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Formats the phone clock as 14 digits: four-digit year, then
                                // month, day, hour, minute and second, two digits each.
                                String times = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());//获取系统时间并格式化
                                ConfigData info = new ConfigData();
                                info.setCmddata(new CmdData());
                                info.getCmddata().setFuncationCode("007");
                                info.getCmddata().setData(times);
                                // The callback's own dialog parameter hides the field, so the
                                // loading dialog is reached through the outer instance.
                                run=new SendDataRunnable(TimedReminderActivity.this,handler,TimedReminderActivity.this.dialog,info);
                                new Thread(run).start();
                                // Marks the sync so that handler case 3 follows the time command
                                // with the weekday command.
                                isSetDate = true;
                            }
                        }).show();
            }
        });
        // Polls the gateway status right away and then every 10 seconds on the Timer's own thread.
        // Results reach the views only through handler. The timer is cancelled in onBackPressed
        // and when the title bar is closed.
        timer.schedule(task_initdata, Calendar.getInstance().getTime(), 10000);
    }

    /**
     * Field initializer, so it exists before initView schedules it; its run() executes on the
     * Timer's thread, not the main thread.
     */
    TimerTask task_initdata = new TimerTask(){
        public void run() {

            initData1();
        }
    };



    /**
     * Gives each row one red, 60 dp wide delete item revealed by swiping, and wires it to a
     * single-reminder delete.
     */
    public void initViewSwi(){

        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
                        0x25)));
                // set item width
                deleteItem.setWidth(dp2px(60));
                // set a icon
                deleteItem.setIcon(R.drawable.control_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        // set creator
        timeList.setMenuCreator(creator);
        timeList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu,
                                           int index) {
                Message msg = new Message();
                // Index 0 is the only menu item, the delete item added by the creator.
                switch (index) {
                    case 0:
                        // Non-host users only get a toast; nothing is sent.
                        if (!Zksmart.zksmart.getShareVlues("isHost").equals("1")) {
                            Toast.makeText(TimedReminderActivity.this, R.string.TimedReminderActivity_delete_reminder,
                                    Toast.LENGTH_LONG).show();
                        }else {
                            ConfigData info = new ConfigData();
                            info.setCmddata(new CmdData());
                            info.getCmddata().setFuncationCode("038");
                            // The row's device id doubles as the slot number that function 038
                            // deletes.
                            info.getCmddata().setCommondno(data.get(position).getDeviceid());
                            run = new SendDataRunnable(TimedReminderActivity.this,
                                    handler, info);
                            new Thread(run).start();
                            // Case 6 removes the row at this position right away, before the
                            // gateway answers.
                            msg.what = 6;
                            msg.obj = position;
                            handler.sendMessage(msg);
                        }
                        break;
                }
                return false;
            }
        });

    }

    /**
     * 获取可用的commondno
     */
    private String getCommondno() {
        List<Integer> commondnoList = new ArrayList<Integer>();
        for (Device item : data) {
            commondnoList.add(Integer.valueOf(item.getDeviceid()));
        }
        Collections.sort(commondnoList);
        Integer commond = null;
        // Stops at size minus one because each step compares an element with its successor.
        for (int i = 0; i < commondnoList.size() - 1; i++) {
            if (commondnoList.get(i + 1) - commondnoList.get(i) >= 2) {
                commond = commondnoList.get(i) + 1;
                break;
            }
        }
        // A gap is only used when slot 1 is taken; otherwise slot 1 is the lowest free one and
        // wins.
        if (commondnoList.size() != 0 && commondnoList.get(0) == 1) {
            if (commond != null)
                return Zerofill(String.valueOf(commond));
            else
                return Zerofill(String.valueOf(commondnoList.get(commondnoList.size() - 1) + 1));
        } else
            return Zerofill("1");
    }

    /**
     * 补零
     */
    public String Zerofill(String comend) {
        if (comend.length() < 2)
            comend = "0" + comend;
        return comend;

    }



    /**
     * Converts density-independent pixels to pixels for this screen; 60 dp at density 2.0 gives
     * 120 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Writes the gateway date into week_tv in a per-language order. For Chinese it keeps the
     * numeric month; otherwise it swaps in the month name and prints "weekday, month day" for
     * English or "weekday, day month" for other languages. month must be a decimal string; a value
     * outside 1 to 12 is printed as the number.
     */
    public void getWeekText(String month,String day ,String week){

        if (Locale.getDefault().getLanguage().equals("zh")) {
            week_tv.setText(month + "月" + day + "日" + " " + week);
        }else {
            switch (Integer.valueOf(month)) {
                case 1:
                    month = getString(R.string.TimedReminderActivity_month_1);
                    break;
                case 2:
                    month = getString(R.string.TimedReminderActivity_month_2);
                    break;
                case 3:
                    month = getString(R.string.TimedReminderActivity_month_3);
                    break;
                case 4:
                    month = getString(R.string.TimedReminderActivity_month_4);
                    break;
                case 5:
                    month = getString(R.string.TimedReminderActivity_month_5);
                    break;
                case 6:
                    month = getString(R.string.TimedReminderActivity_month_6);
                    break;
                case 7:
                    month = getString(R.string.TimedReminderActivity_month_7);
                    break;
                case 8:
                    month = getString(R.string.TimedReminderActivity_month_8);
                    break;
                case 9:
                    month = getString(R.string.TimedReminderActivity_month_9);
                    break;
                case 10:
                    month = getString(R.string.TimedReminderActivity_month_10);
                    break;
                case 11:
                    month = getString(R.string.TimedReminderActivity_month_11);
                    break;
                case 12:
                    month = getString(R.string.TimedReminderActivity_month_12);
                    break;
            }
            if (Locale.getDefault().getLanguage().equals("en")) {
                week_tv.setText(week + ", " + month + " " + day);
            }else {
                week_tv.setText(week + ", " + day + " " + month);
            }
        }
    }




    @Override
    public void onBackPressed() {
        // Stops the 10-second poll so no request runs after the screen is gone.
        if(timer != null)
            timer.cancel();
        finish();

        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the reminder list every time the screen comes to the front, including the first
        // time after onCreate.
        initData();
    }

    /**
     * Called with the HTTP status, the body and a number saying which request it answers: 14 for
     * the reminder list, 7 for the gateway status. Any status other than 200 shows a network error
     * through case 21.
     */
    @Override
    public void response(int code, String msg, int function) {
        if (code == 200) {
            if (function == 14) {
                Gson gson = new Gson();
                Type gsonType = new TypeToken<DeviceList>() {
                }.getType();
                DeviceList info = gson.fromJson(msg, gsonType);

                // Only result 1 replaces the staged list and triggers case 0; any other result
                // leaves the list and the loading dialog as they are.
                if (info.getResult() == 1) {
                    mdata.clear();
                    for (Device item : info.getData()) {
                        mdata.add(item);
                    }
                    handler.sendEmptyMessage(0);
                }
            }else if (function == 7) {
                Gson gson = new Gson();
                Type gsonType = new TypeToken<SingleGwstatusRev>() {
                }.getType();
                // The status poll repeats every 10 seconds, so a body that fails to parse is only
                // logged and the next poll tries again.
                try {
                    SingleGwstatusRev info = gson.fromJson(msg, gsonType);
                    if (info.getResult() == 1) {
                        sgs = info.getData();

                        gw_time = sgs.getUpdatetime();
                        gw_week = sgs.getWeeks();
                        handler.sendEmptyMessage(7);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else {
            handler.sendEmptyMessage(21);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 0: {
                    dialog.stopLoading();
                    // Copying mdata rather than sharing it means response() can refill mdata
                    // without changing the adapter's list.
                    data.clear();
                    data.addAll(mdata);
                    adapter.notifyDataSetChanged();
                    break;
                }
                case 1:
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    break;
                case 2:
                    // While a sync is pending, this clears the flag and leaves the loading dialog
                    // up; otherwise it lets the dialog be dismissed and stops it.
                    if (isSetDate) {
                        isSetDate = false;
                    } else {
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.stopLoading();
                    }
                    break;
                case 3:
                    if (isSetDate) {
                        // Calendar counts Sunday as 1 through Saturday as 7, so subtracting 1
                        // gives 0 for Sunday to 6 for Saturday, the same numbering case 7 reads
                        // from the gateway.
                        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
                        ConfigData info = new ConfigData();
                        info.setCmddata(new CmdData());
                        info.getCmddata().setFuncationCode("059");
                        info.getCmddata().setData(String.valueOf(day));
                        run = new SendDataRunnable(TimedReminderActivity.this, handler, dialog, info);

                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                new Thread(run).start();
                            }
                        };
                        // The weekday command (function 059) starts 500 ms later on a new thread,
                        // after the time command has succeeded.
                        handler.postDelayed(r, 500);
                    } else {
                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                initData();
                                initData1();
                            }
                        };
                        // After a non-sync success, both the list and the clock are reloaded one
                        // second later.
                        handler.postDelayed(r, 1000);
                        Toast.makeText(TimedReminderActivity.this, getString(R.string.ConfigActivity_Execute_successfully), Toast.LENGTH_LONG).show();
                    }
                    break;
                case 4:
                    if (isSetDate) {
                        isSetDate = false;
                    }
                    Toast.makeText(TimedReminderActivity.this, getString(R.string.CheckPassWardActivity_password_timeouts), Toast.LENGTH_LONG).show();
                    break;
                case 5:
                    if (isSetDate) {
                        isSetDate = false;
                    }
                    String ms = (String) msg.obj;
                    Toast.makeText(TimedReminderActivity.this, ms, Toast.LENGTH_LONG).show();
                    break;

                case 6: {
                    // Unboxing to int makes remove() take an index; passing the Integer would call
                    // remove(Object) and look for an equal element instead.
                    int index = (Integer) msg.obj;
                    data.remove(index);
                    adapter.notifyDataSetChanged();
                    break;
                }
                case 7:
                    // An empty weekday string would make Integer.valueOf below throw, so such a
                    // status is skipped.
                    if (gw_time != null && gw_week != null && !gw_week.equals("")) {
                        char[] ch = gw_time.toCharArray();

                        // gw_time is read by position: characters 2-3 are the month, 4-5 the day,
                        // 6-7 the hour and 8-9 the minute, so it needs at least ten characters.
                        // Passing the month and day through Integer drops a leading zero, so "03"
                        // becomes "3", the form getWeekText expects.
                        String month = String.valueOf(Integer.valueOf(String.valueOf(ch[2]) + String.valueOf(ch[3])));

                        String day = String.valueOf(Integer.valueOf(String.valueOf(ch[4]) + String.valueOf(ch[5])));
                        String hour = String.valueOf(ch[6]) + String.valueOf(ch[7]);
                        String min = String.valueOf(ch[8]) + String.valueOf(ch[9]);
                        time_tv.setText(hour + "∶" + min);
                        String week = "";
                        // The gateway numbers weekdays 0 for Sunday to 6 for Saturday; any other
                        // value leaves week empty.
                        switch (Integer.valueOf(gw_week)){
                            case 0:
                                week = getString(R.string.TimedReminderActivity_sunday);
                                break;
                            case 1:
                                week = getString(R.string.TimedReminderActivity_monday);
                                break;
                            case 2:
                                week = getString(R.string.TimedReminderActivity_tuesday);
                                break;
                            case 3:
                                week = getString(R.string.TimedReminderActivity_wednesday);
                                break;
                            case 4:
                                week = getString(R.string.TimedReminderActivity_thursday);
                                break;
                            case 5:
                                week = getString(R.string.TimedReminderActivity_friday);
                                break;
                            case 6:
                                week = getString(R.string.TimedReminderActivity_saturday);
                                break;
                        }

                        getWeekText(month,day,week);
                    }
                    break;

                case 8:
                    // Follows a delete-all command; the list is emptied locally without a reload.
                    data.clear();
                    adapter.notifyDataSetChanged();
                    break;
                case 14:
                    if (isSetDate) {
                        isSetDate = false;
                    }
                    Toast.makeText(TimedReminderActivity.this, getString(R.string.ConfigActivity_Execute_performing), Toast.LENGTH_LONG).show();
                    break;
                case 21:
                    // Stops the loading spinner so the screen is not left waiting after a failed
                    // request.
                    dialog.stopLoading();
                    Toast.makeText(TimedReminderActivity.this, R.string.RouteProvingActivity_network_error, Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }

        }
    };
}

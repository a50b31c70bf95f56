/*
 * Shows a gateway's alarm records in a pull-to-refresh list, paging them from a server 30 at a
 * time and falling back to the local database when offline or when a reply does not report
 * success. Server replies arrive in response(), which caches each alert through DBManager, buffers
 * it in mdata and posts codes to handler, which moves mdata into data and refreshes the adapter.
 * Pull gestures set is_refresh or is_loadmore and create per-gesture handlers that response()
 * signals to end the gesture. A long press enters a selection mode where the title bar deletes the
 * checked alerts or toggles them all. A date search replaces the list and blocks later pulls.
 */
package com.elvavik.vcareeu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.elvavik.icare.R;
import com.elvavik.vcareeu.adapter.AlarmAdapter;
import com.elvavik.vcareeu.db.DBManager;
import com.elvavik.vcareeu.entity.Alert;
import com.elvavik.vcareeu.http.ConnetionTools;
import com.elvavik.vcareeu.http.HttpResponseListener;
import com.elvavik.vcareeu.rev.AlertRev;
import com.elvavik.vcareeu.rev.Result;
import com.elvavik.vcareeu.utils.NetworkCheck;
import com.elvavik.vcareeu.utils.RemainTools;
import com.elvavik.vcareeu.view.ClearListener;
import com.elvavik.vcareeu.view.ClickListener;
import com.elvavik.vcareeu.view.LoadingDialog;
import com.elvavik.vcareeu.view.SearchListener;
import com.elvavik.vcareeu.view.SelectAllListener;
import com.elvavik.vcareeu.view.TitlebarDel;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WaringRecordActivity extends Activity implements HttpResponseListener {
    /**
     * Date-search state: the picker seeds year, month and day from the current date, and initDate
     * holds the chosen day as yyyyMMdd.
     */
    private Calendar calendar;
    private int year, month, day;
    private String initDate;
    /**
     * Read from the intent extras in onCreate; it stays null if the extra is absent.
     */
    private String gwid;
    /**
     * data is the list shown by the adapter; mdata buffers the alerts parsed from one reply until
     * handler message 5 appends them to data.
     */
    private List<Alert> data, mdata;
    private ListView view;
    private LoadingDialog dialog;
    private AlarmAdapter adapter;
    private DBManager dbManager;
    private TitlebarDel titlebarDel;
    /**
     * Null requests every alarm; a value switches to the by-type request and hides the setting and
     * search buttons.
     */
    private String type = null;
    /**
     * Number of 30-item pages already loaded; the next page starts at offset * 30.
     */
    private int offset = 0;
    /**
     * Set by a date search; once true, every pull gesture ends with state 2 and makes no request.
     */
    private boolean refresh_ban = false;
    private boolean isSelectState = false;
    /**
     * JSON array of the checked alert ids that the delete request sends, built from stringList.
     */
    private String waring_id = "";
    private List<String> stringList = new ArrayList<>();
    /**
     * Tell response() which gesture started the pending list request, so it knows which gesture
     * handler to signal.
     */
    private boolean is_refresh = false, is_loadmore = false;
    /**
     * Created anew on each refresh or load-more gesture, replacing the previous one.
     */
    private Handler refresh_succed, loadmore_succed;

    /**
     * Sets up the window and views, reads the extras, then either requests the first page or shows
     * cached alerts when there is no network.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature only takes effect before setContentView, so this order matters.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ((Zksmart) getApplication()).addActivitys(this);
        setContentView(R.layout.activity_waring_record);
        dialog = new LoadingDialog(this);
        // The loading dialog stays up until handler message 0 or 21 stops it.
        dialog.startLoading();

        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getString("gwid") != null)
            gwid = getIntent().getExtras().getString("gwid");
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getString("type") != null) {
            type = getIntent().getExtras().getString("type");
        }
        // initView creates data, adapter and dbManager. It must run after type is read, because it
        // hides buttons based on type, and before the offline branch uses data and dbManager.
        initView();
        if (new NetworkCheck(this).checkNet(this)) {
            initData();
        } else {
            // Offline path: shows the cached alerts, and message 0 stops loading and redraws the
            // list.
            data.addAll(dbManager.getAlerts());
            handler.sendEmptyMessage(0);
            Toast.makeText(this, R.string.RouteProvingActivity_network_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 更多加载时调用接口
     */
    private void initData() {
        // Requests the next page: start offset * 30, count "30". For example, offset 2 sends start
        // "60". The last argument is the slot that the date search fills with initDate.
        ConnetionTools connetionTools = ConnetionTools.instean(this);
        connetionTools.setListener(this);
        if (type == null) {
            connetionTools.getAlarmRecord(Zksmart.zksmart.getShareVlues("SID"), gwid, String.valueOf(offset * 30), "30", "");
        } else {
            connetionTools.getAlarmRecordByType(Zksmart.zksmart.getShareVlues("SID"), gwid, String.valueOf(offset * 30), "30", type, "");
        }
    }

    /**
     * 更新时调用接口
     */
    private void initData1() {
        // Requests everything loaded so far again, from start "0" with count offset * 30. For
        // example, offset 3 sends count "90", so a refresh reloads all visible pages in one call.
        ConnetionTools connetionTools = ConnetionTools.instean(this);
        connetionTools.setListener(this);
        if (type == null) {
            connetionTools.getAlarmRecord(Zksmart.zksmart.getShareVlues("SID"), gwid, "0", String.valueOf(offset * 30), "");
        } else {
            connetionTools.getAlarmRecordByType(Zksmart.zksmart.getShareVlues("SID"), gwid, "0", String.valueOf(offset * 30), type, "");
        }
    }


    /**
     * Wires the title bar callbacks, builds the lists and adapter, and attaches the pull listener.
     * Long-press selection is enabled only for a host.
     */
    private void initView() {
        titlebarDel = (TitlebarDel) findViewById(R.id.waring_title_del);
        if (type != null) {
            titlebarDel.setSetting_Visibility(View.INVISIBLE);
            titlebarDel.setSearch_Visibility(View.INVISIBLE);
        }
        titlebarDel.setTitle(getString(R.string.WaringRecordActivity_title));
        titlebarDel.setListener(new ClickListener() {

            @Override
            public void close() {
                // In selection mode, close leaves selection mode instead of finishing the
                // activity, as onBackPressed does.
                if (isSelectState) {
                    titlebarDel.setSelect_all_Visibility(View.GONE);
                    if (type != null) {
                        titlebarDel.setSetting_Visibility(View.GONE);
                    }
                    adapter.setSelectStates(false);
                    // Unchecks every alert, so the next time selection mode is entered it starts
                    // with nothing checked.
                    for (int i = 0; i < data.size(); i++) {
                        data.get(i).setStatus(false);
                    }

                    adapter.notifyDataSetChanged();
                    isSelectState = false;
                } else {
                    finish();
                }

            }
        });
        data = new ArrayList<>();
        mdata = new ArrayList<>();
        // The adapter gets the same data list, so every change to data needs notifyDataSetChanged
        // to appear.
        adapter = new AlarmAdapter(this, data, Zksmart.zksmart.getShareVlues("SID"), this, handler);

        titlebarDel.setClearListener(new ClearListener() {

            @Override
            public void clear() {
                // Clear has two modes: in selection mode it deletes the checked alerts, otherwise
                // it asks to empty the whole list.
                if (isSelectState) {
                    new MaterialDialog.Builder(WaringRecordActivity.this).content(R.string.WaringRecordActivity_select)
                            .positiveText(R.string.HomesDetailActivity_ok)
                            .negativeText(R.string.HomesDetailActivity_cancel)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Collects the ids of the checked alerts and removes those
                                    // alerts from the shown list.
                                    stringList.clear();
                                    for (int i = 0; i < data.size(); i++) {
                                        if (data.get(i).getStatus()) {
                                            stringList.add(data.get(i).getId());
                                            data.remove(i);
                                            // The removal shifts the next element into index i, so
                                            // i-- rechecks that index. If items 1 and 2 are
                                            // checked, removing 1 moves the old item 2 to index 1;
                                            // without i-- it would be skipped.
                                            i--;
                                        }
                                    }
                                    waring_id = new Gson().toJson(stringList);
                                    // Gson turns an empty list into "[]". In that case nothing is
                                    // sent and selection mode stays on.
                                    if (!waring_id.equals("[]")) {
                                        titlebarDel.setSelect_all_Visibility(View.GONE);
                                        if (type != null) {
                                            titlebarDel.setSetting_Visibility(View.GONE);
                                        }
                                        adapter.setSelectStates(false);
                                        isSelectState = false;

                                        adapter.notifyDataSetChanged();
                                        Log.d("delete", waring_id);
                                        ConnetionTools connetionTools = ConnetionTools.instean(WaringRecordActivity.this);
                                        connetionTools.setListener(WaringRecordActivity.this);
                                        // Sends the checked ids as a JSON array. The result
                                        // arrives in response(), which shows a success toast or
                                        // the server's error text.
                                        connetionTools.log(Zksmart.zksmart.getShareVlues("SID"), gwid, "warning", waring_id);
                                    }
                                }
                            }).show();
                } else {
                    new MaterialDialog.Builder(WaringRecordActivity.this).content(R.string.WaringRecordActivity_empty_alarm_list)
                            .positiveText(R.string.HomesDetailActivity_ok)
                            .negativeText(R.string.HomesDetailActivity_cancel)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Empties the shown list at once, then sends the request with
                                    // null in place of an id list.
                                    data.clear();
                                    adapter.notifyDataSetChanged();
                                    ConnetionTools connetionTools = ConnetionTools.instean(WaringRecordActivity.this);
                                    connetionTools.setListener(WaringRecordActivity.this);
                                    connetionTools.log(Zksmart.zksmart.getShareVlues("SID"), gwid, "warning", null);
                                }
                            }).show();
                }
            }
        });
        titlebarDel.setSearchListener(new SearchListener() {

            @Override
            public void search() {
                // Builds a date picker dialog; confirming it replaces the list with the alerts for
                // the chosen date.
                LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.waring_record_query, null);
                final DatePicker picker = (DatePicker) layout.findViewById(R.id.datepicker);
                calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
                // Default is today. Zerofill pads the one-based month and the day to two digits,
                // so month index 2 gives "03" and day 5 gives "05".
                initDate = String.valueOf(year) + Zerofill(String.valueOf(month + 1)) + Zerofill(String.valueOf(day));
                picker.init( year, month, day,new DatePicker.OnDateChangedListener() {


                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {
                        calendar.set(view.getYear(), view.getMonth(), view.getDayOfMonth());
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                        // Same yyyyMMdd shape as the default, so initDate has one format whether
                        // or not the date was changed.
                        initDate = dateFormat.format(calendar.getTime());
                    }
                });
                new AlertDialog.Builder(WaringRecordActivity.this).setView(layout)
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.common_datetime_xml_OK),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int id) {
                                        dialog.startLoading();
                                        // Blocks pull gestures, because paging offsets no longer
                                        // match a date-filtered list.
                                        refresh_ban = true;
                                        // Messages run in order on the main thread: 6 empties
                                        // data, then 0 redraws the empty list, before the date
                                        // request's reply adds results.
                                        handler.sendEmptyMessage(6);
                                        handler.sendEmptyMessage(0);
                                        ConnetionTools connetionTools = ConnetionTools.instean(WaringRecordActivity.this);
                                        connetionTools.setListener(WaringRecordActivity.this);
                                        // Always uses the untyped request with start "0" and count
                                        // "0" plus the date. Because neither gesture flag is set,
                                        // its reply takes the initial-load branch in response().
                                        connetionTools.getAlarmRecord(Zksmart.zksmart.getShareVlues("SID"), gwid, "0", "0", initDate);
                                    }

                                }).setNegativeButton(getString(R.string.HomesDetailActivity_cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
            }
        });
        titlebarDel.setSelectAllListener(new SelectAllListener() {

            @Override
            public void select() {
                // select ends up true only if every alert is checked. Then all are unchecked;
                // otherwise all are checked. With an empty list, nothing changes.
                boolean select = true;
                for (int i = 0; i < data.size(); i++) {
                    select = select & data.get(i).getStatus();
                }
                if (select) {
                    for (int i = 0; i < data.size(); i++) {
                        data.get(i).setStatus(false);
                    }
                } else {
                    for (int i = 0; i < data.size(); i++) {
                        data.get(i).setStatus(true);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        // Created here because the offline branch in onCreate and every list reply in response()
        // read or write the cache through it.
        dbManager = new DBManager(this);
        PullToRefreshLayout pullLayout = (PullToRefreshLayout) findViewById(R.id.record_list);
        pullLayout.setOnPullListener(new MyPullListener());
        view = (ListView) pullLayout.getPullableView();
        view.setAdapter(adapter);
        // Long-press selection is available only when the stored isHost value is "1".
        if ("1".equals(Zksmart.zksmart.getShareVlues("isHost"))) {
            view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    adapter.setSelectStates(true);
                    // Message 3 turns on isSelectState and shows the select-all button, plus the
                    // setting button when type is set.
                    handler.sendEmptyMessage(3);
                    return true;
                }
            });
        }
    }

    /**
     * Pads a one-character string with a leading zero: "7" becomes "07", "12" stays "12", and an
     * empty string becomes "0".
     */
    public String Zerofill(String s) {
        return s.length() < 2 ? "0" + s : s;
    }

    /**
     * 更多加载和刷新该页面时传递参数到子线程，从服务器获取信息
     */
    public class MyPullListener implements PullToRefreshLayout.OnPullListener {

        /**
         * Offline ends the refresh with state 1, and a date search ends it with state 2. Otherwise
         * it refetches all loaded pages and maps response() message 0 to refreshFinish(0) and
         * message 1 to refreshFinish(2).
         */
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            if (!new NetworkCheck(WaringRecordActivity.this).checkNet(WaringRecordActivity.this)) {
                pullToRefreshLayout.refreshFinish(1);
                return;
            }
            if (refresh_ban) {
                pullToRefreshLayout.refreshFinish(2);
            } else {
                is_refresh = true;
                initData1();
                refresh_succed = new Handler() {
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case 0:
                                is_refresh = false;
                                pullToRefreshLayout.refreshFinish(0);
                                break;
                            case 1:
                                is_refresh = false;
                                pullToRefreshLayout.refreshFinish(2);
                                break;
                        }
                    }
                };
            }
        }

        /**
         * Mirrors onRefresh but requests the next page through initData, finishing with
         * loadmoreFinish.
         */
        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            if (!new NetworkCheck(WaringRecordActivity.this).checkNet(WaringRecordActivity.this)) {
                pullToRefreshLayout.loadmoreFinish(1);
                return;
            }
            if (refresh_ban) {
                pullToRefreshLayout.loadmoreFinish(2);
            } else {
                is_loadmore = true;
                initData();
                loadmore_succed = new Handler() {
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case 0:
                                is_loadmore = false;
                                pullToRefreshLayout.loadmoreFinish(0);
                                break;
                            case 1:
                                is_loadmore = false;
                                pullToRefreshLayout.loadmoreFinish(2);
                                break;
                        }
                    }
                };
            }
        }

    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    dialog.stopLoading();
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    Toast.makeText(WaringRecordActivity.this, R.string.WaringRecordActivity_no_history,
                            Toast.LENGTH_LONG).show();
                    break;
                case 5:
                    // mdata is cleared after the merge, so the next reply starts from an empty
                    // buffer. response() always follows 5 with 0, so the merged rows get drawn.
                    data.addAll(mdata);
                    mdata.clear();
                    break;
                case 4:
                    Toast.makeText(WaringRecordActivity.this, R.string.WaringRecordActivity_deleted_successfully,
                            Toast.LENGTH_LONG).show();
                    break;
                case 3:
                    isSelectState = true;
                    if (type != null) {
                        titlebarDel.setSetting_Visibility(View.VISIBLE);
                    }
                    titlebarDel.setSelect_all_Visibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                    break;
                case 21:
                    dialog.stopLoading();
                    Toast.makeText(WaringRecordActivity.this, R.string.RouteProvingActivity_network_error,
                            Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    RemainTools.showToast(WaringRecordActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT);
                    break;
                case 6:
                    data.clear();
                    break;
            }
        }

        ;
    };

    /**
     * Adds the items of the waring_record menu resource to the options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.waring_record, menu);
        return true;
    }

    /**
     * 接收服务器返回信息并处理
     */
    @Override
    public void response(int statusCode, String response, int tagCode) {
        if (statusCode == 200) {
            switch (tagCode) {
                case 9:
                    // Parses the reply as AlertRev. A result of 1 counts as success; anything
                    // else, or a null parse, falls to the else branch.
                    Type type = new TypeToken<AlertRev>() {
                    }.getType();
                    Gson gson = new Gson();
                    AlertRev rev = gson.fromJson(response, type);
                    if (rev != null && rev.getResult() == 1) {
                        // Only initial loads, date searches and load-more replies advance offset;
                        // a refresh refetches pages already counted. For example, after the first
                        // page offset is 1, a load-more requests start 30 and moves it to 2, and a
                        // refresh then requests count 60 and leaves it at 2.
                        if (!is_refresh)
                            offset++;

                        // Each alert is written to the cache, unchecked and buffered in mdata
                        // before any list change.
                        for (Alert alert : rev.getData().getData()) {
                            dbManager.insertAlert(alert);
                            Log.d("szh", alert.getId());
                            alert.setStatus(false);
                            mdata.add(alert);
                        }

                        // An empty page ends a pending gesture with state 2. Otherwise it shows
                        // the no-history toast and stops the loading dialog.
                        if (mdata.size() == 0) {
                            if (is_refresh) {
                                refresh_succed.sendEmptyMessage(1);
                            } else if (is_loadmore) {
                                loadmore_succed.sendEmptyMessage(1);
                            } else {
                                handler.sendEmptyMessage(2);
                                handler.sendEmptyMessage(0);
                            }
                        } else {
                            if (is_refresh) {
                                // For a refresh, message 6 empties data before message 5 appends
                                // the reply, so the refetched pages replace the list instead of
                                // duplicating it.
                                dbManager.deleteWaring(gwid);
                                refresh_succed.sendEmptyMessage(0);
                                handler.sendEmptyMessage(6);
                            }
                            if (is_loadmore)
                                loadmore_succed.sendEmptyMessage(0);
                            handler.sendEmptyMessage(5);
                            handler.sendEmptyMessage(0);
                        }
                    } else {
                        // If parsing fails or the result is not 1, a refresh or load-more ends and
                        // keeps the list. Otherwise the list is filled from the local database.
                        if (is_refresh) {
                            refresh_succed.sendEmptyMessage(1);
                        } else if (is_loadmore) {
                            loadmore_succed.sendEmptyMessage(1);
                        } else {
                            data.addAll(dbManager.getAlerts());
                        }
                        // Stops the loading dialog and redraws in every failure case.
                        handler.sendEmptyMessage(0);
                    }

                    break;
                case 16:
                    Type type1 = new TypeToken<Result>() {
                    }.getType();
                    Gson gson1 = new Gson();
                    Result result = gson1.fromJson(response, type1);
                    // A result of 1 shows the deletion toast. Otherwise the server's error text
                    // travels in the message object to case 1.
                    if (result.getResult() == 1) {
                        handler.sendEmptyMessage(4);
                    } else {
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = result.getError();
                        handler.sendMessage(message);
                    }
                    break;
            }
        } else {
            // Only list requests are tied to pull gestures, so only tag 9 ends one here.
            if (tagCode == 9 && is_refresh) {
                refresh_succed.sendEmptyMessage(1);
            } else if (tagCode == 9 && is_loadmore) {
                loadmore_succed.sendEmptyMessage(1);
            }
            handler.sendEmptyMessage(21);
        }
    }

    @Override
    public void onBackPressed() {
        if (isSelectState) {
            titlebarDel.setSelect_all_Visibility(View.GONE);
            if (type != null) {
                titlebarDel.setSetting_Visibility(View.GONE);
            }
            adapter.setSelectStates(false);
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setStatus(false);
            }
            adapter.notifyDataSetChanged();
            isSelectState = false;
        } else {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟统计，开始记录界面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计，结束记录界面
        MobclickAgent.onPause(this);
    }
}

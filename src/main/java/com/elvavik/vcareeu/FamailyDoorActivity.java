/*
 * Shows the devices of one category under a gateway in a grid, lets host users add a device by
 * scanning its QR code, and lets them rename or delete one by long-pressing it. initData sends two
 * requests whose answers come back to response: flag 14 refills the grid list `data` with alarm
 * counts from the local database, and flag 38 refills the full device list, then filters it into
 * `deviceByTypeno` and `deviceSize`. getCommondno uses that filtered list to pick the next free
 * device number, and getSize caps how many devices the category may hold. Commands go through one
 * shared SendDataRunnable run on new threads, which reports back to `mhandler`. A 10 s timer
 * reloads some categories.
 */
package com.elvavik.vcareeu;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.bertsir.zbar.Qr.ScanResult;
import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvavik.icare.R;
import com.elvavik.vcareeu.adapter.HomeDeviceTypeAdapter;
import com.elvavik.vcareeu.db.DBManager;
import com.elvavik.vcareeu.entity.CmdData;
import com.elvavik.vcareeu.entity.ConfigData;
import com.elvavik.vcareeu.entity.Device;
import com.elvavik.vcareeu.http.ConnetionTools;
import com.elvavik.vcareeu.http.HttpResponseListener;
import com.elvavik.vcareeu.rev.DeviceList;
import com.elvavik.vcareeu.service.NumChangeListener;
import com.elvavik.vcareeu.service.PushThread;
import com.elvavik.vcareeu.utils.RemainTools;
import com.elvavik.vcareeu.utils.SendDataRunnable;
import com.elvavik.vcareeu.view.ClickListener;
import com.elvavik.vcareeu.view.InputDialog;
import com.elvavik.vcareeu.view.LoadingDialog;
import com.elvavik.vcareeu.view.Titlebar;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * PermissionsDispatcher generates FamailyDoorActivityPermissionsDispatcher from this annotation,
 * and the add tile goes through it so the camera permission is granted before scanQrCode runs.
 */
@RuntimePermissions
public class FamailyDoorActivity extends Activity implements HttpResponseListener, NumChangeListener {

    private GridView device;
    private String name;
    private String gwid;
    private String deviceno;
    private String type;
    private int imgId;
    /**
     * Backing list of the grid adapter: the devices from the flag 14 answer, plus the add tile at
     * the end for host users.
     */
    private List<Device> data;
    /**
     * Refilled from the flag 38 answer with every device of the gateway, before getDeviceSize
     * filters it.
     */
    private List<Device> deviceData;//总的设备
    /**
     * The devices of `deviceData` whose typeno matches this screen's category, used by
     * getCommondno to find a free number.
     */
    private List<Device> deviceByTypeno;//某种设备
    /**
     * One shared instance; each send sets its config and starts it on a new Thread, and it reports
     * to `mhandler`.
     */
    private SendDataRunnable run;
    private String Commondno;
    private LoadingDialog dialog;
    private ImageButton delete;
    /**
     * Config of the device being added by the last scan; `mhandler` case 15 writes into its bool,
     * so that case needs a scan to have run first.
     */
    private ConfigData cd;
    private SharedPreferences preferences;
    /**
     * Config of the device last long-pressed, reused by the delete confirmation.
     */
    private ConfigData configData;
    /**
     * Static, and replaced with a fresh adapter by `handler` case 3.
     */
    public static HomeDeviceTypeAdapter hdta;
    private String gwVersion;
    private SharedPreferences.Editor editor;
    private Titlebar titlebar;
    private DBManager dbManager;

    private static final int REQUEST_CODE_GETUID_BY_SCAN_BARCODE = 0;
    private Button buy;

    /**
     * Count of this category's devices; the add tile compares it with getSize(type) to decide
     * whether the category is full.
     */
    private int deviceSize = 0;
    /**
     * Placeholder tile whose id "000" both click listeners treat as the add button rather than a
     * real device.
     */
    private Device addDevice;


    /**
     * Passed to SendDataRunnable in onCreate, so it receives the progress and result messages of
     * each command.
     */
    @SuppressLint("HandlerLeak")
    Handler mhandler = new Handler() {
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Shows the loading dialog and stops touches outside it from dismissing it while a
                // command runs.
                case 1:
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    break;
                case 2:
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.dismiss();
                    break;
                // After a successful command, the reload waits 1000 ms on the other handler, while
                // the success toast shows at once.
                case 3:
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            // Clears the accumulated lists and counter before reloading.
                            deviceData.clear();
                            deviceByTypeno.clear();
                            deviceSize = 0;
                            initData(type);
                        }
                    };
                    handler.postDelayed(runnable, 1000);
                    Toast.makeText(FamailyDoorActivity.this
                            , getString(R.string.ConfigActivity_Execute_successfully), Toast.LENGTH_LONG)
                            .show();
                    break;
                case 4:
                    Toast.makeText(FamailyDoorActivity.this,
                            getString(R.string.CheckPassWardActivity_password_timeouts),
                            Toast.LENGTH_LONG).show();
                    break;
                case 5:
                    String result = (String) msg.obj;
                    Toast.makeText(FamailyDoorActivity.this, result, Toast.LENGTH_LONG).show();
                    break;
                // Stops the loading animation and tells the user the command is still being
                // performed.
                case 14:
                    dialog.stopLoading();
                    Toast.makeText(FamailyDoorActivity.this, getString(R.string.ConfigActivity_Execute_performing), Toast.LENGTH_LONG).show();
                    break;
                // Stores msg.obj as text into the bool of the scanned device's config.
                case 15:
                    cd.getCmddata().setBool(msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ((Zksmart) getApplication()).addActivitys(this);
        setContentView(R.layout.activity_famaily_door);
        dialog = new LoadingDialog(this);
        // The loading animation started here is stopped by `handler` case 2 or 21 once the first
        // answer or an error arrives.
        dialog.startLoading();
        data = new ArrayList<Device>();
        deviceData = new ArrayList<Device>();
        deviceByTypeno = new ArrayList<Device>();
        run = new SendDataRunnable(FamailyDoorActivity.this, mhandler, dialog);

        // Extras are read only when a "type" extra exists. gwVersion stays null when it is absent,
        // and getFireCount then falls back to 8.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getString("type") != null) {
            type = getIntent().getExtras().getString("type");
            gwid = getIntent().getExtras().getString("gwid");
            name = getIntent().getExtras().getString("name");
            deviceno = getIntent().getExtras().getString("deviceno");
            if (getIntent().getExtras().getString("gwVersion") != null) {
                gwVersion = getIntent().getExtras().getString("gwVersion");
            }
        }

        //添加
        addDevice = new Device();
        addDevice.setDeviceid("000");
        addDevice.setTitle(getString(R.string.FamailyDoorActivity_add_device));
        addDevice.setDevicealarmnum("0");

        // initView must run before initData, because the answers use preferences, dbManager and
        // hdta, which initView creates.
        initView();
        initData(type);

    }

    /**
     * Main-thread handler for the periodic reload; onDestroy removes its runnable.
     */
    private Handler handler1 = new Handler();
    /**
     * Reloads every 10 s and reposts itself only for types 05, 09, 0D, 03, 06 and 019. For any
     * other type the first run does nothing, and the timer ends.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // handler自带方法实现定时器
            if (type.equals("05") || type.equals("09") || type.equals("0D") || type.equals("03") || type.equals("06") || type.equals("019")) {
                initData(type);
                handler1.postDelayed(this, 10000);
            }
        }
    };

    /**
     * Sends both requests with the SID from app preferences and this gateway id: one filtered by
     * the given function code, one with an empty code. Their answers arrive in response under
     * flags 14 and 38.
     */
    private void initData(final String fucationCode) {
        ConnetionTools connetionTools = ConnetionTools.instean(this);
        // The listener is set before the requests so that their answers reach this activity's
        // response method.
        connetionTools.setListener(FamailyDoorActivity.this);
        connetionTools.listDeviceBelow(Zksmart.zksmart.getShareVlues("SID"), gwid, fucationCode);
        connetionTools.listDeviceAll(Zksmart.zksmart.getShareVlues("SID"), gwid, "");
    }

    private void initView() {
        // The "GWid" preference file holds the gwid and deviceno keys, which setNum and notifyNum
        // use for alarm lookups.
        preferences = getSharedPreferences("GWid", MODE_PRIVATE);
        editor = preferences.edit();
        buy = (Button) findViewById(R.id.buy);
        titlebar = (Titlebar) findViewById(R.id.famaily_title);
        titlebar.setTitle(name);
        titlebar.setListener(new ClickListener() {
            @Override
            public void close() {
                FamailyDoorActivity.this.finish();
            }
        });

        // Opens ShopActivity and shows a toast with the id only for an "id" extra of 0 to 7; other
        // ids do nothing. It reads the intent extras again, so they must be present.
        buy.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                int id = getIntent().getExtras().getInt("id");
                switch (id) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        Intent intent = new Intent(FamailyDoorActivity.this, ShopActivity.class);
                        startActivity(intent);
                        Toast.makeText(FamailyDoorActivity.this, getString(R.string.FamailyDoorActivity_product_introduction) + id, Toast.LENGTH_LONG).show();
                        break;
                    default:
                        break;
                }
            }
        });
        dbManager = new DBManager(this);
        device = (GridView) findViewById(R.id.dev_type);
        // The adapter wraps `data` itself, so changes to that list show up after
        // notifyDataSetChanged or a rebuild in `handler` case 3.
        hdta = new HomeDeviceTypeAdapter(FamailyDoorActivity.this, data, deviceno);
        device.setAdapter(hdta);
        device.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Device d = (Device) parent.getAdapter().getItem(position);
                // Add tile: with the category at capacity, a toast says so. For example, type
                // "019" with 4 counted devices equals getSize's 4. Otherwise the scan starts
                // through the permission dispatcher.
                if (d.getDeviceid().equals("000")) {
                    if (deviceSize == getSize(type)) {
                        Toast.makeText(FamailyDoorActivity.this, R.string.FamailyDoorActivity_full, Toast.LENGTH_LONG).show();
                    } else {
                        FamailyDoorActivityPermissionsDispatcher.scanQrCodeWithPermissionCheck(FamailyDoorActivity.this);
                    }
                } else {
                    // Users whose isHost value is "2" get no reaction. Others have the device's
                    // warnings deleted from the local database and its count reset, then go to the
                    // records screen.
                    if (!"2".equals(Zksmart.zksmart.getShareVlues("isHost"))) {
                        dbManager.deleteWaringById(gwid, type, d.getDeviceid());
                        d.setDevicealarmnum("0");
                        // Message 2 on `handler` redraws the grid so the reset count shows, and
                        // stops the loading animation.
                        handler.sendEmptyMessage(2);

                        Intent i = new Intent(FamailyDoorActivity.this, WaringRecordActivity.class);
                        Bundle b = new Bundle();
                        b.putString("gwid", gwid);
                        // Category "014" passes each device's own type to the records screen; the
                        // other categories pass the screen's type.
                        if (type.equals("014")) {
                            b.putString("type", d.getType());
                        } else {
                            b.putString("type", type);
                        }
                        i.putExtras(b);

                        startActivity(i);
                    }
                }
            }
        });
        // Long-press editing is offered only when isHost is "1", the same condition that appends
        // the add tile in response.
        if (Zksmart.zksmart.getShareVlues("isHost").equals("1")) {
            device.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    final Device d = (Device) parent.getAdapter().getItem(position);
                    if (d.getDeviceid().equals("000")) {
                        return false;
                    }
                    // Builds the edit config from the device: bool from luishou or "0" when empty,
                    // data as sensorcode followed by type, and function code from typeno. Type "8"
                    // matches what getConfigData sets for new devices.
                    configData = new ConfigData();
                    CmdData cmddata = new CmdData();
                    if (d.getLuishou() != null && !d.getLuishou().equals("")) {
                        cmddata.setBool(d.getLuishou());
                    } else {
                        cmddata.setBool("0");
                    }
                    cmddata.setCommondno(d.getDeviceid());
                    cmddata.setData(d.getSensorcode() + d.getType());
                    cmddata.setFuncationCode(d.getTypeno());
                    cmddata.setTitle(d.getTitle());
                    configData.setCmdtitle(d.getDeviceid());
                    configData.setType("8");
                    configData.setCmddata(cmddata);
                    final InputDialog dialog = new InputDialog(FamailyDoorActivity.this);
                    delete = dialog.getDelete();
                    delete.setVisibility(View.VISIBLE);
                    // Delete asks for confirmation first. It then marks the shared runnable for
                    // deletion, clears data, type, name and bool so only the number and function
                    // code are sent, and sends it on a new thread.
                    delete.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            new MaterialDialog.Builder(FamailyDoorActivity.this)
                                    .content(R.string.dialog_del_xml_parts)
                                    .positiveText(R.string.HomesDetailActivity_ok)
                                    .negativeText(R.string.HomesDetailActivity_cancel)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {

                                            run.setDel(true);
                                            configData.getCmddata().setData(null);
                                            configData.getCmddata().setType(null);
                                            configData.getCmddata().setName(null);
                                            configData.getCmddata().setBool(null);
                                            run.setConfigData(configData);
                                            // Runs off the UI thread; progress and results come
                                            // back through `mhandler`.
                                            new Thread(run).start();
                                            dialog.close();
                                        }
                                    })
                                    .show();
                        }
                    });
                    // The dialog gets the same config and shared runnable, so its own save sends
                    // through `run` as well.
                    dialog.init(configData, run);
                    dialog.setHint(cmddata.getCommondno());
                    dialog.setInput(cmddata.getTitle());
                    dialog.setBool(cmddata.getBool());
                    dialog.open();

                    return true;
                }
            });
        }

        // First periodic reload comes 10 s after the view is set up; the runnable keeps it going.
        handler1.postDelayed(runnable, 10000);
    }


    /**
     * Called by the generated dispatcher only once the camera permission is held; it configures
     * the scanner's colours and prompt and starts scanning.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    public void scanQrCode() {
        QrConfig qrConfig = new QrConfig.Builder()
                .setCornerColor(ContextCompat.getColor(this, R.color.orangebg))
                .setLineColor(ContextCompat.getColor(this, R.color.orangebg))
                .setDesText(getString(R.string.activity_qr_scan))
                .create();
        QrManager.getInstance()
                .init(qrConfig)
                .startScan(this, new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(final ScanResult result) {
                        // The dialog is built on the UI thread, because the scan callback is not
                        // assumed to run there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String text = result.getContent();
                                text = text.trim();
                                // Content longer than 20 characters keeps only uppercase letters
                                // and digits: "sn: AB12-CD34-EF56-GH78" (23 characters) becomes
                                // "AB12CD34EF56GH78". Shorter content is used as trimmed.
                                if (text.length() > 20) {
                                    String tText = "";

                                    for (int i = 0; i < text.length(); i++) {
                                        if (text.substring(i, i + 1).matches("[A-Z0-9]{1}")) {
                                            tText += text.substring(i, i + 1);
                                        }
                                    }

                                    text = tText;
                                }
                                InputDialog dialog = new InputDialog(FamailyDoorActivity.this);
                                // The last two characters matter only for type "014", where "01"
                                // names the device a remote and anything else a wireless keypad.
                                // Text shorter than two characters is used whole.
                                String commandno2 = text.length() >= 2 ? text.substring(text.length() - 2, text.length()) : text;
                                // The config gets the next free number from getCommondno and the
                                // scanned text as its data.
                                cd = getConfigData(type, commandno2);
                                cd.getCmddata().setData(text);
                                // Function code "016" gets bool "1" unless one is already set;
                                // every other function code gets "0".
                                if ("016".equals(cd.getCmddata().getFuncationCode())) {
                                    if (cd.getCmddata().getBool() == null || "".equals(cd.getCmddata().getBool())) {
                                        cd.getCmddata().setBool("1");
                                    }
                                } else {
                                    cd.getCmddata().setBool("0");
                                }
                                dialog.init(cd, run);
                                dialog.setHint(getCommondno());
                                dialog.setInputType(InputType.TYPE_CLASS_TEXT);
                                if (cd.getCmddata().getFuncationCode().equals("016")) {
                                    // Only "016" dialogs get `handler`, whose case 1 shows msg.obj
                                    // as a short toast.
                                    dialog.setHandler(handler);
                                }


                                dialog.open();
                            }
                        });

                    }

                    // A scan that finds no code is ignored.
                    @Override
                    public void noQrCode(String data) {

                    }
                });

    }

    @NeedsPermission(Manifest.permission.CAMERA)
    void showRationaleForCamera(final PermissionRequest request) {
        // Explains why the camera is needed; Allow continues the permission request, and Reject
        // cancels it so no scan starts.
        new MaterialDialog.Builder(this)
                .title(R.string.permission_request)
                .content(R.string.camera_permissions)
                .positiveText(R.string.MainActivity_allow)
                .negativeText(R.string.reject)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        request.proceed();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        request.cancel();
                    }
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the generated dispatcher, which calls scanQrCode if the camera was
        // granted.
        FamailyDoorActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.famaily_door, menu);
        return true;
    }

    /**
     * Main-thread handler for redraws and errors: case 1 toasts msg.obj, case 2 refreshes the grid
     * and stops loading, case 3 rebuilds the adapter, and case 21 reports a network error.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    RemainTools.showToast(FamailyDoorActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT);
                    break;
                case 2:
                    hdta.notifyDataSetChanged();
                    dialog.stopLoading();
                    break;
                // Builds a new adapter over the same `data` list instead of notifying the old one;
                // notifyNum sends this.
                case 3:
                    hdta = null;
                    hdta = new HomeDeviceTypeAdapter(FamailyDoorActivity.this, data, deviceno);
                    device.setAdapter(hdta);
                    break;
                case 21:

                    dialog.stopLoading();
                    Toast.makeText(FamailyDoorActivity.this, R.string.RouteProvingActivity_network_error, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    @Override
    public void response(int code, String response, int flag) {
        // Any code other than 200 only stops the loading animation and shows a network error.
        if (code == 200) {
            // Flag 14: with result 1 the grid list is replaced. Otherwise the old list stays, and
            // only loading stops.
            if (flag == 14) {
                Log.i("LISTDEV_BELOW_FLAG", response);
                Type type = new TypeToken<DeviceList>() {
                }.getType();
                DeviceList dl = new Gson().fromJson(response, type);
                if (dl.getResult() == 1) {
                    data.clear();
                    for (Device d : dl.getData()) {
                        data.add(d);
                    }
                    // setNum runs before the add tile is appended, so the tile keeps its count of
                    // "0".
                    setNum();
                    if (Zksmart.zksmart.getShareVlues("isHost").equals("1")) {
                        data.add(addDevice);
                    }
                    handler.sendEmptyMessage(2);
                } else {
                    handler.sendEmptyMessage(2);
                }

            } else if (flag == 38) {
                Type type = new TypeToken<DeviceList>() {
                }.getType();
                DeviceList dl = new Gson().fromJson(response, type);
                if (dl.getResult() == 1) {
                    deviceData.clear();
                    deviceByTypeno.clear();
                    deviceSize = 0;
                    for (Device d : dl.getData()) {
                        deviceData.add(d);
                    }

                    getDeviceSize();
                }

            }
        } else {
            handler.sendEmptyMessage(21);
        }
    }

    /**
     * Maps the screen's type to a function code and label: 05, 09 and 0D give "016" (detector), 03
     * and 06 give "017" (fire), and 019, 015, 018 and 014 give the same code. Any other type
     * leaves the code and labels unset.
     */
    private ConfigData getConfigData(String fucationCode, String commandno2) {
        ConfigData connd = new ConfigData();

        // Also updates the Commondno field, so the last generated number stays on the activity.
        Commondno = getCommondno();
        connd.setCmdtitle(Commondno);
        connd.setType("8");
        CmdData cmdData = new CmdData();
        cmdData.setCommondno(Commondno);
        if (fucationCode.equals("05") || fucationCode.equals("09") || fucationCode.equals("0D")) {
            cmdData.setFuncationCode("016");
            cmdData.setName(getString(R.string.ConfigDataTools_detector) + " " + Commondno);
            cmdData.setTitle(getString(R.string.ConfigDataTools_detector) + " " + Commondno);

        } else if (fucationCode.equals("03") || fucationCode.equals("06")) {
            cmdData.setFuncationCode("017");
            cmdData.setName(getString(R.string.ConfigDataTools_fire) + " " + Commondno);
            cmdData.setTitle(getString(R.string.ConfigDataTools_fire) + " " + Commondno);

        } else if (fucationCode.equals("019")) {
            cmdData.setFuncationCode("019");
            cmdData.setName(getString(R.string.Configuras_host_water_detector) + " " + Commondno);
            cmdData.setTitle(getString(R.string.Configuras_host_water_detector) + " " + Commondno);
        } else if (fucationCode.equals("015")) {
            cmdData.setFuncationCode("015");
            cmdData.setName(getString(R.string.Configuras_host_emergency_sos) + " " + Commondno);
            cmdData.setTitle(getString(R.string.Configuras_host_emergency_sos) + " " + Commondno);

        } else if (fucationCode.equals("018")) {
            cmdData.setFuncationCode("018");
            cmdData.setName(getString(R.string.Configuras_host_medical_sos) + " " + Commondno);
            cmdData.setTitle(getString(R.string.Configuras_host_medical_sos) + " " + Commondno);
        } else if (fucationCode.equals("014")) {
            cmdData.setFuncationCode("014");
            // For "014" the last two scanned characters choose the label: "01" gives the remote
            // label, and anything else the wireless keypad label.
            if (commandno2.equals("01")) {
                cmdData.setName(getString(R.string.Configuras_host_remote) + " " + Commondno);
                cmdData.setTitle(getString(R.string.Configuras_host_remote) + " " + Commondno);
            } else {
                cmdData.setName(getString(R.string.Configuras_host_wireless_keypad) + " " + Commondno);
                cmdData.setTitle(getString(R.string.Configuras_host_wireless_keypad) + " " + Commondno);
            }
        }
        connd.setCmddata(cmdData);
        return connd;
    }

    /**
     * Returns the lowest free number, zero-padded, after sorting this category's ids. For 001, 002
     * and 004 it returns "003"; for 001 to 003, "004"; for 002 and 003, or none, "001"; for 001,
     * 001 and 003 it returns "002". Non-numeric ids make Integer.valueOf throw.
     */
    private String getCommondno() {
        List<Integer> list = new ArrayList<Integer>();

        for (Device d : deviceByTypeno) {
            list.add(Integer.valueOf(d.getDeviceid()));
        }
        Collections.sort(list);

        String no = null;
        for (int i = 0; i < list.size() - 1; i++) {
            // A difference of 2 or more means the number right after list[i] is free, and the
            // first such gap wins.
            if (list.get(i + 1) - list.get(i) >= 2) {
                no = padLeft(String.valueOf(list.get(i) + 1));
                break;
            }
        }
        // Checked after the gap scan, so a list that lacks 1 always yields "001" even if a later
        // gap was found.
        if (list.size() == 0 || list.get(0) != 1) {
            return padLeft("1");
        } else if (no == null) {
            return padLeft(String.valueOf(list.get(list.size() - 1) + 1));
        }
        return no;
    }

    /**
     * A two-character value gets one leading zero, and any other length gets two: "7" becomes
     * "007" and "12" becomes "012".
     */
    private String padLeft(String colums) {
        if (colums.length() == 2) {
            return "0" + colums;
        } else
            return "00" + colums;
    }

    /**
     * Only a version of exactly 20 characters is parsed: the character at index 13 and the number
     * formed by characters 14 to 19. '4' with 170102 or more, or '8' with 170101 or more, allows
     * 30. Anything else, including null, allows 8.
     */
    private int getFireCount() {
        if (gwVersion == null || gwVersion.length() != 20) {
            return 8;
        } else {
            long v = Long.valueOf(gwVersion.substring(14));
            char c = gwVersion.charAt(13);
            // && binds tighter than ||, so each character is paired with its own threshold.
            if (c == '4' && v >= 170102 || c == '8' && v >= 170101) {
                return 30;
            } else {
                return 8;
            }
        }
    }

    /**
     * Capacity of the category: 99 for 05, 09 and 0D, getFireCount for 03 and 06, 4 for 019, 20
     * for 014, and 8 for every other type, including 015 and 018.
     */
    private int getSize(String type) {
        if (type.equals("05") || type.equals("09") || type.equals("0D")) {
            return 99;
        } else if (type.equals("03") || type.equals("06")) {
            return getFireCount();
        } else if (type.equals("019")) {
            return 4;
        } else if (type.equals("014")) {
            return 20;
        }
        return 8;
    }


    /**
     * Appends to deviceByTypeno and increments deviceSize; the flag 38 answer clears them first.
     */
    private void getDeviceSize() {
        // Each category counts the devices whose typeno equals the function code that
        // getConfigData gives it, e.g. type "05" counts "016". Types not listed leave the count at
        // 0.
        if (deviceData != null) {
            //防区探测器
            if (type.equals("05") || type.equals("09") || type.equals("0D")) {
                for (Device d : deviceData) {
                    if (d.getTypeno().equals("016")) {
                        deviceByTypeno.add(d);
                        deviceSize++;
                    }
                }

            } else if (type.equals("03") || type.equals("06")) {
                for (Device d : deviceData) {
                    if (d.getTypeno().equals("017")) {
                        deviceByTypeno.add(d);
                        deviceSize++;
                    }
                }
            }
            //添加水地侵
            else if (type.equals("019")) {
                for (Device d : deviceData) {
                    if (d.getTypeno().equals("019")) {
                        deviceByTypeno.add(d);
                        deviceSize++;
                    }
                }
            }
            //报警按钮
            else if (type.equals("015")) {
                for (Device d : deviceData) {
                    if (d.getTypeno().equals("015")) {
                        deviceByTypeno.add(d);
                        deviceSize++;
                    }
                }
            }
            //急救
            else if (type.equals("018")) {
                for (Device d : deviceData) {
                    if (d.getTypeno().equals("018")) {
                        deviceByTypeno.add(d);
                        deviceSize++;
                    }
                }
            }
            //无限键盘
            else if (type.equals("014")) {
                for (Device d : deviceData) {
                    if (d.getTypeno().equals("014")) {
                        deviceByTypeno.add(d);
                        deviceSize++;
                    }
                }
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onRestart() {
        // Recounts alarms when the user comes back to this screen.
        notifyNum();
        super.onRestart();
    }


    @Override
    protected void onResume() {
        // Registers this activity with PushThread as the family-door listener each time it
        // resumes, then recounts alarms.
        PushThread.setListenerFamilyDoor(this);
        notifyNum();
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {

        // Stops the 10 s reload so it does not outlive the activity.
        handler1.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    public void notifyNum() {

        int count;
        // Reads the gateway id from preferences, defaulting to "0", and this local hides the
        // activity's gwid field.
        String gwid = preferences.getString("gwid", "0");
        String selectedDeviceno = preferences.getString("deviceno", "0");
        String[] s = new String[3];
        s[0] = gwid;
        s[1] = selectedDeviceno;
        for (int i = 0; i < data.size(); i++) {
            s[2] = data.get(i).getDeviceid();
            count = dbManager.getWarningsByArgs(s).size();
            data.get(i).setDevicealarmnum(count + "");
        }
        handler.sendEmptyMessage(3);
    }

    /**
     * Same count as notifyNum but with no redraw. response calls it before appending the add tile
     * and sends message 2 to redraw afterwards.
     */
    private void setNum() {
        int count;
        String gwid = preferences.getString("gwid", "0");
        String selectedDeviceno = preferences.getString("deviceno", "0");
        String[] s = new String[3];
        s[0] = gwid;
        s[1] = selectedDeviceno;
        for (int i = 0; i < data.size(); i++) {
            s[2] = data.get(i).getDeviceid();
            count = dbManager.getWarningsByArgs(s).size();
            data.get(i).setDevicealarmnum(count + "");
        }
    }

}

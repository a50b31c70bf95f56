/*
 * Shows a gateway's controllable devices as list rows and turns taps on those rows into commands
 * for the gateway. Each Control in the list is drawn with one of five row layouts, picked from its
 * type code. A row shows the device's status from a cached GWStatus in DBManager when that record
 * is at most 20 seconds old, and from the Control itself otherwise. Taps go through sendControl,
 * which writes the device id and payload into one of three shared ConfigData templates, starts a
 * SendDataRunnable on a new thread and posts the expected new status to the Handler. When the
 * stored isHost flag is "1", rows also get linkage controls and a long-press dialog to rename or
 * delete the device.
 */
package com.elvavik.vcareeu.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elvavik.icare.R;
import com.elvavik.vcareeu.WaringRecordActivity;
import com.elvavik.vcareeu.Zksmart;
import com.elvavik.vcareeu.db.DBManager;
import com.elvavik.vcareeu.entity.CmdData;
import com.elvavik.vcareeu.entity.ConfigData;
import com.elvavik.vcareeu.entity.Control;
import com.elvavik.vcareeu.entity.GWStatus;
import com.elvavik.vcareeu.utils.SendDataRunnable;
import com.elvavik.vcareeu.view.DrawCircle;
import com.elvavik.vcareeu.view.InputDialog;
import com.elvavik.vcareeu.view.LoadingDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * One adapter serves five row kinds, so every bind method must leave each widget in a state set
 * from the current Control, because ListView hands back rows that were bound to other positions of
 * the same kind.
 */
public class ControlAdapter extends BaseAdapter {

    /**
     * 控制数据
     */
    private List<Control> data;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Gives both the cached per-device status read by every bind and click, and the warning
     * records cleared when a switch row is tapped.
     */
    private DBManager dbManager;
    /**
     * Gets message 0 after a switch row's warnings are cleared, message 9 with the expected status
     * after each command, and message 11 when a relay click finds an unknown status; the same
     * handler is also given to every SendDataRunnable.
     */
    private Handler handler;
    /**
     * Replaced by every sendControl and sendSearchCmd, so the long-press dialog and its delete
     * action act on whichever runnable was created most recently.
     */
    private SendDataRunnable run;
    /**
     * Scratch slot overwritten by each bind and each click that reads the cache; its value only
     * matters between that read and the checks right after it.
     */
    private GWStatus switchStatus;
    private LoadingDialog dialog;
    /**
     * Command template shared by every switch, relay and curtain row; its function code is set
     * once in the constructor, and each send rewrites its device id and data before the thread
     * starts.
     */
    private ConfigData cd;
    /**
     * Template for alarm-linkage commands, used by the no-data and relay rows.
     */
    private ConfigData cdAlarmLinkage;
    /**
     * Template for armed-linkage commands, used by the no-data and relay rows.
     */
    private ConfigData cdArmedLinkage;
    /**
     * Appears in the cache key "switch" + gwid + deviceid, in the warning-delete call and in the
     * extras handed to WaringRecordActivity.
     */
    private String gwid;
    /**
     * Read once when the adapter is built, so the choice between host and member layouts stays
     * fixed for the adapter's whole life, and bind code can rely on the linkage widgets being
     * present exactly when this is "1".
     */
    private String isHost;
    /**
     * Rebuilt on every long press; the delete confirmation reads this field, so it works on the
     * ConfigData of the latest long-pressed row.
     */
    private ConfigData configData;


    /**
     * Values returned by getItemViewType; they must stay 0 through 4 and distinct, because
     * ListView uses them as indexes into its recycle pools sized by getViewTypeCount.
     */
    final int TYPE_SWITCH = 0;
    final int TYPE_HEATING = 1;
    final int TYPE_SWITCH_NO_DATA = 2;
    final int TYPE_RELAY = 3;
    final int TYPE_CURTAIN = 4;

    /**
     * Holds the caller's list by reference, so changes the caller makes show up after
     * notifyDataSetChanged. The constructor also sets up the three command templates with fixed
     * function codes and reads the isHost flag from Zksmart's stored values.
     */
    public ControlAdapter(Context context, List<Control> controls, Handler handler, LoadingDialog dialog, String gwid) {
        this.context = context;
        this.data = controls;
        this.handler = handler;
        this.dialog = dialog;
        this.gwid = gwid;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dbManager = new DBManager(context);
        // A first runnable exists before any click, so the long-press dialog has one to hand over
        // even when no command has been sent yet.
        run = new SendDataRunnable(context, handler, dialog);
        cd = new ConfigData();
        cd.setCmddata(new CmdData());
        cd.getCmddata().setFuncationCode("037");

        cdAlarmLinkage = new ConfigData();
        cdAlarmLinkage.setCmddata(new CmdData());
        cdAlarmLinkage.getCmddata().setFuncationCode("061");

        cdArmedLinkage = new ConfigData();
        cdArmedLinkage.setCmddata(new CmdData());
        cdArmedLinkage.getCmddata().setFuncationCode("062");
        isHost = Zksmart.zksmart.getShareVlues("isHost");
    }

    /**
     * Maps the Control's type string to a row kind: "0F" is a metered switch, "11" heating, "12" a
     * switch without readings, "13" a relay, and anything else, including an unlisted code, is
     * drawn as a curtain.
     */
    @Override
    public int getItemViewType(int position) {
        switch (data.get(position).getType()) {
            case "0F":
                return TYPE_SWITCH;
            case "11":
                return TYPE_HEATING;
            case "12":
                return TYPE_SWITCH_NO_DATA;
            case "13":
                return TYPE_RELAY;
            default:
                return TYPE_CURTAIN;
        }
    }

    /**
     * Must equal the number of distinct values getItemViewType can return; if it were lower,
     * ListView could hand over a row of the wrong kind and the holder casts in getView would fail.
     */
    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a row and its holder when no recycled view is given, or else takes the holder from
     * the view's tag, and then hands the holder and this position's Control to the bind method for
     * that kind. Because ListView only recycles within a type, the tag on a recycled view is
     * always the holder class that matches the type.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        int type = getItemViewType(position);

        ViewHolder v = null;
        ViewHolderHeating vh = null;
        ViewHolderNoData vhnd = null;
        ViewHolderRelay vhr = null;
        ViewHolderCurtain vhc = null;

        // Each holder's findViewById lookups happen once per inflated row, not on every bind.
        if (view == null) {
            switch (type) {
                case TYPE_SWITCH:
                    v = new ViewHolder();
                    view = inflater.inflate(R.layout.adapter_control, null);
                    v.control_img = (ImageView) view.findViewById(R.id.control_img);
                    v.control_bt = (ImageButton) view.findViewById(R.id.control_bt);
                    v.name = (TextView) view.findViewById(R.id.name);
                    v.voltage = (TextView) view.findViewById(R.id.voltage);
                    v.current = (TextView) view.findViewById(R.id.current);
                    v.power = (TextView) view.findViewById(R.id.power);
                    v.temperature = (TextView) view.findViewById(R.id.temperature);
                    v.humidity = (TextView) view.findViewById(R.id.humidity);
                    v.num_msg = (DrawCircle) view.findViewById(R.id.num_msg);
                    v.control_layout = (LinearLayout) view.findViewById(R.id.control_layout);
                    view.setTag(v);
                    break;
                case TYPE_HEATING:
                    vh = new ViewHolderHeating();
                    view = inflater.inflate(R.layout.adapter_control_heating, null);
                    vh.control_img = (ImageView) view.findViewById(R.id.control_img);
                    vh.control_bt = (ImageButton) view.findViewById(R.id.control_bt);
                    vh.control_layout = (LinearLayout) view.findViewById(R.id.control_layout);
                    vh.heating_name = (TextView) view.findViewById(R.id.heating_name);
                    view.setTag(vh);
                    break;
                case TYPE_SWITCH_NO_DATA:
                    vhnd = new ViewHolderNoData();
                    // Host and member layouts fill different sets of holder fields; on the member
                    // layout the linkage widgets stay null, and controlNoDataGetView only touches
                    // them when isHost is "1".
                    if ("1".equals(isHost)) {

                        view = inflater.inflate(R.layout.adapter_control_no_data, null);
                        vhnd.control_img = (ImageView) view.findViewById(R.id.control_img);
                        vhnd.control_bt = (ImageButton) view.findViewById(R.id.control_bt);
                        vhnd.control_layout = (LinearLayout) view.findViewById(R.id.control_no_data_layout);
                        vhnd.control_linkage_status = (TextView) view.findViewById(R.id.control_linkage_status);
                        vhnd.control_linkage_settings = (ImageButton) view.findViewById(R.id.control_linkage_setting);
                        vhnd.alarm_linkage = (ImageButton) view.findViewById(R.id.alarm_linkage);
                        vhnd.name = (TextView) view.findViewById(R.id.control_no_data_name);
                        vhnd.Alarming_linkage_status = (TextView) view.findViewById(R.id.Alarming_linkage_status);
                    } else {
                        view = inflater.inflate(R.layout.adapter_control_no_data_member, null);
                        vhnd.control_img = (ImageView) view.findViewById(R.id.control_img);
                        vhnd.control_bt = (ImageButton) view.findViewById(R.id.control_bt);
                        vhnd.control_layout = (LinearLayout) view.findViewById(R.id.control_no_data_layout);
                        vhnd.name = (TextView) view.findViewById(R.id.control_no_data_name);
                    }
                    view.setTag(vhnd);
                    break;
                // 3 is the value of TYPE_RELAY; the relay row follows the same host/member split
                // as the no-data row.
                case 3:
                    vhr = new ViewHolderRelay();
                    if ("1".equals(isHost)) {
                        view = inflater.inflate(R.layout.adapter_control_relay, null);
                        vhr.control_img = (ImageView) view.findViewById(R.id.control_img);
                        vhr.control_layout = (LinearLayout) view.findViewById(R.id.control_layout);
                        vhr.relay_name = (TextView) view.findViewById(R.id.relay_name);
                        vhr.control_bt_1 = (ImageButton) view.findViewById(R.id.relay_control_1);
                        vhr.control_bt_2 = (ImageButton) view.findViewById(R.id.relay_control_2);
                        vhr.armed_linkage_1 = (ImageButton) view.findViewById(R.id.armed_linkage_1);
                        vhr.armed_linkage_2 = (ImageButton) view.findViewById(R.id.armed_linkage_2);
                        vhr.alarm_linkage_1 = (ImageButton) view.findViewById(R.id.alarm_linkage_1);
                        vhr.alarm_linkage_2 = (ImageButton) view.findViewById(R.id.alarm_linkage_2);
                    } else {
                        view = inflater.inflate(R.layout.adapter_control_relay_member, null);
                        vhr.control_img = (ImageView) view.findViewById(R.id.control_img);
                        vhr.control_layout = (LinearLayout) view.findViewById(R.id.control_layout);
                        vhr.relay_name = (TextView) view.findViewById(R.id.relay_name);
                        vhr.control_bt_1 = (ImageButton) view.findViewById(R.id.relay_control_1);
                        vhr.control_bt_2 = (ImageButton) view.findViewById(R.id.relay_control_2);
                    }
                    view.setTag(vhr);
                    break;
                case TYPE_CURTAIN:
                    vhc = new ViewHolderCurtain();
                    view = inflater.inflate(R.layout.adapter_control_curtain, null);
                    vhc.control_img = (ImageView) view.findViewById(R.id.control_img);
                    vhc.curtain_layout = (LinearLayout) view.findViewById(R.id.curtain_layout);
                    vhc.curtain_name = (TextView) view.findViewById(R.id.curtain_name);
                    vhc.curtain_open = (ImageButton) view.findViewById(R.id.curtain_open);
                    vhc.curtain_stop = (ImageButton) view.findViewById(R.id.curtain_stop);
                    vhc.curtain_close = (ImageButton) view.findViewById(R.id.curtain_close);
                    view.setTag(vhc);
                    break;
            }
        } else {
            // A recycled view keeps the holder it was tagged with when it was inflated, including
            // the host or member layout chosen at that time.
            switch (type) {
                case TYPE_SWITCH:
                    v = (ViewHolder) view.getTag();
                    break;
                case TYPE_HEATING:
                    vh = (ViewHolderHeating) view.getTag();
                    break;
                case TYPE_SWITCH_NO_DATA:
                    vhnd = (ViewHolderNoData) view.getTag();
                    break;
                case 3:
                    vhr = (ViewHolderRelay) view.getTag();
                    break;
                case TYPE_CURTAIN:
                    vhc = (ViewHolderCurtain) view.getTag();
                    break;
            }
        }

        // final so the click listeners made during binding hold on to this exact Control.
        final Control ctl = data.get(position);

        switch (type) {
            case TYPE_SWITCH:
                controlGetView(v, ctl);
                break;
            case TYPE_HEATING:
                controlHeatingGetView(vh, ctl);
                break;
            case TYPE_SWITCH_NO_DATA:
                controlNoDataGetView(vhnd, ctl);
                break;
            case 3:
                controlRelayGetView(vhr, ctl);
                break;
            case TYPE_CURTAIN:
                controlCurtainGetView(vhc, ctl);
                break;

        }

        return view;
    }

    /**
     * Binds a metered switch row: icon and button from the freshest status, then title, voltage,
     * current, power, temperature, humidity and the unread-alarm badge, then the tap and
     * long-press handlers.
     */
    private void controlGetView(ViewHolder v, final Control ctl) {
        // Cache key is "switch" followed by the gateway id and device id; a GWStatus that is
        // missing or has no time falls through to the Control's own status.
        switchStatus = dbManager.getGWStatus("switch" + gwid + ctl.getDeviceid());
        // gettime gives seconds since the cached time. For example, a record 15 seconds old gives
        // 15 and the cache is used; one 25 seconds old gives 25 and the Control's devicestatus is
        // used.
        if (switchStatus != null && switchStatus.getTime() != null && gettime(switchStatus.getTime()) <= 20L) {
            // Icon rule: "unuse" shows socket_off; "use", "open", "close" and "5" show socket_on;
            // any other status shows socket_low.
            if (switchStatus.getStatus().equals("unuse")) {
                v.control_img.setImageResource(R.drawable.socket_off);
            } else if (switchStatus.getStatus().equals("use") || switchStatus.getStatus().equals("open") || switchStatus.getStatus().equals("close") || switchStatus.getStatus().equals("5")) {
                v.control_img.setImageResource(R.drawable.socket_on);
            } else {
                v.control_img.setImageResource(R.drawable.socket_low);
            }
            // Button rule: only "open" and "6" show on_control; every other status, including
            // "close", shows off_control.
            if (switchStatus.getStatus().equals("open") || switchStatus.getStatus().equals("6")) {
                v.control_bt.setBackground(context.getResources().getDrawable(R.drawable.on_control));
            } else {
                v.control_bt.setBackground(context.getResources().getDrawable(R.drawable.off_control));
            }
        } else {
            // Same icon and button rules as above, applied to the status that came with the
            // Control.
            if (ctl.getDevicestatus().equals("unuse")) {
                v.control_img.setImageResource(R.drawable.socket_off);
            } else if (ctl.getDevicestatus().equals("use") || ctl.getDevicestatus().equals("open") || ctl.getDevicestatus().equals("close") || ctl.getDevicestatus().equals("5")) {
                v.control_img.setImageResource(R.drawable.socket_on);
            } else {
                v.control_img.setImageResource(R.drawable.socket_low);
            }
            if (ctl.getDevicestatus().equals("open") || ctl.getDevicestatus().equals("6")) {
                v.control_bt.setBackground(context.getResources().getDrawable(R.drawable.on_control));
            } else {
                v.control_bt.setBackground(context.getResources().getDrawable(R.drawable.off_control));
            }
        }

        v.name.setText(ctl.getTitle());

        // Parsing lets "0", "0.0" and "00" all print as "0V", while a nonzero value prints in
        // Double's form, so "220" becomes "220.0V"; a text that is not a number makes
        // Double.valueOf throw NumberFormatException.
        if (Double.valueOf(ctl.getVoltage()) == 0.0) {
            v.voltage.setText("0V");
        } else {
            v.voltage.setText(Double.valueOf(ctl.getVoltage()) + "V");
        }

        if (Double.valueOf(ctl.getCurrent()) == 0.0) {
            v.current.setText("0A");
        } else {
            v.current.setText(Double.valueOf(ctl.getCurrent()) + "A");
        }

        if (Double.valueOf(ctl.getPower()) == 0.0) {
            v.power.setText("0W");
        } else {
            v.power.setText(Double.valueOf(ctl.getPower()) + "W");
        }

        // A missing reading is shown as the literal text "null" rather than an empty field.
        if (ctl.getTemperature() == null) {
            v.temperature.setText("null");
        } else {
            v.temperature.setText(ctl.getTemperature() + "°C");
        }

        if (ctl.getHumidity() == null) {
            v.humidity.setText("null");
        } else {
            v.humidity.setText(ctl.getHumidity() + "%");
        }

        // Badge rule: 0 hides the circle, 100 or more shows "···", and 1 to 99 shows the count
        // itself; for example "7" shows 7 and "150" shows the dots.
        if (Integer.valueOf(ctl.getDevicealarmnum()) == 0) {
            v.num_msg.setVisibility(View.INVISIBLE);
        } else if (Integer.valueOf(ctl.getDevicealarmnum()) >= 100) {
            v.num_msg.setVisibility(View.VISIBLE);
            v.num_msg.setNumber("···");
        } else {
            v.num_msg.setVisibility(View.VISIBLE);
            v.num_msg.setNumber(ctl.getDevicealarmnum());
        }

        v.control_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlSwitch(ctl);
            }
        });

        // Unlike viewHistoryListener, this tap first deletes the stored warnings for this device
        // and sets the count to "0", so the badge is gone once the handler's message causes a
        // refresh, then it opens the warning record screen.
        v.control_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //清空报警信息
                dbManager.deleteWaringById(gwid, ctl.getTypeno(), ctl.getDeviceid());
                ctl.setDevicealarmnum("0");
                handler.sendEmptyMessage(0);
                Intent intent = new Intent(context, WaringRecordActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("gwid", gwid);
                bundle.putString("type", ctl.getType());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        // The long-press handler is only attached for host users.
        modifyOrDeleteControl(v.control_layout, ctl);

    }

    /**
     * Binds a heating row, using the same cached-or-own status choice and button rule as the
     * switch row.
     */
    private void controlHeatingGetView(ViewHolderHeating vh, final Control ctl) {
        vh.heating_name.setText(ctl.getTitle());
        switchStatus = dbManager.getGWStatus("switch" + gwid + ctl.getDeviceid());
        if (switchStatus != null && switchStatus.getTime() != null && gettime(switchStatus.getTime()) <= 20L) {
            // Only "unuse" and "use"/"open"/"close"/"5" set the icon; for any other status no
            // image call is made and the ImageView keeps whatever drawable it already holds.
            if (switchStatus.getStatus().equals("unuse")) {
                vh.control_img.setImageResource(R.drawable.heating_off);
            } else if (switchStatus.getStatus().equals("use") || switchStatus.getStatus().equals("open") || switchStatus.getStatus().equals("close") || switchStatus.getStatus().equals("5")) {
                vh.control_img.setImageResource(R.drawable.heating);
            }
            if (switchStatus.getStatus().equals("open") || switchStatus.getStatus().equals("6")) {
                vh.control_bt.setBackground(context.getResources().getDrawable(R.drawable.on_control));
            } else {
                vh.control_bt.setBackground(context.getResources().getDrawable(R.drawable.off_control));
            }
        } else {
            if (ctl.getDevicestatus().equals("unuse")) {
                vh.control_img.setImageResource(R.drawable.heating_off);
            } else if (ctl.getDevicestatus().equals("use") || ctl.getDevicestatus().equals("open") || ctl.getDevicestatus().equals("close") || ctl.getDevicestatus().equals("5")) {
                vh.control_img.setImageResource(R.drawable.heating);
            }
            if (ctl.getDevicestatus().equals("open") || ctl.getDevicestatus().equals("6")) {
                vh.control_bt.setBackground(context.getResources().getDrawable(R.drawable.on_control));
            } else {
                vh.control_bt.setBackground(context.getResources().getDrawable(R.drawable.off_control));
            }
        }
        // The toggle reads the status again at click time instead of using the value from this
        // bind.
        vh.control_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlSwitch(ctl);
            }
        });
        // Tapping the row body opens the warning records without clearing them, unlike the metered
        // switch row.
        viewHistoryListener(vh.control_layout, ctl);
        modifyOrDeleteControl(vh.control_layout, ctl);
    }

    /**
     * Binds a switch row without readings: icon and button as for the metered switch, and, for
     * host users, the two linkage status labels and their selection dialogs.
     */
    private void controlNoDataGetView(ViewHolderNoData vhnd, final Control ctl) {
        vhnd.name.setText(ctl.getTitle());
        switchStatus = dbManager.getGWStatus("switch" + gwid + ctl.getDeviceid());
        if (switchStatus != null && switchStatus.getTime() != null && gettime(switchStatus.getTime()) <= 20L) {
            if (switchStatus.getStatus().equals("unuse")) {
                vhnd.control_img.setImageResource(R.drawable.socket_off);
            } else if (switchStatus.getStatus().equals("use") || switchStatus.getStatus().equals("open") || switchStatus.getStatus().equals("close") || switchStatus.getStatus().equals("5")) {
                vhnd.control_img.setImageResource(R.drawable.socket_on);
            } else {
                vhnd.control_img.setImageResource(R.drawable.socket_low);
            }
            if (switchStatus.getStatus().equals("open") || switchStatus.getStatus().equals("6")) {
                vhnd.control_bt.setBackground(context.getResources().getDrawable(R.drawable.on_control));
            } else {
                vhnd.control_bt.setBackground(context.getResources().getDrawable(R.drawable.off_control));
            }
        } else {
            if (ctl.getDevicestatus().equals("unuse")) {
                vhnd.control_img.setImageResource(R.drawable.socket_off);
            } else if (ctl.getDevicestatus().equals("use") || ctl.getDevicestatus().equals("open") || ctl.getDevicestatus().equals("close") || ctl.getDevicestatus().equals("5")) {
                vhnd.control_img.setImageResource(R.drawable.socket_on);
            } else {
                vhnd.control_img.setImageResource(R.drawable.socket_low);
            }
            if (ctl.getDevicestatus().equals("open") || ctl.getDevicestatus().equals("6")) {
                vhnd.control_bt.setBackground(context.getResources().getDrawable(R.drawable.on_control));
            } else {
                vhnd.control_bt.setBackground(context.getResources().getDrawable(R.drawable.off_control));
            }
        }
        // The linkage widgets exist only in the host layout, so this guard must match the one in
        // getView.
        if ("1".equals(isHost)) {
            if ("1".equals(ctl.getAlarmLinkage())) {
                vhnd.Alarming_linkage_status.setText(R.string.ControlAdapter_linkage_status_open);
            } else {
                vhnd.Alarming_linkage_status.setText(R.string.ControlAdapter_linkage_status_close);
            }
            if ("1".equals(ctl.getArmedLinkage())) {
                vhnd.control_linkage_status.setText(R.string.ControlAdapter_linkage_status_armed_open);
            } else if ("2".equals(ctl.getArmedLinkage())) {
                vhnd.control_linkage_status.setText(R.string.ControlAdapter_linkage_status_armed_close);
            } else {
                vhnd.control_linkage_status.setText(R.string.ControlAdapter_linkage_status_close);
            }
            vhnd.alarm_linkage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The two choices map by index: 0 sends "1" and any other choice sends "0",
                    // both as payload and as expected status, so the label shown above reads "1"
                    // as open and anything else as closed.
                    String[] ss = {context.getString(R.string.ControlAdapter_linkage_status_open), context.getString(R.string.ControlAdapter_linkage_status_close)};
                    new AlertDialog.Builder(context).setItems(ss, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (i == 0) {
                                sendControl(cdAlarmLinkage, ctl, "1", "1");
                            } else {
                                sendControl(cdAlarmLinkage, ctl, "0", "0");
                            }
                        }
                    }).show();
                }
            });
            vhnd.control_linkage_settings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Three choices: index 0 sends "1", index 1 sends "2" and index 2 sends "0";
                    // the label above shows the first two values by name and anything else as
                    // closed.
                    String[] ss = {context.getString(R.string.ControlAdapter_linkage_status_armed_open), context.getString(R.string.ControlAdapter_linkage_status_armed_close), context.getString(R.string.ControlAdapter_linkage_status_close)};
                    new AlertDialog.Builder(context).setItems(ss, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (i == 0) {
                                sendControl(cdArmedLinkage, ctl, "1", "1");
                            } else if (i == 1) {
                                sendControl(cdArmedLinkage, ctl, "2", "2");
                            } else {
                                sendControl(cdArmedLinkage, ctl, "0", "0");
                            }
                        }
                    }).show();
                }
            });
        }
        // The plain on/off button works the same as on the metered switch row.
        vhnd.control_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlSwitch(ctl);
            }
        });
        viewHistoryListener(vhnd.control_layout, ctl);
        modifyOrDeleteControl(vhnd.control_layout, ctl);
    }

    /**
     * Binds a two-channel relay row. The relay's status letter encodes both channels: "A" both
     * off, "B" only channel 2 on, "C" only channel 1 on, "9" both on; anything else is shown as
     * both off.
     */
    private void controlRelayGetView(ViewHolderRelay vhr, final Control ctl) {
        vhr.relay_name.setText(ctl.getTitle());
        // Only "unuse" gives the offline icon; this check uses the Control's own status even when
        // a fresher cached status exists.
        if ("unuse".equals(ctl.getDevicestatus())) {
            vhr.control_img.setImageResource(R.drawable.relay_offline);
        } else {
            vhr.control_img.setImageResource(R.drawable.relay);
        }
        // The channel buttons follow the cached status when it is at most 20 seconds old,
        // otherwise the Control's own status.
        switchStatus = dbManager.getGWStatus("switch" + gwid + ctl.getDeviceid());
        if (switchStatus != null && switchStatus.getTime() != null && gettime(switchStatus.getTime()) <= 20L) {
            switch (switchStatus.getStatus()) {
                case "A":
                    vhr.control_bt_1.setBackground(context.getResources().getDrawable(R.drawable.off_control));
                    vhr.control_bt_2.setBackground(context.getResources().getDrawable(R.drawable.off_control));
                    break;
                case "B":
                    vhr.control_bt_1.setBackground(context.getResources().getDrawable(R.drawable.off_control));
                    vhr.control_bt_2.setBackground(context.getResources().getDrawable(R.drawable.on_control));
                    break;
                case "C":
                    vhr.control_bt_1.setBackground(context.getResources().getDrawable(R.drawable.on_control));
                    vhr.control_bt_2.setBackground(context.getResources().getDrawable(R.drawable.off_control));
                    break;
                case "9":
                    vhr.control_bt_1.setBackground(context.getResources().getDrawable(R.drawable.on_control));
                    vhr.control_bt_2.setBackground(context.getResources().getDrawable(R.drawable.on_control));
                    break;
                default:
                    vhr.control_bt_1.setBackground(context.getResources().getDrawable(R.drawable.off_control));
                    vhr.control_bt_2.setBackground(context.getResources().getDrawable(R.drawable.off_control));
            }
        } else {
            switch (ctl.getDevicestatus()) {
                case "A":
                    vhr.control_bt_1.setBackground(context.getResources().getDrawable(R.drawable.off_control));
                    vhr.control_bt_2.setBackground(context.getResources().getDrawable(R.drawable.off_control));
                    break;
                case "B":
                    vhr.control_bt_1.setBackground(context.getResources().getDrawable(R.drawable.off_control));
                    vhr.control_bt_2.setBackground(context.getResources().getDrawable(R.drawable.on_control));
                    break;
                case "C":
                    vhr.control_bt_1.setBackground(context.getResources().getDrawable(R.drawable.on_control));
                    vhr.control_bt_2.setBackground(context.getResources().getDrawable(R.drawable.off_control));
                    break;
                case "9":
                    vhr.control_bt_1.setBackground(context.getResources().getDrawable(R.drawable.on_control));
                    vhr.control_bt_2.setBackground(context.getResources().getDrawable(R.drawable.on_control));
                    break;
                default:
                    vhr.control_bt_1.setBackground(context.getResources().getDrawable(R.drawable.off_control));
                    vhr.control_bt_2.setBackground(context.getResources().getDrawable(R.drawable.off_control));
            }
        }

        // Linkage buttons exist only in the host layout. Alarm linkage codes: "2" both off, "3"
        // both on, "4" only channel 1 on, "5" only channel 2 on. Armed linkage codes are shifted
        // by one: "3" both off, "4" both on, "5" only channel 1 on, "6" only channel 2 on.
        if ("1".equals(isHost)) {
            switch (ctl.getAlarmLinkage()) {
                case "2":
                    vhr.alarm_linkage_1.setBackground(context.getResources().getDrawable(R.drawable.off));
                    vhr.alarm_linkage_2.setBackground(context.getResources().getDrawable(R.drawable.off));
                    break;
                case "3":
                    vhr.alarm_linkage_1.setBackground(context.getResources().getDrawable(R.drawable.on));
                    vhr.alarm_linkage_2.setBackground(context.getResources().getDrawable(R.drawable.on));
                    break;
                case "4":
                    vhr.alarm_linkage_1.setBackground(context.getResources().getDrawable(R.drawable.on));
                    vhr.alarm_linkage_2.setBackground(context.getResources().getDrawable(R.drawable.off));
                    break;
                case "5":
                    vhr.alarm_linkage_1.setBackground(context.getResources().getDrawable(R.drawable.off));
                    vhr.alarm_linkage_2.setBackground(context.getResources().getDrawable(R.drawable.on));
                    break;
                default:
                    vhr.alarm_linkage_1.setBackground(context.getResources().getDrawable(R.drawable.off));
                    vhr.alarm_linkage_2.setBackground(context.getResources().getDrawable(R.drawable.off));
            }
            switch (ctl.getArmedLinkage()) {
                case "3":
                    vhr.armed_linkage_1.setBackground(context.getResources().getDrawable(R.drawable.off));
                    vhr.armed_linkage_2.setBackground(context.getResources().getDrawable(R.drawable.off));
                    break;
                case "4":
                    vhr.armed_linkage_1.setBackground(context.getResources().getDrawable(R.drawable.on));
                    vhr.armed_linkage_2.setBackground(context.getResources().getDrawable(R.drawable.on));
                    break;
                case "5":
                    vhr.armed_linkage_1.setBackground(context.getResources().getDrawable(R.drawable.on));
                    vhr.armed_linkage_2.setBackground(context.getResources().getDrawable(R.drawable.off));
                    break;
                case "6":
                    vhr.armed_linkage_1.setBackground(context.getResources().getDrawable(R.drawable.off));
                    vhr.armed_linkage_2.setBackground(context.getResources().getDrawable(R.drawable.on));
                    break;
                default:
                    vhr.armed_linkage_1.setBackground(context.getResources().getDrawable(R.drawable.off));
                    vhr.armed_linkage_2.setBackground(context.getResources().getDrawable(R.drawable.off));
            }


            //Alarm_linkage_1 控制
            vhr.alarm_linkage_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips channel 1 and keeps channel 2: "2" (both off) becomes "4" (only 1 on),
                    // "3" becomes "5", "4" becomes "2", "5" becomes "3"; an unknown value is
                    // treated as both off and becomes "4".
                    switch (ctl.getAlarmLinkage()) {
                        case "2":
                            sendControl(cdAlarmLinkage, ctl, "4", "4");
                            break;
                        case "3":
                            sendControl(cdAlarmLinkage, ctl, "5", "5");
                            break;
                        case "4":
                            sendControl(cdAlarmLinkage, ctl, "2", "2");
                            break;
                        case "5":
                            sendControl(cdAlarmLinkage, ctl, "3", "3");
                            break;
                        default:
                            sendControl(cdAlarmLinkage, ctl, "4", "4");
                    }
                }
            });
            //Alarm_linkage_2

            vhr.alarm_linkage_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips channel 2 and keeps channel 1: "2" becomes "5", "3" becomes "4", "4"
                    // becomes "3", "5" becomes "2"; an unknown value becomes "5".
                    switch (ctl.getAlarmLinkage()) {
                        case "2":
                            sendControl(cdAlarmLinkage, ctl, "5", "5");
                            break;
                        case "3":
                            sendControl(cdAlarmLinkage, ctl, "4", "4");
                            break;
                        case "4":
                            sendControl(cdAlarmLinkage, ctl, "3", "3");
                            break;
                        case "5":
                            sendControl(cdAlarmLinkage, ctl, "2", "2");
                            break;
                        default:
                            sendControl(cdAlarmLinkage, ctl, "5", "5");
                    }
                }
            });
            //Armed_linkage_1 控制
            vhr.armed_linkage_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips channel 1 of the armed linkage: "3" becomes "5", "4" becomes "6", "5"
                    // becomes "3", "6" becomes "4"; an unknown value is treated as both off and
                    // becomes "5".
                    switch (ctl.getArmedLinkage()) {
                        case "3":
                            sendControl(cdArmedLinkage, ctl, "5", "5");
                            break;
                        case "4":
                            sendControl(cdArmedLinkage, ctl, "6", "6");
                            break;
                        case "5":
                            sendControl(cdArmedLinkage, ctl, "3", "3");
                            break;
                        case "6":
                            sendControl(cdArmedLinkage, ctl, "4", "4");
                            break;
                        default:
                            sendControl(cdArmedLinkage, ctl, "5", "5");
                    }
                }
            });
            //Armed_linkage_2

            vhr.armed_linkage_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips channel 2 of the armed linkage: "3" becomes "6", "4" becomes "5", "5"
                    // becomes "4", "6" becomes "3"; an unknown value becomes "6".
                    switch (ctl.getArmedLinkage()) {
                        case "3":
                            sendControl(cdArmedLinkage, ctl, "6", "6");
                            break;
                        case "4":
                            sendControl(cdArmedLinkage, ctl, "5", "5");
                            break;
                        case "5":
                            sendControl(cdArmedLinkage, ctl, "4", "4");
                            break;
                        case "6":
                            sendControl(cdArmedLinkage, ctl, "3", "3");
                            break;
                        default:
                            sendControl(cdArmedLinkage, ctl, "6", "6");
                    }
                }
            });
        }

        // Channel 1 button: the expected status is the current letter with channel 1 flipped. For
        // example, from "A" (both off) it sends payload "3" and expects "C" (only channel 1 on);
        // from "9" (both on) it sends "4" and expects "B".
        vhr.control_bt_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is read again at click time so a quick second tap works from the
                // latest cached state rather than the state at bind time.
                switchStatus = dbManager.getGWStatus("switch" + gwid + ctl.getDeviceid());
                if (switchStatus != null && switchStatus.getTime() != null && gettime(switchStatus.getTime()) <= 20L) {
                    switch (switchStatus.getStatus()) {
                        case "A":
                            sendControl(cd, ctl, "3", "C");
                            break;
                        case "B":
                            sendControl(cd, ctl, "2", "9");
                            break;
                        case "C":
                            sendControl(cd, ctl, "5", "A");
                            break;
                        case "9":
                            sendControl(cd, ctl, "4", "B");
                            break;
                        default:
                            // For a status outside the four known letters no switch command is
                            // sent; a search command for this device goes out instead, and message
                            // 11 is posted.
                            sendSearchCmd(ctl.getDeviceid());
                            handler.sendEmptyMessage(11);
                    }
                } else {
                    switch (ctl.getDevicestatus()) {
                        case "A":
                            sendControl(cd, ctl, "3", "C");
                            break;
                        case "B":
                            sendControl(cd, ctl, "2", "9");
                            break;
                        case "C":
                            sendControl(cd, ctl, "5", "A");
                            break;
                        case "9":
                            sendControl(cd, ctl, "4", "B");
                            break;
                        default:
                            sendSearchCmd(ctl.getDeviceid());
                            handler.sendEmptyMessage(11);
                    }
                }
            }
        });
        // Channel 2 button: flips channel 2 and keeps channel 1, so from "A" it sends "4"
        // expecting "B", and from "C" it sends "2" expecting "9"; payload and letter pairs are the
        // same four as for channel 1.
        vhr.control_bt_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same click-time cache read and unknown-status search fallback as the channel 1
                // button.
                switchStatus = dbManager.getGWStatus("switch" + gwid + ctl.getDeviceid());
                if (switchStatus != null && switchStatus.getTime() != null && gettime(switchStatus.getTime()) <= 20L) {
                    switch (switchStatus.getStatus()) {
                        case "A":
                            sendControl(cd, ctl, "4", "B");
                            break;
                        case "B":
                            sendControl(cd, ctl, "5", "A");
                            break;
                        case "C":
                            sendControl(cd, ctl, "2", "9");
                            break;
                        case "9":
                            sendControl(cd, ctl, "3", "C");
                            break;
                        default:
                            sendSearchCmd(ctl.getDeviceid());
                            handler.sendEmptyMessage(11);
                    }
                } else {
                    switch (ctl.getDevicestatus()) {
                        case "A":
                            sendControl(cd, ctl, "4", "B");
                            break;
                        case "B":
                            sendControl(cd, ctl, "5", "A");
                            break;
                        case "C":
                            sendControl(cd, ctl, "2", "9");
                            break;
                        case "9":
                            sendControl(cd, ctl, "3", "C");
                            break;
                        default:
                            sendSearchCmd(ctl.getDeviceid());
                            handler.sendEmptyMessage(11);
                    }
                }
            }
        });
        viewHistoryListener(vhr.control_layout, ctl);
        modifyOrDeleteControl(vhr.control_layout, ctl);

    }

    /**
     * Binds a curtain row, which is also the fallback for any unrecognized type code; only the
     * icon depends on status, and the three buttons send fixed payloads.
     */
    private void controlCurtainGetView(ViewHolderCurtain vhc, final Control ctl) {
        vhc.curtain_name.setText(ctl.getTitle());
        // The "unuse".equals form means a null status here gives the normal icon rather than an
        // exception.
        switchStatus = dbManager.getGWStatus("switch" + gwid + ctl.getDeviceid());
        if (switchStatus != null && switchStatus.getTime() != null && gettime(switchStatus.getTime()) <= 20L) {
            if ("unuse".equals(switchStatus.getStatus())) {
                vhc.control_img.setImageResource(R.drawable.curtain_offline);
            } else {
                vhc.control_img.setImageResource(R.drawable.curtain);
            }
        } else {
            if ("unuse".equals(ctl.getDevicestatus())) {
                vhc.control_img.setImageResource(R.drawable.curtain_offline);
            } else {
                vhc.control_img.setImageResource(R.drawable.curtain);
            }
        }

        // Open, stop and close send payloads "7", "6" and "8" through the shared template, and all
        // three post "use" as the expected status.
        vhc.curtain_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendControl(cd, ctl, "7", "use");
            }
        });
        vhc.curtain_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendControl(cd, ctl, "6", "use");
            }
        });
        vhc.curtain_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendControl(cd, ctl, "8", "use");

            }
        });
        viewHistoryListener(vhc.curtain_layout, ctl);
        modifyOrDeleteControl(vhc.curtain_layout, ctl);
    }

    /**
     * Sends one command and reports the expected result. The shared template gets this device's id
     * and the payload, a new SendDataRunnable carrying that template runs on its own thread, and
     * message 9 is posted with a three-item array: device id, expected status and the template's
     * function code.
     */
    private void sendControl(ConfigData cd, Control ctl, String data, String status) {
        // Writes into the template shared by all rows, so the runnable takes whatever device id
        // and payload are set at the moment it is built.
        cd.getCmddata().setCommondno(ctl.getDeviceid());
        cd.getCmddata().setData(data);
        // Replaces the adapter's run field, which the long-press dialog later uses.
        run = new SendDataRunnable(context, handler, dialog, cd);
        new Thread(run).start();
        // The message is posted right after the thread starts, without waiting for the send, so
        // the handler learns the expected status ahead of any reply.
        Message msg = new Message();
        msg.what = 9;
        msg.obj = new String[]{ctl.getDeviceid(), status, cd.getCmddata().getFuncationCode()};
        handler.sendMessage(msg);
    }

    /**
     * Toggles an on/off device from its current status, cached if at most 20 seconds old. "open"
     * sends "0" expecting "close"; "close", "use", "5" or "unuse" sends "1" expecting "open"; "6"
     * sends "0" expecting "7"; "low", "7" or "8" sends "1" expecting "6". Any other status sends
     * nothing.
     */
    private void controlSwitch(final Control ctl) {
        switchStatus = dbManager.getGWStatus("switch" + gwid + ctl.getDeviceid());
        if (switchStatus != null && switchStatus.getTime() != null && gettime(switchStatus.getTime()) <= 20L) {
            if (switchStatus.getStatus().equals("open")) {
                sendControl(cd, ctl, "0", "close");
            } else if (switchStatus.getStatus().equals("close") || switchStatus.getStatus().equals("use") || switchStatus.getStatus().equals("5") || switchStatus.getStatus().equals("unuse")) {
                sendControl(cd, ctl, "1", "open");
            } else if (switchStatus.getStatus().equals("6")) {
                sendControl(cd, ctl, "0", "7");
            } else if (switchStatus.getStatus().equals("low") || switchStatus.getStatus().equals("7") || switchStatus.getStatus().equals("8")) {
                sendControl(cd, ctl, "1", "6");
            }

        } else {
            // The same table, applied to the status that came with the Control.
            if (ctl.getDevicestatus().equals("open")) {
                sendControl(cd, ctl, "0", "close");
            } else if (ctl.getDevicestatus().equals("close") || ctl.getDevicestatus().equals("use") || ctl.getDevicestatus().equals("5") || ctl.getDevicestatus().equals("unuse")) {
                sendControl(cd, ctl, "1", "open");
            } else if (ctl.getDevicestatus().equals("6")) {
                sendControl(cd, ctl, "0", "7");
            } else if (ctl.getDevicestatus().equals("low") || ctl.getDevicestatus().equals("7") || ctl.getDevicestatus().equals("8")) {
                sendControl(cd, ctl, "1", "6");
            }
        }
    }


    /**
     * Asks the gateway about one device by sending payload "9" with the switch template; no
     * message 9 is posted, since no status is expected.
     */
    private void sendSearchCmd(String deviceid) {
        cd.getCmddata().setCommondno(deviceid);
        cd.getCmddata().setData("9");
        run = new SendDataRunnable(context, handler, dialog, cd);
        // Search mode and a 1000 value on setTime are set on this runnable before its thread
        // starts; later sends build new runnables without them.
        run.isSearch(true);
        run.setTime(1000);
        new Thread(run).start();
    }

    /**
     * Makes a tap on the row body open the warning record screen for this gateway and this
     * Control's type, leaving the stored warnings as they are.
     */
    private void viewHistoryListener(LinearLayout control_layout, final Control ctl) {
        control_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WaringRecordActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("gwid", gwid);
                bundle.putString("type", ctl.getType());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    /**
     * 设置长按事件
     */
    private void modifyOrDeleteControl(LinearLayout control_layout, final Control ctl) {
        // Member users get no long-press handler, so a long press on their rows does nothing here.
        if ("1".equals(isHost)) {
            control_layout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Builds a new configuration command of type "8": the device id becomes both
                    // the command title and number, the payload is the sensor code followed by the
                    // type code, the function code is the Control's typeno, and the title and flag
                    // "1" fill the dialog.
                    configData = new ConfigData();
                    CmdData cmdData = new CmdData();
                    cmdData.setBool("1");
                    cmdData.setCommondno(ctl.getDeviceid());
                    // Plain string concatenation; for example, sensor code "05" and type "0F" give
                    // "050F".
                    cmdData.setData(ctl.getSensorcode() + ctl.getType());
                    cmdData.setFuncationCode(ctl.getTypeno());
                    cmdData.setTitle(ctl.getTitle());
                    configData.setCmdtitle(ctl.getDeviceid());
                    configData.setType("8");
                    configData.setCmddata(cmdData);
                    final InputDialog inputDialog = new InputDialog(context);
                    // The delete button is shown only through this path, and deletion needs a
                    // second confirmation dialog.
                    ImageButton delete = inputDialog.getDelete();
                    delete.setVisibility(View.VISIBLE);
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new MaterialDialog.Builder(context)
                                    .content(R.string.dialog_del_xml_parts)
                                    .positiveText(R.string.HomesDetailActivity_ok)
                                    .negativeText(R.string.HomesDetailActivity_cancel)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            // At confirmation time this uses the run field as it
                                            // stands then, which may be a runnable made by a later
                                            // send than the one given to the dialog.
                                            run.setDel(true);
                                            // Data, type, name and flag are cleared before the
                                            // send, so a delete request carries only the device
                                            // id, title, function code and the outer type "8".
                                            configData.getCmddata().setData(null);
                                            configData.getCmddata().setType(null);
                                            configData.getCmddata().setName(null);
                                            configData.getCmddata().setBool(null);
                                            run.setConfigData(configData);
                                            new Thread(run).start();
                                            inputDialog.close();
                                        }
                                    })
                                    .show();
                        }
                    });
                    // The dialog is given the command and the current runnable; the hint shows the
                    // device id and the input starts with the current title.
                    inputDialog.init(configData, run);
                    inputDialog.setHint(cmdData.getCommondno());
                    inputDialog.setInput(cmdData.getTitle());
                    inputDialog.setBool(cmdData.getBool());
                    inputDialog.open();
                    // Returning true consumes the long press, so the row's click listener does not
                    // fire as well.
                    return true;
                }
            });
        }
    }

    /**
     * 距给定时间已过的秒数
     */
    private long gettime(String time) {
        // Returns whole seconds from the given "yyyy-MM-dd HH:mm:ss" time to now. The current time
        // is formatted and parsed again so its milliseconds are dropped and both sides have
        // one-second precision. Example: a time 15 seconds in the past returns 15.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String nowday = format.format(new Date());
        long beforetime = 0;
        try {
            // A parse failure is printed and leaves the difference at 0, so such a record counts
            // as 0 seconds old and passes the 20-second check; a time in the future gives a
            // negative result, which also passes.
            beforetime = format.parse(nowday).getTime() - format.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Integer division truncates toward zero, which is exact here because both values are
        // whole seconds.
        return beforetime / 1000;
    }

    /**
     * Widgets of the metered switch row, looked up once at inflation and kept as the view's tag.
     */
    private class ViewHolder {
        public ImageView control_img;
        public ImageButton control_bt;
        public TextView name;
        public TextView voltage;
        public TextView current;
        public TextView power;
        public TextView temperature;
        public TextView humidity;
        public DrawCircle num_msg;
        public LinearLayout control_layout;
    }

    /**
     * Widgets of the heating row.
     */
    private class ViewHolderHeating {
        public ImageView control_img;
        public ImageButton control_bt;
        public TextView heating_name;
        public LinearLayout control_layout;
    }

    /**
     * Widgets of the no-data switch row; the two linkage labels and buttons are filled only from
     * the host layout and stay null for members.
     */
    private class ViewHolderNoData {
        public ImageView control_img;
        public ImageButton control_bt;
        public TextView name;
        public TextView Alarming_linkage_status;
        public ImageButton alarm_linkage;
        public TextView control_linkage_status;
        public ImageButton control_linkage_settings;
        public LinearLayout control_layout;
    }

    /**
     * Widgets of the relay row, with one button per channel for switching, alarm linkage and armed
     * linkage; the linkage buttons are filled only from the host layout.
     */
    private class ViewHolderRelay {
        public ImageView control_img;
        public TextView relay_name;
        public ImageButton control_bt_1;
        public ImageButton control_bt_2;
        public ImageButton armed_linkage_1;
        public ImageButton armed_linkage_2;
        public ImageButton alarm_linkage_1;
        public ImageButton alarm_linkage_2;
        public LinearLayout control_layout;
    }

    /**
     * Widgets of the curtain row; curtain_layout gets the row's tap and long-press handlers.
     */
    private class ViewHolderCurtain {
        public ImageView control_img;
        public TextView curtain_name;
        public ImageButton curtain_open;
        public ImageButton curtain_stop;
        public ImageButton curtain_close;
        public LinearLayout curtain_layout;
    }
}

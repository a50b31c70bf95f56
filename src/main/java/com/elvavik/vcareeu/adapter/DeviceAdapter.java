/*
 * Binds gateway devices to list rows built from a caller-supplied layout, showing name, days,
 * address, temperature, humidity, online state, unread warning count and a status icon. Warning
 * counts and the latest gateway status are read from the local DBManager for each row as it is
 * bound. The status icon comes from the stored gateway status when that is at most 20 seconds old,
 * otherwise from the device's own status field. Tapping the settings icon hands the device to the
 * caller's handler as message 19.
 */
package com.elvavik.vcareeu.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvavik.icare.R;
import com.elvavik.vcareeu.db.DBManager;
import com.elvavik.vcareeu.entity.GWList;
import com.elvavik.vcareeu.entity.GWStatus;
import com.elvavik.vcareeu.view.DrawCircle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 设备列表Adapter
 */
public class DeviceAdapter extends BaseAdapter {

    private List<GWList> data;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Layout resource inflated for each new row; it must contain every id looked up below.
     */
    private int resouce;
    private DBManager dbManager;
    private Handler handler;

    public DeviceAdapter(Context context, List<GWList> data, int resouce, Handler handler) {
        this.mContext = context;
        this.data = data;
        this.resouce = resouce;
        dbManager = new DBManager(mContext);
        this.handler = handler;
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {


        ViewHolder hold;
        if (view == null) {
            hold = new ViewHolder();
            view = inflater.inflate(resouce, null);
            hold.iv_home = (ImageView) view.findViewById(R.id.iv_home);
            hold.name = (TextView) view.findViewById(R.id.name);
            hold.days = (TextView) view.findViewById(R.id.days);
            hold.temp = (TextView) view.findViewById(R.id.temp);
            hold.address = (TextView) view.findViewById(R.id.address);
            hold.alarmNum = (TextView) view.findViewById(R.id.dev_waring_num);
            hold.dev_afs = (ImageView) view.findViewById(R.id.dev_afs);
            hold.dev_set = (ImageView) view.findViewById(R.id.dev_set);
            hold.dev_waring = (RelativeLayout) view.findViewById(R.id.dev_waring);
            hold.humidity = (TextView) view.findViewById(R.id.humidity);
            hold.online = (TextView) view.findViewById(R.id.tv_online);
            hold.num_msg = (DrawCircle) view.findViewById(R.id.num_msg);
            view.setTag(hold);
        } else {
            hold = (ViewHolder) view.getTag();
        }

        final GWList device = data.get(i);
        // Looked up by the device id as a string. The result may be null when no status is stored,
        // which the freshness check below handles.
        GWStatus gwStatus = dbManager.getGWStatus(String.valueOf(device.getId()));

        hold.name.setText(device.getDevicename());
        hold.days.setText(device.getDays() + mContext.getString(R.string.ActivityDevices_day));
        hold.address.setText(device.getAddress());

        // "254.0°" and a bare "°" are treated like a missing reading and shown as "null";
        // otherwise the trimmed value gets a trailing "C".
        if (device.getTemperature() == null || device.getTemperature().equals("254.0°") ||
                device.getTemperature().equals("°")) {
            hold.temp.setText("null");
        } else {
            hold.temp.setText(device.getTemperature().trim() + "C");
        }
        // Humidity follows the same rule with the sentinel "254.0" and no degree sign, appending
        // "%".
        if (device.getHumidity() == null || device.getHumidity().equals("254.0")) {
            hold.humidity.setText("null");
        } else {
            hold.humidity.setText(device.getHumidity() + "%");
        }

        // Only the exact string "1" counts as online; any other value, including null, shows the
        // offline label and icon.
        if ("1".equals(device.getIsonline())) {
            hold.online.setVisibility(View.GONE);
            hold.iv_home.setBackgroundResource(R.drawable.home);
        } else {
            hold.online.setVisibility(View.VISIBLE);
            hold.iv_home.setBackgroundResource(R.drawable.home_off);
        }
        if ("1".equals(device.getIsHost())) {
            hold.dev_set.setVisibility(View.VISIBLE);
        } else {
            hold.dev_set.setVisibility(View.GONE);
        }
        hold.dev_set.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Message msg = new Message();
                //转到设置页面
                msg.what = 19;
                msg.obj = device;
                // handleMessage is called directly, so the handler's code runs synchronously on
                // the calling thread instead of being queued.
                handler.handleMessage(msg);

            }
        });

        // Devices whose host flag is "2" skip the badge entirely, so a recycled row keeps the
        // badge visibility it last had. Otherwise 0 warnings hide the badge, 100 or more show
        // "···", and 1 to 99 show the count.
        if (!"2".equals(device.getIsHost())) {
            if (dbManager.getWarnings(String.valueOf(device.getId())).size() == 0) {
                hold.num_msg.setVisibility(View.INVISIBLE);
            } else if (dbManager.getWarnings(String.valueOf(device.getId())).size() >= 100) {
                hold.num_msg.setVisibility(View.VISIBLE);
                hold.num_msg.setNumber("···");
            } else {
                hold.num_msg.setVisibility(View.VISIBLE);
                hold.num_msg.setNumber(dbManager.getWarnings(String.valueOf(device.getId())).size() + "");
            }

        }

        // 网关状态超过20秒未更新时使用设备自身状态
        if (gwStatus == null || gwStatus.getTime() == null || gettime(gwStatus.getTime()) > 20) {
            if ("0".equals(device.getDevicestatus())) {
                hold.dev_afs.setImageResource(R.drawable.afs);
            } else if ("1".equals(device.getDevicestatus())) {
                hold.dev_afs.setImageResource(R.drawable.afs_a);
            } else if ("2".equals(device.getDevicestatus())) {
                hold.dev_afs.setImageResource(R.drawable.afs_b);
            }
        } else {
            if (gwStatus.getStatus().equals("close")) {
                hold.dev_afs.setImageResource(R.drawable.afs);
            } else if (gwStatus.getStatus().equals("open")) {
                hold.dev_afs.setImageResource(R.drawable.afs_a);
            } else if (gwStatus.getStatus().equals("open_athome")) {
                hold.dev_afs.setImageResource(R.drawable.afs_b);
            }

        }

        return view;
    }

    /**
     * Returns whole seconds from now back to the given "yyyy-MM-dd HH:mm:ss" time. The current
     * time is formatted and reparsed so both sides drop milliseconds. An unparsable time returns
     * 0, which the caller treats as fresh, and a future time gives a negative result.
     */
    private long gettime(String time) {
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long diff = 0;
        String ptime = sd.format(new Date());
        try {
            Date d1 = sd.parse(ptime);
            Date d2 = sd.parse(time);
            diff = (d1.getTime() - d2.getTime()) / 1000;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return diff;

    }

    public List<GWList> getData() {
        return data;
    }

    /**
     * Replacing the list needs notifyDataSetChanged before the rows reflect it.
     */
    public void setData(List<GWList> data) {
        this.data = data;
    }

    private class ViewHolder {
        public TextView days;
        public TextView name;
        public TextView temp;
        public TextView humidity;
        public ImageView iv_home;
        public TextView address;
        public TextView alarmNum;
        public TextView online;
        public ImageView dev_afs;
        public RelativeLayout dev_waring;
        public ImageView dev_set;
        public Button btn;
        public DrawCircle num_msg;
    }
}

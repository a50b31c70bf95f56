/*
 * Binds a list of Alert records to alarm rows, reusing each row's view holder, and shows each
 * alert's trigger, time, content, titles and area. A per-row checkbox is shown only while select
 * mode is on and writes its checked state straight back into the alert, so the list itself holds
 * the selection.
 */
package com.elvavik.vcareeu.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvavik.icare.R;
import com.elvavik.vcareeu.entity.Alert;
import com.elvavik.vcareeu.http.HttpResponseListener;

import java.util.List;

/**
 * 警告信息Adapter
 */
public class AlarmAdapter extends BaseAdapter {

    private List<Alert> data;
    private Handler handler;
    private HttpResponseListener listener;
    private LayoutInflater inflater;
    private String sid;
    private Context context;
    private boolean isSelectStates = false;

    public AlarmAdapter(Context context, List<Alert> data, String sid, HttpResponseListener listener,
                        Handler handler) {

        this.data = data;
        this.context = context;
        this.handler = handler;
        this.listener = listener;
        this.sid = sid;
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only changes checkbox visibility on rows bound afterwards; rows already on screen change
     * only after the list is refreshed.
     */
    public void setSelectStates(boolean isSelectStates) {
        this.isSelectStates = isSelectStates;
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

        ViewHoldOn hold;
        // A null view means there is no recycled row, so one is inflated and its lookups are
        // cached in the tag; otherwise the cached holder is reused.
        if (view == null) {
            view = inflater.inflate(R.layout.alarm, null);
            hold = new ViewHoldOn();
            hold.trigger = (TextView) view.findViewById(R.id.trigger);
            hold.time = (TextView) view.findViewById(R.id.time);
            hold.content = (TextView) view.findViewById(R.id.content);
            hold.stdtitle = (TextView) view.findViewById(R.id.stdtitle);
            hold.title = (TextView) view.findViewById(R.id.title);
            hold.area = (TextView) view.findViewById(R.id.area);
            hold.del = (LinearLayout) view.findViewById(R.id.waring_del);
            hold.select = (CheckBox) view.findViewById(R.id.select);
            view.setTag(hold);
        } else {

            hold = (ViewHoldOn) view.getTag();
        }

        if (isSelectStates) {
            hold.select.setVisibility(View.VISIBLE);
        } else {
            hold.select.setVisibility(View.GONE);
        }

        final Alert a = data.get(i);
        //checkbox状态改变监听
        hold.select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                a.setStatus(isChecked);
            }
        });


        hold.select.setChecked(a.getStatus());

        // 14位时间串 yyyyMMddHHmmss 转为 yyyy-MM-dd HH:mm:ss
        String x = a.getTime();
        if (x.length() == 14) {
            String[] time = new String[7];
            for (int index = 0; index < 7; index++) {
                time[index] = x.substring(index * 2, (index + 1) * 2);
            }
            x = time[0] + time[1] + "-" + time[2] + "-" + time[3] + " " + time[4]
                    + ":" + time[5] + ":" + time[6];
        }
        hold.time.setText(x);
        hold.content.setText(a.getContent());
        hold.stdtitle.setText(a.getStdtitle());
        hold.title.setText(a.getTitle());
        hold.area.setText(a.getArea());
        hold.trigger.setText(a.getTrigger());
        return view;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    private class ViewHoldOn {
        public TextView time;
        public TextView trigger;
        public TextView content;
        public TextView stdtitle;
        public TextView title;
        public TextView area;
        public LinearLayout del;
        public CheckBox select;
    }


}

/*
 * Lists nearby Wi-Fi access points, one row per Ap, with its SSID, a lock icon unless the security
 * is "open", and a signal image picked from five levels. Row views are recycled through a holder
 * stored in the view tag.
 */
package com.elvavik.vcareeu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvavik.icare.R;
import com.elvavik.vcareeu.entity.Ap;

import java.util.List;

/**
 * 附近Wifi热点列表Adapter
 */
public class ApListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Ap> data;

    public ApListAdapter(Context context, List<Ap> data) {

        this.data = data;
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
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {


        ViewHolder hold;
        if (view == null) {
            hold = new ViewHolder();
            view = inflater.inflate(R.layout.list_wifi_item, null);
            hold.ssid = (TextView) view.findViewById(R.id.name);
            hold.security = (ImageView) view.findViewById(R.id.wifi_type);
            hold.indicator = (ImageView) view.findViewById(R.id.wifi_strength);
            view.setTag(hold);
        } else {
            hold = (ViewHolder) view.getTag();
        }
        Ap ap = data.get(i);
        hold.ssid.setText(ap.getSsid());
        // INVISIBLE hides the icon but keeps its space in the row; the match against "open" is
        // exact and case-sensitive.
        if (ap.getSecurity().equals("open")) {
            hold.security.setVisibility(View.INVISIBLE);
        } else {
            hold.security.setVisibility(View.VISIBLE);
        }
        // Levels 1 to 5 map to the matching strength image. Any other value sets no image, so the
        // row keeps the layout's image or, when recycled, the previous access point's.
        if (ap.getIndicator() == 1) {
            hold.indicator.setImageResource(R.drawable.ic_strength1);
        } else if (ap.getIndicator() == 2) {
            hold.indicator.setImageResource(R.drawable.ic_strength2);
        } else if (ap.getIndicator() == 3) {
            hold.indicator.setImageResource(R.drawable.ic_strength3);
        } else if (ap.getIndicator() == 4) {
            hold.indicator.setImageResource(R.drawable.ic_strength4);
        } else if (ap.getIndicator() == 5) {
            hold.indicator.setImageResource(R.drawable.ic_strength5);
        }

        return view;
    }


    /**
     * Holds the row's views so recycled rows skip the lookups.
     */
    private class ViewHolder {
        public TextView ssid;
        public ImageView security;
        public ImageView indicator;
    }


}

/*
 * Turns a list of device types owned by the caller into grid tiles, reusing each tile's views
 * through a ViewHolder stored as its tag. HomeDeviceTypeAdapter also uses the badge rule in
 * setNum(), so both grids show alarm counts the same way.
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
import com.elvavik.vcareeu.entity.DeviceTypeList;
import com.elvavik.vcareeu.view.DrawCircle;

import java.util.List;

/**
 * 网关设备类型Adapter: one tile per device type, with its icon, name and alarm count.
 */
public class HomeDeviceAdapter extends BaseAdapter {

	private List<DeviceTypeList> dtl;
	private LayoutInflater inflater;

	public HomeDeviceAdapter(Context context, List<DeviceTypeList> dtl) {
		this.dtl = dtl;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The list the adapter shows (the same object the caller passed in).
	 */
	public List<DeviceTypeList> getDtl() {
		return dtl;
	}

	@Override
	public int getCount() {
		return dtl.size();
	}

	@Override
	public Object getItem(int i) {
		return dtl.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder hold;
		// A recycled view already carries its holder, so findViewById runs only when a tile is
		// first inflated.
		if (view == null) {
			view = inflater.inflate(R.layout.home_device_item, null);
			hold = new ViewHolder();
			hold.img = (ImageView) view.findViewById(R.id.home_device_img);
			hold.name = (TextView) view.findViewById(R.id.home_device_name);
			hold.num = (DrawCircle) view.findViewById(R.id.home_device_num);
			view.setTag(hold);
		} else {
			hold = (ViewHolder) view.getTag();
		}
		DeviceTypeList type = dtl.get(i);
		hold.img.setImageResource(type.getImgid());
		hold.name.setText(type.getDeviceName());
		setNum(hold.num, type.getDevicealarmnum());
		return view;
	}

	/**
	 * Hides the badge for no alarms and shows "···" from 100 on.
	 */
	static void setNum(DrawCircle num, String count) {
		// "7" and "99" are shown as written, while "100" or "250" becomes the dots. Hiding uses
		// INVISIBLE, which keeps the badge's space in the tile. A count that is not a decimal
		// integer reaches Integer.valueOf and throws NumberFormatException.
		if (count == null || "".equals(count) || "0".equals(count)) {
			num.setVisibility(View.INVISIBLE);
		} else if (Integer.valueOf(count) >= 100) {
			num.setVisibility(View.VISIBLE);
			num.setNumber("···");
		} else {
			num.setVisibility(View.VISIBLE);
			num.setNumber(count);
		}
	}

	private class ViewHolder {
		public ImageView img;
		public TextView name;
		public DrawCircle num;
	}
}

/*
 * Shows one type's devices as grid tiles, with the same ViewHolder reuse and badge rule as
 * HomeDeviceAdapter. deviceno is fixed when the adapter is built and picks one icon for every real
 * device in the list. A device whose id is "000" gets the platform's add icon instead.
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
import com.elvavik.vcareeu.entity.Device;
import com.elvavik.vcareeu.view.DrawCircle;

import java.util.List;

/**
 * 某类设备Adapter: the devices of one type, each with the type's icon, its title and alarm count.
 * The "add" tile (device id "000") shows the add icon.
 */
public class HomeDeviceTypeAdapter extends BaseAdapter {

	private List<Device> data;
	/**
	 * The type number the whole list shares; getTypeSouce() compares it as an exact string.
	 */
	private String deviceno;
	private LayoutInflater inflater;

	public HomeDeviceTypeAdapter(Context context, List<Device> data, String deviceno) {
		this.data = data;
		this.deviceno = deviceno;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
			view = inflater.inflate(R.layout.home_device_item, null);
			hold = new ViewHolder();
			hold.img = (ImageView) view.findViewById(R.id.home_device_img);
			hold.name = (TextView) view.findViewById(R.id.home_device_name);
			hold.num = (DrawCircle) view.findViewById(R.id.home_device_num);
			view.setTag(hold);
		} else {
			hold = (ViewHolder) view.getTag();
		}
		Device d = data.get(i);
		// The icon is set on every bind, because a recycled tile may still show the other icon.
		if ("000".equals(d.getDeviceid())) {
			hold.img.setImageResource(android.R.drawable.ic_input_add);
		} else {
			hold.img.setImageResource(getTypeSouce());
		}
		hold.name.setText(d.getTitle());
		// Uses the shared badge rule, so a device's count looks the same here as a type's count on
		// the type grid.
		HomeDeviceAdapter.setNum(hold.num, d.getDevicealarmnum());
		return view;
	}

	/**
	 * The same icons as the device type grid; unknown types fall back to the SOS icon.
	 */
	private int getTypeSouce() {
		// Codes must match exactly, leading zeros included. "06" gives the fire icon, while "6" or
		// null falls through to SOS.
		if ("06".equals(deviceno)) {
			return R.drawable.fire;
		} else if ("018".equals(deviceno)) {
			return R.drawable.medical;
		} else if ("019".equals(deviceno)) {
			return R.drawable.flood;
		} else if ("05".equals(deviceno)) {
			return R.drawable.window;
		} else if ("09".equals(deviceno)) {
			return R.drawable.man;
		} else if ("03".equals(deviceno)) {
			return R.drawable.gas;
		} else if ("0D".equals(deviceno)) {
			return R.drawable.more;
		} else if ("014".equals(deviceno)) {
			return R.drawable.remote;
		}
		return R.drawable.sos;
	}

	private class ViewHolder {
		public ImageView img;
		public TextView name;
		public DrawCircle num;
	}
}

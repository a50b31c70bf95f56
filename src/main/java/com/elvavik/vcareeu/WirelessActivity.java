/*
 * Builds one row per slot in the configured range and fills the rows from the gateway's device
 * list. initData() asks for the list, response() turns the answer into rows through setSlots(),
 * and message 0 refreshes the adapter. Both the tap and the long press use the one
 * SendDataRunnable, and its del flag is set before each use: false for pairing, true for removal.
 * The handler is shared with run, and success message 3 reloads the list so the rows match the
 * gateway.
 */
package com.elvavik.vcareeu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvavik.icare.R;
import com.elvavik.vcareeu.entity.CmdData;
import com.elvavik.vcareeu.entity.ConfigData;
import com.elvavik.vcareeu.entity.Device;
import com.elvavik.vcareeu.http.ConnetionTools;
import com.elvavik.vcareeu.http.HttpResponseListener;
import com.elvavik.vcareeu.rev.DeviceList;
import com.elvavik.vcareeu.utils.SendDataRunnable;
import com.elvavik.vcareeu.view.ClickListener;
import com.elvavik.vcareeu.view.DialogFactory;
import com.elvavik.vcareeu.view.LoadingDialog;
import com.elvavik.vcareeu.view.Titlebar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The wireless accessories of one settings item (extra "config", a type "8" ConfigData whose value
 * is the slot range "first,last", and extra "nGwid"). Every slot is a row; the gateway's devices
 * (gw/std) fill the paired ones. A tap names and pairs the slot, a long press removes its device.
 */
public class WirelessActivity extends Activity implements HttpResponseListener {

	private Titlebar titlebar;
	private ListView listView;
	private ConfigData cd;
	private String nGwid;
	/**
	 * The slot rows. setSlots() rebuilds them on every list answer, and the adapter and both click
	 * listeners read them.
	 */
	private List<ConfigData> data = new ArrayList<ConfigData>();
	private BaseAdapter adapter;
	private LoadingDialog dialog;
	private SendDataRunnable run;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only 0, 5 and 21 are sent in this class; the other cases arrive through the handler
			// shared with run.
			switch (msg.what) {
			case 0:
				dialog.stopLoading();
				adapter.notifyDataSetChanged();
				break;
			case 1:
				dialog.startLoading();
				break;
			case 2:
				dialog.stopLoading();
				break;
			case 3:
				Toast.makeText(WirelessActivity.this, R.string.ConfigActivity_Execute_successfully,
						Toast.LENGTH_LONG).show();
				// After a command succeeds, the device list is fetched again, which rebuilds every
				// row.
				initData();
				break;
			case 4:
				Toast.makeText(WirelessActivity.this, R.string.CheckPassWardActivity_password_timeouts,
						Toast.LENGTH_LONG).show();
				break;
			case 5:
				dialog.stopLoading();
				Toast.makeText(WirelessActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
				break;
			case 14:
				dialog.stopLoading();
				Toast.makeText(WirelessActivity.this, R.string.ConfigActivity_Execute_performing,
						Toast.LENGTH_LONG).show();
				break;
			case 21:
				dialog.stopLoading();
				Toast.makeText(WirelessActivity.this, R.string.RouteProvingActivity_network_error,
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		((Zksmart) getApplication()).addActivitys(this);
		setContentView(R.layout.activity_wireless);
		// Both extras must be present, because getExtras() and cd are used directly. cd's value
		// must also hold two integers separated by a comma.
		cd = (ConfigData) getIntent().getExtras().getSerializable("config");
		nGwid = getIntent().getExtras().getString("nGwid");
		dialog = new LoadingDialog(this);
		run = new SendDataRunnable(this, handler, dialog);
		initView();
		initData();
	}

	private void initView() {
		titlebar = (Titlebar) findViewById(R.id.wireless_title);
		titlebar.setTitle(cd.getCmdtitle());
		titlebar.setListener(new ClickListener() {
			@Override
			public void close() {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.wireless_list);
		adapter = new WirelessAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tap path always clears the delete flag, since an earlier long press may have
				// left it set.
				run.setDel(false);
				new DialogFactory(WirelessActivity.this).gwDialog(data.get(position), run);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final ConfigData slot = data.get(position);
				// An unpaired slot has no device to remove, so the long press is not consumed and
				// no dialog opens.
				if (slot.getCmddata().getData() == null) {
					return false;
				}
				new MaterialDialog.Builder(WirelessActivity.this)
						.content(R.string.dialog_del_xml_parts)
						.positiveText(R.string.HomesDetailActivity_ok)
						.negativeText(R.string.HomesDetailActivity_cancel)
						.onPositive(new MaterialDialog.SingleButtonCallback() {
							@Override
							public void onClick(@NonNull MaterialDialog materialDialog,
									@NonNull DialogAction dialogAction) {
								// As on the device screens, a delete carries only the number,
								// function code and title.
								run.setDel(true);
								// The row object inside data is cleared in place and then sent on
								// a new thread, so the UI thread does not wait for the send.
								slot.getCmddata().setData(null);
								slot.getCmddata().setType(null);
								slot.getCmddata().setName(null);
								slot.getCmddata().setBool(null);
								run.setConfigData(slot);
								new Thread(run).start();
							}
						}).show();
				return true;
			}
		});
	}

	/**
	 * Asks the server for the gateway's devices of this item's function code (request code 14).
	 */
	private void initData() {
		dialog.startLoading();
		ConnetionTools tools = ConnetionTools.instean(this);
		tools.setListener(this);
		tools.listDeviceBelow(Zksmart.zksmart.getShareVlues("SID"), nGwid,
				cd.getCmddata().getFuncationCode());
	}

	/**
	 * One row per slot number, padded to the width of the range's last bound ("1,16" gives "01" to
	 * "16"); a device whose id equals the slot number fills the row.
	 */
	private void setSlots(List<Device> devices) {
		data.clear();
		// The range bounds come from cd's value. A value with no comma, or with parts that are not
		// numbers, throws here.
		String[] s = cd.getValue().split(",");
		int first = Integer.parseInt(s[0]);
		int last = Integer.parseInt(s[1]);
		for (int i = first; i <= last; i++) {
			String no = String.valueOf(i);
			// Pads with zeros to the length of the last bound. With "8,12", slot 8 becomes "08"
			// and slot 12 stays "12"; device ids are compared in this padded form.
			while (no.length() < s[1].length()) {
				no = "0" + no;
			}
			ConfigData slot = new ConfigData();
			slot.setType("8");
			slot.setCmdtitle(no);
			CmdData cmdData = new CmdData();
			cmdData.setFuncationCode(cd.getCmddata().getFuncationCode());
			cmdData.setCommondno(no);
			// Every device is checked, so if two devices share an id, the last one in the list
			// fills the slot. A matching device's type number also replaces the item's function
			// code.
			for (Device device : devices) {
				if (no.equals(device.getDeviceid())) {
					cmdData.setData(device.getSensorcode() + device.getType());
					cmdData.setTitle(device.getTitle());
					cmdData.setFuncationCode(device.getTypeno());
					// Only type "016" takes its flag from getLuishou(), when that value is
					// non-null. Every other paired device gets "0", and an unpaired slot has no
					// flag set.
					if ("016".equals(device.getTypeno()) && device.getLuishou() != null) {
						cmdData.setBool(device.getLuishou());
					} else {
						cmdData.setBool("0");
					}
				}
			}
			slot.setCmddata(cmdData);
			data.add(slot);
		}
	}

	@Override
	public void response(int code, String body, int flag) {
		if (code == 200) {
			if (flag == 14) {
				Type type = new TypeToken<DeviceList>() {
				}.getType();
				DeviceList list = new Gson().fromJson(body, type);
				if (list.getResult() == 1) {
					// A missing data list is treated as an empty device list, so every slot still
					// shows as unpaired.
					setSlots(list.getData() == null ? new ArrayList<Device>() : list.getData());
					handler.sendEmptyMessage(0);
				} else {
					Message msg = Message.obtain();
					msg.what = 5;
					msg.obj = list.getError();
					handler.sendMessage(msg);
				}
			}
		} else {
			handler.sendEmptyMessage(21);
		}
	}

	private class WirelessAdapter extends BaseAdapter {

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
			if (view == null) {
				view = LayoutInflater.from(WirelessActivity.this).inflate(R.layout.wireless_item, null);
			}
			ConfigData slot = data.get(i);
			((TextView) view.findViewById(R.id.wireless_no)).setText(slot.getCmdtitle());
			TextView name = (TextView) view.findViewById(R.id.wireless_name);
			// A slot without data shows the unpaired text instead of a title.
			if (slot.getCmddata().getData() == null) {
				name.setText(R.string.WirelessActivity_unpaired);
			} else {
				name.setText(slot.getCmddata().getTitle());
			}
			return view;
		}
	}
}

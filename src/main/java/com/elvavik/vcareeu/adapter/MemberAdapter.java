/*
 * Lists a gateway's members and, for a host, sets up a delete button on each other member's row.
 * One press does three things: it puts the member's number into the shared ConfigData and starts
 * the shared SendDataRunnable on a new thread with del set; it asks the server to drop the member
 * by phone MAC; and it removes the row locally without waiting for either answer.
 */
package com.elvavik.vcareeu.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.elvavik.icare.R;
import com.elvavik.vcareeu.Zksmart;
import com.elvavik.vcareeu.entity.ConfigData;
import com.elvavik.vcareeu.entity.GWMember;
import com.elvavik.vcareeu.http.ConnetionTools;
import com.elvavik.vcareeu.http.HttpResponseListener;
import com.elvavik.vcareeu.utils.SendDataRunnable;

import java.util.List;

/**
 * 成员列表Adapter. The host (isHost "1") can remove other members: the member's slot number goes
 * to the gateway as a delete of the caller's "028" command, and the server drops the member, named
 * by its phone MAC (its answer is request code 11 to the listener).
 */
public class MemberAdapter extends BaseAdapter {

	private Context context;
	private List<GWMember> data;
	private int resource;
	private String gwid;
	private HttpResponseListener listener;
	/**
	 * The caller's command configuration; each delete overwrites its command number with that of
	 * the member being removed.
	 */
	private ConfigData configData;
	private SendDataRunnable run;
	private LayoutInflater inflater;

	public MemberAdapter(Context context, List<GWMember> data, int resource, String gwid,
			Handler handler, HttpResponseListener listener, ConfigData configData,
			SendDataRunnable run) {
		this.context = context;
		this.data = data;
		this.resource = resource;
		this.gwid = gwid;
		this.listener = listener;
		this.configData = configData;
		this.run = run;
		inflater = LayoutInflater.from(context);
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
			view = inflater.inflate(resource, null);
			hold = new ViewHolder();
			hold.name = (TextView) view.findViewById(R.id.member_name);
			hold.phone = (TextView) view.findViewById(R.id.member_phone);
			hold.identity = (TextView) view.findViewById(R.id.member_identity);
			hold.del = (Button) view.findViewById(R.id.member_del);
			view.setTag(hold);
		} else {
			hold = (ViewHolder) view.getTag();
		}
		final GWMember member = data.get(i);
		hold.name.setText(member.getName());
		hold.phone.setText(member.getPhonenum());
		// Any value other than "1", null included, labels the row as a member.
		if ("1".equals(member.getIshost())) {
			hold.identity.setText(R.string.MemberAdapter_host);
		} else {
			hold.identity.setText(R.string.MemberAdapter_member);
		}
		// Both conditions must hold: this phone's stored isHost is "1", and the row's member is
		// not the host. As a result, the host never gets a button on its own row, and non-hosts
		// see no buttons at all.
		if ("1".equals(Zksmart.zksmart.getShareVlues("isHost")) && !"1".equals(member.getIshost())) {
			hold.del.setVisibility(View.VISIBLE);
		} else {
			hold.del.setVisibility(View.GONE);
		}
		// A new listener is set on every bind, replacing the one a recycled row held, so each
		// press acts on the member the row now shows.
		hold.del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				configData.getCmddata().setCommondno(member.getNo());
				run.setDel(true);
				run.setConfigData(configData);
				new Thread(run).start();
				ConnetionTools tools = ConnetionTools.instean(context);
				tools.setListener(listener);
				tools.delGWMember(Zksmart.zksmart.getShareVlues("SID"), gwid, member.getPhonemac());
				// The entry is removed by object rather than by index, so the right one goes even
				// if the list has shifted since binding.
				data.remove(member);
				notifyDataSetChanged();
			}
		});
		return view;
	}

	private class ViewHolder {
		public TextView name;
		public TextView phone;
		public TextView identity;
		public Button del;
	}
}

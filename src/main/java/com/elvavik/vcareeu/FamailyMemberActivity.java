/*
 * Shows the members of one gateway, whose id arrives as the "gwid" intent extra, in a list backed
 * by one shared member list. Each onResume clears that list, starts a loading dialog and, if the
 * network check passes, asks the connection helper for the gateway's members. The reply comes back
 * through response, which fills the list from the server or, on a non-success result, from the
 * local database. Screen updates go through the handler, which stops the dialog and refreshes the
 * adapter. The adapter is given the same handler, command data and sender as this screen.
 */
package com.elvavik.vcareeu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvavik.icare.R;
import com.elvavik.vcareeu.adapter.MemberAdapter;
import com.elvavik.vcareeu.db.DBManager;
import com.elvavik.vcareeu.entity.CmdData;
import com.elvavik.vcareeu.entity.ConfigData;
import com.elvavik.vcareeu.entity.GWMember;
import com.elvavik.vcareeu.http.ConnetionTools;
import com.elvavik.vcareeu.http.HttpResponseListener;
import com.elvavik.vcareeu.rev.GWMemberList;
import com.elvavik.vcareeu.rev.Result;
import com.elvavik.vcareeu.utils.NetworkCheck;
import com.elvavik.vcareeu.utils.RemainTools;
import com.elvavik.vcareeu.utils.SendDataRunnable;
import com.elvavik.vcareeu.view.ClickListener;
import com.elvavik.vcareeu.view.LoadingDialog;
import com.elvavik.vcareeu.view.TitlebarInvi;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FamailyMemberActivity extends Activity implements HttpResponseListener{

	private TitlebarInvi titlebar; 	// 标题栏控件
	private ListView memberList; 	// list空间
	private MemberAdapter adapter; 	// 列表适配器
	private List<GWMember> data; 	// 数据列表
	private DBManager dbManager; 	// 数据库操作类
	/**
	 * Stays null when the extra is missing, and is then passed as null to the title bar, the
	 * adapter and the member request.
	 */
	private String gwid; 			// 当前操作的网关id
	private ConfigData configData; 	// 删除配置数据封装
	private SendDataRunnable run; 	// 发送数据线程
	private LoadingDialog dialog; 	// 带动画的对话框
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		((Zksmart)getApplication()).addActivitys(this);
		setContentView(R.layout.activity_famaily_member);
		dialog = new LoadingDialog(this);
		if (this.getIntent() != null) {
			if (getIntent().getExtras() != null) {
				// Each nested check avoids calling getString on a null intent or a null extras
				// bundle.
				if (getIntent().getExtras().getString("gwid") != null) {
					gwid = getIntent().getExtras().getString("gwid");
				}
			}
		}
		// initView must run after gwid is read, because it hands gwid to the title bar and the
		// adapter.
		initView();
	}

	/**
	 * 获取数据，刷新列表
	 */
	private void initData() {
		// Clearing first keeps a resumed screen from showing members twice, since response appends
		// to this same list.
		data.clear();
		NetworkCheck net = new NetworkCheck(this);
		if (net.checkNet(this)) { 
			ConnetionTools connetionTools = ConnetionTools.instean(this);
			connetionTools.setListener(this);
			connetionTools.getGWMember(Zksmart.zksmart.getShareVlues("SID"), gwid);
		} else {
			// Without a network, message 0 stops the loading dialog and redraws the list, which is
			// now empty.
			handler.sendEmptyMessage(0);
			Toast.makeText(this, R.string.RouteProvingActivity_network_error, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		configData = new ConfigData();
		// The command data is built once here and later handed to the adapter together with the
		// sender.
		configData.setCmddata(new CmdData());
		configData.getCmddata().setFuncationCode("028");
		// The sender must exist before the adapter is created below, because the adapter receives
		// it.
		run = new SendDataRunnable(this, handler, dialog);
		titlebar = (TitlebarInvi) findViewById(R.id.famaily_member_title);
		titlebar.setTitle(getString(R.string.FamailyMemberActivity_famaily_member));
		titlebar.setListener(new ClickListener() {
			
			@Override
			public void close() {
				finish();
			}
		});
		titlebar.setGwid(gwid);
		// This instance is passed to the adapter; initData and response clear and fill it, then
		// post message 0 to redraw.
		data = new ArrayList<GWMember>();
		dbManager = new DBManager(this);
		memberList = (ListView) findViewById(R.id.member_list);
		adapter = new MemberAdapter(this, data, R.layout.member_list, gwid, handler, this, configData, run);
		memberList.setAdapter(adapter);

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.famaily_member, menu);
		return true;
	}

	/**
	 * 接收http请求响应回调方法
	 */
	@Override
	public void response(int errcode, String res, int type) {
		if (errcode == 200) {
			if (type == 10) { // 获取列表响应
				Type t = new TypeToken<GWMemberList>(){}.getType();
				GWMemberList list = new Gson().fromJson(res, t);
				// On success, each member is both stored in the database and appended. Otherwise
				// the members read from the database are appended to the shared list.
				if (list.getResult() == 1) {
					for (GWMember member : list.getData()) {
						dbManager.insertGWMember(member);
						data.add(member);
					}
					handler.sendEmptyMessage(0);
				} else {
					data.addAll(dbManager.getGWMembers()); // 数据库操作
					handler.sendEmptyMessage(0);
				}
				
			} else if(type == 11) { // 删除列表项响应
				Type t = new TypeToken<Result>(){}.getType();
				Result result = new Gson().fromJson(res, t);
				// Only a failed reply is reported here, as message 5; nothing is posted when the
				// result is 1.
				if (result.getResult() != 1) {
					Message message = Message.obtain();
					message.what = 5;
					handler.sendMessage(message);
				}
			}
		} else {
			// A status other than 200, for either request type, posts 21, which stops the dialog
			// and shows the network error.
			handler.sendEmptyMessage(21);
		}
		
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes 0 and 21 stop the loading dialog; 3 and 5 only show a toast.
			switch (msg.what) {
			case 0:
				dialog.stopLoading();
				adapter.notifyDataSetChanged();
				break;
			case 3:
				RemainTools.showToast(FamailyMemberActivity.this, getString(R.string.FamailyMemberActivity_delete_success),Toast.LENGTH_SHORT);
				break;
			case 5:
				RemainTools.showToast(FamailyMemberActivity.this, getString(R.string.ConfigActivity_Execute_failed),Toast.LENGTH_SHORT);
				break;
			case 21:
				dialog.stopLoading();
				Toast.makeText(FamailyMemberActivity.this, R.string.RouteProvingActivity_network_error, Toast.LENGTH_LONG).show();
				break;
			}
		}

	};

	@Override
	protected void onResume() {
		super.onResume();
		// initData runs before startLoading, but a message it posts is handled only after onResume
		// returns on the main thread, so on the no-network path the dialog is still stopped.
		initData();
		dialog.startLoading();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	

}

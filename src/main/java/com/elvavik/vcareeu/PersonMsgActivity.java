/*
 * Edits the user's name and phone number, sends the phone number to each gateway in the user's
 * gateway list, then uploads the user info to the server. On start a loading dialog shows while
 * initData requests the stored member info. A code-19 reply fills the fields through handler
 * message 0 and then asks for the gateway list, and a code-36 reply stores that list in perInfo
 * and hides the dialog. Commit saves the info locally and starts a background loop that hands one
 * command per gateway to SendDataRunnable, two seconds apart. The handler and that loop coordinate
 * through flag and failed, and the code-35 and code-15 replies that follow finish the upload and
 * close the screen.
 */
package com.elvavik.vcareeu;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvavik.icare.R;
import com.elvavik.vcareeu.db.DBManager;
import com.elvavik.vcareeu.entity.CmdData;
import com.elvavik.vcareeu.entity.ConfigData;
import com.elvavik.vcareeu.entity.UserInfo;
import com.elvavik.vcareeu.http.ConnetionTools;
import com.elvavik.vcareeu.http.HttpResponseListener;
import com.elvavik.vcareeu.rev.GwListInfo;
import com.elvavik.vcareeu.rev.Result;
import com.elvavik.vcareeu.rev.SynchroRev;
import com.elvavik.vcareeu.utils.MACTools;
import com.elvavik.vcareeu.utils.SendDataRunnable;
import com.elvavik.vcareeu.view.ClickListener;
import com.elvavik.vcareeu.view.LoadingDialog;
import com.elvavik.vcareeu.view.Titlebar;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.util.StringUtil;

public class PersonMsgActivity extends Activity implements
		HttpResponseListener, View.OnClickListener {

	private Titlebar titlebar;
	private Button commit;
	/**
	 * One ConfigData reused for every gateway; its function code is fixed in onCreate, and the
	 * command number and data are overwritten for each send.
	 */
	private ConfigData configData;
	private EditText username;
	private EditText userphone;
	private SharedPreferences preferences;
	private DBManager dbManager;
	private LoadingDialog dialog;
	private SendDataRunnable run;
	/**
	 * Loop counter of the background send thread.
	 */
	private int index;
	/**
	 * Stays null until a successful gateway-list reply; commit refuses to send while it is null.
	 */
	private List<GwListInfo.GwListData> perInfo = null;
	/**
	 * Both are volatile because the background send loop writes flag and reads failed, while the
	 * main-thread handler reads and writes both.
	 */
	private volatile boolean flag = false;
	private volatile boolean failed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		((Zksmart) getApplication()).addActivitys(this);
		setContentView(R.layout.activity_person_msg);
		dbManager = new DBManager(this);
		dialog = new LoadingDialog(this);
		// The dialog stays up until the gateway-list reply hides it or a failure message stops it.
		dialog.startLoading();
		configData = new ConfigData();
		configData.setCmddata(new CmdData());
		configData.getCmddata().setFuncationCode("028");
		run = new SendDataRunnable(PersonMsgActivity.this, handler, dialog);
		initView();
		initData();
	}

	// 初始化数据
	private void initData() {
		dbManager.getUserInfos();
		ConnetionTools instean = ConnetionTools.instean(this);
		instean.setListener(this);
		instean.download("0", Zksmart.zksmart.getShareVlues("SID"),
				"memberinfo");
	}

	// 初始化 发送信息
	private Handler handler = new Handler() {
		// This runs on the main thread. flag and failed are shared with the send loop in onClick.
		// Cases 4 and 5 set failed, which stops the loop. Case 3 uploads the user info only while
		// flag is set and no send has failed, then clears flag.
		public void handleMessage(Message msg) {
			// Registering again on each message routes the next server reply back to response
			// here.
			ConnetionTools instean = ConnetionTools
					.instean(PersonMsgActivity.this);
			instean.setListener(PersonMsgActivity.this);
			switch (msg.what) {
			case 0:
				// After the stored info is shown, the gateway list is requested, since commit
				// cannot proceed without perInfo.
				init((UserInfo) msg.obj);
				instean.gwlistcmdinfo(Zksmart.zksmart
						.getShareVlues("SID"));
				break;
			case 10:
				dialog.stopLoading();
				Toast.makeText(
						PersonMsgActivity.this,
						PersonMsgActivity.this
								.getString(R.string.ConfigActivity_Execute_successfully),
						1).show();
				finish();
				break;
			// 15 covers server replies whose result is not 1; the screen stays open so the user
			// can try again.
			case 15:
				dialog.stopLoading();
				Toast.makeText(PersonMsgActivity.this,
						getString(R.string.ConfigActivity_Execute_failed),
						Toast.LENGTH_LONG).show();
				break;
			// 21 is posted for any non-200 status.
			case 21:
				dialog.stopLoading();
				Toast.makeText(PersonMsgActivity.this, R.string.RouteProvingActivity_network_error,
						Toast.LENGTH_LONG).show();
				break;
			case 5:
				dialog.stopLoading();
				flag = true;
				failed = true;
				Toast.makeText(PersonMsgActivity.this, getString(R.string.ConfigActivity_Execute_failed), 1).show();
				break;
			case 4:
				dialog.stopLoading();
				flag = true;
				failed = true;
				Toast.makeText(PersonMsgActivity.this,
						getString(R.string.CheckPassWardActivity_password_timeouts), 1)
						.show();
				break;
			case 3:
				if (flag && !failed) {
					dialog.stopLoading();
					instean.upDataUserInfo(Zksmart.zksmart.getShareVlues("SID"),
							username.getText().toString(),
							userphone.getText().toString());
				}
				flag = false;
				break;
			}
		}
	};

	// 显示 设置页面信息
	private void init(UserInfo userInfo) {
		username.setText(userInfo.getUserName());
		userphone.setText(userInfo.getPhoneNum());
	}

	// 初始化 view
	private void initView() {
		titlebar = (Titlebar) findViewById(R.id.person_title);
		titlebar.setTitle(getString(R.string.PersonMsgActivity_title));
		titlebar.setListener(new ClickListener() {

			@Override
			public void close() {
				finish();
			}
		});
		username = (EditText) findViewById(R.id.username);
		userphone = (EditText) findViewById(R.id.userphone);
		commit = (Button) findViewById(R.id.commit_userinfo);
		commit.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.person_msg, menu);
		return true;
	}

	@Override
	public void response(int OnSuccess, String ResponseMsg, int RequestCode) {
		if (OnSuccess == 200) {
			if (RequestCode == 15) {
				handler.sendEmptyMessage(10);
			} else if (RequestCode == 19) {
				Type type = new TypeToken<SynchroRev>() {
				}.getType();
				SynchroRev rev = new Gson().fromJson(ResponseMsg, type);
				if (rev.getResult() == 1) {
					// The data string is treated as a one-element JSON array: the first and last
					// characters are cut off and the rest is parsed as a UserInfo, so "[{...}]"
					// becomes "{...}". A length of 2 or less, such as "[]", means nothing is
					// stored, and the gateway list is requested directly.
					if (rev.getData() != null
							&& StringUtil.length(rev.getData().getData()) > 2) {
						Type type2 = new TypeToken<UserInfo>() {
						}.getType();
						String data = rev.getData().getData()
								.substring(1, rev.getData().getData().length() - 1);
						UserInfo info = new Gson().fromJson(data, type2);
						// Only a parsed object reaches the handler, whose case 0 also triggers the
						// gateway-list request.
						if (info != null) {
							Message msg1 = Message.obtain();
							msg1.what = 0;
							msg1.obj = info;
							handler.sendMessage(msg1);
						}
					} else {
						ConnetionTools instean = ConnetionTools
								.instean(PersonMsgActivity.this);
						instean.setListener(PersonMsgActivity.this);
						instean.gwlistcmdinfo(Zksmart.zksmart
								.getShareVlues("SID"));
					}
				} else {
					Message msg = Message.obtain();
					msg.what = 15;
					handler.sendMessage(msg);
				}
			} else if (RequestCode == 35) {
				Type type = new TypeToken<Result>() {
				}.getType();
				Result rev = new Gson().fromJson(ResponseMsg, type);
				// Once the upload is accepted, the current field text plus the phone MAC is sent
				// again as a one-element JSON list under memberinfo; a later code-15 reply leads
				// to message 10, which closes the screen.
				if (rev.getResult() == 1) {
					List<UserInfo> list = new ArrayList<UserInfo>();
					list.add(new UserInfo(username.getText().toString(),
							userphone.getText().toString(), Zksmart.zksmart
									.getPhoneMac()));
					String gsonData = new Gson().toJson(list);
					ConnetionTools instean = ConnetionTools
							.instean(PersonMsgActivity.this);
					instean.setListener(PersonMsgActivity.this);
					instean.config("0", Zksmart.zksmart.getShareVlues("SID"),
							"memberinfo", gsonData);
				} else {
					Message msg = Message.obtain();
					msg.what = 15;
					handler.sendMessage(msg);
				}
			} else if (RequestCode == 36) {
				Type type = new TypeToken<GwListInfo>() {
				}.getType();
				GwListInfo info = new Gson().fromJson(ResponseMsg, type);
				if (info.getResult() == 1) {
					// A fresh list replaces any earlier one, and hiding the dialog here ends the
					// start-up loading.
					perInfo = new ArrayList<GwListInfo.GwListData>();
					for (GwListInfo.GwListData data : info.getData()) {
						perInfo.add(data);
					}
					dialog.stopLoading();
				} else {
					handler.sendEmptyMessage(15);
				}
			}
		} else {
			handler.sendEmptyMessage(21);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.commit_userinfo) {
			// Both flags are reset on each commit, so a failure from an earlier attempt does not
			// stop this one.
			flag = false;
			failed = false;
			// Input that is only whitespace counts as empty and is rejected.
			if (!"".equals(username.getText().toString().trim())
					&& !"".equals(userphone.getText().toString().trim())) {
				if (perInfo == null) {
					Toast.makeText(this,
							getString(R.string.ConfigActivity_Execute_failed),
							Toast.LENGTH_LONG).show();
					return;
				}
				dialog.startLoading();
				UserInfo info = new UserInfo();
				info.setUserName(username.getText().toString());
				info.setPhoneMac(MACTools.getMacAddress(this));
				info.setPhoneNum(userphone.getText().toString());
				// The info is saved locally before any gateway is contacted.
				dbManager.insertUserInfo(info);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// With three gateways, sends start at about 0, 2 and 4 seconds, and flag
						// is true only while the third is in flight. That way only the handler's
						// case 3 after the last send uploads the info. The loop stops early once
						// failed is set.
						for (index = 0; index < perInfo.size(); index++) {
							if (failed) {
								break;
							}
							// Each gateway's MAC is written to shared preferences under gwMac
							// before its send starts.
							Zksmart.zksmart.editShare("gwMac",
									perInfo.get(index).getGwmac());
							configData.getCmddata().setCommondno(
									perInfo.get(index).getNo());
							run.setRootMac(perInfo.get(index).getRootphonemac());
							configData.getCmddata().setCommondno(
									perInfo.get(index).getNo());
							configData.getCmddata().setData(
									userphone.getText().toString().trim());
							run.setConfigData(configData);
							if (index == perInfo.size() - 1) {
								flag = true;
							} else {
								flag = false;
							}
							try {
								// A new thread runs the same run object each time, so the
								// two-second sleep is what spaces the sends out.
								new Thread(run).start();
								Thread.sleep(2 * 1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}).start();
			} else {
				Toast.makeText(this,
						getString(R.string.InvitedActivity_input_empty),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}

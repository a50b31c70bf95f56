/*
 * Shows the live status of one gateway and sends it arm, disarm, home-arm, siren and spray
 * commands. onCreate draws the status passed in the intent, and initView builds the command
 * templates and starts two timers. initData runs every 10 seconds and on resume; its HTTP reply
 * comes back through response, which posts message 10 so initStatus redraws on the main thread. A
 * button tap sets btnid and runs a SendDataRunnable on a new thread with this handler. On message
 * 3 the handler reads btnid to save the new state with a timestamp, and initStatus prefers any
 * saved state younger than 20 seconds over the polled one.
 */
package com.elvavik.vcareeu;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raltara.camera.sdk.P2PListener;
import com.raltara.camera.sdk.SettingListener;
import com.raltara.camera.util.CommonUtil;
import com.p2p.core.P2PHandler;
import com.elvavik.icare.R;
import com.elvavik.vcareeu.db.DBManager;
import com.elvavik.vcareeu.entity.CmdData;
import com.elvavik.vcareeu.entity.ConfigData;
import com.elvavik.vcareeu.entity.GWStatus;
import com.elvavik.vcareeu.entity.SingleGwStatus;
import com.elvavik.vcareeu.http.ConnetionTools;
import com.elvavik.vcareeu.http.HttpResponseListener;
import com.elvavik.vcareeu.rev.SingleGwstatusRev;
import com.elvavik.vcareeu.utils.HumidityAnalyze;
import com.elvavik.vcareeu.utils.RemainTools;
import com.elvavik.vcareeu.utils.SendDataRunnable;
import com.elvavik.vcareeu.utils.StringTool;
import com.elvavik.vcareeu.view.ClickListener;
import com.elvavik.vcareeu.view.DrawCircle;
import com.elvavik.vcareeu.view.InputDialog;
import com.elvavik.vcareeu.view.LoadingDialog;
import com.elvavik.vcareeu.view.SettingsListener;
import com.elvavik.vcareeu.view.TitlebarSet;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class HomeDeviceStatuActivity extends Activity implements View.OnClickListener, HttpResponseListener {
	private TextView tv_siren;
	private TitlebarSet titlebar;
	private Button close;
	private Button open;
	private Button open_athome;
	private Button alarm;
	private LoadingDialog dialog;
	private LoadingDialog cmd_dialog;
	private String name;
	private ConfigData configData;
	private ConfigData configData_alarm;
	private ConfigData cd_spray;
	/**
	 * Holds the most recently started command runnable; onClick resets it to null on every tap
	 * before choosing a button.
	 */
	private SendDataRunnable run ;
	/**
	 * Records which command was sent last, so handler message 3 knows what to save and redraw: 0
	 * disarm, 1 arm, 2 home-arm, 3 siren on, 4 siren off. The starting value 10, also set by the
	 * spray button, matches no case, so a success then only shows the toast.
	 */
	public int btnid = 10;
	private String effective;
	private SingleGwStatus sgs;
	private ImageView wifi;
	private ImageView mAlarm;
	private ImageView gsm;
	private ImageView energy;
	private ImageView man;
	private ImageView spray;
	private ImageView status;
	private ImageView power;
	private TextView cell;
	private TextView temp;
	private TextView humidity;
	private TextView effectiveday;
	private InputDialog d;
	private Timer timer;
	private Button home_menber;
	private Button msg_search;
	private Button clearn_waring;
	private Button yaoyiyao;
	RotateAnimation animation ;
	private DBManager dbManager;
	private DrawCircle num_msg;
	private String gwid;
	private Button more;
	/**
	 * Ejector value from the last status drawn by initStatus; the spray button reads it when no
	 * recent local spray record exists.
	 */
	private String spray_state;
	private static final String packagename = "com.mm.android.jsgd";
	private static final String activity = "com.mm.android.yys.splash.SplashActivity";
	private Button camera;
	private LinearLayout fang_status;
	private LinearLayout recharge;
	private String num;
	private Runnable runnable;
	/**
	 * Local records read from DBManager under the keys "spray"+gwid and "alarm"+gwid; each redraw
	 * of initStatus replaces them, and the spray button checks the spray record's age again.
	 */
	private GWStatus gwStatus_spray;
	private GWStatus gwStatus_alarm;
	public boolean tag = true;




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		((Zksmart) getApplication()).addActivitys(this);
		setContentView(R.layout.activity_home_device_statu);

		// Without extras, sgs stays null and the first redraw waits for the first initData reply.
		if (getIntent() != null) {
			if (getIntent().getExtras() != null) {
				sgs = (SingleGwStatus) getIntent().getSerializableExtra("status");
				name = getIntent().getExtras().getString("name");
				effective = getIntent().getExtras().getString("effective");
				gwid = getIntent().getExtras().getString("gwid");
			}
		}
		initView();
		// initView must run first, because initStatus writes into the views and the alarm
		// ConfigData that it creates.
		if (sgs != null) {
			initStatus(sgs);
		}

	}

	/**
	 * Each indicator picks its image by matching the status string; a value outside the listed
	 * codes leaves the previous image as it was. Calling this again on the same views is what
	 * refreshes them after each poll.
	 */
	private void initStatus(SingleGwStatus status) {
		spray_state = status.getEjector();
		// The arm state is stored under the bare gwid, and siren and spray under prefixed keys, so
		// the three records never overwrite one another.
		GWStatus gwStatus = dbManager.getGWStatus(gwid);
		gwStatus_spray = dbManager.getGWStatus("spray"+gwid);
		gwStatus_alarm = dbManager.getGWStatus("alarm"+gwid);

		// Only when the shared "isHost" value is "1" does the spray control become visible; any
		// other value hides it but keeps its space in the layout.
		if ("1".equals(Zksmart.zksmart.getShareVlues("isHost"))) {
			spray.setVisibility(View.VISIBLE);
			// A local record wins for 20 seconds after it was saved. For example, a record saved
			// at 12:00:00 and checked at 12:00:15 gives 15 and is used; at 12:00:25 it gives 25,
			// so the polled ejector value is shown instead.
			if (gwStatus_spray!=null&&gwStatus_spray.getTime() != null && gettime(gwStatus_spray.getTime()) <= 20){
				if(gwStatus_spray.getStatus().equals("spray_open")){
					spray.setImageResource(R.drawable.img_spray_open);
				}else if(gwStatus_spray.getStatus().equals("spray_close")){
					spray.setImageResource(R.drawable.img_spray_close);
				}

			}else{
				if ("1".equals(spray_state)) {
					spray.setImageResource(R.drawable.img_spray_open);
				} else {
					spray.setImageResource(R.drawable.img_spray_close);
				}

			}
		} else {
			spray.setVisibility(View.INVISIBLE);

		}
		// Codes "0" to "4" pick a Wi-Fi strength image and "100" picks the wired LAN image.
		String wifi = status.getWifi();
		if ("0".equals(wifi)) {
			this.wifi.setImageResource(R.drawable.wifi0);
		} else if ("1".equals(wifi)) {
			this.wifi.setImageResource(R.drawable.wifi_1);
		} else if ("2".equals(wifi)) {
			this.wifi.setImageResource(R.drawable.wifi_2);
		} else if ("3".equals(wifi)) {
			this.wifi.setImageResource(R.drawable.wifi_3);
		} else if ("4".equals(wifi)) {
			this.wifi.setImageResource(R.drawable.wifi4);
		} else if ("100".equals(wifi)) {
			this.wifi.setImageResource(R.drawable.lan);
		}
		String gsm = status.getGSM();
		if ("0".equals(gsm)) {
			this.gsm.setImageResource(R.drawable.gsm_0);
		} else if ("1".equals(gsm)) {
			this.gsm.setImageResource(R.drawable.gsm_1);
		} else if ("2".equals(gsm)) {
			this.gsm.setImageResource(R.drawable.gsm_2);
		} else if ("3".equals(gsm)) {
			this.gsm.setImageResource(R.drawable.gsm_3);
		} else if ("4".equals(gsm)) {
			this.gsm.setImageResource(R.drawable.gsm_4);
		} else if ("5".equals(gsm)) {
			this.gsm.setImageResource(R.drawable.gsm_5);
		}
		// energy
		String source = status.getSource();
		if ("0".equals(source)) {
			energy.setImageResource(R.drawable.energy_close);
		} else if ("1".equals(source)) {
			energy.setImageResource(R.drawable.energy);
		}
		// cell
		cell.setVisibility(View.GONE);
		// A missing or non-numeric power value throws, and the catch leaves levelInt at 0, so the
		// empty-battery image is shown. Values below 0 or above 100 match no branch. For example,
		// 60 falls in the 50 to 74 band and shows cell_3.
		int levelInt = 0;
		try {
			levelInt = Integer.valueOf(status.getPower());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (levelInt == 0) {
			power.setImageResource(R.drawable.cell_close);
		} else if (levelInt > 0 && levelInt < 25) {
			power.setImageResource(R.drawable.cell_1);
		} else if (levelInt < 50 && levelInt >= 25) {
			power.setImageResource(R.drawable.cell_2);
		} else if (levelInt < 75 && levelInt >= 50) {
			power.setImageResource(R.drawable.cell_3);
		} else if (levelInt <= 100 && levelInt >= 75) {
			power.setImageResource(R.drawable.cell);
		}
		// The literal readings "254.0°" and a lone "°" blank the field, as does null; any other
		// reading is shown with "C" appended.
		if(status.getTemp()!=null&&!status.getTemp().equals("254.0°")&&!status.getTemp().equals("°")){
			temp.setText(status.getTemp() + "C");
		}else{
			temp.setText("");
		}
		// HumidityAnalyze turns the raw reading into display text; null or "254.0" blanks the
		// field.
		if(status.getHumidity()!=null&&!status.getHumidity().equals("254.0")){
			HumidityAnalyze h = new HumidityAnalyze(this);
			humidity.setText(h.getHumidity(status.getHumidity()));
		}else{
			humidity.setText("");
		}

		// The arm state uses the same 20-second rule: a recent local "open", "close" or
		// "open_athome" record beats the server's distributed state "1", "0" or "2".
		if(gwStatus!=null&&gwStatus.getTime()!=null&&gettime(gwStatus.getTime())<=20){ //配置20s内 状态正确
			if (gwStatus.getStatus().equals("open")) {
				this.status.setImageResource(R.drawable.afs_a);
			}else if(gwStatus.getStatus().equals("close")){
				this.status.setImageResource(R.drawable.afs);

			}else if (gwStatus.getStatus().equals("open_athome")){
				this.status.setImageResource(R.drawable.afs_b);
			}
		}else{
			if ("0".equals(status.getDistributedstate())) {
				this.status.setImageResource(R.drawable.afs);
			} else if ("1".equals(status.getDistributedstate())) {
				this.status.setImageResource(R.drawable.afs_a);
			} else if ("2".equals(status.getDistributedstate())) {
				this.status.setImageResource(R.drawable.afs_b);
			}
		}

		if("1".equals(status.getIshaveman())){
			man.setImageResource(R.drawable.user_org);
		}else if("0".equals(status.getIshaveman())){
			man.setImageResource(R.drawable.user_set);
		}
		// Besides the images, both siren branches write "1" or "0" into configData_alarm. The
		// alarm button reads that value to decide whether its next tap turns the siren off or on.
		if (gwStatus_alarm!=null&&gwStatus_alarm.getTime() != null && gettime(gwStatus_alarm.getTime()) <= 20){
			if(gwStatus_alarm.getStatus().equals("alarm_open")){
				alarm.setBackgroundResource(R.drawable.alarm_open);
				tv_siren.setText(R.string.home_device_statu_tv_stop_siren);
				mAlarm.setImageResource(R.drawable.waring_red);
				configData_alarm.getCmddata().setData("1");
			}else if(gwStatus_alarm.getStatus().equals("alarm_close")){
				alarm.setBackgroundResource(R.drawable.alarm_close);
				tv_siren.setText(R.string.home_device_statu_tv_start_siren);
				mAlarm.setImageResource(R.drawable.waring_yel);
				configData_alarm.getCmddata().setData("0");
			}
		}else{
			if ("1".equals(status.getSignalsound())) {
				alarm.setBackgroundResource(R.drawable.alarm_open);
				tv_siren.setText(R.string.home_device_statu_tv_stop_siren);
				mAlarm.setImageResource(R.drawable.waring_red);
				configData_alarm.getCmddata().setData("1");
			} else if ("0".equals(status.getSignalsound())) {
				alarm.setBackgroundResource(R.drawable.alarm_close);
				tv_siren.setText(R.string.home_device_statu_tv_start_siren);
				mAlarm.setImageResource(R.drawable.waring_yel);
				configData_alarm.getCmddata().setData("0");
			}
		}
		effectiveday.setText(effective);

	}
	/**
	 * Returns the seconds elapsed since time, which must use the "yyyy-MM-dd HH:mm:ss" format
	 * written by save and save_alarm. The current time is formatted and parsed again, so both
	 * sides are cut to whole seconds. A parse failure returns 0, and a future time gives a
	 * negative count; both pass the callers' <= 20 check.
	 */
	private long gettime(String time) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date();
		String now = formatter.format(curDate);
		long seconds = 0;
		try {
			seconds = (formatter.parse(now).getTime() - formatter.parse(time).getTime()) / 1000;

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return seconds;
	}

	/**
	 * The request goes out with the session id from shared values, and this activity receives the
	 * reply through response. It is called from the timer thread and from onResume.
	 */
	private void initData() {
		ConnetionTools c = ConnetionTools.instean(this);
		c.setListener(this);
		c.getSingleDeviceStatue(Zksmart.zksmart.getShareVlues("SID"), gwid);
	}

	public void test() {
	}

	
	/**
	 * The three command templates are built once, with fixed function codes "004" (arm modes),
	 * "006" (siren) and "010" (spray). Later taps change only their data value.
	 */
	private void initView() {
		configData = new ConfigData();
		configData.setCmddata(new CmdData());
		configData.getCmddata().setFuncationCode("004");
		configData_alarm = new ConfigData();
		configData_alarm.setCmddata(new CmdData());
		configData_alarm.getCmddata().setFuncationCode("006");
		cd_spray = new ConfigData();
		cd_spray.setCmddata(new CmdData());
		cd_spray.getCmddata().setFuncationCode("010");

		dialog = new LoadingDialog(this);
		cmd_dialog = new LoadingDialog(this);
		dbManager = new DBManager(this);
		timer = new Timer();
		titlebar = (TitlebarSet) findViewById(R.id.home_device_statu_title);
		titlebar.setTitle(name);
		// The title bar's close action finishes the activity.
		titlebar.setListener(new ClickListener() {

			@Override
			public void close() {
				finish();
			}
		});
		// The settings screen is chosen from the gateway's hardware field. Without a status or
		// hardware value, a failure toast is shown instead.
		titlebar.setSettingsListener(new SettingsListener() {
			@Override
			public void settings() {
				if(sgs!=null){
					if(sgs.getHardware()!=null){
						StringTool.insteans().goToSettingsByGwVersion(HomeDeviceStatuActivity.this, sgs.getHardware());
						return;
					}
				}
				RemainTools.showToast(HomeDeviceStatuActivity.this,getString(R.string.get_gateway_version_fail),Toast.LENGTH_SHORT);
			}
		});
		
		home_menber = (Button) findViewById(R.id.home_menber);
		msg_search = (Button) findViewById(R.id.msg_search);
		num_msg = (DrawCircle) findViewById(R.id.num_msg);
		clearn_waring = (Button) findViewById(R.id.clearn_waring);
		yaoyiyao = (Button) findViewById(R.id.yaoyiyao);
		open = (Button) findViewById(R.id.open);
		close = (Button) findViewById(R.id.close);
		open_athome = (Button) findViewById(R.id.open_athome);
		alarm = (Button) findViewById(R.id.alarm);
		camera = (Button) findViewById(R.id.camera_btn);
		spray = (ImageView) findViewById(R.id.spray_btn);
		Log.d("szh",String.valueOf(cd_spray.getId()));
		more = (Button) findViewById(R.id.more);

		open.setOnClickListener(this);
		close.setOnClickListener(this);
		open_athome.setOnClickListener(this);
		alarm.setOnClickListener(this);
		camera.setOnClickListener(this);
		spray.setOnClickListener(this);
		home_menber.setOnClickListener(this);
		msg_search.setOnClickListener(this);
		clearn_waring.setOnClickListener(this);
		yaoyiyao.setOnClickListener(this);
		more.setOnClickListener(this);
		recharge = (LinearLayout) findViewById(R.id.recharge);
		recharge.setOnClickListener(this);

		wifi = (ImageView) findViewById(R.id.status_wifi);
		mAlarm =(ImageView) findViewById(R.id.alarm_img);
		gsm = (ImageView) findViewById(R.id.status_gsm);
		energy = (ImageView) findViewById(R.id.status_energy);
		man = (ImageView) findViewById(R.id.ishaveman);
		power = (ImageView) findViewById(R.id.power);
		cell = (TextView) findViewById(R.id.status_cell);
		temp = (TextView) findViewById(R.id.status_temp);
		humidity = (TextView) findViewById(R.id.humidity);
		status = (ImageView) findViewById(R.id.status_img);
		effectiveday = (TextView) findViewById(R.id.effectiveday);
		tv_siren = (TextView) findViewById(R.id.tv_siren);
		// Polls the gateway status right away and then every 10,000 ms on the Timer's background
		// thread.
		timer.schedule(task_initdata, Calendar.getInstance().getTime(),
				10000);




		// The 3-second warning-badge refresh is skipped when the shared "isHost" value is "2".
		if (!"2".equals(Zksmart.zksmart.getShareVlues("isHost"))) {
            timer.schedule(task, Calendar.getInstance().getTime(), 3000);
			}
	}

	/**
	 * Runs on the timer thread and only posts message 0, so the database count and badge update
	 * happen in the main-thread handler.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			handler.sendEmptyMessage(0);
		}
	};

	/**
	 * Calls initData directly on the timer thread; the reply still reaches the views only through
	 * the handler.
	 */
	TimerTask task_initdata = new TimerTask() {
		@Override
		public void run() {
			initData();
		}
	};
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.home_device_statu, menu);
		return true;
	}

	/**
	 * Stores the arm state under the bare gwid, stamped in the format gettime parses, which starts
	 * the 20-second window used by initStatus.
	 */
	public void save(String status){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date();// 获取当前时间
		String nowTime = formatter.format(curDate);

		GWStatus g = new GWStatus();
		g.setGwid(gwid);
		g.setStatus(status);
		g.setTime(nowTime);
		dbManager.insertGWStatus(g);

	}

	/**
	 * Same as save, but under the key "alarm"+gwid that initStatus reads for the siren.
	 */
	public void save_alarm(String status){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date();// 获取当前时间
		String nowTime = formatter.format(curDate);

		GWStatus g = new GWStatus();
		g.setGwid("alarm"+gwid);
		g.setStatus(status);
		g.setTime(nowTime);
		dbManager.insertGWStatus(g);

	}

	/**
	 * Sends a broadcast with the action "refresh" and a true "refresh" extra, for any receiver
	 * registered for that action.
	 */
	private void sendRefreshBC() { //下发命令之后通知其他页面重新刷新
		Intent intent = new Intent("refresh");
		intent.putExtra("refresh",true);
		sendBroadcast(intent);
	}

	/**
	 * The three arm buttons share configData and differ only in the data value and btnid they set.
	 * The thread starts right after, so btnid already holds the matching code when the success
	 * message arrives.
	 */
	@Override
	public void onClick(View arg0) {
		run = null;
		Intent intent = null;
		switch (arg0.getId()) {
		case R.id.open:
			configData.getCmddata().setData("1");
			btnid = 1;
			run = new SendDataRunnable(HomeDeviceStatuActivity.this, handler, cmd_dialog, configData);
			new Thread(run).start();
			break;
		case R.id.close:
			configData.getCmddata().setData("0");
			btnid = 0;
			run = new SendDataRunnable(HomeDeviceStatuActivity.this, handler, cmd_dialog, configData);
			new Thread(run).start();
			break;
		case R.id.open_athome:
			btnid = 2;
			configData.getCmddata().setData("2");
			run = new SendDataRunnable(HomeDeviceStatuActivity.this, handler, cmd_dialog, configData);
			new Thread(run).start();
			break;
		case R.id.alarm:
				// Toggles the siren based on the data value last written by initStatus or by the
				// previous tap: "1" sends "0" with btnid 4, and anything else sends "1" with btnid
				// 3.
				if ("1".equals(configData_alarm.getCmddata().getData())) {
					btnid = 4;
					configData_alarm.getCmddata().setData("0");
					run = new SendDataRunnable(HomeDeviceStatuActivity.this, handler, cmd_dialog);
					run.setConfigData(configData_alarm);
					new Thread(run).start();
				} else {
					btnid = 3;
					configData_alarm.getCmddata().setData("1");
					run = new SendDataRunnable(HomeDeviceStatuActivity.this, handler, cmd_dialog);
					run.setConfigData(configData_alarm);
					new Thread(run).start();

				}
			break;

			case R.id.camera_btn:
				// A true "isLogin" flag in the "Account" preferences sets up P2P and opens the
				// camera main screen; otherwise the camera login screen opens.
				SharedPreferences sp = getSharedPreferences("Account", MODE_PRIVATE);
				if (sp != null && sp.getBoolean("isLogin", false)) {
					P2PHandler.getInstance().p2pInit(HomeDeviceStatuActivity.this, new P2PListener(), new SettingListener());
					CommonUtil.setDeviceP2pVersion();
					intent = new Intent(HomeDeviceStatuActivity.this, com.raltara.camera.activity.MainActivity
														.class);
				} else {
					intent = new Intent(HomeDeviceStatuActivity.this, com.raltara.camera.activity.LoginActivity.class);
				}
				startActivity(intent);
				break;
		case R.id.clearn_waring:
			// Only after the user confirms are the stored warnings for this gateway deleted;
			// message 0 then recounts them, which hides the badge.
			MaterialDialog.Builder builder1 = new MaterialDialog.Builder(HomeDeviceStatuActivity.this).content
							(R.string.HomesDetailActivity_clear_alarm).positiveText(R.string.HomesDetailActivity_ok)
			.negativeText(R.string.HomesDetailActivity_cancel)
			.onPositive(new MaterialDialog.SingleButtonCallback() {
				@Override
				public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
					dbManager.deleteWaring(gwid);
					handler.sendEmptyMessage(0);
					Toast.makeText(HomeDeviceStatuActivity.this,
									HomeDeviceStatuActivity.this.getString(R.string.HomesDetailActivity_clear_success),
									Toast.LENGTH_SHORT)
							.show();
				}
			});
					builder1.show();
			break;
		case R.id.yaoyiyao:
			intent = new Intent(HomeDeviceStatuActivity.this, SosActivity.class);
			intent.putExtra("gwid", gwid);
			startActivity(intent);
			break;


		// A shared "isHost" value of "2" is refused with a permission toast, and the same check
		// guards msg_search.
		case R.id.home_menber:
			if("2".equals(Zksmart.zksmart.getShareVlues("isHost"))){
				RemainTools.showToast(HomeDeviceStatuActivity.this,getString(R.string.Permission_denied),Toast.LENGTH_SHORT);
				return;
			}
			intent = new Intent(HomeDeviceStatuActivity.this, FamailyMemberActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("gwid", gwid);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.msg_search:
			if("2".equals(Zksmart.zksmart.getShareVlues("isHost"))){
				RemainTools.showToast(HomeDeviceStatuActivity.this,getString(R.string.Permission_denied),Toast.LENGTH_SHORT);
				return;
			}
			// Opening the record list first clears the badge and deletes the stored warnings for
			// this gateway.
			num_msg.setVisibility(View.INVISIBLE);
			num_msg.setNumber("0");
			dbManager.deleteWaring(gwid);
			handler.sendEmptyMessage(0);
			intent = new Intent(HomeDeviceStatuActivity.this, WaringRecordActivity.class);
			bundle = new Bundle();
			bundle.putString("gwid", gwid);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.more:
			intent = new Intent(HomeDeviceStatuActivity.this, HomesDetailActivity.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("effective", effective);
			bundle.putString("gwid", gwid);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.spray_btn:

			btnid = 10;// the spray's success (message 3) saves no arm or siren state
			// The spray state follows initStatus's rule: a recent local record first, otherwise
			// the polled ejector value. When spraying is on, an InputDialog is opened with
			// cd_spray and a fresh runnable, and the dialog decides when to send. When it is off,
			// only an information dialog is shown.
			if(gwStatus_spray!=null&&gwStatus_spray.getTime()!=null&&gettime(gwStatus_spray.getTime())<=20) {//配置20s内 状态正确
				if (gwStatus_spray.getStatus().equals("spray_open")) {
					d = new InputDialog(HomeDeviceStatuActivity.this);
					run = new SendDataRunnable(HomeDeviceStatuActivity.this, handler, cmd_dialog);
					d.init(cd_spray, run);
					d.setInputType(InputType.TYPE_CLASS_TEXT);
					d.setHint(HomeDeviceStatuActivity.this.getString(R.string.HomesDetailActivity_user_number));
					d.open();
				} else if (gwStatus_spray.getStatus().equals("spray_close")) {
					MaterialDialog.Builder builder = new MaterialDialog.Builder(HomeDeviceStatuActivity.this).content(R.string.HomesDetailActivity_spray).positiveText(R.string.HomesDetailActivity_ok);
					builder.show();
				}

			}else {
				if ("1".equals(spray_state)) {
					d = new InputDialog(HomeDeviceStatuActivity.this);
					run = new SendDataRunnable(HomeDeviceStatuActivity.this, handler, cmd_dialog);
					d.init(cd_spray, run);
					d.setInputType(InputType.TYPE_CLASS_TEXT);
					d.setHint(HomeDeviceStatuActivity.this.getString(R.string.HomesDetailActivity_user_number));
					d.open();
				} else {

					MaterialDialog.Builder builder = new MaterialDialog.Builder(HomeDeviceStatuActivity.this).content(R.string.HomesDetailActivity_spray).positiveText(R.string.HomesDetailActivity_ok);
					builder.show();

				}
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Re-enables the three arm buttons and restores their orange background.
	 */
	public void resetButton() {
		this.open.setEnabled(true);
		this.close.setEnabled(true);
		this.open_athome.setEnabled(true);
		this.open.setBackgroundColor(this.getResources().getColor(R.color.orangebg));
		this.close.setBackgroundColor(this.getResources().getColor(R.color.orangebg));
		this.open_athome.setBackgroundColor(this.getResources().getColor(R.color.orangebg));
	}

	/**
	 * Disables one button and greys it.
	 */
	public void setButton(Button b) {
		b.setEnabled(false);
		b.setBackgroundColor(this.getResources().getColor(R.color.lightgray));
	}

	@Override
	public void onBackPressed() {
		// The loading dialog is dismissed before the activity finishes.
		dialog.setCanceledOnTouchOutside(true);
		dialog.dismiss();
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The loading dialog stays up until handler message 10, 11 or 12 stops it.
		dialog.startLoading();
		initData();
		MobclickAgent.onResume( this );
	}

	/**
	 * May run off the main thread, so all view work is posted to the handler. Only request type 7
	 * with HTTP 200 is parsed: a result of 1 stores the new status in sgs and posts 10, and any
	 * other result posts 11 with the error object. Any non-200 code posts 12.
	 */
	@Override
	public void response(int httpCode, String body, int requestType) {
		if (httpCode == 200) {
			if (requestType == 7) {
				Gson gson = new Gson();
				Type type = new TypeToken<SingleGwstatusRev>() {
				}.getType();
				SingleGwstatusRev rev = gson.fromJson(body, type);
				if (rev.getResult() == 1) {
					sgs = rev.getData();
					handler.sendEmptyMessage(10);
				} else {
					Message message = Message.obtain();
					message.what = 11;
					message.obj = rev.getError();
					handler.sendMessage(message);
				}
			}
		} else {

			handler.sendEmptyMessage(12);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause( this );
	}

	@Override
	protected void onDestroy() {
		// Both tasks are cancelled so the timer neither polls nor touches this activity's handler
		// after it is destroyed.
		task.cancel();
		task_initdata.cancel();
		super.onDestroy();
	}

	/**
	 * Created on the main thread, so every case can touch views. The timer, the HTTP callback and
	 * the command runnables all post their work here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Badge rule: no warnings hides it, 100 or more shows three middle dots, and any
				// other count is shown as a number. For example, 37 stored warnings show "37".
				if(dbManager.getWarnings(gwid).size()==0){
					num_msg.setVisibility(View.INVISIBLE);
				}else if(dbManager.getWarnings(gwid).size() >= 100){
					num_msg.setVisibility(View.VISIBLE);
					num_msg.setNumber("\u00b7\u00b7\u00b7");
				}else{
					num_msg.setVisibility(View.VISIBLE);
					num_msg.setNumber(dbManager.getWarnings(gwid).size()+"");
				}
				break;
			case 1:
				cmd_dialog.setCanceledOnTouchOutside(false);
				cmd_dialog.show();
				break;

			case 2:
				cmd_dialog.setCanceledOnTouchOutside(false);
				cmd_dialog.dismiss();
				break;
			case 3:
				// Saves and redraws only the state that the last command changed. A disarm (0)
				// also records the siren as off and resets the siren images, but leaves the siren
				// label as it was.
				switch (btnid){
					case 0:
						save("close");
						save_alarm("alarm_close");
						sendRefreshBC();
						status.setImageResource(R.drawable.afs);
						mAlarm.setImageResource(R.drawable.waring_yel);
						alarm.setBackgroundResource(R.drawable.alarm_close);
						break;
					case 1:
						save("open");
						sendRefreshBC();
						status.setImageResource(R.drawable.afs_a);
						break;
					case 2:
						save("open_athome");
						sendRefreshBC();
						status.setImageResource(R.drawable.afs_b);
						break;
					case 3:
						save_alarm("alarm_open");
						sendRefreshBC();
						alarm.setBackgroundResource(R.drawable.alarm_open);
						tv_siren.setText(R.string.home_device_statu_tv_stop_siren);
						mAlarm.setImageResource(R.drawable.waring_red);
						break;
					case 4:
						save_alarm("alarm_close");
						sendRefreshBC();
						alarm.setBackgroundResource(R.drawable.alarm_close);
						tv_siren.setText(R.string.home_device_statu_tv_start_siren);
						mAlarm.setImageResource(R.drawable.waring_yel);
						break;
				}

				// This toast appears for every successful command, including btnid 10, which saves
				// nothing.
				Toast.makeText(HomeDeviceStatuActivity.this, getString(R.string.ConfigActivity_Execute_successfully), Toast.LENGTH_LONG).show();
				break;
			case 4:
				cmd_dialog.stopLoading();
				Toast.makeText(HomeDeviceStatuActivity.this, getString(R.string.CheckPassWardActivity_password_timeouts),
								Toast.LENGTH_LONG).show();
				break;
			case 5:
				cmd_dialog.setCanceledOnTouchOutside(true);
				cmd_dialog.dismiss();
				Toast.makeText(HomeDeviceStatuActivity.this, getString(R.string.ConfigActivity_Execute_failed), Toast.LENGTH_LONG).show();
				break;
			case 10:
				// sgs was replaced in response just before this message was posted, so the redraw
				// uses the newest poll.
				initStatus(sgs);
				dialog.stopLoading();
				break;
			case 11:
				dialog.stopLoading();
				// Any non-1 result is reported as an expired session; the error text in msg.obj is
				// not shown.
				RemainTools.showToast(HomeDeviceStatuActivity.this, getString(R.string.Toast_Session_Invalidation), 0);

				break;
			case 14:
				cmd_dialog.stopLoading();
				Toast.makeText(HomeDeviceStatuActivity.this, getString(R.string.ConfigActivity_Execute_performing), Toast.LENGTH_LONG)
								.show();
				break;
			// A failed HTTP call only stops the loading dialog; the screen keeps the last drawn
			// status.
			case 12:
				dialog.stopLoading();
				break;
			case 17:

				break;

			default:
				break;
			}
		}
	};

}

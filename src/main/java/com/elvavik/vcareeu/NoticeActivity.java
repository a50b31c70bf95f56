/*
 * Home screen that shows up to three of the newest hints from the local database in a list that
 * scrolls by itself, above a pager whose first page is a weather card and whose other two pages
 * are banner images. Two timer tasks move the list selection every 1.5 s and the pager page every
 * 7 s. They only change counters and post messages, so all view changes run in the handler on the
 * main thread. On every resume it logs in through ConnetionTools when the gw_mac preferences hold
 * a phoneMac entry. response() turns network replies into handler message codes, and the session
 * id it saves gates the emergency video call.
 */
package com.elvavik.vcareeu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvavik.icare.R;
import com.elvavik.vcareeu.adapter.AdPagerAdapter;
import com.elvavik.vcareeu.adapter.PublicAdapter;
import com.elvavik.vcareeu.db.DBManager;
import com.elvavik.vcareeu.entity.Hint;
import com.elvavik.vcareeu.entity.UpdateInfo;
import com.elvavik.vcareeu.entity.Weather;
import com.elvavik.vcareeu.http.ConnetionTools;
import com.elvavik.vcareeu.http.HttpResponseListener;
import com.elvavik.vcareeu.rev.HaoServiceWeatherRev;
import com.elvavik.vcareeu.rev.LoginRev;
import com.elvavik.vcareeu.service.NumChangeListener;
import com.elvavik.vcareeu.service.PushThread;
import com.elvavik.vcareeu.utils.CheckCamera;
import com.elvavik.vcareeu.utils.JsonValidator;
import com.elvavik.vcareeu.utils.StringTool;
import com.elvavik.vcareeu.utils.UpdateService;
import com.elvavik.vcareeu.view.LoadingDialog;
import com.elvavik.vcareeu.view.ViewPagerScroller;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeActivity extends Activity implements View.OnClickListener,
		HttpResponseListener, NumChangeListener, AbsListView.OnScrollListener {
	private PublicAdapter adapter;
	private TextView temp, date, local,
	hint, humidity, wind, prompt, mWeather;
	private TextView rtemp;
	private DBManager dbManager;
	private ListView notice_list;
	private List<Hint> data;
	private RelativeLayout entry;
	private ImageView call;
	private Timer timer;
	private ViewPager vp_ad;
	private AdPagerAdapter pager_adapter;
	private List<View> list_ad;
	private CirclePageIndicator nIndicator;// 小圆点指示器
	private HaoServiceWeatherRev weatherRev;
	private JsonValidator jsonValidator;
	private List<Hint> mData;
	private boolean get = false;
	private int seleteNum = 0;
	/**
	 * Starts above list_ad.size(), so the first adTask tick wraps it to 0 and the pager opens on
	 * the weather page.
	 */
	private int adNum = 4;
	List<Weather> weathers;
	private Zksmart zksmart;
	private UpdateInfo info;
	private LoadingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		zksmart = (Zksmart) getApplication();
		zksmart.addActivitys(this);
		setContentView(R.layout.activity_notice);
		dbManager = new DBManager(this);
		info = new UpdateInfo();
		weathers = dbManager.getWeather();
		initView();

	}

	/**
	 * Runs on each resume. A login is requested every time, but the update check is sent only
	 * while "upDate" is null or a single space. It is then set to "1", so the check runs once
	 * until the exit dialog in onBackPressed sets it back to null.
	 */
	private void initRequest() {
		SharedPreferences sp = getSharedPreferences("gw_mac", 0);
		if (sp.contains("phoneMac")) {
			ConnetionTools tools = ConnetionTools.instean(this);
			tools.setListener(this);
			tools.login(Zksmart.zksmart.getPhoneMac(), this);

			if (" ".equals(Zksmart.zksmart.getShareVlues("upDate"))
					|| Zksmart.zksmart.getShareVlues("upDate") == null) {
				tools.update("android", Zksmart.zksmart.getPhoneMac());
				Zksmart.zksmart.editShare("upDate", "1");
			}

		}
	}

	/**
	 * Builds the pages and the list before starting the timers. Both tasks read adapter or list_ad
	 * on their first run, which fires at once on the timer thread, so those fields must already be
	 * set.
	 */
	private void initView() {
		jsonValidator = new JsonValidator();
		notice_list = (ListView) findViewById(R.id.notice_list);
		vp_ad = (ViewPager) findViewById(R.id.vp_ad);
		list_ad = new ArrayList<View>();
		// Page 0 is the weather card, whose text views are looked up below. Pages 1 and 2 reuse
		// ad_view with different backgrounds.
		list_ad.add(getLayoutInflater().inflate(R.layout.weather_local, null));
		list_ad.add(getLayoutInflater().inflate(R.layout.ad_view, null));
		list_ad.add(getLayoutInflater().inflate(R.layout.ad_view, null));
		list_ad.get(1).setBackgroundResource(R.drawable.ad_01);
		list_ad.get(2).setBackgroundResource(R.drawable.ad_02);
		data = new ArrayList<Hint>();
		mData = new ArrayList<Hint>();
		// The adapter is bound to mData, which notifyNum clears and refills in place, so the list
		// object must never be replaced.
		adapter = new PublicAdapter(this, mData);
		notice_list.setAdapter(adapter);
		notice_list.setOnScrollListener(this);
		notifyNum();
		timer = new Timer();
		// The first run is immediate, then it repeats every 1500 ms.
		timer.schedule(task, Calendar.getInstance().getTime(), 1500);
		entry = (RelativeLayout) findViewById(R.id.entry);
		prompt = (TextView) findViewById(R.id.prompt);
		call = (ImageView) findViewById(R.id.emergencycall);
		notice_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(NoticeActivity.this,
						MsgActivity.class);
				startActivity(intent);
			}
		});
		entry.setOnClickListener(this);
		call.setOnClickListener(this);

		temp = (TextView) list_ad.get(0).findViewById(R.id.temp);
		date = (TextView) list_ad.get(0).findViewById(R.id.date);
		local = (TextView) list_ad.get(0).findViewById(R.id.local);
		hint = (TextView) list_ad.get(0).findViewById(R.id.wea_hint);
		rtemp = (TextView) list_ad.get(0).findViewById(R.id.rtemp);
		mWeather = (TextView) list_ad.get(0).findViewById(R.id.weather);
		wind = (TextView) list_ad.get(0).findViewById(R.id.wind);
		humidity = (TextView) list_ad.get(0).findViewById(R.id.humidity);
		pager_adapter = new AdPagerAdapter(list_ad);
		vp_ad.setAdapter(pager_adapter);
		ViewPagerScroller scroller = new ViewPagerScroller(this);
		// 设置滑动时间
		scroller.setScrollDuration(1200);
		scroller.initViewPagerScroll(vp_ad);
		// With a 7000 ms period, the 1200 ms slide set above finishes long before the next page
		// change.
		timer.schedule(adTask, Calendar.getInstance().getTime(), 7000);
		nIndicator = (CirclePageIndicator) findViewById(R.id.n_indicator);
		nIndicator.setViewPager(vp_ad);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.notice, menu);
		return true;
	}

	// 点击处理事件
	@Override
	public void onClick(View view) {
		// Taps on list items go through the item listener set in initView and open MsgActivity.
		// Taps on the entry view open the device list.
		switch (view.getId()) {

		case R.id.entry:
		case R.id.notice_list:
			startActivity(new Intent(NoticeActivity.this,
					ActivityDevices.class));
			break;
		case R.id.emergencycall:
			// Without a session id saved by a successful login, the emergency button does nothing.
			if (Zksmart.zksmart.getShareVlues("SID") == null)
				return;
			// Either failed camera check shows the same toast and stops before
			// MediaRecorderActivity opens.
			CheckCamera camera = new CheckCamera(this);
			if (!camera.isCameraCanUse()) {
				Toast.makeText(NoticeActivity.this,
						getString(R.string.NoticeActivity_camera_no_permission),
						Toast.LENGTH_LONG).show();
				return;
			}
			if (!camera.isPermission()) {
				Toast.makeText(NoticeActivity.this,
						getString(R.string.NoticeActivity_camera_no_permission),
						Toast.LENGTH_LONG).show();
				return;
			}
			Intent videoCallEmergencyIntent = new Intent(NoticeActivity.this,
					MediaRecorderActivity.class);
			startActivity(videoCallEmergencyIntent);
			break;
		}
	}

	// 网络请求回调
	@Override
	public void response(int status, String result, int type) {
		// Parses the reply and leaves all UI work to the handler through codes: 0 login refused, 1
		// hide the prompt, 2 show error text, 3 offer an update. Code 13 has no case in the
		// handler, so it changes nothing on screen.
		if (status == 200) {
			if (type == 2) {
				Gson gson = new Gson();
				Type loginType = new TypeToken<LoginRev>() {
				}.getType();
				LoginRev revlogin = gson.fromJson(result, loginType);
				// On success, code 1 hides the network prompt, and the new SID is stored for the
				// emergency call check. When gwflag is set, code 1 is posted a second time.
				if (revlogin.getResult() == 1) {
					Message message = Message.obtain();
					message.what = 1;
					handler.sendMessage(message);
					Zksmart.zksmart.editShare("SID", revlogin.getData()
							.getSid());
					if (Zksmart.zksmart.getShareVlues("gwflag") != null) {
						handler.sendEmptyMessage(1);
					}
				} else {
					handler.sendEmptyMessage(0);
				}
			} else if (type == 27) {
				try {
					JSONObject json = new JSONObject(result);
					info.setResult(json.getInt("result"));
					if (info.getResult() == 1) {
						JSONObject data = new JSONObject(json.getString("data"));
						info.setUrl(data.getString("url"));
						info.setPublish(data.getString("publish"));
						info.setVersion(data.getString("version"));
						// Only a version without a dot is compared with this app's version code.
						// For example, server "12" against installed 11 posts 3 and shows the
						// update dialog. "1.2", or a code equal to or below the installed one,
						// posts 13.
						if (!info.getVersion().contains(".")) {
							int ii = Integer.parseInt(info.getVersion());
							int cur = StringTool.getVersionCode(this);
							if (cur < ii) {
								handler.sendEmptyMessage(3);// 提示更新
							} else {
								handler.sendEmptyMessage(13);
							}
						} else {
							handler.sendEmptyMessage(13);
						}

					} else {
						handler.sendEmptyMessage(13);
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(13);
					e.printStackTrace();
				}
			} else {
				handler.sendEmptyMessage(13);
			}

		} else {
			// Any non-200 status shows the network-exception text in the prompt banner through
			// code 2.
			Message message = Message.obtain();
			message.what = 2;
			message.obj = getString(R.string.MainActivity_netword_exception);
			handler.sendMessage(message);
		}
	}

	@Override
	public void onBackPressed() {
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_hint, null);
		TextView message = (TextView) view.findViewById(R.id.dialog_hint);
		message.setText(getString(R.string.NoticeActivity_exit));
		new AlertDialog.Builder(this)
				.setCancelable(false)
				.setView(view)
				.setPositiveButton(getString(R.string.HomesDetailActivity_ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								NoticeActivity.super.onBackPressed();
								zksmart.editShare("upDate", null);
								zksmart.cancel();
							}
						})
				.setNegativeButton(
						getString(R.string.HomesDetailActivity_cancel), null)
				.create().show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initRequest();
		PushThread.setListenerNotice(this);
		notifyNum();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Intent service = new Intent();
		service.setAction("com.elvavik.zksmart.service.pushService");
		service.setPackage(getPackageName());
		startService(service);
	}

	@Override
	public void onDestroy() {
		// Both tasks share the Timer created in initView. Cancelling them stops the periodic posts
		// that would otherwise keep driving this activity's views.
		super.onDestroy();
		adTask.cancel();
		task.cancel();
	}

	/**
	 * Cycles seleteNum through 0..size inclusive. With 3 hints the ticks give 1, 2, 3, 0, 1 and so
	 * on. With no hints, 0 goes to 1 and wraps straight back to 0.
	 */
	private TimerTask task = new TimerTask() {
		@Override
		public void run() {
			if (seleteNum <= adapter.getData().size()) {
				seleteNum++;
			}
			if (seleteNum > adapter.getData().size()) {
				seleteNum = 0;
			}
			handler.sendEmptyMessage(17);
		}
	};
	/**
	 * With three pages, adNum runs 0, 1, 2, 3, 0. Value 3 is one past the last page index, because
	 * the wrap test uses > size rather than >= size.
	 */
	private TimerTask adTask = new TimerTask() {
		@Override
		public void run() {
			if (adNum <= list_ad.size()) {
				adNum++;
			}
			if (adNum > list_ad.size()) {
				adNum = 0;
			}
			handler.sendEmptyMessage(18);
		}
	};

	@Override
	public void notifyNum() {
		List<Hint> hints = dbManager.getHintsDesc();
		data.clear();
		if (hints.size() < 3) {
			for (int i = 0; i < hints.size(); i++) {
				data.add(hints.get(i));
			}
		} else {
			for (int i = 0; i < 3; i++) {
				data.add(hints.get(i));
			}
		}
		mData.clear();
		mData.addAll(data);
		handler.sendEmptyMessage(17);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(NoticeActivity.this,
						getString(R.string.NoticeActivity_Logon),
						Toast.LENGTH_LONG).show();
				break;
			case 1:
				prompt.setVisibility(View.GONE);
				break;
			case 2:
				String messag = (String) msg.obj;
				prompt.setVisibility(View.VISIBLE);
				prompt.setText(messag);
				break;
			case 3:
				LayoutInflater inflater = getLayoutInflater();
				View view = inflater.inflate(R.layout.camera_main_dialog_update,
						null);
				TextView publish = (TextView) view
						.findViewById(R.id.tv_publish);
				TextView version = (TextView) view
						.findViewById(R.id.tv_version);
				publish.setText(StringTool.getTime());
				version.setText(info.getVersion());
				new AlertDialog.Builder(NoticeActivity.this)
						.setCancelable(false)
						.setView(view)
						.setPositiveButton(
								getString(R.string.HomesDetailActivity_ok),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialogInterface,
											int which) {
										// The loading dialog is created once and reused. The
										// download cases 5, 10 and 11 below dismiss it or change
										// its text.
										if (dialog == null) {
											dialog = new LoadingDialog(
													NoticeActivity.this);
										}
										dialog.setHint(getString(R.string.SettingActivity_loading));
										dialog.show();
										UpdateService se = new UpdateService(
												handler, 1);
										// The download address is a fixed server prefix plus the
										// relative url from the update reply.
										se.downloadUpdate("http://203.0.113.10/"
												+ info.getUrl());
									}
								})
						.setNegativeButton(
								getString(R.string.HomesDetailActivity_cancel),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialogInterface,
											int which) {

									}
								}).create().show();
				break;
			case 5:
				// Download failed: closes the progress dialog and tells the user.
				dialog.setCanceledOnTouchOutside(true);
				dialog.dismiss();
				Toast.makeText(
						NoticeActivity.this,
						getString(R.string.SettingActivity_download_fail),
						Toast.LENGTH_LONG).show();
				break;
			case 10:
				dialog.setCanceledOnTouchOutside(true);
				dialog.dismiss();
				// Download finished: opens the system package installer on the APK at this fixed
				// path.
				dialog.setHint(getString(R.string.SettingActivity_updating));
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				intent.addCategory("android.intent.category.DEFAULT");
				File file = new File("sdcard/ZkSmart/file/com.elvavik.zksmart.apk");
				intent.setDataAndType(Uri.fromFile(file),
						"application/vnd.android.package-archive");
				startActivity(intent);
				break;
			case 11:
				// Progress update: msg.obj is appended to the "downloaded" label.
				dialog.setHint(getString(R.string.SettingActivity_downloaded)
						+ (String) msg.obj);
				break;

			case 16:
				// Fills the weather card from weatherRev: today's forecast fields, plus the
				// current temperature and humidity from getSk().
				if (weatherRev.getResult().getToday() != null
						& weatherRev.getResult() != null) {
					temp.setText(weatherRev.getResult().getToday()
							.getTemperature());
					date.setText(weatherRev.getResult().getToday().getDate_y());
					local.setText(weatherRev.getResult().getToday().getCity());
					hint.setText(getString(R.string.ActivityDevices_morning_exercise)
							+ weatherRev.getResult().getToday()
									.getExercise_index());
					rtemp.setText(weatherRev.getResult().getSk().getTemp()
							+ getString(R.string.ActivityDevices_rtemp));
					mWeather.setText(weatherRev.getResult().getToday()
							.getWeather());
					wind.setText(weatherRev.getResult().getToday().getWind());
					humidity.setText(getString(R.string.ActivityDevices_humidity)
							+ weatherRev.getResult().getSk().getHumidity());
				}
				break;

			case 17:
				// Redraws the list from mData, then jumps to seleteNum. Repeated by the timer,
				// this gives the auto-scroll effect.
				adapter.notifyDataSetChanged();
				notice_list.setSelection(seleteNum);

				break;
			case 18:
				// Moves the pager to adNum using the 1200 ms scroller installed in initView.
				vp_ad.setCurrentItem(adNum);
				break;
			}
		}
	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (firstVisibleItem <= 2) {
			notice_list.setSelection(data.size() + 2);
		} else if (firstVisibleItem + visibleItemCount > adapter.getCount() - 2) {
			notice_list.setSelection(firstVisibleItem - data.size());
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}

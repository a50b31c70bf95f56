/*
 * Shows the user's devices under a rotating header pager (one weather page and two ad pages) and a
 * scrolling notice line, and keeps them in step with the server and a local database. Server
 * replies arrive in response(), which stores devices and notices through DBManager and posts
 * numbered messages to the handler, where the results reach the views. When a request fails, the
 * stored rows are shown instead. A timer advances the pager every seven seconds, and each resume
 * registers with PushThread and recounts each device's warnings.
 */
package com.elvavik.vcareeu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvavik.icare.R;
import com.elvavik.vcareeu.adapter.AdPagerAdapter;
import com.elvavik.vcareeu.adapter.DeviceAdapter;
import com.elvavik.vcareeu.db.DBManager;
import com.elvavik.vcareeu.entity.GWList;
import com.elvavik.vcareeu.entity.Notice;
import com.elvavik.vcareeu.entity.Weather;
import com.elvavik.vcareeu.http.ConnetionTools;
import com.elvavik.vcareeu.http.HttpResponseListener;
import com.elvavik.vcareeu.rev.GWListRev;
import com.elvavik.vcareeu.rev.NoticeRev;
import com.elvavik.vcareeu.service.NumChangeListener;
import com.elvavik.vcareeu.service.PushThread;
import com.elvavik.vcareeu.utils.WeatherAnalyze;
import com.elvavik.vcareeu.view.ViewPagerScroller;
import com.elvavik.vcareeu.view.XListView;
import com.elvavik.vcareeu.view.ZTextView;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceListActivity extends Activity implements View.OnTouchListener, HttpResponseListener, XListView.IXListViewListener,NumChangeListener{

	private final String TAG = "DeviceList";
	private LinearLayout msg, setting, device;
	private ImageView set_img, msg_img, dev_img;
	private TextView set_txt, msg_txt, dev_txt;
	private TextView temp, date, local, hint;
	private ZTextView notice;
	private XListView device_list;
	private List<GWList> data;
	private DeviceAdapter adapter;
	private List<View> list_ad;
	private AdPagerAdapter pager_adapter;
	private ViewPager vp_ad;
	private CirclePageIndicator dIndicator;
	private Timer timer;
	/**
	 * Page index the timer asks for next; it starts above the three-page count, so the first tick
	 * wraps it to 0.
	 */
	private int adNum = 4;
	/**
	 * Preference file "GWid", where a tapped device's id is saved under "gwid" before its detail
	 * screen opens.
	 */
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	// 数据库操作类
	private DBManager dbManager;
	/**
	 * A single Weather object is reused for every weather message; its fields are overwritten and
	 * then inserted as a new row.
	 */
	private Weather weather;

	/**
	 * Runs on the thread that created the activity, so network replies and the timer send their
	 * view changes through these message codes.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:// 无数据时
				adapter.notifyDataSetChanged();
				break;
			case 3:// 信息推送
				noticeData();
				break;

			case 4:// 设备数据
				loadData(msg.obj);
				adapter.notifyDataSetChanged();
				break;

			case 5:// 更新UI
				setNotice();
				adapter.notifyDataSetChanged();
				// A new adapter is needed because response() may point data at a list loaded from
				// the database, and the old adapter still holds the previous list.
				adapter = new DeviceAdapter(DeviceListActivity.this, data, R.layout.device_list, handler);
				device_list.setAdapter(adapter);
				break;
			// Notices were reloaded from the database, so both the notice line and the device list
			// are redrawn.
			case 6:
				noticeData();
				adapter.notifyDataSetChanged();
				break;
			case 7:
				adapter.notifyDataSetChanged();
				break;

			// adTask picks the page index, but it runs on the timer's thread, so the page change
			// is made here instead.
			case 11:
				vp_ad.setCurrentItem(adNum);
				break;
			// msg.obj holds the raw weather JSON. A missing payload or a JSONException still falls
			// through to the reload below.
			case 1:
                System.out.println("handler :"+msg.obj);
				if (msg != null && msg.obj != null) {
					try {
						// Only one weather row is kept, because the table is emptied before the
						// new reading is stored.
						dbManager.clearTable("weather");
						JSONObject JsonObject = new JSONObject(msg.obj.toString());
						String datetime = JsonObject.getString("date");
						weather.setDate(datetime);
						date.setText(datetime);
						// Expected shape: results[0] holds currentCity, pm25 and weather_data,
						// whose first entry supplies the temperature and a date string.
						JSONObject JsonObject2 = JsonObject.getJSONArray("results")
								.getJSONObject(0);
						String localcity = JsonObject2.getString("currentCity");
						local.setText(localcity);
						weather.setLocal(localcity);
						
						String pm25 = JsonObject2.getString("pm25");
						weather.setHint(new WeatherAnalyze().pm25Analyze(pm25));
						weather.setPm25(pm25);
						hint.setText(weather.getHint());

						JSONArray weather_data = JsonObject2
								.getJSONArray("weather_data");
						JSONObject JsonWeather = weather_data.getJSONObject(0);
						String temperature = JsonWeather.getString("temperature");
						weather.setTempc(temperature);
						String weather_des = JsonWeather.getString("date");
						// If the temperature contains "C", the shown text is cut from the date
						// string, from one past the marker's index up to but not including its
						// last character. For example, with a marker at index 4 in a 10-character
						// string, that keeps characters 5 to 8. An absent marker gives index -1,
						// so the cut starts at 0.
						if (temperature.contains("C")) {
							System.out.println(weather_des.indexOf("\ufffd\ufffd"));
							temp.setText(weather_des.substring(
									weather_des.indexOf("\ufffd\ufffd")+1,
									weather_des.length()-1));
						} else {
							temp.setText(temperature);
						}

						weather.setTemp(temp.getText().toString());
						dbManager.insertWeather(weather);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

				}

				// Reloads weathers so it includes the record just inserted.
				weathers = dbManager.getWeather();
				// Runs after a parse error too, showing the newest row weathers now holds, if
				// there is one.
				setWeather();
				break;
			}

		};
	};

	/**
	 * Loads stored weather rows into weathers, builds the views, then sends the network requests.
	 * An exception from either step is swallowed and the adapter refreshed instead.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		((Zksmart) getApplication()).addActivitys(this);
		setContentView(R.layout.activity_device_list);
		dbManager = new DBManager(this);
		weather = new Weather();
		weathers = dbManager.getWeather();
		try {
			initView();
		} catch (Exception e) {
			adapter.notifyDataSetChanged();
		}
		try {
			initData();
		} catch (Exception e) {
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Pager page 0 is the weather card and pages 1 and 2 are ad images. The weather TextViews are
	 * looked up inside that inflated page, not in the activity layout.
	 */
	private void initView() {
		preferences = getSharedPreferences("GWid", MODE_PRIVATE);
		editor = preferences.edit();
		vp_ad = (ViewPager) findViewById(R.id.vp_ad_dev);
		dIndicator = (CirclePageIndicator) findViewById(R.id.d_indicator);
		list_ad = new ArrayList<View>();
		list_ad.add(getLayoutInflater().inflate(R.layout.weather_local, null));
		list_ad.add(getLayoutInflater().inflate(R.layout.ad_view, null));
		list_ad.add(getLayoutInflater().inflate(R.layout.ad_view, null));
		list_ad.get(1).setBackgroundResource(R.drawable.ad_01);
		list_ad.get(2).setBackgroundResource(R.drawable.ad_02);
		timer = new Timer();
		device = (LinearLayout) findViewById(R.id.adddevice);
		msg = (LinearLayout) findViewById(R.id.msg);
		setting = (LinearLayout) findViewById(R.id.setting_nav);
		dev_txt = (TextView) findViewById(R.id.device_txt);
		msg_txt = (TextView) findViewById(R.id.msg_txt);
		set_txt = (TextView) findViewById(R.id.setting_nav_txt);
		dev_img = (ImageView) findViewById(R.id.device_img);
		msg_img = (ImageView) findViewById(R.id.msg_img);
		set_img = (ImageView) findViewById(R.id.setting_nav_img);
		temp = (TextView) list_ad.get(0).findViewById(R.id.temp);
		date = (TextView) list_ad.get(0).findViewById(R.id.date);
		local = (TextView) list_ad.get(0).findViewById(R.id.local);
		hint = (TextView) list_ad.get(0).findViewById(R.id.wea_hint);
		pager_adapter = new AdPagerAdapter(list_ad);
		vp_ad.setAdapter(pager_adapter);
		// Stretches each page-change animation to 1200 ms.
		ViewPagerScroller scroller = new ViewPagerScroller(this);
		scroller.setScrollDuration(1200);
		scroller.initViewPagerScroll(vp_ad);

		// The first tick fires at once, then again every 3000 + 4000 = 7000 ms.
		timer.schedule(adTask, Calendar.getInstance().getTime(),
				(long) (3 * 1000 + 4 * 1000));

		dIndicator.setViewPager(vp_ad);
		device.setOnTouchListener(this);
		msg.setOnTouchListener(this);
		setting.setOnTouchListener(this);
		device_list = (XListView) findViewById(R.id.device_list);
		device_list.setXListViewListener(this);
		device_list.setPullLoadEnable(true);
		data = new ArrayList<GWList>();
		adapter = new DeviceAdapter(this, data, R.layout.device_list, handler);
		device_list.setAdapter(adapter);
		device_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> ad, View view, int position,
					long id) {
				try {

					GWList dl = (GWList) ad.getAdapter().getItem(position);
					Intent intent = new Intent(DeviceListActivity.this,
							HomesDetailActivity.class);
					Bundle bundle = new Bundle();
					// The id goes both to preferences, which outlive this screen, and to the
					// extras. commit() writes it synchronously before the detail activity starts.
					editor.putString("gwid", String.valueOf(dl.getId()));
					editor.commit();
					bundle.putString("gwid", String.valueOf(dl.getId()));
					bundle.putString("name", dl.getDevicename());
					bundle.putString("effective", dl.getEffectivedata());

					intent.putExtras(bundle);
					startActivity(intent);

				} catch (Exception e) {
					adapter.notifyDataSetChanged();
				}
			}
		});
		notice = (ZTextView) findViewById(R.id.notice);
		notice.setText("");
		notice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(DeviceListActivity.this,
						NoticeDetailListActivity.class);
				startActivity(intent);

			}
		});
	}

	/**
	 * Notices behind the scrolling line. response() replaces this list with the server's list or
	 * with the database cache.
	 */
	private List<Notice> list = new ArrayList<Notice>();

	/**
	 * Sends two requests with the stored "SID" value. Their replies come back through response(),
	 * with actionType 5 for devices and 3 for notices.
	 */
	private void initData() {
		ConnetionTools tools = ConnetionTools.instean(DeviceListActivity.this);
		tools.setListener(DeviceListActivity.this);
		tools.listDevice(Zksmart.zksmart.getShareVlues("SID"));
		tools.notice(Zksmart.zksmart.getShareVlues("SID"), "0", "0");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.device_list, menu);
		return true;
	}

	/**
	 * Gives the three bottom tabs a pressed look on ACTION_DOWN and restores it on ACTION_UP,
	 * where the matching screen opens. Returning true consumes ACTION_DOWN, which is what lets the
	 * view receive the later ACTION_UP.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		LinearLayout linearLayout = null;
		TextView text = null;
		switch (v.getId()) {
		case R.id.adddevice:
			linearLayout = device;
			text = dev_txt;
			break;

		case R.id.msg:
			linearLayout = msg;
			text = msg_txt;
			break;

		case R.id.setting_nav:
			linearLayout = setting;
			text = set_txt;
			break;

		default:
			break;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			linearLayout.setBackgroundColor(getResources().getColor(
					R.color.orangebg));
			text.setTextColor(getResources().getColor(R.color.white));
			switch (v.getId()) {
			case R.id.adddevice:
				dev_img.setImageResource(R.drawable.device_a);
				break;

			case R.id.msg:
				msg_img.setImageResource(R.drawable.msg_a);
				break;

			case R.id.setting_nav:
				set_img.setImageResource(R.drawable.setting_nav_a);
				break;

			}
			break;

		case MotionEvent.ACTION_UP:
			linearLayout.setBackgroundColor(getResources().getColor(
					R.color.smallgray));
			text.setTextColor(getResources().getColor(R.color.black));
			switch (v.getId()) {
			case R.id.adddevice:
				dev_img.setImageResource(R.drawable.device);
				Intent intent_d = new Intent(this, SelectIdentityActivity.class);
				startActivity(intent_d);
				break;

			case R.id.msg:
				msg_img.setImageResource(R.drawable.msg);
				Intent intent = new Intent(this, MsgActivity.class);
				startActivity(intent);
				break;

			case R.id.setting_nav:
				set_img.setImageResource(R.drawable.setting_nav);
				Intent intent_s = new Intent(this, SettingActivity.class);
				startActivity(intent_s);
				Log.i("DeviceList", "\ufffd\ufffd\ufffd\ufffd");
				break;

			}
			break;

		default:
			break;
		}
		return true;
	}

	/**
	 * Fetches weather JSON for cityname with a blocking GET, so it has to run off the main thread.
	 * cityname is appended to the query as is. Lines are joined without separators. The method
	 * returns null if the stream never opens, and the text read so far if reading fails partway.
	 */
	public String GetJSONCode(String cityname) throws UnsupportedEncodingException {
		String httpurl = "http://api.map.baidu.com/telematics/v3/weather?location=";
		String httpArg = httpurl+cityname+"&output=json&ak=YOUR_API_KEY&mcode=YOUR_MCODE";	
		String jsonResult = null;
		StringBuffer temp = null;
		try {
			URL url=new URL(httpArg);
			HttpURLConnection connection=(HttpURLConnection)url.openConnection();
			connection.setDoInput(true);
			connection.setRequestMethod("GET");

			InputStream is = connection.getInputStream();
			InputStreamReader ir = new InputStreamReader(is,"utf-8");
			BufferedReader reader = null;
			reader = new BufferedReader(ir);
			temp = new StringBuffer();   
			String line;   
			while ((line = reader.readLine()) != null) {   
			      temp.append(line);   
			}   
	        reader.close();
			ir.close();
			is.close();
			connection.disconnect();
		}catch(Exception e)   {   
			e.printStackTrace(); 
		}   
		if(temp!=null){
			jsonResult= temp.toString();   
		}   
		return jsonResult;   
	}
	/**
	 * The argument is ignored, because data was already filled in response() before message 4 was
	 * sent.
	 */
	private void loadData(Object o) {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Joins at most the first three notice titles, each followed by four spaces; five notices give
	 * "t1    t2    t3    ". An empty result falls back to the newest stored title.
	 */
	private void noticeData() {
		StringBuffer sb = new StringBuffer();
		if (list.size() >= 3) {
			sb.append(list.get(0).getTitle()).append("    ");
			sb.append(list.get(1).getTitle()).append("    ");
			sb.append(list.get(2).getTitle()).append("    ");
		} else {
			for (Notice nt : list) {
				sb.append(nt.getTitle()).append("    ");
			}
		}
		notice.setText(sb);
		if ("".equals(notice.getText().toString())) {
			setNotice();
		}

	}
	
	/**
	 * Stored weather rows with the newest last; setWeather shows the final one.
	 */
	List<Weather> weathers;

	/**
	 * A 200 with result 1 caches the reply in the database and shows it. Any other result, or any
	 * non-200 code, loads the stored rows instead and tells the handler to redraw.
	 */
	@Override
	public void response(int respncode, String val, int actionType) {

		if (respncode == 200) {
				if (actionType == 5) {
				Log.i(TAG, val);
				Type type = new TypeToken<GWListRev>() {
				}.getType();
				GWListRev gr = new Gson().fromJson(val, type);
				if (gr.getResult() == 1) {				
					// The list is cleared and refilled in place, so the adapter holding it sees
					// the new rows.
					data.clear();
					handler.sendEmptyMessage(7);
					for (GWList dl : gr.getData()) {
						dbManager.insertGWDevice(dl);
						data.add(dl);
					}
					Message msg = Message.obtain();
					msg.what = 4;
					msg.obj = gr.getData();
					handler.sendMessage(msg);
				} else {
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = gr.getError();
					// This replaces the list reference, which is why message 5 then builds a new
					// adapter.
					data = dbManager.getGWDLists();
					handler.sendMessage(msg);
					handler.sendEmptyMessage(5);
				}

			} else if (actionType == 3) {
				Type type = new TypeToken<NoticeRev>() {
				}.getType();
				NoticeRev nr = new Gson().fromJson(val, type);
				if (nr.getResult() == 1) {
					Message msg = Message.obtain();
					msg.what = 3;
					msg.obj = nr.getData();
					// The notice list sits one level down, inside the reply's data object.
					list = nr.getData().getData();
					for (Notice nt : list) {
						dbManager.insertNotice(nt);
					}
					handler.sendMessage(msg);
				} else {
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = nr.getError();
					handler.sendMessage(msg);
					list = dbManager.getNotices();
					handler.sendEmptyMessage(6);
				}
			}
		} else {
			// 数据
			list = dbManager.getNotices();
			data = dbManager.getGWDLists();
			handler.sendEmptyMessage(5);
			handler.sendEmptyMessage(6);
		}

	}

	/**
	 * Ends the list's refresh and load-more states and stamps the current time on it, e.g.
	 * 14:05:09.
	 */
	private void onLoad() {
		device_list.stopRefresh();
		device_list.stopLoadMore();
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		device_list.setRefreshTime(format.format(date));
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Stops the timer and drops queued page messages, so no pager change runs after the activity
	 * is gone.
	 */
	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		handler.removeMessages(11);
		super.onDestroy();
	}

	/**
	 * Refresh and load-more both re-send the same two requests; neither one pages.
	 */
	@Override
	public void onRefresh() {
		try {
			initData();
			onLoad();
		} catch (Exception e) {
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onLoadMore() {
		try {
			initData();
			onLoad();
		} catch (Exception e) {
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void onRestart() {
		setNotice();
		notifyNum();
		super.onRestart();
	}

	/**
	 * Registers this activity as PushThread's device-list listener, then refreshes the notice line
	 * and the warning counts.
	 */
	@Override
	protected void onResume() {
		setNotice();
		PushThread.setListenerGWList(this);
		notifyNum();
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Shows the last notice the database returns; with none stored, the line keeps its current
	 * text.
	 */
	private void setNotice() {
		List<Notice> infos = dbManager.getNotices();
		if (infos.size() > 0) {
			notice.setText(infos.get(infos.size() - 1).getTitle());
		}
	}

	/**
	 * With three pages, adNum goes 4→0, 0→1, 1→2, 2→3 and then 3→0, because 3 ≤ 3 makes it 4 and 4
	 * > 3 resets it. The indexes requested are therefore 0, 1, 2, 3, 0 and so on.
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
			handler.sendEmptyMessage(11);
		}
	};

	/**
	 * Counts each device's stored warnings by its id and writes the count as text into alarmnum;
	 * three warnings for id 12 give "3". Message 5 then rebuilds the list, even when data is
	 * empty.
	 */
	@Override
	public void notifyNum() {
		String[] args = null;
		for (int i = 0; i < data.size(); i++) {
			args = new String[1];
			args[0] = ""+data.get(i).getId();
			data.get(i).setAlarmnum(""+dbManager.getWarningsByArgs(args).size());
		}
		
		handler.sendEmptyMessage(5);
		
	}
	/**
	 * Shows the last record in weathers; an empty list leaves the views unchanged.
	 */
	private void setWeather(){
		if(weathers.size()>0){
			Weather weather = weathers.get(weathers.size()-1);
			temp.setText(weather.getTemp());
			date.setText(weather.getDate());
			local.setText(weather.getLocal());
			hint.setText(weather.getHint());
		}
	}
}

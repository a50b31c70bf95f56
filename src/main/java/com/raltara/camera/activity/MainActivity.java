/*
 * Runs a four-tab main screen that swaps fragments inside one container and ties the P2P
 * connection, the background MainService and a broadcast receiver to the activity's lifetime.
 * onCreate loads the saved user id into ValueUtil, builds the tab bar, shows the contact tab,
 * requests friend status through P2PHandler, starts MainService, registers the receiver and
 * records the screen size. Each tab click sets currFrag, creates the matching fragment on first
 * use, then calls replaceFragment followed by changeIconShow, which reads currFrag to restyle the
 * bar. replaceFragment tracks current_fragment so fragments are hidden and shown again rather than
 * rebuilt. onDestroy disconnects P2P, stops any shake session, unregisters the receiver and stops
 * the service.
 */
package com.raltara.camera.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltara.camera.fragment.ContactFrag;
import com.raltara.camera.fragment.KeyboardFrag;
import com.raltara.camera.fragment.SettingFrag;
import com.raltara.camera.fragment.UtilsFrag;
import com.raltara.camera.service.MainService;
import com.raltara.camera.util.ValueUtil;
import com.jwkj.device.shake.ShakeManager;
import com.p2p.core.P2PHandler;
import com.elvavik.icare.R;
import com.elvavik.vcareeu.Zksmart;

import zuo.biao.library.base.BaseActivity;

/**
 * Tab host activity; it is its own click listener, so every tab tap arrives in onClick keyed by
 * the container's view id.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener{

	// 摄像头列表
	private RelativeLayout contact;
	private RelativeLayout settings;
	// 工具箱
	private RelativeLayout discover;
	// 遥控器
	private RelativeLayout keyboard;
	private KeyboardFrag keyboardFrag;
	private ContactFrag contactFrag;
	private SettingFrag settingFrag;
	private UtilsFrag utilsFrag;


	private TextView tv_contact;
	private TextView tv_image;
	private TextView tv_keyboard;
	private TextView tv_more;
	private ImageView contact_img;
	private ImageView settings_img;
	private ImageView discover_img;
	private ImageView keyboard_img;

	/**
	 * Selected tab index read by changeIconShow: 0 contact list, 1 keyboard, 2 toolbox (discover),
	 * 3 settings; any other value leaves the bar unchanged.
	 */
	private int currFrag = 0;
	/**
	 * Fragment currently visible in fragContainer; null until the first replaceFragment call,
	 * which uses that null to decide whether to add rather than hide and show.
	 */
	private Fragment current_fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_camera);
		SharedPreferences sp = getSharedPreferences("Account", MODE_PRIVATE);
		// Falls back to an empty string when no user id was saved; it is set before initView so
		// the first fragment is created after the value is in place.
		ValueUtil.userId = sp.getString("userId","");
		initView();
		initData();
		initEvent();
		// The service started here is stopped in onDestroy, so the two calls must stay paired.
		startService(new Intent(this, MainService.class));
		registReg();
		getHightAndWight();
	}

	@Override
	public void initView() {
		// Passing this registers the activity as click listener on the four tab containers only;
		// the image and text views inside them get no listener of their own.
		contact = findView(R.id.icon_contact, this);
		contact_img = findView(R.id.icon_contact_img);
		settings = findView(R.id.icon_setting,this);
		settings_img = findView(R.id.icon_setting_img);
		discover = findView(R.id.icon_discover, this);
		discover_img = findView(R.id.icon_discover_img);
		keyboard = findView(R.id.icon_keyboard, this);
		keyboard_img = findView(R.id.icon_keyboard_img);
		tv_contact = findView(R.id.tv_contact);
		tv_image = findView(R.id.tv_image);
		tv_more = findView(R.id.tv_more);
		tv_keyboard = findView(R.id.tv_message);
		// 默认选择摄像头列表
		currFrag = 0;
		if (contactFrag == null) {
			contactFrag = new ContactFrag();
		}
		// On this first call current_fragment is null, so contactFrag is added to the container
		// directly.
		replaceFragment(contactFrag);
		changeIconShow();
	}

	@Override
	public void initData() {
		String[] ids = {"1092482"};
		P2PHandler.getInstance().getFriendStatus(ids,1);
	}

	@Override
	public void initEvent() {
	}



	/**
	 * These action strings must match, character for character, the ones compared in onReceive and
	 * the ones used by whoever sends the broadcasts.
	 */
	private void registReg(){
		IntentFilter intent = new IntentFilter();
		intent.addAction("com.elvavik.vcareeu.P2P_CONNECT");
		intent.addAction("com.elvavik.vcareeuACTION_SWITCH_USER");
		intent.addAction("com.elvavik.vcareeuACTION_EXIT");
		registerReceiver(receiver,intent);
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.elvavik.vcareeu.P2P_CONNECT")) {
				// A missing extra reads as false, so it shows the failure toast just like an
				// explicit false; a successful connect is silent.
				boolean connect = intent.getBooleanExtra("connect", false);
				if (!connect) {
					showShortToast(R.string.connection_failed);
				}
			}
		    else if (intent.getAction().equals("com.elvavik.vcareeuACTION_SWITCH_USER")) {
					// The login flag is cleared before LoginActivity opens, and finish() removes
					// this screen so going back from login cannot return to it.
					SharedPreferences sp = getSharedPreferences("Account", MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean("isLogin", false);
					editor.apply();
					Intent intent1 = new Intent(context, LoginActivity.class);
					startActivity(intent1);
					finish();
				}
		   else if (intent.getAction().equals("com.elvavik.vcareeuACTION_EXIT")) {
				finish();
			}
		}
	};


	/**
	 * Each case gives the chosen tab its _p icon, radar_blue text and selected state, and resets
	 * the other three; note tv_image belongs to the discover tab and tv_more to the settings tab.
	 */
	public void changeIconShow(){
		switch (currFrag) {
			case 0:
				contact_img.setImageResource(R.drawable.contact_p);
				settings_img.setImageResource(R.drawable.camera_setting);
				discover_img.setImageResource(R.drawable.toolbox);
				keyboard_img.setImageResource(R.drawable.keyboard);

				tv_contact.setTextColor(getResources().getColor(R.color.radar_blue));
				tv_image.setTextColor(getResources().getColor(R.color.tab_text_gray));
				tv_more.setTextColor(getResources().getColor(R.color.tab_text_gray));
				tv_keyboard.setTextColor(getResources().getColor(R.color.tab_text_gray));

				contact.setSelected(true);
				settings.setSelected(false);
				discover.setSelected(false);
				keyboard.setSelected(false);


				break;
			case 1:
				contact_img.setImageResource(R.drawable.contact);
				settings_img.setImageResource(R.drawable.camera_setting);
				discover_img.setImageResource(R.drawable.toolbox);
				keyboard_img.setImageResource(R.drawable.keyboard_p);


				tv_contact.setTextColor(getResources().getColor(R.color.tab_text_gray));
				tv_image.setTextColor(getResources().getColor(R.color.tab_text_gray));
				tv_more.setTextColor(getResources().getColor(R.color.tab_text_gray));
				tv_keyboard.setTextColor(getResources().getColor(R.color.radar_blue));

				contact.setSelected(false);
				settings.setSelected(false);
				discover.setSelected(false);
				keyboard.setSelected(true);


				break;
			case 2:
				contact_img.setImageResource(R.drawable.contact);
				settings_img.setImageResource(R.drawable.camera_setting);
				discover_img.setImageResource(R.drawable.toolbox_p);
				keyboard_img.setImageResource(R.drawable.keyboard);



				tv_contact.setTextColor(getResources().getColor(R.color.tab_text_gray));
				tv_image.setTextColor(getResources().getColor(R.color.radar_blue));
				tv_more.setTextColor(getResources().getColor(R.color.tab_text_gray));
				tv_keyboard.setTextColor(getResources().getColor(R.color.tab_text_gray));

				contact.setSelected(false);
				settings.setSelected(false);
				discover.setSelected(true);
				keyboard.setSelected(false);


				break;
			case 3:
				contact_img.setImageResource(R.drawable.contact);
				settings_img.setImageResource(R.drawable.setting_p);
				discover_img.setImageResource(R.drawable.toolbox);
				keyboard_img.setImageResource(R.drawable.keyboard);


				tv_contact.setTextColor(getResources().getColor(R.color.tab_text_gray));
				tv_image.setTextColor(getResources().getColor(R.color.tab_text_gray));
				tv_more.setTextColor(getResources().getColor(R.color.radar_blue));
				tv_keyboard.setTextColor(getResources().getColor(R.color.tab_text_gray));

				contact.setSelected(false);
				settings.setSelected(true);
				discover.setSelected(false);
				keyboard.setSelected(false);
				break;
		}
	}


	/**
	 * Example: first call with A adds A and sets current to A; calling with B hides A and adds B;
	 * calling with A again hides B and shows A; calling with the current fragment changes nothing.
	 * Any exception is only logged.
	 */
	public void replaceFragment(Fragment fragment) {
		try {
			android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			if (current_fragment == null) {
				transaction.add(R.id.fragContainer, fragment).commit();
				current_fragment = fragment;
			}
			// After the first-call branch current_fragment equals fragment, so this block is
			// skipped and the already committed transaction is not used a second time.
			if (current_fragment != fragment) {
				if (!fragment.isAdded()) {// 先判断是否被add过
					transaction.hide(current_fragment).add(R.id.fragContainer, fragment).commit();// 隐藏当前的fragment，add下一个到Activity中
				} else {
					transaction.hide(current_fragment).show(fragment).commit();// 隐藏当前的fragment，显示下一个
				}
				current_fragment = fragment;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("my", "replaceFrag error--main");
		}
	}

	@Override
	public Activity getActivity() {
		return this;
	}
	
	
	@Override
	public void onClick(View view) {
		// Every branch sets currFrag before changeIconShow because that method styles the bar from
		// currFrag alone.
		switch (view.getId()) {
			case R.id.icon_contact:
				currFrag = 0;
				if (contactFrag == null) {
					contactFrag = new ContactFrag();
				}
				replaceFragment(contactFrag);
				changeIconShow();
				break;
			case R.id.icon_setting:
				currFrag = 3;
				if (settingFrag == null) {
					settingFrag = new SettingFrag();
				}
				replaceFragment(settingFrag);
				changeIconShow();
				break;
			case R.id.icon_discover:
				currFrag = 2;
				if (utilsFrag == null) {
					utilsFrag = new UtilsFrag();
				}else {
					// An existing toolbox fragment is refreshed before it is shown again; a newly
					// created one is not.
					utilsFrag.onRefresh();
				}
				replaceFragment(utilsFrag);
				changeIconShow();
				break;
			case R.id.icon_keyboard:
				currFrag = 1;
				if (keyboardFrag == null) {
					keyboardFrag = new KeyboardFrag();
				}
				else {
					// Same pattern as the toolbox tab: only a revisit to the keyboard tab triggers
					// refreshList.
					keyboardFrag.refreshList();
				}
				replaceFragment(keyboardFrag);
				changeIconShow();
				break;

			default:
				break;
		}
	}

	/**
	 * Stores the default display's pixel width and height in static fields of Zksmart so other
	 * code can read the screen size without a context.
	 */
	void getHightAndWight(){
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		Zksmart.SCREENWIGHT = metric.widthPixels;
		Zksmart.SCREENHIGHT = metric.heightPixels;
	}

	@Override
	protected void onDestroy() {
		P2PHandler.getInstance().p2pDisconnect();
		// closeShake is called only while a shake is in progress.
		if (ShakeManager.getInstance().isShaking()){
			ShakeManager.getInstance().closeShake();
		}
		unregisterReceiver(receiver);
		stopService(new Intent(this,MainService.class));
		super.onDestroy();
	}

}

/*
 * Shows the settings screen: it passes itself to the application's addActivitys, sets the title
 * bar text, and fills a ListView with the entries that Configuras.getFirstConfig returns, shown
 * through ConfiguraAdapter. Closing the title bar finishes the activity, and resume and pause are
 * reported to MobclickAgent.
 */
package com.elvavik.vcareeu;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.elvavik.icare.R;
import com.elvavik.vcareeu.adapter.ConfiguraAdapter;
import com.elvavik.vcareeu.entity.Configuras;
import com.elvavik.vcareeu.entity.SettingConfigure;
import com.elvavik.vcareeu.view.ClickListener;
import com.elvavik.vcareeu.view.Titlebar;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ConfigureActivity extends Activity {
	private Titlebar titlebar;
	private ListView lv_config;
	private ConfiguraAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Zksmart zksmart=(Zksmart) getApplication();
		zksmart.addActivitys(this);
		setContentView(R.layout.activity_configure);
		initView();
	}

	private void initView() {
		titlebar = (Titlebar) findViewById(R.id.wireless_title);
		titlebar.setTitle(getString(R.string.ConfigActivity_settings));
		titlebar.setListener(new ClickListener() {
			
			@Override
			public void close() {
				finish();
			}
		});
		Configuras configuras=new Configuras(this);
		// Configuras gets this activity as its context, and the list it returns goes straight to
		// the adapter.
		List<SettingConfigure> list=configuras.getFirstConfig();
		adapter=new ConfiguraAdapter(this, list);
		lv_config=(ListView) findViewById(R.id.lv_config);
		// The adapter is attached once, during onCreate, and nothing in this class refreshes the
		// list afterwards.
		lv_config.setAdapter(adapter);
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

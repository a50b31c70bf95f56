/*
 * Shows the wireless accessory list from Configuras in the shared configure layout, with a title
 * bar whose close action finishes the screen. No row is expanded at start and no choice mode is
 * set. Taps reach onItemClick.
 */
package com.elvavik.vcareeu.configure;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elvavik.icare.R;
import com.elvavik.vcareeu.adapter.ConfiguraAdapter;
import com.elvavik.vcareeu.entity.Configuras;
import com.elvavik.vcareeu.entity.SettingConfigure;
import com.elvavik.vcareeu.view.ClickListener;
import com.elvavik.vcareeu.view.Titlebar;

import java.util.List;

/*
 * 无线配件配置界面
 */
public class WirelessConfigureActivity extends Activity implements
		AdapterView.OnItemClickListener {

	private ListView lv_config;
	private ConfiguraAdapter adapter;
	private Titlebar titlebar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 隐藏标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// setContentView has to follow requestWindowFeature, which Android only accepts before
		// content is set.
		setContentView(R.layout.activity_configure);
		initView();

	}

	private void initView() {

		titlebar = (Titlebar) findViewById(R.id.wireless_title);
		titlebar.setTitle(this
				.getString(R.string.WirelessActivity_wireless_accessories));
		titlebar.setListener(new ClickListener() {

			@Override
			public void close() {

				finish();

			}

		});

		Configuras configuras = new Configuras(WirelessConfigureActivity.this);
		List<SettingConfigure> list = configuras.getWirelessConfig();
		adapter = new ConfiguraAdapter(this, list);

		lv_config = (ListView) findViewById(R.id.lv_config);
		// Unlike the language screen, no choice mode is set, so the ListView keeps no checked row.
		lv_config.setAdapter(adapter);
		lv_config.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long i) {

		Intent intent = new Intent();

	}
}

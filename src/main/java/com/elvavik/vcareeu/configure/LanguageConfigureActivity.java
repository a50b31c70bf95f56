/*
 * Shows the language options as a single-choice list and expands the row whose index is stored
 * under "language" in the "Language" preferences. onCreate opens the preferences and their editor
 * before initView, because initView reads the stored index. Each tap stages the tapped index in
 * the editor and rebuilds the list so only that row is expanded. It then commits the index. The
 * tap also fills a GateWayData with function code "013" and a two-digit code one greater than the
 * position.
 */
package com.elvavik.vcareeu.configure;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elvavik.icare.R;
import com.elvavik.vcareeu.adapter.ConfiguraAdapter;
import com.elvavik.vcareeu.entity.Configuras;
import com.elvavik.vcareeu.entity.GateWayData;
import com.elvavik.vcareeu.entity.SettingConfigure;
import com.elvavik.vcareeu.view.ClickListener;
import com.elvavik.vcareeu.view.Titlebar;

import java.util.List;

public class LanguageConfigureActivity extends Activity implements
		AdapterView.OnItemClickListener {

	private ListView lv_config;
	private ConfiguraAdapter adapter;
	private Titlebar titlebar;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 隐藏标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The same "Language" file and "language" key are read by SettingQueryActivity, so a
		// choice made here also changes which row that screen expands.
		preferences = getSharedPreferences("Language", Context.MODE_PRIVATE);
		editor = preferences.edit();
		// requestWindowFeature must run before setContentView, because Android throws if a window
		// feature is requested after content is set.
		setContentView(R.layout.activity_configure);
		initView();

	}

	private void initView() {

		titlebar = (Titlebar) findViewById(R.id.wireless_title);
		titlebar.setTitle(this
				.getString(R.string.LanguageConfigureActivity_select_language));
		titlebar.setListener(new ClickListener() {

			@Override
			public void close() {

				finish();

			}

		});

		Configuras configuras = new Configuras(LanguageConfigureActivity.this);
		List<SettingConfigure> list = configuras.getLanguageConfig();
		// Defaults to 0 when nothing is stored; list.get throws if the stored index is not a valid
		// position in the language list.
		int selectMem = preferences.getInt("language", 0);
		SettingConfigure settingConfigure = list.get(selectMem);
		settingConfigure.setExpand(true);
		adapter = new ConfiguraAdapter(this, list);

		lv_config = (ListView) findViewById(R.id.lv_config);
		lv_config.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv_config.setAdapter(adapter);
		lv_config.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		GateWayData data = new GateWayData();
		data.setGW_mac_address("00005E005300");
		data.setFuncationCode("013");

		// Positions 0 to 6 each store the position itself and a code one higher; for example
		// position 3 stores 3 and sets data "04". Any other position stores nothing and leaves
		// data unset, but that row is still expanded below.
		switch (position) {

		case 0:

			editor.putInt("language", 0);
			data.setData("01");
			break;

		case 1:

			editor.putInt("language", 1);
			data.setData("02");
			break;

		case 2:

			editor.putInt("language", 2);
			data.setData("03");
			break;

		case 3:

			editor.putInt("language", 3);
			data.setData("04");
			break;

		case 4:

			editor.putInt("language", 4);
			data.setData("05");
			break;

		case 5:

			editor.putInt("language", 5);
			data.setData("06");
			break;

		case 6:

			editor.putInt("language", 6);
			data.setData("07");
			break;

		}

		// A fresh list is fetched instead of reusing the old one, so the previously expanded row
		// comes back collapsed and only the tapped row is expanded.
		Configuras configuras = new Configuras(LanguageConfigureActivity.this);
		List<SettingConfigure> newList = configuras.getLanguageConfig();
		SettingConfigure settingConfigure = newList.get(position);
		settingConfigure.setExpand(true);

		// Empties the adapter's current list, swaps in the new one, then redraws the rows.
		adapter.getList().clear();
		adapter.setList(newList);
		adapter.notifyDataSetChanged();

		// commit writes synchronously, so the putInt made in the switch reaches storage only here,
		// after the list has been redrawn.
		editor.commit();

	}
}

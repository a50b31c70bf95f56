/*
 * Shows the settings-query list in the same layout and title bar as the language screen, in
 * single-choice mode. The expanded row is chosen by the index stored under "language" in the
 * "Language" preferences, the same key LanguageConfigureActivity writes. No item click listener is
 * set, so the list only displays. Preferences are opened in onCreate before initView reads them.
 */
package com.elvavik.vcareeu.configure;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ListView;

import com.elvavik.icare.R;
import com.elvavik.vcareeu.adapter.ConfiguraAdapter;
import com.elvavik.vcareeu.entity.Configuras;
import com.elvavik.vcareeu.entity.SettingConfigure;
import com.elvavik.vcareeu.view.ClickListener;
import com.elvavik.vcareeu.view.Titlebar;

import java.util.List;

public class SettingQueryActivity extends Activity {

	private ListView lv_setting;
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
		preferences = getSharedPreferences("Language", Context.MODE_PRIVATE);
		editor = preferences.edit();
		// requestWindowFeature above must come before this call, or Android throws.
		setContentView(R.layout.activity_configure);
		initView();
	}

	private void initView() {

		titlebar = (Titlebar) findViewById(R.id.wireless_title);
		titlebar.setTitle(this
				.getString(R.string.SettingQueryActivity_setting_inquiry));
		// The title bar's close action ends this screen.
		titlebar.setListener(new ClickListener() {

			@Override
			public void close() {

				finish();

			}

		});

		Configuras configuras = new Configuras(SettingQueryActivity.this);
		List<SettingConfigure> list = configuras.getSettingQereyConfig();
		// Reads the language index, defaulting to 0 when unset. That index must also be a valid
		// position in the settings-query list, or list.get throws; for example, a stored 6 needs
		// at least seven entries.
		int selectMem = preferences.getInt("language", 0);
		SettingConfigure settingConfigure = list.get(selectMem);
		settingConfigure.setExpand(true);
		adapter = new ConfiguraAdapter(this, list);

		lv_setting = (ListView) findViewById(R.id.lv_config);
		lv_setting.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv_setting.setAdapter(adapter);
	}
}

/*
 * Shows a list in a window placed at the bottom of the screen and stretched to the full display
 * width. The activity closes on any tap. The window attributes are changed after setContentView
 * and are applied in one setAttributes call.
 */
package com.elvavik.vcareeu.configure;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elvavik.icare.R;
import com.elvavik.vcareeu.adapter.ConfigAdapter;

/*
 * 弹出音量的Activity
 */
public class PopupVolumeActivity extends Activity implements
		AdapterView.OnItemClickListener {

	private ListView lv_volume;
	private ConfigAdapter adapter;

	Handler handler = new Handler() {

		public void handleMessage(Message msg) {

		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_volume);
		initView();

	}

	private void initView() {

		lv_volume = (ListView) findViewById(R.id.lv_config_volume);
		lv_volume.setAdapter(adapter);
		// The attributes object is edited in place and only takes effect when it is passed back
		// through setAttributes below.
		Window dialogWindow = getWindow();
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		WindowManager.LayoutParams WMLP = dialogWindow.getAttributes();

		// 设置显示位置
		dialogWindow.setGravity(Gravity.BOTTOM);

		// 设置x,y坐标
		WMLP.x = 0;
		// x and y are offsets from the gravity edge, so zero keeps the window flush against the
		// bottom and left edge.
		WMLP.y = 0;

		// 设置窗口宽度
		WMLP.width = display.getWidth(); // 宽度

		// 设置属性
		dialogWindow.setAttributes(WMLP);

		// 监听器
		lv_volume.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The tapped position is not used; any row tap just closes the popup.
		finish();

	}

}

/*
 * About screen: it registers with the application's activity stack, puts "about" plus the app name
 * in the title bar, closes when the title bar's close action fires, and shows a version line built
 * from string resources and the installed version name.
 */
package com.elvavik.vcareeu;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.elvavik.icare.R;
import com.elvavik.vcareeu.utils.StringTool;
import com.elvavik.vcareeu.view.ClickListener;
import com.elvavik.vcareeu.view.Titlebar;

public class AboutActivity extends Activity {

	private Titlebar titlebar;
	private TextView versionname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		/**************** 添加Activity到栈 *****************/
		Zksmart application = (Zksmart) getApplication();
		application.addActivitys(this);
		setContentView(R.layout.activity_about_vcare);
		titlebar = (Titlebar) findViewById(R.id.about_title);
		// The label comes from this package's R, but app_name comes from com.raltara.pano.R.
		titlebar.setTitle(getString(R.string.SettingActivity_about)
				+ getString(com.raltara.pano.R.string.app_name));
		titlebar.setListener(new ClickListener() {

			@Override
			public void close() {
				finish();
			}

		});
		versionname = (TextView) findViewById(R.id.versionname);
		// The version line reads the version label, the app name, " AS " and the version name from
		// StringTool, in that order.
		versionname.setText(getString(R.string.SettingActivity_versionname)
				+ getString(com.raltara.pano.R.string.app_name) + " AS "
				+ StringTool.getVersionName(this));
	}

}

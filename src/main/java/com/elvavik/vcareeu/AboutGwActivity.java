/*
 * Gateway about screen: it reads an optional "hardware" string from the launching intent's extras
 * and shows it under a fixed label, below a title bar whose close action finishes the activity.
 */
package com.elvavik.vcareeu;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.elvavik.icare.R;
import com.elvavik.vcareeu.view.ClickListener;
import com.elvavik.vcareeu.view.Titlebar;

public class AboutGwActivity extends Activity {

	private Titlebar titlebar;
	private TextView versionname;
	private String hardware;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		/**************** 添加Activity到栈 *****************/
		Zksmart application = (Zksmart) getApplication();
		application.addActivitys(this);
		setContentView(R.layout.activity_about_gw);
		// If the intent, its extras or the extra is missing, hardware stays null, and string
		// concatenation then shows the text "null" on the second line.
		if (getIntent() != null && getIntent().getExtras() != null
				&& getIntent().getExtras().getString("hardware") != null) {
			hardware = getIntent().getExtras().getString("hardware");
		}
		titlebar = (Titlebar) findViewById(R.id.about_title);
		titlebar.setTitle(getString(R.string.Configuras_about_gateway));
		titlebar.setListener(new ClickListener() {

			@Override
			public void close() {
				finish();
			}

		});
		versionname = (TextView) findViewById(R.id.versionname);
		versionname.setText(getString(R.string.AboutGwActivity_about_gw)
				+ "\n" + hardware);
	}

}

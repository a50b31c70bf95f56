/*
 * Shows a fixed page whose title bar close action finishes the screen. The screen registers with
 * the application, so Zksmart.cancel() can finish it along with the other open screens.
 */
package com.elvavik.vcareeu;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.elvavik.icare.R;
import com.elvavik.vcareeu.view.ClickListener;
import com.elvavik.vcareeu.view.Titlebar;

/**
 * The shop opened by a device screen's "buy" button: a page that tells where the accessories are
 * sold.
 */
public class ShopActivity extends Activity {

	private Titlebar titlebar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		((Zksmart) getApplication()).addActivitys(this);
		setContentView(R.layout.activity_shop);
		titlebar = (Titlebar) findViewById(R.id.shop_title);
		titlebar.setTitle(getString(R.string.ShopActivity_title));
		titlebar.setListener(new ClickListener() {
			@Override
			public void close() {
				finish();
			}
		});
	}
}

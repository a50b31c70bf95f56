/*
 * Collects a new password twice, checks that both entries match and are 1 to 6 characters after
 * trimming, and hands it to a SendDataRunnable on a new thread. The password travels as a
 * ConfigData command with function code "030" and command number "1". The runnable receives this
 * activity's handler and loading dialog, and the handler shows or hides the dialog according to
 * the message codes it gets. The title bar close button and the cancel button both just finish the
 * activity.
 */
package com.elvavik.vcareeu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elvavik.icare.R;
import com.elvavik.vcareeu.entity.CmdData;
import com.elvavik.vcareeu.entity.ConfigData;
import com.elvavik.vcareeu.utils.SendDataRunnable;
import com.elvavik.vcareeu.view.ClickListener;
import com.elvavik.vcareeu.view.LoadingDialog;
import com.elvavik.vcareeu.view.Titlebar;
import com.umeng.analytics.MobclickAgent;

public class ChangePassWardActivity extends Activity implements OnClickListener {
	private Button btn_cancel, btn_change;
	private Titlebar titlebar;
	private EditText et_new, et_again;
	private LoadingDialog dialog;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				dialog.startLoading();
				break;
			case 2:
				dialog.stopLoading();
				break;
			case 4:
				dialog.stopLoading();
				break;

			default:
				break;
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_change_ps);
		initView();
	}

	private void initView() {
		titlebar = (Titlebar) findViewById(R.id.change_ps_title);
		titlebar.setTitle(getString(R.string.ChangePassWardActivity_change_password));
		titlebar.setListener(new ClickListener() {

			@Override
			public void close() {
				finish();
			}
		});
		et_new = (EditText) findViewById(R.id.et_new);
		et_again = (EditText) findViewById(R.id.et_again);
		btn_change = (Button) findViewById(R.id.btn_change);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		dialog = new LoadingDialog(this);
		btn_change.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_change:
			String newPw = et_new.getText().toString().trim();
			String confirmPw = et_again.getText().toString().trim();
			// Both fields are trimmed first, so "12 " and "12" count as equal. An empty
			// confirmation fails here, so an empty pair never reaches the length test.
			if (!newPw.equals(confirmPw) || "".equals(confirmPw)) {
				Toast.makeText(ChangePassWardActivity.this, getString(R.string.ChangePassWardActivity_password_input_error), Toast.LENGTH_LONG).show();
			} else if (newPw.length() < 1 || newPw.length() > 6) {
				Toast.makeText(ChangePassWardActivity.this, getString(R.string.ChangePassWardActivity_password_length_6), Toast.LENGTH_LONG).show();
			} else {
				ConfigData cd = new ConfigData();
				cd.setCmddata(new CmdData());
				cd.getCmddata().setFuncationCode("030");
				cd.getCmddata().setCommondno("1");
				cd.getCmddata().setData(newPw);
				// Each accepted tap builds a new ConfigData, runnable and thread, so repeated taps
				// send repeated commands.
				SendDataRunnable runnable = new SendDataRunnable(ChangePassWardActivity.this, handler, dialog, cd);
				Thread thread = new Thread(runnable);
				thread.start();
			}

			break;
		default:
			break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so that MobclickAgent sees each resume and pause of this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}

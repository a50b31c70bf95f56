/*
 * Changes one of two passwords, depending on the launching intent. With extra "type" equal to
 * "local", it checks the old password against the stored "password" value and asks ConnetionTools
 * to change it, passing the stored "SID" and the device MAC address. Otherwise it sends the old
 * and new passwords as two command items through a reused SendDataRunnable. Replies come back
 * through response(), which parses a Result with Gson and posts codes to the handler. The handler
 * runs on the main thread, drives the loading dialog and toasts, and closes the screen on success.
 */
package com.elvavik.vcareeu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvavik.icare.R;
import com.elvavik.vcareeu.entity.CmdData;
import com.elvavik.vcareeu.entity.ConfigData;
import com.elvavik.vcareeu.entity.GateWayData;
import com.elvavik.vcareeu.http.ConnetionTools;
import com.elvavik.vcareeu.http.HttpResponseListener;
import com.elvavik.vcareeu.rev.Result;
import com.elvavik.vcareeu.utils.MACTools;
import com.elvavik.vcareeu.utils.RemainTools;
import com.elvavik.vcareeu.utils.SendDataRunnable;
import com.elvavik.vcareeu.view.ClickListener;
import com.elvavik.vcareeu.view.LoadingDialog;
import com.elvavik.vcareeu.view.Titlebar;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;

public class CheckPassWardActivity extends Activity implements OnClickListener, HttpResponseListener {
	private Button btn_check, btn_not;
	private Titlebar titlebar;
	private EditText et_org, et_new, et_again;
	private LoadingDialog dialog;
	private GateWayData gwd1, gwd2;
	private ConfigData cd;
	private SendDataRunnable runnable;
	/**
	 * Set only in onCreate from the intent, before initView runs. initView uses it to pick the
	 * title, and onClick uses it to pick the change path.
	 */
	private boolean isLocalPw=false;//判断是都软装改密码的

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
				Toast.makeText(CheckPassWardActivity.this, getString(R.string.CheckPassWardActivity_password_timeouts), Toast.LENGTH_LONG).show();
				break;
			case 5:
				Toast.makeText(CheckPassWardActivity.this, getString(R.string.CheckPassWardActivity_password_change_error), Toast.LENGTH_LONG).show();
				break;
			case 3:
				dialog.stopLoading();
				Toast.makeText(CheckPassWardActivity.this, getString(R.string.CheckPassWardActivity_change_password_successfully), Toast.LENGTH_LONG).show();
				finish();
				break;
			case 6:
				dialog.stopLoading();
				Toast.makeText(CheckPassWardActivity.this, getString(R.string.CheckPassWardActivity_change_password_successfully), Toast.LENGTH_LONG).show();
				finish();
				break;
			case 0:
				dialog.stopLoading();
				RemainTools.showToast(CheckPassWardActivity.this, msg.obj.toString(), 0);
				break;
			case 21:
				dialog.stopLoading();
				Toast.makeText(CheckPassWardActivity.this, R.string.RouteProvingActivity_network_error, Toast.LENGTH_LONG).show();
				break;
			case 22:
				dialog.stopLoading();
				Toast.makeText(CheckPassWardActivity.this, R.string.Data_exception, Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_check_ps);
		dialog = new LoadingDialog(this);
		Intent it=getIntent();
		// Any other value, a missing extra or a null intent leads to the non-local path.
		if(it!=null&&"local".equals(it.getStringExtra("type"))){
			isLocalPw=true;
		}
		initView();
	}

	private void initView() {
		gwd1 = new GateWayData();
		gwd2 = new GateWayData();
		titlebar = (Titlebar) findViewById(R.id.check_ps_title);
		if(isLocalPw){
			titlebar.setTitle(getString(R.string.EditPassWordActivity_change_password));
		}else{
			titlebar.setTitle(getString(R.string.ChangePassWardActivity_change_password));
		}
		titlebar.setListener(new ClickListener() {

			@Override
			public void close() {
				finish();
			}
		});
		et_org = (EditText) findViewById(R.id.et_org);
		et_new = (EditText) findViewById(R.id.et_new);
		et_again = (EditText) findViewById(R.id.et_again);
		et_org.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		et_new.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		et_again.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		btn_check = (Button) findViewById(R.id.btn_check);
		btn_not = (Button) findViewById(R.id.btn_not);
		btn_check.setOnClickListener(this);
		btn_not.setOnClickListener(this);
		// One runnable is kept for the life of the screen. Each non-local change gives it a new
		// ConfigData and refills its item list before starting it on a new thread.
		runnable = new SendDataRunnable(CheckPassWardActivity.this, handler, dialog);
		cd = new ConfigData();
		cd.setCmddata(new CmdData());
		cd.getCmddata().setFuncationCode("030");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_not:
			finish();
			break;
		case R.id.btn_check:
			String newPw = et_new.getText().toString().trim();
			String confirmPw = et_again.getText().toString().trim();
			// In both modes the trimmed new and confirm fields must match and be non-empty. The 1
			// to 6 length limit below applies only to the non-local path.
			if (!newPw.equals(confirmPw) || "".equals(confirmPw)) {
				Toast.makeText(CheckPassWardActivity.this, getString(R.string.ChangePassWardActivity_password_input_error), Toast.LENGTH_LONG).show();
			} else {
				if(isLocalPw){
					//修改软装密码requestCode=46;
					String pw=Zksmart.zksmart.getShareVlues("password");
					// The old password is checked locally only; a mismatch shows a toast and sends
					// nothing.
					if(et_org.getText().toString().trim().equals(pw)){
						dialog.setHint(getString(R.string.CheckPwActivity_changing_pw));
						dialog.startLoading();
						ConnetionTools tools = ConnetionTools.instean(this);
						// The activity registers itself so that the reply arrives in response().
						// The dialog started above is hidden by whichever handler code response()
						// posts.
						tools.setListener(this);
						tools.changePw(Zksmart.zksmart.getShareVlues("SID"),MACTools.getMacAddress(CheckPassWardActivity.this), newPw);
					}else{
						Toast.makeText(CheckPassWardActivity.this, R.string.CheckPassWardActivity_old_pw_error, Toast.LENGTH_LONG).show();
					}
					
				}else{
					//修改硬装密码
					if (newPw.length() < 1 || newPw.length() > 6) {
						Toast.makeText(CheckPassWardActivity.this, getString(R.string.ChangePassWardActivity_password_length_6), Toast.LENGTH_LONG).show();
					} else {
						// A ConfigData built on each tap is what the runnable sends, with the old
						// password as item "1" and the new one as item "2".
						ConfigData cd = new ConfigData();
						gwd1.setCommondno("1");
						gwd2.setCommondno("2");
						gwd1.setData(et_org.getText().toString().trim());
						gwd2.setData(newPw);
						cd.setCmddata(new CmdData());
						cd.getCmddata().setFuncationCode("030");
						runnable.setConfigData(cd);
						// The item list is cleared first so that a second tap sends exactly two
						// items, not four.
						runnable.getTools().getMutilData().clear();
						runnable.getTools().addMutilData(gwd1);
						runnable.getTools().addMutilData(gwd2);
						Thread thread = new Thread(runnable);
						thread.start();
					}
				}
				
			}

			break;

		default:
			break;
		}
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
	@Override
	public void response(int state, String response, int requestCode) {
		switch (state) {
		case 200:
			switch (requestCode) {
			case 46:
				try{
					Type jsonType=new TypeToken<Result>(){}.getType();
					// A reply that is not valid JSON for Result throws into the catch and posts
					// 22. So does an empty reply, because fromJson then yields null.
					Result gson=new Gson().fromJson(response, jsonType);
					if(gson.getResult()==1){
						// The stored local password is updated only after result 1, using the
						// current trimmed text of the new-password field, so the next local check
						// compares against it.
						Zksmart.zksmart.editShare("password",et_new.getText().toString().trim());
						handler.sendEmptyMessage(6);
					}else{
						Message msg=Message.obtain();
						msg.what=0;
						// The error value becomes the toast text through case 0, which calls
						// toString on it.
						msg.obj=gson.getError();
						handler.sendMessage(msg);
					}
				}catch(Exception e){
					handler.sendEmptyMessage(22);
				}
				break;
			}
			break;
		default:
			handler.sendEmptyMessage(21);
			break;
		}
	}
	
}

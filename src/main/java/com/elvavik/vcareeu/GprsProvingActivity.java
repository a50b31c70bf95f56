/*
 * Lets the user identify a gateway by typing or scanning a 12- or 15-character code, then checks
 * the entered password against one taken from a reply before moving on to SetNameActivity. On
 * creation the user is asked a yes/no question, and answering no opens the SMS settings screen.
 * Pressing start builds a ConfigData command carrying this phone's MAC address and runs it on a
 * background SendDataRunnable, which reports back to the handler through numbered messages. If the
 * password matches, the same command is sent again after one second. When message 3 arrives,
 * setTime sends the current time, opens SetNameActivity and closes this screen.
 */
package com.elvavik.vcareeu;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import cn.bertsir.zbar.Qr.ScanResult;
import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elvavik.icare.R;
import com.elvavik.vcareeu.entity.CmdData;
import com.elvavik.vcareeu.entity.ConfigData;
import com.elvavik.vcareeu.utils.CheckCamera;
import com.elvavik.vcareeu.utils.MACTools;
import com.elvavik.vcareeu.utils.NetworkCheck;
import com.elvavik.vcareeu.utils.SendDataRunnable;
import com.elvavik.vcareeu.view.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Pairs with GprsProvingActivityPermissionsDispatcher, which routes the SMS permission check for
 * goToGprsSetting and receives the forwarded permission results.
 */
@RuntimePermissions
public class GprsProvingActivity extends Activity implements View.OnClickListener {
	private EditText gwIEM, gw_psd;
	private CheckBox display_pwd;
	private Button qr_scan, start, cancel;
	private static final int REQUEST_CODE_GETUID_BY_SCAN_BARCODE = 0;
	private LoadingDialog loadingDialog;
	/**
	 * Replaced on every send, so it only ever refers to the most recent background task.
	 */
	private SendDataRunnable runnable;
	private ConfigData configData;
	/**
	 * Set only when start passes validation, and read later by the delayed resend and by setTime,
	 * so those must not run before start has been pressed.
	 */
	private String gwMac;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Zksmart zksmart = (Zksmart) (getApplication());
		zksmart.addActivitys(this);
		setContentView(R.layout.activity_gprs_proving);
		initView();

		// Only the negative answer has a callback, so answering yes just closes the dialog and
		// leaves the user on this screen.
		new MaterialDialog.Builder(this)
				.content(R.string.SelectModeActivity_is_open_gprs)
				.positiveText(R.string.SelectModeActivity_yes)
				.negativeText(R.string.SelectModeActivity_no)
				.onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						goToGprsSetting();
					}
				})
				.show();

	}

	/**
	 * The dispatcher calls this only once both SMS permissions are held, either at once or after
	 * the user grants them.
	 */
	@NeedsPermission(
	{Manifest.permission.SEND_SMS,Manifest.permission.READ_SMS })
	public void goToGprsSetting() {
		startActivity(new Intent(GprsProvingActivity.this, GprsSettingsActivity.class));
	}

	@OnShowRationale(
	{Manifest.permission.SEND_SMS,Manifest.permission.READ_SMS })
	void showRationaleForSMS(final PermissionRequest request) {
		new MaterialDialog.Builder(GprsProvingActivity.this)
				.title(R.string.permission_request)
				.content(R.string.sms_permission)
				.positiveText(R.string.MainActivity_allow)
				.negativeText(R.string.reject)
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						request.proceed();
					}
				})
				.onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						request.cancel();
					}
				})
				.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Without this forwarding, a grant from the system dialog would never reach
		// goToGprsSetting.
		GprsProvingActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	private void initView() {
		loadingDialog = new LoadingDialog(this);
		gwIEM = (EditText) findViewById(R.id.gwIEM);
		gw_psd = (EditText) findViewById(R.id.gw_psd);
		// The field starts masked, and the checkbox below switches between plain and masked text.
		gw_psd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		display_pwd = (CheckBox) findViewById(R.id.display_pwd);
		qr_scan = (Button) findViewById(R.id.qr_scan);
		start = (Button) findViewById(R.id.start);
		cancel = (Button) findViewById(R.id.cancel);
		start.setOnClickListener(this);
		cancel.setOnClickListener(this);
		qr_scan.setOnClickListener(this);
		display_pwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (display_pwd.isChecked()) {
					gw_psd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					gw_psd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.qr_scan:
				// Checking the camera first means a denied camera gives a toast instead of opening
				// the scanner.
				if (!new CheckCamera().isCameraCanUse()) {
					Toast.makeText(this, getString(R.string.NoticeActivity_camera_no_permission), Toast.LENGTH_LONG).show();
					return;
				}
				QrConfig qrConfig = new QrConfig.Builder()
						.setCornerColor(ContextCompat.getColor(this, R.color.orangebg))
						.setLineColor(ContextCompat.getColor(this, R.color.orangebg))
						.setDesText(getString(R.string.activity_qr_scan)).create();
				// A successful scan trims the content and overwrites whatever is in gwIEM, while a
				// failed scan is ignored and leaves the field unchanged.
				QrManager.getInstance().init(qrConfig).startScan(this, new QrManager.OnScanResultCallback() {
					@Override
					public void onScanSuccess(ScanResult result) {
						String uid = result.getContent().trim();
						gwIEM.setText(uid);
					}

					@Override
					public void noQrCode(String error) {

					}
				});
				break;
			case R.id.start:
				if (!new NetworkCheck(this).checkNet(this)) {
					Toast.makeText(this, getString(R.string.RouteProvingActivity_network_error), Toast.LENGTH_LONG).show();
					return;
				}
				// Only trimmed lengths of exactly 12 or 15 pass, so a 14-character entry is
				// rejected with the IMEI error toast.
				if ((gwIEM.getText().toString().trim()).length() != 12 && (gwIEM.getText().toString().trim()).length() != 15) {
					Toast.makeText(this, R.string.GprsProvingActivity_imei_error, Toast.LENGTH_LONG).show();
					return;
				}
				loadingDialog.startLoading();
				// Stops a tap outside from dismissing the spinner while the background send is
				// still running.
				loadingDialog.setCanceledOnTouchOutside(false);
				// A 15-character entry is reduced to its last 12 characters
				if ((gwIEM.getText().toString().trim()).length() == 15){
					// Example: "123456789012345" becomes "456789012345", which is indexes 3
					// through 14.
					gwMac = gwIEM.getText().toString().trim().substring(3,15);
				}else {
					gwMac = gwIEM.getText().toString().trim();
				}
				configData = new ConfigData();
				configData.setCmddata(new CmdData());
				configData.getCmddata().setFuncationCode("027");
				configData.getCmddata().setCommondno("001");
				configData.getCmddata().setData(MACTools.getMacAddress(this));
				runnable = new SendDataRunnable(this, handler, configData, gwMac);
				// The send runs off the UI thread, and its outcome comes back as messages to
				// handler.
				new Thread(runnable).start();
				break;
			case R.id.cancel:
				finish();
				break;
		}
	}

	/**
	 * Created together with the activity on the main thread, so handleMessage runs there and may
	 * touch views, and message codes not listed here are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 4:
					loadingDialog.stopLoading();
					Toast.makeText(
							GprsProvingActivity.this,
							getString(R.string.CheckPassWardActivity_password_timeouts)
							, Toast.LENGTH_LONG).show();
					break;
				case 20:
					// String concatenation turns a null obj into "null", and getPassword reduces
					// that to "".
					String kk = getPassword("" + msg.obj);
					// The trimmed input is compared with the extracted digits, so an empty
					// extraction matches only an empty password field.
					if (gw_psd.getText().toString().trim().equals(kk)) {
						Runnable resend = new Runnable() {
							@Override
							public void run() {
								configData = new ConfigData();
								configData.setCmddata(new CmdData());
								configData.getCmddata().setFuncationCode("027");
								configData.getCmddata().setCommondno("001");
								configData.getCmddata().setData(MACTools.getMacAddress(GprsProvingActivity.this));
								runnable = new SendDataRunnable(GprsProvingActivity.this, handler, configData, gwMac);
								new Thread(runnable).start();
							}
						};
						// The loading spinner is left running, because the resent command's
						// outcome also arrives through this handler.
						handler.postDelayed(resend, 1000);
					} else {
						loadingDialog.stopLoading();
						// Clears the wrong password so the user types it again from scratch.
						gw_psd.setText("");
						new MaterialDialog.Builder(GprsProvingActivity.this)
								.content(R.string.ConfigActivity_incorrect_pw)
								.positiveText(R.string.HomesDetailActivity_ok)
								.show();
					}
					break;
				case 5:
					loadingDialog.stopLoading();
					// Code 5 expects obj to be a String; any other type fails this cast.
					String hj = (String) msg.obj;
					Toast.makeText(GprsProvingActivity.this, hj, Toast.LENGTH_LONG).show();
					break;
				case 3:
					// setTime runs 500 ms later on the main thread.
					handler.postDelayed(setTime, 500);
					break;
				case 14:
					loadingDialog.stopLoading();
					Toast.makeText(
							GprsProvingActivity.this,
							getString(R.string.ConfigActivity_Execute_performing)
							, Toast.LENGTH_LONG).show();
					break;
			}
		}
	};
	Runnable setTime = new Runnable() {
		@Override
		public void run() {
			// The pattern gives 14 digits, from the four-digit year down to seconds.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			String dd = simpleDateFormat.format(new Date());
			ConfigData configData = new ConfigData();
			configData.setCmddata(new CmdData());
			configData.getCmddata().setFuncationCode("007");
			configData.getCmddata().setData(dd);
			// A fresh Handler is passed, so any messages from this send never reach the activity's
			// handler.
			runnable = new SendDataRunnable(GprsProvingActivity.this, new Handler(), configData, gwMac);
			new Thread(runnable).start();
			Intent intent = new Intent(GprsProvingActivity.this, SetNameActivity.class);
			// SetNameActivity receives the gateway id and an isGprs flag that marks this path.
			intent.putExtra("isGprs", true);
			intent.putExtra("gwMac", gwMac);
			startActivity(intent);
			// Finishing means the back button will not return to this screen.
			finish();
		}
	};

	// Collects the run of digits that follows the first character of the reply
	private String getPassword(String jk) {
		StringBuffer sb = new StringBuffer();
		// The loop starts at index 1, so the first character is always skipped, and a string of
		// length 0 or 1 yields "". Example: "A1234x9" gives "1234".
		for (int i = 1; i < jk.length(); i++) {
			char x = jk.charAt(i);
			if (Character.isDigit(x)) {
				sb.append(x);
			} else {
				break;
			}
		}
		return "" + sb;
	}
}

/*
 * Settings screen whose rows open other activities and whose update row runs a version check and
 * an optional self-update. Tapping the update row registers this activity as the listener of
 * ConnetionTools and asks the server for update data. response parses the reply into the shared
 * info object and posts code 3 or 13 to handler. Code 3 offers a download that UpdateService runs
 * with the same handler, which then receives codes 11, 10 or 5 to show progress, launch the
 * installer or report failure. onResume decides which password row is visible from stored values.
 */
package com.elvavik.vcareeu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavik.icare.R;
import com.elvavik.vcareeu.entity.UpdateInfo;
import com.elvavik.vcareeu.http.ConnetionTools;
import com.elvavik.vcareeu.http.HttpResponseListener;
import com.elvavik.vcareeu.utils.StringTool;
import com.elvavik.vcareeu.utils.UpdateService;
import com.elvavik.vcareeu.view.ClickListener;
import com.elvavik.vcareeu.view.LoadingDialog;
import com.elvavik.vcareeu.view.Titlebar;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends Activity implements View.OnClickListener,HttpResponseListener{

	private RelativeLayout update;
	private RelativeLayout about;
	private RelativeLayout feedback;
	private RelativeLayout personaldetail;
	private RelativeLayout editpwd;
	private RelativeLayout createpwd;
	private RelativeLayout device_detail;
	private Titlebar titlebar;
	private TextView about_text;
	private TextView update_text_display;
	private TextView pwStatus;
	/**
	 * Filled by response before code 3 is posted; handler reads the version from it when it builds
	 * the dialog, so it must not be replaced between the two steps.
	 */
	private UpdateInfo info;
	/**
	 * Created at the end of onCreate, after initView, and reused across every download state.
	 */
	private LoadingDialog loadingDialog;
	
	/**
	 * Dispatches on msg.what: 3 means a newer version was found, 13 means nothing to install or
	 * the check failed, 11 is download progress, 10 is download finished and 5 is download failed.
	 * Only 3 and 13 are posted from this class; the others arrive through UpdateService, which is
	 * given this handler.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				
				// Creates the folder that the later install step reads the package file from, so
				// the path exists before the download begins.
				File file = new File("sdcard/ZkSmart/file/");
				if (!file.exists()) {
					file.mkdirs();
				}
				View view = getLayoutInflater().inflate(
						R.layout.camera_main_dialog_update, null);
				TextView publish = (TextView) view
						.findViewById(R.id.tv_publish);

				TextView version = (TextView) view
						.findViewById(R.id.tv_version);
				// The publish label gets StringTool.getTime() rather than the publish field parsed
				// from the server reply.
				publish.setText(StringTool.getTime());
				version.setText(info.getVersion());
				new AlertDialog.Builder(SettingActivity.this)
						.setCancelable(false)
						.setView(view)
						.setPositiveButton(
								getString(R.string.HomesDetailActivity_ok),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Shows the loading dialog before the download starts;
										// codes 11, 10 and 5 later update or close it.
										loadingDialog
										.setHint(getString(R.string.SettingActivity_loading));
										loadingDialog.show();
										// The relative url from the server is appended to a fixed
										// base, and the handler passed here receives the download
										// results.
										new UpdateService(handler, 1)
												.downloadUpdate("http://203.0.113.10/"+info.getUrl());

									}
								})
						.setNegativeButton(
								getString(R.string.HomesDetailActivity_cancel),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).create().show();

					break;
				case 13:
					Toast.makeText(
						SettingActivity.this,
						getString(R.string.SettingActivity_have_newest),
						Toast.LENGTH_LONG).show();
						break;
				case 10:
					// Re-enables cancel on outside touch and resets the hint, so the dialog is
					// ready for a later download.
					loadingDialog.setCanceledOnTouchOutside(true);
					 loadingDialog.dismiss();
					loadingDialog
							.setHint(getString(R.string.SettingActivity_updating));
					// Asks the system to open the downloaded file with the package-archive MIME
					// type. The file comes from the same folder that case 3 creates.
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					intent.addCategory("android.intent.category.DEFAULT");
					intent.setDataAndType(
							Uri.fromFile(new File("sdcard/ZkSmart/file/com.elvavik.zksmart.apk")),
							"application/vnd.android.package-archive");
					startActivity(intent);
					break;
				case 11:
					// msg.obj is cast to String, so the sender must attach a string; it is
					// appended to the downloaded label.
					loadingDialog
							.setHint(getString(R.string.SettingActivity_downloaded)
									+ (String) msg.obj);
					break;
				case 5:

					loadingDialog.setCanceledOnTouchOutside(true);
					 loadingDialog.dismiss();
					
					Toast.makeText(
							SettingActivity.this,
							getString(R.string.SettingActivity_download_fail),
							Toast.LENGTH_LONG).show();

				
					break;
				}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		((Zksmart) getApplication()).addActivitys(this);
		setContentView(R.layout.activity_setting);
		initView();
		this.loadingDialog = new LoadingDialog(this);
	}
	/**
	 * The listener is set before update is called so that the reply is delivered to response on
	 * this activity. The request carries the platform name and the phone MAC from the application
	 * object.
	 */
	private void initData(){
		ConnetionTools co = ConnetionTools.instean(this);
		co.setListener(this);
		co.update("android", Zksmart.zksmart.getPhoneMac());
	}

	private void initView() {

		titlebar = (Titlebar) findViewById(R.id.set_title);
		titlebar.setTitle(getString(R.string.about_s));
		titlebar.setListener(new ClickListener() {

			@Override
			public void close() {
				SettingActivity.this.finish();

			}
		});
		info = new UpdateInfo();
		update_text_display = (TextView) findViewById(R.id.update_text_display);
		pwStatus = (TextView) findViewById(R.id.pw_status);

		update = (RelativeLayout) findViewById(R.id.update);
		about = (RelativeLayout) findViewById(R.id.about);
		about_text = (TextView) findViewById(R.id.aboout_text_display);
		// The label joins two resources, and the second one comes from com.raltara.pano.R rather
		// than the app's own R class.
		about_text.setText(getString(R.string.SettingActivity_about)
				+ getString(com.raltara.pano.R.string.app_name));
		this.personaldetail = (RelativeLayout) findViewById(R.id.personaldetail);
		this.editpwd = (RelativeLayout) findViewById(R.id.editpwd);
		this.feedback = (RelativeLayout) findViewById(R.id.feedback);
		this.createpwd = (RelativeLayout) findViewById(R.id.createpwd);
		update.setOnClickListener(this);
		about.setOnClickListener(this);
		this.personaldetail.setOnClickListener(this);
		this.editpwd.setOnClickListener(this);
		this.createpwd.setOnClickListener(this);
		this.feedback.setOnClickListener(this);
		// Writes gwflag as "1" every time the view is built.
		Zksmart.zksmart.editShare("gwflag","1");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.setting, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.update:
			initData();
			// A duration of 0 equals Toast.LENGTH_SHORT; the toast appears at once while the reply
			// is still pending.
			Toast.makeText(this, getString(R.string.SettingActivity_updating), 0).show();
			break;
		case R.id.about:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.personaldetail:
			startActivity(new Intent(this, PersonMsgActivity.class));
			break;
		case R.id.editpwd:
			startActivity(new Intent(this, LocalPwActivity.class));
			break;
		case R.id.createpwd:
			startActivity(new Intent(this, CreatePasswordActivity.class));

			break;
		case R.id.feedback:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		
		}
		
	}
	/**
	 * Only action 27 with HTTP code 200 is handled. Any other code posts 13, and other actions
	 * with 200 do nothing.
	 */
	@Override
	public void response(int code, String result, int action) {
		if(code==200){
			switch(action){
			case 27:
				try {
					JSONObject json = new JSONObject(result);
					info.setResult(json.getInt("result"));
					if(info.getResult()==1){
						// data is read as a string and then parsed again as a JSON object.
						JSONObject data = new JSONObject(json.getString("data"));
						info.setUrl(data.getString("url"));
						info.setPublish(data.getString("publish"));
						info.setVersion(data.getString("version"));
						// Only a version with no dot is compared, as an integer against the
						// installed version code. Server "42" with local 40 posts 3, while local
						// 42 or a version like "1.2" posts 13.
						if (!info.getVersion().contains(".")) {
							
							int serverCode = Integer.parseInt(info.getVersion());
							int localCode = StringTool
									.getVersionCode(this);
							if (localCode < serverCode) {
								handler.sendEmptyMessage(3);
							} else {
								handler.sendEmptyMessage(13);
							}
						}else{
							handler.sendEmptyMessage(13);
						}
					}else{
						handler.sendEmptyMessage(13);
					}
					
				} catch (JSONException e) {
					// Malformed or missing fields end as 13, the same outcome as already having
					// the newest version.
					handler.sendEmptyMessage(13);
					e.printStackTrace();
				}
				
				break;
			}
		}else{
			handler.sendEmptyMessage(13);
		}
	}
	@Override
	public void onResume() {
		
		super.onResume();
		MobclickAgent.onResume(this);
		// 动态设置pw是否设置
		if (Zksmart.zksmart.getShareVlues("password") == null) {
			createpwd.setVisibility(View.VISIBLE);
			editpwd.setVisibility(View.GONE);
		} else {
			createpwd.setVisibility(View.GONE);
			editpwd.setVisibility(View.VISIBLE);
			
			if("1".equals(Zksmart.zksmart.getShareVlues("pw_status"))){
				pwStatus.setText(R.string.SettingActivity_pw_open);
			}else{
				pwStatus.setText(R.string.SettingActivity_pw_close);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}

/*
 * First step of adding a camera by hand. It checks the typed id and refuses one already in the
 * FList camera list. It then passes a Camera (id, name set to the id, typed password) to
 * AddContactNextActivity. When that step ends with RESULT_OK this screen closes too, so the user
 * lands back where adding began.
 */
package com.raltara.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.raltara.camera.entity.Camera;
import com.raltara.camera.util.FList;
import com.raltara.camera.util.StringUtil;
import com.elvavik.icare.R;

import zuo.biao.library.base.BaseActivity;

/**
 * Manual add: the camera's id and device password, then AddContactNextActivity names and saves it.
 */
public class AddContactActivity extends BaseActivity {

	private EditText et_id;
	private EditText et_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_contact);
		initView();
		initData();
		initEvent();
	}

	@Override
	public void initView() {
		et_id = findView(R.id.et_id);
		et_pwd = findView(R.id.et_pwd);
	}

	@Override
	public void initData() {
	}

	@Override
	public void initEvent() {
		findView(R.id.back_btn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findView(R.id.btn_next, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String id = StringUtil.get(et_id);
				// The id must be 1 to 9 digits and nothing else: "12345" passes, while "", "12a"
				// and the ten digits "1234567890" fail.
				if (!id.matches("[0-9]{1,9}")) {
					showShortToast(R.string.username_error);
					return;
				}
				// isContact returns the listed Camera with this id or null, so a non-null result
				// means the camera is already in the list.
				if (FList.getInstance().isContact(id) != null) {
					showShortToast(R.string.contact_already_exist);
					return;
				}
				Camera camera = new Camera();
				camera.setCameraId(id);
				// The name starts as the id; the next screen puts it in the name field for
				// editing.
				camera.setCameraName(id);
				camera.setUserPassword(StringUtil.get(et_pwd));
				Intent intent = new Intent(context, AddContactNextActivity.class);
				intent.putExtra("contact", camera);
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result closes this screen; only one request is ever started here, so the request
		// code needs no check.
		if (resultCode == RESULT_OK) {
			finish();
		}
	}

	@Override
	public Activity getActivity() {
		return this;
	}
}

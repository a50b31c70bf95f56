/*
 * Shows the signed-in account. The user id is read from ValueUtil.userId once, at creation. The
 * email is reread from the "Account" preferences on every resume. Tapping the email row opens
 * ModifyAccountEmailActivity, and the back button just finishes.
 */
package com.raltara.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raltara.camera.util.ValueUtil;
import com.elvavik.icare.R;

import zuo.biao.library.base.BaseActivity;

/**
 * The camera account: its user id and email; the email row opens ModifyAccountEmailActivity.
 */
public class AccountInfoActivity extends BaseActivity {

	/**
	 * Kept as a field, unlike the id view, because onResume fills it again each time the screen
	 * returns.
	 */
	private TextView tv_email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_info);
		initView();
		initData();
		initEvent();
	}

	@Override
	public void initView() {
		TextView tv_account = findView(R.id.tv_account);
		tv_account.setText(ValueUtil.userId);
		tv_email = findView(R.id.tv_email);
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
		findView(R.id.rl_email, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, ModifyAccountEmailActivity.class));
			}
		});
	}

	@Override
	protected void onResume() {
		// onCreate always runs before the first onResume, so initView has already set tv_email
		// here; an account with no stored email shows an empty field.
		super.onResume();
		// The email may have just been changed in ModifyAccountEmailActivity.
		tv_email.setText(getSharedPreferences("Account", MODE_PRIVATE).getString("email", ""));
	}

	@Override
	public Activity getActivity() {
		return this;
	}
}

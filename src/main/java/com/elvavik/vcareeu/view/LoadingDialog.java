/*
 * Full-screen loading overlay with no title bar, a hint text, a dimmed background and a partly
 * transparent window.
 */
package com.elvavik.vcareeu.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elvavik.icare.R;

public class LoadingDialog extends Dialog {

	private TextView tv_hint; // 提示
	private WindowManager.LayoutParams lp;
	public LoadingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loading_dialog);
		setCanceledOnTouchOutside(false);
		tv_hint = (TextView) findViewById(R.id.hint);
		
		// Centers the window, dims what lies behind it by half and draws the dialog at 80%
		// opacity.
		lp = this.getWindow().getAttributes();
		lp.gravity=Gravity.CENTER;
		lp.dimAmount=0.5f;
		lp.alpha=0.8f;
		this.getWindow().setAttributes(lp);
	}

	

	/**
	 * 设置提示文字
	 */
	public void setHint(String s) {
		tv_hint.setText(s);
	}

	/**
	 * 开始显示
	 */
	public void startLoading() {

		// Outside taps are disabled again in case an earlier stopLoading enabled them.
		setCanceledOnTouchOutside(false);
		show();
	}

	/**
	 * 结束
	 */
	public void stopLoading() {
		// Outside taps are re-enabled before dismissing, so a later show without startLoading can
		// be closed by tapping outside.
		setCanceledOnTouchOutside(true);
		dismiss();
	}


}

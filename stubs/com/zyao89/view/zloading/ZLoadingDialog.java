// Stand-in for ZLoading's ZLoadingDialog: a small dialog with a spinner and a hint text.
package com.zyao89.view.zloading;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A dialog showing a spinning progress bar above a hint; the animation kind is always a circle. */
public class ZLoadingDialog {

	private final Dialog dialog;
	private final ProgressBar progressBar;
	private final TextView hintText;

	public ZLoadingDialog(Context context) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		progressBar = new ProgressBar(context);
		hintText = new TextView(context);
		layout.addView(progressBar);
		layout.addView(hintText);
		dialog.setContentView(layout);
	}

	public ZLoadingDialog setLoadingBuilder(Z_TYPE type) {
		return this;
	}

	public ZLoadingDialog setLoadingColor(int color) {
		progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
		return this;
	}

	public ZLoadingDialog setHintText(String text) {
		hintText.setText(text);
		return this;
	}

	/** The hint's size in sp. */
	public ZLoadingDialog setHintTextSize(float size) {
		hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		return this;
	}

	public ZLoadingDialog setHintTextColor(int color) {
		hintText.setTextColor(color);
		return this;
	}

	public ZLoadingDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}

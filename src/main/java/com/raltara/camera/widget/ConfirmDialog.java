/*
 * A dialog with no title whose only button closes it and then runs the listener. The listener is
 * read at tap time, so it may be set before or after show.
 */
package com.raltara.camera.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.elvavik.icare.R;

/**
 * Tells that the password reset email was sent; its one button runs the confirm listener and closes
 * the dialog.
 */
public class ConfirmDialog extends Dialog {

	private View.OnClickListener onComfirmClickListener;

	public ConfirmDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, hence before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_confirm);
		// Taps outside do not close it; back still can, since cancelable keeps its default.
		setCanceledOnTouchOutside(false);
		findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is closed first, so the listener runs with it already gone.
				dismiss();
				if (onComfirmClickListener != null) {
					onComfirmClickListener.onClick(v);
				}
			}
		});
	}

	public void setOnComfirmClickListener(View.OnClickListener listener) {
		onComfirmClickListener = listener;
	}
}

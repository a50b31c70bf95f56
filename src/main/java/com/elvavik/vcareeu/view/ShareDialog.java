/*
 * The constructor binds the layout and sends both buttons to one click handler. setContent keeps
 * the text for sharing and also shows it.
 */
package com.elvavik.vcareeu.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvavik.icare.R;

/**
 * Shows a text (the invitation code) and hands it to the phone's share chooser.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

	private TextView tv_content;
	private String content;

	public ShareDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_share);
		tv_content = (TextView) findViewById(R.id.share_content);
		Button share = (Button) findViewById(R.id.share_send);
		Button cancel = (Button) findViewById(R.id.share_cancel);
		share.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	public void setContent(String content) {
		this.content = content;
		tv_content.setText(content);
	}

	@Override
	public void onClick(View v) {
		// Only the share button opens the chooser; both buttons then dismiss the dialog.
		if (v.getId() == R.id.share_send) {
			// A plain-text ACTION_SEND lets any app that accepts text receive it.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, content);
			// createChooser always shows the app picker with this title instead of going straight
			// to a default app.
			getContext().startActivity(Intent.createChooser(intent,
					getContext().getString(R.string.ShareDialog_share)));
		}
		dismiss();
	}
}

/*
 * Binds the four views of the layout once, in the constructor. The setters only pass their values
 * on to those views, so the dialog closes only when a listener dismisses it.
 */
package com.elvavik.vcareeu.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvavik.icare.R;

/**
 * Plain dialog with a title line, one text field and OK/cancel buttons; the host sets what the
 * buttons do and closes it itself.
 */
public class NormalInputDialog extends Dialog {

	private TextView tv_hint;
	private EditText et_input;
	private Button positive;
	private Button negative;

	public NormalInputDialog(Context context) {
		super(context);
		// Must come before setContentView; the platform rejects a feature request made after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_normal_input);
		tv_hint = (TextView) findViewById(R.id.normal_input_hint);
		et_input = (EditText) findViewById(R.id.normal_input_text);
		positive = (Button) findViewById(R.id.normal_input_positive);
		negative = (Button) findViewById(R.id.normal_input_negative);
	}

	/**
	 * The caller reads the typed text from this field directly.
	 */
	public EditText getEditText() {
		return et_input;
	}

	public void setHint(String hint) {
		tv_hint.setText(hint);
	}

	/**
	 * Replaces any earlier listener. A click does not close the dialog on its own.
	 */
	public void setOnPositiveListener(View.OnClickListener listener) {
		positive.setOnClickListener(listener);
	}

	public void setOnNegativeListener(View.OnClickListener listener) {
		negative.setOnClickListener(listener);
	}
}

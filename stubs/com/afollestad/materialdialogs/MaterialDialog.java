// Stand-in for the material-dialogs library's MaterialDialog and its Builder, built on the platform's AlertDialog.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

/**
 * An AlertDialog with a title, a content text, up to three buttons and one of: a custom view, a
 * text input or an indeterminate progress bar. A button press calls its callback, then dismisses
 * the dialog unless autoDismiss(false) was given.
 */
public class MaterialDialog extends AlertDialog {

	/** Answers a button press. */
	public interface SingleButtonCallback {
		void onClick(MaterialDialog dialog, DialogAction which);
	}

	/** Receives the input text when the positive button is pressed. */
	public interface InputCallback {
		void onInput(MaterialDialog dialog, CharSequence input);
	}

	private final Builder builder;
	private View customView;
	private EditText inputEditText;

	private MaterialDialog(Builder builder) {
		super(builder.context);
		this.builder = builder;
		if (builder.title != null) {
			setTitle(builder.title);
		}
		if (builder.content != null) {
			setMessage(builder.content);
		}
		if (builder.customViewRes != 0) {
			customView = LayoutInflater.from(builder.context).inflate(builder.customViewRes, null);
			setView(customView);
		} else if (builder.inputCallback != null) {
			inputEditText = new EditText(builder.context);
			inputEditText.setInputType(builder.inputType);
			inputEditText.setHint(builder.inputHint);
			if (builder.inputPrefill != null) {
				inputEditText.setText(builder.inputPrefill);
			}
			setView(inputEditText);
		} else if (builder.progress) {
			setView(new ProgressBar(builder.context));
		}
		setButton(BUTTON_POSITIVE, builder.positiveText, (DialogInterface.OnClickListener) null);
		setButton(BUTTON_NEGATIVE, builder.negativeText, (DialogInterface.OnClickListener) null);
		setButton(BUTTON_NEUTRAL, builder.neutralText, (DialogInterface.OnClickListener) null);
		setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listen(BUTTON_POSITIVE, DialogAction.POSITIVE, builder.onPositive);
		listen(BUTTON_NEGATIVE, DialogAction.NEGATIVE, builder.onNegative);
		listen(BUTTON_NEUTRAL, DialogAction.NEUTRAL, builder.onNeutral);
		if (inputEditText != null) {
			inputEditText.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					checkInputRange();
				}
			});
			checkInputRange();
		}
	}

	/** The positive button is enabled only while the input length is within inputRange. */
	private void checkInputRange() {
		int length = inputEditText.length();
		// This stub shows no length counter: it only enables or disables the positive button,
		// whereas material-dialogs also shows the current length against the maximum when one is
		// set.
		boolean inRange = length >= builder.inputMin && (builder.inputMax <= 0 || length <= builder.inputMax);
		getButton(BUTTON_POSITIVE).setEnabled(inRange);
	}

	private void listen(int whichButton, final DialogAction action, final SingleButtonCallback callback) {
		Button button = getButton(whichButton);
		if (button == null) {
			return;
		}
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (action == DialogAction.POSITIVE && inputEditText != null) {
					builder.inputCallback.onInput(MaterialDialog.this, inputEditText.getText());
				}
				if (callback != null) {
					callback.onClick(MaterialDialog.this, action);
				}
				if (builder.autoDismiss) {
					dismiss();
				}
			}
		});
	}

	public View getCustomView() {
		return customView;
	}

	public EditText getInputEditText() {
		return inputEditText;
	}

	public void setContent(CharSequence content) {
		setMessage(content);
	}

	/** Collects the dialog's parts; build() or show() makes the dialog. */
	public static class Builder {
		private final Context context;
		private CharSequence title;
		private CharSequence content;
		private CharSequence positiveText;
		private CharSequence negativeText;
		private CharSequence neutralText;
		private SingleButtonCallback onPositive;
		private SingleButtonCallback onNegative;
		private SingleButtonCallback onNeutral;
		private boolean autoDismiss = true;
		private boolean canceledOnTouchOutside = true;
		private int customViewRes;
		private int inputType = InputType.TYPE_CLASS_TEXT;
		private int inputMin;
		private int inputMax;
		private CharSequence inputHint;
		private CharSequence inputPrefill;
		private InputCallback inputCallback;
		private boolean progress;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder title(int titleRes) {
			title = context.getText(titleRes);
			return this;
		}

		public Builder content(int contentRes) {
			return content(context.getText(contentRes));
		}

		public Builder content(CharSequence content) {
			this.content = content;
			return this;
		}

		public Builder positiveText(int positiveRes) {
			positiveText = context.getText(positiveRes);
			return this;
		}

		public Builder negativeText(int negativeRes) {
			negativeText = context.getText(negativeRes);
			return this;
		}

		public Builder neutralText(int neutralRes) {
			neutralText = context.getText(neutralRes);
			return this;
		}

		public Builder onPositive(SingleButtonCallback callback) {
			onPositive = callback;
			return this;
		}

		public Builder onNegative(SingleButtonCallback callback) {
			onNegative = callback;
			return this;
		}

		public Builder onNeutral(SingleButtonCallback callback) {
			onNeutral = callback;
			return this;
		}

		public Builder autoDismiss(boolean dismiss) {
			autoDismiss = dismiss;
			return this;
		}

		public Builder canceledOnTouchOutside(boolean canceled) {
			canceledOnTouchOutside = canceled;
			return this;
		}

		/** The layout to show; wrapInScrollView is not used. */
		public Builder customView(int layoutRes, boolean wrapInScrollView) {
			customViewRes = layoutRes;
			return this;
		}

		public Builder inputType(int type) {
			inputType = type;
			return this;
		}

		public Builder inputRange(int minLength, int maxLength) {
			inputMin = minLength;
			inputMax = maxLength;
			return this;
		}

		public Builder input(CharSequence hint, CharSequence prefill, InputCallback callback) {
			inputHint = hint;
			inputPrefill = prefill;
			inputCallback = callback;
			return this;
		}

		/** An indeterminate progress bar under the content; the bar's maximum is not used. */
		public Builder progress(boolean indeterminate, int max) {
			progress = indeterminate;
			return this;
		}

		public MaterialDialog build() {
			return new MaterialDialog(this);
		}

		public MaterialDialog show() {
			MaterialDialog dialog = build();
			dialog.show();
			return dialog;
		}
	}
}

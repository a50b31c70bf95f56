/*
 * Shows three equal bars in a row. setEditextListener hooks a TextWatcher to the field and draws
 * once at once; after that, each change grades the text with StringUtil.getPassWordStatus and
 * colours the first 1, 2 or 3 bars. isWeakpassword reads the same field, so setEditextListener
 * must be called before it.
 */
package com.raltara.camera.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.raltara.camera.util.StringUtil;

/**
 * Password strength meter under a password field: three bars (weak, middle, strong) that light up
 * as the watched field's text gets stronger.
 */
public class MyPassLinearLayout extends LinearLayout {

	private static final int OFF = Color.LTGRAY;
	/**
	 * Indexed by lit - 1: one lit bar is red, two are orange, three are green, and all lit bars
	 * share that one colour.
	 */
	private static final int[] ON = {Color.RED, Color.rgb(255, 165, 0), Color.rgb(0, 160, 0)};

	private final View[] bars = new View[3];
	private EditText editText;

	public MyPassLinearLayout(Context context) {
		this(context, null);
	}

	public MyPassLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// 4 dp, used both as the bar height and as each bar's margin on either side.
		int height = (int) (4 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < bars.length; i++) {
			bars[i] = new View(context);
			// A width of 0 with weight 1 splits the row equally among the bars.
			LayoutParams params = new LayoutParams(0, height, 1);
			params.setMargins(height, 0, height, 0);
			bars[i].setBackgroundColor(OFF);
			addView(bars[i], params);
		}
	}

	/** Follows the text of editText. */
	public void setEditextListener(EditText editText) {
		this.editText = editText;
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				showStrength(s.toString());
			}
		});
		// Draws the field's current text without waiting for a change.
		showStrength(editText.getText().toString());
	}

	public boolean isWeakpassword() {
		// Trims the text first, while the bars grade the text as typed.
		return StringUtil.isWeakPassword(editText.getText().toString().trim());
	}

	private void showStrength(String password) {
		int lit;
		// Empty text lights no bar, unlike a weak password, which lights one.
		if (password.length() == 0) {
			lit = 0;
		} else {
			switch (StringUtil.getPassWordStatus(password)) {
				case StringUtil.PASSWORD_STRONG:
					lit = 3;
					break;
				case StringUtil.PASSWORD_MIDDLE:
					lit = 2;
					break;
				default:
					lit = 1;
					break;
			}
		}
		for (int i = 0; i < bars.length; i++) {
			// Example lit = 2: bars 0 and 1 are orange and bar 2 is grey.
			bars[i].setBackgroundColor(i < lit ? ON[lit - 1] : OFF);
		}
	}
}

/*
 * TextView that always reports itself as focused, so marquee text keeps scrolling even when
 * another view holds the real focus.
 */
package com.elvavik.vcareeu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ZTextView extends TextView {

    public ZTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ZTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZTextView(Context context) {
        super(context);
    }

    // 跑马灯的焦点，默认是true，只能是true，不能是false
    public boolean isFocused() {
        return true;
    }

}

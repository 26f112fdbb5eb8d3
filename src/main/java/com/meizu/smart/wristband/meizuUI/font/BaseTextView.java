/*
 * Sets one shared typeface on every TextView of this type. All three constructors end in the same
 * init, so views built in code and views from XML look alike.
 */
package com.meizu.smart.wristband.meizuUI.font;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.meizu.smart.wristband.utils.FontUtil;

/**
 * Text in the app's figure font (FontUtil.dinproTypeface).
 */
public class BaseTextView extends TextView {

    public BaseTextView(Context context) {
        super(context);
        init(context);
    }

    public BaseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Runs before dinproTypeface is read, and is passed the application context.
        FontUtil.instance(context.getApplicationContext());
        setTypeface(FontUtil.dinproTypeface);
    }
}

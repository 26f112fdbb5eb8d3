/*
 * Sets one shared typeface on every Button of this type, whether it is built in code or inflated
 * from layout XML. All three constructors go through the same init.
 */
package com.meizu.smart.wristband.meizuUI.font;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.meizu.smart.wristband.utils.FontUtil;

/**
 * A button in the app's text font (FontUtil.flymeTypeface).
 */
public class BaseButton extends Button {

    public BaseButton(Context context) {
        super(context);
        init(context);
    }

    public BaseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // instance is called before the static field is read, and it is given the application
        // context rather than the view's own.
        FontUtil.instance(context.getApplicationContext());
        setTypeface(FontUtil.flymeTypeface);
    }
}

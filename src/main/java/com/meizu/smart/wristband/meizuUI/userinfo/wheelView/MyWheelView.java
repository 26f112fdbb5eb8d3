/*
 * Subclasses WheelView and adds nothing; each constructor passes its arguments straight to the
 * matching WheelView constructor, so it draws and behaves exactly like WheelView.
 */
package com.meizu.smart.wristband.meizuUI.userinfo.wheelView;

import android.content.Context;
import android.util.AttributeSet;

import com.meizu.smart.wristband.meizuUI.widget.WheelView;

/**
 * The list picker of the profile and settings dialogs: the same widget as WheelView.
 */
public class MyWheelView extends WheelView {

    public MyWheelView(Context context) {
        super(context);
    }

    public MyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

/*
 * A vertical LinearLayout whose isOntheTop asks each child whether it can still scroll toward its
 * top, so a caller can tell whether the whole layer is at rest at its top.
 */
package com.meizu.smart.wristband.meizuUI.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Lower layer of DrawlerLayout. The drawer opens again on a downward drag only while this layer
 * is scrolled to its top.
 */
public class RefreshableView extends LinearLayout {

    public RefreshableView(Context context) {
        super(context);
    }

    /**
     * Only this XML constructor sets vertical orientation; the code constructor keeps
     * LinearLayout's default horizontal.
     */
    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * @return true when no child can scroll further up
     */
    public boolean isOntheTop() {
        // One child able to scroll up (direction -1) is enough to answer false; with no children
        // the loop never runs and the answer is true.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.canScrollVertically(-1)) {
                return false;
            }
        }
        return true;
    }
}

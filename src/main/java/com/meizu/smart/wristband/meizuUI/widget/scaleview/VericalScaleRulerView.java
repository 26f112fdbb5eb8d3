/*
 * Each constructor calls setVertical(true) after the base one. As a result, ticks hang from the
 * left edge with labels to their right, and moving the finger up, towards the start, raises the
 * value.
 */
package com.meizu.smart.wristband.meizuUI.widget.scaleview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The ruler standing upright (height): dragging up or down moves it under the middle mark.
 */
public class VericalScaleRulerView extends ScaleRulerView {

    public VericalScaleRulerView(Context context) {
        super(context);
        setVertical(true);
    }

    public VericalScaleRulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVertical(true);
    }

    public VericalScaleRulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVertical(true);
    }
}

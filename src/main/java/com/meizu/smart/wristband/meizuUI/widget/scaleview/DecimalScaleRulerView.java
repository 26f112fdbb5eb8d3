/*
 * Sets the step and long-tick interval from factor and then the range, so callers give only the
 * value, range and factor.
 */
package com.meizu.smart.wristband.meizuUI.widget.scaleview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A horizontal ruler of decimal values: a tick for each tenth of factor, a long tick with its
 * figure at each whole factor.
 */
public class DecimalScaleRulerView extends ScaleRulerView {

    public DecimalScaleRulerView(Context context) {
        super(context);
    }

    public DecimalScaleRulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DecimalScaleRulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initViewParam(float value, float minValue, float maxValue, int factor) {
        // factor 1 gives ticks 0.1 apart with a long tick at every whole unit from the minimum; a
        // step under 1 makes labels show one decimal.
        setStep(factor / 10f);
        setmModType(10);
        // This overload takes min before max; the base method wants max before min.
        initViewParam(value, maxValue, minValue);
    }
}

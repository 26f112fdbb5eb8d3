// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting), which no registry serves: the view a chart
// draws over its highlighted value. It holds the given layout; subclasses fill it for each value.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public abstract class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /** Called before each draw with the highlighted value. */
    public abstract void refreshContent(Entry e, Highlight highlight);

    /** Where the marker's left edge sits relative to the value's x position. */
    public abstract int getXOffset(float xpos);

    /** Where the marker's top edge sits relative to the value's y position. */
    public abstract int getYOffset(float ypos);

    /** Lays the marker out at its own size and draws it with its offsets from the point (posX, posY). */
    public void draw(Canvas canvas, float posX, float posY) {
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        int save = canvas.save();
        canvas.translate(posX + getXOffset(posX), posY + getYOffset(posY));
        draw(canvas);
        canvas.restoreToCount(save);
    }
}

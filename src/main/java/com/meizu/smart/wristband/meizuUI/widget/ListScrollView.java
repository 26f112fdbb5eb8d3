/*
 * Shares each touch with the enclosing refreshable view. The press is recorded there during
 * interception, and every event offered to this view goes to onPull first, falling back to normal
 * scrolling when the pull does not claim it. Without setListView it acts as a plain ScrollView.
 */
package com.meizu.smart.wristband.meizuUI.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView inside a LinearlayoutRefreshableView (setListView): at its top a downward drag
 * pulls the refreshable view's header instead of scrolling. A touch listener that eats the
 * touches therefore also stops the pull.
 */
public class ListScrollView extends ScrollView {
    private LinearlayoutRefreshableView listView;

    public ListScrollView(Context context) {
        super(context);
    }

    public ListScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListView(LinearlayoutRefreshableView listView) {
        this.listView = listView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A child may take the press itself: the pull still needs where it began.
        if (listView != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The return value is ignored; onPull always returns false for a press.
            listView.onPull(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While the pull claims the gesture, ScrollView never sees the moves, so the content does
        // not scroll.
        if (listView != null && listView.onPull(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }
}

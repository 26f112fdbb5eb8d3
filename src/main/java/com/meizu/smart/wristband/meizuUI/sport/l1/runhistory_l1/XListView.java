/*
 * Draws one extra header view over the top of a ListView without making it a child: it is inflated
 * once, measured and laid out along with the list, and painted after the rows in dispatchDraw. On
 * each layout, controlPinnedHeader asks the adapter about the first visible row, if the adapter
 * implements PinnedHeaderAdapter. It then fills the header, moves it, and sets the flag that
 * dispatchDraw reads to decide whether to paint it. With any other adapter, controlPinnedHeader
 * does nothing.
 */
package com.meizu.smart.wristband.meizuUI.sport.l1.runhistory_l1;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.meizu.smart.wristband.R;

/**
 * A list with a pinned header (the month of the first visible row) drawn over its top. The
 * adapter says per row whether the header is hidden, shown, or pushed up by the next month's
 * title, and fills it in.
 */
public class XListView extends ListView {

    public interface PinnedHeaderAdapter {
        /** 0: hidden, 1: shown, 2: pushed up */
        int getPinnedHeaderState(int position);

        void configurePinnedHeader(View headerView, int position, int alpha);
    }

    /**
     * Full opacity, passed to configurePinnedHeader; the alpha drops below this as the header is
     * pushed up.
     */
    private static final int MAX_ALPHA = 255;

    private View mHeaderView;
    private boolean mHeaderVisible;
    private int mHeaderWidth;
    private int mHeaderHeight;
    private PinnedHeaderAdapter mAdapter;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeaderView = LayoutInflater.from(context).inflate(R.layout.list_pinned_header, this, false);
    }

    public View getPinnedHeaderView() {
        return mHeaderView;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // An adapter without the interface clears this to null, which makes controlPinnedHeader
        // return at once.
        mAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The list does not measure the header because it is not a child, so it is measured here
        // with the list's own specs to know its size for layout.
        measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
        mHeaderWidth = mHeaderView.getMeasuredWidth();
        mHeaderHeight = mHeaderView.getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Put back at the top-left with its measured size before the state is applied, because
        // states 1 and 2 compare against its current top.
        mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
        // Only the first visible row decides the header's state.
        controlPinnedHeader(getFirstVisiblePosition());
    }

    /**
     * Puts the header in the state the adapter gives for the row at position.
     */
    public void controlPinnedHeader(int position) {
        // Without a PinnedHeaderAdapter, the header's visibility flag and position stay as they
        // were.
        if (mAdapter == null) {
            return;
        }
        // A state other than 0, 1 or 2 changes nothing, but the view is still invalidated below.
        switch (mAdapter.getPinnedHeaderState(position)) {
            case 0:
                mHeaderVisible = false;
                break;
            case 1:
                mAdapter.configurePinnedHeader(mHeaderView, position, MAX_ALPHA);
                // Laid out again only when an earlier push-up has moved it away from the top.
                if (mHeaderView.getTop() != 0) {
                    mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
                }
                mHeaderVisible = true;
                break;
            case 2:
                // the next month's title pushes the header up as it reaches the top
                View firstView = getChildAt(0);
                // With no rows laid out, bottom falls back to the header height, which gives no
                // offset.
                int bottom = firstView != null ? firstView.getBottom() : mHeaderHeight;
                // Example: with a 60 px header and the first row's bottom at 45, y = -15 and the
                // header moves up 15 px; a bottom of 60 or more gives 0.
                int y = bottom < mHeaderHeight ? bottom - mHeaderHeight : 0;
                // Opacity falls in step with the push: the example above gives 255 * 45 / 60 =
                // 191. A zero height keeps full opacity and avoids dividing by zero.
                int alpha = mHeaderHeight > 0 ? MAX_ALPHA * (mHeaderHeight + y) / mHeaderHeight : MAX_ALPHA;
                mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
                if (mHeaderView.getTop() != y) {
                    mHeaderView.layout(0, y, mHeaderWidth, mHeaderHeight + y);
                }
                mHeaderVisible = true;
                break;
        }
        // Redraws so that dispatchDraw picks up the new flag and position.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderVisible) {
            // Painted after super.dispatchDraw so that it sits on top of the rows.
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }
}

/*
 * Drives the header through four states, with its top margin as the only moving part. A drag maps
 * finger travel to the margin and picks the pull or release text. Release either starts a refresh
 * or hides the header again, and finishRefreshing ends a running refresh. onPull is the single
 * gesture handler, fed by this layout's own onTouchEvent and by a ListScrollView child; yDown and
 * pulling carry one gesture's state between those calls. status also blocks new pulls and manual
 * refreshes while a refresh runs.
 */
package com.meizu.smart.wristband.meizuUI.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.smart.wristband.R;

import dolphin.tools.util.DensityUtil;

/**
 * Pull-to-refresh container. A header sits above the children (child 0, hidden by a negative top
 * margin); pulling down while the pull layout (the child at the pull layout index) is at its top
 * shows it, and letting go past its height refreshes: the refresh listener is called off the UI
 * thread and the header stays until finishRefreshing(), which calls the finish listener.
 */
public class LinearlayoutRefreshableView extends LinearLayout {

    public interface PullToRefreshListener {
        void onRefresh();
    }

    public interface PullToRefreshFinishListener {
        void onFinish();
    }

    /**
     * The header goes from REFRESH_FINISHED to PULL_TO_REFRESH or RELEASE_TO_REFRESH while
     * dragged, then to REFRESHING or back to REFRESH_FINISHED on release. Only finishRefreshing
     * leaves REFRESHING.
     */
    private static final int STATUS_PULL_TO_REFRESH = 0;
    private static final int STATUS_RELEASE_TO_REFRESH = 1;
    private static final int STATUS_REFRESHING = 2;
    private static final int STATUS_REFRESH_FINISHED = 3;

    private final TextView header;
    private final LayoutParams headerLayoutParams;
    /**
     * Header height in pixels; its negative is the margin that hides the header.
     */
    private final int hideHeaderHeight;
    private final int touchSlop;
    private int status = STATUS_REFRESH_FINISHED;
    private float yDown;
    private boolean pulling;
    /**
     * The default 1 is the first child added after the header.
     */
    private int pullIndex = 1;

    private PullToRefreshListener mListener;
    private PullToRefreshFinishListener mFinishListener;
    private int mId;
    private int mFinishId;

    public LinearlayoutRefreshableView(Context context) {
        this(context, null);
    }

    public LinearlayoutRefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        hideHeaderHeight = DensityUtil.dip2px(context, 60);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setText(R.string.pull_to_refresh);
        headerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, hideHeaderHeight);
        headerLayoutParams.topMargin = -hideHeaderHeight;
        // Added at index 0 in the constructor, before any children from XML, so the header is
        // always child 0 and the XML children start at 1.
        addView(header, 0, headerLayoutParams);
    }

    public void setOnRefreshListener(PullToRefreshListener listener, int id) {
        mListener = listener;
        mId = id;
    }

    public void setOnRefreshFinishListener(PullToRefreshFinishListener listener, int id) {
        mFinishListener = listener;
        mFinishId = id;
    }

    /**
     * @param index the child whose top a pull starts from (the header is child 0)
     */
    public void setPullLayoutIndex(int index) {
        pullIndex = index;
    }

    /**
     * Shows the header and refreshes as if pulled.
     */
    public void refreshManual() {
        // Skipped while refreshing, so a second listener thread is never started for the same
        // refresh.
        if (status != STATUS_REFRESHING) {
            startRefresh();
        }
    }

    /**
     * Ends a refresh: hides the header and tells the finish listener.
     */
    public void finishRefreshing() {
        // Returns early outside a refresh, so the finish listener fires once per refresh. This
        // method changes views, so a refresh listener running on its background thread has to post
        // the call to the UI thread.
        if (status != STATUS_REFRESHING) {
            return;
        }
        status = STATUS_REFRESH_FINISHED;
        setHeaderTopMargin(-hideHeaderHeight);
        header.setText(R.string.pull_to_refresh);
        if (mFinishListener != null) {
            mFinishListener.onFinish();
        }
    }

    /**
     * Claiming ACTION_DOWN, even though onPull returns false for it, keeps the rest of the gesture
     * coming to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches no child took (the parts of the pull layout that are not scrollable).
        return onPull(event) || event.getAction() == MotionEvent.ACTION_DOWN;
    }

    /**
     * Follows one touch; a scrollable pull layout (ListScrollView) passes its touches here.
     *
     * @return true while the touch pulls the header
     */
    public boolean onPull(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen Y, so the distance stays consistent when events arrive through a
                // ListScrollView, whose local coordinates differ from this layout's.
                yDown = event.getRawY();
                pulling = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                int distance = (int) (event.getRawY() - yDown);
                if (!pulling) {
                    // A pull begins only after the finger has gone down by the touch slop with the
                    // pull layout at its top. An upward move or a running refresh leaves the touch
                    // to the children.
                    if (status == STATUS_REFRESHING || distance < touchSlop || !isPullLayoutOnTop()) {
                        return false;
                    }
                    pulling = true;
                }
                // Half the finger's travel, at most one more header height.
                setHeaderTopMargin(Math.min(hideHeaderHeight, distance / 2 - hideHeaderHeight));
                // With a 180 px header, 300 px of travel gives a margin of 150 - 180 = -30, still
                // pull; 400 px gives 20, past zero, so release.
                status = headerLayoutParams.topMargin >= 0 ? STATUS_RELEASE_TO_REFRESH : STATUS_PULL_TO_REFRESH;
                header.setText(status == STATUS_RELEASE_TO_REFRESH ? R.string.release_to_refresh : R.string.pull_to_refresh);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!pulling) {
                    return false;
                }
                pulling = false;
                // A release with the header fully shown starts the refresh; short of that, the
                // header hides again.
                if (status == STATUS_RELEASE_TO_REFRESH) {
                    startRefresh();
                } else {
                    status = STATUS_REFRESH_FINISHED;
                    setHeaderTopMargin(-hideHeaderHeight);
                }
                return true;
            default:
                // Other actions, such as extra pointers, are claimed only mid-pull.
                return pulling;
        }
    }

    private boolean isPullLayoutOnTop() {
        View pullLayout = getChildAt(pullIndex);
        // No child at the index, or a hidden one, never pulls. canScrollVertically(-1) returning
        // false means the view cannot scroll further up, that is, it sits at its top.
        return pullLayout != null && pullLayout.getVisibility() == VISIBLE && !pullLayout.canScrollVertically(-1);
    }

    private void startRefresh() {
        status = STATUS_REFRESHING;
        setHeaderTopMargin(0);
        header.setText(R.string.refreshing);
        // The listener is read once and handed to the thread, which calls onRefresh off the UI
        // thread.
        final PullToRefreshListener listener = mListener;
        if (listener != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    listener.onRefresh();
                }
            }).start();
        }
    }

    private void setHeaderTopMargin(int topMargin) {
        headerLayoutParams.topMargin = topMargin;
        // Setting the params again makes the layout place the header at the new margin; changing
        // the field alone would not.
        header.setLayoutParams(headerLayoutParams);
    }
}

/*
 * Makes a vertical two-child drawer: the first child's height moves between its laid-out height
 * and a collapsed height, and the second child, a RefreshableView, takes the rest. onLayout
 * captures the sizes once. onInterceptTouchEvent claims vertical drags that should move the
 * drawer, and onTouchEvent resizes the first child with the finger and fades leaf views gathered
 * by getAlphaView. On release, an AsyncTask animates the height to the open or collapsed end. Open
 * and collapsed are told apart by comparing the first child's height with child0Height and
 * topHeight.
 */
package com.meizu.smart.wristband.meizuUI.main.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.meizu.smart.wristband.R;

import dolphin.tools.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class DrawlerLayout extends LinearLayout{
	/**
	 * Pixels per 10 ms step of the release animations; shrinking adds it and pulling subtracts it.
	 */
	public static final int SCROLL_SPEED = -20;

	/**
	 * drawer最大拉升距离
	 */
	private int maxScroll;

	/**
	 * 手指按下时的屏幕纵坐标
	 */
	private float yDown;

	/**
	 * 在被判定为滚动之前用户手指可以移动的最大值。
	 */
	private int touchSlop;

	/**
	 * 是否可以进行下滑隐藏布局
	 */
	private boolean ableToPull;

	/**
	 * 抽屉上层布局
	 */
	private View child0;

	/**
	 * 抽屉下层布局
	 */
	private RefreshableView child1;

	/**
	 * 手指按下时抽屉上层布局的高度
	 */
	private int lastChild0Height;

	/**
	 * drawer展开后上下层的高度
	 */
	private int child0Height, child1Height;

	/**
	 * child0的LayoutParams
	 */
	private ViewGroup.LayoutParams child0LayoutParams;

	/**
	 * drawer收起时露出的高度
	 */
	private int topHeight = 200;

	private Context context;
	private ViewPagerCanScroll viewPagerCanScroll;
	private RelativeLayout ll_point;
	private List<View> view_list;

	public DrawlerLayout(Context context) {
		super(context);
	}

	/**
	 * Only this constructor sets the 155 dp collapsed height and the touch slop; the others keep
	 * 200 px and a slop of 0.
	 */
	public DrawlerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		topHeight = DensityUtil.dip2px(context, 155);
		setOrientation(VERTICAL);
		// 获取TouchSlop值
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public DrawlerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 是否已经初始化过
	 */
	private boolean loadOnce;

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Runs only on the first layout pass, so child0Height keeps the first child's full height
		// from then on even if its content later changes size.
		if (!loadOnce) {
			child0 = this.getChildAt(0);
			viewPagerCanScroll = (ViewPagerCanScroll) child0
					.findViewById(R.id.main_viewpager);
			ll_point = (RelativeLayout) child0.findViewById(R.id.ll_point);
			view_list = new ArrayList<>();
			getAlphaView();

			child1 = (RefreshableView) this.getChildAt(1);

			child0Height = child0.getHeight();
			child1Height = child1.getHeight();
			child0LayoutParams = child0.getLayoutParams();

			// Largest distance a drag can change the height by; 800 px open with a 310 px
			// collapsed height gives 490.
			maxScroll = child0Height - topHeight;

			loadOnce = true;
		}
	}

	/**
	 * Public so the faded views can be gathered again when the pager's pages change; it collects
	 * only the pages the pager currently holds as children.
	 */
	public void getAlphaView() {
		if (view_list != null) {
			view_list.clear();
		}
		for (int i = 0; i < viewPagerCanScroll.getChildCount(); i++) {
			addAllView(viewPagerCanScroll.getChildAt(i).findViewById(
					R.id.rl_alpha));
		}
		addAllView(ll_point);
	}

	/**
	 * Only leaf views are collected; groups are walked but not faded themselves.
	 */
	private void addAllView(View view) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				addAllView(group.getChildAt(i));
			}
		} else {
			view_list.add(view);
		}
	}

	private float interceptDown;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Both the intercept start and the drag start are taken here, along with the drawer
			// height at the start of the gesture.
			interceptDown = ev.getRawY();
			yDown = interceptDown;
			lastChild0Height = child0.getHeight();
			break;
		case MotionEvent.ACTION_MOVE:
			// Steals the move when the drawer isn't collapsed and the finger goes up, or when it
			// is collapsed, the finger goes down and child1.isOntheTop() is true; otherwise child1
			// keeps its own scrolling.
			if (child0.getHeight() <= child0Height
					&& child0.getHeight() > topHeight
					&& interceptDown > ev.getRawY()
					|| child0.getHeight() <= topHeight
					&& interceptDown < ev.getRawY() && child1.isOntheTop()) {
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches above the first child's bottom edge are not handled as drags.
		setIsAbleToPull(event);
		if (ableToPull) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				float yMove = event.getRawY();
				int distance = (int) (yMove - yDown);
				// Moves shorter than touchSlop are refused; longer ones are capped at maxScroll in
				// either direction.
				if (Math.abs(distance) >= touchSlop) {
					if (Math.abs(distance) > maxScroll) {
						if (distance < 0) {
							distance = -maxScroll;
						} else if (distance > 0) {
							distance = maxScroll;
						}
					}
					// Collapsing is allowed only for a gesture that began fully open, and the
					// other branch only for one that began collapsed.
					if (lastChild0Height == child0Height
							&& child0.getHeight() > topHeight && distance < 0) {
						child0LayoutParams.height = child0Height + distance;
						child0.setLayoutParams(child0LayoutParams);
						for (View view : view_list) {
							// Fades from 0.5 at full height toward 0, dropping to 0 below 0.2;
							// with maxScroll 490, a height 245 px above topHeight gives 0.25.
							// getHeight still returns the size from the last layout pass, so the
							// alpha follows one step behind.
							float alpha = (float) ((child0.getHeight() - topHeight)
									* 0.5 / (child0Height - topHeight));
							if (alpha > 0.2) {
								view.setAlpha(alpha);
							} else {
								view.setAlpha(0);
							}
						}
					} else if (lastChild0Height == topHeight
							&& child0.getHeight() < child0Height && distance > 0) {
						child0LayoutParams.height = topHeight + distance;
						child0.setLayoutParams(child0LayoutParams);
						// Grows three times faster and caps at 1, so the views are fully opaque
						// once a third of the way open.
						float alpha = (float) ((child0.getHeight() - topHeight)
								* 1.5 / (child0Height - topHeight));
						for (View view : view_list) {
							if (alpha < 1) {
								view.setAlpha(alpha);
							} else {
								view.setAlpha(1);
							}
						}
					}
				} else {
					return false;
				}
				break;
			default:
				// Any other action, such as lifting the finger, finishes the move toward the end
				// opposite to where the gesture began.
				if (lastChild0Height == topHeight) {
					// 执行展开动画
					new PullingTask().execute();
				} else if (lastChild0Height == child0Height) {
					// 执行收起动画
					new ShrinkingTask().execute();
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	class ShrinkingTask extends AsyncTask<Void, Integer, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// Steps on a background thread and hands each height to onProgressUpdate on the main
			// thread; from 555 with topHeight 310 it publishes 535 down to 315, then the clamped
			// 310.
			int height = child0LayoutParams.height;
			while (true) {
				height = height + SCROLL_SPEED;
				if (height <= topHeight) {
					height = topHeight;
					break;
				}
				publishProgress(height);
				sleep(10);
			}
			publishProgress(height);
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... height) {
			child0LayoutParams.height = height[0];
			child0.setLayoutParams(child0LayoutParams);
			for (View view : view_list) {
				float alpha = (float) ((child0.getHeight() - topHeight)
						* 0.5 / (child0Height - topHeight));
				if (alpha > 0.2) {
					view.setAlpha(alpha);
				} else {
					view.setAlpha(0);
				}
			}
		}
	}

	class PullingTask extends AsyncTask<Void, Integer, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// Mirror of ShrinkingTask, rising 20 px per step and clamping at child0Height.
			int height = child0LayoutParams.height;
			while (true) {
				height = height - SCROLL_SPEED;
				if (height >= child0Height) {
					height = child0Height;
					break;
				}
				publishProgress(height);
				sleep(10);
			}
			publishProgress(height);
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... height) {
			child0LayoutParams.height = height[0];
			child0.setLayoutParams(child0LayoutParams);
			for (View view : view_list) {
				float alpha = (float) ((child0.getHeight() - topHeight)
						* 1.5 / (child0Height - topHeight));
				if (alpha < 1) {
					view.setAlpha(alpha);
				} else {
					view.setAlpha(1);
				}
			}
		}
	}

	/**
	 * 触摸点位于上层布局下方时才可拉动抽屉
	 * 
	 * @param event
	 */
	private void setIsAbleToPull(MotionEvent event) {
		// The raw screen Y is compared with the first child's height, so the test treats the
		// layout's top as the screen's top.
		if (event.getRawY() > child0.getHeight()) {
			ableToPull = true;
			return;
		} else {
			ableToPull = false;
		}
	}

	private void sleep(int time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}

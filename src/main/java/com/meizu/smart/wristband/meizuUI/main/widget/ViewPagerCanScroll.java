/*
 * A ViewPager subclass that adds no behaviour: both constructors only pass on to ViewPager, so
 * paging, touch and scrolling are ViewPager's own.
 */
package com.meizu.smart.wristband.meizuUI.main.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the main window's pages (main_viewpager); DrawlerLayout reads its pages to fade
 * them while the drawer closes.
 */
public class ViewPagerCanScroll extends ViewPager {

    public ViewPagerCanScroll(Context context) {
        super(context);
    }

    public ViewPagerCanScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

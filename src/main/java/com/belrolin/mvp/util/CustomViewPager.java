/*
 * A ViewPager whose swiping stays off until setPagingEnabled(true) is called. While off, it
 * neither intercepts nor consumes touches, so they reach the page's children and a drag never
 * turns the page.
 */
package com.belrolin.mvp.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager
{
    // Variables
    // -------------------------------------------------------------------
    private boolean pagingEnabled = false;

    // Constructor
    // -------------------------------------------------------------------
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Internal methods
    // -------------------------------------------------------------------
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // && short-circuits, so while paging is off the superclass never sees the event and cannot
        // start tracking a drag.
        return this.pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.pagingEnabled && super.onTouchEvent(event);
    }

    // Accessor methods
    // -------------------------------------------------------------------

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }
}

/*
 * A ViewPager whose swiping can be switched off: while the public interactEnable flag is false,
 * touch handling and touch interception both return false without reaching the pager, so pages
 * stay put under the finger.
 */
package com.lantalix.ZCJ.View.Closet;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ClosetViewPager extends ViewPager {
    public boolean interactEnable;

    public ClosetViewPager(Context context) {
        this(context, null);
    }

    public ClosetViewPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        interactEnable = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (interactEnable) {
            return super.onTouchEvent(ev);
        }
        // Returning false leaves the gesture unconsumed, so it passes back up to the parent views.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interactEnable) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }
}

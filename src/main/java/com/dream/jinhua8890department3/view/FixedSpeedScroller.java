package com.dream.jinhua8890department3.view;

import android.content.Context;
import android.widget.Scroller;

/**
 * Scroller that, once a duration is set, runs every scroll over that duration instead of the one
 * the caller asks for. Put in place of ViewPager's own scroller to set the page change speed;
 * until setScrollDuration is called the caller's duration is kept.
 */
public class FixedSpeedScroller extends Scroller {

    private int mDuration = 0; // 0: not set, use the duration asked for

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mDuration > 0 ? mDuration : duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        if (mDuration > 0) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        } else {
            super.startScroll(startX, startY, dx, dy);
        }
    }

    public void setScrollDuration(int duration) {
        mDuration = duration;
    }
}

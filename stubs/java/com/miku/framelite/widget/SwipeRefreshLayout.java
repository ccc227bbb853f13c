package com.miku.framelite.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the framelite library's SwipeRefreshLayout, built on the support-v4 one (whose
 * OnRefreshListener it inherits). setSwipeMode(-1) turns pulling off; any other mode turns it on.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeMode(int mode) {
        setEnabled(mode != -1);
    }

    /**
     * Takes colour values (the caller passes Color.BLUE and so on), which the support widget
     * would look up as resource ids and fail; the stand-in keeps the support default colours.
     */
    @Override
    public void setColorScheme(int color1, int color2, int color3, int color4) {
    }
}

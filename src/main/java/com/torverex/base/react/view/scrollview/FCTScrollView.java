package com.torverex.base.react.view.scrollview;

import android.content.Context;
import android.widget.ScrollView;

/**
 * A vertical scroll view that React Native hosts; its one child is the content React lays out.
 * Like React Native's own scroll view, it takes the size React gives it and leaves its child where
 * React put it, only keeping the scroll position within range.
 */
public class FCTScrollView extends ScrollView {

    public FCTScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        scrollTo(getScrollX(), getScrollY());
    }
}

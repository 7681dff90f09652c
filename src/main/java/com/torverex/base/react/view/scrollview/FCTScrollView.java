package com.torverex.base.react.view.scrollview;

import android.content.Context;
import android.widget.ScrollView;

/**
 * A vertical scroll view that React Native hosts; its one child is the content React lays out.
 */
public class FCTScrollView extends ScrollView {

    public FCTScrollView(Context context) {
        super(context);
    }
}

package com.torverex.base.react;

import android.content.Context;

import com.facebook.react.ReactRootView;

/**
 * The root view the app's React activity shows.
 */
public class BaseReactRootView extends ReactRootView {

    public BaseReactRootView(Context context) {
        super(context);
    }
}

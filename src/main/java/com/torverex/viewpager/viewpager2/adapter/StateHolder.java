package com.torverex.viewpager.viewpager2.adapter;

import android.os.Parcelable;

public interface StateHolder {

    /**
     * @return the state to store.
     * @see #restoreState(Parcelable)
     */
    Parcelable saveState();

    /**
     * Receives a value previously returned by saveState and rebuilds state from it.
     */
    void restoreState(Parcelable savedState);
}

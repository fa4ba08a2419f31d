package com.valralor.android.listener2;

import android.view.View;

import com.valralor.android.BaseCalculatorActivity;

/**
 * Joins click, item, toggle and dismiss callbacks so one object can drive a whole keyboard.
 */
public interface KeyboardListener extends View.OnClickListener, MapItemListener, ToggleListener, DismissListener {

    public BaseCalculatorActivity getHost();

    public boolean isDedicatedShown();

    public int getCurrentPage();

    public void refreshDisplay(int key);

    /**
     * Returns the listener bound to the item at position.
     */
    public CompositeListener getItemAt(int position);

}

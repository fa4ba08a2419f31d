package com.valralor.android.listener2;

import android.view.View;

import com.valralor.android.BaseCalculatorActivity;

/**
 * The display controller as its displays see it: the host activity, the current page, the
 * dedicated flag and the displays by key.
 */
public interface KeyboardListener extends View.OnClickListener, MapItemListener, ToggleListener, DismissListener {

    public BaseCalculatorActivity getHost();

    public boolean isDedicatedShown();

    public int getCurrentPage();

    public void refreshDisplay(int key);

    /**
     * Returns the display registered under key, or null.
     */
    public CompositeListener getDisplay(int key);

}

package com.valralor.android.listener2;

/**
 * Reports a toggle button's new state together with an associated value.
 */
public interface ToggleListener {

    public void onToggle(int buttonType, boolean toggled, int value);

}

package com.valralor.android.listener2;

/**
 * Tells a history list whether it ends with a row for the current calculation.
 */
public interface ConfirmableListener {

    public boolean showsCurrentRow();

}

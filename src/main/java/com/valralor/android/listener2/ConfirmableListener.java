package com.valralor.android.listener2;

/**
 * Lets a caller check whether the user confirmed before going ahead.
 */
public interface ConfirmableListener {

    public boolean isConfirmed();

}

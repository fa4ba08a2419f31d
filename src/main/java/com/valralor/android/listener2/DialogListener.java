package com.valralor.android.listener2;

import android.content.DialogInterface;
import android.widget.PopupWindow;

import com.valralor.android.BaseCalculatorActivity;

/**
 * Interface for Dialog objects to return data back to Activities
 */
public interface DialogListener extends DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, PopupWindow.OnDismissListener, DismissListener {

    /**
     * requestCode tells the receiver which dialog produced the result; the result's type depends
     * on that code.
     */
    public void onDialogResult(int requestCode, Object result);

    /**
     * Gives dialogs access to the hosting activity without holding their own reference to it.
     */
    public BaseCalculatorActivity getActivity();

}

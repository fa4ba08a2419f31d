package com.valralor.android.listener2;

import android.content.DialogInterface;
import android.widget.PopupWindow;

import com.valralor.android.BaseCalculatorActivity;

/**
 * The dialog host: opens dialogs by type and hears of their cancel and dismiss.
 */
public interface DialogListener extends DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, PopupWindow.OnDismissListener, DismissListener {

    /**
     * type tells the receiver which dialog to open; the state's type depends on that code.
     */
    public void openDialog(int type, Object state);

    /**
     * Gives dialogs access to the hosting activity without holding their own reference to it.
     */
    public BaseCalculatorActivity getActivity();

}

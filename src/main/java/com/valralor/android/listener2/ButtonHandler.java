/*
 * Callback that reacts to a pressed keyboard button, given the keyboard manager, the button's
 * type, the button view and the activity.
 */
package com.valralor.android.listener2;

import android.widget.Button;

import com.valralor.android.BaseCalculatorActivity;
import com.valralor.android.keyboard.ButtonType;
import com.valralor.android.keyboard.KeyboardManager;

public interface ButtonHandler {
    public void handleButton(KeyboardManager keyboardManager, ButtonType buttonType, Button buttonPressed, BaseCalculatorActivity calculatorActivity);
}

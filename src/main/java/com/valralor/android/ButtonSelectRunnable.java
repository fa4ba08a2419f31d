/*
 * Delayed task posted by onLongClick: after the highlight period it asks the keyboard to reset the
 * button's selected state, and does nothing when the calculator, keyboard or button is null.
 */
package com.valralor.android;

import android.widget.Button;

class ButtonSelectRunnable implements Runnable
{
	final BaseCalculatorActivity activity;
	final Button button;
	
	ButtonSelectRunnable(BaseCalculatorActivity activity, Button button)
	{
		this.activity = activity;
		this.button = button;
	}
	
	@Override
	public void run()
	{
		if((BaseCalculatorActivity.calculator != null) && (activity.keyboard != null) && (button != null))
		{
			activity.keyboard.refreshSelectedState(button);
		}
	}
}

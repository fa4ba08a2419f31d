package com.valralor.android;

import android.view.View;

import com.valralor.angle.Operation;
import com.valralor.android.listener2.ItemClickListener;

class StatisticMenuListener implements ItemClickListener
{
	final BaseCalculatorActivity activity;
	
	StatisticMenuListener(BaseCalculatorActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(View menuItem, int position)
	{
		// isRealCalculator() is checked when the item is clicked, not when the menu was built.
		// handleCommand then requires canInteract() as well.
		if(activity.isRealCalculator())
		{
			activity.handleCommand(Operation.STATISTIC, null);
		}
	}
}

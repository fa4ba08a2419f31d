package com.valralor.android.dialog;

import android.view.View;

import com.valralor.engine.statistics.Statistic;
import com.valralor.android.listener2.ItemClickListener;
import com.valralor.angle.Operation;

/**
 * Long-press action that applies MEMORY_STATISTIC to the entry's statistic and hands it to
 * openDialog(8, ...). The tag is not read.
 */
class StatisticsMemoryAction implements ItemClickListener {

	final StatisticsDialog dialog;

	final StatisticEntry item;


	StatisticsMemoryAction(StatisticsDialog dialog, StatisticEntry item) {
		this.dialog = dialog;
		this.item = item;
	}

	/** {@inheritDoc} */
	@Override
	public void onItemClick(View view, int tag) {
		Statistic statistic = this.item.statistic;
		statistic.setOperation(Operation.MEMORY_STATISTIC);
		this.dialog.activity.openDialog(8, statistic);
	}
}

/*
 * Long-press action that asks the adapter's calculator to remove the history entry numbered by
 * tag, then has the refresh listener, if set, update the list.
 */
package com.valralor.android.display;

import android.view.View;

import com.valralor.android.listener2.ItemClickListener;
import com.valralor.angle.CalcCommand;
import com.valralor.angle.Operation;

class HistoryRemoveAction implements ItemClickListener {

	final HistoryAdapter adapter;


	HistoryRemoveAction(HistoryAdapter adapter) {
		this.adapter = adapter;
	}

	/** {@inheritDoc} */
	@Override
	public void onItemClick(View view, int tag) {
		adapter.calculator.addItem(new CalcCommand(Operation.REMOVE_HISTORY, tag));
		if (adapter.listener != null) {
			adapter.listener.onRefresh();
		}
	}
}

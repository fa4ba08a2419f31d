/*
 * Removes the memory entry at the pressed position through a MEMORY_REMOVE command, then rebuilds
 * the dialog's items so list positions again match memory indexes.
 */
package com.valralor.android.dialog;

import android.view.View;

import com.valralor.android.listener2.ItemClickListener;
import com.valralor.angle.Operation;
import com.valralor.slots.Variable;

class MemoryRemoveAction implements ItemClickListener {
	final MemoryDialog dialog;

	MemoryRemoveAction(MemoryDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(View view, int position) {
		Variable variable = new Variable(Operation.MEMORY_REMOVE,
				null, null, Integer.valueOf(position));
		dialog.engine.addItem(variable);

		// Only removing the first entry triggers a key refresh.
		if (position == 0) {
			dialog.activity.refreshKeysAfter(Operation.MEMORY_REMOVE);
		}

		dialog.reloadItems();
		dialog.adapter.notifyDataSetChanged();
	}
}

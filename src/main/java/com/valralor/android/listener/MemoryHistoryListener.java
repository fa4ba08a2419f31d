/*
 * Handles one item click: it reads the calculator output at the stored entry index, wraps that
 * value in a memory-history variable, and passes it to the owner's dialog.
 */
package com.valralor.android.listener;

import android.view.View;

import com.valralor.android.BaseCalculatorActivity;
import com.valralor.android.listener2.DismissListener;
import com.valralor.android.listener2.ItemClickListener;
import com.valralor.angle.Operation;
import com.valralor.slots.Variable;

/**
 * On click, shows dialog 8 with a memory-history variable built from the entry's label,
 * then dismisses itself.
 */
public class MemoryHistoryListener implements ItemClickListener, DismissListener {
	private BaseCalculatorActivity owner = null;
	private Integer index = null;
	
	public MemoryHistoryListener(BaseCalculatorActivity owner, Integer entryIndex) {
		this.owner = owner;
		this.index = entryIndex;
	}
	
	public boolean hasOwner() {
		return this.owner != null;
	}

	@Override
	public void onItemClick(View v, int position) {
		// Once released, the owner is null, so any later click is ignored.
		if (hasOwner()) {
			String bucket = owner.getCalculator().getOutput(this.index).value;
			Variable slot = new Variable(Operation.MEMORY_HISTORY, bucket, this.index);
			owner.openDialog(8, slot);
			// Releasing here stops a second click from opening the dialog again.
			release();
		}		
	}

	@Override
	public void release() {
		this.owner = null;
	}

}

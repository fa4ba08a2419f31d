package com.valralor.android.listener;

import android.view.View;

import com.valralor.android.BaseCalculatorActivity;
import com.valralor.android.listener2.DismissListener;
import com.valralor.android.listener2.ItemClickListener;
import com.valralor.angle.Operation;
import com.valralor.slots.Variable;
import com.shaytasticsoftware.calctasticfree.R;

import java.util.Map;

/**
 * On click, shows dialog 8 with a memory-stack variable built from the stack symbol,
 * then dismisses itself.
 */
public class MemoryStackListener implements ItemClickListener, DismissListener {
	private BaseCalculatorActivity owner = null;
	private Integer index = null;
	
	/**
	 * Private so that listeners come only from addToMemoryMap, which checks the symbol first.
	 */
	private MemoryStackListener(BaseCalculatorActivity owner, Integer index) {
		this.owner = owner;
		this.index = index;
	}
	
	/**
	 * The static factory used to construct the MemoryStackListener class.  Inserts a new menu
	 * item into the map of menu items if the stack symbol at the index is not "Error".
	 * 
	 * @param menu				map of menu labels to listeners
	 * @param owner				needed to determine if the index is valid (also needed for callback)
	 * @param index				needed to determine if the index is valid (also auto-assigned to listener)
	 * @return					true if the item was inserted
	 */
	public static boolean addToMemoryMap(Map menu, BaseCalculatorActivity owner, Integer index) {
		String symbol = owner.getCalculator().getLevelText(index);
		// Exact, case-sensitive match. Any other text, including a different case, counts as
		// valid.
		boolean valid = !symbol.equals("Error");
		if (valid) {
			String toMemory = owner.getString(R.string.contextual_action_to_memory);
			MemoryStackListener listener = new MemoryStackListener(owner, index);
			// The key is a localized string. An existing entry under the same label is replaced by
			// this listener.
			menu.put(toMemory, listener);
		}
		return valid;
	}

	@Override
	public void onItemClick(View v, int position) {
		if (owner != null) {
			// The symbol is read again at click time, so it can differ from the one checked when
			// the menu was built.
			String symbol = owner.getCalculator().getLevelText(this.index);
			Variable slot = new Variable(Operation.MEMORY_STACK, symbol, this.index);
			owner.openDialog(8, slot);
			// Clearing the owner makes this listener single-use. Later clicks do nothing.
			release();
		}
	}

	@Override
	public void release() {
		this.owner = null;
	}

}

package com.valralor.android.display;

import android.view.View;

import com.valralor.android.listener2.ItemClickListener;
import com.valralor.angle.CalcCommand;
import com.valralor.angle.Operation;

/**
 * An item click listener used to send the remove stack item command to the calculator.
 */
class RemoveAction implements ItemClickListener {
    final StackAdapter owner;
    final int index;

    /**
     * Constructs this with the stack adapter and stack index.
     */
    RemoveAction(StackAdapter owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The index is captured when the menu was built, and it is sent as is even if the stack
        // has changed since.
        CalcCommand command = new CalcCommand(Operation.REMOVE_STACK, index);
        owner.engine.addItem(command);
        // The listener may be null; StackFragment passes itself here.
        if (owner.listener != null) {
            owner.listener.onRefresh();
        }
    }
}

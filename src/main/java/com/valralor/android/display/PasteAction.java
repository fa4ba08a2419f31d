package com.valralor.android.display;

import android.view.View;

import com.valralor.android.listener2.ItemClickListener;
import com.valralor.angle.CalcCommand;
import com.valralor.angle.Operation;

/**
 * An item click listener used to send the paste command to the calculator.
 */
class PasteAction implements ItemClickListener {
    final DisplayController owner;
    final String text;

    /**
     * Constructs this with the display controller and text to paste.
     */
    PasteAction(DisplayController owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public void onItemClick(View view, int position) {
        // This is the raw clipboard text captured when the menu was built, not the normalized form
        // shown in the label.
        CalcCommand command = new CalcCommand(Operation.PASTE, text);
        // Requires the owner not to have been dismissed, since release() sets activity to null.
        owner.activity.getCalculator().addItem(command);
        owner.activity.updateDisplay();
    }
}

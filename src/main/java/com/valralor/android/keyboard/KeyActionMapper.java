package com.valralor.android.keyboard;

import android.widget.Button;

import com.valralor.android.BaseCalculatorActivity;
import com.valralor.android.listener2.ButtonHandler;
import com.valralor.model.FullSettings;
import com.valralor.angle.Operation;

/**
 * Reassigns an operation to a key when that operation is context-sensitive.
 */
public class KeyActionMapper implements ButtonHandler {

	@Override
	public void handleButton(KeyboardManager keyman, ButtonType key, Button view, BaseCalculatorActivity activity) {
		FullSettings settings = activity.getCalculator();
		// Replacements go into the slot for the current index, so other indices keep their
		// operations.
		int index = settings.getEngineIndex();
		Operation opShift = null;
		Operation opMain  = null;
		boolean entry = settings.isRpn(); // is RPN entry active?
		boolean roll = settings.isRpnBuffered(); // is rollstack mode active?
		boolean expressionPage = activity.getCurrentPage() == 0; // is the expression page shown?
		switch (key) {
			case MAIN_BUTTON_020: // fall through
			case MAIN_BUTTON_524:
				// Roll mode takes precedence over entry. If roll is visible while entering, the
				// key still becomes ROLL_DOWN.
				opMain = roll ? Operation.ROLL_DOWN : (entry ? Operation.DROP : Operation.PARENTH_OPEN);
			break;
			case MAIN_BUTTON_021: // fall through
			case MAIN_BUTTON_525:
				opMain = entry ? Operation.SWAP : Operation.PARENTH_CLOSE;
			break;
			case SHIFT_BUTTON_021:
				opShift = entry ? Operation.CONST_LAST_X : Operation.MEMORY_CLEAR;
			break;
			case SHIFT_BUTTON_005:
				// Emptiness comes from the activity's stack size, not from the settings.
				opShift = expressionPage ? Operation.CLEAR_HISTORY_X : Operation.CLEAR_STACK;
			break;
			case SHIFT_BUTTON_004:
				opShift = entry ? Operation.MEMORY_CLEAR : Operation.CLEAR_ENTRY;
			break;
			case SHIFT_BUTTON_020: 
				// The expression page blanks this key regardless of roll or entry state.
				opShift = expressionPage ? Operation.EMPTY: (roll ? Operation.ROLL_UP : (entry ? Operation.ROLL_DOWN : Operation.DROP));
			break;
			// Other keys keep whatever operation they already have.
			default: // ignore
		}
		if (opMain != null) {
			key.setOperation(opMain, index);
		}
		if (opShift != null) {
			key.setOperation(opShift, index);
		}
	}
}

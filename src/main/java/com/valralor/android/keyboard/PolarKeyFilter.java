package com.valralor.android.keyboard;

import android.widget.Button;

import com.valralor.android.BaseCalculatorActivity;
import com.valralor.android.listener2.ButtonHandler;
import com.valralor.angle.Operation;

/**
 * If the button's operation at index 0 is COMPLEX_POLAR, replaces it with EMPTY.
 */
public class PolarKeyFilter implements ButtonHandler {

	@Override
	public void handleButton(KeyboardManager keyman, ButtonType key, Button view, BaseCalculatorActivity activity) {
		// Only index 0 is checked. COMPLEX_POLAR at any other index is left as it is.
		Operation op = key.getOperation(0);
		if ( op == Operation.COMPLEX_POLAR ) {
			// This changes the key's stored operation, not just how the button looks.
			key.setOperation(Operation.EMPTY, 0);
		}
	}

}

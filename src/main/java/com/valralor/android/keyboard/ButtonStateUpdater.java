/*
 * Decides whether a keyboard button should look selected, based on calculator state. The key's
 * function is read at the calculator's engine index. Shift and memory keys follow the keyboard
 * shift and whether memory is stored. Base and integer-size keys are selected when they match the
 * current radix or integer mode. Digit keys are selected when the current base cannot accept them,
 * and every other key is unselected.
 */
package com.valralor.android.keyboard;

import android.widget.Button;

import com.valralor.android.BaseCalculatorActivity;
import com.valralor.android.listener2.ButtonHandler;
import com.valralor.angle.FunctionGroup;
import com.valralor.angle.IntegerSize;
import com.valralor.angle.Operation;
import com.valralor.angle.Radix;
import com.valralor.model.FullSettings;

/** An implementation of button configuration based on calculator state that can configure
 * buttons based on various calculator state changes. */
public class ButtonStateUpdater implements ButtonHandler {
	
	@Override
	public void handleButton(KeyboardManager keyboard, ButtonType key, Button button, BaseCalculatorActivity 
			activity) {
		FullSettings calculator = activity.getCalculator();
		
		Operation function = key.getFunctionAt(calculator.getEngineIndex());
		IntegerSize intSize = calculator.getIntegerMode();
		Radix notation = calculator.getNotation();
		// Every branch assigns this final, so a new case that forgets to set it fails to compile.
		final boolean selected;
		switch (function) {
		case KEYBOARD_SHIFT:
			selected = keyboard.isShifted();
			break;
		case MEMORY_STACK:
			selected = calculator.hasMemory();
			break;
			
		case BASE_BIN:
			selected = notation == Radix.BINARY;
			break;
		case BASE_OCT:
			selected = notation == Radix.OCTAL;
			break;
		case BASE_DEC:
			selected = notation == Radix.DECIMAL;
			break;
		case BASE_HEX:
			selected = notation == Radix.HEXADECIMAL;
			break;
			
		case INT_SIZE_S8:
			selected = intSize == IntegerSize.SIGNED_08_BIT;
			break;
		case INT_SIZE_S16:
			selected = intSize == IntegerSize.SIGNED_16_BIT;
			break;
		case INT_SIZE_S32:
			selected = intSize == IntegerSize.SIGNED_32_BIT;
			break;
		case INT_SIZE_S64:
			selected = intSize == IntegerSize.SIGNED_64_BIT;
			break;
			
		case INT_SIZE_U8:
			selected = intSize == IntegerSize.UNSIGNED_08_BIT;
			break;			
		case INT_SIZE_U16:
			selected = intSize == IntegerSize.UNSIGNED_16_BIT;
			break;
		case INT_SIZE_U32:
			selected = intSize == IntegerSize.UNSIGNED_32_BIT;
			break;
		case INT_SIZE_U64:
			selected = intSize == IntegerSize.UNSIGNED_64_BIT;
			break;
			
		default:
			FunctionGroup group = function.getGroup();
			if (group == FunctionGroup.HEXNUMBER) {
				// Hex-only digit keys are selected whenever the base is not hexadecimal.
				selected = notation != Radix.HEXADECIMAL;
			} else if (group == FunctionGroup.NUMBER && function != Operation.DECIMAL) {
				// digits not valid in the current base are marked as selected
				int accepted = notation.getBase() - 1;
				// In octal the base is 8, so accepted is 7: the key labeled 9 is selected because
				// 9 > 7, while 7 is not. A label that is not an integer makes parseInt throw
				// NumberFormatException.
				int digit = Integer.parseInt(function.getLabel());
				selected = digit > accepted;
			}
			else {
				selected = false;
			}
			break;
		}
		
		// Update the selected state only when it changed
		if (selected != button.isSelected()) {
			button.setSelected(selected);
		}
	}
	
}

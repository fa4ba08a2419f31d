/*
 * Buttons are told apart by their constant names: the SHIFT_ prefix alone decides whether a button
 * is clickable, shows a press effect and is small. The operations decide the style of bit groups
 * and the refresh indices under which a button is redrawn, and they may be rewritten at run time.
 * A full-keyboard key names its label as shift target; the label itself has none.
 */
package com.valralor.android.keyboard;

import com.valralor.android.sizing.ButtonStyles;
import com.valralor.angle.Operation;

/**
 * Every button that a keyboard layout tags: MAIN_BUTTON_0xx are the keys of the full (scientific)
 * keyboard and MAIN_BUTTON_5xx those of the simple one. SHIFT_BUTTON_nnn
 * is the label above MAIN_BUTTON_nnn that shows, and holds, that key's shifted function.
 * BIT_GROUP_n are the bit group buttons of the binary panel. Each button holds one operation per
 * calculator index: 0 for the real engine, 1 for the integer engine.
 */
public enum ButtonType {

	// Shifted functions of the full keyboard
	SHIFT_BUTTON_001(Operation.ANGLE_UNIT, Operation.EMPTY),
	/**
	 * The SHIFT constants come first because the MAIN constants pass them as shift targets, and an
	 * enum constant cannot refer to one declared after it.
	 */
	SHIFT_BUTTON_002(Operation.PRECISION, Operation.BASE_DEC),
	SHIFT_BUTTON_003(Operation.CONVERT_UNIT, Operation.BASE_BIN),
	SHIFT_BUTTON_004(Operation.CLEAR_ENTRY),
	SHIFT_BUTTON_005(Operation.CLEAR_STACK),
	SHIFT_BUTTON_010(Operation.ARCSINE, Operation.INT_SIZE_S8),
	SHIFT_BUTTON_011(Operation.ARCCOSINE, Operation.INT_SIZE_S16),
	SHIFT_BUTTON_012(Operation.ARCTANGENT, Operation.INT_SIZE_S32),
	SHIFT_BUTTON_013(Operation.EXP_E, Operation.INT_SIZE_S64),
	SHIFT_BUTTON_014(Operation.EXP_10, Operation.INT_SIZE_U8),
	SHIFT_BUTTON_015(Operation.CONST_E, Operation.INT_SIZE_U16),
	SHIFT_BUTTON_020(Operation.DROP),
	SHIFT_BUTTON_021(Operation.MEMORY_CLEAR),
	SHIFT_BUTTON_022(Operation.SQRT, Operation.INT_SIZE_U32),
	SHIFT_BUTTON_023(Operation.NTH_ROOT, Operation.INT_SIZE_U64),
	SHIFT_BUTTON_024(Operation.FACTORIAL, Operation.TWOS_COMPLEMENT),
	SHIFT_BUTTON_025(Operation.CONST_RAND, Operation.FLIP_WORD),
	SHIFT_BUTTON_030(Operation.MEMORY_PLUS),
	SHIFT_BUTTON_031(Operation.MEMORY_MINUS),
	SHIFT_BUTTON_032(Operation.COMPLEX_REAL, Operation.EMPTY),
	SHIFT_BUTTON_033(Operation.COMPLEX_IMAGINARY, Operation.EMPTY),
	SHIFT_BUTTON_034(Operation.COMPLEX_ARGUMENT, Operation.EMPTY),
	SHIFT_BUTTON_035(Operation.MODULO),
	SHIFT_BUTTON_040(Operation.NCR, Operation.BITWISE_OR),
	SHIFT_BUTTON_041(Operation.DELTA_PERCENT, Operation.NOT),
	SHIFT_BUTTON_042(Operation.COMPLEX_CONJUGATE, Operation.EMPTY),
	SHIFT_BUTTON_043(Operation.FLOOR, Operation.EMPTY),
	SHIFT_BUTTON_044(Operation.CEILING, Operation.EMPTY),
	SHIFT_BUTTON_050(Operation.DMS, Operation.BIT_SHIFT_1_L),
	SHIFT_BUTTON_051(Operation.COMPLEX_POLAR, Operation.BIT_SHIFT_1_R),
	SHIFT_BUTTON_060(Operation.HISTORY),
	SHIFT_BUTTON_061(Operation.ABSOLUTE, Operation.BIT_ROLL_R),

	// Full keyboard
	MAIN_BUTTON_000(Operation.KEYBOARD_SHIFT),
	MAIN_BUTTON_001(Operation.HYPERBOLIC, Operation.TOGGLE_BITS, SHIFT_BUTTON_001),
	MAIN_BUTTON_002(Operation.NOTATION, Operation.BASE_HEX, SHIFT_BUTTON_002),
	MAIN_BUTTON_003(Operation.CONST, Operation.BASE_OCT, SHIFT_BUTTON_003),
	MAIN_BUTTON_004(Operation.CLEAR_X, Operation.CLEAR_X, SHIFT_BUTTON_004),
	MAIN_BUTTON_005(Operation.BACKSPACE, Operation.BACKSPACE, SHIFT_BUTTON_005),
	MAIN_BUTTON_010(Operation.SINE, Operation.NUM_A, SHIFT_BUTTON_010),
	MAIN_BUTTON_011(Operation.COSINE, Operation.NUM_B, SHIFT_BUTTON_011),
	MAIN_BUTTON_012(Operation.TANGENT, Operation.NUM_C, SHIFT_BUTTON_012),
	MAIN_BUTTON_013(Operation.LOG_E, Operation.NUM_D, SHIFT_BUTTON_013),
	MAIN_BUTTON_014(Operation.LOG_10, Operation.NUM_E, SHIFT_BUTTON_014),
	MAIN_BUTTON_015(Operation.CONST_PI, Operation.NUM_F, SHIFT_BUTTON_015),
	MAIN_BUTTON_020(Operation.PARENTH_OPEN, Operation.PARENTH_OPEN, SHIFT_BUTTON_020),
	MAIN_BUTTON_021(Operation.PARENTH_CLOSE, Operation.PARENTH_CLOSE, SHIFT_BUTTON_021),
	MAIN_BUTTON_022(Operation.SQUARE, Operation.SQUARE, SHIFT_BUTTON_022),
	MAIN_BUTTON_023(Operation.POWER, Operation.POWER, SHIFT_BUTTON_023),
	MAIN_BUTTON_024(Operation.RECIPROCAL, Operation.ONES_COMPLEMENT, SHIFT_BUTTON_024),
	MAIN_BUTTON_025(Operation.EEX, Operation.FLIP_BYTE, SHIFT_BUTTON_025),
	MAIN_BUTTON_030(Operation.MEMORY_STACK, Operation.MEMORY_STACK, SHIFT_BUTTON_030),
	MAIN_BUTTON_031(Operation.MEMORY_RECALL, Operation.MEMORY_RECALL, SHIFT_BUTTON_031),
	MAIN_BUTTON_032(Operation.NUM_7, Operation.NUM_7, SHIFT_BUTTON_032),
	MAIN_BUTTON_033(Operation.NUM_8, Operation.NUM_8, SHIFT_BUTTON_033),
	MAIN_BUTTON_034(Operation.NUM_9, Operation.NUM_9, SHIFT_BUTTON_034),
	MAIN_BUTTON_035(Operation.DIVIDE, Operation.DIVIDE, SHIFT_BUTTON_035),
	MAIN_BUTTON_040(Operation.NPR, Operation.BITWISE_AND, SHIFT_BUTTON_040),
	MAIN_BUTTON_041(Operation.PERCENT, Operation.BITWISE_XOR, SHIFT_BUTTON_041),
	MAIN_BUTTON_042(Operation.NUM_4, Operation.NUM_4, SHIFT_BUTTON_042),
	MAIN_BUTTON_043(Operation.NUM_5, Operation.NUM_5, SHIFT_BUTTON_043),
	MAIN_BUTTON_044(Operation.NUM_6, Operation.NUM_6, SHIFT_BUTTON_044),
	/**
	 * MAIN_BUTTON_045 and the other one-operation keys fire the same operation in both engines and
	 * have no shift label.
	 */
	MAIN_BUTTON_045(Operation.MULTIPLY),
	MAIN_BUTTON_050(Operation.FRACTION, Operation.BIT_SHIFT_X_L, SHIFT_BUTTON_050),
	MAIN_BUTTON_051(Operation.COMPLEX_RECT, Operation.BIT_SHIFT_X_R, SHIFT_BUTTON_051),
	MAIN_BUTTON_052(Operation.NUM_1),
	MAIN_BUTTON_053(Operation.NUM_2),
	MAIN_BUTTON_054(Operation.NUM_3),
	MAIN_BUTTON_055(Operation.SUBTRACT),
	MAIN_BUTTON_060(Operation.STATISTIC, Operation.BIT_ROLL_L, SHIFT_BUTTON_060),
	MAIN_BUTTON_061(Operation.NEGATE, Operation.NEGATE, SHIFT_BUTTON_061),
	MAIN_BUTTON_062(Operation.NUM_0),
	MAIN_BUTTON_063(Operation.DECIMAL, Operation.EMPTY),
	MAIN_BUTTON_064(Operation.EQUALS),
	MAIN_BUTTON_065(Operation.ADD),

	// Simple keyboard
	MAIN_BUTTON_500(Operation.CLEAR_X),
	MAIN_BUTTON_501(Operation.BACKSPACE),
	MAIN_BUTTON_502(Operation.PERCENT),
	MAIN_BUTTON_503(Operation.DIVIDE),
	MAIN_BUTTON_510(Operation.NUM_7),
	MAIN_BUTTON_511(Operation.NUM_8),
	MAIN_BUTTON_512(Operation.NUM_9),
	MAIN_BUTTON_513(Operation.MULTIPLY),
	MAIN_BUTTON_520(Operation.NUM_4),
	MAIN_BUTTON_521(Operation.NUM_5),
	MAIN_BUTTON_522(Operation.NUM_6),
	MAIN_BUTTON_523(Operation.SUBTRACT),
	MAIN_BUTTON_524(Operation.PARENTH_OPEN),
	MAIN_BUTTON_525(Operation.PARENTH_CLOSE),
	MAIN_BUTTON_530(Operation.NUM_1),
	MAIN_BUTTON_531(Operation.NUM_2),
	MAIN_BUTTON_532(Operation.NUM_3),
	MAIN_BUTTON_533(Operation.ADD),
	MAIN_BUTTON_540(Operation.NEGATE),
	MAIN_BUTTON_541(Operation.NUM_0),
	MAIN_BUTTON_542(Operation.DECIMAL),
	MAIN_BUTTON_543(Operation.EQUALS),

	// Bit groups of the binary panel, group n holding bits 4n-4 to 4n-1
	BIT_GROUP_1(Operation.EMPTY, Operation.BIT_GROUP),
	BIT_GROUP_2(Operation.EMPTY, Operation.BIT_GROUP),
	BIT_GROUP_3(Operation.EMPTY, Operation.BIT_GROUP),
	BIT_GROUP_4(Operation.EMPTY, Operation.BIT_GROUP),
	BIT_GROUP_5(Operation.EMPTY, Operation.BIT_GROUP),
	BIT_GROUP_6(Operation.EMPTY, Operation.BIT_GROUP),
	BIT_GROUP_7(Operation.EMPTY, Operation.BIT_GROUP),
	BIT_GROUP_8(Operation.EMPTY, Operation.BIT_GROUP),
	BIT_GROUP_9(Operation.EMPTY, Operation.BIT_GROUP),
	BIT_GROUP_10(Operation.EMPTY, Operation.BIT_GROUP),
	BIT_GROUP_11(Operation.EMPTY, Operation.BIT_GROUP),
	BIT_GROUP_12(Operation.EMPTY, Operation.BIT_GROUP),
	BIT_GROUP_13(Operation.EMPTY, Operation.BIT_GROUP),
	BIT_GROUP_14(Operation.EMPTY, Operation.BIT_GROUP),
	BIT_GROUP_15(Operation.EMPTY, Operation.BIT_GROUP),
	BIT_GROUP_16(Operation.EMPTY, Operation.BIT_GROUP);

	/** The operation per calculator index. KeyActionMapper and PolarKeyFilter rewrite them. */
	private final Operation[] operations;
	/** The label that holds this key's shifted function, or null. */
	private final ButtonType shiftTarget;

	/**
	 * One operation for both indices, and no shift label.
	 */
	private ButtonType(Operation operation) {
		this(operation, operation, null);
	}

	/**
	 * Separate real and integer operations with no shift label; the shift labels and bit groups
	 * use this form.
	 */
	private ButtonType(Operation real, Operation integer) {
		this(real, integer, null);
	}

	private ButtonType(Operation real, Operation integer, ButtonType shiftTarget) {
		// The array reference is final, but its two slots are not: setOperation writes into them,
		// and since each constant exists only once, every layout that uses the constant sees the
		// change.
		this.operations = new Operation[] {real, integer};
		this.shiftTarget = shiftTarget;
	}

	/**
	 * Same lookup as getOperation. The index must be 0 or 1; any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public Operation getFunctionAt(int index) {
		return operations[index];
	}

	public Operation getOperation(int index) {
		return operations[index];
	}

	/**
	 * Replaces the operation at index 0 or 1 in place; getStyle and getRefreshIndices read the new
	 * value from then on.
	 */
	public void setOperation(Operation operation, int index) {
		operations[index] = operation;
	}

	/**
	 * Non-null only for full-keyboard keys built with a label; shift labels, simple keys and bit
	 * groups return null.
	 */
	public ButtonType getShiftTarget() {
		return shiftTarget;
	}

	/** @return false for a shift label, which only shows its function. */
	public boolean isClickable() {
		// Decided by the constant name alone, so renaming a constant changes how the button
		// behaves.
		return !name().startsWith("SHIFT_");
	}

	/**
	 * A button shows a press effect exactly when it is clickable, so shift labels never react to
	 * touch.
	 */
	public boolean hasPressEffect() {
		return isClickable();
	}

	/**
	 * Shift labels are the small buttons here; bit groups are made small through getStyle instead.
	 */
	public boolean isSmall() {
		return !isClickable();
	}

	public ButtonStyles getStyle() {
		// The check reads the integer-index operation, so a bit group whose operation is rewritten
		// away from BIT_GROUP switches to the TEXT style.
		return (isSmall() || operations[1] == Operation.BIT_GROUP) ? ButtonStyles.SMALL : ButtonStyles.TEXT;
	}

	/**
	 * @return the refresh indices (see KeyboardManager.refreshKeysAfter) under which this button is
	 * redrawn, or null.
	 */
	public int[] getRefreshIndices() {
		// KeyActionMapper picks these from the pager page, which index 5 refreshes.
		if (this == SHIFT_BUTTON_005 || this == SHIFT_BUTTON_020) {
			return new int[] {5};
		}
		// Each operation maps to an index or to -1. For example, 2 and -1 give {2}, 0 and 1 give
		// {0, 1}, two equal values give a single entry, and -1 for both gives null.
		int real = getRefreshIndex(operations[0]);
		int integer = getRefreshIndex(operations[1]);
		if (real == integer) {
			// When both are -1, the button depends on no refresh index and the caller gets null
			// rather than an empty array.
			return (real < 0) ? null : new int[] {real};
		} else if (real < 0 || integer < 0) {
			// One side is -1 here, so the larger value is the valid one.
			return new int[] {Math.max(real, integer)};
		}
		// Both indices are valid and different, so the button is redrawn under either one, with
		// the real-engine index listed first.
		return new int[] {real, integer};
	}

	/** @return the refresh index of a button showing the operation, or -1. */
	private static int getRefreshIndex(Operation operation) {
		// Named operations are checked before their group, so a trigonometric function refreshes
		// under index 2 whatever group it belongs to.
		switch (operation) {
		case NOTATION:
		case PRECISION:
		case ANGLE_UNIT:
		case MEMORY_STACK:
			return 0;
		case SINE:
		case COSINE:
		case TANGENT:
		case ARCSINE:
		case ARCCOSINE:
		case ARCTANGENT:
			return 2;
		default:
			// Digits of both kinds share index 4, so redrawing the number keys also redraws the
			// hexadecimal ones.
			switch (operation.getGroup()) {
			case NUMBER_BASE:
				return 1;
			case INTEGER_SIZE:
				return 3;
			case NUMBER:
			case HEXNUMBER:
				return 4;
			default:
				return -1;
			}
		}
	}

}

/*
 * The read side of the calculator's settings and display state. It joins format and angle settings
 * with queries on the stack, history, memories, entry editing and output formatting, and defines
 * the default values as constants.
 */
package com.valralor.model;

import com.valralor.angle.AlgebraMode;
import com.valralor.angle.AngleMode;
import com.valralor.angle.AngleUnit;
import com.valralor.angle.IntegerSize;
import com.valralor.angle.Radix;
import com.valralor.history.RenderedOutput;
import com.valralor.quantity.Unit;

import java.io.Serializable;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.List;

public interface CalcSettings extends FormatSettings, AngleSettings, Serializable {
	/**
	 * Interface fields are implicitly public static final, so every implementation shares this
	 * context: results keep 35 significant digits, and a discarded part of exactly one half rounds
	 * away from zero.
	 */
	MathContext MATH_CONTEXT = new MathContext(35, RoundingMode.HALF_UP);

	/**
	 * Defaults are signed 64-bit integers, decimal notation, degrees, algebraic entry and the
	 * standard display style.
	 */
	IntegerSize INTEGER_MODE = IntegerSize.SIGNED_64_BIT;
	Radix NOTATION = Radix.DECIMAL;
	AngleUnit ANGLE_UNIT = AngleUnit.DEGREES;
	AlgebraMode EXPRESSION_MODE = AlgebraMode.ALGEBRAIC;
	AngleMode DISPLAY_STYLE = AngleMode.STANDARD;

	boolean isOverwriteMode();

	String getLabel();

	boolean isEntryReal();

	boolean isStackReal();

	List getStatistics();

	List getPrecisionPreviews();

	RenderedOutput getOutput(int i);

	String formatOutput(int i, Radix notation, boolean grouping);

	List getConversions(Unit unit);

	String normalize(String input);

	void setStackSize(int size);

	boolean addItem(DisplayHolder displayHolder);

	boolean hasCurrentSize(int level);

	String getInput();

	boolean isEditing();

	boolean isResultInHistory();

	List getMemories();

	boolean hasMemory();

	int getStackSize();

	int getHistorySize();

	int getLevelCount();

	int getValueCount();

	String getModeText();

	int getEngineIndex();

	boolean isRpn();

	boolean isRpnBuffered();

	boolean isEntryRowShown();

	boolean isEntryEmpty();

	boolean isAlgebraic();
}

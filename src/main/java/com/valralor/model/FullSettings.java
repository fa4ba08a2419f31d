package com.valralor.model;

import com.valralor.angle.AlgebraMode;
import com.valralor.angle.AngleMode;

/**
 * One object serves as both the settings and the input buffer.
 */
public interface FullSettings extends CalcSettings, InputBuffer {
	int getDigits();

	void setStyle(AngleMode style);

	void setMode(AlgebraMode mode);

	void setEditor(InputBuffer editor);

	AngleMode getStyle();

	AlgebraMode getMode();

	/**
	 * Makes the engine kept under this index the active one: 0 the real, 1 the integer engine.
	 */
	void selectEngine(int index);

	void setSeparators(String separators);

	String getSeparators();

	void setDigits(int digits);

	boolean isGrouping();

	boolean isIntegerEngine();

	String getLevelText(int level);

	boolean isRealEngine();

	String getLevelLabel(int level);

	boolean isEntryError();
}

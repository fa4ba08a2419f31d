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
	 * The parameter is named length but sets the precision.
	 */
	void setPrecision(int length);

	void setName(String name);

	String getTitle();

	void setDigits(int digits);

	boolean isAutoScroll();

	boolean isShowing();

	String getSymbolAt(int i);

	boolean isLoaded();

	String getNameAt(int i);

	boolean isDirty();
}

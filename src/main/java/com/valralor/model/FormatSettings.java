/*
 * Supplies the radix and integer size used when values are formatted.
 */
package com.valralor.model;

import com.valralor.angle.IntegerSize;
import com.valralor.angle.Radix;

public interface FormatSettings {
	Radix getNotation();

	IntegerSize getIntegerMode();
}

/*
 * Levels of a conversion choice; ConversionState stores which one is shown.
 */
package com.valralor.android.dialog;

public enum ConversionPart {
	CATEGORY,
	FROM_UNIT,
	TO_UNIT
}

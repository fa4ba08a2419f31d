package com.valralor.android.dialog;

import java.io.Serializable;

import com.valralor.quantity.QuantityType;
import com.valralor.quantity.Unit;

public class ConversionState implements Serializable {
	/**
	 * Keep fixed: DialogManager saves this through object streams, and a mismatch makes
	 * restoreState fall back to null.
	 */
	private static final long serialVersionUID = -3855640372401408665L;
	/*
	 * The field names are part of the saved form and stay as they are: category holds the level
	 * shown, fromUnit the chosen category and toUnit the chosen from-unit.
	 */
	public final ConversionPart category;
	public final QuantityType fromUnit;
	public final Unit toUnit;

	public ConversionState(ConversionPart level, QuantityType category,
			Unit fromUnit) {
		this.category = level;
		this.fromUnit = category;
		this.toUnit = fromUnit;
	}

	/**
	 * Starts at CATEGORY with no units chosen.
	 */
	public static ConversionState empty() {
		return new ConversionState(ConversionPart.CATEGORY, null, null);
	}
}

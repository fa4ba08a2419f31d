package com.valralor.model;

import com.valralor.angle.AngleMode2;

/**
 * Implemented by values that carry a fraction form, common or mixed.
 */
public interface OptionsHolder {
	AngleMode2 getFractionForm();
}

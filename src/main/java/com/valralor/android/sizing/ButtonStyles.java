/*
 * Scales the base key text size by a fixed share per style: on a 360 dp wide screen, TEXT gives 18
 * sp and SMALL gives 10.8 sp.
 */
package com.valralor.android.sizing;

import android.util.TypedValue;
import android.widget.Button;

import com.valralor.android.layout.style.ButtonStyler;

/**
 * Text sizes of keyboard buttons, as shares of the base key text size.
 */
public enum ButtonStyles {
	/** Keys. */
	TEXT(1f),
	/** Shift labels and bit groups. */
	SMALL(0.6f);

	private final float share;

	private ButtonStyles(float share) {
		this.share = share;
	}

	/** Sets the button's text size to this style's size times factor. */
	public void scale(Button button, float factor) {
		// The size is set in sp, so the user's font scale also applies.
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, ButtonStyler.getBaseTextSize() * share * factor);
	}

	public void style(Button button) {
		scale(button, 1f);
	}
}

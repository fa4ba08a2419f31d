/*
 * Linear layout for button rows whose children get their pressed state immediately on touch.
 */
package com.valralor.android.types;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LinearButtonLayout extends LinearLayout {

	public LinearButtonLayout(Context context) {
		super(context);
	}

	public LinearButtonLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Disables the delayed pressed state of child views. */
	@SuppressLint("Override")
	@Override
	public boolean shouldDelayChildPressedState() {
		// Returning true suits scrolling containers, where the short delay lets a scroll be told
		// apart from a tap.
		return false;
	}

}

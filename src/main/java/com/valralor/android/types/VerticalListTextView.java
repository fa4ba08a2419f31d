/*
 * Text view that reports it cannot scroll horizontally in either direction.
 */
package com.valralor.android.types;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class VerticalListTextView extends TextView {

	public VerticalListTextView(Context context) {
		super(context);
	}

	public VerticalListTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalListTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressLint("Override")
	@Override
	public boolean canScrollHorizontally(int direction) {
		// A parent pager checking whether a child can scroll sideways before swiping then treats
		// this text as unscrollable.
		return false;
	}

}

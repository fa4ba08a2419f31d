/*
 * Linear layout that implements Checkable by mirroring its checked flag into the view's selected
 * state.
 */
package com.valralor.android.types;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckableLinearLayout extends LinearLayout implements Checkable {

	private boolean checked = false;

	public CheckableLinearLayout(Context context) {
		super(context);
	}

	public CheckableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		setSelected(this.checked);
	}

	@Override
	public void setSelected(boolean selected) {
		// While checked, a call with false still leaves the view selected; the selected state
		// clears only after checked has become false.
		super.setSelected(selected || checked);
	}

	@Override
	public void toggle() {
		checked = !checked;
		setSelected(checked);
	}

}

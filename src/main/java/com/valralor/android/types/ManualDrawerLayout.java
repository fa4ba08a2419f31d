/*
 * Drawer layout that consumes the back key to close its open start drawer and gives children their
 * pressed state without delay.
 */
package com.valralor.android.types;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;

/**
 * A drawer layout which closes its start drawer on the back button.
 */
public class ManualDrawerLayout extends DrawerLayout {

	public ManualDrawerLayout(Context context) {
		super(context);
	}

	public ManualDrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ManualDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && isDrawerOpen(Gravity.START)) {
			closeDrawer(Gravity.START);
			return true;
		}
		// When no start drawer is open, the key goes to the base DrawerLayout handling unchanged.
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean shouldDelayChildPressedState() {
		// No delay, so touched children show pressed at once, as in LinearButtonLayout.
		return false;
	}

}

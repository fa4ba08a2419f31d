/*
 * On dismissal, clears the anchor button's selected state and nulls BitPopup's window field so its
 * isShowing returns false.
 */
package com.valralor.android.keyboard;

import android.widget.Button;
import android.widget.PopupWindow;

class BitPopupDismissListener implements PopupWindow.OnDismissListener {
	final BitPopup popup;
	final Button button;
	
	BitPopupDismissListener(BitPopup bitPopup, Button button) {
		this.popup = bitPopup;
		this.button = button;
	}

	@Override
	public void onDismiss() {
		button.setSelected(false);
		popup.popup = null;
	}
	
}

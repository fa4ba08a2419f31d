/*
 * Copies the text given at construction to the clipboard on every item click, whatever view or
 * position was clicked.
 */
package com.valralor.android.listener;

import android.view.View;

import com.valralor.android.listener2.ItemClickListener;
import com.valralor.android.ui.ClipboardUtil;

public class CopyListener implements ItemClickListener {
	private String text = null;
	
	public CopyListener(String copytext) {
		this.text = copytext;
	}

	@Override
	public void onItemClick(View v, int position) {
		ClipboardUtil.setClipboardText(this.text);
	}

}

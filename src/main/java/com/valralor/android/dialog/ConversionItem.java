/*
 * Holds one conversion-list entry: an opaque key, plus a symbol and text converted once by
 * MarkupStyle.apply; toString returns the text without its spans.
 */
package com.valralor.android.dialog;

import android.text.Spanned;

import com.valralor.android.ui.MarkupStyle;

class ConversionItem {
	public final Object key;
	public final Spanned symbol;
	public final Spanned text;

	public ConversionItem(Object key, String symbol, String text) {
		this.key = key;
		this.symbol = MarkupStyle.apply(symbol);
		this.text = MarkupStyle.apply(text);
	}

	@Override
	public String toString() {
		return text.toString();
	}
}

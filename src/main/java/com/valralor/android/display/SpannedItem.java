/*
 * Pairs an Option with its label rendered through MarkupStyle, so a list can show styled text
 * while toString() returns the plain label.
 */
package com.valralor.android.display;

import android.text.Spanned;

import com.valralor.android.ui.MarkupStyle;
import com.valralor.slots.Option;

/**
 * A wrapping class to display symbols from a list.
 */
public class SpannedItem {
    public final Option item;
    public final Spanned text;

    public SpannedItem(Option item) {
        this.item = item;
        this.text = MarkupStyle.apply(item.label);
    }

    @Override
    public String toString() {
        return text.toString();
    }
}

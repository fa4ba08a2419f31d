package com.valralor.android.display;

import android.text.Spanned;

import com.valralor.android.ui.MarkupStyle;
import com.valralor.history.RenderedOutput;

/**
 * A simple container class of formatted text.
 */
public class FormattedEntry {
    public final String label;
    public final Spanned spannedValue;
    public final Spanned spannedDetail;
    public final String plainText;

    /**
     * Constructs this from the rendered output.
     */
    public FormattedEntry(RenderedOutput renderedOutput) {
        // The prefix is kept as raw text, while the two spanned fields are styled.
        label = renderedOutput.prefix;
        spannedValue = MarkupStyle.apply(renderedOutput.expression);
        spannedDetail = MarkupStyle.apply(renderedOutput.value);

        // The whole output is styled and then its spans are dropped, so toString yields text
        // without markup tags.
        Spanned spanned = MarkupStyle.apply(renderedOutput.toString());
        plainText = spanned.toString();
    }

    /**
     * Returns the plain text.
     */
    @Override
    public String toString() {
        return plainText;
    }
}

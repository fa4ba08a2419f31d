/*
 * Fills a TextView with the calculator's label as spannable markup, using the theme's default
 * typeface in bold or normal weight. The constructor sets padding and font size once; refresh()
 * redraws only while the handler is active, and release() drops the view after the superclass
 * release.
 */
package com.valralor.android.display;

import android.graphics.Typeface;
import android.text.Spanned;
import android.widget.TextView;

import com.valralor.android.layout.FontSize;
import com.valralor.android.listener2.KeyboardListener;
import com.valralor.android.theme.ThemeManager;
import com.valralor.android.ui.MarkupStyle;

/**
 * Shows the calculator's label as styled text in the result view. The view reference is dropped in
 * release().
 */
public class ResultTextView extends ContextualMenuHandler
{
    private TextView textView = null;

    public ResultTextView(TextView view, KeyboardListener input)
    {
        super(input);

        textView = view;
        // Removes the extra font padding above and below the glyphs.
        textView.setIncludeFontPadding(false);
        FontSize.FONTSIZE_MENU_ITEM_COMPACT.applyTo(textView);
    }

    @Override
    public void release()
    {
        super.release();
        textView = null;
    }

    @Override
    public void refresh()
    {
        // The view is touched only while the handler is active.
        if (isActive())
        {
            // Bold or normal result font, as the current theme asks:
            final int resultStyle;
            final String label;
            Spanned markup;
            if (ThemeManager.getCurrentTheme().isBoldText())
            {
                resultStyle = Typeface.BOLD;
            }
            else
            {
                resultStyle = Typeface.NORMAL;
            }
            textView.setTypeface(ThemeManager.getDefaultTypeface(), resultStyle);
            label = activity.getCalculator().getLabel();
            markup = MarkupStyle.apply(label);
            // SPANNABLE keeps the markup spans in the view's text.
            textView.setText(markup, TextView.BufferType.SPANNABLE);
        }
    }
}

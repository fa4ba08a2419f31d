/*
 * Shows the calculator's level-0 text in one TextView and builds its long-press menu. The
 * constructor styles the view and registers this handler for long clicks. refresh() rescales the
 * font by calculator type and rewrites the text. addContextActions() offers copy and memory
 * entries, then passes the map on to the host. After release() the view reference is null.
 */
package com.valralor.android.display;

import android.view.View;
import android.widget.TextView;

import com.valralor.android.listener.CopyListener;
import com.valralor.android.listener.MemoryStackListener;
import com.valralor.android.listener2.ItemClickListener;
import com.valralor.android.listener2.KeyboardListener;
import com.valralor.android.layout.FontSize;
import com.valralor.android.theme.ThemeManager;
import com.valralor.android.ui.MarkupStyle;
import com.valralor.model.FullSettings;
import com.shaytasticsoftware.calctasticfree.R;

import java.util.Map;

public class SingleDisplay extends ContextualMenuHandler {

    private TextView display = null;

    public SingleDisplay(TextView textView, KeyboardListener listener) {
        super(listener);

        display = textView;

        // The display starts at compact size; refresh() later switches sizes by the active
        // calculator.
        applyCompactSize();
        display.setIncludeFontPadding(false);
        display.setHapticFeedbackEnabled(false);
        display.setOnLongClickListener(this);
    }

    /**
     * Applies the compact font size to the display.
     */
    public void applyCompactSize() {
        FontSize.FONTSIZE_LIST_STACK.applyScaled(display, 1.3F);
    }

    @Override
    public void addContextActions(Map<String, ItemClickListener> actions, View parent, int position) {
        if (isActive()) {
            FullSettings settings = activity.getCalculator();
            // Copy and memory actions need a non-empty entry; the host's actions below are added
            // either way.
            if (!settings.isEntryEmpty()) {
                actions.put(
                        activity.getString(R.string.contextual_action_copy),
                        new CopyListener(display.getText().toString()));

                MemoryStackListener.addToMemoryMap(actions, activity, Integer.valueOf(0));
            }
            host.addContextActions(actions, parent, position);
        }
    }

    @Override
    public void refresh() {
        if (isActive()) {
            FullSettings settings = activity.getCalculator();
            // The real calculator shows 1.5 times the list size; the integer one 1.3 times.
            if (activity.isRealCalculator()) {
                applyLargeSize();
            } else {
                applyCompactSize();
            }
            String entry = settings.getLevelText(0);
            // In overwrite mode a value other than "Error" becomes a single space when
            // RPN-buffered; otherwise it is wrapped in dim markup, so "42" becomes
            // "<dim>42</dim>".
            if (settings.isOverwriteMode() && !entry.equals("Error")) {
                entry = (settings.isRpnBuffered()) ? " " :
                    "<dim>"+entry+"</dim>";
            }
            display.setText(MarkupStyle.apply(entry));
            display.setTypeface(ThemeManager.getSelectedTypeface());
        }
    }

    /**
     * Applies the large font size to the display.
     */
    public void applyLargeSize() {
        FontSize.FONTSIZE_LIST_STACK.applyScaled(display,
                1.5F);
    }

    @Override
    public void release() {
        super.release();
        display = null;
    }
}

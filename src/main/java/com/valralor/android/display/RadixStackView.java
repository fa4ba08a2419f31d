package com.valralor.android.display;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valralor.android.listener2.ItemClickListener;
import com.valralor.android.listener2.KeyboardListener;
import com.valralor.android.listener.CopyListener;
import com.valralor.android.listener.MemoryStackListener;
import com.valralor.android.layout.FontSize;
import com.valralor.android.theme.ThemeManager;
import com.valralor.android.ui.MarkupStyle;
import com.valralor.android.ui.ScreenInfo;
import com.valralor.android.ui.TextViewPair;
import com.valralor.angle.Radix;
import com.valralor.model.FullSettings;
import com.shaytasticsoftware.calctasticfree.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Handles the compact radix stack mode.
 */
public class RadixStackView extends ContextualMenuHandler {

    /** The list of radix stack rows. */
    private List<TextViewPair> entryRows = new ArrayList<TextViewPair>();

    /** The list of spacers (vertical gaps) shown in full detail. */
    private List<View> spacerViews = new ArrayList<View>();

    /**
     * Constructs this with the stack view, stack tag, and listener.
     */
    public RadixStackView(LinearLayout stackView, String stackTag, KeyboardListener listener) {
        super(listener);

        int stackEntries = stackView.getChildCount();
        // The walk runs from the last child up, so entryRows.get(0) is the lowest tagged row in
        // the layout.
        for (int index = stackEntries - 1; index >= 0; index--) {
            // The tag is checked for null first because untagged children are common.
            if (stackView.getChildAt(index).getTag() != null &&
                    stackView.getChildAt(index).getTag().equals(stackTag)) {
                TextView label = (TextView)stackView.getChildAt(index)
                        .findViewById(R.id.stack_label);
                TextView entry = (TextView)stackView.getChildAt(index)
                        .findViewById(R.id.stack_entry);

                entryRows.add(new TextViewPair(label, entry));

                FontSize.FONTSIZE_MENU_ITEM_COMPACT.applyTo(label);
                FontSize.FONTSIZE_LIST_STACK.applyTo(entry);
                label.setIncludeFontPadding(false);
                entry.setIncludeFontPadding(false);
                label.setHapticFeedbackEnabled(false);
                entry.setHapticFeedbackEnabled(false);
                // Only the value view takes long presses; labels do not.
                entry.setOnLongClickListener(this);
            } else if (stackView.getChildAt(index).getId() == R.id.stack_spacer) {
                spacerViews.add(stackView.getChildAt(index));
            }
        }

        // Rows were collected from the last child up, so the tags depend on the layout order.
        entryRows.get(2).second.setTag(Radix.HEXADECIMAL);
        // The Radix tags let addContextActions match the pressed row against the current
        // notation. At least three tagged rows must exist, or these gets throw.
        entryRows.get(1).second.setTag(Radix.DECIMAL);
        entryRows.get(0).second.setTag(Radix.OCTAL);
    }

    /**
     * Returns the string within the given entry.
     */
    private String getEntryText(int stackRow) {
        // In each pair, second holds the value and first holds the radix label.
        return entryRows.get(stackRow).second.getText().toString();
    }

    /**
     * Updates the padding for the text view.
     */
    private void setTopPadding(TextView view, int topPadding) {
        view.setPadding(view.getPaddingLeft(), topPadding, view.getPaddingRight(),
                view.getPaddingBottom());
    }

    /**
     * Return the string within the given label.
     */
    private String getLabelText(int stackRow) {
        return entryRows.get(stackRow).first.getText().toString();
    }

    /**
     * Takes the strings from radix stack rows and bit panel groups and combines them.
     */
    private String buildCopyAllText() {
        // The order is hex, dec, oct (rows 2, 1, 0), and each line is followed by a dashed
        // separator line.
        String copyAll = "" + getLabelText(2) + ": " + getEntryText(2) + "\n" +
        "------------" + "\n" +
        getLabelText(1) + ": " + getEntryText(1) + "\n" +
        "------------" + "\n" +
        getLabelText(0) + ": " + getEntryText(0) + "\n" +
        "------------" + "\n";

        // Key 2 is where DisplayController registers its BinaryPanel. The result is null when the
        // layout has no bit rows, and then the BIN line is omitted.
        BinaryPanel panel = (BinaryPanel)host.getDisplay(2);
        if (panel != null) {
            copyAll += "BIN" + ": " + panel.getBinaryText();
        }

        return copyAll;
    }

    /**
     * Hides radix stack rows and spacers.
     */
    public void hideEntries() {
        // Row 0 stays visible without its label. Its value is shown at 1.5 times the list size,
        // with 7dp of top padding.
        for (int index = 1; index < entryRows.size(); index++) {
            entryRows.get(index).first.setVisibility(View.GONE);
            entryRows.get(index).second.setVisibility(View.GONE);
        }
        TextViewPair topEntry = entryRows.get(0);
        topEntry.first.setVisibility(View.GONE);
        FontSize.FONTSIZE_LIST_STACK.applyScaled(topEntry.second, 1.5F);
        setTopPadding(topEntry.second, (int)ScreenInfo.dpToPx(7));
        for (View spacer : spacerViews) {
            spacer.setVisibility(View.GONE);
        }
    }

    @Override
    public void addContextActions(Map<String, ItemClickListener> actions, View parent, int position) {
        if (isActive()) {
            FullSettings settings = activity.getCalculator();
            // In the integer calculator the menu offers copy-all and one copy per radix.
            if (!activity.isRealCalculator()) {
                // A rounded result offers no copy or memory actions.
                if (!settings.isEntryEmpty()) {
                    actions.put(
                            activity.getString(R.string.contextual_action_copyall),
                            new CopyListener(buildCopyAllText()));

                    actions.put(
                            activity.getString(R.string.contextual_action_copy_hex),
                            new CopyListener(getEntryText(2)));
                    actions.put(
                            activity.getString(R.string.contextual_action_copy_dec),
                            new CopyListener(getEntryText(1)));
                    actions.put(
                            activity.getString(R.string.contextual_action_copy_oct),
                            new CopyListener(getEntryText(0)));

                    // Memory actions always target stack index 0.
                    MemoryStackListener.addToMemoryMap(actions, activity, Integer.valueOf(0));
                }
                // parent is the long-pressed value view, whose tag is the Radix set in the
                // constructor.
                if (settings.getNotation().equals(parent.getTag())) {
                    // Host actions are only offered for the row of the current notation.
                    host.addContextActions(actions, parent, position);
                }
            } else {
                // In the real calculator only row 0's value can be copied, and host actions are
                // always added.
                if (!settings.isEntryEmpty()) {
                    actions.put(
                            activity.getString(R.string.contextual_action_copy),
                            new CopyListener(getEntryText(0)));

                    MemoryStackListener.addToMemoryMap(actions, activity, Integer.valueOf(0));
                }
                host.addContextActions(actions, parent, position);
            }
        }
    }

    @Override
    public void refresh() {
        if (isActive()) {
            FullSettings settings = activity.getCalculator();
            // When loaded, only row 0 is shown, holding symbol 0 instead of the per-radix values.
            if (settings.isRealEngine()) {
                hideEntries();

                String error = settings.getLevelText(0);
                // "Error" is never blanked or dimmed. Other inverse values show as a space when
                // visible and dimmed otherwise.
                if (settings.isOverwriteMode() && !error.equals("Error")) {
                    error = (settings.isRpnBuffered()) ? " " : "<dim>"+error+"</dim>";
                }

                entryRows.get(0).second.setText(
                        MarkupStyle.apply(error),
                        TextView.BufferType.NORMAL);
                // The label is cleared and deselected so that no radix appears as the current
                // notation.
                entryRows.get(0).first.setText("");
                entryRows.get(0).first.setSelected(false);
                entryRows.get(0).second.setTypeface(ThemeManager.getSelectedTypeface());
            } else {
                showEntries();

                boolean grouping = activity.isGroupingDigits();
                int indexBottom = 0;
                // Radix.values() needs at least entryRows.size() + 1 constants. Indices 1 to 3
                // must match the OCTAL, DECIMAL and HEXADECIMAL tags set in the constructor.
                int indexTop = entryRows.size();
                for (int index = indexBottom; index < indexTop; index++) {
                    // Row n shows the radix one past it in declaration order.
                    Radix radix = Radix.values()[index+1];
                    // Every row formats stack index 0, each in its own radix.
                    String value = settings.formatOutput(0, radix, grouping);
                    if (settings.isOverwriteMode() && !value.equals("Error")) {
                        value = (settings.isRpnBuffered()) ? " " :
                            "<dim>"+value+"</dim>";
                    }
                    TextViewPair entryRow = entryRows.get(index);
                    entryRow.second.setText(
                            MarkupStyle.apply(value),
                            TextView.BufferType.SPANNABLE);
                    entryRow.first.setText(radix.getCode());
                    // Only the row whose radix equals the current notation is highlighted.
                    entryRow.first.setSelected(radix == settings.getNotation());
                    entryRow.second.setTypeface(ThemeManager.getSelectedTypeface());
                }
            }
        }
    }

    /**
     * Makes the radix stack rows and spacers visible.
     */
    public void showEntries() {
        for (int index = 1; index < entryRows.size(); index++) {
            entryRows.get(index).first.setVisibility(View.VISIBLE);
            entryRows.get(index).second.setVisibility(View.VISIBLE);
        }
        TextViewPair topEntry = entryRows.get(0);
        topEntry.first.setVisibility(View.VISIBLE);
        // This undoes hideEntries by restoring the unscaled size and zero top padding.
        FontSize.FONTSIZE_LIST_STACK.applyTo(topEntry.second);
        setTopPadding(topEntry.second, 0);
        for (View spacer : spacerViews) {
            spacer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void release() {
        super.release();
        // The lists are emptied after super.release(), so later row lookups throw instead of
        // touching views that were released.
        entryRows.clear();
        spacerViews.clear();
    }
}

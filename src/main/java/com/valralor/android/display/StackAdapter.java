package com.valralor.android.display;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valralor.android.BaseCalculatorActivity;
import com.valralor.android.listener.CopyListener;
import com.valralor.android.listener.MemoryStackListener;
import com.valralor.android.listener2.ItemClickListener;
import com.valralor.android.listener2.MapItemListener;
import com.valralor.android.listener2.RefreshListener;
import com.valralor.android.layout.FontSize;
import com.valralor.android.theme.ThemeManager;
import com.valralor.android.ui.MarkupStyle;
import com.valralor.android.ui.TextViewPair;
import com.valralor.model.FullSettings;
import com.shaytasticsoftware.calctasticfree.R;

import java.util.Map;

public class StackAdapter extends BaseAdapter implements MapItemListener {

    private LayoutInflater inflater = null;  // The inflater of the created view.
    private BaseCalculatorActivity activity = null;  // The context of the calculator activity.
    FullSettings engine = null;

    RefreshListener listener = null;

    /** A per-entry cache for formatted text. */
    private SparseArray<CharSequence> spannedCache = new SparseArray<CharSequence>();

    public StackAdapter(BaseCalculatorActivity activity, RefreshListener listener) {
        this.activity = activity;
        this.listener = listener;
        engine = this.activity.getCalculator();
        this.inflater = this.activity.getLayoutInflater();
    }

    private String getLabel(int position) {
        int correctedPosition = toStackIndex(position);
        return engine.getLevelLabel(correctedPosition);
    }

    /**
     * Converts a list position to its corresponding stack index.
     */
    public int toStackIndex(int position) {
        // The list is reversed against the stack. With a count of 4, position 0 maps to index 3
        // and position 3 to index 0.
        return getCount() - (position + 1);
    }

    /**
     * Returns a copy of the formatted text.
     */
    public String copyAllText() {
        StringBuilder text = new StringBuilder();
        // With an empty entry, index 0 is skipped.
        int index = engine.isEntryEmpty() ? 1 : 0;
        // Each entry is inserted at the front, so the highest index comes first. With a scale of 3
        // the result is "s2\ns1\ns0\n".
        for( ; index < engine.getLevelCount(); index++) {
            text.insert(0,"\n").insert(0,getStyledText(index).toString());
        }
        return text.toString();
    }


    /**
     * Returns the formatted text rendering a position.
     */
    public CharSequence getStyledText(int position) {
        CharSequence spanned;
        // The cache is keyed by stack index and holds stale text until notifyDataSetChanged clears
        // it.
        CharSequence cachedValue = spannedCache.get(position);
        if (cachedValue != null) {
            spanned = cachedValue;
        } else {
            String entry = engine.getLevelText(position);
            // A null symbol is shown as a single space.
            if (entry == null) {
                entry = " ";
            } else if (position == 0 && engine.isOverwriteMode() && !entry.equals("Error")) {
                entry = (engine.isRpnBuffered()) ? " " : "<dim>"+entry+"</dim>";
            }
            spanned = MarkupStyle.apply(entry);
            spannedCache.put(position, spanned);
        }
        return spanned;
    }

    /**
     * Constructs entries for the context menu.
     */
    @Override
    public void addContextActions(Map<String, ItemClickListener> actions, View parent, int position) {
        int stackIndex = toStackIndex(position);
        // Index 0 with an empty entry gets no remove, copy or memory action.
        boolean isRegister = (stackIndex == 0 && engine.isEntryEmpty());
        if (!isRegister) {
            // Remove is offered only when more than one entry exists.
            if (engine.getLevelCount() > 1) {
                actions.put(activity.getString(R.string.contextual_action_remove),
                        new RemoveAction(this, stackIndex));
            }

            actions.put(activity.getString(R.string.contextual_action_copy),
                    new CopyListener(getItem(position).toString()));
        }
        // With an empty entry the copy-all threshold compares getValueCount; otherwise it compares
        // getLevelCount.
        if ((engine.isEntryEmpty() ? engine.getValueCount() : engine.getLevelCount()) > 1) {
            actions.put(activity.getString(R.string.contextual_action_copyall),
                    new CopyListener(copyAllText()));
        }
        if (!isRegister)
            MemoryStackListener.addToMemoryMap(actions, activity, Integer.valueOf(stackIndex));
    }

    @Override
    public int getCount() {
        // In RPN_BUFFERED without the entry row, the top entry is left out of the list.
        if (engine.isRpnBuffered() && !engine.isEntryRowShown()) {
            return engine.getStackSize() - 1;
        } else {
            return engine.getStackSize();
        }
    }

    @Override
    public Object getItem(int position) {
        return getStyledText(toStackIndex(position));
    }

    @Override
    public long getItemId(int position) {
        // The item id is the stack index, not the list position.
        return toStackIndex(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextViewPair holder;
        View activeView;
        // New rows keep their TextViewPair as the tag, so recycled rows skip the findViewById and
        // font setup.
        if (convertView == null) {
            holder = new TextViewPair();
            activeView = this.inflater.inflate(R.layout.stack_dialog_list_item, parent, false);
            activeView.setTag(holder);

            // set up the activeView itself
            holder.first  = (TextView)activeView.findViewById(R.id.stackListPosition);
            holder.second = (TextView)activeView.findViewById(R.id.stackListNumber);
            holder.first.setIncludeFontPadding(false);
            holder.second.setIncludeFontPadding(false);
            holder.second.setTypeface(ThemeManager.getSelectedTypeface());
            FontSize.FONTSIZE_LABEL_SYMBOL.applyTo(holder.first);
            FontSize.FONTSIZE_LIST_STACK.applyTo(holder.second);
        } else {
            holder = (TextViewPair)convertView.getTag();
            activeView = convertView;
        }


        // set the text in the screen views
        holder.first.setText(getLabel(position));
        holder.second.setText((CharSequence)getItem(position));
        // The value is shown on a single line when isIntegerEngine is true.
        holder.second.setSingleLine(engine.isIntegerEngine());
        return activeView;
    }

    @Override
    public void notifyDataSetChanged() {
        // The cache is cleared before the list redraws, so every row is reformatted.
        spannedCache.clear();
        super.notifyDataSetChanged();
    }
}

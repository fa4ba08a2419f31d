/*
 * Backs the history list with one row per history output from the calculator, plus a final row
 * built from the live input and level 0 text when currentRowSource asks for it. Each row becomes a
 * FormattedEntry cached by position until notifyDataSetChanged clears the cache. getView shows an
 * entry's label, calculation and result in three text views, and long-press actions differ between
 * history rows and the current row.
 */
package com.valralor.android.display;

import android.content.res.ColorStateList;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valralor.android.BaseCalculatorActivity;
import com.valralor.android.listener.CopyListener;
import com.valralor.android.listener.MemoryHistoryListener;
import com.valralor.android.listener.MemoryStackListener;
import com.valralor.android.listener2.ConfirmableListener;
import com.valralor.android.listener2.MapItemListener;
import com.valralor.android.listener2.RefreshListener;
import com.valralor.android.layout.FontSize;
import com.valralor.android.layout.ScreenLayout;
import com.valralor.android.theme.ThemeManager;
import com.valralor.android.ui.MarkupStyle;
import com.valralor.android.ui.TextViewTriple;
import com.valralor.history.RenderedOutput;
import com.valralor.model.FullSettings;
import com.shaytasticsoftware.calctasticfree.R;

import java.util.Map;

/**
 * Rows 0 to getHistorySize()-1 are history entries from the calculation. When showsCurrentRow is
 * true, one extra last row shows the current calculation.
 */
public class HistoryAdapter extends BaseAdapter implements MapItemListener {

	private LayoutInflater inflater = null;

	private BaseCalculatorActivity activity = null;

	/**
	 * Package-visible so HistoryRemoveAction can send commands through it.
	 */
	FullSettings calculator = null;

	private ConfirmableListener currentRowSource = null;

	/**
	 * May be null; HistoryRemoveAction checks it before calling it.
	 */
	RefreshListener listener = null;
	
	/**
	 * Keyed by row position and holds FormattedEntry objects.
	 */
	private SparseArray itemCache = new SparseArray();
	

	public HistoryAdapter(BaseCalculatorActivity activity, ConfirmableListener currentRowSource, RefreshListener refreshListener) {
		this.activity = activity;

		this.currentRowSource = currentRowSource;

		this.listener = refreshListener;

		// Read once at construction and kept for the adapter's life.
		this.calculator = this.activity.getCalculator();

		this.inflater = this.activity.getLayoutInflater();
	}

	/**
	 * Covers history rows only, never the current row, with a dashed separator after each.
	 */
	private String joinAllText() {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < this.calculator.getHistorySize(); i++) {
			builder.append(this.getItem(i).toString());
			builder.append("\n------------\n");
		}
		return builder.toString();
	}

	/** {@inheritDoc} */
	@Override
	public void addContextActions(Map map, View caller, int position) {
		String removeLabel = activity.getString(R.string.contextual_action_remove);
		String copyLabel = activity.getString(R.string.contextual_action_copy);
		String copyAllLabel = activity.getString(R.string.contextual_action_copyall);
		String copyLabelI = activity.getString(R.string.contextual_action_copy_result);
		String memoryLabel = activity.getString(R.string.contextual_action_result_to_memory);
		// With 3 history entries, positions 0 to 2 take this branch, and position 3, the current
		// row, takes the other.
		if (position < this.calculator.getHistorySize()) {
			// The action receives no position; it removes the entry given by the tag passed to its
			// onItemClick.
			map.put(removeLabel, new HistoryRemoveAction(this));
			map.put(copyLabel, new CopyListener(this.getItem(position).toString()));
		} else {
			// While editing, the input is copied, otherwise the level 0 text, in both cases as
			// plain text after markup is applied.
			Spanned pristineLabel = MarkupStyle.apply(this.calculator.isEditing() ? this.calculator.getInput() : this.calculator.getLevelText(0));
			map.put(copyLabel, new CopyListener(pristineLabel.toString()));
		}
		// Copy-all is offered only with two or more history entries.
		if (this.calculator.getHistorySize() > 1) {
			map.put(copyAllLabel, new CopyListener(this.joinAllText()));
		}
		if (position < this.calculator.getHistorySize()) {
			// Copies only the result part of the entry.
			String resultOnly = ((FormattedEntry) this.getItem(position)).spannedDetail.toString();
			map.put(copyLabelI, new CopyListener(resultOnly));
			map.put(memoryLabel, new MemoryHistoryListener(activity, position));
		} else {
			// The current row gets the stack memory actions for level 0 instead.
			MemoryStackListener.addToMemoryMap(map, activity, 0);
		}
	}

	/** {@inheritDoc} */
	@Override
	public int getCount() {
		// Add an extra slot at the bottom of the list for the current calculation
		return this.currentRowSource.showsCurrentRow() ? this.calculator.getHistorySize() + 1 : this.calculator.getHistorySize();
	}

	/** {@inheritDoc} */
	@Override
	public Object getItem(int position) {
		// Entries stay cached until the data set changes
		FormattedEntry preservedEntry = (FormattedEntry) this.itemCache.get(position);
		if (preservedEntry == null) {
			// With 3 history entries and the current row shown, position 3 is it. It is built from live
			// state but cached like the others, so it stays fixed until notifyDataSetChanged.
			if (position == this.calculator.getHistorySize() && this.currentRowSource.showsCurrentRow()) {
				// The integer-mode label is shown only in the integer calculator. Otherwise it is null.
				String dimensions = this.calculator.isIntegerEngine() ? this.calculator.getIntegerMode().getCode() : null;
				// When not editing, the expression text is a single space.
				String expression = this.calculator.isEditing() ? this.calculator.getInput() : " ";
				String result = this.calculator.getLevelText(0);
				// In overwrite mode the result is wrapped in dim tags, so "12" becomes
				// "<dim>12</dim>"; "Error" is left plain.
				if (this.calculator.isOverwriteMode() && !result.equals("Error")) {
					result = "<dim>" + result + "</dim>";
				}
				preservedEntry = new FormattedEntry(new RenderedOutput(dimensions, expression, result));
			} else {
				preservedEntry = new FormattedEntry(this.calculator.getOutput(position));
			}
			this.itemCache.put(position, preservedEntry);
		}
		
		return preservedEntry;
	}

	/** {@inheritDoc} */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/** {@inheritDoc} */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		// Fetched first, so a row is built and cached even when its view is reused.
		FormattedEntry entry = (FormattedEntry) this.getItem(position);

		TextViewTriple holder;
		// Sizes, font padding, typefaces and minimum height are set only on inflation; reused
		// views keep them.
		if (view == null) {
			holder = new TextViewTriple();
			view = this.inflater.inflate(R.layout.history_dialog_list_item, parent, false);
			view.setTag(holder);

			holder.mainView = (TextView) view.findViewById(R.id.history_symbol);
			holder.secondView = (TextView) view.findViewById(R.id.history_calculation);
			holder.thirdView = (TextView) view.findViewById(R.id.history_result);
			FontSize.FONTSIZE_LABEL_SYMBOL_COMPACT.applyTo(holder.mainView);
			FontSize.FONTSIZE_LIST_DESCRIPTION_HISTORY.applyTo(holder.secondView);
			FontSize.FONTSIZE_LIST_STACK.applyTo(holder.thirdView);
			holder.mainView.setIncludeFontPadding(false);
			holder.secondView.setIncludeFontPadding(false);
			holder.thirdView.setIncludeFontPadding(false);
			
			holder.secondView.setTypeface(ThemeManager.getSelectedTypeface());
			holder.thirdView.setTypeface(ThemeManager.getSelectedTypeface());
		
			int textHeight = ScreenLayout.measureTextHeight(this.activity);
			int margin = ScreenLayout.getMarginPx();
			// Keeps the calculation line at least one text line plus a margin tall, even when its
			// text is a single space.
			holder.secondView.setMinHeight(textHeight + margin);
		} else {
			holder = (TextViewTriple) view.getTag();
		}

		// The real engine hides the label column.
		if (this.calculator.isRealEngine()) {
			holder.mainView.setVisibility(View.GONE);
		} else {
			holder.mainView.setVisibility(View.VISIBLE);
			holder.mainView.setText(entry.label);
			// History rows without the current size are drawn at alpha 96, and the others,
			// including the current row, at full 255.
			ColorStateList colors =
					holder.mainView.getTextColors()
							.withAlpha(position < this.calculator.getHistorySize() &&
								!this.calculator.hasCurrentSize(position) ? 96 : 255);
			holder.mainView.setTextColor(colors);
		}

		holder.secondView.setText(entry.spannedValue);
		holder.thirdView.setText(entry.spannedDetail);
		
		return view;
	}

	/** {@inheritDoc} */
	@Override
	public void notifyDataSetChanged() {
		// Cleared before notifying, so rows redrawn after the notification are rebuilt from the
		// current calculator state.
		this.itemCache.clear();
		super.notifyDataSetChanged();
	}
}

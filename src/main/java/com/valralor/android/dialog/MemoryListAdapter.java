/*
 * Draws MemoryDialog.items as rows of symbol and value, reusing rows through a TextViewPair kept
 * in each view's tag. Everything that depends on the entry (symbol size, alpha, text, typeface and
 * line mode) is set on every bind, so a recycled row does not keep its previous entry's look.
 */
package com.valralor.android.dialog;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valralor.android.display.SpannedItem;
import com.valralor.android.layout.FontSize;
import com.valralor.android.theme.ThemeManager;
import com.valralor.android.ui.TextViewPair;
import com.shaytasticsoftware.calctasticfree.R;

class MemoryListAdapter extends BaseAdapter {
	final MemoryDialog dialog;
	private LayoutInflater mInflater = null;

	public MemoryListAdapter(MemoryDialog dialog) {
		this.dialog = dialog;
		mInflater = dialog.activity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return dialog.items.size();
	}

	@Override
	public Object getItem(int position) {
		return dialog.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SpannedItem item = (SpannedItem) getItem(position);

		TextViewPair holder;

		if (convertView == null) {
			holder = new TextViewPair();
			convertView = mInflater.inflate(R.layout.memory_dialog_list_item,
					parent, false);
			convertView.setTag(holder);
			holder.first = (TextView) convertView.findViewById(R.id.memory_symbol);
			holder.second = (TextView) convertView.findViewById(R.id.memory_value);
			// The value size is the same for all rows, so it is set only when the row is created.
			FontSize.FONTSIZE_LIST_STACK_COMPACT.applyTo(holder.second);
		} else {
			holder = (TextViewPair) convertView.getTag();
		}
		
		// A one-character key uses the full symbol size and longer keys the compact one; for
		// example, a key of length 2 gets the compact size.
		FontSize fs = (item.item.key.length() == 1) ? FontSize.FONTSIZE_LABEL_SYMBOL : FontSize.FONTSIZE_LABEL_SYMBOL_COMPACT;
		fs.applyTo(holder.first);

		// Grey out entries that are not visible
		ColorStateList colorStateList = holder.second.getTextColors();
		// withAlpha replaces the alpha, so both branches are needed: 255 restores a recycled row
		// that was greyed at 96.
		ColorStateList csl = (item.item.visible) ? colorStateList.withAlpha(255)
				: colorStateList.withAlpha(96);
		holder.second.setTextColor(csl);
		
		// The symbol follows enabled while the value follows visible, so the two can dim
		// independently.
		colorStateList = holder.first.getTextColors();
		csl = (item.item.enabled) ? colorStateList.withAlpha(255)
				: colorStateList.withAlpha(96);
		holder.first.setTextColor(csl);

		holder.first.setText(item.item.key);
		holder.second.setText(item.text);
		holder.second.setTypeface(ThemeManager.getSelectedTypeface());
		// Single line in the integer calculator (engine.isIntegerEngine()), wrapped otherwise.
		holder.second.setSingleLine(dialog.engine.isIntegerEngine());

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
}

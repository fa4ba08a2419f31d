/*
 * Adapts ConversionDialog.items to list rows, each showing an entry's symbol beside its text. The
 * count and the items are read live from the dialog's list, so the adapter keeps no copy of its
 * own.
 */
package com.valralor.android.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valralor.android.layout.FontSize;
import com.valralor.android.theme.ThemeManager;
import com.valralor.android.ui.TextViewPair;
import com.shaytasticsoftware.calctasticfree.R;

class ConversionListAdapter extends BaseAdapter {
	final ConversionDialog dialog;
	private LayoutInflater mInflater = null;

	public ConversionListAdapter(ConversionDialog dialog) {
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
		// Each element of dialog.items must be a ConversionItem, or this cast throws.
		ConversionItem item = (ConversionItem) dialog.items.get(position);
		TextViewPair view;

		if (convertView == null) {
			view = new TextViewPair();
			// Inflated with attachToRoot false because the ListView adds the row itself; the
			// TextViewPair kept in the tag saves the findViewById calls when the row is recycled.
			convertView = mInflater.inflate(
					R.layout.conversion_dialog_list_item, parent, false);
			convertView.setTag(view);
			view.first = (TextView) convertView
					.findViewById(R.id.conversion_symbol);
			view.second = (TextView) convertView
					.findViewById(R.id.conversion_entry);
			// Typeface and font sizes are set only on new rows, since recycled rows keep them; the
			// symbol view keeps the layout's typeface.
			view.second.setTypeface(ThemeManager.getSelectedTypeface());

			FontSize.FONTSIZE_LABEL_SYMBOL_CONVERSION.applyTo(view.first);
			FontSize.FONTSIZE_LIST_DESCRIPTION_CONVERSION.applyTo(view.second);
		} else {
			view = (TextViewPair) convertView.getTag();
		}

		view.first.setText(item.symbol);
		view.second.setText(item.text);

		return convertView;
	}
}

/*
 * Serves the precision dialog's rows straight from its items list, and each row shows its own
 * index as the precision value beside the styled preview. Row views are reused, with their two
 * text views kept in a TextViewPair tag.
 */
package com.valralor.android.dialog;

import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valralor.android.layout.FontSize;
import com.valralor.android.theme.ThemeManager;
import com.valralor.android.ui.TextViewPair;
import com.shaytasticsoftware.calctasticfree.R;

class PrecisionListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater = null;

	final PrecisionDialog dialog;
	
	public PrecisionListAdapter(PrecisionDialog dialog) {
		super();
		this.dialog = dialog;
		// Read once here; the dialog's activity is set by then because PrecisionDialog calls
		// super(activity) before creating this adapter.
		this.inflater = this.dialog.activity.getLayoutInflater();
	}
	
	/** {@inheritDoc} */
	@Override
	public int getCount() {
		return this.dialog.items.size();
	}

	/** {@inheritDoc} */
	@Override
	public Object getItem(int position) {
		return this.dialog.items.get(position);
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
		TextViewPair holder;
		// Fonts and typeface are set only when a row is first inflated; reused rows keep them.
		if (view == null) {
			holder = new TextViewPair();
			view = this.inflater.inflate(R.layout.precision_dialog_list_item, parent, false);
			view.setTag(holder);
			
			holder.first = (TextView) view.findViewById(R.id.precision_value);
			holder.second = (TextView) view.findViewById(R.id.precision_display);
			holder.second.setTypeface(ThemeManager.getSelectedTypeface());
			FontSize.FONTSIZE_LABEL_SYMBOL.applyTo(holder.first);
			FontSize.FONTSIZE_LIST_STACK_COMPACT.applyTo(holder.second);
		} else {
			holder = (TextViewPair) view.getTag();
		}
		
		// The value column is the position itself, so row 3 shows "3".
		holder.first.setText(String.valueOf(this.getItemId(position)));
		holder.second.setText((Spanned) this.getItem(position));
		
		return view;
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean hasStableIds() {
		return true;
	}
}

/*
 * Shows one styled preview line per precision the engine offers, checks the row matching the
 * engine's current digit count, and on a tap makes the tapped position the new digit count,
 * refreshes the precision key and closes. The constructor fills items, and PrecisionListAdapter
 * reads that list for every row, so row index and digit count are the same number. A long press
 * offers copying one line or all lines, and the cancel button dismisses.
 */
package com.valralor.android.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valralor.android.listener.CopyListener;
import com.valralor.android.listener2.DialogListener;
import com.valralor.android.layout.FontSize;
import com.valralor.android.ui.MarkupStyle;
import com.valralor.angle.Operation;
import com.shaytasticsoftware.calctasticfree.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PrecisionDialog extends ItemListDialog {

	public PrecisionDialog(DialogListener activity) {
		super(activity);
		// Field initializers run after super(activity) and before this line, so items already
		// exists and the null initializer of adapter cannot overwrite this assignment.
		this.adapter = new PrecisionListAdapter(this);
		// Each item must be a Spanned, because the adapter's getView casts it to one.
		for (String string : (List<String>) engine.getPrecisionPreviews()) {
			this.items.add(MarkupStyle.apply(string));
		}		
	}
	
	private ListAdapter adapter = null;
	
	private ListView listView = null;
	
	List items = new ArrayList();
	
	/**
	 * Appends every item's plain text followed by a newline, so two items "a" and "b" give
	 * "a\nb\n" and an empty list gives "".
	 */
	private String joinItems() {
		StringBuilder builder = new StringBuilder();
		for (Object object : this.items) {
			String line = object.toString();
			builder.append(line);
			builder.append("\n");
		}
		return builder.toString();
	}
	
	@Override
	public int getType() {
		return 7;
	}

	@Override
	public void addContextActions(Map map, View view, int position) {
		map.put(activity.getString(R.string.contextual_action_copy),
				new CopyListener(this.items.get(position).toString()));
		map.put(activity.getString(R.string.contextual_action_copyall),
				new CopyListener(this.joinItems()));
	}
	
	@Override
	public void onClick(View source) {
		switch (source.getId()) {
		case R.id.precision_cancel_button:
			this.dismiss();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.precision_dialog);
		
		this.titleView = (TextView) this.findViewById(R.id.precision_title);
		FontSize.FONTSIZE_MENU_ITEM.applyTo(this.titleView);
		
		TextView info = (TextView) this.findViewById(R.id.precision_info);
		info.setText(this.engine.getModeText());
		FontSize.FONTSIZE_MENU_ITEM.applyTo(info);
		
		this.listView = (ListView) this.findViewById(R.id.precision_list);
		this.listView.setAdapter(this.adapter);
		this.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// getDigits is used directly as a row index, matching onItemClick, where the tapped
		// position becomes the digit count.
		this.listView.setItemChecked(this.engine.getDigits(), true);
		this.listView.setSelection(this.engine.getDigits());
		this.listView.setOnItemClickListener(this);
		this.listView.setOnItemLongClickListener(this);
		
		Button cancelButton = (Button) this.findViewById(R.id.precision_cancel_button);
		cancelButton.setOnClickListener(this);
		FontSize.FONTSIZE_MENU_ITEM.applyTo(cancelButton);
	}
	
	/** {@inheritDoc} */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		this.engine.setDigits(position);

		// This runs after setDigits so the refreshed precision key shows the new value.
		this.activity.refreshKeysAfter(Operation.PRECISION);

		this.cancel();
	}
}

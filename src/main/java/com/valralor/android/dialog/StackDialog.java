/*
 * Shows the calculator stack through StackAdapter, mapping list positions to stack indexes with
 * toStackIndex. Roll up, roll down and drop send their Operation to the engine and redraw the list
 * with the dialog still open. A row click adds COPY_STACK for that index and closes. A long click
 * is passed to the base class only for indexes below getLevelCount().
 */
package com.valralor.android.dialog;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.valralor.android.display.StackAdapter;
import com.valralor.android.listener2.DialogListener;
import com.valralor.android.listener2.RefreshListener;
import com.valralor.android.layout.FontSize;
import com.valralor.android.ui.FontCache;
import com.valralor.angle.CalcCommand;
import com.valralor.angle.Operation;
import com.shaytasticsoftware.calctasticfree.R;

import java.util.Map;

public class StackDialog extends ItemListDialog implements RefreshListener {
	private ListView listView = null;
	private StackAdapter adapter = null;

	public StackDialog(DialogListener parent) {
		super(parent);
		// Created in the constructor because addContextActions delegates to it and onCreate
		// attaches it.
		adapter = new StackAdapter(activity, this);
	}

	@Override
	public int getType() {
		return 1;
	}

	@Override
	public void addContextActions(Map containerMap, View view, int position) {
		adapter.addContextActions(containerMap, view, position);
	}

	@Override
	public void onRefresh() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		// Stays null for the cancel button or any other view, so nothing is sent to the engine.
		Operation operation = null;

		if (view.getId() == R.id.stackview_button_roll_up) {
			operation = Operation.ROLL_UP;
		} else if (view.getId() == R.id.stackview_button_roll_down) {
			operation = Operation.ROLL_DOWN;
		} else if (view.getId() == R.id.stackview_button_drop) {
			operation = Operation.DROP;
		} else if (view.getId() == R.id.stackview_cancel_button) {
			cancel();
		}

		if (operation != null) {
			engine.addItem(operation);
			// Redraws at once after the engine changes the stack, since the dialog stays open.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.stack_dialog);
		titleView = (TextView) findViewById(R.id.full_stack_title);
		titleView.setText(activity.getString(R.string.stack));
		FontSize.FONTSIZE_MENU_ITEM.applyTo(titleView);
		TextView infoView = (TextView) findViewById(R.id.full_stack_info);
		// Shows the engine's mode text under the title, as the history and memory dialogs do.
		infoView.setText(engine.getModeText());
		FontSize.FONTSIZE_MENU_ITEM.applyTo(infoView);
		listView = (ListView) findViewById(R.id.stackview_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		// Loaded through FontCache and used only by the two roll buttons; drop and cancel keep the
		// layout's typeface.
		Typeface typeface = FontCache.getFont("fonts/DejaVu-Sans.ttf");

		Button button = (Button) findViewById(R.id.stackview_button_roll_up);
		button.setTypeface(typeface);
		button.setOnClickListener(this);
		// Drop the first character of the operation text
		button.setText(Operation.ROLL_UP.getLabel().substring(1));
		FontSize.FONTSIZE_MENU_ITEM.applyTo(button);
		button = (Button) findViewById(R.id.stackview_button_roll_down);
		button.setTypeface(typeface);
		button.setOnClickListener(this);
		// Same trim as roll up; getLabel() must be at least one character or substring(1) throws.
		button.setText(Operation.ROLL_DOWN.getLabel().substring(1));
		FontSize.FONTSIZE_MENU_ITEM.applyTo(button);
		button = (Button) findViewById(R.id.stackview_button_drop);
		button.setOnClickListener(this);
		FontSize.FONTSIZE_MENU_ITEM.applyTo(button);
		button = (Button) findViewById(R.id.stackview_cancel_button);
		button.setOnClickListener(this);
		FontSize.FONTSIZE_MENU_ITEM.applyTo(button);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// List positions map to stack indexes through the adapter; indexes at or above
		// engine.getLevelCount() ignore clicks.
		int index = adapter.toStackIndex(position);

		if (index == 0 && engine.isEntryEmpty()) {
			// The first entry cannot be copied while empty
		} else if (index < engine.getLevelCount()) {
			// Closes after the copy, so one click copies at most one level.
			CalcCommand command = new CalcCommand(Operation.COPY_STACK, index);
			engine.addItem(command);
			cancel();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {
		int index = adapter.toStackIndex(position);
		boolean handled = false;

		// Context menu only for indexes below engine.getLevelCount(); other rows report the long click
		// unhandled.
		if (index < engine.getLevelCount()) {
			// The base class decides whether the long click is handled.
			handled = super.onItemLongClick(parent, view, position, id);
		}

		return handled;
	}

	@Override
	public void onStart() {
		// Selects the last row so the end of the list is in view on opening.
		listView.setSelection(adapter.getCount() - 1);
	}
}

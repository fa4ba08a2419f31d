/*
 * Lists the calculator history through HistoryAdapter and turns choices into engine commands. A
 * click on a row within the history adds a HISTORY command with that position, Clear adds
 * CLEAR_HISTORY, and both then cancel the dialog. onRefresh redraws the list and cancels once the
 * history is empty, even if the dialog was opened only because input was being edited.
 */
package com.valralor.android.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.valralor.android.display.HistoryAdapter;
import com.valralor.android.listener2.ConfirmableListener;
import com.valralor.android.listener2.DialogListener;
import com.valralor.android.listener2.RefreshListener;
import com.valralor.android.layout.FontSize;
import com.valralor.angle.CalcCommand;
import com.valralor.angle.Operation;
import com.shaytasticsoftware.calctasticfree.R;

import java.util.Map;

public class HistoryDialog extends ItemListDialog implements RefreshListener,
		ConfirmableListener {
	private HistoryAdapter adapter = null;
	private ListView listView = null;

	public HistoryDialog(DialogListener parent) {
		super(parent);
		// Built in the constructor because addContextActions delegates to it and onCreate attaches
		// it to the list.
		adapter = new HistoryAdapter(activity, this, this);
	}

	@Override
	public int getType() {
		return 5;
	}

	@Override
	public void addContextActions(Map containerMap, View view, int position) {
		adapter.addContextActions(containerMap, view, position);
	}

	@Override
	public boolean showsCurrentRow() {
		return engine.isEditing();
	}

	@Override
	public void onRefresh() {
		adapter.notifyDataSetChanged();

		// A size of zero or less closes the dialog; when DialogManager opened it, the cancel also
		// calls the activity's updateDisplay().
		if (engine.getHistorySize() <= 0) {
			cancel();
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.history_cancel_button) {
			cancel();
		} else if (view.getId() == R.id.history_clear_button) {
			engine.addItem(Operation.CLEAR_HISTORY);
			activity.showMessage(R.string.history_cleared);
			cancel();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.history_dialog);
		titleView = (TextView) findViewById(R.id.history_title);
		titleView.setText(activity.getString(R.string.history));
		FontSize.FONTSIZE_MENU_ITEM.applyTo(titleView);
		TextView infoView = (TextView) findViewById(R.id.history_info);
		infoView.setText(engine.getModeText());
		FontSize.FONTSIZE_MENU_ITEM.applyTo(infoView);
		listView = (ListView) findViewById(R.id.history_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		Button button = (Button) findViewById(R.id.history_cancel_button);
		button.setOnClickListener(this);
		FontSize.FONTSIZE_MENU_ITEM.applyTo(button);
		button = (Button) findViewById(R.id.history_clear_button);
		FontSize.FONTSIZE_MENU_ITEM.applyTo(button);

		// The clear button is hidden when no history exists, which happens when the dialog opened
		// only because of editing.
		if (activity.getCalculator().getHistorySize() > 0) {
			button.setOnClickListener(this);
		} else {
			button.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Only positions below engine.getHistorySize() recall an entry; the position is passed as
		// the history index.
		if (position < engine.getHistorySize()) {
			// Adds the recall to the engine and closes the dialog; clicks on other rows leave it
			// open.
			CalcCommand command = new CalcCommand(Operation.HISTORY, position);
			engine.addItem(command);
			cancel();
		}
	}

	@Override
	public void onStart() {
		// Selects the last row so the end of the list is in view on opening.
		listView.setSelection(adapter.getCount() - 1);
	}
}

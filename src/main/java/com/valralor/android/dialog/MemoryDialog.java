/*
 * Shows the memory slots from engine.getMemories() and applies the LabelledValue slot it was
 * opened with: a row click sets that slot's index to the position, submits it to the engine and
 * closes. The slot's operation picks the mode. MEMORY_RECALL gets a "Memory Recall" title and an
 * active Clear button; any other operation gets a "Save" title built from its label, with Clear
 * hidden. MemoryListAdapter draws items, and MemoryRemoveAction removes entries and reloads them.
 */
package com.valralor.android.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.valralor.android.listener.CopyListener;
import com.valralor.android.display.SpannedItem;
import com.valralor.android.listener2.DialogListener;
import com.valralor.android.layout.FontSize;
import com.valralor.android.ui.MarkupStyle;
import com.valralor.angle.Operation;
import com.valralor.model.LabelledValue;
import com.valralor.slots.Option;
import com.valralor.slots.Variable;
import com.shaytasticsoftware.calctasticfree.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MemoryDialog extends ItemListDialog {
	/**
	 * Package-private raw list of SpannedItem entries, read directly by MemoryListAdapter.
	 */
	List items = new ArrayList();
	private ListView listView = null;
	MemoryListAdapter adapter = null;
	// Command that receives the selected memory index
	private LabelledValue slot = null;

	public MemoryDialog(DialogListener parent, LabelledValue slot) {
		super(parent);
		this.slot = slot;
		adapter = new MemoryListAdapter(this);
		reloadItems();
	}

	/**
	 * Rebuilt from engine.getMemories() so list positions equal memory indexes; MemoryRemoveAction
	 * and onItemClick depend on that.
	 */
	final void reloadItems() {
		items.clear();

		for (Option option : (List<Option>) engine.getMemories()) {
			items.add(new SpannedItem(option));
		}
	}

	/**
	 * Joins the visible entries, each followed by a newline. For example, two visible entries and
	 * one hidden one give two lines with a trailing newline, and no visible entries give an empty
	 * string.
	 */
	private String buildCopyText() {
		StringBuilder builder = new StringBuilder();
		SpannedItem spanned = null;

		for (Iterator i = items.iterator(); i.hasNext();) {
			spanned = (SpannedItem) i.next();

			if (spanned.item.visible) {
				builder.append(spanned.toString());
				builder.append("\n");
			}
		}

		return builder.toString();
	}

	@Override
	public int getType() {
		return 8;
	}

	@Override
	public Object getState() {
		// DialogManager saves this slot and passes it back on restore; it carries any index
		// already set by a click.
		return slot;
	}

	@Override
	public void addContextActions(Map containerMap, View view, int position) {
		SpannedItem spanned = (SpannedItem) adapter.getItem(position);

		// Hidden entries get no actions, leaving the map empty.
		if (spanned.item.visible) {
			containerMap.put(activity
					.getString(R.string.contextual_action_remove),
					new MemoryRemoveAction(this));
			containerMap.put(
					activity.getString(R.string.contextual_action_copy),
					new CopyListener(adapter.getItem(position).toString()));
			// The copy-all text is built now, so it reflects the list as it stood when the menu
			// was built.
			containerMap.put(
					activity.getString(R.string.contextual_action_copyall),
					new CopyListener(buildCopyText()));
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.memory_button_back) {
			dismiss();
		} else if (view.getId() == R.id.memory_button_clear) {
			// Clear ALL
			Variable variable = new Variable(Operation.MEMORY_CLEAR,
					null, null, Integer.valueOf(-1));
			// The engine is updated first, then refreshKeysAfter, so the keys reflect the cleared
			// memory.
			engine.addItem(variable);
			activity.refreshKeysAfter(variable.getOperation());
			activity.showMessage(R.string.memory_cleared);
			cancel();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.memory_dialog);
		titleView = (TextView) findViewById(R.id.memory_title);
		FontSize.FONTSIZE_MENU_ITEM.applyTo(titleView);

		// slot must be non-null; DialogManager builds this dialog only with a state.
		if (slot.getOperation() == Operation.MEMORY_RECALL) {
			titleView.setText("Memory Recall");
		} else {
			String thisName = slot.getLabel();
			String otherName = engine.getSeparators();

			// Drops the label's last character when it matches the first of engine.getSeparators();
			// e.g. label "ABC" with title "Cat" gives "Save AB". getSeparators() must be non-empty.
			if (thisName.endsWith(otherName.substring(0, 1))) {
				thisName = thisName.substring(0, thisName.length() - 1);
			}

			titleView.setText(MarkupStyle.apply("Save " + thisName));
		}

		TextView infoView = (TextView) findViewById(R.id.memory_info);
		infoView.setText(engine.getModeText());
		FontSize.FONTSIZE_MENU_ITEM.applyTo(infoView);
		listView = (ListView) findViewById(R.id.memory_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		Button button = (Button) findViewById(R.id.memory_button_back);
		button.setOnClickListener(this);
		FontSize.FONTSIZE_MENU_ITEM.applyTo(button);
		button = (Button) findViewById(R.id.memory_button_clear);
		FontSize.FONTSIZE_MENU_ITEM.applyTo(button);

		// Clear all is offered only in recall mode; saving leaves it hidden.
		if (slot.getOperation() == Operation.MEMORY_RECALL) {
			button.setOnClickListener(this);
		} else {
			button.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// setIndex mutates the shared slot, so the same object carries the position into the
		// engine.
		slot.setIndex(position);

		engine.addItem(slot);
		activity.refreshKeysAfter(slot.getOperation());
		cancel();
	}
}

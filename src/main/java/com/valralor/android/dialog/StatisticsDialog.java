/*
 * Lists each statistic the engine offers as a StatisticEntry built in the constructor and served
 * by StatisticsAdapter. A tap marks the statistic as a STATISTIC operation, adds it to the engine
 * and closes the dialog. A long press offers copying one entry or all of them, and, when not
 * editing, a to-memory action that marks the same statistic for memory instead.
 */
package com.valralor.android.dialog;

import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.valralor.engine.statistics.Statistic;
import com.valralor.android.listener.CopyListener;
import com.valralor.android.listener2.DialogListener;
import com.valralor.android.layout.FontSize;
import com.valralor.android.ui.MarkupStyle;
import com.valralor.angle.Operation;
import com.shaytasticsoftware.calctasticfree.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StatisticsDialog extends ItemListDialog {
	
	private StatisticsAdapter adapter = null;
	
	private ListView listView = null;
	
	List items = new ArrayList();
	
	public StatisticsDialog(DialogListener activity) {
		super(activity);
		// Field initializers have already run here, so items exists when the adapter is created.
		this.adapter = new StatisticsAdapter(this);
		for (Statistic statistic : (List<Statistic>) this.engine.getStatistics()) {
			Spanned title = MarkupStyle.apply(statistic.getName(), MarkupStyle.SMALL_TEXT);
			this.items.add(new StatisticEntry(statistic, title));
		}	
	}

	/**
	 * Puts a dashed separator line after every entry, the last included, so entries A and B give
	 * "A\n------------\nB\n------------\n".
	 */
	private String joinItems() {
		StringBuilder builder = new StringBuilder();
		for (Object line : this.items) {
			builder.append(line.toString());
			builder.append("\n------------\n");
		}
		return builder.toString();
	}
	
	@Override
	public int getType() {
		// Type code for this dialog; the precision dialog returns 7.
		return 6;
	}

	@Override
	public void addContextActions(Map map, View view, int position) {
		// The cast requires the adapter to return the StatisticEntry objects held in items.
		StatisticEntry item = (StatisticEntry) this.adapter.getItem(position);
		
		map.put(this.activity.getString(R.string.contextual_action_copy),
				new CopyListener(item.toString()));
		map.put(this.activity.getString(R.string.contextual_action_copyall),
				new CopyListener(this.joinItems()));
		
		// To-memory is offered only when the calculator is not editing. Copy actions are always
		// offered.
		if (!this.engine.isEditing()) {
			map.put(this.activity.getString(R.string.contextual_action_to_memory),
					new StatisticsMemoryAction(this, item));
		}
	}
	
	@Override
	public void onClick(View source) {
		switch (source.getId()) {
		case R.id.statistics_cancel_button:
			this.dismiss();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.statistics_dialog);
		
		this.titleView = (TextView) this.findViewById(R.id.statistics_title);
		FontSize.FONTSIZE_MENU_ITEM.applyTo(this.titleView);
		
		TextView info = (TextView) this.findViewById(R.id.statistics_info);
		info.setText(this.engine.getModeText());
		FontSize.FONTSIZE_MENU_ITEM.applyTo(info);
		
		this.listView = (ListView) this.findViewById(R.id.statistics_list);
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(this);
		this.listView.setOnItemLongClickListener(this);
		
		Button cancelButton = (Button) this.findViewById(R.id.statistics_cancel_button);
		cancelButton.setOnClickListener(this);
		FontSize.FONTSIZE_MENU_ITEM.applyTo(cancelButton);
	}
	
	/** {@inheritDoc} */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Statistic statistic = ((StatisticEntry) this.adapter.getItem(position)).statistic;
		// setOperation changes the Statistic object shared with its entry, and the memory action
		// sets a different operation on it, so each path sets its own operation right before use.
		statistic.setOperation(Operation.STATISTIC);
		this.engine.addItem(statistic);
		this.cancel();
	}
}

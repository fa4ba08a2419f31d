/*
 * Base for views that show a popup menu of named actions on a long press: subclasses fill the map
 * in addContextActions, and onLongClick shows it through the activity while active. release()
 * clears host and activity, and isActive reports whether host is still set.
 */
package com.valralor.android.display;

import android.view.View;

import com.valralor.android.BaseCalculatorActivity;
import com.valralor.android.listener2.CompositeListener;
import com.valralor.android.listener2.ItemClickListener;
import com.valralor.android.listener2.KeyboardListener;

import java.util.LinkedHashMap;
import java.util.Map;

// Shows a contextual menu on long click
public abstract class ContextualMenuHandler
		implements View.OnLongClickListener, CompositeListener {
	
	protected KeyboardListener host = null;
	protected BaseCalculatorActivity activity = null;
	
	/**
	 * The activity is taken from the owner once. Both fields stay set until release().
	 */
	public ContextualMenuHandler(KeyboardListener owner) {
		this.host = owner;
		this.activity = this.host.getHost();
	}
	
	/** {@inheritDoc} */
	@Override
	public void addContextActions(Map<String, ItemClickListener> map, View view, int position) {
    
    }
	
	@Override
	public void release() {
		this.host = null;
		this.activity = null;
	}
	
	public boolean isActive() {
		return this.host != null;
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean onLongClick(View view) {
		if (this.isActive() && this.activity.canInteract()) {
			// A LinkedHashMap keeps the actions in the order they were put.
			Map map = new LinkedHashMap();
			this.addContextActions(map, view, 0);
			if (!map.isEmpty()) {
				this.activity.showPopupMenu(map, view, 0);
				return true;
			}
		}
		// Returned when inactive, when the activity cannot interact, or when no action was added,
		// so the long click is not consumed.
		return false;
	}
}

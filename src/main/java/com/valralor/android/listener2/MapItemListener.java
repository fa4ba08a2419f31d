package com.valralor.android.listener2;

import android.view.View;

import java.util.Map;

/**
 * Adds context menu actions, label to listener, for the item at a position of a view.
 */
public interface MapItemListener {

    public void addContextActions(Map<String, ItemClickListener> actions, View view, int position);

}

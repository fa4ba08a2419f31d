package com.valralor.android.listener2;

import android.view.View;

import java.util.Map;

/**
 * Receives the attribute map of one item, the dialog view it belongs to and its index.
 */
public interface MapItemListener {

    public void onMapItem(Map<String, ItemClickListener> itemAttributes, View dialogView, int itemIndex);

}

/*
 * Receives a click on the view of the item at a position.
 */
package com.valralor.android.listener2;

import android.view.View;

public interface ItemClickListener {
    public void onItemClick(View v, int position);
}

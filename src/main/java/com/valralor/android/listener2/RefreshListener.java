/*
 * A single no-argument callback, onRefresh, that implementers run when notified.
 */
package com.valralor.android.listener2;

public interface RefreshListener {

    public void onRefresh();

}

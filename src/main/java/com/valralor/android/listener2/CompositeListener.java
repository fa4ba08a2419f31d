package com.valralor.android.listener2;

/**
 * A display part: it refreshes from the calculator, adds its context menu actions and releases
 * its references.
 */
public interface CompositeListener extends MapItemListener, DismissListener {

    public void refresh();

    /**
     * Redeclares the DismissListener method; both refer to the same single method.
     */
    @Override
    public void release();

}

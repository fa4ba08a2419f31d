package com.valralor.android.listener2;

/**
 * Combines item-selection and dismiss callbacks with a primary action, so one object can serve as
 * a dialog row's full listener.
 */
public interface CompositeListener extends MapItemListener, DismissListener {

    public void onPrimaryAction();

    /**
     * Redeclares the DismissListener method; both refer to the same single method.
     */
    @Override
    public void release();

}

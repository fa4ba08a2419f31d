package com.valralor.android.listener2;

/**
 * Moves to a page, smoothly or at once, after a delay in milliseconds.
 */
public interface ToggleListener {

    public void showPage(int page, boolean smoothScroll, int delay);

}

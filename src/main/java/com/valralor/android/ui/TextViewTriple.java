package com.valralor.android.ui;

import android.widget.TextView;

/**
 * Adds a third view to the pair, and all three views start as null.
 */
public class TextViewTriple extends TextViewPair {
    public TextView mainView;
    
    public TextViewTriple() {
        mainView = null;
    }
}

package com.valralor.android.ui;

import android.widget.TextView;

/**
 * Adds a main view to the pair, and every view starts as null. The list adapters use mainView,
 * secondView and thirdView.
 */
public class TextViewTriple extends TextViewPair {
    public TextView mainView;
    public TextView secondView, thirdView;
    
    public TextViewTriple() {
        mainView = null;
    }
}

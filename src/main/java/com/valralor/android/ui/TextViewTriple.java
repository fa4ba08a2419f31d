package com.valralor.android.ui;

import android.widget.TextView;

/**
 * Adds a main view to the pair, and every view starts as null. The list adapters name the two
 * value views secondView and thirdView, or valueView and detailView.
 */
public class TextViewTriple extends TextViewPair {
    public TextView mainView;
    public TextView secondView, thirdView, valueView, detailView;
    
    public TextViewTriple() {
        mainView = null;
    }
}

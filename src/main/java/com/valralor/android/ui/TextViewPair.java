/*
 * Plain holder for two text views, which both start null unless passed to the constructor.
 */
package com.valralor.android.ui;

import android.widget.TextView;

public class TextViewPair {
    public TextView first;
    public TextView second;
    
    public TextViewPair() {
        first = null;
        second = null;
    }
    
    public TextViewPair(TextView first, TextView second) {
        this.first = first;
        this.second = second;
    }
}

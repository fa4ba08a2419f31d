/*
 * Text span that draws its characters with a fixed paint alpha, 0 to 255, set before the base
 * mask-filter span updates the paint.
 */
package com.valralor.android.ui;

import android.graphics.MaskFilter;
import android.text.TextPaint;
import android.text.style.MaskFilterSpan;

public class AlphaSpan extends MaskFilterSpan {
    private final int alpha;

    public AlphaSpan(int alpha) {
        super(new MaskFilter());
        this.alpha = alpha;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setAlpha(alpha);
        super.updateDrawState(tp);
    }
}

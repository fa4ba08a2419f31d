package com.valralor.angle;

import com.valralor.model.Expression;
import com.valralor.model.OptionsHolder;

/**
 * Supported identical or mismatched display.
 */
public enum AngleMode2 {
    COMMON,
    MIXED;

    // The second expression's mode wins when it has one
    public static AngleMode2 select(Expression spread1, Expression spread2) {
        // Returns null when neither expression is an OptionsHolder or both report null. A null
        // from the second expression never overrides the first.
        AngleMode2 mode = null;
        if (spread1 instanceof OptionsHolder) {
            OptionsHolder display = (OptionsHolder) spread1;
            mode = display.getOptions();
        }
        if (spread2 instanceof OptionsHolder) {
            OptionsHolder display = (OptionsHolder) spread2;
            AngleMode2 second = display.getOptions();
            if (second != null)
                mode = second;
        }
        return mode;
    }

}

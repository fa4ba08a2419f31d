package com.valralor.angle;

import com.valralor.model.Expression;
import com.valralor.model.OptionsHolder;

/**
 * How a fraction is shown: COMMON, as one numerator over the denominator, or MIXED, as a whole
 * part and a proper fraction.
 */
public enum AngleMode2 {
    COMMON,
    MIXED;

    // The second expression's mode wins when it has one
    public static AngleMode2 select(Expression first, Expression second) {
        // Returns null when neither expression is an OptionsHolder or both report null. A null
        // from the second expression never overrides the first.
        AngleMode2 mode = null;
        if (first instanceof OptionsHolder) {
            OptionsHolder display = (OptionsHolder) first;
            mode = display.getFractionForm();
        }
        if (second instanceof OptionsHolder) {
            OptionsHolder display = (OptionsHolder) second;
            AngleMode2 secondMode = display.getFractionForm();
            if (secondMode != null)
                mode = secondMode;
        }
        return mode;
    }

}

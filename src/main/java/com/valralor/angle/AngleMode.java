/*
 * Lists the display notations, each with a short code and a user-selectable flag, and maps each to
 * a number pattern chosen by precision. nextSelectable cycles through the constants skipping
 * unselectable ones, describeWithDigits builds a fixed-width status string, and getPattern picks
 * from the static tables.
 */
package com.valralor.angle;

import com.valralor.core.util.Enums;

/**
 * Supported display modes
 */
public enum AngleMode {
    // Patterns provided in static sets below, and depend on precision at runtime
    // { Is the mode manually selectable, "short" display text }
    STANDARD(true, "STD"),
    FIXED(true, "FIX"),
    SCIENTIFIC(true, "SCI"),
    ENGINEERING(true, "ENG"),
    /**
     * SHORT_SCIENTIFIC reuses the STD code, so getCode and describeWithDigits show it the same as
     * STANDARD; it is the only constant flagged not selectable.
     */
    SHORT_SCIENTIFIC(false, "STD");

    private final boolean userSelectable;
    private final String code;

    private AngleMode(final boolean userSelectable, final String code) {
        this.userSelectable = userSelectable;
        this.code = code;
    }

    /**
     * Moves at least once and repeats while the result is not user-selectable, so SHORT_SCIENTIFIC
     * is never returned.
     */
    public static AngleMode nextSelectable(AngleMode mode) {
        do {
            mode = (AngleMode) Enums.next(mode);
        } while (!mode.isUserSelectable());
        return mode;
    }

    public String describeWithDigits(final int precision) {
        // The trailing space pads one-digit precisions to the width of two-digit ones: FIX with 4
        // gives "FIX:4 ", with 12 gives "FIX:12".
        return code + ":" + precision + (precision < 10 ? " " : ""); //Ensure uniform spacing
    }

    public boolean isUserSelectable() {
        return userSelectable;
    }

    public String getCode() {
        return code;
    }

    //------------------------------------------------------------------------------------------
    // Format patterns, indexed by display precision

    private static final String[] standardPatterns = {"0.", "0.#", "0.##", "0.###", "0.####", "0.#####", "0.######", "0.#######", "0.########", "0.#########", "0.##########", "0.###########", "0.############", "0.#############", "0.##############"};
    private static final String[] shortScientificPatterns = {"0.E0", "0.#E0", "0.##E0", "0.###E0", "0.####E0", "0.#####E0", "0.######E0", "0.#######E0", "0.########E0", "0.#########E0", "0.##########E0", "0.###########E0", "0.############E0", "0.#############E0", "0.##############E0"};
    private static final String[] fixedPatterns = {"0.", "0.0", "0.00", "0.000", "0.0000", "0.00000", "0.000000", "0.0000000", "0.00000000", "0.000000000", "0.0000000000", "0.00000000000", "0.000000000000", "0.0000000000000", "0.00000000000000"};
    private static final String[] scientificPatterns = {"0.E0", "0.0E0", "0.00E0", "0.000E0", "0.0000E0", "0.00000E0", "0.000000E0", "0.0000000E0", "0.00000000E0", "0.000000000E0", "0.0000000000E0", "0.00000000000E0", "0.000000000000E0", "0.0000000000000E0", "0.00000000000000E0"};
    private static final String[] engineeringPatterns = {"##0.E0", "##0.0E0", "##0.00E0", "##0.000E0", "##0.0000E0", "##0.00000E0", "##0.000000E0", "##0.0000000E0", "##0.00000000E0", "##0.000000000E0", "##0.0000000000E0", "##0.00000000000E0", "##0.000000000000E0", "##0.0000000000000E0", "##0.00000000000000E0"};

    /**
     * Each table holds 15 patterns, so format must be 0 to 14 or the array access throws; the
     * index equals the count of digit symbols after the point, e.g. FIXED with 3 gives "0.000".
     * STANDARD takes the default branch.
     */
    public String getPattern(int format) {
        switch (this) {
            case FIXED:
                return fixedPatterns[format];
            case SCIENTIFIC:
                return scientificPatterns[format];
            case ENGINEERING:
                return engineeringPatterns[format];
            case SHORT_SCIENTIFIC:
                return shortScientificPatterns[format];
            default:
                return standardPatterns[format];
        }
    }

}

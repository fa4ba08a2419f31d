/*
 * Converts between the calculator's internal number text, which always uses '.', and the text the
 * user sees, according to one global separator setting. formatNumber renders a BigDecimal in a
 * chosen notation, while format, toggleSign and digitCount handle text that is still being typed.
 * stripGrouping and beautify remove and add digit grouping. Every method reads the static
 * separators string, so a setSeparators call changes all later results.
 */
package com.valralor.engine.format;

import com.valralor.angle.AngleMode;
import com.valralor.angle.Radix;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Number text for display and back, driven by the number-format setting: two characters, the
 * decimal separator and then the grouping separator, or "X" for no grouping. Values are written
 * with '.' internally; only the display uses the setting's separators.
 */
public final class Formatter {

    /**
     * The string must hold at least two characters, since the accessors below read indices 0 and
     * 1.
     */
    private static String separators = ".,";

    private Formatter() {
    }

    public static String getSeparators() {
        return separators;
    }

    public static void setSeparators(final String separators) {
        Formatter.separators = separators;
    }

    private static char decimalSeparator() {
        return separators.charAt(0);
    }

    private static char groupingSeparator() {
        return separators.charAt(1);
    }

    /**
     * Whether digits are grouped.
     */
    public static boolean isGrouping() {
        return groupingSeparator() != 'X';
    }

    /**
     * Formats a value with the style's pattern at the given precision (0 to 14), rounded first to
     * maxDigits significant digits. STANDARD and FIXED values with more than maxDigits integer
     * digits, and STANDARD values that would show as zero, fall back to SHORT_SCIENTIFIC. Outside
     * the stack form a FIXED value drops its trailing zeros, as STANDARD does.
     */
    public static String formatNumber(final BigDecimal value, AngleMode style, final int precision,
                                      final int maxDigits, final boolean grouping, final boolean stackForm) {
        // Rounding to maxDigits happens before any test, so the checks see the digits that will
        // actually be shown.
        final BigDecimal rounded = value.round(new MathContext(maxDigits, RoundingMode.HALF_UP));
        if (style == AngleMode.FIXED && !stackForm) {
            style = AngleMode.STANDARD;
        }
        if (style == AngleMode.STANDARD || style == AngleMode.FIXED) {
            // Precision minus scale counts the integer digits. With maxDigits 6, 12345678 rounds
            // to 1.23457E+7, which has precision 6 and scale -2; 8 > 6, so the value goes
            // scientific.
            final boolean tooLong = rounded.precision() - rounded.scale() > maxDigits;
            // With STANDARD at precision 2, the value 0.0001 rounds to 0.00, so it would show as
            // zero and goes scientific instead; a true zero is exempt through the signum test.
            final boolean lost = style == AngleMode.STANDARD && rounded.signum() != 0
                    && rounded.setScale(precision, RoundingMode.HALF_UP).signum() == 0;
            if (tooLong || lost) {
                style = AngleMode.SHORT_SCIENTIFIC;
            }
        }
        // The US symbols give a fixed base, and then both separators are replaced from the
        // setting.
        final DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.US);
        symbols.setDecimalSeparator(decimalSeparator());
        symbols.setGroupingSeparator(groupingSeparator());
        final DecimalFormat format = new DecimalFormat(style.getPattern(precision), symbols);
        format.setRoundingMode(RoundingMode.HALF_UP);
        format.setGroupingSize(3);
        // Grouping needs both the caller's request and a setting other than 'X'.
        format.setGroupingUsed(grouping && isGrouping());
        return format.format(rounded);
    }

    /**
     * Typed entry text, written with '.', as shown: with the setting's decimal separator.
     */
    public static String format(final String typed) {
        // Only the decimal point is mapped; nothing is grouped here.
        return typed.replace('.', decimalSeparator());
    }

    /**
     * Toggles the sign of typed text. With exponent set and an exponent being typed, the
     * exponent's sign is toggled instead: "3E5" gives "3E-5".
     */
    public static String toggleSign(final String text, final boolean exponent) {
        final int exponentAt = text.indexOf('E');
        if (exponent && exponentAt >= 0) {
            // Removes a '-' right after the E, or inserts one there: "3E-5" gives back "3E5".
            return text.startsWith("-", exponentAt + 1) ? text.substring(0, exponentAt + 1) + text.substring(exponentAt + 2)
                    : text.substring(0, exponentAt + 1) + "-" + text.substring(exponentAt + 1);
        }
        // Without exponent mode, or without an E, the leading sign flips: "-3" gives "3", and
        // "3E5" gives "-3E5".
        return text.startsWith("-") ? text.substring(1) : "-" + text;
    }

    /**
     * The number of digits before any exponent.
     */
    public static int digitCount(final String text) {
        // For "-1.25E10" the count is 3: the sign, the point and the exponent digits are not
        // counted.
        final int exponentAt = text.indexOf('E');
        final String mantissa = exponentAt < 0 ? text : text.substring(0, exponentAt);
        int count = 0;
        for (int i = 0; i < mantissa.length(); i++) {
            if (Character.isDigit(mantissa.charAt(i))) {
                count++;
            }
        }
        return count;
    }

    /**
     * Undoes the display form of pasted text: drops grouping and, in decimal, maps the setting's
     * decimal separator back to '.'.
     */
    public static String stripGrouping(String text, final Radix radix) {
        text = text.replace(" ", "");
        if (radix == Radix.DECIMAL) {
            if (isGrouping()) {
                // Grouping is removed before the decimal separator is mapped. With decimal ',' and
                // grouping '.', "1.234,5" becomes "1234,5" and then "1234.5"; mapping first would
                // let the grouping step delete the new point.
                text = text.replace(String.valueOf(groupingSeparator()), "");
            }
            text = text.replace(decimalSeparator(), '.');
        }
        return text;
    }

    /**
     * Groups the leading digits of display text: decimal in threes with the grouping separator,
     * binary and hexadecimal in fours and octal in threes with a space.
     */
    public static String beautify(final String text, final Radix radix) {
        final boolean decimal = radix == Radix.DECIMAL;
        if (decimal && !isGrouping()) {
            return text;
        }
        final char separator = decimal ? groupingSeparator() : ' ';
        final int size = radix == Radix.BINARY || radix == Radix.HEXADECIMAL ? 4 : 3;
        // Only the run of digits valid in the radix, after an optional '-', is grouped, counting
        // from the right. Binary "-101101" gives "-10 1101", and with the default setting decimal
        // "1234.5678" gives "1,234.5678".
        int start = text.startsWith("-") ? 1 : 0;
        int end = start;
        while (end < text.length() && Character.digit(text.charAt(end), radix.getBase()) >= 0) {
            end++;
        }
        final StringBuilder result = new StringBuilder(text.substring(0, start));
        for (int i = start; i < end; i++) {
            if (i > start && (end - i) % size == 0) {
                result.append(separator);
            }
            result.append(text.charAt(i));
        }
        return result.append(text.substring(end)).toString();
    }
}

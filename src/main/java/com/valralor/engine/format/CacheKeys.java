/*
 * Builds cache keys by joining their parts with a control character, and supplies the last, mostly
 * pass-through, steps that expression rendering applies to its text.
 */
package com.valralor.engine.format;

/**
 * Keys for the per-value render caches, and the last markup steps of rendered expression text.
 */
public final class CacheKeys {

    private static final String OPEN = "<paren>(</paren>";
    private static final String CLOSE = "<paren>)</paren>";

    private CacheKeys() {
    }

    /**
     * Joins the parts with a separator that no part contains, so distinct part lists give
     * distinct keys.
     */
    public static String build(final Object... parts) {
        final StringBuilder key = new StringBuilder();
        for (final Object part : parts) {
            key.append(part).append('\u001f');
        }
        return key.toString();
    }

    /**
     * Returns the text as it is: operator templates and operand texts already carry their
     * markup.
     */
    public static String format(final String text) {
        return text;
    }

    /**
     * Returns the pattern as it is: a binary expression is complete once both operands are in.
     */
    public static String finish(final String text) {
        return text;
    }

    /**
     * Drops the brackets of a closed group, for text that is already set between other marks.
     */
    public static String wrap(final String text) {
        // Only text that both starts with OPEN and ends with CLOSE loses them:
        // "<paren>(</paren>2+3<paren>)</paren>" becomes "2+3", and anything else is returned as it
        // is.
        return text.startsWith(OPEN) && text.endsWith(CLOSE)
                ? text.substring(OPEN.length(), text.length() - CLOSE.length()) : text;
    }
}

/*
 * Steps through an enum's constants in declaration order, wrapping at the end.
 */
package com.valralor.core.util;

/**
 * Stepping through the constants of an enum.
 */
public final class Enums {

    private Enums() {
    }

    /**
     * The constant declared after the given one, wrapping from the last to the first.
     */
    public static <E extends Enum<E>> E next(final E constant) {
        final E[] all = constant.getDeclaringClass().getEnumConstants();
        // The modulo wraps the last constant: with three constants, ordinal 2 gives (2 + 1) % 3 =
        // 0.
        return all[(constant.ordinal() + 1) % all.length];
    }
}

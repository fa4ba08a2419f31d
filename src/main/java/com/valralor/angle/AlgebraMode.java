/*
 * Enumerates the four expression entry modes, each flagged algebraic or not; isRpn is the negation
 * of isAlgebraic, so each mode is exactly one.
 */
package com.valralor.angle;

/**
 * Supported calculator expression presentations
 */
public enum AlgebraMode {
    ALGEBRAIC(true),
    ALGEBRAIC_POSTFIX(true),
    RPN(false),
    RPN_BUFFERED(false),
    ;

    final boolean algebraic;

    private AlgebraMode(final boolean algebraic) {
        this.algebraic = algebraic;
    }

    public boolean isAlgebraic() {
        return algebraic;
    }

    public boolean isRpn() {
        return !algebraic;
    }

}

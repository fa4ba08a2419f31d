package com.valralor.angle;

/**
 * Categories used to group related Operations.
 */
public enum FunctionGroup {

    // Value entry
    NUMBER(false), HEXNUMBER(false), EXPONENT(false),

    // Constants
    CONSTANT(false),

    // Unary operators
    OPERATION(true),

    // Dyadic operators
    CALCULATION(true),

    // Parentheses
    PARENTHESIS(false),

    // Memory
    MEMORY(true),

    // Stack
    STACK(false),

    EQUALS(true),
    NUMBER_BASE(false),
    INTEGER_SIZE(false),

    // Miscellaneous functions
    MISC(true),

    EMPTY(true);

    /**
     * True for the OPERATION, CALCULATION, MEMORY, EQUALS, MISC and EMPTY groups. Value entry,
     * constants, parentheses, stack, base and size groups are false.
     */
    private final boolean operator;

    private FunctionGroup(final boolean operator) {
        this.operator = operator;
    }

    public boolean isOperator() {
        return operator;
    }

    /**
     * Hex digits count as numeric, but EXPONENT does not.
     */
    public boolean isNumeric() {
        return this == NUMBER || this == HEXNUMBER;
    }

}

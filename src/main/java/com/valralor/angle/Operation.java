/*
 * Gives each calculator key function a fixed record: its FunctionGroup, an optional OperatorType,
 * an optional precedence, a markup flag and a display label. Entries with an OperatorType can be
 * rendered by formatExpression, which fills the operator's pattern from the current and prior
 * CalculatorState and, for a FlagCell, prefixes the operand with a hyperbolic marker or angle-unit
 * symbol. isUnary and isNegatable classify entries from group and operator type plus explicit
 * exception lists, and getOperation lets an Operation serve directly as a DisplayHolder.
 */
package com.valralor.angle;

import com.valralor.cells.Cell;
import com.valralor.cells.FlagCell;
import com.valralor.expression.OperatorType;
import com.valralor.model.Axis;
import com.valralor.model.CalculatorState;
import com.valralor.model.DisplayHolder;

/**
 * Implements an enum for all functions that calculator keys can perform. Simple
 * mathematical functions are defined by their OperatorType enum (math expression). Additional
 * properties provide display labels and grouping information.
 */
public enum Operation implements DisplayHolder {

    // Value entry
    DECIMAL(FunctionGroup.NUMBER, null, null, false, "."),
    NUM_0(FunctionGroup.NUMBER, null, null, false, "0"),
    NUM_1(FunctionGroup.NUMBER, null, null, false, "1"),
    NUM_2(FunctionGroup.NUMBER, null, null, false, "2"),
    NUM_3(FunctionGroup.NUMBER, null, null, false, "3"),
    NUM_4(FunctionGroup.NUMBER, null, null, false, "4"),
    NUM_5(FunctionGroup.NUMBER, null, null, false, "5"),
    NUM_6(FunctionGroup.NUMBER, null, null, false, "6"),
    NUM_7(FunctionGroup.NUMBER, null, null, false, "7"),
    NUM_8(FunctionGroup.NUMBER, null, null, false, "8"),
    NUM_9(FunctionGroup.NUMBER, null, null, false, "9"),
    /**
     * Digits 0 to 9 and DECIMAL are NUMBER while A to F are HEXNUMBER; FunctionGroup.isNumeric
     * accepts both groups, but EEX sits in EXPONENT and so is not numeric.
     */
    NUM_A(FunctionGroup.HEXNUMBER, null, null, false, "A"),
    NUM_B(FunctionGroup.HEXNUMBER, null, null, false, "B"),
    NUM_C(FunctionGroup.HEXNUMBER, null, null, false, "C"),
    NUM_D(FunctionGroup.HEXNUMBER, null, null, false, "D"),
    NUM_E(FunctionGroup.HEXNUMBER, null, null, false, "E"),
    NUM_F(FunctionGroup.HEXNUMBER, null, null, false, "F"),
    EEX(FunctionGroup.EXPONENT, null, null, false, "EEX"),

    // Constants
    CONST(FunctionGroup.CONSTANT, null, null, true, "<med>CONST</med>"),
    CONST_PI(FunctionGroup.CONSTANT, null, null, false, "\u03C0"),
    CONST_E(FunctionGroup.CONSTANT, null, null, false, "e"),
    CONST_RAND(FunctionGroup.CONSTANT, null, null, false, "Random"),
    CONST_LAST_X(FunctionGroup.CONSTANT, null, null, false, "Last X"),
    PASTE(FunctionGroup.CONSTANT, null, null, false, "Paste"),

    // Stack & History
    CLEAR_HISTORY_X(FunctionGroup.STACK, null, null, false, "CLS"),
    /**
     * Several entries here and in the memory block have an empty label, the same as EMPTY, and
     * CLEAR_HISTORY_X shares the label CLS with CLEAR_STACK, so a label alone does not identify an
     * entry.
     */
    CLEAR_HISTORY(FunctionGroup.STACK, null, null, false, ""),
    CLEAR_ENTRY(FunctionGroup.STACK, null, null, false, "CE"),
    CLEAR_STACK(FunctionGroup.STACK, null, null, false, "CLS"),
    CLEAR_X(FunctionGroup.STACK, null, null, false, "CLR"),
    BACKSPACE(FunctionGroup.STACK, null, null, false, "DEL"),
    DROP(FunctionGroup.STACK, null, null, false, "DROP"),
    ROLL_UP(FunctionGroup.STACK, null, null, false, "R\u2191"),
    ROLL_DOWN(FunctionGroup.STACK, null, null, false, "R\u2193"),
    SWAP(FunctionGroup.STACK, null, null, false, "SWAP"),
    COPY_STACK(FunctionGroup.STACK, null, null, false, "Copy"),
    REMOVE_STACK(FunctionGroup.STACK, null, null, false, ""),
    REMOVE_HISTORY(FunctionGroup.STACK, null, null, false, ""),
    HISTORY(FunctionGroup.STACK, null, null, false, "History"),

    // Memory
    MEMORY_CONVERSION(FunctionGroup.MEMORY, null, null, false, ""),
    MEMORY_STATISTIC(FunctionGroup.MEMORY, null, null, false, ""),
    MEMORY_HISTORY(FunctionGroup.MEMORY, null, null, false, ""),
    MEMORY_REMOVE(FunctionGroup.MEMORY, null, null, false, ""),
    MEMORY_STACK(FunctionGroup.MEMORY, null, null, false, "MS"),
    MEMORY_RECALL(FunctionGroup.MEMORY, null, null, false, "MR"),
    MEMORY_CLEAR(FunctionGroup.MEMORY, null, null, false, "MC"),
    MEMORY_PLUS(FunctionGroup.MEMORY, null, null, false, "M+"),
    MEMORY_MINUS(FunctionGroup.MEMORY, null, null, false, "M\u2212"),

    // Calculations
    PARENTH_OPEN(FunctionGroup.PARENTHESIS, null, null, false, "("),
    PARENTH_CLOSE(FunctionGroup.PARENTHESIS, null, null, false, ")"),

    /**
     * Only CALCULATION entries and COMPLEX_POLAR carry a precedence; values fall from 8 for power
     * and root to 1 for bitwise Or, and every other entry has null.
     */
    POWER(FunctionGroup.CALCULATION, OperatorType.EXP_POWER, 8, true, "y<sup>x</sup>"),
    NTH_ROOT(FunctionGroup.CALCULATION, OperatorType.EXP_NTH_ROOT, 8, true, "<sup>y</sup><b>\u221A</b>x"),
    /**
     * MULTIPLY_IMPLICIT and MULTIPLY share label and precedence and differ only in their
     * OperatorType.
     */
    MULTIPLY_IMPLICIT(FunctionGroup.CALCULATION, OperatorType.EXP_MULTIPLY_IMPLICIT, 7, false, "\u00D7"),
    MULTIPLY(FunctionGroup.CALCULATION, OperatorType.EXP_MULTIPLY, 7, false, "\u00D7"),
    DIVIDE(FunctionGroup.CALCULATION, OperatorType.EXP_DIVIDE, 7, false, "\u00F7"),
    ADD(FunctionGroup.CALCULATION, OperatorType.EXP_ADD, 6, false, "+"),
    SUBTRACT(FunctionGroup.CALCULATION, OperatorType.EXP_SUBTRACT, 6, false, "\u2212"),
    NPR(FunctionGroup.CALCULATION, OperatorType.EXP_NPR, 5, false, "nPr"),
    NCR(FunctionGroup.CALCULATION, OperatorType.EXP_NCR, 5, false, "nCr"),
    MODULO(FunctionGroup.CALCULATION, OperatorType.EXP_MODULO, 5, false, "Mod"),
    /**
     * The markup flag is true exactly for labels carrying tags such as sup, med, b or wide; the
     * "<<" label of BIT_SHIFT_1_L is plain text and flagged false.
     */
    DELTA_PERCENT(FunctionGroup.CALCULATION, OperatorType.EXP_DELTA_PERCENT, 5, true, "<wide>\u0394</wide>%"),
    BIT_SHIFT_X_L(FunctionGroup.CALCULATION, OperatorType.EXP_BIT_SHIFT_X_L, 4, false, "Lsh"),
    BIT_SHIFT_X_R(FunctionGroup.CALCULATION, OperatorType.EXP_BIT_SHIFT_X_R, 4, false, "Rsh"),
    BITWISE_AND(FunctionGroup.CALCULATION, OperatorType.EXP_BITWISE_AND, 3, false, "And"),
    BITWISE_XOR(FunctionGroup.CALCULATION, OperatorType.EXP_BITWISE_XOR, 2, false, "Xor"),
    BITWISE_OR(FunctionGroup.CALCULATION, OperatorType.EXP_BITWISE_OR, 1, false, "Or"),

    // Operations
    ABSOLUTE(FunctionGroup.OPERATION, OperatorType.EXP_ABSOLUTE, null, false, "Abs"),
    CEILING(FunctionGroup.OPERATION, OperatorType.EXP_CEILING, null, false, "Ceil"),
    FLOOR(FunctionGroup.OPERATION, OperatorType.EXP_FLOOR, null, false, "Floor"),

    RECIPROCAL(FunctionGroup.OPERATION, OperatorType.EXP_RECIPROCAL, null, false, "1/x"),
    SQUARE(FunctionGroup.OPERATION, OperatorType.EXP_SQUARE, null, false, "x\u00B2"),
    SQRT(FunctionGroup.OPERATION, OperatorType.EXP_SQRT, null, true, "<b>\u221A</b>x"),
    FACTORIAL(FunctionGroup.OPERATION, OperatorType.EXP_FACTORIAL, null, true, "<med>X</med>!"),

    /**
     * Entries here are the ones formatExpression may decorate, depending on the isTrigonometric
     * and usesAngle flags of their OperatorType.
     */
    SINE(FunctionGroup.OPERATION, OperatorType.EXP_SINE, null, false, "sin"),
    COSINE(FunctionGroup.OPERATION, OperatorType.EXP_COSINE, null, false, "cos"),
    TANGENT(FunctionGroup.OPERATION, OperatorType.EXP_TANGENT, null, false, "tan"),
    ARCSINE(FunctionGroup.OPERATION, OperatorType.EXP_ARCSINE, null, false, "asin"),
    ARCCOSINE(FunctionGroup.OPERATION, OperatorType.EXP_ARCCOSINE, null, false, "acos"),
    ARCTANGENT(FunctionGroup.OPERATION, OperatorType.EXP_ARCTANGENT, null, false, "atan"),

    EXP_E(FunctionGroup.OPERATION, OperatorType.EXP_EXP_E, null, true, "e<sup>x</sup>"),
    EXP_10(FunctionGroup.OPERATION, OperatorType.EXP_EXP_10, null, true, "10<sup>x</sup>"),
    LOG_E(FunctionGroup.OPERATION, OperatorType.EXP_LOG_E, null, false, "ln"),
    LOG_10(FunctionGroup.OPERATION, OperatorType.EXP_LOG_10, null, false, "log"),

    TWOS_COMPLEMENT(FunctionGroup.OPERATION, OperatorType.EXP_TWOS_COMPLEMENT, null, false, "2's"),
    ONES_COMPLEMENT(FunctionGroup.OPERATION, OperatorType.EXP_ONES_COMPLEMENT, null, false, "1's"),
    FLIP_BYTE(FunctionGroup.OPERATION, OperatorType.EXP_FLIP_BYTE, null, false, "F8"),
    FLIP_WORD(FunctionGroup.OPERATION, OperatorType.EXP_FLIP_WORD, null, false, "F16"),

    /**
     * NOT is unary by the default rule but is excluded in isNegatable.
     */
    NOT(FunctionGroup.OPERATION, OperatorType.EXP_NOT, null, false, "Not"),

    /**
     * These OPERATION entries have no operator type. hasOperatorType is false, isUnary falls through to
     * false, and formatExpression throws for them.
     */
    BIT_SHIFT_1_L(FunctionGroup.OPERATION, null, null, false, "<<"),
    BIT_SHIFT_1_R(FunctionGroup.OPERATION, null, null, false, ">>"),
    BIT_ROLL_L(FunctionGroup.OPERATION, null, null, false, "RoL"),
    BIT_ROLL_R(FunctionGroup.OPERATION, null, null, false, "RoR"),

    /**
     * PERCENT also has no operator type, so it shares the behaviour described for the bit shift
     * and roll entries.
     */
    PERCENT(FunctionGroup.OPERATION, null, null, false, "%"),

    // Complex
    COMPLEX_ARGUMENT(FunctionGroup.OPERATION, OperatorType.EXP_COMPLEX_ARGUMENT, null, false, "Arg"),
    COMPLEX_CONJUGATE(FunctionGroup.OPERATION, OperatorType.EXP_COMPLEX_CONJUGATE, null, false, "Conj"),
    COMPLEX_REAL(FunctionGroup.OPERATION, OperatorType.EXP_COMPLEX_REAL, null, false, "Re"),
    COMPLEX_IMAGINARY(FunctionGroup.OPERATION, OperatorType.EXP_COMPLEX_IMAGINARY, null, false, "Im"),

    // Misc.
    COMPLEX_RECT(FunctionGroup.MISC, OperatorType.EXP_COMPLEX_RECT, null, false, "i"),
    /**
     * COMPLEX_POLAR is in MISC yet has precedence 9, the highest value of any entry.
     */
    COMPLEX_POLAR(FunctionGroup.MISC, OperatorType.EXP_COMPLEX_POLAR, 9, false, "\u2220"),

    /**
     * NEGATE and NEGATED_OPERATION are in MISC, so they are unary only through the explicit cases
     * in isUnary.
     */
    NEGATE(FunctionGroup.MISC, OperatorType.EXP_NEGATE, null, false, "\u00B1"),
    NEGATED_OPERATION(FunctionGroup.MISC, OperatorType.EXP_NEGATED_OPERATION, null, false, "\u00B1"),
    NOTATION(FunctionGroup.MISC, null, null, false, "FSE"),
    PRECISION(FunctionGroup.MISC, null, null, false, ""),
    STATISTIC(FunctionGroup.MISC, null, null, true, "<med>STATS</med>"),
    TOGGLE_BITS(FunctionGroup.MISC, null, null, false, "Bits"),
    BIT_GROUP(FunctionGroup.MISC, null, null, false, "0000"),
    KEYBOARD_SHIFT(FunctionGroup.MISC, null, null, false, "Shift"),
    HYPERBOLIC(FunctionGroup.MISC, null, null, false, "hyp"),
    ANGLE_UNIT(FunctionGroup.MISC, null, null, false, "DRG"),
    CONVERT_UNIT(FunctionGroup.MISC, null, null, true, "<med>CONV</med>"),
    FRACTION(FunctionGroup.MISC, null, null, true, "a<sup>b</sup>/<small>c</small>"),
    DMS(FunctionGroup.MISC, null, null, true, "<med>D</med>\u00B0<med>M</med>'<med>S</med>"),

    // Bases
    BASE_BIN(FunctionGroup.NUMBER_BASE, null, null, false, "Bin"),
    BASE_OCT(FunctionGroup.NUMBER_BASE, null, null, false, "Oct"),
    BASE_DEC(FunctionGroup.NUMBER_BASE, null, null, false, "Dec"),
    BASE_HEX(FunctionGroup.NUMBER_BASE, null, null, false, "Hex"),

    // Integer sizes
    INT_SIZE_S8(FunctionGroup.INTEGER_SIZE, null, null, false, "s08"),
    INT_SIZE_S16(FunctionGroup.INTEGER_SIZE, null, null, false, "s16"),
    INT_SIZE_S32(FunctionGroup.INTEGER_SIZE, null, null, false, "s32"),
    INT_SIZE_S64(FunctionGroup.INTEGER_SIZE, null, null, false, "s64"),
    INT_SIZE_U8(FunctionGroup.INTEGER_SIZE, null, null, false, "u08"),
    INT_SIZE_U16(FunctionGroup.INTEGER_SIZE, null, null, false, "u16"),
    INT_SIZE_U32(FunctionGroup.INTEGER_SIZE, null, null, false, "u32"),
    INT_SIZE_U64(FunctionGroup.INTEGER_SIZE, null, null, false, "u64"),

    // Equals & empty
    EQUALS(FunctionGroup.EQUALS, null, null, false, "="),
    EMPTY(FunctionGroup.EMPTY, null, null, false, "");

    /**
     * All five fields are set once in the constructor and never change; precedence and expression
     * may be null.
     */
    private final FunctionGroup category;
    private final OperatorType expression;
    private final Integer precedence;
    private final boolean markup;
    private final String label;

    private Operation(final FunctionGroup category, final OperatorType expression, final Integer precedence, final boolean markup, final String label) {
        this.category = category;
        this.expression = expression;
        this.precedence = precedence;
        this.markup = markup;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Requires an operator type; without one it throws before touching state.
     */
    public String formatExpression(final Cell cell, final CalculatorState state, final CalculatorState prior) {
        if (expression == null)
            throw new IllegalArgumentException("No expression for command:" + this);
        // The operator's pattern is formatted by state for the X operand, then that result is
        // formatted again by prior for the Y operand; with no prior the second pass is skipped.
        String string = state.formatValue(expression.pattern, this, Axis.X);
        if (prior != null)
            string = prior.formatValue(string, this, Axis.Y);
        if (!(cell instanceof FlagCell))
            return string;
        final FlagCell overlay = (FlagCell) cell;
        // Prefix the operand with a hyperbolic marker or angle unit symbol
        final String oper = string.contains("(X)") ? "(X)" : "X";
        final String operH;
        // The hyperbolic check runs first, so a hyperbolic trigonometric function never also gets an
        // angle-unit symbol.
        if (expression.isTrigonometric && overlay.isHyperbolic()) {
            operH = "<sup><oper>h</oper></sup>" + oper;
        } else if (expression.usesAngle && state.getExpression().isCompatible(expression)) {
            // The angle-unit symbol is added only when the operator uses an angle and the state's
            // expression is compatible with it; otherwise the plain string is returned.
            operH = overlay.getAngleUnit().getSymbol(expression) + oper;
        } else {
            return string;
        }
        // replace substitutes every occurrence of the operand token in the string, not just the
        // first.
        return string.replace(oper, operH);
    }

    /**
     * Returning itself lets an Operation stand wherever a DisplayHolder is expected, as
     * CalcCommand does for its paired operation.
     */
    @Override
    public Operation getOperation() {
        return this;
    }

    /**
     * Null for entries without a precedence, so callers that unbox it must check first.
     */
    public Integer getPrecedence() {
        return precedence;
    }

    public OperatorType getOperatorType() {
        return expression;
    }

    /**
     * False for every entry built with a null operator type, the ones formatExpression rejects.
     */
    public boolean hasOperatorType() {
        return expression != null;
    }

    public FunctionGroup getGroup() {
        return category;
    }

    /**
     * Tells callers whether the label contains tags rather than plain text.
     */
    public boolean isMarkup() {
        return markup;
    }

    /**
     * The explicit cases override the category rule. NEGATE and PARENTH_OPEN count as unary
     * outside OPERATION, while SQUARE, ABSOLUTE, FACTORIAL and COMPLEX_RECT are excluded.
     * Otherwise an operation needs both an OperatorType and the OPERATION group.
     */
    public boolean isUnary() {
        // Traced: SINE is OPERATION with a type, so true; ADD is CALCULATION, so false;
        // NEGATED_OPERATION is true by the explicit case.
        switch (this) {
            case NEGATE:
            case NEGATED_OPERATION:
            case PARENTH_OPEN:
                return true;
            case SQUARE:
            case ABSOLUTE:
            case FACTORIAL:
            case COMPLEX_RECT:
                return false;
            default:
                return hasOperatorType() && category == FunctionGroup.OPERATION;
        }
    }

    /**
     * Negatable entries are the unary ones minus six listed here: SINE gives true, EXP_E gives
     * false, and SQUARE is already false through isUnary.
     */
    public boolean isNegatable() {
        switch (this) {
            case PARENTH_OPEN:
            case NEGATE:
            case NEGATED_OPERATION:
            case NOT:
            case EXP_E:
            case EXP_10:
                return false;
            default:
                return isUnary();
        }
    }

}

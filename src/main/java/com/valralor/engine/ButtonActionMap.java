/*
 * Builds two static lookup tables that turn an Operation or FunctionGroup constant into a small
 * integer label. To look one up, index the table with the constant's ordinal and read the label; 0
 * means the constant has none. Both tables are filled once, in the static initializer, operations
 * first and then groups. Each store is guarded on its own, so one constant missing at run time
 * does not stop the other labels from being set.
 */
package com.valralor.engine;

import com.valralor.angle.Operation;
import com.valralor.angle.FunctionGroup;

/**
 * Holds only static state; reads go straight to the two arrays.
 */
class ButtonActionMap
{
    /**
     * Sized from Operation.values() during class initialization, so new constants fit without
     * overflow and simply map to 0.
     */
    static final int[] OPERATION_CASES = new int[Operation.values().length];
    /**
     * Left unassigned here and created in the static block once every OPERATION_CASES label is in
     * place; being final, it must be assigned exactly once there.
     */
    static final int[] GROUP_CASES;
    
    static {
        // A NoSuchFieldError means the named constant is not present in the loaded enum; the catch
        // drops just that label, leaves its slot at 0, and initialization moves on.
        try {
            // Example: if CLEAR_HISTORY_X had ordinal 5, slot 5 becomes 1, so
            // OPERATION_CASES[CLEAR_HISTORY_X.ordinal()] yields 1.
            OPERATION_CASES[Operation.CLEAR_HISTORY_X.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            OPERATION_CASES[Operation.CLEAR_HISTORY.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            OPERATION_CASES[Operation.CLEAR_STACK.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            OPERATION_CASES[Operation.CLEAR_X.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
        try {
            OPERATION_CASES[Operation.CLEAR_ENTRY.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {}
        try {
            OPERATION_CASES[Operation.BACKSPACE.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {}
        try {
            OPERATION_CASES[Operation.DROP.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {}
        try {
            OPERATION_CASES[Operation.ROLL_UP.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {}
        try {
            OPERATION_CASES[Operation.ROLL_DOWN.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {}
        try {
            OPERATION_CASES[Operation.SWAP.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {}
        try {
            OPERATION_CASES[Operation.REMOVE_STACK.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {}
        try {
            OPERATION_CASES[Operation.REMOVE_HISTORY.ordinal()] = 12;
        } catch (NoSuchFieldError ignored) {}
        try {
            OPERATION_CASES[Operation.COPY_STACK.ordinal()] = 13;
        } catch (NoSuchFieldError ignored) {}
        try {
            OPERATION_CASES[Operation.HISTORY.ordinal()] = 14;
        } catch (NoSuchFieldError ignored) {}
        try {
            OPERATION_CASES[Operation.CONST_LAST_X.ordinal()] = 15;
        } catch (NoSuchFieldError ignored) {}
        try {
            OPERATION_CASES[Operation.PASTE.ordinal()] = 16;
        } catch (NoSuchFieldError ignored) {}
        try {
            OPERATION_CASES[Operation.MEMORY_RECALL.ordinal()] = 17;
        } catch (NoSuchFieldError ignored) {}
        try {
            OPERATION_CASES[Operation.MEMORY_CLEAR.ordinal()] = 18;
        } catch (NoSuchFieldError ignored) {}
        try {
            OPERATION_CASES[Operation.MEMORY_REMOVE.ordinal()] = 19;
        } catch (NoSuchFieldError ignored) {}
        try {
            OPERATION_CASES[Operation.MEMORY_STACK.ordinal()] = 20;
        } catch (NoSuchFieldError ignored) {}
        try {
            OPERATION_CASES[Operation.MEMORY_PLUS.ordinal()] = 21;
        } catch (NoSuchFieldError ignored) {}
        try {
            OPERATION_CASES[Operation.MEMORY_MINUS.ordinal()] = 22;
        } catch (NoSuchFieldError ignored) {}
        try {
            // NEGATE takes 23, the last label, so the 23 listed operations use labels 1 to 23 with
            // no gaps or repeats.
            OPERATION_CASES[Operation.NEGATE.ordinal()] = 23;
        } catch (NoSuchFieldError ignored) {}
        // Sized from FunctionGroup.values(). Labels run 1 to 11 in the order listed, and unlisted
        // types stay 0.
        GROUP_CASES = new int[FunctionGroup.values().length];
        // Group labels restart at 1: NUMBER here and CLEAR_HISTORY_X above both hold 1, but in
        // different tables.
        try {
            GROUP_CASES[FunctionGroup.NUMBER.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            GROUP_CASES[FunctionGroup.HEXNUMBER.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            GROUP_CASES[FunctionGroup.EXPONENT.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            GROUP_CASES[FunctionGroup.CONSTANT.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
        try {
            GROUP_CASES[FunctionGroup.MEMORY.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {}
        try {
            GROUP_CASES[FunctionGroup.STACK.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {}
        try {
            GROUP_CASES[FunctionGroup.OPERATION.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {}
        try {
            GROUP_CASES[FunctionGroup.PARENTHESIS.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {}
        try {
            GROUP_CASES[FunctionGroup.CALCULATION.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {}
        try {
            GROUP_CASES[FunctionGroup.EQUALS.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {}
        try {
            // MISC gets 11; the values are literals, so inserting a new store does not shift the
            // other labels.
            GROUP_CASES[FunctionGroup.MISC.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {}
    }
}

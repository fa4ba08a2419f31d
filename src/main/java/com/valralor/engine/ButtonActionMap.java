package com.valralor.engine;

import com.valralor.engine.angle.Command;
import com.valralor.engine.angle.CommandType;

/**
 * Lookup tables indexed by enum ordinal. Each listed constant gets a distinct label starting at 1,
 * and any constant not listed keeps the array default 0.
 */
class ButtonActionMap
{
    /**
     * Sized from Command.values() during class initialization, so new constants fit without
     * overflow and simply map to 0.
     */
    static final int[] $SwitchMap$com$valralor$a$c$c = new int[Command.values().length];
    static final int[] $SwitchMap$com$valralor$a$c$e;
    
    static {
        // Each assignment has its own catch. A constant missing from the loaded enum then throws
        // NoSuchFieldError only for its own slot, which stays 0, and class initialization still
        // completes.
        try {
            $SwitchMap$com$valralor$a$c$c[Command.CLEAR_HISTORY_X.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$valralor$a$c$c[Command.CLEAR_HISTORY.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$valralor$a$c$c[Command.CLEAR_STACK.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$valralor$a$c$c[Command.CLEAR_X.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$valralor$a$c$c[Command.CLEAR_ENTRY.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$valralor$a$c$c[Command.BACKSPACE.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$valralor$a$c$c[Command.DROP.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$valralor$a$c$c[Command.ROLL_UP.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$valralor$a$c$c[Command.ROLL_DOWN.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$valralor$a$c$c[Command.SWAP.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$valralor$a$c$c[Command.REMOVE_STACK.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$valralor$a$c$c[Command.REMOVE_HISTORY.ordinal()] = 12;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$valralor$a$c$c[Command.COPY_STACK.ordinal()] = 13;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$valralor$a$c$c[Command.HISTORY.ordinal()] = 14;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$valralor$a$c$c[Command.CONST_LAST_X.ordinal()] = 15;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$valralor$a$c$c[Command.PASTE.ordinal()] = 16;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$valralor$a$c$c[Command.MEMORY_RECALL.ordinal()] = 17;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$valralor$a$c$c[Command.MEMORY_CLEAR.ordinal()] = 18;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$valralor$a$c$c[Command.MEMORY_REMOVE.ordinal()] = 19;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$valralor$a$c$c[Command.MEMORY_STACK.ordinal()] = 20;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$valralor$a$c$c[Command.MEMORY_PLUS.ordinal()] = 21;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$valralor$a$c$c[Command.MEMORY_MINUS.ordinal()] = 22;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$valralor$a$c$c[Command.NEGATE.ordinal()] = 23;
        } catch (NoSuchFieldError ignored) {}
        // Sized from CommandType.values(). Labels run 1 to 11 in the order listed, and unlisted
        // types stay 0.
        $SwitchMap$com$valralor$a$c$e = new int[CommandType.values().length];
        try {
            $SwitchMap$com$valralor$a$c$e[CommandType.NUMBER.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$valralor$a$c$e[CommandType.HEXNUMBER.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$valralor$a$c$e[CommandType.EXPONENT.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$valralor$a$c$e[CommandType.CONSTANT.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$valralor$a$c$e[CommandType.MEMORY.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$valralor$a$c$e[CommandType.STACK.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$valralor$a$c$e[CommandType.OPERATION.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$valralor$a$c$e[CommandType.PARENTHESIS.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$valralor$a$c$e[CommandType.CALCULATION.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$valralor$a$c$e[CommandType.EQUALS.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$valralor$a$c$e[CommandType.MISC.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {}
    }
}

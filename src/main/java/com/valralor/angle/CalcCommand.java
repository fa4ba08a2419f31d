package com.valralor.angle;

import com.valralor.model.DisplayHolder;

/**
 * An {@link Operation} paired with an associated value.
 */
public class CalcCommand implements DisplayHolder {

    private final Operation command;
    /**
     * Any object or null is accepted; the constructor does no checking.
     */
    private final Object value;

    public CalcCommand(final Operation command, final Object value) {
        this.command = command;
        this.value = value;
    }

    public Object getArgument() {
        return value;
    }

    /**
     * Only the Operation is returned; the paired value plays no part in it.
     */
    @Override
    public Operation getOperation() {
        return command;
    }
}

/*
 * Turns a failed calculation's exception into the short text shown to the user.
 */
package com.valralor.engine.util;

/**
 * The short message shown to the user for a failed calculation.
 */
public final class ErrorMessages {

    private ErrorMessages() {
    }

    /**
     * The engine's exceptions carry the user message ("Division by zero", "Overflow", "Invalid
     * Operation" ...); one without a message reads "Error".
     */
    public static String fromException(final Exception exception) {
        final String message = exception.getMessage();
        // A null message and an empty one both fall back to "Error".
        return message == null || message.isEmpty() ? "Error" : message;
    }
}

/*
 * Renders a throwable's full stack trace, causes included, into a string for logging.
 */
package com.valralor.engine.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Stack traces as text, for logging.
 */
public final class ExceptionText {

    private ExceptionText() {
    }

    public static String format(final Throwable throwable) {
        final StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}

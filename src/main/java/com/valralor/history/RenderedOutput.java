/*
 * Holds the rendered parts of a history entry and joins them once, at construction, into the
 * string toString returns.
 */
package com.valralor.history;

import java.io.Serializable;

public class RenderedOutput implements Serializable {
	private static final long serialVersionUID = -2409614274890604812L;

	public final String prefix;
	public final String expression;
	public final String value;

	private final String text;

	public RenderedOutput(String prefix, String expression, String value) {
		this.prefix = prefix;
		this.expression = expression;
		this.value = value;

		// Only an expression ending in " = " gets the value appended, with "P : " in front for
		// prefix P; a null expression throws NullPointerException.
		this.text = this.expression.endsWith(" = ")
				? (this.prefix != null)
					? this.prefix + " : " + this.expression + this.value
					: this.expression + this.value
					: this.expression;
	}

	@Override
	public String toString() {
		return this.text;
	}
}

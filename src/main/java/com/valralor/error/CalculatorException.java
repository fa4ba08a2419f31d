/*
 * Unchecked exception with a message and an optional cause, so callers need not declare it.
 */
package com.valralor.error;

public class CalculatorException extends RuntimeException {

	public CalculatorException(String message) {
		super(message);
	}
	
	public CalculatorException(String message, Throwable cause) {
		super(message, cause);
	}

	private static final long serialVersionUID = 5211945449240363764L;

}

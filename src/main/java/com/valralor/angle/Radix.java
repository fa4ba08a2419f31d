/*
 * Lists the four number bases 2, 8, 10 and 16, each with a three-letter code. fromCommand maps a
 * base-selection Operation to one of them and throws IllegalArgumentException for any other
 * operation.
 */
package com.valralor.angle;

public enum Radix {

	BINARY(2, "BIN"),
	OCTAL(8, "OCT"),
	DECIMAL(10, "DEC"),
	HEXADECIMAL(16, "HEX");

	public static final Radix[] VALUES = values();
	private final int base;
	private final String code;

	private Radix(int base, String code) {
		this.base = base;
		this.code = code;
	}
	
	public static Radix fromCommand(Operation command) {
		
		switch(command) {
			case BASE_BIN: return BINARY;
			case BASE_OCT: return OCTAL;
			case BASE_DEC: return DECIMAL;
			case BASE_HEX: return HEXADECIMAL;
			default :      throw new IllegalArgumentException("No matching Radix for CalculatorCommand: " + command);
		}
	}

	public int getBase() {
		return base;
	}

	public String getCode() {
		return code;
	}
}

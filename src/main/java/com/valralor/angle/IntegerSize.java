/*
 * Describes eight integer formats, signed or unsigned at 8, 16, 32 or 64 bits, each with a
 * three-letter code. fromCommand turns a width-selection Operation into a constant, getMaxValue
 * gives its upper bound as a BigInteger, and the two mask overloads keep only the low bitWidth
 * bits of a long or a BigInteger. The masks depend on width alone, so the signed and unsigned
 * constants of one width share them.
 */
package com.valralor.angle;

import java.math.BigInteger;

public enum IntegerSize {

	SIGNED_08_BIT(true, 8, "S08"),
	SIGNED_16_BIT(true, 16, "S16"),
	SIGNED_32_BIT(true, 32, "S32"),
	SIGNED_64_BIT(true, 64, "S64"),
	UNSIGNED_08_BIT(false, 8, "U08"),
	UNSIGNED_16_BIT(false, 16, "U16"),
	UNSIGNED_32_BIT(false, 32, "U32"),
	UNSIGNED_64_BIT(false, 64, "U64");
	
	/**
	 * Cached once, since values() builds a new array on every call.
	 */
	public static final IntegerSize[] VALUES = values();
	private static final BigInteger SIGNED_08_MIN = BigInteger.valueOf(Byte.MIN_VALUE);
	private static final BigInteger SIGNED_16_MIN = BigInteger.valueOf(Short.MIN_VALUE);
	private static final BigInteger SIGNED_32_MIN = BigInteger.valueOf(Integer.MIN_VALUE);
	private static final BigInteger SIGNED_64_MIN = BigInteger.valueOf(Long.MIN_VALUE);
	private static final BigInteger SIGNED_08_MAX = BigInteger.valueOf(Byte.MAX_VALUE);
	private static final BigInteger SIGNED_16_MAX = BigInteger.valueOf(Short.MAX_VALUE);
	private static final BigInteger SIGNED_32_MAX = BigInteger.valueOf(Integer.MAX_VALUE);
	private static final BigInteger SIGNED_64_MAX = BigInteger.valueOf(Long.MAX_VALUE);
	/**
	 * Unsigned maxima are all-ones values, 2^bitWidth − 1. They are built from hex strings because
	 * the 64-bit one is above Long.MAX_VALUE. getMaskBig reuses them as masks.
	 */
	private static final BigInteger UNSIGNED_08_MAX = new BigInteger("FF", 16);
	private static final BigInteger UNSIGNED_16_MAX = new BigInteger("FFFF", 16);
	private static final BigInteger UNSIGNED_32_MAX = new BigInteger("FFFFFFFF", 16);
	private static final BigInteger UNSIGNED_64_MAX = new BigInteger("FFFFFFFFFFFFFFFF", 16);
	
	private final int bitWidth;
	private final boolean signed;
	private final String code;

	private IntegerSize(boolean signed, int bitWidth, String code) {
		this.bitWidth = bitWidth;
		this.signed = signed;
		this.code = code;
	}
	
	public static IntegerSize fromCommand(Operation command) {

		switch(command) {
			case INT_SIZE_S8:  return SIGNED_08_BIT;
			case INT_SIZE_S16: return SIGNED_16_BIT;
			case INT_SIZE_S32: return SIGNED_32_BIT;
			case INT_SIZE_S64: return SIGNED_64_BIT;
			case INT_SIZE_U8:  return UNSIGNED_08_BIT;
			case INT_SIZE_U16: return UNSIGNED_16_BIT;
			case INT_SIZE_U32: return UNSIGNED_32_BIT;
			case INT_SIZE_U64: return UNSIGNED_64_BIT;
			default : throw new IllegalArgumentException("No matching IntegerSize for CalculatorCommand: " + command);
		}
	}
	
	public int getBitWidth() {
		return bitWidth;
	}
	
	/**
	 * With the 8-bit mask, 0x1FF gives 0xFF and -1L gives 255. The 64-bit mask is all ones, so the
	 * value comes back unchanged.
	 */
	public long mask(long value) {
		return value & this.getMaskValue();
	}
	
	/**
	 * BigInteger.and works on two's complement, so a negative value yields its low bits as a
	 * non-negative number; for example, -1 with the 16-bit mask gives 65535.
	 */
	public BigInteger mask(BigInteger value) {
		return value.and(this.getMaskBig());
	}
	
	public boolean isSigned() {
		return signed;
	}
	
	public String getCode() {
		return code;
	}
	
	public BigInteger getMaxValue() {

		switch (this) {
			case SIGNED_08_BIT:   return SIGNED_08_MAX;
			case SIGNED_16_BIT:   return SIGNED_16_MAX;
			case SIGNED_32_BIT:   return SIGNED_32_MAX;
			case SIGNED_64_BIT:   return SIGNED_64_MAX;
			case UNSIGNED_08_BIT: return UNSIGNED_08_MAX;
			case UNSIGNED_16_BIT: return UNSIGNED_16_MAX;
			case UNSIGNED_32_BIT: return UNSIGNED_32_MAX;
			case UNSIGNED_64_BIT: return UNSIGNED_64_MAX;
			default:              throw new IllegalArgumentException("Invalid IntegerSize.");
		}
	}
	
	/**
	 * Switches on bitWidth rather than on the constant, so SIGNED_16_BIT and UNSIGNED_16_BIT both
	 * get 0xFFFF.
	 */
	public BigInteger getMaskBig() {

		switch (bitWidth) {
			case 8:  return UNSIGNED_08_MAX;
			case 16: return UNSIGNED_16_MAX;
			case 32: return UNSIGNED_32_MAX;
			case 64: return UNSIGNED_64_MAX;
			default: throw new IllegalArgumentException("Invalid IntegerSize.");
		}
	}
	
	public long getMaskValue() {

		switch (bitWidth) {
			case 8:  return 0xFF;
			case 16: return 0xFFFF;
			// The L suffix matters: the int literal 0xFFFFFFFF is -1 and would widen to all 64
			// bits set, leaving 32-bit values unmasked.
			case 32: return 0xFFFFFFFFL;
			case 64: return 0xFFFFFFFFFFFFFFFFL;
			default: throw new IllegalArgumentException("Invalid IntegerSize.");
		}
	}
}

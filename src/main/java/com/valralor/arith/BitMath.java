package com.valralor.arith;

import com.valralor.angle.IntegerSize;

import java.math.BigInteger;

public class BitMath {

	/** Compares the two values as unsigned 64-bit integers. */
	public static int compare(long p, long q) {
		// Equal bit patterns are equal as unsigned values, so this returns before any sign
		// handling.
		if (p == q) return 0;
		boolean pIsGtQ = p > q;
		// When the signs differ, the negative value has its top bit set and is the larger unsigned
		// value, so the signed result flips. For example, compare(-1, 1) returns 1.
		boolean bothSameSign = (p < 0) == (q < 0);
		boolean pIsGt = bothSameSign ? pIsGtQ : pIsGtQ ^ true;
		return pIsGt ? 1 : -1;
	}
	
	/** Raises base to the given exponent modulo the value range of the given size. */
	public static long modPow(long base, long exponent, IntegerSize size) {
		// Zero to the zero power is rejected, and any other base to the zero power is 1.
		if(exponent == 0 && base == 0) throw new ArithmeticException("Undefined");
		if(exponent == 0) return 1;
		if(base == 0) return 0;
		if(exponent < 0 && size.isSigned()) return 0;
		// The modulus is one past the size's mask.
		BigInteger mod = size.getMaskBig().add(BigInteger.ONE);
		BigInteger valBig = BigInteger.valueOf(base);
		BigInteger expBig = BigInteger.valueOf(exponent);
		// For unsigned 64-bit, negative longs are reread through the mask so that
		// BigInteger.modPow gets their unsigned magnitude, including for the exponent.
		if(size == IntegerSize.UNSIGNED_64_BIT) {
			valBig = size.mask(valBig);
			expBig = size.mask(expBig);
		}
		return valBig.modPow(expBig, mod).longValue();
	}
	
	/** Rotates value by one bit to the left according to size. */
	public static long rotateLeft(long value, IntegerSize size) {
		// The size's top bit is carried into bit 0. Bits shifted above the width are kept in the
		// result.
		boolean shouldRotate = ((1L << (size.getBitWidth()-1))&value) != 0;
		return shouldRotate ? (value << 1 | 1L) : value << 1;
	}
	
	/** Shifts the value left as specified by the given parameters. */
	public static long shiftLeft(long value, IntegerSize size, long shift) {
		if(size == IntegerSize.UNSIGNED_64_BIT) {
			// The unsigned comparison makes a negative shift count as huge, so it yields 0. Counts
			// of 64 or more also yield 0, unlike Java's shift, which uses only the count's low six
			// bits.
			boolean ok = BitMath.compare(shift, size.getBitWidth()) < 0;
			return ok ? value << shift : 0;
		}
		// A negative shift goes to the opposite direction with its magnitude.
		boolean rightShift = shift < 0;
		if(rightShift) return shiftRight(value, size, Math.abs(shift));
		long shifts = Math.abs(shift);
		if(shifts >= size.getBitWidth()) return 0;
		else return value << shifts;
	}
	
	/** Rotates value by one bit to the right according to size. */
	public static long rotateRight(long value, IntegerSize size) {
		boolean shouldRotate = (value&1L) != 0;
		// Masking first keeps bits above the width from shifting down into the top bit.
		long unmaskedValue = size.mask(value);
		return shouldRotate ? (unmaskedValue >>> 1 | (1L << (size.getBitWidth()-1))) : (unmaskedValue >>> 1);
	}
	
	/** Shifts the value right as specified by the given parameters. */
	public static long shiftRight(long value, IntegerSize size, long shift) {
		if(size == IntegerSize.UNSIGNED_64_BIT) {
			boolean ok = BitMath.compare(shift, size.getBitWidth()) < 0;
			return ok ? value >>> shift : 0;
		}
		boolean leftShift = shift < 0;
		if(leftShift) return shiftLeft(value, size, Math.abs(shift));
		long shifts = Math.abs(shift);
		// Once every bit is shifted out, only the sign fill is left: -1 for a negative signed
		// value, otherwise 0.
		if(shifts >= size.getBitWidth()) return size.isSigned() && value < 0 ? -1 : 0;
		else return size.isSigned() ? value >> shifts : value >>> shifts;
	}
	
	/** Swaps the byte order within the given value. */
	public static long reverseBytes(long value, IntegerSize size) {
		int index = 0;
		// last is the index of the last byte. An 8-bit size gives last = 0 and returns the value
		// unchanged. For example, 16-bit 0x1234 becomes 0x3412.
		int last = (size.getBitWidth()/8)-1;
		if(last > 0) {
			long result = 0;		
			while(index <= last) {
				long byteMask = (0xFFL << (index*8));
				long shiftAmt = (last-index)*8;
				long unshiftedByte = (value & byteMask) >>> (index*8);
				long shiftedByte = unshiftedByte << shiftAmt;
				result |= shiftedByte;
				index++;
			}
			return result;
		} else return value;
	}
	
	/** Swaps the short order within the given value. */
	public static long reverseShorts(long value, IntegerSize size) {
		int index = 0;
		// last is the index of the last 16-bit group, so sizes of 16 bits or fewer return unchanged.
		// For example, 32-bit 0x12345678 becomes 0x56781234.
		int last = (size.getBitWidth()/16)-1;
		if(last > 0) {
			long result = 0;		
			while(index <= last) {
				long byteMask = (0xFFFFL << (index*16));
				long shiftAmt = (last-index)*16;
				long unshiftedShort = (value & byteMask) >>> (index*16);
				long shortVal = unshiftedShort << shiftAmt;
				result |= shortVal;
				index++;
			}
			return result;
		} else return value;
	}

}

/*
 * Holds one integer of a fixed IntegerSize and optional text for an entry still being typed. Every
 * constructor either truncates the value to the size or stores zero with a marker text, so results
 * wrap on their own. Arithmetic, bitwise and unary operations each build a new instance. A null
 * text marks a finished, or leaf, value; a non-null text is the digits typed so far or one of the
 * markers "-", "-0" or "Error". applyEdit handles typing by appending a key label and parsing
 * again, and toText renders the value through formatValue, caching each result by radix, beautify
 * flag and separators.
 */
package com.valralor.a.enummap;

import com.valralor.engine.CalculatorEngine;
import com.valralor.angle.IntegerSize;
import com.valralor.angle.Operation;
import com.valralor.angle.Radix;
import com.valralor.arith.BitMath;
import com.valralor.cells.Cell;
import com.valralor.cells.PairCell;
import com.valralor.error.CalculatorException;
import com.valralor.expression.OperatorType;
import com.valralor.engine.format.CacheKeys;
import com.valralor.engine.format.Formatter;
import com.valralor.model.Axis;
import com.valralor.model.CalculatorState;
import com.valralor.model.Expression;
import com.valralor.model.ForkableState;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class IntegerValue extends CalcValue {
	private static final long serialVersionUID = 5955718242945129332L;
	private final IntegerSize size;
	/**
	 * Already truncated: signed sizes are sign-extended and unsigned sizes below 64 bits are
	 * masked to nonnegative numbers. UNSIGNED_64_BIT keeps the raw bits, which divide, modulo and
	 * formatValue read as unsigned through BigInteger.
	 */
	private final long value;
	/**
	 * Null for a leaf. Otherwise it is the typed digits or a marker, and for every marker the
	 * value is 0.
	 */
	private final String text;
	private Expression normalizedCache = null;
	/**
	 * value and size never change after construction, so a cached string never goes stale.
	 */
	private final Map formatCache = new HashMap();

	public IntegerValue(final long value,
			final IntegerSize size) {
		this(value, size, null);
	}

	/**
	 * A non-null radix stores the formatted digits as text, which makes the result a non-leaf
	 * entry instead of a leaf.
	 */
	public IntegerValue(final long value,
			final IntegerSize size,
			final Radix radix) {
		this.size = size;
		this.value = truncateToSize(value, size);
		this.text = (radix != null) ? formatValue(this.value, size, radix) : null;
	}

	public IntegerValue(final String text,
			final IntegerSize size,
			final Radix radix) {
		this.size = size;
		// An empty string gives a zero leaf; backspacing over the last digit lands here.
		if (text.equals("")) {
			this.value = 0;
			this.text = null;
		} else if (size.isSigned() && radix == Radix.DECIMAL
				&& (text.equals("-0") || text.equals("-"))) {
			this.value = 0;
			this.text = text;
		} else if (text.equals("Error")) {
			this.value = 0;
			this.text = text;
		} else {
			// Stripping makes "007" compare equal to the formatted "7" in the round-trip check.
			final String normalized = stripLeadingZeros(text);
			final long parsed;
			final boolean matches;
			try {
				// longValue keeps the low 64 bits. In SIGNED_08_BIT hex, "FF" becomes -1 and
				// formats back as "FF", so it is accepted; decimal "200" becomes -56, formats as
				// "-56" and is rejected.
				BigInteger number = new BigInteger(normalized, radix.getBase());
				parsed = truncateToSize(number.longValue(), this.size);
				matches = normalized.equals(formatValue(parsed, size, radix));
			} catch (final Exception e) {
				throw new CalculatorException("Could not parse IntegerValue from: " + normalized, e);
			}
			// Reject input that does not survive a round trip through the integer size
			if (!matches) {
				throw new CalculatorException("Could not parse IntegerValue from: " + normalized);
			}
			this.value = parsed;
			this.text = normalized;
		}
	}

	/**
	 * Signed sizes sign-extend through narrowing casts; for example 300 as SIGNED_08_BIT gives
	 * (byte) 300 = 44. Unsigned sizes below 64 bits are masked, and the 64-bit sizes pass through
	 * unchanged.
	 */
	private static long truncateToSize(final long value,
			final IntegerSize size) {
		switch (size) {
		case SIGNED_08_BIT:
			return (byte) value;
		case SIGNED_16_BIT:
			return (short) value;
		case SIGNED_32_BIT:
			return (int) value;
		case UNSIGNED_08_BIT:
		case UNSIGNED_16_BIT:
		case UNSIGNED_32_BIT:
			return size.mask(value);
		default:
			return value;
		}
	}

	/**
	 * left is the first operand, and MULTIPLY_IMPLICIT multiplies exactly like MULTIPLY.
	 */
	private static Expression applyOperation(Operation operation, IntegerValue left, IntegerValue right) {
		switch (operation) {
		case ADD:
			return left.add(right);
		case SUBTRACT:
			return left.subtract(right);
		case MULTIPLY:
		case MULTIPLY_IMPLICIT:
			return left.multiply(right);
		case DIVIDE:
			return left.divide(right);
		case MODULO:
			return left.modulo(right);
		case POWER:
			return left.power(right);
		case BITWISE_AND:
			return left.bitwiseAnd(right);
		case BITWISE_OR:
			return left.bitwiseOr(right);
		case BITWISE_XOR:
			return left.bitwiseXor(right);
		case BIT_SHIFT_X_L:
			return left.shiftLeft(right);
		case BIT_SHIFT_X_R:
			return left.shiftRight(right);
		default:
			throw new IllegalArgumentException("Invalid Calculation");
		}
	}

	private IntegerValue add(final IntegerValue value) {
		// Overflow wraps through the constructor's truncation: 127 + 1 in SIGNED_08_BIT becomes
		// 128, which is (byte) -128.
		return new IntegerValue(this.value + value.value, this.size);
	}

	public static IntegerValue parse(final String value, final IntegerSize size, final Radix radix) {
		// Grouping separators must be removed first, because the constructor's BigInteger parse
		// and round-trip check take bare digits only.
		final String text = Formatter.stripGrouping(value, radix);
		return new IntegerValue(text, size, radix);
	}

	private static String formatValue(final long value,
			final IntegerSize size,
			final Radix radix) {
		// UNSIGNED_64_BIT goes through BigInteger, so a value with its top bit set prints as a
		// large positive number rather than a negative one.
		if (size == IntegerSize.UNSIGNED_64_BIT){
			return size.mask(BigInteger.valueOf(value)).toString(radix.getBase()).toUpperCase(Locale.US); 
		} else if (radix == Radix.DECIMAL) {
			return Long.toString(truncateToSize(value, size));
		} else {
			// Non-decimal radices print the two's-complement bytes, which ByteBuffer writes
			// big-endian. So -1 in SIGNED_16_BIT hex becomes bytes FF FF and prints as "FFFF", not
			// "-1".
			ByteBuffer buffer = ByteBuffer.allocate(size.getBitWidth() / 8);
			final long truncated = truncateToSize(value, size);
			switch (size.getBitWidth()) {
			case 8:
				buffer.put((byte) truncated);
				break;
			case 16:
				buffer.putShort((short) truncated);
				break;
			case 32:
				buffer.putInt((int) truncated);
				break;
			case 64:
				buffer.putLong(truncated);
			}
			return formatBytes(buffer.array(), radix);
		}
	}

	public static String stripLeadingZeros(final String text) {
		// Keeps an optional minus sign and always leaves at least one digit, because (.+) needs a
		// character: "-007" becomes "-7" and "000" becomes "0".
		return text.replaceFirst("^(-?)0+(.+)", "$1$2");
	}

	private static String formatBytes(final byte[] value,
			final Radix radix) {
		if (radix == Radix.BINARY || radix == Radix.OCTAL) {
			StringBuilder bits = new StringBuilder("");
			boolean nonZeroSeen = false;
			for (int i = 0; i < value.length; i++) {
				// Leading zero bytes are skipped; once a nonzero byte appears, every later byte is
				// padded to its full eight bits.
				if (nonZeroSeen || value[i] != 0) {
					nonZeroSeen = true;
					final int b = value[i] & 0xFF;
					String binary = Integer.toBinaryString(b);
					while (8 > binary.length()) {
						binary = "0" + binary;
					}
					bits.append(binary);
				}
			}
			// An all-zero array would otherwise yield an empty string.
			if (!nonZeroSeen) {
				bits.append("0");
			}
			if (radix == Radix.BINARY) {
				return stripLeadingZeros(bits.toString());
			} else {
				// Left padding to a multiple of three lets each 3-bit group become one octal
				// digit. Bytes 01 00 give 16 bits, padded to 18 as 000 000 000 100 000 000, which
				// is "000400" and then "400" (256).
				while (bits.length() % 3 != 0) {
					bits.insert(0, "0");
				}
				StringBuilder octal = new StringBuilder(bits.toString().length() / 3);
				for (int i = 0; i < bits.length(); i = i + 3) {
					String rawOctal = bits.substring(i, i + 3);
					int digit = Integer.parseInt(rawOctal, 2);
					octal.append(Integer.toString(digit));
				}
				return stripLeadingZeros(octal.toString());
			}
		} else if (radix == Radix.HEXADECIMAL) {
			StringBuilder buffer = new StringBuilder("");
			boolean nonZeroSeen = false;
			for (int i = 0; i < value.length; i++) {
				if (nonZeroSeen || value[i] != 0) {
					nonZeroSeen = true;
					final int b = value[i] & 0xFF;
					// Inner bytes need two hex digits to keep their place; bytes 01 0A give
					// "010a", then "10a", then "10A".
					if (b < 0x10) {
						buffer.append("0");
					}
					buffer.append(Integer.toHexString(b));
				}
			}
			if (!nonZeroSeen) {
				buffer.append("0");
			}
			return stripLeadingZeros(buffer.toString()).toUpperCase(Locale.US);
		} else {
			throw new IllegalArgumentException("Invalid Radix to print Byte Array");
		}
	}

	private IntegerValue subtract(final IntegerValue value) {
		return new IntegerValue(this.value - value.value, this.size);
	}

	private IntegerValue multiply(final IntegerValue value) {
		return new IntegerValue(this.value * value.value, this.size);
	}

	private IntegerValue divide(final IntegerValue value) {
		// Reading both operands as unsigned BigIntegers divides top-bit values as large positives.
		// A zero divisor throws ArithmeticException on either path.
		if (size == IntegerSize.UNSIGNED_64_BIT) {
			BigInteger dividend = size.mask(BigInteger.valueOf(this.value));
			BigInteger divisor = size.mask(BigInteger.valueOf(value.value));
			return new IntegerValue(dividend.divide(divisor).longValue(), this.size);
		} else {
			return new IntegerValue(this.value / value.value, this.size);
		}
	}

	private IntegerValue modulo(final IntegerValue value) {
		if (size == IntegerSize.UNSIGNED_64_BIT) {
			BigInteger dividend = size.mask(BigInteger.valueOf(this.value));
			BigInteger divisor = size.mask(BigInteger.valueOf(value.value));
			return new IntegerValue(dividend.mod(divisor).longValue(), this.size);
		} else {
			// Java's % takes the sign of the dividend, so in signed sizes -7 % 3 gives -1.
			return new IntegerValue(this.value % value.value, this.size);
		}
	}

	private IntegerValue power(final IntegerValue value) {
		final long result = BitMath.modPow(this.value, value.value, this.size);
		return new IntegerValue(result, this.size);
	}

	private IntegerValue bitwiseAnd(final IntegerValue value) {
		return new IntegerValue(this.value & value.value, this.size);
	}

	private IntegerValue bitwiseOr(final IntegerValue value) {
		return new IntegerValue(this.value | value.value, this.size);
	}

	private IntegerValue bitwiseXor(final IntegerValue value) {
		return new IntegerValue(this.value ^ value.value, this.size);
	}

	private IntegerValue shiftLeft(final IntegerValue value) {
		final long result = BitMath.shiftLeft(this.value, this.size, value.value);
		return new IntegerValue(result, this.size);
	}

	private IntegerValue shiftRight(final IntegerValue value) {
		final long result = BitMath.shiftRight(this.value, this.size, value.value);
		return new IntegerValue(result, this.size);
	}

	private void checkCompatible(final IntegerValue value) {
		// Binary operations require both operands to share one size.
		if (this.size != value.size)
			throw new IllegalStateException("This integer size: " + this.size + " is not compatible with that integer size: " + value.size);
	}

	@Override
	public Expression applyUnary(final CalculatorEngine context,
			final Operation operation) {
		switch (operation) {
		case SQUARE:
			return square();
		case ONES_COMPLEMENT:
		// ONES_COMPLEMENT and NOT both invert every bit, and the constructor truncates the result
		// back to the size.
		case NOT:
			return bitwiseNot();
		case TWOS_COMPLEMENT:
			// A null radix makes the negated result a leaf rather than an entry.
			return negate(null);
		case BIT_SHIFT_1_L:
			return shiftLeftOne();
		case BIT_SHIFT_1_R:
			return shiftRightOne();
		case BIT_ROLL_L:
			return rotateLeft();
		case BIT_ROLL_R:
			return rotateRight();
		case FLIP_BYTE:
			return flipBytes();
		case FLIP_WORD:
			return flipWords();
		default:
			throw new IllegalArgumentException("Invalid Operation");
		}
	}

	@Override
	public Expression applyBinary(final CalculatorEngine context,
			final Operation operation,
			final Expression value) {
		// The argument is the left operand and this the right; applyBinaryReversed swaps them. Any
		// non-IntegerValue argument fails the cast with ClassCastException.
		final IntegerValue left = (IntegerValue) value;
		left.checkCompatible(this);
		return applyOperation(operation, left, this);
	}

	public IntegerValue flipBit(int bitIndex) {
		// Bits above the size are dropped by truncation; flipping bit 7 of 0 in SIGNED_08_BIT
		// yields 128, which truncates to -128.
		return new IntegerValue(this.value ^ (1L << bitIndex), size);
	}

	public IntegerValue withSize(final IntegerSize size) {
		// Retruncates the same bits, so 200 in UNSIGNED_08_BIT becomes -56 in SIGNED_08_BIT; the
		// result is always a leaf.
		return (this.size == size) ? this : new IntegerValue(this.value, size);
	}

	public IntegerValue withRadix(final Radix radix) {
		// Only entries are rebuilt, with text reformatted in the new radix; leaves carry no text
		// and are returned as they are.
		return (isLeaf()) ? this : new IntegerValue(value, size, radix);
	}

	@Override
	public String formatEntry(final CalculatorEngine context,
			final Cell cell,
			final boolean beautify) {
		return toText(context, cell, beautify);
	}

	@Override
	public boolean needsParentheses(final Operation operation,
			final Cell cell,
			final Axis axis) {
		// Assumes the cell is a PairCell. Decimal powers on the X axis never need parentheses,
		// non-decimal values need them only for NEGATE, and otherwise a decimal value needs them
		// when it, or its typed text, is negative.
		final Radix radix = ((PairCell) cell).getNotation();
		switch (operation) {
		case POWER:
			if (radix == Radix.DECIMAL && axis == Axis.X) {
				return false;
			}
			break;
		default:
			break;
		}
		if (radix != Radix.DECIMAL)
			return operation == Operation.NEGATE;
		return isNegative() || (!isLeaf() && text.startsWith("-"));
	}

	@Override
	public boolean isCompatible(OperatorType type) {
		return false;
	}

	@Override
	public Expression applyEdit(final CalculatorEngine context,
			final Operation operation) {
		Expression newValue = this;
		final Radix radix = context.getNotation();
		switch (operation) {
		case NEGATE:
			// negate radix dependent
			if (radix == Radix.DECIMAL && size.isSigned() && isZero()) {
				if (isLeaf() && context.isOverwriteMode()) {
					newValue = new IntegerValue("-", size, radix);
				} else if ("-".equals(text)) {
					newValue = new IntegerValue("", size, radix);
				} else if ("0".equals(text)) {
					newValue = new IntegerValue("-0", size, radix);
				} else if ("-0".equals(text)) {
					newValue = new IntegerValue("0", size, radix);
				} else {
					newValue = negate(isLeaf() ? null : radix);
				}
			} else {
				// Entries keep the context radix so that they stay editable text, while leaves
				// stay leaves.
				newValue = negate(isLeaf() ? null : radix);
			}
			break;
		case BACKSPACE:
			// Drops the last typed character and parses again; a leaf has nothing to delete and
			// stays unchanged.
			newValue = (isLeaf())
					? newValue
							: new IntegerValue(text.substring(0, text.length() - 1), size, radix);
			break;
		default:
			try {
				// A digit key starts a fresh entry on a leaf and otherwise appends to the text. If
				// the result does not fit, such as "12" + "9" in SIGNED_08_BIT decimal, the
				// constructor throws and the value stays unchanged; non-numeric keys also return
				// this.
				if (operation.getGroup().isNumeric()) {
					final String typed = isLeaf() ? "" : text;
					final IntegerValue entry = new IntegerValue(typed + operation.getLabel(), size, radix);
					return (entry.isError()) ? this : entry;
				}
			} catch (final Exception e) {
				// Input that cannot be parsed leaves the value unchanged
			}
		}

		return newValue;
	}

	@Override
	public Expression applyBinaryReversed(final CalculatorEngine context,
			final Operation operation,
			final Expression value) {
		final IntegerValue right = (IntegerValue) value;
		checkCompatible(right);
		return applyOperation(operation, this, right);
	}

	public IntegerValue negate(Radix radix) {
		// Negation wraps at the size: -128 in SIGNED_08_BIT gives 128, which truncates back to
		// -128.
		return new IntegerValue(-value, size, radix);
	}

	/*
	 * Formatting
	 */

	@Override
	public String toText(final CalculatorEngine context,
			final Cell cell,
			final boolean beautify) {
		final Radix radix = ((PairCell) cell).getNotation();
		// "Error" and the signed decimal markers are shown verbatim, with a lone "-" padded by a
		// dimmed zero; every other case formats from value, not from the typed text.
		if (isError()) {
			return text;
		}
		if (text != null && radix == Radix.DECIMAL && size.isSigned()) {
			if (text.equals("-0")) {
				return text;
			} else if (text.equals("-")) {
				return "-<dim>0</dim>";
			}
		}
		final String cacheKey = CacheKeys.build(radix, beautify, context.getSeparators());
		String formatted = (String) formatCache.get(cacheKey);
		if (formatted == null) {
			formatted = formatValue(value, size, radix);
			if (beautify) {
				formatted = Formatter.beautify(formatted, radix);
			}
			formatCache.put(cacheKey, formatted);
		}
		return formatted;
	}

	/*
	 * Utilities
	 */

	@Override
	public Expression normalize() {
		if (normalizedCache == null) {
			// An entry becomes a leaf copy without text, so "-" and "Error" normalize to a zero
			// leaf.
			normalizedCache = (isLeaf()) ? this : new IntegerValue(value, size);
		}
		return normalizedCache;
	}

	@Override
	public CalculatorState getEntry() {
		return normalize();
	}

	@Override
	public int getRank() {
		return 0;
	}

	@Override
	public boolean isLeaf() {
		return text == null;
	}

	@Override
	public boolean isError() {
		return "Error".equals(text);
	}

	@Override
	public boolean isMinusSign() {
		return "-".equals(text);
	}

	public IntegerValue square() {
		return new IntegerValue(this.value * this.value, this.size);
	}

	public IntegerValue bitwiseNot() {
		return new IntegerValue(~this.value, this.size);
	}

	public IntegerValue shiftLeftOne() {
		// A bit pushed above the size is dropped by the constructor's truncation.
		return new IntegerValue(this.value << 1, size);
	}

	public IntegerValue shiftRightOne() {
		// Masked unsigned values below 64 bits are nonnegative, so this choice matters only for
		// UNSIGNED_64_BIT, where -1 shifts to Long.MAX_VALUE.
		return new IntegerValue(isSigned() ? this.value >> 1 : this.value >>> 1, size);
	}

	public IntegerValue rotateLeft() {
		final long result = BitMath.rotateLeft(this.value, this.size);
		return new IntegerValue(result, this.size);
	}

	public IntegerValue rotateRight() {
		final long result = BitMath.rotateRight(this.value, this.size);
		return new IntegerValue(result, this.size);
	}

	public IntegerValue flipBytes() {
		final long result = BitMath.reverseBytes(this.value, this.size);
		return new IntegerValue(result, this.size);
	}

	public IntegerValue flipWords() {
		final long result = BitMath.reverseShorts(this.value, this.size);
		return new IntegerValue(result, this.size);
	}

	@Override
	public ForkableState negatedCopy() {
		return negate(null);
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj instanceof IntegerValue) {
			final IntegerValue that = (IntegerValue) obj;
			// Text is ignored, so 0, "-0" and "-" of one size are equal; hashCode uses the same
			// two fields.
			return this.size == that.size && this.value == that.value;
		}
		return false;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((size == null) ? 0 : size.hashCode());
		// Folds the 64-bit value into 32 bits by XORing its high and low halves.
		return prime * result + (int) (this.value ^ (this.value >>> 32));
	}

	@Override
	public String toString() {
		// Always decimal and always from value, whatever was typed.
		return formatValue(value, size, Radix.DECIMAL);
	}

	public IntegerSize getSize() {
		return size;
	}

	public boolean isNegative() {
		// An UNSIGNED_64_BIT value with its top bit set is never negative.
		return this.isSigned() && this.value < 0;
	}

	public boolean isSigned() {
		return size.isSigned();
	}

	public boolean isZero() {
		return value == 0;
	}
}

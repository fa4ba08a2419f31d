package com.valralor.a.enummap;

import com.valralor.engine.CalculatorEngine;
import com.valralor.angle.AngleMode2;
import com.valralor.angle.AngleUnit;
import com.valralor.angle.FunctionGroup;
import com.valralor.angle.Operation;
import com.valralor.angle.Radix;
import com.valralor.arith.DecimalMath;
import com.valralor.cells.Cell;
import com.valralor.error.CalculatorException;
import com.valralor.expression.LiteralNode;
import com.valralor.expression.OperatorType;
import com.valralor.model.Axis;
import com.valralor.model.CalcSettings;
import com.valralor.model.CalculatorState;
import com.valralor.model.Expression;
import com.valralor.model.ForkableState;
import com.valralor.engine.format.CacheKeys;
import com.valralor.engine.format.Formatter;

import java.math.MathContext;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

/**
 * Wraps a decimal value as an angle represented in degrees, minutes, and
 * seconds (DMS).
 * 
 */
public final class DmsAngle extends NumericValue {
	/**
	 * Angle values are stored in degrees, so 12.5 is 12°30'0".
	 */
	private static final long serialVersionUID = 1793699199359962006L;

	private final static FloatingPoint SIXTY = new FloatingPoint("60.0");
	private final static FloatingPoint SECONDS_PER_DEGREE = new FloatingPoint("3600.0");

	private final boolean negative;
	private final FloatingPoint value;

	// All values are positive.
	private final int degrees;
	private final int minutes;
	private final FloatingPoint seconds;

	/**
	 * Null for the numeric-only DMS Angle representation. Not null for
	 * representations in-progress of being typed.
	 */
	private final String text;

	private Expression cachedValue = null;
	private CalculatorState cachedDisplay = null;
	private final Map stringCache = new HashMap();

	/**
	 * Constructs a new numeric-only DmsAngle with the value of the specified
	 * instance.
	 * 
	 * @param original the DmsAngle to copy
	 */
	private DmsAngle(DmsAngle original) {
		this.negative = original.negative;

		this.value = original.value;

		this.degrees = original.degrees;
		this.minutes = original.minutes;
		this.seconds = original.seconds;

		this.text = null;
	}

	/**
	 * Constructs a new DmsAngle with the specified value.
	 * 
	 * @param value the angle in degrees
	 */
	public DmsAngle(FloatingPoint value) {
		this(value, null);
	}

	/**
	 * Constructs a new <tt>DmsAngle</tt> corresponding to the given value and
	 * text supporting display.
	 * 
	 * @param value the angle in degrees
	 * @param text the text supporting display of this value
	 */
	private DmsAngle(FloatingPoint value, String text) {
		this.value = value;

		this.negative = value.isNegative();
		FloatingPoint absVal = value.abs();

		// Magnitudes for which isAbsAtMost(MAX_INT) is false are rejected as "Out of Range";
		// callers that want a fallback catch this CalculatorException.
		if (!absVal.isAbsAtMost(FloatingPoint.MAX_INT)) {
			throw new CalculatorException("Out of Range");
		}

		// Round seconds to preserve three digits of precision
		int deg = absVal.intValue();
		FloatingPoint degFraction = absVal.fractionPart();
		// Worked example: 12.5 gives deg 12, minFraction 30.0, min 30 and sec 0.000.
		FloatingPoint minFraction = degFraction.multiplyExact(SIXTY);
		int min = minFraction.intValue();
		FloatingPoint secFraction = minFraction.fractionPart();
		FloatingPoint sec = secFraction.multiplyExact(SIXTY).roundTo(3,
				RoundingMode.HALF_UP);
		// Rounding can reach a full minute and carries upward. For 1.99999999, seconds round to
		// 60.000, so the result is 2°0'0".
		if (sec.equals(SIXTY)) {
			sec = FloatingPoint.ZERO;
			if (++min == 60) {
				min = 0;
				++deg;
			}
		}
		this.degrees = deg;
		this.minutes = min;
		this.seconds = sec;

		this.text = text;
	}

	public static DmsAngle parse(String input, MathContext context) {
		// Input with more than 13 digits is rejected before any parsing.
		if (Formatter.digitCount(input) > 13) {
			throw new CalculatorException("Overflow");
		}

		// Text with seconds, or ending in a DMS symbol while containing a
		// decimal point or exponent, becomes numeric-only.
		boolean approx = false;
		// Such text keeps no typed form; the angle is built numeric-only.
		if (isDmsText(input) && (input.contains(".") || input.contains("E"))) {
			approx = true;
		}

		// Check for negative symbol
		FloatingPoint sign;
		if (input.startsWith("-")) {
			sign = new FloatingPoint("-1");
		} else {
			sign = FloatingPoint.ONE;
		}
		String body = sign.isNegative() ? input.substring(1) : input;

		// Parse the numeric text portions
		int indexDegree = body.indexOf("\u00b0");
		int indexMinute = body.indexOf("'");
		int indexSecond = body.indexOf("\"");
		String degreeText;
		String minuteText;
		String secondText;
		// A symbol at index 0 does not count as present. Typed seconds always give a numeric-only
		// angle.
		if (indexSecond > 0) {
			degreeText = body.substring(0, indexDegree);
			minuteText = body.substring(indexDegree + 1, indexMinute);
			secondText = body.substring(indexMinute + 1, indexSecond);
			approx = true;
		} else if (indexMinute > 0) {
			degreeText = body.substring(0, indexDegree);
			minuteText = body.substring(indexDegree + 1, indexMinute);
			secondText = body.substring(indexMinute + 1);
		} else if (indexDegree > 0) {
			degreeText = body.substring(0, indexDegree);
			minuteText = body.substring(indexDegree + 1);
			secondText = "0";
		} else {
			degreeText = body;
			minuteText = "0";
			secondText = "0";
		}
		// An empty field, as after a trailing symbol, counts as zero.
		FloatingPoint deg = (degreeText.length() > 0) ? new FloatingPoint(
				degreeText) : FloatingPoint.ZERO;
		FloatingPoint min = (minuteText.length() > 0) ? new FloatingPoint(
				minuteText) : FloatingPoint.ZERO;
		FloatingPoint sec = (secondText.length() > 0) ? new FloatingPoint(
				secondText) : FloatingPoint.ZERO;

		// Calculate the magnitude
		MathContext guardedContext = DecimalMath
				.guardedContext(context, RoundingMode.HALF_UP);
		// Example: "12°30'15" gives 12 + 30/60 + 15/3600 = 12.504166... The divisions use a
		// guarded context, and the sign is applied last with the caller's context.
		FloatingPoint magnitude = deg.addExact(
				min.divide(SIXTY, guardedContext)).addExact(
				sec.divide(SECONDS_PER_DEGREE, guardedContext));
		magnitude = sign.multiply(magnitude, context);

		// The constructor can still throw "Out of Range" for large magnitudes.
		return new DmsAngle(magnitude, approx ? null : input);
	}

	/**
	 * Returns whether the specified string ends with a degree, minute, or
	 * second symbol. Does not verify if symbols occur in other locations of
	 * the string.
	 * 
	 * @param input a numeric representation that may or may not support this
	 *            instance's display.
	 * @return whether the specified string ends with a degree, minute, or
	 *         second symbol
	 */
	public static boolean isDmsText(String input) {
		return input.matches("^.*[°'\"]$");
	}

	public static DmsAngle parseDecimal(String input, MathContext context) {
		String formatted = Formatter.stripGrouping(input, Radix.DECIMAL);
		return parse(formatted, context);
	}

	@Override
	public Expression applyUnary(CalculatorEngine context, Operation operation) {
		MathContext mathContext = CalcSettings.MATH_CONTEXT;
		// With the hyperbolic flag set, these functions are rejected for a DMS operand.
		boolean hyperbolic = context.isHyperbolic();
		switch (operation) {
			case SINE:
				if (hyperbolic) {
					throw new IllegalArgumentException(
							"Invalid operation with DMS as parameter.");
				} else {
					return value.sin(AngleUnit.DEGREES, mathContext);
				}

			case COSINE:
				if (hyperbolic) {
					throw new IllegalArgumentException(
							"Invalid operation with DMS as parameter.");
				} else {
					return value.cos(AngleUnit.DEGREES, mathContext);
				}

			case TANGENT:
				if (hyperbolic) {
					throw new IllegalArgumentException(
							"Invalid operation with DMS as parameter.");
				} else {
					return value.tan(AngleUnit.DEGREES, mathContext);
				}

			// These cases fall through to the FACTORIAL rejection.
			case ARCSINE:
			case ARCCOSINE:
			case ARCTANGENT:

			case COMPLEX_ARGUMENT:

			case FACTORIAL:
				throw new IllegalArgumentException(
						"Invalid operation with DMS as parameter.");

			case ABSOLUTE:
			case CEILING:
			case FLOOR:
				// The result stays DMS when it fits the DMS range; otherwise the plain number is
				// returned.
				FloatingPoint result = (FloatingPoint) value.applyUnary(context,
						operation);
				try {
					DmsAngle dms = new DmsAngle(result);
					return dms;
				} catch (CalculatorException e) {
					return result;
				}

			default:
				return value.applyUnary(context, operation);
		}
	}

	@Override
	public Expression applyBinary(CalculatorEngine context, Operation operation,
			Expression right) {
		MathContext mathContext = CalcSettings.MATH_CONTEXT;

		// An operand with a higher precedence carries out the whole operation.
		if (right.getRank() > getRank()) {
			return right.applyBinaryReversed(context, operation, this);
		}

		switch (operation) {
			case NCR:
			case NPR:
				throw new IllegalArgumentException(
						"Invalid Calculation with DMS");

			case COMPLEX_POLAR:
				// This angle is the complex argument, and the right operand gives the magnitude. A
				// Fraction also passes on its angle options.
				FloatingPoint magnitude = ((NumericValue) right).value();
				AngleMode2 angleMode = null;
				if (right instanceof Fraction) {
					Fraction fraction = (Fraction) right;
					angleMode = fraction.getFractionForm();
				}
				return new Complex(AngleUnit.DEGREES, magnitude, value,
						angleMode, mathContext);

			default:
				break;
		}

		// The right operand must be a NumericValue here.
		FloatingPoint rhs = ((NumericValue) right).value();
		Expression result = value.applyBinary(context, operation, rhs);

		try {
			switch (operation) {
				case ADD:
				case SUBTRACT:
					DmsAngle sum = new DmsAngle((FloatingPoint) result);
					return sum;

				case MODULO:
					// Modulo keeps the DMS form only when both operands are angles. Multiply keeps
					// it only for a Fraction or FloatingPoint factor.
					if (right instanceof DmsAngle) {
						DmsAngle modulus = new DmsAngle((FloatingPoint) result);
						return modulus;
					}
					break;

				case MULTIPLY:
				case MULTIPLY_IMPLICIT:
					if ((right instanceof Fraction)
							|| (right instanceof FloatingPoint)) {
						DmsAngle scaled = new DmsAngle((FloatingPoint) result);
						return scaled;
					}
					break;

				default:
					// Other operations don't keep the DMS form
					break;
			}
		} catch (CalculatorException e) {
			// Unable to create DMS instance; maybe result was out-of-range
		}

		return result;
	}

	@Override
	public String formatEntry(CalculatorEngine context, Cell cell,
			boolean allowScientificNotation) {
		// The cache key is built from the separator alone, so the cell and the scientific-notation
		// flag do not change the cached text.
		String key = CacheKeys.build("expression", context.getSeparators());
		String expression = (String) stringCache.get(key);

		if (expression == null) {
			String baseExpression;
			if (!isLeaf()) {
				baseExpression = text;
			} else {
				String signText = negative ? "-" : "";
				// Whole seconds print without a fraction, as 12°30'15"; otherwise as 12°30'15.5".
				// Zero fields are dropped from the end.
				if (!seconds.isZero()) {
					if (seconds.isWhole()) {
						baseExpression = signText + degrees + "°" + minutes
								+ "'" + seconds.intValue() + "\"";
					} else {
						baseExpression = signText + degrees + "°" + minutes
								+ "'" + seconds.doubleValue() + "\"";
					}
				} else if (minutes != 0) {
					baseExpression = signText + degrees + "°" + minutes + "'";
				} else {
					baseExpression = signText + degrees + "°";
				}
			}

			String segment = Formatter.format(baseExpression);
			expression = segment;
			stringCache.put(key, segment);
		}

		return expression;
	}

	@Override
	public boolean needsParentheses(Operation operation, Cell cell, Axis axis) {
		// Only COMPLEX_POLAR leaves this value unwrapped.
		switch (operation) {
			case COMPLEX_POLAR:
				return false;
			default:
				return true;
		}
	}

	/**
	 * Returns false for any operator type.
	 * 
	 * @return false always
	 */
	@Override
	public boolean isCompatible(OperatorType operatorType) {
		return false;
	}

	@Override
	public Expression applyEdit(CalculatorEngine context, Operation postFix) {
		MathContext mathContext = CalcSettings.MATH_CONTEXT;

		String expressionText;
		switch (postFix) {
			case DMS:
				// For a numeric-only angle this switches back to the decimal value. For typed text
				// it appends the next missing symbol in the order °, ', ", so "12" becomes "12°".
				if (isLeaf()) {
					Expression decimalValue = toDecimal();
					return decimalValue;
				} else if (isDmsText(text)) {
					return this;
				} else if (!text.contains("°")) {
					expressionText = text + "°";
				} else if (!text.contains("'")) {
					expressionText = text + "'";
				} else if (!text.contains("\"")) {
					expressionText = text + "\"";
				} else {
					return this;
				}
				return parse(expressionText, mathContext);

			case DECIMAL:
				if (isLeaf()) {
					return this;
				} else if (text.matches("^.*[°']\\d*\\.\\d*$")) {
					return this;
				} else {
					String suffix = isDmsText(text) ? "0" : "";
					expressionText = text + suffix + postFix.getLabel();
					return parse(expressionText, mathContext);
				}

			case BACKSPACE:
				if (!isLeaf()) {
					// Text must be non-empty here. Once the degree symbol is gone, the entry falls
					// back to a plain FloatingPoint.
					String entry = text.substring(0, text.length() - 1);
					if (entry.contains("°")) {
						return parse(entry, mathContext);
					}
					return FloatingPoint.parse(entry);
				}
				return this;

			case NEGATE:
				if (isLeaf()) {
					DmsAngle negated = negated();
					return negated;
				}
				expressionText = Formatter.toggleSign(text, false);
				return parse(expressionText, mathContext);

			case FRACTION:
				try {
					// Whole values and values outside the Fraction range keep the DMS form.
					if (value.isWhole()) {
						return this;
					}
					Fraction base = new Fraction(value());
					return base;
				} catch (CalculatorException ex) {
					// Maintain DMS instance if base value is out of
					// Fraction-Range
					return this;
				}
		}

		// Append a typed digit to the text being entered
		try {
			if (postFix.getGroup() == FunctionGroup.NUMBER) {

				// Example: "12°0" followed by 5 becomes "12°5", not "12°05".
				if (text.matches("^.*[°']0$")) {
					// Replace a lone zero after the degree or minute symbol
					expressionText = text.substring(0, text.length() - 1)
							+ postFix.getLabel();
					return parse(expressionText, mathContext);
				}

				String entryText = text + postFix.getLabel();
				return parse(entryText, mathContext);
			}
		} catch (Exception ex) {
			// Keep this angle if the text can't be parsed
		}

		// Any parse failure, and any non-digit postfix, leaves this angle unchanged.
		return this;
	}

	@Override
	public Expression applyBinaryReversed(CalculatorEngine context, Operation operation,
			Expression left) {
		// Here this angle is the right operand; a left operand with a higher precedence carries
		// out the operation.
		if (left.getRank() > getRank()) {
			return left.applyBinary(context, operation, this);
		}

		// Rejected operations
		switch (operation) {
			case COMPLEX_POLAR:
				throw new IllegalArgumentException("Invalid Degrees as Magnitude");

			case NPR:
			case NCR:
				throw new IllegalArgumentException(
						"Invalid Calculation with DMS");

			default:
				break;
		}

		FloatingPoint lhs = ((NumericValue) left).value();
		Expression result = value.applyBinaryReversed(context, operation, lhs);

		try {
			switch (operation) {
				// These keep the DMS form for any left operand. Multiply and divide keep it only
				// when the left operand is a Fraction or FloatingPoint.
				case ADD:
				case SUBTRACT:
				case MODULO:
					DmsAngle sum = new DmsAngle((FloatingPoint) result);
					return sum;

				case MULTIPLY:
				case MULTIPLY_IMPLICIT:
				case DIVIDE:
					if ((left instanceof Fraction)
							|| (left instanceof FloatingPoint)) {
						DmsAngle angle = new DmsAngle((FloatingPoint) result);
						return angle;
					}
					break;

				default:
					// Other operations don't keep the DMS form
					break;
			}
		} catch (CalculatorException ex) {
			// Unable to create DMS instance; maybe result was out-of-range
		}

		return result;
	}

	@Override
	public String toText(CalculatorEngine context, Cell cell,
			boolean allowScientificNotation) {
		// Cached per separator. toString always shows seconds as a decimal, as 12°30'0.0".
		String key = CacheKeys.build("stack", context.getSeparators());
		String stack = (String) stringCache.get(key);

		if (stack == null) {
			String base = toString();
			stack = Formatter.format(base);
			stringCache.put(key, stack);
		}

		return stack;
	}

	@Override
	public ForkableState negatedCopy() {
		ForkableState copy = negated();
		return copy;
	}

	@Override
	public boolean equals(Object argument) {
		// Two angles are compared by value only, so a typed "12°30'" equals the numeric-only 12.5
		// angle.
		if (argument instanceof DmsAngle) {
			DmsAngle other = (DmsAngle) argument;
			return value.equals(other.value);
		}
		return super.equals(argument);
	}

	@Override
	public final int getRank() {
		// Operands with a higher precedence take over binary operations with this angle.
		return 3;
	}

	@Override
	public Expression normalize() {
		// The result is computed once. Typed text is dropped to a numeric-only copy that shares
		// the same value and fields.
		if (cachedValue == null) {
			DmsAngle representation;
			if (isLeaf()) {
				representation = this;
			} else {
				representation = new DmsAngle(this);
			}
			boolean isReduced = representation.isPlainDegrees();
			cachedValue = isReduced ? representation : value;
		}
		return cachedValue;
	}

	@Override
	public CalculatorState getEntry() {
		if (cachedDisplay == null) {
			// Typed text is kept in a LiteralNode so the entry shows exactly as entered.
			cachedDisplay = (text == null) ? this : new LiteralNode(this, text);
		}
		return cachedDisplay;
	}

	@Override
	public boolean isLeaf() {
		return text == null;
	}

	@Override
	public boolean isInexact() {
		return false;
	}

	/**
	 * Returns the value of this DMS angle (in degrees) as a {@link FloatingPoint}.
	 * 
	 * @return the value of the represented angle (in degrees)
	 */
	@Override
	public FloatingPoint value() {
		return value;
	}

	/**
	 * Returns a new DmsAngle which represents the negative of this angle.
	 * 
	 * @return a new DmsAngle which represents the negative of this angle
	 */
	public DmsAngle negated() {
		return new DmsAngle(value.negate());
	}

	public boolean isPlainDegrees() {
		// True for numeric-only angles and for typed text that contains the degree symbol.
		boolean plainDegrees = isLeaf() || text.contains("°");
		return plainDegrees;
	}

	public Expression toDecimal() {
		return value;
	}

	@Override
	public String toString() {
		if (isLeaf()) {
			String signText = negative ? "-" : "";
			return signText + degrees + '\u00b0' + minutes + "'"
					+ seconds.toBigDecimal().doubleValue() + "\"";
		}
		return text;
	}
}

package com.valralor.a.enummap;

import com.valralor.engine.CalculatorEngine;
import com.valralor.angle.AngleUnit;
import com.valralor.angle.FunctionGroup;
import com.valralor.angle.Operation;
import com.valralor.angle.Radix;
import com.valralor.arith.DecimalMath;
import com.valralor.cells.Cell;
import com.valralor.error.CalculatorException;
import com.valralor.expression.OperatorType;
import com.valralor.engine.format.CacheKeys;
import com.valralor.engine.format.Formatter;
import com.valralor.model.Axis;
import com.valralor.model.CalcSettings;
import com.valralor.model.CalculatorState;
import com.valralor.model.Expression;
import com.valralor.model.ForkableState;
import com.valralor.model.PreferencesHolder;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * A NumericValue holding a decimal floating point value.
 */
public final class FloatingPoint extends NumericValue implements PreferencesHolder, Comparable
{

	private static final long serialVersionUID = 2098256275630248414L;

	public static final FloatingPoint HALF = new FloatingPoint("0.5");
	public static final FloatingPoint ZERO = new FloatingPoint("0.0");
	public static final FloatingPoint ONE = new FloatingPoint("1.0");
	public static final FloatingPoint TWO = new FloatingPoint("2.0");
	public static final FloatingPoint THREE = new FloatingPoint("3.0");
	public static final FloatingPoint FOUR = new FloatingPoint("4.0");
	public static final FloatingPoint FIVE = new FloatingPoint("5.0");
	public static final FloatingPoint SIX = new FloatingPoint("6.0");
	public static final FloatingPoint SEVEN = new FloatingPoint("7.0");
	public static final FloatingPoint EIGHT = new FloatingPoint("8.0");
	public static final FloatingPoint NINE = new FloatingPoint("9.0");
	public static final FloatingPoint TEN = new FloatingPoint("10.0");

	/**
	 * These constants are rounded to MATH_CONTEXT and built without normalize. E and PI carry
	 * exactText, so they display as their symbol instead of digits.
	 */
	public static final FloatingPoint E = new FloatingPoint(DecimalMath.E.round(CalcSettings.MATH_CONTEXT), null, "e");
	public static final FloatingPoint PI =
			new FloatingPoint(DecimalMath.PI.round(CalcSettings.MATH_CONTEXT), null, "\u03c0");
	public static final FloatingPoint TAU =
			new FloatingPoint(DecimalMath.TAU.round(CalcSettings.MATH_CONTEXT), null, null);

	public static final FloatingPoint MAX_LONG = new FloatingPoint(Long.MAX_VALUE);
	public static final FloatingPoint MAX_INT = new FloatingPoint(Integer.MAX_VALUE);
	/**
	 * The three-argument constructor skips normalize, so the null value is accepted here; isError
	 * recognises this instance by its text.
	 */
	public static final FloatingPoint ERROR = new FloatingPoint(null, "Error", null);

	/**
	 * Typed entry as shown while editing, such as "3E" or "-0."; null for a computed value. For a
	 * computed value, exactText, when set, is shown in place of the formatted number, as with "e"
	 * and "π".
	 */
	private final String text;
	private final String exactText;
	private final BigDecimal value;

	private final Map stringCache = new HashMap();

	private Expression cachedSimplified = null;
	private CalculatorState cachedNumber = null;

	public static FloatingPoint hypot(final FloatingPoint op1, final FloatingPoint op2, final MathContext mathContext)
	{
		return new FloatingPoint(DecimalMath.hypot(op1.value, op2.value, mathContext));
	}

	public static FloatingPoint parse(String text)
	{
		// Partial entries that BigDecimal cannot read are mapped by hand. "" gives a zero with
		// null text, so it acts as a computed zero. "-", "." and "-." keep their text over a zero
		// value. "E" becomes 1, shown as "1E".
		if ("".equals(text))
		{
			return new FloatingPoint(BigDecimal.ZERO, null, null);
		}
		else if ("-".equals(text))
		{
			return new FloatingPoint(BigDecimal.ZERO, "-", null);
		}
		else if (".".equals(text))
		{
			return new FloatingPoint(BigDecimal.ZERO, "0.", null);
		}
		else if ("-.".equals(text))
		{
			return new FloatingPoint(BigDecimal.ZERO, "-0.", null);
		}
		else if ("E".equals(text))
		{
			return new FloatingPoint(BigDecimal.ONE, "1E", null);
		}

		// Leading zeros are removed but one digit always stays: "-007.5" becomes "-7.5" and "000"
		// becomes "0". "0.5" is unchanged because a digit must follow the zeros.
		text = stripLeadingZeros(text);

		int length = Formatter.digitCount(text);

		// Only the last character is dropped, so this caps an entry at 13 digits one keystroke at
		// a time. A point typed after the 13th digit is dropped as well.
		if (length > 13 || (length == 13 && text.endsWith(".")))
		{
			text = text.substring(0, text.length() - 1);
		}

		// keep at most three exponent digits
		text = text.replaceFirst("(.*E-?[0-9]{3})[0-9]+$", "$1");

		try
		{
			// need to put a zero after the E in case it is like "3E" or "3E-"
			String parsable = text.matches(".*E-?") ? text + "0" : text;
			// parsable has a 0 appended after a bare exponent (the whole text followed
			// by a literal 0): "3E-" is read as "3E-0", that is 3, while text keeps "3E-" for
			// display. An exponent like "1E-0456" has already been cut to "1E-045".
			BigDecimal value = new BigDecimal(parsable);
			value = normalize(value);
			return new FloatingPoint(value, text, null);
		}
		catch (Exception e)
		{
			// Any failure, including the range check in normalize, surfaces as
			// CalculatorException. The entry paths in applyEdit catch it and keep the current
			// value.
			throw new CalculatorException("Could not parse FloatingPoint from " + text);
		}
	}

	public FloatingPoint(final int value)
	{
		this(new BigDecimal(value));
	}

	public FloatingPoint(final long value)
	{
		this(new BigDecimal(value));
	}

	public static FloatingPoint random(final Random random, final int digitCount)
	{
		return new FloatingPoint(DecimalMath.randomDecimal(digitCount, random));
	}

	public FloatingPoint(final String text)
	{
		this(new BigDecimal(text));
	}

	/**
	 * Every other constructor ends here, so each computed result passes the range check and
	 * snapping in normalize.
	 */
	public FloatingPoint(final BigDecimal value)
	{
		this.value = normalize(value);
		exactText = null;
		text = null;
	}

	/**
	 * Stores the arguments as given, with no normalize, range check or snapping, and value may be
	 * null as in ERROR. Callers must pass a value that is already in range.
	 */
	public FloatingPoint(final BigDecimal value, final String text, final String exactText)
	{
		this.value = value;
		this.exactText = exactText;
		this.text = text;
	}

	private String formatText(final boolean groupDigits)
	{
		String formatted = Formatter.format(text);

		if (groupDigits)
		{
			formatted = Formatter.beautify(formatted, Radix.DECIMAL);
		}

		// A trailing "-" or "E" gets a dimmed 0 so the entry still reads as a number: "3E" shows
		// as "3E" followed by a dim 0.
		if (formatted.endsWith("-") || formatted.endsWith("E"))
		{
			formatted += "<dim>0</dim>";
		}

		return formatted;
	}

	public FloatingPoint(final BigInteger value)
	{
		this(new BigDecimal(value));
	}

	private static BigDecimal epsilonFor(final MathContext mathContext)
	{
		// The tolerance is 10 to the minus 85% of the precision, truncated. Precision 34 gives 34
		// × 0.85 = 28.9, so 1E-28. A precision of 0 gives 1E0, that is 1.
		return BigDecimal.ONE.movePointLeft((int) (mathContext.getPrecision() * 0.85));
	}

	private static Expression applyOperation(final CalculatorEngine calcContext, final Operation operation,
	                                         final FloatingPoint op1, final FloatingPoint op2)
	{
		// op1 is the argument in applyBinary and the receiver in applyBinaryReversed. NTH_ROOT swaps
		// the two operands.
		final MathContext mathContext = CalcSettings.MATH_CONTEXT;
		switch (operation)
		{
			case ADD:
				return op1.addExact(op2);
			case SUBTRACT:
				return op1.subtractExact(op2);
			case MULTIPLY:
			case MULTIPLY_IMPLICIT:
				return op1.multiply(op2, mathContext);
			case DIVIDE:
				return op1.divide(op2, mathContext);
			case COMPLEX_POLAR:
				return new Complex(calcContext.getAngleUnit(), op1, op2, null, mathContext);
			case POWER:
				return op1.powOrComplex(op2, mathContext);
			case NTH_ROOT:
				return op2.nthRootOrComplex(op1, mathContext);
			case MODULO:
				return op1.modulo(op2, mathContext);
			case DELTA_PERCENT:
				return op1.deltaPercent(op2, mathContext);
			case NPR:
				return op1.npr(op2, mathContext);
			case NCR:
				return op1.ncr(op2, mathContext);
			default:
				throw new IllegalArgumentException("Invalid Calculation");
		}
	}

	/**
	 * Magnitudes whose floor log10 passes 999 are rejected, which matches the three-digit exponent
	 * cap in parse. A null value is rejected the same way.
	 */
	private static BigDecimal normalize(final BigDecimal value)
	{
		if (value == null || DecimalMath.absFloorLog10(value) > 999)
		{
			throw new CalculatorException("Invalid FloatingPoint: " + value);
		}
		else
		{
			return DecimalMath.snapToInteger(value, epsilonFor(CalcSettings.MATH_CONTEXT));
		}
	}

	public static FloatingPoint atan2(final FloatingPoint op1, final FloatingPoint op2, final MathContext scale)
	{
		return new FloatingPoint(DecimalMath.arctan2(op1.value, op2.value, scale));
	}

	public static FloatingPoint parseDecimal(String value)
	{
		return new FloatingPoint(Formatter.stripGrouping(value, Radix.DECIMAL));
	}

	private static String stripLeadingZeros(String text)
	{
		return text.replaceFirst("^(-?)0+([0-9])(.*)", "$1$2$3");
	}

	public static FloatingPoint pi(final MathContext mathContext)
	{
		return new FloatingPoint(DecimalMath.PI.round(mathContext));
	}

	public Expression atanhOrComplex(final MathContext mathContext)
	{
		// For |x| ≤ 1 the result stays real; otherwise it goes through Complex.
		return isAbsAtMostOne() ? atanh(mathContext) : toComplex().atanh(mathContext);
	}

	/**
	 * True for any value below 1, including zero and all negatives.
	 */
	public boolean isLessThanOne()
	{
		return isLessThan(ONE);
	}

	/**
	 * True whenever |x| ≤ 1: 0.5 and -1 pass, 1.01 fails.
	 */
	public boolean isAbsAtMostOne()
	{
		return isAbsAtMost(ONE);
	}

	/**
	 * Calculates the absolute value.
	 *
	 * @return the absolute value.
	 */
	public FloatingPoint abs()
	{
		return new FloatingPoint(value.abs());
	}

	/**
	 * Negates the value.
	 *
	 * @return the negation of the value.
	 */
	public FloatingPoint negate()
	{
		return new FloatingPoint(value.negate());
	}

	/**
	 * Doubles the value.
	 *
	 * @return the value times two.
	 */
	public FloatingPoint twice()
	{
		return multiplyExact(TWO);
	}

	/**
	 * Rounds the value to an integer toward negative infinity.
	 *
	 * @return the rounded integer value.
	 */
	public FloatingPoint floor()
	{
		return new FloatingPoint(value.setScale(0, RoundingMode.FLOOR));
	}

	/**
	 * Rounds the value to an integer toward positive infinity.
	 *
	 * @return the rounded integer value.
	 */
	public FloatingPoint ceiling()
	{
		return new FloatingPoint(value.setScale(0, RoundingMode.CEILING));
	}

	public FloatingPoint fractionPart()
	{
		// BigDecimal.remainder keeps the sign of the value: -2.75 gives -0.75.
		return new FloatingPoint(value.remainder(BigDecimal.ONE));
	}

	public FloatingPoint round()
	{
		return roundTo(0, RoundingMode.HALF_UP);
	}

	/**
	 * Divide ourselves by one hundred
	 *
	 * @return this / 100
	 */
	public FloatingPoint divideByHundred()
	{
		return new FloatingPoint(value.movePointLeft(2));
	}

	/**
	 * Multiply ourselves by one hundred.
	 *
	 * @return this * 100.
	 */
	public FloatingPoint multiplyByHundred()
	{
		return new FloatingPoint(value.movePointRight(2));
	}

	/**
	 * Applies the unary `operation` to `this`.
	 *
	 * @param calcState current calculator state.
	 * @param operation to be performed by this `Value`.
	 * @return an `Expression` holding the value resulting from `operation`.
	 */
	@Override
	public Expression applyUnary(final CalculatorEngine calcState, final Operation operation)
	{
		final MathContext mathContext = CalcSettings.MATH_CONTEXT;
		final AngleUnit angleUnit = calcState.getAngleUnit();
		switch (operation)
		{
			case COMPLEX_CONJUGATE:
			case COMPLEX_REAL:
				return normalize();
			case SINE:
				return calcState.isHyperbolic() ? sinh(mathContext) : sin(angleUnit, mathContext);
			case COSINE:
				return calcState.isHyperbolic() ? cosh(mathContext) : cos(angleUnit, mathContext);
			case TANGENT:
				return calcState.isHyperbolic() ? tanh(mathContext) : tan(angleUnit, mathContext);
			case ARCSINE:
				return calcState.isHyperbolic() ? asinh(mathContext) : asinOrComplex(angleUnit, mathContext);
			case ARCCOSINE:
				return calcState.isHyperbolic() ? acoshOrComplex(mathContext) : acosOrComplex(angleUnit, mathContext);
			case ARCTANGENT:
				return calcState.isHyperbolic() ? atanhOrComplex(mathContext) : atan(angleUnit, mathContext);
			case SQUARE:
				return square(mathContext);
			case RECIPROCAL:
				return reciprocal(mathContext);
			case LOG_E:
				return lnOrComplex(mathContext);
			case EXP_10:
				return exp10(mathContext);
			case SQRT:
				return sqrtOrComplex(mathContext);
			case FACTORIAL:
				return factorial(mathContext);
			case LOG_10:
				return log10OrComplex(mathContext);
			case ABSOLUTE:
				return abs();
			case FLOOR:
				return floor();
			case CEILING:
				return ceiling();
			case COMPLEX_ARGUMENT:
				return argument(angleUnit, mathContext);
			case PERCENT:
				// && binds tighter than ||. The branch runs in RPN entry with more than one level,
				// or when no parenthesis is open and the pending operator is ADD or
				// SUBTRACT. The result is then stack entry 0 times this / 100: entry 200 with this
				// 10 gives 200 × 0.1 = 20.
				if (calcState.isRpn() && calcState.getLevelCount() > 1
				    || !calcState.hasOpenParenthesis() && (
						calcState.peekOperator() == Operation.ADD || calcState.peekOperator() == Operation.SUBTRACT))
				{
					return calcState.getStackEntries().entryAt(0).getExpression()
					                .applyBinaryReversed(calcState, Operation.MULTIPLY, divideByHundred());
				}
				else
				{
					return divideByHundred();
				}
			case EXP_E:
				return exp(mathContext);
			case COMPLEX_IMAGINARY:
				return ZERO;
			default:
				throw new IllegalArgumentException("Invalid Operation");
		}
	}

	@Override
	public Expression applyBinary(final CalculatorEngine calcContext, final Operation operation,
	                               final Expression arg)
	{
		// A wider operand type takes over through its applyBinaryReversed, which keeps arg as the
		// first operand.
		if (arg.getRank() > getRank())
		{
			return arg.applyBinaryReversed(calcContext, operation, this);
		}

		// Precedence here is 1, so the cast expects every argument not above it to be a
		// FloatingPoint; anything else throws ClassCastException.
		final FloatingPoint left = (FloatingPoint) arg;

		return applyOperation(calcContext, operation, left, this);
	}

	@Override
	public Complex toComplex()
	{
		// Wraps the value as a Complex with a zero imaginary part, for the branches below whose
		// result may leave the reals.
		return new Complex(this, ZERO);
	}

	public FloatingPoint shiftLeft(final int places)
	{
		return new FloatingPoint(value.movePointLeft(places));
	}

	public FloatingPoint roundTo(final int places, final RoundingMode roundingMode)
	{
		return new FloatingPoint(DecimalMath.roundToScale(value, places, roundingMode));
	}

	/**
	 * Non-radian input is converted to radians under the guarded context. Only the final step uses
	 * the caller's mathContext.
	 */
	public FloatingPoint sin(final AngleUnit angleUnit, final MathContext mathContext)
	{
		final MathContext context = DecimalMath.guardedContext(mathContext, RoundingMode.HALF_UP);
		FloatingPoint operand = this;
		if (angleUnit != AngleUnit.RADIANS)
		{
			operand = angleUnit.toRadians(operand, context);
		}

		return operand.sin(mathContext);
	}

	public FloatingPoint deltaPercent(final FloatingPoint op2, final MathContext mathContext)
	{
		// Returns (op2 − this) / this × 100: this 50 with op2 60 gives 10 / 50 × 100 = 20. When
		// this is zero, BigDecimal.divide throws ArithmeticException.
		return op2.subtractExact(this).divide(this, mathContext).multiplyByHundred();
	}

	public FloatingPoint reciprocal(final MathContext mathContext)
	{
		return new FloatingPoint(BigDecimal.ONE.divide(value, mathContext));
	}

	@Override
	public String formatEntry(final CalculatorEngine calcContext, final Cell terminal, final boolean isFocused)
	{
		final String cacheKey = CacheKeys.build("expression",
		                                        calcContext.getDigits(), calcContext.getSeparators(),
		                                        isFocused);
		String displayValue = (String) stringCache.get(cacheKey);

		if (displayValue == null)
		{
			// A typed entry shows its text. A computed value shows exactText if set, else the
			// number formatted to at most 13 digits. The angle unit is left out of the key because
			// neither path reads it.
			if (! isLeaf())
			{
				displayValue = formatText(isFocused);
			}
			else if (exactText != null)
			{
				displayValue = exactText;
			}
			else
			{
				displayValue = Formatter.formatNumber(value, CalcSettings.DISPLAY_STYLE,
				                                      calcContext.getDigits(), 13, isFocused, false);
			}

			stringCache.put(cacheKey, displayValue);
		}

		return displayValue;
	}

	@Override
	public boolean needsParentheses(final Operation operation, final Cell terminal, final Axis axis)
	{
		// The listed operations return false at once, and POWER and NTH_ROOT do so only on the X
		// axis. All others fall through to the sign test.
		boolean result = false;
		switch (operation)
		{
			case EXP_10:
			case EXP_E:
			case RECIPROCAL:
			case COMPLEX_POLAR:
			case COMPLEX_RECT:
			case SQRT:
				return false;
			case POWER:
				if (axis == Axis.X)
				{
					return false;
				}
				break;
			case NTH_ROOT:
				if (axis == Axis.X)
				{
					return false;
				}
				break;
		}
		// The text test catches negative entries whose value is zero, such as "-" and "-0.", which
		// isNegative misses.
		return isNegative() || (! isLeaf() && text.startsWith("-")) || result;
	}

	@Override
	public boolean isCompatible(final OperatorType type)
	{
		// Only these two operator types are gated, and only by the |x| ≤ 1 test in
		// isAbsAtMostOne; every other type is supported.
		if (type == OperatorType.EXP_ARCSINE || type == OperatorType.EXP_ARCCOSINE)
		{
			return isAbsAtMostOne();
		}
		return true;
	}

	public boolean isLessThan(final FloatingPoint value)
	{
		return compareValue(value) < 0;
	}

	@Override
	public Expression applyEdit(final CalculatorEngine calcContext, final Operation operation)
	{
		final MathContext mathContext = CalcSettings.MATH_CONTEXT;
		switch (operation)
		{
			case COMPLEX_RECT:
			{
				return new Complex(ZERO, value());
			}
			case BACKSPACE:
			{
				// Drops the last typed character and reparses: "12" gives "1", and "5" gives "",
				// which parse turns into a zero with null text. Computed values fall through and
				// are returned unchanged.
				if (! isLeaf())
				{
					return parse(text.substring(0, text.length() - 1));
				}
				break;
			}
			case NEGATE:
			{
				// A computed value is negated directly. A computed zero in overwrite mode
				// becomes the bare "-" entry, so digits appended next form a negative entry.
				if (isLeaf())
				{
					if (calcContext.isOverwriteMode() && isZero())
					{
						return parse("-");
					}
					return negate();
				}
				return parse(Formatter.toggleSign(text, true));
			}
			case FRACTION:
			{
				try
				{
					// A computed value becomes a Fraction unless it is whole. Entries ending in
					// "E" or "E-" stay as they are. Entries with an exponent convert by value.
					// Plain entries get "/" appended, and a lone "-" is first completed to "-0". A
					// CalculatorException leaves this unchanged.
					if (isLeaf())
					{
						if (isWhole())
						{
							return this;
						}
						return new Fraction(value());
					}
					if (! text.endsWith("E") && ! text.endsWith("E-"))
					{
						if (text.contains("E"))
						{
							if (isWhole())
							{
								return this;
							}
							return new Fraction(value());
						}
						else
						{
							if ("-".equals(text))
							{
								return Fraction.parse(text + "0/");
							}
							else
							{
								return Fraction.parse(text + "/");
							}
						}
					}
				}
				catch (CalculatorException ignored)
				{
				}
				return this;
			}
			case DMS:
				try
				{
					// Same rules as the fraction case, with a degree sign appended instead of "/".
					if (isLeaf())
					{
						return new DmsAngle(value());
					}
					if (! text.endsWith("E") && ! text.endsWith("E-"))
					{
						if ("-".equals(text))
						{
							return DmsAngle.parse(text + "0\u00b0",
							                      mathContext);
						}
						else
						{
							return DmsAngle.parse(text + "\u00b0",
							                      mathContext);
						}
					}
				}
				catch (CalculatorException ignored)
				{
				}
				return this;
			default:
				try
				{
					// NUMBER operations append their symbol to the typed text, and a computed
					// value starts a fresh entry from "". EXPONENT appends "E", so a computed 5
					// becomes the entry "E", which parse reads as 1 shown as "1E". Any exception
					// keeps this.
					if (operation.getGroup() == FunctionGroup.NUMBER)
					{
						final FloatingPoint entry =
								parse((isLeaf() ? "" : text) + operation.getLabel());
						if (entry.isError())
						{
							return this;
						}
						return entry;
					}
					else if (operation.getGroup() == FunctionGroup.EXPONENT)
					{
						final FloatingPoint entry =
								parse((isLeaf() ? "" : text) + "E");
						if (entry.isError())
						{
							return this;
						}
						return entry;
					}
				}
				catch (Exception ignored)
				{
				}
		}
		return this;
	}

	@Override
	public Expression applyBinaryReversed(final CalculatorEngine calcContext, final Operation operation,
	                                   final Expression arg)
	{
		// Mirror of applyBinary: here the receiver is the first operand.
		if (arg.getRank() > getRank())
		{
			return arg.applyBinary(calcContext, operation, this);
		}

		final FloatingPoint right = (FloatingPoint) arg;

		return applyOperation(calcContext, operation, this, right);
	}

	public FloatingPoint roundTo(final MathContext mathContext)
	{
		return new FloatingPoint(value.round(mathContext));
	}

	@Override
	public String toText(final CalculatorEngine calcContext, final Cell terminal, final boolean isFocused)
	{
		// Unlike formatEntry, the key carries getDisplayStyle, because formatNumber receives it
		// here.
		final String cacheKey = CacheKeys.build("stack",
		                                        calcContext.getDigits(), calcContext.getSeparators(),
		                                        isFocused, calcContext.getDisplayStyle());
		String stackValue = (String) stringCache.get(cacheKey);

		if (stackValue == null)
		{
			if (! isLeaf())
			{
				stackValue = formatText(isFocused);
			}
			else
			{
				stackValue = Formatter.formatNumber(value, calcContext.getDisplayStyle(),
				                                    calcContext.getDigits(), 13,
				                                    isFocused, true);
			}

			stringCache.put(cacheKey, stackValue);
		}

		return stackValue;
	}

	/**
	 * Checks whether the value is greater than `value`.
	 *
	 * @param value to be compared to.
	 * @return true if `this` is > `value`, false otherwise.
	 */
	public boolean isGreaterThan(final FloatingPoint value)
	{
		return compareValue(value) > 0;
	}

	public FloatingPoint cos(final AngleUnit angleUnit, final MathContext mathContext)
	{
		final MathContext context = DecimalMath.guardedContext(mathContext, RoundingMode.HALF_UP);
		FloatingPoint operand = this;
		if (angleUnit != AngleUnit.RADIANS)
		{
			operand = angleUnit.toRadians(operand, context);
		}

		return operand.cos(mathContext);
	}

	/**
	 * Calculates the sum of the value and `addend`.
	 *
	 * @param addend      value to be added to `this`.
	 * @param mathContext scale and precision for persisted result.
	 * @return the sum.
	 */
	public FloatingPoint addWith(final FloatingPoint addend, final MathContext mathContext)
	{
		return new FloatingPoint(value.add(addend.value, mathContext));
	}

	@Override
	public int compareTo(final Object other)
	{
		return compareValue((FloatingPoint) other);
	}

	public FloatingPoint tan(final AngleUnit angleUnit, final MathContext mathContext)
	{
		final MathContext context = DecimalMath.guardedContext(mathContext, RoundingMode.HALF_UP);
		FloatingPoint operand = this;
		if (angleUnit != AngleUnit.RADIANS)
		{
			operand = angleUnit.toRadians(operand, context);
		}

		return operand.tan(mathContext);
	}

	/**
	 * Calculates the difference between the value and `subtrahend`.
	 *
	 * @param subtrahend  the value to be subtracted from `this`.
	 * @param mathContext scale and precision for persisted result.
	 * @return the difference.
	 */
	public FloatingPoint subtractWith(final FloatingPoint subtrahend, final MathContext mathContext)
	{
		return new FloatingPoint(value.subtract(subtrahend.value, mathContext));
	}

	public FloatingPoint square(final MathContext mathContext)
	{
		return multiply(this, mathContext);
	}

	public boolean isAtMost(final FloatingPoint value)
	{
		return compareValue(value) <= 0;
	}

	public FloatingPoint asin(final AngleUnit angleUnit, final MathContext mathContext)
	{
		final MathContext context = DecimalMath.guardedContext(mathContext, RoundingMode.HALF_UP);
		// The first step runs under the guarded context. Only the conversion from radians to
		// angleUnit uses the caller's mathContext.
		return AngleUnit.RADIANS.convert(asin(context), angleUnit, mathContext);
	}

	/**
	 * Calculates the product of the value and `multiplicand`.
	 *
	 * @param multiplicand value to be multiplied to `this`.
	 * @param mathContext  scale and precision for persisted result.
	 * @return the product.
	 */
	public FloatingPoint multiply(final FloatingPoint multiplicand, final MathContext mathContext)
	{
		return new FloatingPoint(value.multiply(multiplicand.value, mathContext));
	}

	public FloatingPoint sqrt(final MathContext mathContext)
	{
		return new FloatingPoint(DecimalMath.sqrt(value, mathContext));
	}

	/**
	 * Tests |this| ≤ value. With MAX_INT, this limits isInteger to |x| ≤ 2147483647.
	 */
	public boolean isAbsAtMost(final FloatingPoint value)
	{
		return abs().isAtMost(value);
	}

	@Override
	public ForkableState negatedCopy()
	{
		// Negation keeps the display form. A value with exactText keeps its symbol with the sign
		// toggled. A typed entry is toggled as text and reparsed, so its partial form survives.
		if (exactText != null)
		{
			return new FloatingPoint(value.negate(), null, Formatter.toggleSign(exactText, false));
		}
		else if (text != null)
		{
			return parse(Formatter.toggleSign(text, false));
		}
		else
		{
			return negate();
		}
	}

	public FloatingPoint acos(final AngleUnit angleUnit, final MathContext mathContext)
	{
		final MathContext context = DecimalMath.guardedContext(mathContext, RoundingMode.HALF_UP);
		final FloatingPoint cos = acos(context);
		return AngleUnit.RADIANS.convert(cos, angleUnit, mathContext);
	}

	/**
	 * Calculates the sum of the value and `addend`.
	 *
	 * @param addend value to be added to `this`.
	 * @return the sum.
	 */
	public FloatingPoint addExact(final FloatingPoint addend)
	{
		return new FloatingPoint(value.add(addend.value));
	}

	/**
	 * Calculates the quotient of the value and `divisor`.
	 *
	 * @param divisor     value to divide `this` by.
	 * @param mathContext scale and precision for persisted result.
	 * @return the quotient.
	 */
	public FloatingPoint divide(final FloatingPoint divisor, final MathContext mathContext)
	{
		return new FloatingPoint(value.divide(divisor.value, mathContext));
	}

	/**
	 * Raises ten to the value.
	 *
	 * @param mathContext scale and precision for persisted result.
	 * @return 10 raised to the value.
	 */
	public FloatingPoint exp10(final MathContext mathContext)
	{
		return new FloatingPoint(DecimalMath.power(BigDecimal.TEN, value, mathContext));
	}

	@Override
	public boolean equals(final Object object)
	{
		if (object instanceof FloatingPoint)
		{
			FloatingPoint other = (FloatingPoint) object;
			// Scale is ignored here: 2.0 equals 2.00. ERROR, whose value is null, equals only
			// itself. Objects of any other type go to the superclass.
			return this.value == null || other.value == null ? this.value == other.value
					: this.value.compareTo(other.value) == 0;
		}
		return super.equals(object);
	}

	@Override
	public int getRank()
	{
		return 1;
	}

	public FloatingPoint atan(final AngleUnit angleUnit, final MathContext mathContext)
	{
		final MathContext context = DecimalMath.guardedContext(mathContext, RoundingMode.HALF_UP);
		final FloatingPoint operand = atan(context);
		return AngleUnit.RADIANS.convert(operand, angleUnit, mathContext);
	}

	public FloatingPoint subtractExact(final FloatingPoint value)
	{
		return new FloatingPoint(this.value.subtract(value.value));
	}

	public FloatingPoint remainder(final FloatingPoint divisor, final MathContext mathContext)
	{
		return new FloatingPoint(
				DecimalMath.remainderNear(this.value, divisor.value, mathContext, epsilonFor(mathContext)));
	}

	public FloatingPoint exp(final MathContext mathContext)
	{
		return new FloatingPoint(DecimalMath.exp(this.value, mathContext));
	}

	@Override
	public Expression normalize()
	{
		if (cachedSimplified == null)
		{
			// A typed entry is rebuilt through the one-argument constructor, which drops the text
			// and applies normalize. Computed values and ERROR are returned as they are. The
			// result is cached after the first call.
			cachedSimplified = isLeaf() || isError() ? this : new FloatingPoint(this.value);
		}
		return cachedSimplified;
	}

	/**
	 * Returns the angle of the value on the real axis: pi when negative, zero otherwise.
	 *
	 * @param angleUnit   the angle unit of the result.
	 * @param mathContext scale and precision for persisted result.
	 * @return the angle in `angleUnit`.
	 */
	public FloatingPoint argument(final AngleUnit angleUnit, final MathContext mathContext)
	{
		final MathContext context = DecimalMath.guardedContext(mathContext, RoundingMode.HALF_UP);
		FloatingPoint argument = isNegative() ? pi(context) : ZERO;
		return AngleUnit.RADIANS.convert(argument, angleUnit, mathContext);
	}

	/**
	 * Calculates the product of the value and `multiplicand`.
	 *
	 * @param multiplicand value to be multiplied to `this`.
	 * @return the product.
	 */
	public FloatingPoint multiplyExact(final FloatingPoint multiplicand)
	{
		return new FloatingPoint(value.multiply(multiplicand.value));
	}

	public FloatingPoint modulo(final FloatingPoint modulus, final MathContext mathContext)
	{
		return new FloatingPoint(DecimalMath
				                         .floorRemainderNear(this.value, modulus.value, mathContext,
				                                             epsilonFor(mathContext)));
	}

	public FloatingPoint log10(final MathContext mathContext)
	{
		return new FloatingPoint(DecimalMath.log10(value, mathContext));
	}

	@Override
	public CalculatorState getEntry()
	{
		if (cachedNumber == null)
		{
			// An incomplete entry gets a trailing 0 so it reads as a number: "3E" becomes "3E0",
			// that is 3, and "-" becomes "-0". The result is cached after the first call.
			if (text != null && (text.endsWith("-") || text.endsWith("E")))
			{
				cachedNumber = parse(text + "0");
			}
			else
			{
				cachedNumber = this;
			}
		}
		return cachedNumber;
	}

	public Expression asinOrComplex(final AngleUnit angleUnit, final MathContext mathContext)
	{
		return isAbsAtMostOne() ? asin(angleUnit, mathContext) : toComplex().arcsin(mathContext);
	}

	public FloatingPoint pow(final FloatingPoint exponent, final MathContext mathContext)
	{
		return new FloatingPoint(DecimalMath.power(this.value, exponent.value, mathContext));
	}

	public FloatingPoint ln(final MathContext mathContext)
	{
		return new FloatingPoint(DecimalMath.ln(value, mathContext));
	}

	/**
	 * Compares with the argument and returns the result of BigDecimal.compareTo,
	 * so scale is ignored.
	 */
	public int compareValue(final FloatingPoint value)
	{
		return this.value.compareTo(value.value);
	}

	@Override
	public int hashCode()
	{
		// Scale is dropped, as in equals, so 2.0 and 2.00 hash alike.
		return value.stripTrailingZeros().hashCode();
	}

	/**
	 * text is null for values made by the one-argument constructors and holds the typed entry for
	 * values made by parse; the display, backspace, sign and entry paths all branch on this null
	 * test.
	 */
	@Override
	public boolean isLeaf()
	{
		return text == null;
	}

	public Expression acosOrComplex(final AngleUnit angleUnit, final MathContext mathContext)
	{
		return isAbsAtMostOne() ? acos(angleUnit, mathContext) : toComplex().arccos(mathContext);
	}

	public FloatingPoint nthRoot(final FloatingPoint exponent, final MathContext mathContext)
	{
		return new FloatingPoint(DecimalMath.root(this.value, exponent.value, mathContext));
	}

	public FloatingPoint factorial(final MathContext mathContext)
	{
		return new FloatingPoint(DecimalMath.factorial(this.value, mathContext));
	}

	public FloatingPoint npr(final FloatingPoint chosen, final MathContext mathContext)
	{
		return new FloatingPoint(DecimalMath.gammaRatio(this.value, chosen.value, mathContext));
	}

	public FloatingPoint sin(final MathContext mathContext)
	{
		return new FloatingPoint(DecimalMath.sin(value, mathContext, epsilonFor(mathContext)));
	}

	@Override
	public boolean isError()
	{
		return "Error".equals(text);
	}

	public FloatingPoint ncr(final FloatingPoint chosen, final MathContext mathContext)
	{
		return new FloatingPoint(DecimalMath.binomial(this.value, chosen.value, mathContext));
	}

	public FloatingPoint cos(final MathContext mathContext)
	{
		return new FloatingPoint(DecimalMath.cos(value, mathContext, epsilonFor(mathContext)));
	}

	@Override
	public boolean isMinusSign()
	{
		return "-".equals(text);
	}

	@Override
	public FloatingPoint value()
	{
		// The cast holds because normalize only ever returns a FloatingPoint.
		return (FloatingPoint) normalize();
	}

	public Expression nthRootOrComplex(final FloatingPoint index, final MathContext mathContext)
	{
		// A zero index is rejected before any sign test.
		if (index.isZero())
		{
			throw new ArithmeticException("Undefined");
		}

		if (isPositive())
		{
			return nthRoot(index, mathContext);
		}
		// A negative base with an odd whole index stays real: the root of the negated base is
		// taken and its sign flipped back, so -8 with 3 goes through 8. Zero and negative bases
		// with any other index go through Complex.
		if (index.isWhole() && index.isOddInteger())
		{
			return negate().nthRoot(index, mathContext).negate();
		}
		else
		{
			return toComplex().nthRoot(index.toComplex(), mathContext);
		}
	}

	public FloatingPoint tan(final MathContext mathContext)
	{
		return new FloatingPoint(DecimalMath.tan(value, mathContext, epsilonFor(mathContext)));
	}

	public int intValue()
	{
		// BigDecimal.intValue drops the fraction and keeps only the low 32 bits when the value is
		// out of int range.
		return value.intValue();
	}

	public Expression powOrComplex(final FloatingPoint exponent, final MathContext mathContext)
	{
		// Negative bases with a non-whole exponent go through Complex; everything else, zero
		// included, stays real.
		if (isNegative() && !exponent.isWhole())
		{
			return toComplex().power(exponent.toComplex(), mathContext);
		}
		return pow(exponent, mathContext);
	}

	public FloatingPoint asin(final MathContext mathContext)
	{
		return new FloatingPoint(DecimalMath.arcsin(value, mathContext));
	}

	public double doubleValue()
	{
		return value.doubleValue();
	}

	public FloatingPoint acos(final MathContext mathContext)
	{
		return new FloatingPoint(DecimalMath.arccos(value, mathContext));
	}

	public BigInteger toBigInteger()
	{
		return value.toBigInteger();
	}

	public FloatingPoint atan(final MathContext mathContext)
	{
		return new FloatingPoint(DecimalMath.arctan(value, mathContext));
	}

	public BigDecimal toBigDecimal()
	{
		return value;
	}

	public FloatingPoint sinh(final MathContext mathContext)
	{
		return new FloatingPoint(DecimalMath.sinh(value, mathContext));
	}

	public boolean isInteger()
	{
		return isWhole() && isAbsAtMost(MAX_INT);
	}

	public FloatingPoint cosh(final MathContext mathContext)
	{
		return new FloatingPoint(DecimalMath.cosh(value, mathContext));
	}

	public boolean isWhole()
	{
		return DecimalMath.isInteger(value);
	}

	public FloatingPoint tanh(final MathContext mathContext)
	{
		return new FloatingPoint(DecimalMath.tanh(value, mathContext));
	}

	public boolean isEvenInteger()
	{
		// Requires a zero remainder of |x| by 2. A fraction like 2.5 leaves 0.5 and fails, so
		// non-integers are never even.
		return value.abs().remainder(DecimalMath.TWO).signum() == 0;
	}

	public FloatingPoint asinh(final MathContext mathContext)
	{
		return new FloatingPoint(DecimalMath.asinh(value, mathContext));
	}

	public boolean isOddInteger()
	{
		// -3 reaches remainder 1 through abs. 1.5 leaves 1.5 and fails.
		return value.abs().remainder(DecimalMath.TWO).compareTo(BigDecimal.ONE) == 0;
	}

	public FloatingPoint acosh(final MathContext mathContext)
	{
		return new FloatingPoint(DecimalMath.acosh(value, mathContext));
	}

	@Override
	public String toString()
	{
		// ERROR has no value, so its text is printed instead.
		return isError() ? text : this.value.toString();
	}

	public int signum()
	{
		return value.signum();
	}

	public FloatingPoint atanh(final MathContext mathContext)
	{
		return new FloatingPoint(DecimalMath.atanh(value, mathContext));
	}

	public int sign()
	{
		// Zero counts as positive here.
		return isNegative() ? -1 : 1;
	}

	public Expression log10OrComplex(final MathContext mathContext)
	{
		// Only negative values take the Complex path; zero stays real.
		return isNegative() ? toComplex().log10(mathContext) : log10(mathContext);
	}

	public boolean isNegative()
	{
		return signum() < 0;
	}

	public Expression lnOrComplex(final MathContext mathContext)
	{
		return isNegative() ? toComplex().ln(mathContext) : ln(mathContext);
	}

	public boolean isPositive()
	{
		return signum() > 0;
	}

	public Expression sqrtOrComplex(final MathContext mathContext)
	{
		// Zero and negative values take the Complex path; only positive values stay real.
		return isPositive() ? sqrt(mathContext) : toComplex().squareRoot(mathContext);
	}

	public boolean isZero()
	{
		return compareValue(ZERO) == 0;
	}

	public Expression acoshOrComplex(final MathContext mathContext)
	{
		// Values below 1 go through Complex.
		return isLessThanOne() ? toComplex().acosh(mathContext) : acosh(mathContext);
	}

	public boolean isOne()
	{
		return compareValue(ONE) == 0;
	}
}

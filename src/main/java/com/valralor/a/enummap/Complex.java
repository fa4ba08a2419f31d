package com.valralor.a.enummap;

import com.valralor.engine.CalculatorEngine;
import com.valralor.angle.AngleMode;
import com.valralor.angle.AngleMode2;
import com.valralor.angle.AngleUnit;
import com.valralor.angle.FunctionGroup;
import com.valralor.angle.Operation;
import com.valralor.arith.DecimalMath;
import com.valralor.cells.Cell;
import com.valralor.cells.FlagCell;
import com.valralor.error.CalculatorException;
import com.valralor.expression.OperatorType;
import com.valralor.engine.format.CacheKeys;
import com.valralor.engine.format.Formatter;
import com.valralor.model.Axis;
import com.valralor.model.CalcSettings;
import com.valralor.model.CalculatorState;
import com.valralor.model.Expression;
import com.valralor.model.ForkableState;
import com.valralor.model.OptionsHolder;
import com.valralor.model.PreferencesHolder;
import com.valralor.numeric.GammaConstants;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

/**
 * Represents a complex number.
 * 
 * Complex values may be represented in rectangular form (e.g. {@code 1 + 2i}) or polar form (e.g. {@code 1<sub>&angle;</sub>2}).
 */
public final class Complex extends CalcValue implements PreferencesHolder, OptionsHolder {
	
	private static final long serialVersionUID = 1581505115848744724L;
	
	/** The imaginary unit. When squared, this number evaluates to -1. */
	public static final Complex IMAGINARY_UNIT = new Complex(FloatingPoint.ZERO, FloatingPoint.ONE);
	
	/** The complex zero. This is the additive identity. */
	public static final Complex ZERO = new Complex(FloatingPoint.ZERO, FloatingPoint.ZERO);
	
	/** The complex one. This is the multiplicative identity. */
	public static final Complex ONE = new Complex(FloatingPoint.ONE, FloatingPoint.ZERO);
	
	/** The complex two. */
	public static final Complex TWO = new Complex(FloatingPoint.TWO, FloatingPoint.ZERO);
	
	private final FloatingPoint real, imaginary;
	private final AngleUnit angleMode;
	private final AngleMode2 format;
	private FloatingPoint magnitude, argument;
	
	private final Fraction[] exactParts = new Fraction[2];
	private final Map cache = new HashMap();
	private Expression normalized = null;
	
	/**
	 * Constructs a complex number.
	 * 
	 * @param real The real component.
	 * @param imaginary The imaginary component.
	 */
	public Complex(FloatingPoint real, FloatingPoint imaginary) {
		this(real, imaginary, null, null);
	}
	
	/**
	 * Constructs a complex number.
	 * 
	 * @param real The real component.
	 * @param imaginary The imaginary component.
	 * @param angleMode The preferred angle unit; {@code null} for rectangular form.
	 * @param format The preferred format.
	 */
	public Complex(FloatingPoint real, FloatingPoint imaginary, AngleUnit angleMode, AngleMode2 format) {
		this.real = real;
		this.imaginary = imaginary;
		this.angleMode = angleMode;
		this.format = format;
	}
	
	public Complex(Complex complex, AngleMode2 format) {
		this(complex, complex.angleMode, format);
	}
	
	public Complex(Complex complex, AngleUnit angleMode, AngleMode2 format) {
		this.real = complex.real;
		this.imaginary = complex.imaginary;
		// Copying the cached magnitude and argument avoids recomputing them, which is valid
		// because real and imaginary are copied unchanged.
		this.magnitude = complex.magnitude;
		this.argument = complex.argument;
		this.angleMode = angleMode;
		this.format = format;
	}
	
	/**
	 * Constructs a complex number from polar coordinates.
	 * 
	 * @param angleMode The preferred angle unit.
	 * @param magnitude The magnitude.
	 * @param angle The angle subtending from the x axis.
	 * @param format The preferred format.
	 * @param mathContext The context to use.
	 */
	public Complex(AngleUnit angleMode, FloatingPoint magnitude, FloatingPoint angle, AngleMode2 format, MathContext mathContext) {
		this.real = magnitude.multiply(angle.cos(angleMode, mathContext), mathContext);
		this.imaginary = magnitude.multiply(angle.sin(angleMode, mathContext), mathContext);
		// The magnitude is stored as an absolute value, while a negative magnitude flips real and
		// imaginary. For example, magnitude -2 at angle 0 gives -2+0i, a magnitude of 2 and, once
		// computed, an argument of π.
		this.magnitude = magnitude.abs();
		// The argument is left null so that it is derived again from the rectangular parts by
		// atan2.
		argument = null;
		this.angleMode = angleMode;
		this.format = format;
	}
	
	/**
	 * Parses a complex number from a {@code String}.
	 * 
	 * @param complexString The {@code String} to parse.
	 * @param angleMode The angle unit to be associated with this complex number.
	 * @param mathContext The context to use.
	 * @return The parsed complex number, or {@code null} if the string is not in a complex form.
	 */
	public static Complex parse(String complexString, AngleUnit angleMode, MathContext mathContext) {
		Exception cause = null;
		
		try {
			// Polar input is magnitude ∠ argument. The argument is read in the angleMode passed
			// in. A string without a second part makes the index throw, and that exception is
			// rethrown as a CalculatorException.
			if (complexString.contains("∠")) { // Angular
				complexString = complexString.replaceFirst("\\s*∠\\s*", "∠");
				String[] parts = complexString.split("∠");
				NumericValue magnitude = parseReal(parts[0]);
				NumericValue angle = parseReal(parts[1]);
				AngleMode2 format = AngleMode2.select(magnitude, angle);
				return new Complex(angleMode, magnitude.value(), angle.value(), format, mathContext);
			}
			else if (complexString.contains("i")) {
				// Only the first + and the first − have their surrounding spaces removed. A
				// leading ASCII '-' on the real part is a different character, so it is not
				// affected by the split on U+2212.
				complexString = complexString.replaceFirst("\\s*\\+\\s*", "+");
				complexString = complexString.replaceFirst("\\s*−\\s*", "−");
				
				if (complexString.equals("i"))
					return IMAGINARY_UNIT;
				else if (complexString.equals("-i"))
					return IMAGINARY_UNIT.negate();
				
				if (complexString.contains("+")) { // Rect - Addition
					String[] parts = complexString.split("\\+");
					// A trailing "i" is stripped from the imaginary part, and a bare "i" stands
					// for 1. For example, "1+2i" parses as real 1 and imaginary 2, and "3+i" as
					// real 3 and imaginary 1.
					parts[1] = parts[1].equals("i") ? "1" : parts[1].substring(0, parts[1].length() - 1);
					NumericValue real = parseReal(parts[0]);
					NumericValue imaginary = parseReal(parts[1]);
					AngleMode2 format = AngleMode2.select(real, imaginary);
					return new Complex(real.value(), imaginary.value(), angleMode, format);
				}
				else if (complexString.contains("−")) { // Rect - Subtraction
					String[] parts = complexString.split("−");
					// The subtraction sign is moved onto the imaginary part. For example, "3−4i"
					// parses as real 3 and imaginary -4.
					parts[1] = parts[1].equals("i") ? "-1" : "-" + parts[1].substring(0, parts[1].length() - 1);
					NumericValue real = parseReal(parts[0]);
					NumericValue imaginary = parseReal(parts[1]);
					AngleMode2 format = AngleMode2.select(real, imaginary);
					return new Complex(real.value(), imaginary.value(), angleMode, format);
				}
				else if (complexString.endsWith("i")) { // Rect - Imaginary Only
					complexString = complexString.substring(0, complexString.length() - 1);
					NumericValue real = FloatingPoint.ZERO;
					NumericValue imaginary = parseReal(complexString);
					AngleMode2 format = AngleMode2.select(real, imaginary);
					return new Complex(real.value(), imaginary.value(), angleMode, format);
				}
			}
			// A string with neither ∠ nor a usable "i" form gives null rather than an exception.
			// Any parse failure is wrapped below, together with the string after its spaces were
			// removed.
			return null;
		}
		catch (Exception e) {
			cause = e;
		}
		
		throw new CalculatorException("Cannot parse Complex from string: " + complexString, cause);
	}
	
	private static NumericValue parseReal(String realString) {
		return realString.contains("/") ? Fraction.parseSpaced(realString) : FloatingPoint.parseDecimal(realString);
	}
	
	private static AngleUnit pickAngleMode(Complex left, Complex right) {
		// The result takes the angle mode of the right operand unless that operand is real, in
		// which case it takes the left operand's mode.
		if (!right.imaginary.isZero())
			return right.angleMode;
		else
			return left.angleMode;
	}
	
	/**
	 * Calculates the result of a calculation involving two complex numbers, and returns an appropriate preferred representation of the result.
	 * 
	 * @param token The operation to apply.
	 * @param left The left operand.
	 * @param right The right operand.
	 * @return The result of the calculation.
	 */
	private static Expression calculate(Operation token, Complex left, Complex right) {
		MathContext mathContext = CalcSettings.MATH_CONTEXT;
		Complex value;
		
		switch (token) {
			case ADD -> value = left.add(right);
			case SUBTRACT -> value = left.subtract(right);
			case MULTIPLY, MULTIPLY_IMPLICIT -> value = left.multiply(right, mathContext);
			case DIVIDE -> value = left.divide(right, mathContext);
			case MODULO -> value = left.modulo(right, mathContext);
			case POWER -> value = left.power(right, mathContext);
			// NTH_ROOT takes the left operand as the index and the right operand as the radicand.
			case NTH_ROOT -> value = right.nthRoot(left, mathContext);
			case NPR -> value = left.npr(right, mathContext);
			case NCR -> value = left.ncr(right, mathContext);
			default -> throw new IllegalArgumentException("Invalid Calculation");
		}
		
		AngleUnit aMode = pickAngleMode(left, right);
		AngleMode2 format = AngleMode2.select(left, right);
		return new Complex(value, aMode, format);
	}
	
	private String formatPart(Expression value, AngleMode format, int precision, int requestedLength, boolean includeSeparator) {
		return value instanceof FloatingPoint
			? Formatter.formatNumber(((FloatingPoint)value).toBigDecimal(), format, precision, requestedLength, includeSeparator, false)
			: value.toString();
	}
	
	/** Explicitly aligns parts by digit count. */
	private String[] formatParts(Expression first, Expression second, AngleMode format, int precision, boolean align, boolean includeSeparator) {
		// Each part is first requested at a length of 13. The adjustments below only run when
		// aligning and when at least one part is a FloatingPoint, because Fraction parts are
		// rendered through toString and ignore the requested length.
		String[] parts = { formatPart(first, format, precision, 13, includeSeparator), formatPart(second, format, precision, 13, includeSeparator) };
		
		if (!align || !(first instanceof FloatingPoint || second instanceof FloatingPoint))
			return parts;
		
		int firstCount = Formatter.digitCount(parts[0]);
		int secondCount = Formatter.digitCount(parts[1]);
		
		// When one part has fewer than 7 digits, the other may use 14 minus that count. For
		// example, with 3 digits and 10 digits, the longer part is reformatted at 11.
		if (firstCount < 7) {
			if (secondCount > 7)
				parts[1] = formatPart(second, format, precision, 14 - firstCount, includeSeparator);
		}
		else if (secondCount < 7) {
			if (firstCount > 7)
				parts[0] = formatPart(first, format, precision, 14 - secondCount, includeSeparator);
		}
		else {
			// When both parts have at least 7 digits, both are cut to 7 and counted again. If one
			// of them shrinks below 7, the other is widened to 14 minus the new count.
			parts[0] = formatPart(first, format, precision, 7, includeSeparator);
			parts[1] = formatPart(second, format, precision, 7, includeSeparator);
			firstCount = Formatter.digitCount(parts[0]);
			secondCount = Formatter.digitCount(parts[1]);
			
			if (firstCount < 7)
				parts[1] = formatPart(second, format, precision, 14 - firstCount, includeSeparator);
			else if (secondCount < 7)
				parts[0] = formatPart(first, format, precision, 14 - secondCount, includeSeparator);
		}
		
		return parts;
	}
	
	@Override
	public Complex toComplex() {
		return this;
	}
	
	@Override
	public Expression applyBinary(CalculatorEngine calc, Operation operation, Expression other) {
		// The operand with the higher rank performs the operation. Here the other operand is the
		// left side and this value is the right side.
		if (other.getRank() > getRank())
			return other.applyBinaryReversed(calc, operation, this);
		else if (!(other instanceof PreferencesHolder))
			throw new IllegalArgumentException("Invalid Argument for Complex Calculation");
		
		return calculate(operation, ((PreferencesHolder)other).toComplex(), this);
	}
	
	@Override
	public Expression applyBinaryReversed(CalculatorEngine calc, Operation operation, Expression other) {
		if (other.getRank() > getRank())
			return other.applyBinary(calc, operation, this);
		else if (!(other instanceof PreferencesHolder))
			throw new IllegalArgumentException("Invalid Argument for Complex Calculation");
		
		// Here this value is the left operand and the other operand is the right.
		return calculate(operation, this, ((PreferencesHolder)other).toComplex());
	}
	
	/** {@inheritDoc} */
	@Override
	public Expression applyUnary(CalculatorEngine calc, Operation operation) {
		MathContext mathContext = CalcSettings.MATH_CONTEXT;
		Complex value;
		
		switch (operation) {
			case FLOOR -> {
				// Floor and ceiling pass a null format, so their result drops any fraction
				// preference.
				return new Complex(floor(), angleMode, null);
			}
			case CEILING -> {
				return new Complex(ceiling(), angleMode, null);
			}
			case COMPLEX_CONJUGATE -> value = conjugate();
			case COMPLEX_ARGUMENT -> {
				FloatingPoint argument = argumentValue(mathContext);
				// The argument is held in radians and is converted to the calculator's angle unit
				// only for display.
				argument = AngleUnit.RADIANS.convert(argument, calc.getAngleUnit(), mathContext);
				return toDisplay(argument);
			}
			case COMPLEX_REAL -> {
				return toDisplay(real);
			}
			case COMPLEX_IMAGINARY -> {
				return toDisplay(imaginary);
			}
			case ABSOLUTE -> {
				return toDisplay(abs(mathContext));
			}
			case RECIPROCAL -> value = reciprocal(mathContext);
			case SQUARE -> value = square(mathContext);
			case SQRT -> value = squareRoot(mathContext);
			case SINE -> value = calc.isHyperbolic() ? sinh(mathContext) : sin(mathContext);
			case COSINE -> value = calc.isHyperbolic() ? cosh(mathContext) : cos(mathContext);
			case TANGENT -> value = calc.isHyperbolic() ? tanh(mathContext) : tan(mathContext);
			case ARCSINE -> value = calc.isHyperbolic() ? asinh(mathContext) : arcsin(mathContext);
			case ARCCOSINE -> value = calc.isHyperbolic() ? acosh(mathContext) : arccos(mathContext);
			case ARCTANGENT -> value = calc.isHyperbolic() ? atanh(mathContext) : arctan(mathContext);
			case LOG_E -> value = ln(mathContext);
			case LOG_10 -> value = log10(mathContext);
			case EXP_E -> value = exp(mathContext);
			case EXP_10 -> value = exp10(mathContext);
			case FACTORIAL -> value = factorial(mathContext);
			default -> throw new IllegalArgumentException("Invalid Operation");
		}
		
		// The result keeps this value's angle mode and current options.
		return new Complex(value, angleMode, getFractionForm());
	}
	
	/**
	 * Adds the specified value.
	 * 
	 * @param addend The value to add.
	 * @return A new {@code Complex} representing the result of the addition.
	 */
	public Complex add(Complex addend) {
		return new Complex(real.addExact(addend.real), imaginary.addExact(addend.imaginary));
	}
	
	/**
	 * Adds the specified value.
	 * 
	 * @param addend The value to add.
	 * @param mathContext The math context to use.
	 * @return A new {@code Complex} representing the result of the addition.
	 */
	public Complex add(Complex addend, MathContext mathContext) {
		return new Complex(real.addWith(addend.real, mathContext), imaginary.addWith(addend.imaginary, mathContext));
	}
	
	/**
	 * Adds the specified value.
	 * 
	 * @param addend The value to add.
	 * @return A new {@code Complex} representing the result of the addition.
	 */
	public Complex addReal(FloatingPoint addend) {
		return new Complex(real.addExact(addend), imaginary);
	}
	
	/**
	 * Multiplies by the specified real value.
	 * 
	 * @param multiplicand The value to multiply by.
	 * @param mathContext The math context to use.
	 * @return A new {@code Complex} representing the result of the multiplication.
	 */
	public Complex multiplyReal(FloatingPoint multiplicand, MathContext mathContext) {
		return new Complex(real.multiply(multiplicand, mathContext), imaginary.multiply(multiplicand, mathContext));
	}
	
	/**
	 * Gets the argument of this {@code Complex}.
	 * 
	 * @param mathContext The math context to use.
	 * @return The argument.
	 */
	public FloatingPoint argumentValue(MathContext mathContext) {
		// The argument is computed once, in radians, by atan2, using the context of the first
		// call. Later calls return that cached value whatever context they pass.
		if (argument == null)
			argument = FloatingPoint.atan2(imaginary, real, mathContext);
		return argument;
	}
	
	/** {@inheritDoc} */
	@Override
	public int getRank() {
		return 4;
	}
	
	@Override
	public ForkableState negatedCopy() {
		return new Complex(negate(), angleMode, getFractionForm());
	}
	
	/**
	 * Gets the magnitude of this {@code Complex}.
	 * 
	 * @param mathContext The math context to use.
	 * @return The magnitude.
	 */
	public FloatingPoint magnitudeValue(MathContext mathContext) {
		// Like the argument, the magnitude is cached after the first call, whatever context later
		// calls pass.
		if (magnitude == null)
			magnitude = FloatingPoint.hypot(real, imaginary, mathContext);
		return magnitude;
	}
	
	/**
	 * Formats this complex number.
	 * 
	 * @param calc The calculator context.
	 * @param format The display format to use.
	 * @param precision The precision to use.
	 * @param alignParts Whether to align the digit counts of both parts.
	 * @param cell The {@code Cell} containing this complex number that is being formatted.
	 * @param includeSeparator Whether to include a digit grouping separator.
	 * @return The formatted complex number.
	 */
	public String formatComplex(CalculatorEngine calc, AngleMode format, int precision, boolean alignParts, Cell cell, boolean includeSeparator) {
		MathContext mathContext = CalcSettings.MATH_CONTEXT;
		// The argument is shown in the angle unit of the cell's flag, not in this value's own
		// angleMode. The cell must be a FlagCell, or this cast throws.
		AngleUnit angleMode = ((FlagCell)cell).getAngleUnit();
		FloatingPoint part1 = isAngular() ? magnitudeValue(mathContext) : real;
		FloatingPoint part2 = isAngular() ? AngleUnit.RADIANS.convert(argumentValue(mathContext), angleMode, mathContext) : imaginary;
		
		// exactParts is rewritten on every format call. getFractionForm, primaryExact, toFraction and
		// toDisplay read whatever the last format left here. Before any formatting has happened
		// both entries are null, and those methods fall back to the format field.
		exactParts[0] = null;
		exactParts[1] = null;
		if (this.format != null) {
			try {
				Fraction exact1 = new Fraction(part1, this.format);
				if (exact1.hasFractionSyntax())
					exactParts[0] = exact1;
			} catch (CalculatorException e) {
				// Keep the decimal form.
			}
			try {
				Fraction exact2 = new Fraction(part2, this.format);
				if (exact2.hasFractionSyntax())
					exactParts[1] = exact2;
			} catch (CalculatorException e) {
				// Keep the decimal form.
			}
		}
		
		Expression shown1 = exactParts[0] != null ? exactParts[0] : part1;
		Expression shown2 = exactParts[1] != null ? exactParts[1] : part2;
		
		if (isAngular()) { // Polar
			String[] parts = formatParts(shown1, shown2, format, precision, alignParts, includeSeparator);
			return parts[0] + "<zwidth> </zwidth><small>∠</small>" + parts[1];
		}
		else {
			FloatingPoint part2Abs = part2.abs();
			// A negative imaginary part is shown with U+2212 rather than an ASCII hyphen, and
			// parse splits on that same character.
			String part2Sign = part2.isPositive() ? "<zwidth> </zwidth><med>+</med>" : "<zwidth> </zwidth><med>−</med>";
			
			// A pure imaginary value prints as "i", "-i" or the signed imaginary part followed by
			// "i", and the zero real part is omitted.
			if (part1.isZero())
				return part2.isOne() ? "i" : part2Abs.isOne() ? "-i" : formatPart(shown2, format, precision, 13, includeSeparator) + "i";
			else if (part2Abs.isOne())
				return formatPart(shown1, format, precision, 13, includeSeparator) + part2Sign + "i";
			
			// The absolute value of the imaginary part is passed because its sign is already
			// printed separately as part2Sign.
			String[] parts = formatParts(shown1, exactParts[1] != null ? exactParts[1].abs() : part2Abs, format, precision, alignParts, includeSeparator);
			return parts[0] + part2Sign + parts[1] + "i";
		}
	}
	
	/**
	 * Get the complex number in a preferred representation.
	 * 
	 * @return A preferred representation of this Complex number.
	 */
	@Override
	public CalculatorState getEntry() {
		return normalize();
	}
	
	@Override
	public Expression normalize() {
		if (normalized == null)
			normalized = isImaginary() ? this : toDisplay(real);
		return normalized;
	}

	@Override
	public boolean isComplex() {
		return true;
	}
	
	@Override
	public boolean isInexact() {
		// The cached magnitude and argument also count toward inexactness, but only once they have
		// been computed.
		return real.isInexact() || imaginary.isInexact() || (magnitude != null && magnitude.isInexact()) || (argument != null && argument.isInexact());
	}
	
	/**
	 * Determines whether this complex number is real.
	 * 
	 * @return Whether this complex number is real.
	 */
	public boolean isReal() {
		return imaginary.isZero();
	}
	
	/**
	 * Determines whether this complex number is imaginary.
	 * 
	 * @return Whether this complex number is imaginary.
	 */
	public boolean isImaginary() {
		return !isReal();
	}
	
	/**
	 * Determines whether this complex number is represented in a polar format (as opposed to rectangular).
	 * 
	 * @return Whether this complex number is in polar format.
	 */
	public boolean isAngular() {
		return angleMode != null;
	}
	
	/**
	 * Converts this complex number to polar format.
	 * 
	 * @return A complex number in polar format.
	 */
	public Complex toPolar() {
		return isAngular() ? this : new Complex(this, AngleUnit.RADIANS, getFractionForm());
	}
	
	/**
	 * Converts this complex number to rectangular format.
	 * 
	 * @return A complex number in rectangular format.
	 */
	public Complex toRect() {
		return isAngular() ? new Complex(this, null, getFractionForm()) : this;
	}
	
	@Override
	public String formatEntry(CalculatorEngine calc, Cell cell, boolean includeSeparator) {
		String key = CacheKeys.build("expression", ((FlagCell)cell).getAngleUnit(), calc.getDigits(), calc.getSeparators(), includeSeparator);
		// The cache is never cleared. The key must therefore hold every setting the output depends
		// on, which is why the stack key below also includes the angle mode.
		String formatted = (String)cache.get(key);
		if (formatted == null) {
			formatted = formatComplex(calc, CalcSettings.DISPLAY_STYLE, calc.getDigits(), true, cell, includeSeparator);
			cache.put(key, formatted);
		}
		return formatted;
	}
	
	@Override
	public String toText(CalculatorEngine calc, Cell cell, boolean includeSeparator) {
		String key = CacheKeys.build("stack", ((FlagCell)cell).getAngleUnit(), calc.getDigits(), calc.getSeparators(), includeSeparator, calc.getDisplayStyle());
		String formatted = (String)cache.get(key);
		if (formatted == null) {
			formatted = formatComplex(calc, calc.getDisplayStyle(), calc.getDigits(), false, cell, includeSeparator);
			cache.put(key, formatted);
		}
		return formatted;
	}
	
	@Override
	public String formatValue(String string, Operation operation, Axis side) {
		if (!isAngular() && operation.getGroup() == FunctionGroup.CALCULATION) {
			// A value whose real part is zero reads like a product, such as "2i", so it binds at
			// multiply precedence. Otherwise it is a sum and binds at add precedence.
			final int precedenceThreshold = (real.isZero() ? Operation.MULTIPLY : Operation.ADD).getPrecedence();
			
			if (side == Axis.Y && !string.contains("(Y)")) {
				if (operation.getPrecedence() > precedenceThreshold)
					string = string.replace("Y", "(Y)");
			}
			
			if (side == Axis.X && !string.contains("(X)")) {
				// On the right side, equal precedence also needs parentheses for subtract and
				// divide. For example, a − (3+2i) differs from a − 3+2i.
				if (operation.getPrecedence() > precedenceThreshold || operation.getPrecedence() == precedenceThreshold && (operation == Operation.SUBTRACT || operation == Operation.DIVIDE))
					string = string.replace("X", "(X)");
			}
		}
		
		return string;
	}
	
	@Override
	public boolean needsParentheses(Operation operation, Cell context, Axis side) {
		return switch (operation) {
			// A negation needs no wrap only for a rectangular, pure imaginary value with a
			// non-negative imaginary part, such as 2i.
			case NEGATE -> isAngular() || !real.isZero() || imaginary.isNegative();
			// For every other operation, only a bare rectangular i is left unwrapped.
			default -> isAngular() || !equals(IMAGINARY_UNIT);
		};
	}

	@Override
	public boolean isCompatible(OperatorType type) {
		return type == OperatorType.EXP_COMPLEX_ARGUMENT;
	}
	
	@Override
	public AngleMode2 getFractionForm() {
		Fraction exactPart = primaryExact();
		return exactPart != null ? exactPart.getFractionForm() : format;
	}
	
	private Fraction primaryExact() {
		// The first exact part is preferred unless the second is improper, in which case the
		// second wins. If the first is null, the second is returned, and that may also be null.
		if (exactParts[0] != null && (exactParts[1] == null || !exactParts[1].isImproper()))
			return exactParts[0];
		return exactParts[1];
	}
	
	private Complex toFraction() {
		Fraction primary = primaryExact();
		AngleMode2 forSettings = primary != null ? primary.getMixedForm() : AngleMode2.COMMON;
		return new Complex(this, angleMode, forSettings);
	}
	
	private Expression toDisplay(FloatingPoint value) {
		AngleMode2 format = getFractionForm();
		if (format != null) {
			try {
				return new Fraction(value, format);
			} catch (CalculatorException e) {
				return value;
			}
		}
		return value;
	}
	
	@Override
	public Expression applyEdit(CalculatorEngine calc, Operation operation) {
		return switch (operation) {
			case NEGATE -> new Complex(negate(), angleMode, getFractionForm());
			case FRACTION -> toFraction();
			case COMPLEX_RECT -> toRect();
			case COMPLEX_POLAR -> toPolar();
			default -> this;
		};
	}
	
	/**
	 * Subtracts the specified value.
	 * 
	 * @param subtrahend The value to subtract.
	 * @return A new {@code Complex} representing the result of the subtraction.
	 */
	public Complex subtract(Complex subtrahend) {
		return new Complex(real.subtractExact(subtrahend.real), imaginary.subtractExact(subtrahend.imaginary));
	}
	
	/**
	 * Subtracts the specified value.
	 * 
	 * @param subtrahend The value to subtract.
	 * @param mathContext The math context to use.
	 * @return A new {@code Complex} representing the result of the subtraction.
	 */
	public Complex subtract(Complex subtrahend, MathContext mathContext) {
		return new Complex(real.subtractWith(subtrahend.real, mathContext), imaginary.subtractWith(subtrahend.imaginary, mathContext));
	}
	
	/**
	 * Subtracts the specified real value.
	 * 
	 * @param subtrahend The value to subtract.
	 * @return A new {@code Complex} representing the result of the subtraction.
	 */
	public Complex subtractReal(FloatingPoint subtrahend) {
		return new Complex(real.subtractExact(subtrahend), imaginary);
	}
	
	/**
	 * Divides by the specified real value.
	 * 
	 * @param divisor The value to divide by.
	 * @param mathContext The math context to use.
	 * @return A new {@code Complex} representing the result of the division.
	 */
	public Complex divideReal(FloatingPoint divisor, MathContext mathContext) {
		return new Complex(real.divide(divisor, mathContext), imaginary.divide(divisor, mathContext));
	}
	
	/**
	 * Multiplies by the specified value.
	 * 
	 * @param multiplicand The value to multiply by.
	 * @param mathContext The math context to use.
	 * @return A new {@code Complex} representing the result of the multiplication.
	 */
	public Complex multiply(Complex multiplicand, MathContext mathContext) {
		MathContext guardedMC = DecimalMath.guardedContext(mathContext, RoundingMode.HALF_UP);
		// The products are computed in the guarded context, and each component is rounded to
		// mathContext only once, at the sum: (a+bi)(c+di) = (ac−bd) + (ad+bc)i.
		FloatingPoint real = this.real.multiply(multiplicand.real, guardedMC).subtractWith(imaginary.multiply(multiplicand.imaginary, guardedMC), mathContext);
		FloatingPoint img = this.real.multiply(multiplicand.imaginary, guardedMC).addWith(imaginary.multiply(multiplicand.real, guardedMC), mathContext);
		return new Complex(real, img);
	}
	
	/**
	 * Multiplies by the specified value.
	 * 
	 * @param multiplicand The value to multiply by.
	 * @return A new {@code Complex} representing the result of the multiplication.
	 */
	public Complex multiplyReal(FloatingPoint multiplicand) {
		return new Complex(real.multiplyExact(multiplicand), imaginary.multiplyExact(multiplicand));
	}
	
	/**
	 * Computes the absolute value of this complex number.
	 * 
	 * @param mathContext The math context to use.
	 * @return The absolute value.
	 */
	public FloatingPoint abs(MathContext mathContext) {
		return magnitudeValue(mathContext);
	}
	
	/**
	 * Divides by the specified value.
	 * 
	 * @param divisor The value to divide by.
	 * @param mathContext The math context to use.
	 * @return A new {@code Complex} representing the result of the division.
	 */
	public Complex divide(Complex divisor, MathContext mathContext) {
		MathContext guardedMC = DecimalMath.guardedContext(mathContext, RoundingMode.HALF_UP);
		// z/w is computed as z·conj(w)/|w|². For example, (1+2i)/(3+4i) = (11+2i)/25 = 0.44+0.08i.
		Complex numerator = multiply(divisor.conjugate(), guardedMC);
		FloatingPoint denominator = divisor.magnitudeValue(guardedMC).square(guardedMC);
		return numerator.divideReal(denominator, mathContext);
	}
	
	/**
	 * Returns the reciprocal of this {@code Complex}.
	 * 
	 * @param mathContext The math context to use.
	 * @return The reciprocal of this {@code Complex}.
	 */
	public Complex reciprocal(MathContext mathContext) {
		return ONE.divide(this, mathContext);
	}
	
	/**
	 * Divides by the specified value, and returns the remainder.
	 * 
	 * @param modulus The modulus.
	 * @param mathContext The math context to use.
	 * @return A new {@code Complex} representing the result of the remainder operation.
	 */
	public Complex modulo(Complex modulus, MathContext mathContext) {
		MathContext guardedMC = DecimalMath.guardedContext(mathContext, RoundingMode.HALF_UP);
		// The quotient is floored separately in each component, and the remainder is z −
		// floor(z/w)·w. For example, (7+5i) mod 2 gives quotient 3+2i and remainder 1+i.
		Complex WholeQuotient = divide(modulus, guardedMC).floor();
		return subtract(WholeQuotient.multiply(modulus, guardedMC), mathContext);
	}
	
	/**
	 * Computes the square of this {@code Complex}.
	 * 
	 * @param mathContext The math context to use.
	 * @return The square of this {@code Complex}.
	 */
	public Complex square(MathContext mathContext) {
		return multiply(this, mathContext);
	}
	
	/**
	 * Raises this complex number to the specified (exponent)th power.
	 * 
	 * @param exponent The exponent.
	 * @param mathContext The math context to use.
	 * @return A new {@code Complex} representing the result of the exponentiation.
	 */
	public Complex power(Complex exponent, MathContext mathContext) {
		// A zero base is handled here because arg and ln of zero cannot be used by the general
		// formula below. A zero base with an exponent whose real part is positive gives zero; for
		// example, 0^(2+i) = 0.
		if (isReal() && real.isZero()) {
			if (exponent.real.isZero())
				throw new ArithmeticException("Undefined"); // 0 raised to an exponent with zero real part
			else if (exponent.real.isNegative())
				throw new ArithmeticException("Overflow"); // 0 raised to an exponent with negative real part
			return ZERO;
		}
		
		MathContext guardedMC = DecimalMath.guardedContext(mathContext, RoundingMode.HALF_UP);
		FloatingPoint r = real.square(guardedMC).addExact(imaginary.square(guardedMC));
		FloatingPoint c = exponent.real;
		FloatingPoint d = exponent.imaginary;
		
		// r holds |z|² rather than |z|, so the exponent's real part is halved. For z = a+bi raised
		// to c+di, the result's modulus is r^(c/2)·e^(−d·arg z). For example, with z = 3+4i and
		// exponent 2, r = 25 and the modulus is 25^1 = 25.
		FloatingPoint k = r.pow(c.divide(FloatingPoint.TWO, guardedMC), guardedMC).multiply(FloatingPoint.E.pow(d.negate().multiply(argumentValue(guardedMC), guardedMC), guardedMC), guardedMC);
		// The result's angle is c·arg z + (d/2)·ln r. It is copied into imaginary before real is
		// overwritten, so the cos and sin on the next two lines both work from the same angle.
		FloatingPoint real = c.multiply(argumentValue(guardedMC), guardedMC).addExact(d.divide(FloatingPoint.TWO, guardedMC).multiply(r.ln(guardedMC), guardedMC));
		FloatingPoint imaginary = real;
		real = real.cos(mathContext);
		imaginary = imaginary.sin(mathContext);
		
		return new Complex(real, imaginary).multiplyReal(k, mathContext);
	}
	
	/**
	 * Computes the square root of this {@code Complex} number.
	 * 
	 * @param mathContext The math context to use.
	 * @return The square root of this number.
	 */
	public Complex squareRoot(MathContext mathContext) {
		MathContext guardedMC = DecimalMath.guardedContext(mathContext, RoundingMode.HALF_UP);
		// The principal root uses the square root of the magnitude and half the argument. For
		// example, -4 has magnitude 4 and argument π, which gives about 0+2i.
		FloatingPoint r = magnitudeValue(guardedMC).sqrt(guardedMC);
		FloatingPoint theta = argumentValue(guardedMC).divide(FloatingPoint.TWO, guardedMC);
		
		FloatingPoint real = r.multiply(theta.cos(guardedMC), mathContext);
		FloatingPoint img = r.multiply(theta.sin(guardedMC), mathContext);
		
		return new Complex(real, img);
	}
	
	/**
	 * Computes the nth root of this {@code Complex} number.
	 * 
	 * @param n The value of n for the nth root.
	 * @param mathContext The math context to use.
	 * @return The nth root of this number.
	 */
	public Complex nthRoot(Complex n, MathContext mathContext) {
		if (n.isReal() && n.real.isZero())
			throw new ArithmeticException("Undefined");
		
		MathContext guardedMC = DecimalMath.guardedContext(mathContext, RoundingMode.HALF_UP);
		// The nth root is computed as this^(1/n), and the zero check above keeps n from being
		// zero.
		Complex exponent = ONE.divide(n, guardedMC);
		return power(exponent, mathContext);
	}
	
	/**
	 * Raises e to the power of this complex number.
	 * 
	 * @param mathContext The math context to use.
	 * @return e<sup>this</sup>.
	 */
	public Complex exp(MathContext mathContext) {
		return FloatingPoint.E.toComplex().power(this, mathContext);
	}
	
	/**
	 * Computes the nPr of this number and {@code n} (this number on the left).
	 * 
	 * @param n The right operand of nPr.
	 * @param mathContext The math context to use.
	 * @return The computation of nPr applied to this number and {@code n}.
	 */
	public Complex npr(Complex n, MathContext mathContext) {
		boolean thisIsInteger = isReal() && real.isWhole();
		boolean nIsInteger = n.isReal() && n.real.isWhole();
		
		// A negative whole number has no factorial, since gamma has poles there, so it is rejected
		// before any branch.
		if (thisIsInteger && real.isNegative())
			throw new ArithmeticException("Overflow");
		else if (equals(n))
			return factorial(mathContext);
		else if (nIsInteger) {
			if (n.real.isZero())
				return ONE;
			else if (n.real.isPositive()) {
				MathContext guardedMC = DecimalMath.guardedContext(mathContext, RoundingMode.HALF_EVEN);
				Complex result = ONE;
				Complex factor = this;
				Complex counter = n;
				int iteration = 1;
				
				// The falling product this·(this−1)···(this−n+1) has n factors. For example, 5P2 =
				// 5·4 = 20.
				while (counter.real.isPositive()) {
					DecimalMath.checkIterations(iteration);
					result = result.multiply(factor, guardedMC);
					factor = factor.subtractReal(FloatingPoint.ONE);
					counter = counter.subtractReal(FloatingPoint.ONE);
					iteration++;
				}
				
				// Each component is rounded to mathContext only after the whole product has been
				// formed in the guarded context.
				return new Complex(result.real.roundTo(mathContext), result.imaginary.roundTo(mathContext));
			}
			else {
				MathContext guardedMC = DecimalMath.guardedContext(mathContext, RoundingMode.HALF_EVEN);
				Complex result = ONE;
				// A negative integer n gives 1/((this+1)(this+2)…(this+|n|)). For example, this =
				// 5 and n = -2 give 1/42.
				Complex factor = addReal(FloatingPoint.ONE);
				Complex counter = n;
				int iteration = 1;
				
				while (counter.real.isNegative()) {
					DecimalMath.checkIterations(iteration);
					result = result.multiply(factor, guardedMC);
					factor = factor.addReal(FloatingPoint.ONE);
					counter = counter.addReal(FloatingPoint.ONE);
					iteration++;
				}
				
				return ONE.divide(result, mathContext);
			}
		}
		
		// When n is not an integer, the result falls back to gamma: this! / (this−n)!.
		MathContext guardedMC = DecimalMath.guardedContext(mathContext, RoundingMode.HALF_UP);
		return factorial(guardedMC).divide(subtract(n).factorial(guardedMC), mathContext);
	}
	
	/**
	 * Raises 10 to the power of this complex number.
	 * 
	 * @param mathContext The math context to use.
	 * @return 10<sup>this</sup>.
	 */
	public Complex exp10(MathContext mathContext) {
		return FloatingPoint.TEN.toComplex().power(this, mathContext);
	}
	
	/**
	 * Computes the nCr of this number and {@code n} (this number on the left).
	 * 
	 * @param n The right operand of nCr.
	 * @param mathContext The math context to use.
	 * @return The computation of nCr applied to this number and {@code n}.
	 */
	public Complex ncr(Complex n, MathContext mathContext) {
		MathContext guardedMC = DecimalMath.guardedContext(mathContext, RoundingMode.HALF_UP);
		MathContext guardedHalfEvenMC = DecimalMath.guardedContext(mathContext, RoundingMode.HALF_EVEN);
		boolean thisIsInteger = isReal() && real.isWhole();
		boolean nIsInteger = n.isReal() && n.real.isWhole();
		
		if (equals(n) || (nIsInteger && n.real.isZero()))
			return ONE;
		else if (thisIsInteger && !nIsInteger) {
			if (real.isNegative())
				throw new ArithmeticException("Overflow");
			
			// C(m, r) = (-1)^m m! sin(πr) / (π ∏(r - k), k = 0..m)
			FloatingPoint pi = FloatingPoint.pi(guardedMC);
			FloatingPoint sign = real.isEvenInteger() ? FloatingPoint.ONE : FloatingPoint.ONE.negate();
			Complex numerator = n.multiplyReal(pi, guardedMC).sin(guardedMC).multiplyReal(real.factorial(guardedMC), guardedMC);
			Complex denominator = ONE;
			Complex factor = n, counter = this;
			int iteration = 1;
			
			// The loop runs from this down to zero inclusive, so the product (r)(r−1)…(r−m) has
			// m+1 factors, as the formula above requires.
			while (!counter.real.isNegative()) {
				DecimalMath.checkIterations(iteration);
				denominator = denominator.multiply(factor, guardedHalfEvenMC);
				counter = counter.subtractReal(FloatingPoint.ONE);
				factor = factor.subtractReal(FloatingPoint.ONE);
				iteration++;
			}
			
			denominator = denominator.multiplyReal(pi, guardedHalfEvenMC);
			Complex quotient = numerator.divide(denominator, mathContext);
			return quotient.multiplyReal(sign);
		}
		else if (nIsInteger) {
			// A negative integer n gives zero.
			if (n.real.isNegative())
				return ZERO;
			
			Complex numerator = ONE, denominator = ONE;
			Complex factor = this, counter = n;
			int iteration = 1;
			
			// For an integer n, this is the falling product of this divided by n!. For example,
			// 5C2 = (5·4)/(2·1) = 10.
			while (counter.real.isPositive()) {
				DecimalMath.checkIterations(iteration);
				numerator = numerator.multiply(factor, guardedHalfEvenMC);
				denominator = denominator.multiply(counter, guardedHalfEvenMC);
				factor = factor.subtractReal(FloatingPoint.ONE);
				counter = counter.subtractReal(FloatingPoint.ONE);
				iteration++;
			}
			
			return numerator.divide(denominator, mathContext);
		}
		
		Complex numerator = factorial(guardedMC);
		Complex denominator = n.factorial(guardedMC).multiply(subtract(n).factorial(guardedMC), guardedMC);
		return numerator.divide(denominator, mathContext);
	}
	
	/**
	 * Computes the natural logarithm (base e) of this complex number.
	 * 
	 * @param mathContext The math context to use.
	 * @return The natural logarithm of this number.
	 */
	public Complex ln(MathContext mathContext) {
		MathContext guardedMC = DecimalMath.guardedContext(mathContext, RoundingMode.HALF_UP);
		FloatingPoint r = abs(guardedMC);
		// This is the principal branch: ln|z| + i·arg z, with arg taken from atan2.
		FloatingPoint theta = argumentValue(mathContext);
		return new Complex(r.ln(mathContext), theta);
	}
	
	/**
	 * Computes the common logarithm (base 10) of this complex number.
	 * 
	 * @param mathContext The math context to use.
	 * @return The common logarithm of this number.
	 */
	public Complex log10(MathContext mathContext) {
		MathContext guardedMC = DecimalMath.guardedContext(mathContext, RoundingMode.HALF_UP);
		FloatingPoint ln10 = new FloatingPoint(DecimalMath.LN_10.round(guardedMC));
		return ln(guardedMC).divideReal(ln10, mathContext);
	}
	
	/**
	 * Computes the sine of this complex number.
	 * 
	 * @param mathContext The math context to use.
	 * @return The sine of this number.
	 */
	public Complex sin(MathContext mathContext) {
		MathContext guardedMC = DecimalMath.guardedContext(mathContext, RoundingMode.HALF_UP);
		// sin(a+bi) = sin a·cosh b + i·cos a·sinh b.
		FloatingPoint real = this.real.sin(mathContext).multiply(imaginary.cosh(guardedMC), mathContext);
		FloatingPoint imaginary = this.real.cos(mathContext).multiply(this.imaginary.sinh(guardedMC), mathContext);
		return new Complex(real, imaginary);
	}
	
	/**
	 * Computes the cosine of this complex number.
	 * 
	 * @param mathContext The math context to use.
	 * @return The cosine of this number.
	 */
	public Complex cos(MathContext mathContext) {
		MathContext guardedMC = DecimalMath.guardedContext(mathContext, RoundingMode.HALF_UP);
		FloatingPoint real = this.real.cos(mathContext).multiply(imaginary.cosh(guardedMC), mathContext);
		FloatingPoint imaginary = this.real.sin(mathContext).multiply(this.imaginary.sinh(guardedMC), mathContext);
		// cos(a+bi) = cos a·cosh b − i·sin a·sinh b. Hence the negation.
		return new Complex(real, imaginary.negate());
	}
	
	/**
	 * Computes the tangent of this complex number.
	 * 
	 * @param mathContext The math context to use.
	 * @return The tangent of this number.
	 */
	public Complex tan(MathContext mathContext) {
		MathContext guardedMC = DecimalMath.guardedContext(mathContext, RoundingMode.HALF_UP);
		// tan(a+bi) = (sin 2a + i·sinh 2b)/(cos 2a + cosh 2b), with the shared denominator
		// computed once.
		FloatingPoint denominator = real.twice().cos(guardedMC).addExact(imaginary.twice().cosh(guardedMC));
		FloatingPoint real = this.real.twice().sin(mathContext).divide(denominator, mathContext);
		FloatingPoint imaginary = this.imaginary.twice().sinh(guardedMC).divide(denominator, mathContext);
		return new Complex(real, imaginary);
	}
	
	/**
	 * Computes the arcsine of this complex number.
	 * 
	 * @param mathContext The math context to use.
	 * @return The arcsine of this number.
	 */
	public Complex arcsin(MathContext mathContext) {
		MathContext guardedMC = DecimalMath.guardedContext(mathContext, RoundingMode.HALF_UP);
		// arcsin z = −i·ln(iz + √(1−z²)).
		return IMAGINARY_UNIT.negate().multiply(IMAGINARY_UNIT.multiply(this, guardedMC).add(ONE.subtract(square(guardedMC)).squareRoot(guardedMC)).ln(guardedMC), mathContext);
	}
	
	/**
	 * Computes the arccosine of this complex number.
	 * 
	 * @param mathContext The math context to use.
	 * @return The arccosine of this number.
	 */
	public Complex arccos(MathContext mathContext) {
		MathContext guardedMC = DecimalMath.guardedContext(mathContext, RoundingMode.HALF_UP);
		// arccos z = π/2 + i·ln(iz + √(1−z²)).
		return FloatingPoint.pi(guardedMC).divide(FloatingPoint.TWO, guardedMC).toComplex().add(IMAGINARY_UNIT.multiply(IMAGINARY_UNIT.multiply(this, guardedMC).add(ONE.subtract(square(guardedMC)).squareRoot(guardedMC)).ln(guardedMC), guardedMC), mathContext);
	}
	
	/**
	 * Computes the arctangent of this complex number.
	 * 
	 * @param mathContext The math context to use.
	 * @return The arctangent of this number.
	 */
	public Complex arctan(MathContext mathContext) {
		MathContext guardedMC = DecimalMath.guardedContext(mathContext, RoundingMode.HALF_UP);
		// arctan z = −i·atanh(iz).
		return IMAGINARY_UNIT.negate().multiply(IMAGINARY_UNIT.multiply(this, guardedMC).atanh(guardedMC), mathContext);
	}
	
	/** 
	 * Computes the hyperbolic sine of this complex number.
	 *  
	 * @param mathContext The math context to use.
	 * @return The hyperbolic sine of this number. 
	 */
	public Complex sinh(MathContext mathContext) {
		MathContext guardedMC = DecimalMath.guardedContext(mathContext, RoundingMode.HALF_UP);
		FloatingPoint real = this.real.sinh(guardedMC).multiply(imaginary.cos(mathContext), mathContext);
		FloatingPoint imaginary = this.real.cosh(guardedMC).multiply(this.imaginary.sin(mathContext), mathContext);
		return new Complex(real, imaginary);
	}
	
	/** 
	 * Computes the hyperbolic cosine of this complex number.
	 *  
	 * @param mathContext The math context to use.
	 * @return The hyperbolic cosine of this number. 
	 */
	public Complex cosh(MathContext mathContext) {
		MathContext guardedMC = DecimalMath.guardedContext(mathContext, RoundingMode.HALF_UP);
		FloatingPoint real = this.real.cosh(guardedMC).multiply(imaginary.cos(mathContext), mathContext);
		FloatingPoint imaginary = this.real.sinh(guardedMC).multiply(this.imaginary.sin(mathContext), mathContext);
		return new Complex(real, imaginary);
	}
	
	/** 
	 * Computes the hyperbolic tangent of this complex number.
	 * 
	 * @param mathContext The math context to use.
	 * @return The hyperbolic tangent of this number. 
	 */
	public Complex tanh(MathContext mathContext) {
		MathContext guardedMC = DecimalMath.guardedContext(mathContext, RoundingMode.HALF_UP);
		// tanh(a+bi) = (sinh 2a + i·sin 2b)/(cosh 2a + cos 2b).
		FloatingPoint denominator = real.twice().cosh(guardedMC).addExact(imaginary.twice().cos(guardedMC));
		FloatingPoint real = this.real.twice().sinh(guardedMC).divide(denominator, mathContext);
		FloatingPoint imaginary = this.imaginary.twice().sin(mathContext).divide(denominator, mathContext);
		return new Complex(real, imaginary);
	}
	
	/** 
	 * Computes the hyperbolic arcsine of this complex number.
	 * 
	 * @param mathContext The math context to use.
	 * @return The hyperbolic arcsine of this number. 
	 */
	public Complex asinh(MathContext mathContext) {
		MathContext guardedMC = DecimalMath.guardedContext(mathContext, RoundingMode.HALF_UP);
		// asinh z = i·arcsin(−iz).
		return IMAGINARY_UNIT.multiply(IMAGINARY_UNIT.multiply(this, guardedMC).negate().arcsin(guardedMC), mathContext);
	}
	
	/** 
	 * Computes the hyperbolic arccosine of this complex number.
	 * 
	 * @param mathContext The math context to use.
	 * @return The hyperbolic arccosine of this number. 
	 */
	public Complex acosh(MathContext mathContext) {
		MathContext guardedMC = DecimalMath.guardedContext(mathContext, RoundingMode.HALF_UP);
		// acosh z = ±i·arccos z, the sign giving a real part of at least zero.
		Complex result = IMAGINARY_UNIT.multiply(arccos(guardedMC), mathContext);
		return result.real.isNegative() ? result.negate() : result;
	}
	
	/** 
	 * Computes the hyperbolic arctangent of this number, where |{@code this}| &lt; 1.
	 * 
	 * @param mathContext The math context to use.
	 * @return The hyperbolic arctangent of this number. 
	 */
	public Complex atanh(MathContext mathContext) {
		MathContext guardedMC = DecimalMath.guardedContext(mathContext, RoundingMode.HALF_UP);
		// atanh z = (ln(1+z) − ln(1−z))/2.
		return ONE.add(this).ln(guardedMC).subtract(ONE.subtract(this).ln(guardedMC)).divide(TWO, mathContext);
	}
	
	/**
	 * Computes the complex factorial of this number.
	 * 
	 * @param mathContext The math context to use.
	 * @return this!.
	 */
	public Complex factorial(MathContext mathContext) {
		// n! = Γ(n+1). For example, 3! is computed as gamma(4).
		return addReal(FloatingPoint.ONE).gamma(mathContext);
	}
	
	/** 
	 * Computes the gamma function of this complex number using the Lanczos approximation.
	 * 
	 * @param mathContext The math context to use.
	 * @return Γ(this). 
	 */
	public Complex gamma(MathContext mathContext) {
		MathContext gammaMC = GammaConstants.MATH_CONTEXT;
		BigDecimal[] coefficients = GammaConstants.COEFFICIENTS;
		BigDecimal lanczosG = GammaConstants.LANCZOS_G;
		// The Lanczos form holds for real parts from ½ up; below, Γ(z) = π / (sin(πz)·Γ(1 − z)).
		if (real.isLessThan(FloatingPoint.HALF))
			return FloatingPoint.pi(gammaMC).toComplex().divide(multiplyReal(FloatingPoint.pi(gammaMC), gammaMC)
					.sin(gammaMC).multiply(ONE.subtract(this).gamma(gammaMC), gammaMC), mathContext);
		
		// The Lanczos form gives Γ(z+1), so z is this−1 and the method returns Γ(this).
		Complex z = subtractReal(FloatingPoint.ONE);
		Complex sum = new FloatingPoint(coefficients[0]).toComplex();
		Complex zPlusHalf = z.addReal(FloatingPoint.HALF);
		Complex t = zPlusHalf.addReal(new FloatingPoint(lanczosG));
		FloatingPoint sqrt2pi = new FloatingPoint(DecimalMath.SQRT_2_PI.round(gammaMC));
		
		// The loop reads coefficients[1] through coefficients[14], so COEFFICIENTS needs at least
		// 15 entries.
		for (int i = 1; i < 15; i++) {
			Complex coefficient = new FloatingPoint(coefficients[i]).toComplex();
			sum = sum.add(coefficient.divide(z.add(new FloatingPoint(i).toComplex()), gammaMC));
		}
		
		sum = sum.multiplyReal(sqrt2pi, gammaMC);
		
		Complex part1 = sum.multiply(t.power(zPlusHalf, gammaMC), gammaMC);
		Complex part2 = FloatingPoint.E.toComplex().power(t, gammaMC);
		
		// Γ(z+1) = √(2π)·A(z)·t^(z+½)/e^t, computed in the gamma context and rounded to
		// mathContext only in this final division.
		return part1.divide(part2, mathContext);
	}
	
	/**
	 * Computes the ceiling of {@code this}.
	 * 
	 * @return The ceiling of complex {@code this}.
	 */
	public Complex ceiling() {
		return new Complex(real.ceiling(), imaginary.ceiling());
	}
	
	/**
	 * Computes the floor of {@code this}.
	 * 
	 * @return A {@code Complex} representing the floor of {@code this}
	 */
	public Complex floor() {
		return new Complex(real.floor(), imaginary.floor());
	}
	
	/**
	 * Computes the negation of {@code this}.
	 * 
	 * @return A {@code Complex} representing the negation of {@code this}
	 */
	public Complex negate() {
		return new Complex(real.negate(), imaginary.negate());
	}
	
	/**
	 * Computes the conjugate of {@code this} (a + bi becomes a - bi).
	 * 
	 * @return A {@code Complex} representing the conjugate of {@code this}
	 */
	public Complex conjugate() {
		return new Complex(real, imaginary.negate());
	}
	
	@Override
	public boolean equals(Object object) {
		if (object instanceof Complex) {
			Complex complex = (Complex)object;
			return real.equals(complex.real) && imaginary.equals(complex.imaginary);
		}
		// A non-Complex object can be equal only when this value is real and its real part equals
		// that object.
		return isReal() && real.equals(object);
	}
	
	@Override
	public String toString() {
		return real.toString() + (imaginary.isNegative() ? "−" + imaginary.negate() : "+" + imaginary) + "i";
	}
	
}

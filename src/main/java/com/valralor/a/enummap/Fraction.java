package com.valralor.a.enummap;

import com.valralor.engine.CalculatorEngine;
import com.valralor.angle.AngleMode2;
import com.valralor.angle.FunctionGroup;
import com.valralor.angle.Operation;
import com.valralor.arith.DecimalMath;
import com.valralor.cells.Cell;
import com.valralor.error.CalculatorException;
import com.valralor.expression.FractionNode;
import com.valralor.expression.OperatorType;
import com.valralor.engine.format.Formatter;
import com.valralor.model.Axis;
import com.valralor.model.CalcSettings;
import com.valralor.model.CalculatorState;
import com.valralor.model.Expression;
import com.valralor.model.ForkableState;
import com.valralor.model.OptionsHolder;
import com.valralor.model.PreferencesHolder;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * A {@link NumericValue} in fraction form.
 * <p>
 * Fractions are kept in lowest terms and are shown either in
 * common or in mixed form.
 */
public final
class Fraction extends NumericValue implements PreferencesHolder, OptionsHolder
{
	private static final long serialVersionUID = 720863711846825326L;
	
	/** The largest allowed denominator. */
	private final static BigInteger MAX_DENOMINATOR = BigInteger.valueOf(1_000_000);
	
	/** The largest allowed numerator. */
	private final static BigInteger MAX_INT = BigInteger.valueOf(Integer.MAX_VALUE);
	
	
	
	/* ********************** Instance Variables ********************** */
	/** The numerator. */
	private final BigInteger numerator;
	/** The denominator. */
	private final BigInteger denominator;
	
	/** The text being entered, or <code>null</code> once the entry is complete. */
	private final String source;
	/** Whether this object is a common or mixed fraction. */
	private final AngleMode2 form;
	
	/* Object's fields. */
	private String cachedString = null;
	
	/** The cached simplified form of this object. */
	private Expression cachedValue = null;
	/** The cached display state of this object. */
	private CalculatorState cachedDisplay = null;
	
	/**
	 * Constructs a Fraction given a floating-point value.
	 *
	 * Note: the fraction will be an improper common fraction.
	 *
	 * @throws CalculatorException If the floatVal is too large
	 */
	public
	Fraction(final FloatingPoint floatVal)
	{
		this(floatVal, AngleMode2.COMMON);
	}
	
	@SuppressWarnings("hiding")
	public
	Fraction(final FloatingPoint floatVal, final AngleMode2 form)
	{
		this.source = null;
		
		if (floatVal.isInteger())
		{
			// Whole numbers are always COMMON, the same rule resolveForm applies.
			this.form = AngleMode2.COMMON;
			this.numerator = floatVal.toBigInteger();
			this.denominator = BigInteger.ONE;
		}
		else if (floatVal.isWhole())
			throw new CalculatorException("Overflow");
		else
		{
			// The sign is split off so the expansion runs on the absolute value, and it goes back
			// onto the numerator alone.
			final BigInteger sign = BigInteger.valueOf(floatVal.sign());
			final BigDecimal theVal = floatVal.toBigDecimal().abs();
			final MathContext context = new MathContext(35, RoundingMode.HALF_UP);
			// The 35-digit context keeps working digits beyond the 1e-29 stopping error.
			final BigDecimal maxError = BigDecimal.ONE.movePointLeft(29);
			
			/*
			 * Continued fraction expansion: each step gives the next
			 * convergent's denominator, and the numerator is the value
			 * times that denominator, rounded.
			 */
			BigInteger dnmrD = BigInteger.ZERO;
			// Seeds the denominator recurrence q(k) = a(k)*q(k-1) + q(k-2) with 0 and 1. For 0.75
			// the passes give 1/1, then 3/4 with zero error.
			BigInteger dnmrE = BigInteger.ONE;
			
			int safeLimiter = 0;
			BigDecimal decFrac = theVal;
			do
			{
				DecimalMath.checkLimit(safeLimiter++, 100);
				
				// The integer check below ends the loop as soon as decFrac is integral, so this
				// subtraction never leaves zero for the division that follows.
				decFrac = decFrac.subtract(DecimalMath.truncate(decFrac), context);
				decFrac = BigDecimal.ONE.divide(decFrac, context);
				
				final BigInteger decPiece = decFrac.toBigInteger();
				
				final BigInteger nwDnmr = dnmrE.multiply(decPiece).add(dnmrD);
				// The value times the denominator, rounded half up. Adding one half and truncating
				// rounds correctly here only because theVal is non-negative.
				final BigInteger nwNmr = theVal.multiply(new BigDecimal(nwDnmr), context).add(DecimalMath.HALF, context).toBigInteger();
				
				// Denominators never shrink from pass to pass, so once a convergent is out of
				// range no later one fits either.
				if (overflows(nwNmr, nwDnmr))
					throw new CalculatorException("Overflow");
				
				// An integral partial quotient means the expansion is exact, so this convergent
				// equals the value.
				if (DecimalMath.isInteger(decFrac))
				{
					this.numerator = nwNmr.multiply(sign);
					this.denominator = nwDnmr;
					break;
				}
				
				final BigDecimal partialVal = new BigDecimal(nwNmr).divide( new BigDecimal(nwDnmr), context);
				final BigDecimal error = theVal.subtract(partialVal, context).abs();
				if (error.compareTo(maxError) < 0)
				{
					this.numerator = nwNmr.multiply(sign);
					this.denominator = nwDnmr;
					break;
				}
				
				dnmrD = dnmrE;
				dnmrE = nwDnmr;
			}
			while (true);
			
			// Form is resolved last because resolveForm reads the numerator and denominator, which
			// must already be set.
			this.form = resolveForm(form);
		}
	}
	
	/**
	 * Copy constructor. Constructs a complete Fraction with the value
	 * of the specified originFrac in the given form.
	 */
	private Fraction(final Fraction originFrac, final AngleMode2 form)
	{
		this.numerator = originFrac.numerator;
		this.denominator = originFrac.denominator;
		this.form = resolveForm(form);
		this.source = null;
	}
	
	public
	Fraction(final BigInteger theNumerator, final BigInteger theDenominator, final AngleMode2 form)
	{
		this(theNumerator, theDenominator, null, form);
	}
	
	/**
	 * Constructs a fraction in lowest terms.
	 * @param num The numerator.
	 * @param den The denominator (must be a non-zero BigInteger).
	 */
	private
	Fraction(final BigInteger num, final BigInteger den, final String source, final AngleMode2 form)
	{
		if (den.signum() == 0)
			throw new CalculatorException("Zero Denominator");
		
		this.source = source;
		
		// The sign is carried by the numerator only. The denominator therefore stays positive, and
		// reduce sees only non-negative values.
		final BigInteger sign = num.signum() == den.signum() ? BigInteger.ONE : BigInteger.ONE.negate();
		
		final BigInteger[] reducedFrac = reduce(num.abs(), den.abs());
		// Range is checked after reduction, so an unreduced 2000000/4000000 is still accepted as
		// 1/2.
		if (overflows(reducedFrac[0], reducedFrac[1]))
			throw new CalculatorException("Overflow");
		this.numerator = sign.multiply(reducedFrac[0]);
		this.denominator = reducedFrac[1];
		
		this.form = resolveForm(form);
	}
	
	/**
	 * Resolves <code>this</code> instance's <code>form</code>;
	 * whole numbers and proper fractions are always <code>COMMON</code>.
	 */
	private AngleMode2 resolveForm(final AngleMode2 form)
	{
		// MIXED is kept only for improper, non-whole values.
		return getWholePart().signum() == 0 || isWhole() ? AngleMode2.COMMON : form;
	}
	
	/**
	 * Attempts to convert the specified <code>which</code>
	 * to a <code>Fraction</code> in the given <code>form</code>.
	 */
	private static Expression withForm(final Expression which, final AngleMode2 form)
	{
		// A conversion that throws leaves the decimal result unchanged.
		try
		{
			if (which instanceof FloatingPoint)
				return new Fraction( (FloatingPoint) which, form);
			else if (which instanceof Complex)
				return new Complex((Complex) which, form);
		}
		catch (final CalculatorException err)
		{}
		return which;
	}
	
	/**
	 * Combines two numeric values using the specified
	 * <code>CalculatorEngine</code> and <code>Operation</code> then
	 * uses the combined <code>AngleMode2</code> of both values to
	 * attempt to convert the result to a <code>Fraction</code>.
	 */
	private static Expression combine(final CalculatorEngine ctx, final Operation op, final NumericValue left, final NumericValue right)
	{
		// Exact arithmetic when both operands are fractions.
		if (left instanceof Fraction && right instanceof Fraction)
		{
			final Fraction leftFraction = (Fraction) left;
			final Fraction rightFraction = (Fraction) right;
			// Exceptions from exact arithmetic, such as overflow or a zero divisor, fall through
			// to the decimal path below.
			try
			{
				switch (op)
				{
					case ADD:
						return leftFraction.add(rightFraction);
					
					case SUBTRACT:
						return leftFraction.subtract(rightFraction);
					
					case MULTIPLY:
					case MULTIPLY_IMPLICIT:
						return leftFraction.multiply(rightFraction);
					
					case DIVIDE:
						return leftFraction.divide(rightFraction);
					
					default:
					break;
				}
			}
			catch (final Exception e)
			{}
		}
		
		final AngleMode2 resultForm = AngleMode2.select(left, right);
		final FloatingPoint leftValue = left.value();
		final FloatingPoint rightValue = right.value();
		
		if (op == Operation.COMPLEX_POLAR)
		{
			return new Complex(ctx.getAngleUnit(), leftValue, rightValue, resultForm, CalcSettings.MATH_CONTEXT);
		}
		else
		{
			return withForm(leftValue.applyBinaryReversed(ctx, op, rightValue), resultForm);
		}
	}
	
	/**
	 * Parses a <code>Fraction</code> object from a <code>String</code>.
	 */
	public static Fraction parse(final String text)
	{
		final Fraction fraction;
		if (text.contains("."))
		{
			// The final character is dropped before the decimal parse.
			final FloatingPoint decimal = FloatingPoint.parse(text.substring(0, text.length() - 1));
			fraction = new Fraction(decimal);
		}
		else
		{
			// Too many digits.
			if (Formatter.digitCount(text) > 13)
				throw new CalculatorException("Overflow");
			
			final BigInteger mainSign;
			// A trailing ";" marks the entry as complete.
			final boolean hasRepeatDecs = text.endsWith(";");
			
			final String noht = hasRepeatDecs ?
				text.substring(0, text.length() - 1)
				:
				text;
			
			if (noht.startsWith("-"))
				mainSign = BigInteger.ONE.negate();
			else
				mainSign = BigInteger.ONE;
			
			
			// Strip the sign so the parts are unsigned:
			final String nohsgn = mainSign.signum() < 0 ?
					noht.substring(1) : noht;
			
			final String[] parts;
			String rawMixed = "0";
			String rawNumer = nohsgn;
			String rawDenom = "1";
			
			final AngleMode2 form;
			
			// split drops trailing empty strings, so a partial entry such as "3/" parses as 3/1
			// while typing.
			parts = nohsgn.split("/");
			
			if (parts.length > 2)
			{
				form = AngleMode2.MIXED;
				rawMixed = parts[0];
				rawNumer = parts[1];
				rawDenom = parts[2];
			}
			else
			{
				form = AngleMode2.COMMON;
				rawNumer = parts[0];
				if (parts.length == 2)
					rawDenom = parts[1];
			}
			
			
			final BigInteger wholeNumS;
			final BigInteger numeratorS;
			final BigInteger denominatorS;
			try
			{
				wholeNumS = new BigInteger(rawMixed);
				numeratorS = new BigInteger(rawNumer);
				denominatorS = new BigInteger(rawDenom);
			}
			catch (final NumberFormatException nfe)
			{
				throw new CalculatorException("Failed to parse Fraction from String.");
			}
			
			// Mixed text a/b/c means a + b/c. For "-1/2/3" the sign is -1 and 1*3 + 2 = 5, giving
			// -5/3, so the sign covers the whole mixed number.
			final BigInteger compoundNum = wholeNumS.signum() != 0 ?
					numeratorS.add(wholeNumS.multiply(denominatorS))
					:
					numeratorS;
			
			// The text is kept as source, which marks the entry incomplete, unless it ended with
			// ";".
			fraction = new Fraction(mainSign.multiply(compoundNum), denominatorS,
					hasRepeatDecs ? null : text, form);
		}
		return fraction;
	}
	
	/**
	 * Reduces the fraction <code>numerator / denominator</code> to lowest terms
	 * by repeatedly dividing out the greatest common divisor.
	 *
	 * @return The reduced fraction <code>{n, d}</code>
	 * in the form of a <code>BigInteger[]</code>.
	 */
	public static BigInteger[] reduce(BigInteger numerator, BigInteger denominator)
	{
		// Callers must not pass two zeros, since the gcd would then be 0. After one division the
		// gcd is 1, so the loop runs at most twice.
		BigInteger[] fractV = { numerator, denominator };
		
		do
		{
			final BigInteger divisor = gcd(fractV[0], fractV[1]);
			if (divisor.compareTo(BigInteger.ONE) == 0)
				break;
			fractV[0] = fractV[0].divide(divisor);
			fractV[1] = fractV[1].divide(divisor);
			
		} while (true);
		
		return fractV;
	}
	
	/**
	 * Parses a fraction whose first separator is written as a space.
	 *
	 * @param cmpnFraction The fraction to be parsed as a single <code>String</code>.
	 * @return The parsed fraction as a new <code>Fraction</code> object.
	 */
	public static Fraction parseSpaced(final String cmpnFraction)
	{
		return parse(cmpnFraction.replaceFirst(" ", "/"));
	}
	
	/**
	 * Returns the greatest common divisor of <code> numerator </code> and <code> denominator </code>.
	 * @param numerator The first BigInteger.
	 * @param denominator The second BigInteger.
	 * @return The greatest common divisor of both BigIntegers.
	 */
	public static BigInteger gcd(final BigInteger numerator, final BigInteger denominator)
	{
		BigInteger nr = numerator;
		BigInteger dr = denominator;
		BigInteger u;
		
		// Euclid's algorithm. BigInteger.mod rejects a negative modulus, so denominator must not be
		// negative. Example gcd(12, 18) steps through 18, 12, 6 and returns 6. gcd(0, 5) is 5, so
		// 0/5 reduces to 0/1.
		do
		{
			u = nr;
			nr = dr;
			
			if (nr.signum() == 0)
				break;
			
			dr = u.mod(nr);
		} while (true);
		
		return u;
	}
	
	private static
	int countSeparators(final String text)
	{
		final char separatorChar = "/".charAt(0);
		int count = 0;
		
		for (int i = 0, length = text.length() ; i < length ; i++)
		{
			if (text.charAt(i) == separatorChar)
			{
				count++;
				
				if (count > 2)
					throw new IllegalStateException("Cannot have more than " + 2 +
						" FRACTION_SEPARATOR's.");
			}
		}
		
		return count;
	}
	
	/**
	 * Whether the numerator or denominator is out of the supported range.
	 */
	private static
	boolean overflows(final BigInteger numerator, final BigInteger denominator)
	{
		final BigInteger absN = numerator.abs();
		final BigInteger absD = denominator.abs();
		
		// Numerators are limited to Integer.MAX_VALUE and denominators to 1,000,000.
		if (absN.compareTo(MAX_INT) > 0 || absD.compareTo(MAX_DENOMINATOR) > 0)
			return true;
		
		final BigInteger asIntN = BigInteger.valueOf(absN.intValue());
		final BigInteger asIntD = BigInteger.valueOf(absD.intValue());
		
		if (absN.compareTo(asIntN) != 0 || absD.compareTo(asIntD) != 0)
			return true;
		
		return false;
	}
	
	@Override
	public Expression applyUnary(final CalculatorEngine ctx, final Operation op)
	{
		try
		{
			switch (op)
			{
				case RECIPROCAL:
					return reciprocal();
				
				case SQUARE:
					return square();
				
				case ABSOLUTE:
					return abs();
				
				default:
				break;
			}
		}
		catch (final Exception e)
		{
			// Fall back to the decimal evaluation below.
		}
		
		return withForm(value().applyUnary(ctx, op), form);
	}
	
	@Override
	public Expression applyBinary(final CalculatorEngine ctx, final Operation op, final Expression right)
	{
		// A higher-ranked operand handles the operation itself, with the roles swapped.
		if (right.getRank() > getRank())
			return right.applyBinaryReversed(ctx, op, this);
		
		final NumericValue operand = (NumericValue) right;
		// combine takes its third argument as the first operand, so right comes before this here.
		// In applyBinaryReversed this comes first, which matters for SUBTRACT and DIVIDE.
		return combine(ctx, op, operand, this);
	}
	
	@Override
	public Complex toComplex()
	{
		return new Complex(value(), FloatingPoint.ZERO, null, form);
	}
	
	public
	Fraction add(final Fraction f)
	{
		final BigInteger nr = numerator;
		final BigInteger dr = denominator;
		
		final BigInteger fNr = nr.multiply(f.denominator);
		final BigInteger fDr = dr.multiply(f.denominator);
		
		final BigInteger newNrm = fNr.add(f.numerator.multiply(dr));
		
		return new Fraction(newNrm, fDr, AngleMode2.select(this, f));
	}
	
	@Override
	public String formatEntry(final CalculatorEngine ctx, final Cell cell, final boolean isUserInput)
	{
		return toString();
	}
	
	@Override
	public boolean needsParentheses(final Operation op, final Cell cell, final Axis axis)
	{
		final boolean value;
		switch (op)
		{
			case SQRT:
			case NTH_ROOT:
			case FACTORIAL:
				value = form == AngleMode2.MIXED && isImproper();
			break;
			
			case COMPLEX_POLAR:
			case COMPLEX_RECT:
				value = false;
			break;
			
			default:
				value = true;
		}
		return value;
	}
	
	@Override
	public boolean isCompatible(final OperatorType type)
	{
		return value().isCompatible(type);
	}
	
	@Override
	public AngleMode2 getFractionForm()
	{
		return form;
	}
	
	@Override
	public Expression applyEdit(final CalculatorEngine ctx, final Operation op)
	{
		Expression outcome;
		switch (op)
		{
			// Fraction separator.
			case FRACTION:
				// A complete fraction switches form. Text ending in "/" ignores a repeated
				// separator. A third part completes the entry with ";", and otherwise a "/" is
				// appended. Typing runs "1", "1/", ..., "1/2/3", then "1/2/3;".
				outcome = isLeaf() ?
							toAutoForm()
						  :
							source.endsWith("/") ?
									this
								  :
									countSeparators(source) == 2 ?
											parse(source + ";")
									  :
											parse(source + "/");
			break;
			
			// Degrees-minutes-seconds.
			case DMS:
				try
				{
					outcome = new DmsAngle(value());
				}
				catch (final CalculatorException notInRange)
				{
					outcome = normalize();
				}
			break;
			
			// Imaginary part.
			case COMPLEX_RECT:
				outcome = new Complex(FloatingPoint.ZERO, value(), null, form);
			break;
			
			// Backspace.
			case BACKSPACE:
				if (isLeaf())
					outcome = this;
				else
				{
					// Once no "/" remains, the entry is no longer a fraction and is parsed as a
					// decimal.
					final String trimmed = source.substring(0, source.length() - 1);
					if (trimmed.contains("/"))
						outcome = parse(trimmed);
					else
						outcome = FloatingPoint.parse(trimmed);
				}
			break;
			
			// Sign change.
			case NEGATE:
				outcome = isLeaf() ?
							negate()
						  :
							parse( Formatter.toggleSign(source, false) );
			break;
			
			default:
				try
				{
					// A digit key appends to the entry text. Any failure, such as passing the
					// 13-digit limit, leaves this unchanged.
					if (op != Operation.DECIMAL &&
						op.getGroup() == FunctionGroup.NUMBER)
					{
						outcome = parse(source + op.getLabel());
					}
					else
					{
						outcome = this;
					}
				}
				catch (final Exception e)
				{
					outcome = this;
				}
		}
		
		return outcome;
	}
	
	@Override
	public Expression applyBinaryReversed(final CalculatorEngine ctx, final Operation op, final Expression right)
	{
		if (right.getRank() > getRank())
			return right.applyBinary(ctx, op, this);
		
		final NumericValue operand = (NumericValue) right;
		return combine(ctx, op, this, operand);
	}
	
	public
	Fraction subtract(final Fraction f)
	{
		final BigInteger nr = numerator;
		final BigInteger dr = denominator;
		
		final BigInteger fNr = nr.multiply(f.denominator);
		final BigInteger fDr = dr.multiply(f.denominator);
		
		final BigInteger newNrm = fNr.subtract(f.numerator.multiply(dr));
		
		return new Fraction(newNrm, fDr, AngleMode2.select(this, f));
	}
	
	@Override
	public String toText(final CalculatorEngine ctx, final Cell cell, final boolean isUserInput)
	{
		return toString();
	}
	
	public Fraction multiply(final Fraction f)
	{
		return new Fraction(numerator.multiply(f.numerator),
				denominator.multiply(f.denominator),
				AngleMode2.select(this, f));
	}
	
	public
	Fraction divide(final Fraction divisor)
	{
		return new Fraction((numerator.multiply(divisor.denominator)),
				(denominator.multiply(divisor.numerator)),
				AngleMode2.select(this, divisor));
	}
	
	@Override
	public ForkableState negatedCopy()
	{
		return this.negate();
	}
	
	@Override
	public boolean equals(final Object o)
	{
		// Fractions are reduced with a positive denominator, so equal values compare equal
		// regardless of form or source.
		if (o instanceof Fraction)
		{
			final Fraction cast = (Fraction) o;
			return this.numerator.equals(cast.numerator)
					&&
					this.denominator.equals(cast.denominator);
		}
		else
		{
			return super.equals(o);
		}
	}
	
	@Override
	public final
	int getRank()
	{
		return 2;
	}
	
	@Override
	public Expression normalize()
	{
		Expression value;
		if ( (value = cachedValue) == null)
		{
			// An incomplete entry is completed before caching. One without fraction syntax
			// simplifies to its decimal value.
			final Fraction frac;
			if (isLeaf())
				value = frac = this;
			else
				value = frac = new Fraction(this, form);
			
			if (!frac.hasFractionSyntax())
				value = value();
			
			cachedValue = value;
		}
		return value;
	}
	
	@Override
	public CalculatorState getEntry()
	{
		CalculatorState value;
		if ( (value = cachedDisplay) == null)
		{
			// Incomplete entries are displayed through FractionNode with their raw text.
			if (source == null)
				value = this;
			else
				value = new FractionNode(this, source);
			
			cachedDisplay = value;
		}
		return value;
	}
	
	@Override
	public boolean isLeaf()
	{
		return source == null;
	}
	
	@Override
	public boolean isComplex()
	{
		return false;
	}
	
	/**
	 * @return The simple, decimal form of this fraction.
	 */
	@Override
	public FloatingPoint value()
	{
		return new FloatingPoint(numerator)
				.divide(new FloatingPoint(denominator), CalcSettings.MATH_CONTEXT);
	}
	
	public boolean isWhole()
	{
		return denominator.compareTo(BigInteger.ONE) == 0;
	}
	
	public BigInteger getWholePart()
	{
		// BigInteger.divide truncates toward zero, so -7/3 has whole part -2.
		return denominator.signum() == 0 ?
			   BigInteger.ZERO :
			   numerator.divide(denominator);
	}
	
	public boolean isImproper()
	{
		return !isWhole() && numerator.abs().compareTo(denominator) > 0;
	}
	
	public Fraction negate()
	{
		return new Fraction(numerator.negate(), denominator, form);
	}
	
	public Fraction abs()
	{
		return new Fraction(numerator.abs(), denominator, form);
	}
	
	public Fraction reciprocal()
	{
		final BigInteger ns = numerator; // swap.
		final BigInteger neg = ns.signum() < 0 ?
								BigInteger.ONE.negate() :
								BigInteger.ONE;
		
		// The sign moves to the new numerator so the denominator stays positive. A zero numerator
		// throws "Zero Denominator", which applyUnary turns into the decimal fallback.
		final Fraction reciprocal = new Fraction(neg.multiply(denominator),
				ns.abs(),
				form);
		return reciprocal;
	}
	
	public Fraction square()
	{
		return multiply(this);
	}
	
	/**
	 * @return <code>AngleMode2.MIXED</code>
	 * if this object is an improper fraction
	 * of the <code>COMMON</code> variety,
	 * otherwise <code>null</code>.
	 */
	public
	AngleMode2 getMixedForm()
	{
		final AngleMode2 o;
		
		if (form == AngleMode2.COMMON && isImproper())
			o = AngleMode2.MIXED;
		else
			o = null;
		
		return o;
	}
	
	@Override
	public
	String toString()
	{
		if (isLeaf())
		{
			// A complete fraction does not change, so its markup is built once.
			if (cachedString == null)
			{
				final String n;
				if (form == AngleMode2.MIXED && isImproper())
				{
					// The remainder keeps the numerator's sign, and the whole part already shows
					// it, hence abs. -7/3 shows as -2 and 1/3.
					final BigInteger num0 = numerator.remainder(denominator);
					final String mixed = "" +
							getWholePart() +
							"<hwidth> </hwidth>";
					
					n =  mixed + "<sup>" + num0.abs() + "</sup>";
				}
				else
				{
					n = "<sup>" + numerator + "</sup>";
				}
				
				cachedString = n + "/<small>" + denominator + "</small>";
			}
			return cachedString;
		}
		else
		{
			return source;
		}
	}
	
	public boolean hasFractionSyntax()
	{
		if (!isLeaf())
			return source.contains("/");
		else
			return !isWhole();
	}
	
	/**
	 * Improper common fractions become mixed. Mixed, proper and whole ones become decimals, so a
	 * second separator press on a mixed fraction yields its decimal value.
	 */
	public Expression toAutoForm()
	{
		final Expression result;
		
		final AngleMode2 mo2;
		if ( (mo2 = getMixedForm()) == null)
			result = value();
		else
			result =  new Fraction(this, mo2);
		
		return result;
	}
}

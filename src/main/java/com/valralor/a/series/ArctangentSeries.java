package com.valralor.a.series;

import com.valralor.arith.DecimalMath;

import java.math.BigDecimal;

/**
 * Taylor series for the arctangent. {@link #HYPERBOLIC} keeps all terms
 * positive, which gives the inverse hyperbolic tangent.
 */
public class ArctangentSeries extends SeriesEvaluator {

	public static final ArctangentSeries
			PLAIN = new ArctangentSeries(false),
			HYPERBOLIC = new ArctangentSeries(true);

	/** {@code true} for the inverse hyperbolic tangent, {@code false} for the arctangent. */
	private boolean hyperbolic = false;

	/**
	 * Whether the argument is at least one. In that case the series in
	 * powers of {@code 1/x} is summed, starting from pi/2.
	 */
	private boolean argumentAtLeastOne;

	/**
	 * @param hyperbolic	{@code true} to keep all terms positive.
	 */
	private ArctangentSeries(boolean hyperbolic) {
		this.hyperbolic = hyperbolic;
	}

	@Override
	protected void init() {
		power = argument;
		argumentSquared = argument.multiply(argument, context);
		argumentAtLeastOne = argument.compareTo(BigDecimal.ONE) >= 0;
		// For x >= 1 the sum starts at pi/2 and the first term is -1/x, so x = 2 gives pi/2 - 1/2
		// + 1/24 - and so on.
		if (argumentAtLeastOne) {
			sum = DecimalMath.HALF_PI;
			numerator = numerator.negate();
		}
	}

	@Override
	protected void step() {
		power = power.multiply(argumentSquared, context);
		denominator = BigDecimal.valueOf(index * 2 + 1);
		if ( !hyperbolic ) numerator = numerator.negate();
	}

	@Override
	protected BigDecimal term() {
		if (argumentAtLeastOne) {
			// Divides by the power, so the terms shrink as 1/x^(2n+1) instead of growing.
			return numerator.divide(denominator.multiply(power, context), context);
		} else {
			return super.term();
		}
	}

	@Override
	protected void checkIterationLimit() {
		if (hyperbolic) {
			// The hyperbolic form is checked against a limit of 2000 in place of the default
			// iteration check.
			DecimalMath.checkLimit(index, 2000);
		} else {
			super.checkIterationLimit();
		}
	}
}

/*
 * Supplies the term recurrence for the arcsine series to SeriesEvaluator, which calls init once
 * and then step for each further term. The two shared instances differ only in whether each step
 * negates the running coefficient.
 */
package com.valralor.a.series;

import java.math.BigDecimal;

/**
 * Taylor series for the arcsine. {@link #HYPERBOLIC} alternates the signs of the
 * terms, which gives the inverse hyperbolic sine.
 */
public class ArcsineSeries extends SeriesEvaluator {

	public static final ArcsineSeries
			PLAIN = new ArcsineSeries(false),
	        HYPERBOLIC = new ArcsineSeries(true);

	/** {@code true} for the inverse hyperbolic sine, {@code false} for the arcsine. */
	private boolean hyperbolic = false;

	/**
	 * @param hyperbolic	{@code true} to alternate the signs of the terms.
	 */
	private ArcsineSeries(boolean hyperbolic) {
		this.hyperbolic = hyperbolic;
	}

	@Override
	protected void init() {
		// The argument squared is kept so that each step raises the power by two with one
		// multiply, from x to x^3 to x^5; init starts power at x, the first term.
		argumentSquared = argument.multiply(argument, context);
		power = argument;
	}

	/**
	 * Runs after evaluate has counted the term, so index is 1 on the first call. Index 1 gives
	 * numerator 1/2 over denominator 3, a term of x^3/6; index 2 gives 3/8 over 5.
	 */
	@Override
	protected void step() {
		final BigDecimal twoIndex = BigDecimal.valueOf(index * 2);

		power = power.multiply(argumentSquared, context);
		numerator = numerator
				.multiply(twoIndex.subtract(BigDecimal.ONE), context)
				.divide(twoIndex, context);
		denominator = twoIndex.add(BigDecimal.ONE);

		// Negating the carried numerator on every step makes the signs alternate, rather than
		// making every term after the first negative.
		if ( hyperbolic ) numerator = numerator.negate();
	}
}

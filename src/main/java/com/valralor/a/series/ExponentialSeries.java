/*
 * Sums exp(x) as the series of x^n/n!, with power holding x^n and denominator holding n!, each
 * advanced by one factor per term.
 */
package com.valralor.a.series;

import java.math.BigDecimal;

/**
 * Taylor series for {@code exp}.
 */
public class ExponentialSeries extends SeriesEvaluator {

	public static final ExponentialSeries
			INSTANCE = new ExponentialSeries();

	private ExponentialSeries() {}

	@Override
	protected void init() {
		power = BigDecimal.ONE;
	}

	@Override
	protected void step() {
		power = power.multiply(argument, context);
		// Evaluate increments index before calling step, so the first step multiplies by 1, the
		// second by 2, giving n! for term n.
		denominator = denominator.multiply(BigDecimal.valueOf(index), context);
	}
}

package com.valralor.a.series;

import java.math.BigDecimal;

/**
 * Taylor series for the sine. {@link #HYPERBOLIC} keeps all terms positive,
 * which gives the hyperbolic sine.
 */
public class SineSeries extends SeriesEvaluator {

	public static final SineSeries
			PLAIN = new SineSeries(false),
			HYPERBOLIC = new SineSeries(true);

	/** {@code true} for the hyperbolic sine, {@code false} for {@code sin}. */
	private boolean hyperbolic = false;

	/**
	 * @param hyperbolic	{@code true} to keep all terms positive.
	 */
	private SineSeries(boolean hyperbolic) {
		this.hyperbolic = hyperbolic;
	}

	@Override
	protected void init() {
		argumentSquared = argument.multiply(argument, context);
		power = argument;
	}

	/**
	 * Index is already 1 on the first call, so the denominator becomes 1*2*3 = 6, then 6*4*5 = 120
	 * at index 2; power runs x, x^3, x^5.
	 */
	@Override
	protected void step() {
		power = power.multiply(argumentSquared, context);

		// builds up (2n+1)!
		denominator = denominator.multiply(BigDecimal.valueOf(index*2),     context);
		denominator = denominator.multiply(BigDecimal.valueOf(index*2 + 1), context);

		if ( !hyperbolic ) numerator = numerator.negate();
    }
}

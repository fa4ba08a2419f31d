package com.valralor.a.series;

import java.math.BigDecimal;

/**
 * Taylor series for the cosine. {@link #HYPERBOLIC} keeps all terms positive,
 * which gives the hyperbolic cosine.
 */
public class CosineSeries extends SeriesEvaluator {

	public static final CosineSeries
			PLAIN = new CosineSeries(false),
			HYPERBOLIC = new CosineSeries(true);

	/** {@code true} for the hyperbolic cosine, {@code false} for {@code cos}. */
	private boolean hyperbolic = false;

	/**
	 * @param hyperbolic	{@code true} to keep all terms positive.
	 */
	private CosineSeries(boolean hyperbolic) {
		this.hyperbolic = hyperbolic;
	}

	@Override
	protected void init() {
		argumentSquared = argument.multiply(argument, context);
		// Power starts at x^0, so the first term is 1.
		power = BigDecimal.ONE;
	}

	/**
	 * Index is already 1 on the first call, so the denominator becomes 1*2 = 2, then 2*3*4 = 24 at
	 * index 2.
	 */
	@Override
	protected void step() {
		power = power.multiply(argumentSquared, context);

		// builds up (2n)!
		denominator = denominator.multiply(BigDecimal.valueOf(index * 2 - 1), context);
		denominator = denominator.multiply(BigDecimal.valueOf(index * 2),     context);

		if ( !hyperbolic ) numerator = numerator.negate();
	}
}

package com.valralor.a.series;

import com.valralor.arith.DecimalMath;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * Sums a Taylor series term by term until a term falls below the precision
 * of the working context.
 */
public abstract class SeriesEvaluator {

	//----------------------------------------------------------------------------
	// INSTANCE DATA

	/** Number of the current term. */
	protected int index = 0;

	/** The argument {@code x}. */
	protected BigDecimal argument;

	/** The working context. */
	protected MathContext context;

	/** The cumulative sum. */
	protected BigDecimal sum;

	/** The power of the argument used in the current term. */
	protected BigDecimal power;

	/** The argument squared, or {@code x^2}. */
	protected BigDecimal argumentSquared;

	/** Coefficient multiplied with the {@link #power}. */
	protected BigDecimal numerator;

	/** Divisor of the current term. */
	protected BigDecimal denominator;

	protected SeriesEvaluator() {}

	/**
	 * Evaluates the series at the given argument.
	 */
	public BigDecimal evaluate(BigDecimal argument, MathContext mathContext) {
		// Initialize values
		index = 0;
		this.argument = argument;
		// All state lives in fields, so one instance, shared static ones included, evaluates one
		// argument at a time.
		context = DecimalMath.guardedContext(mathContext, RoundingMode.HALF_EVEN);
		// Reset before init() so a subclass may override them there, as the arctangent does with
		// sum and numerator.
		numerator = BigDecimal.ONE;
		denominator = BigDecimal.ONE;
		sum = BigDecimal.ZERO;
		BigDecimal term;
		// Ten to the minus working precision: precision 20 gives 1E-20.
		final BigDecimal epsilon = BigDecimal.ONE.movePointLeft(context.getPrecision());

		init();

		// Runs at least once, and the term that falls below epsilon is still added.
		do {
			checkIterationLimit();

			term = term();

			// add term to sum and increment
			sum = sum.add(term);
			// Incremented before step(), so step() always sees an index of at least 1.
			index++;

			step();

		// evaluate convergence
		} while (term.abs().compareTo(epsilon) > 0);

		// round to the requested precision
		return sum.round(mathContext);
	}

	/** Sets up the state before the first term. */
	protected abstract void init();

	/** Advances the state to the next term. */
	protected abstract void step();

	/** @return {@link #power} * {@link #numerator} / {@link #denominator} */
	protected BigDecimal term() {
		return (power.multiply(numerator, context)).divide(denominator, context);
	}

	/**
	 * Called before each term from {@link #evaluate(BigDecimal, MathContext)}.
	 */
	protected void checkIterationLimit() {
		DecimalMath.checkIterations(index);
	}
}

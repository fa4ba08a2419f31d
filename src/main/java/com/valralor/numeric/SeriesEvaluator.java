package com.valralor.numeric;

import com.valralor.arith.DecimalMath;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Evaluates the gamma series approximation for the given coefficients, shift value g
 * and number of terms n, computing at the internal precision and rounding to the output one.
 */
public class SeriesEvaluator {
	/**
	 * Computes sqrt(2π) · t2^t · e^(-t2) · (c0 + Σ c_i/(z - 1 + i)), with t = z - 0.5 and t2 = t +
	 * g.
	 */
	static BigDecimal evaluateSeries(BigDecimal z, BigDecimal[] coefficients, BigDecimal g, int n, MathContext internalContext, MathContext outputContext) {
        BigDecimal zMinusOne = z.subtract(BigDecimal.ONE);
        BigDecimal sum = coefficients[0];
        BigDecimal t = zMinusOne.add(DecimalMath.HALF);
        BigDecimal t2 = t.add(g);

		// n must not exceed coefficients.length; sums start at index 1 because c0 is the seed
		// value.
		for (int i = 1; i < n; i++) {
            sum = sum.add(coefficients[i].divide(zMinusOne.add(BigDecimal.valueOf(i), internalContext), internalContext), internalContext);
        }

        // All steps use internalContext, so rounding to outputContext happens only once, at the
        // end.
        return sum.multiply(DecimalMath.SQRT_2_PI, internalContext).multiply(DecimalMath.power(t2, t, internalContext), internalContext).divide(DecimalMath.exp(t2, internalContext), internalContext).round(outputContext);
	}
}

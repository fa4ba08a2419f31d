/*
 * Fixed inputs for a gamma series in the shape evaluateSeries takes: a coefficient array, a shift
 * g and a working precision, all held as shared static fields.
 */
package com.valralor.numeric;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * Series coefficients, shift value and working precision for a lower-precision
 * gamma approximation.
 */
public class GammaConstants {
	/**
	 * Passed as g, it sets t2 = z - 1/2 + g, which evaluateSeries uses both as the power's base
	 * and in exp(t2).
	 */
	public static final BigDecimal LANCZOS_G = new BigDecimal("12");
    /**
     * Uses 27 digits with HALF_EVEN rounding, below the 35-digit HALF_UP context in CalcSettings.
     */
    public static final MathContext MATH_CONTEXT = new MathContext(27, RoundingMode.HALF_EVEN);

	/**
	 * Index 0 starts the sum and each index i from 1 is divided by z - 1 + i. With fifteen
	 * entries, n may be at most 15 before evaluateSeries reads past the end.
	 */
	public static final BigDecimal[] COEFFICIENTS = new BigDecimal[] {
        /*  0 */ new BigDecimal("1.00000000000000000000129599070856"),
        /*  1 */ new BigDecimal("133550.50294247742323207048887506811680"),
        /*  2 */ new BigDecimal("-492930.93529936026919679737778200578432"),
        /*  3 */ new BigDecimal("741287.47369761164236237318184390647680"),
        /*  4 */ new BigDecimal("-585097.37760399665005118150989386308480"),
        /*  5 */ new BigDecimal("260425.27033038526018485024522357868800"),
        /*  6 */ new BigDecimal("-65413.35339611419368784668773399495040"),
        /*  7 */ new BigDecimal("8801.45963508420989253218668465414272"),
        /*  8 */ new BigDecimal("-564.80502412897896422833565053415040"),
        /*  9 */ new BigDecimal("13.80379833918215977096953525176640"),
        /* 10 */ new BigDecimal("-0.08078176171086278878884374883200"),
        /* 11 */ new BigDecimal("0.00003479745100138328030724274560"),
        /* 12 */ new BigDecimal("-6.242101636307429972352E-11"),
        /* 13 */ new BigDecimal("3.529289424218190796800E-11"),
        /* 14 */ new BigDecimal("-5.60868248164015612800E-12")
	};
}

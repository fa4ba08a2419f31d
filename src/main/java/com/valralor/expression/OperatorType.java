/*
 * Table of expression operators, each with three flags and two display strings. pattern is a
 * markup template in which X, and in two-operand forms also Y, stand for operand text, with Y
 * written first. Some slots are written as "(X)" or "(Y)". plainText is a shorter label, some of
 * it also carrying markup. Everything is exposed as public final fields, and there are no methods.
 */
package com.valralor.expression;

public enum OperatorType {
	
	/**
	 * Both operand slots of power and nth root are written with parentheses. In the root pattern,
	 * Y comes before the radical sign and X after it.
	 */
	EXP_POWER                   (false, false, false, "(Y)<oper>^</oper>(X)", "y^x"),
	EXP_NTH_ROOT                (false, false, false, "(Y)<oper>\u221a</oper>(X)", "y\u221ax"),
	
	EXP_NPR                     (false, false, false, "Y <oper>nPr</oper> X", "nPr"),
	EXP_NCR                     (false, false, false, "Y <oper>nCr</oper> X", "nCr"),
	
	EXP_MULTIPLY                (false, false, false, "Y <oper>\u00D7</oper> X", "<huge>\u00D7</huge>"),
	/**
	 * Implicit multiplication shows a dot with <dspace> spacing on both sides, yet it shares the
	 * large × label with explicit multiplication.
	 */
	EXP_MULTIPLY_IMPLICIT       (false, false, false, "Y<dspace> </dspace><oper>\u22C5</oper><dspace> </dspace>X", "<huge>\u00D7</huge>"),
	
	/**
	 * Division shows a slash in its pattern but the ÷ sign in its label.
	 */
	EXP_DIVIDE                  (false, false, false, "Y <oper>/</oper> X", "<huge>\u00F7</huge>"),
	EXP_MODULO                  (false, false, false, "Y <oper>mod</oper> X", "mod"),
	
	EXP_ADD                     (false, false, false, "Y <oper>+</oper> X", "<huge>+</huge>"),
	/**
	 * Subtraction uses the Unicode minus sign U+2212, not a hyphen, in both its pattern and its
	 * label.
	 */
	EXP_SUBTRACT                (false, false, false, "Y <oper>\u2212</oper> X", "<huge>\u2212</huge>"),
	
	EXP_DELTA_PERCENT           (false, false, false, "Y <oper>\u0394%</oper> X", "\u0394%"),
	
	EXP_BIT_SHIFT_X_L           (false, false, false, "Y <oper><<</oper> X", "<<"),
	EXP_BIT_SHIFT_X_R           (false, false, false, "Y <oper>>></oper> X", ">>"),
	  
	EXP_BITWISE_AND             (false, false, false, "Y <oper>&</oper> X", "And"),
	/**
	 * XOR's pattern uses ^, the same symbol as EXP_POWER; only the label Xor tells them apart.
	 */
	EXP_BITWISE_XOR             (false, false, false, "Y <oper>^</oper> X", "Xor"),
	EXP_BITWISE_OR              (false, false, false, "Y <oper>|</oper> X", "Or"),
	
	/**
	 * Polar form is the only non-trigonometric constant besides EXP_COMPLEX_ARGUMENT with
	 * usesAngle set. Its pattern puts Y, a zero-width spacer and a small angle sign before X.
	 */
	EXP_COMPLEX_POLAR           (false, false, true, "(Y)<zwidth> </zwidth><small>\u2220</small>(X)", "\u2220"),
	/**
	 * The rectangular form's pattern names only X and appends i to it.
	 */
	EXP_COMPLEX_RECT            (false, false, false, "Xi", "i"),
	
	// Unary:
	
	EXP_ABSOLUTE                (false, false, false, "|X|", "|x|"),
	EXP_CEILING                 (false, false, false, "ceil(X)", "ceil("),
	EXP_FLOOR                   (false, false, false, "floor(X)", "floor("),
	
	/**
	 * EXP_RECIPROCAL is the first constant with isUnary set. Absolute value, ceiling, floor,
	 * square, square root, factorial, the exponentials, the logarithms, the trigonometric
	 * functions and re/im all have it false.
	 */
	EXP_RECIPROCAL              (true, false, false, "1/X", "1/("),

	EXP_SQUARE                  (false, false, false, "X\u00B2", "x\u00B2"),
	EXP_SQRT                    (false, false, false, "<oper>\u221a</oper>X", "\u221a("),
	EXP_FACTORIAL               (false, false, false, "X!", "x!"),

	/**
	 * These six are the only constants with isTrigonometric set, and all six also set usesAngle.
	 */
	EXP_SINE                    (false, true, true, "sin(X)", "sin("),
	EXP_COSINE                  (false, true, true, "cos(X)", "cos("),
	EXP_TANGENT                 (false, true, true, "tan(X)", "tan("),
	EXP_ARCSINE                 (false, true, true, "asin(X)", "asin("),
	EXP_ARCCOSINE               (false, true, true, "acos(X)", "acos("),
	EXP_ARCTANGENT              (false, true, true, "atan(X)", "atan("),

	EXP_EXP_E                   (false, false, false, "e<oper>^</oper>X", "e^("),
	EXP_EXP_10                  (false, false, false, "10<oper>^</oper>X", "10^("),

	EXP_LOG_E                   (false, false, false, "ln(X)", "ln("),
	EXP_LOG_10                  (false, false, false, "log(X)", "log("),

	EXP_COMPLEX_REAL            (false, false, false, "re(X)", "re("),
	EXP_COMPLEX_IMAGINARY       (false, false, false, "im(X)", "im("),
	
	/**
	 * The argument of a complex number is an angle, so it sets usesAngle but not isTrigonometric.
	 */
	EXP_COMPLEX_ARGUMENT        (false, false, true, "arg(X)", "arg("),
	
	EXP_COMPLEX_CONJUGATE       (true, false, false, "conj(X)", "conj("),
	
	EXP_NOT                     (true, false, false, "~X", "~("),
	/**
	 * One's and two's complement show a raised s after the digit and take a parenthesized operand.
	 */
	EXP_ONES_COMPLEMENT         (true, false, false, "1<sup>s</sup>(X)", "1's("),
	EXP_TWOS_COMPLEMENT         (true, false, false, "2<sup>s</sup>(X)", "2's("),
	
	/**
	 * F8 and F16 differ only in the width written in the pattern and the label.
	 */
	EXP_FLIP_BYTE               (true, false, false, "F8(X)", "F8("),
	EXP_FLIP_WORD               (true, false, false, "F16(X)", "F16("),
	
	// Sign:
	
	EXP_NEGATE                  (true, false, false, "-X", "-("),
	/**
	 * This matches the preceding constant in flags, pattern and label; only the constant itself
	 * distinguishes them.
	 */
	EXP_NEGATED_OPERATION       (true, false, false, "-X", "-(");
	
	public final boolean isUnary, isTrigonometric, usesAngle;
	public final String pattern, plainText;
	
	private OperatorType(boolean isUnary, boolean isTrigonometric, boolean usesAngle, String pattern, String plainText) {
		this.isUnary = isUnary;
		this.isTrigonometric = isTrigonometric;
		this.usesAngle = usesAngle;
		this.pattern = pattern;
		this.plainText = plainText;
	}
}

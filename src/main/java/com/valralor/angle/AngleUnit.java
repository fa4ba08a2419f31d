package com.valralor.angle;

import com.valralor.arith.DecimalMath;
import com.valralor.expression.OperatorType;
import com.valralor.a.enummap.FloatingPoint;
import com.valralor.core.util.Enums;
import java.math.MathContext;
import java.math.RoundingMode;

public enum AngleUnit {
	DEGREES("DEG", "<sup><oper>d</oper></sup>", "<sup><oper>d</oper> </sup>"),
	RADIANS("RAD", "<sup><oper>r</oper></sup>", "<sup><oper>r</oper> </sup>"),
	GRADS("GRD", "<sup><oper>g</oper></sup>", "<sup><oper>g</oper> </sup>");
	
	private final String code;
	private final String symbol;
	private final String spacedSymbol;
	
	private AngleUnit(String code, String symbol, String spacedSymbol) {
		this.code = code;
		this.symbol = symbol;
		this.spacedSymbol = spacedSymbol;
	}
	
	public static AngleUnit next(AngleUnit unit) {
		return (AngleUnit) Enums.next(unit);
	}
	
	/**
	 * Reduces the angle with remainder against this unit's full turn, then scales by the ratio of
	 * half turns. For example, DEGREES to GRADS multiplies by 200, then divides by 180.
	 */
	public FloatingPoint convert(FloatingPoint angle, AngleUnit to, MathContext mc) {
		MathContext guarded = DecimalMath.guardedContext(mc, RoundingMode.HALF_UP);
		// the final division uses the caller's context, the intermediate steps the guarded one
		return angle.remainder(getFullTurn(guarded), guarded)
				.multiply(to.getHalfTurn(guarded), guarded)
				.divide(getHalfTurn(guarded), mc);
	}
	public FloatingPoint toRadians(FloatingPoint angle, MathContext mc) {
		return convert(angle, RADIANS, mc);
	}
	
	/**
	 * Only RADIANS depends on mc, because pi is computed at that precision. The degree and grad
	 * values are exact.
	 */
	public FloatingPoint getHalfTurn(MathContext mc) {
		switch (this) {
		case DEGREES: return new FloatingPoint("180");
		case RADIANS: return FloatingPoint.pi(mc);
		case GRADS: return new FloatingPoint("200");
		default: throw new IllegalArgumentException("Invalid AngleUnit : "+this);
		}
	}
	
	public String getCode() {
		return code;
	}
	
	/**
	 * Complex polar exponent notation gets the variant with a trailing space inside the
	 * superscript.
	 */
	public String getSymbol(OperatorType type) {
		return type==OperatorType.EXP_COMPLEX_POLAR ? spacedSymbol : symbol;
	}
	
	public FloatingPoint getFullTurn(MathContext mc) {
		return getHalfTurn(mc).multiplyExact(FloatingPoint.TWO);
	}
}

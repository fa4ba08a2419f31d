package com.valralor.a.enummap;

/**
 * An abstract class representing a numerical value.
 * 
 */
public abstract class NumericValue extends CalcValue {
	private static final long serialVersionUID = 8820837159111362202L;

	/**
	 * Returns whether the specified argument represents the same value as this
	 * instance. This method is type-insensitive, so it is not required that
	 * both values have the same type.
	 * 
	 * @return whether the specified argument represents the same value as this
	 *         instance
	 */
	@Override
	public boolean equals(Object argument) {
		// Any two NumericValues are equal when their value() results are equal, whatever their
		// types.
		if (argument instanceof NumericValue) {
			NumericValue other = (NumericValue) argument;

			FloatingPoint lhs = value();
			FloatingPoint rhs = other.value();
			return lhs.equals(rhs);
		} else if (argument instanceof Complex) {
			// Let the complex number compare itself with this value
			return argument.equals(this);
		} else {
			return false;
		}
	}

	public abstract FloatingPoint value();
}

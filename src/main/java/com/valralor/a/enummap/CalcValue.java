/*
 * Gives every calculator value the behaviour of a leaf expression: exact, real, neither an error
 * nor a minus sign, a single cell, and itself as its expression. Subclasses override only what
 * differs, such as isInexact or isComplex.
 */
package com.valralor.a.enummap;

import com.valralor.angle.Operation;
import com.valralor.model.Axis;
import com.valralor.model.CalculatorState;
import com.valralor.model.Expression;

import java.util.List;

/**
 * Base of every value an entry can hold. A value is a leaf of the expression tree: it has no
 * children, fills one row and one column, and is its own expression.
 */
public abstract class CalcValue implements Expression {
	private static final long serialVersionUID = -3150911640781329742L;

	/**
	 * Whether the value carries rounding error; exact by default.
	 */
	public boolean isInexact() {
		return false;
	}

	public boolean isComplex() {
		return false;
	}

	@Override
	public boolean isLeaf() {
		return true;
	}

	@Override
	public boolean isError() {
		return false;
	}

	@Override
	public boolean isMinusSign() {
		return false;
	}

	/**
	 * A value adds nothing to the text it is given; the text comes back unchanged whatever the
	 * operation and axis.
	 */
	@Override
	public String formatValue(String text, Operation operation, Axis axis) {
		return text;
	}

	/**
	 * A leaf has no children to take entries, so this method and removeEntries leave the list
	 * untouched.
	 */
	@Override
	public void insertEntries(int index, List<CalculatorState> nodes) {
	}

	@Override
	public void removeEntries(int index, List<CalculatorState> nodes) {
	}

	/**
	 * False, as for the other leaves: only computed nodes answer true, and only those are
	 * committed to history.
	 */
	@Override
	public boolean isComputed() {
		return false;
	}

	@Override
	public Expression getExpression() {
		return this;
	}

	@Override
	public int getRowCount() {
		return 1;
	}

	@Override
	public int getColumnCount() {
		return 1;
	}
}

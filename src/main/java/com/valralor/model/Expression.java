package com.valralor.model;

import com.valralor.engine.CalculatorEngine;
import com.valralor.angle.Operation;
import com.valralor.cells.Cell;
import com.valralor.expression.OperatorType;

import java.io.Serializable;

/**
 * Token methods return an Expression; callers should keep the returned value, since it may not be
 * the receiver.
 */
public interface Expression extends ForkableState, Serializable {
	Expression appendToken(CalculatorEngine engine, Operation token);

	Expression appendTokenTo(CalculatorEngine engine, Operation token, Expression expression);
	
	boolean isCompatible(OperatorType type);

	Expression prependToken(CalculatorEngine engine, Operation token);

	Expression prependTokenTo(CalculatorEngine engine, Operation token, Expression expression);

	/**
	 * CalcEntry uses this for the result text after " = ".
	 */
	String toText(CalculatorEngine engine, Cell cell, boolean grouping);

	int getDepth();

	Expression getParent();
	
	CalculatorState getEntry();

	boolean isLeaf();

	boolean isError();

	boolean isNegated();
}

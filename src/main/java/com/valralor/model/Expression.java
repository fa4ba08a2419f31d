package com.valralor.model;

import com.valralor.engine.CalculatorEngine;
import com.valralor.angle.Operation;
import com.valralor.cells.Cell;
import com.valralor.expression.OperatorType;

import java.io.Serializable;

/**
 * The apply methods return an Expression; callers should keep the returned value, since it may not
 * be the receiver. applyBinary takes the given expression as the first operand and the receiver as
 * the second; applyBinaryReversed the other way round. applyEdit applies a typed key.
 */
public interface Expression extends ForkableState, Serializable {
	Expression applyUnary(CalculatorEngine engine, Operation operation);

	Expression applyBinary(CalculatorEngine engine, Operation operation, Expression first);
	
	boolean isCompatible(OperatorType type);

	Expression applyEdit(CalculatorEngine engine, Operation key);

	Expression applyBinaryReversed(CalculatorEngine engine, Operation operation, Expression second);

	/**
	 * CalcEntry uses this for the result text after " = ".
	 */
	String toText(CalculatorEngine engine, Cell cell, boolean grouping);

	/**
	 * The rank of the value's type: in a binary operation the operand of higher rank takes over.
	 */
	int getRank();

	Expression normalize();
	
	CalculatorState getEntry();

	boolean isLeaf();

	boolean isError();

	boolean isMinusSign();
}

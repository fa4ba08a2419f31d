package com.valralor.expression;

import com.valralor.engine.CalculatorEngine;
import com.valralor.angle.Operation;
import com.valralor.cells.Cell;
import com.valralor.engine.format.CacheKeys;
import com.valralor.model.Axis;
import com.valralor.model.CalculatorState;
import com.valralor.model.DisplayHolder;
import com.valralor.model.Expression;

import java.util.List;

/**
 * Width is the wider child plus one, and height is both children's rows plus one, fixed at
 * construction.
 */
public class BinaryOperationNode extends AbstractBoxedNode implements DisplayHolder {
	
	private final Operation operator;
	/**
	 * Transient: the children travel as list entries through insertEntries and removeEntries.
	 */
	private transient CalculatorState left, right;
	private final int width, height;
	
	public BinaryOperationNode(Cell cell, Operation operator, CalculatorState left, CalculatorState right, Expression box) {
		super(cell, box);
		this.operator = operator;
		this.left = left;
		this.right = right;
		this.width = Math.max(this.left.getColumnCount(), this.right.getColumnCount()) + 1;
		this.height = this.left.getRowCount() + this.right.getRowCount() + 1;
	}
	
	@Override
	public String formatEntry(CalculatorEngine context, Cell cell, boolean grouping) {
		
		// Step 1.) Substitute the left and right expressions in place of the 'X' and 'Y' placeholders in the pattern:
		String pattern = operator.formatExpression(this.context, left, right);
		// "(X)" marks a slot that may be parenthesized. If the left operand needs no parentheses,
		// they go. An OperatorNode that reports isParenthesized keeps only the opening one.
		if(pattern.contains("(X)")) {
			pattern = !left.needsParentheses(operator, cell, Axis.X) ? pattern.replace("(X)", "X")
			        : ((left instanceof OperatorNode && ((OperatorNode) left).isParenthesized()) ? pattern.replace("(X)", "(X") : pattern);
		}
		pattern = pattern.replace("X", left.formatEntry(context, cell, grouping));
		if(pattern.contains("(Y)")) {
			// Same rule for the right operand, without the OperatorNode case.
			pattern = !right.needsParentheses(operator, cell, Axis.Y) ? pattern.replace("(Y)", "Y") : pattern;
		}
		pattern = pattern.replace("Y", right.formatEntry(context, cell, grouping));
		
		// Step 2.) Do any other manual finishing that needs to be done and return:
		return CacheKeys.finish(pattern);
	}
	
	@Override
	public String formatValue(String valueString, Operation enclosing, Axis axis) {
		return valueString;
	}
	
	@Override
	public int getRowCount() {
		return height;
	}
	
	@Override
	public int getColumnCount() {
		return width;
	}
	
	@Override
	public void insertEntries(int currentPosition, List<CalculatorState> entries) {
		// Left then right, directly after this node; removeEntries must take them back in this
		// order.
		entries.add(currentPosition, left);
		entries.add(currentPosition + 1, right);
	}
	
	@Override
	public void removeEntries(int currentPosition, List<CalculatorState> entries) {
		// Both reads use the same index because removing left shifts right into that slot.
		left = entries.remove(currentPosition + 1);
		right = entries.remove(currentPosition + 1);
	}

	@Override
	public boolean needsParentheses(Operation enclosing, Cell cell, Axis axis) {
		// Always true, so a binary operand inside another binary operator keeps its parentheses.
		return true;
	}
	
	@Override
	public boolean isComputed() {
		return true;
	}
	
	@Override
	public Operation getOperation() {
		return operator;
	}

// Serializable ---------------------------------------------------------------------------------------------------------------
	
	private static final long serialVersionUID = -776123049760412875L;
}

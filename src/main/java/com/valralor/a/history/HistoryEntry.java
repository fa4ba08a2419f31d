package com.valralor.a.history;

import com.valralor.angle.Operation;
import com.valralor.expression.ExpressionTree;
import com.valralor.model.CalculatorState;
import com.valralor.model.Expression;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry of a {@link BoundedHistory}. Holds its pending operator and a list of
 * further pending operations.
 */
public class HistoryEntry extends ExpressionTree {

	private static final long serialVersionUID = 5006183840164981505L;

	protected Operation value = null;

	/** The further pending operations of this entry. */
	protected List            values;

	protected HistoryEntry(Expression prototype, CalculatorState data) {
		super(prototype, data);

		values = new ArrayList(3);
	}

	//----------------------------------------------------------------------------
	// ACCESSORS

	public void setOperator(Operation operator) {
		this.value = operator;
	}

	/**
	 * @param values	To append to the further operations.
	 */
	public void addOperations(List values) {
		// Copies the elements, not the list, so later changes to the argument do not reach this
		// entry; null throws NullPointerException.
		this.values.addAll(values);
	}

	/**
	 * @param value	To append to the further operations.
	 */
	public void addOperation(Operation value) {
		values.add(value);
	}

	public Operation getOperator() {
		return value;
	}

	/**
	 * @return all of the further operations
	 */
	public List getOperations() {
		// Returns the live list, so changes by the caller change this entry.
		return values;
	}

	/**
	 * @return the last further operation
	 */
	public Operation getLastOperation() {
		// Throws IndexOutOfBoundsException when there are no further operations; so does
		// popOperation.
		return (Operation) values.get(operationCount() - 1);
	}

	/**
	 * @return the removed last further operation
	 */
	public Operation popOperation() {
		return (Operation) values.remove(operationCount() - 1);
	}

	/**
	 * @return the number of further operations
	 */
	public int operationCount() {
		return values.size();
	}

	public boolean hasOperations() {
		return !values.isEmpty();
	}

	/**
	 * Clears the operator and all further operations.
	 */
	public void clear() {
		// Leaves the root untouched; BoundedHistory.reset clears that separately when asked.
		this.value = null;
		values.clear();
	}
}

package com.valralor.expression;

import com.valralor.model.CalculatorState;
import com.valralor.model.Expression;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The root is transient and is written as a flat list in which each node's children come right
 * after it.
 */
public class ExpressionTree implements Serializable {

	protected Expression mode = null;
	protected transient CalculatorState root = null;
	
	protected ExpressionTree(Expression mode, CalculatorState root) {
		this.mode = mode;
		this.root = root;
	}
	
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
		
		ois.defaultReadObject();
		// The stream must hold the list that writeObject wrote, since the cast is unchecked.
		List<CalculatorState> entries = (List<CalculatorState>) ois.readObject();
		
		// Rebuild from the end, so every node's children are already rebuilt when it takes them:
		for(int currentPosition = entries.size() - 1 ; currentPosition >= 0 ; currentPosition--) {
			entries.get(currentPosition).removeEntries(currentPosition, entries);
		}
		// After the loop only the root is left at index 0. An empty list leaves root null, and
		// getState then falls back to mode.getEntry().
		if(entries.size() > 0) {
			this.root = entries.remove(0);
		}
	}
	
	private void writeObject(ObjectOutputStream oos) throws IOException {
		
		oos.defaultWriteObject();
		List<CalculatorState> entries = new ArrayList<>();
		
		// Add and expand in order, computing the current position absolutely:
		if(this.root != null) {
			entries.add(this.root);
			// The size is re-read every pass, so inserted children are expanded too. Example:
			// A(B(D,E),C) gives [A,B,C], then [A,B,D,E,C].
			for(int currentPosition = 0 ; entries.size() > currentPosition ; currentPosition++) {
				entries.get(currentPosition).insertEntries(1 + currentPosition, entries);
			}
		}
		oos.writeObject(entries);
	}
	
	public Expression getExpression() {
		return mode;
	}
	
	public void setState(CalculatorState root) {
		this.root = root;
	}
	
	public void setExpression(Expression expression) {
		this.mode = expression;
	}
	
	/**
	 * Without a root this returns the mode's entry, which needs mode to be non-null.
	 */
	public CalculatorState getState() {
		return hasState() ? root : mode.getEntry();
	}

	public boolean hasState() {
		return root != null;
	}
	
	private static final long serialVersionUID = 4685834771974917539L;
}

package com.valralor.cells;

import com.valralor.angle.IntegerSize;
import com.valralor.angle.Radix;
import com.valralor.model.FormatSettings;

/** 
 * A cell holding the radix and integer size used on integer operations.
 * @see Cell 
 */
public class PairCell extends Cell implements FormatSettings {
	
	private static final long serialVersionUID = -7009420918466599471L;
	protected IntegerSize kind = null;
	protected Radix operand = null;
	
	 /** The constructor, indicates which radix and integer size to use. */
	public PairCell(Radix radix, IntegerSize size) {
		// The parameters come in the order radix, then size.
		this.kind = size;
		this.operand = radix;
	}
		
	@Override
	public Radix getNotation() { return operand; }
	@Override
	public IntegerSize getIntegerMode() { return kind; }
	
	/** Creates and returns a duplicate instance. */
	public Cell copy() { return new PairCell(operand, kind); }
	
	/**
	 * The setters mutate in place and so change equals and hashCode. A cell in a hashed collection
	 * must not be changed.
	 */
	public void setIntegerMode(IntegerSize size) { this.kind = size; }
	public void setNotation(Radix radix) { this.operand = radix; }
	
	@Override
	public boolean equals(Object o) {
		if(this == o) return true;
		if(o instanceof PairCell) {
			PairCell other = (PairCell) o;
			// Fields are compared by reference, so equal cells must hold the same IntegerSize and
			// Radix instances.
			if(kind == other.kind && operand == other.operand) return true;
			else return false;
		} else return false;
	}
	
	@Override
	public int hashCode() {
		// Null fields count as 0, in line with equals treating two nulls as equal.
		int hash = 37;
		hash = hash + (kind == null ? 0 : kind.hashCode());
		hash = hash*37 + (operand != null ? operand.hashCode() : 0);
		return hash;
	}
}

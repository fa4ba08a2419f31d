/*
 * Bundles a value with its source and target units, a factor and a name in final public fields,
 * plus two mutable slots that the LabelledValue methods read and write: an index and an attached
 * operation. The label returned is the constructor's name.
 */
package com.valralor.quantity;

import com.valralor.angle.Operation;
import com.valralor.model.LabelledValue;
import com.valralor.a.enummap.FloatingPoint;

public class Conversion implements LabelledValue {
	private static final long serialVersionUID = 5955801859209583441L;
	
	public final FloatingPoint value;
	public final Unit from, to;
	public final FloatingPoint factor;
	public final String name;
	
	/**
	 * Holds the index given to setIndex and returned by getIndex; it stays null until setIndex is
	 * called.
	 */
	private Integer scale;
	/**
	 * Written only by setOperation and read back by getOperation; it stays null until setOperation
	 * is called.
	 */
	private Operation unit;
	
	public Conversion(FloatingPoint value, Unit from, Unit to, FloatingPoint factor, String name) {
		this.value = value;
		this.from = from;
		this.to = to;
		this.factor = factor;
		this.name = name;
	}
	
	public Integer getIndex() { return scale; }
	public void setOperation(Operation unit) { this.unit = unit; }
	
	@Override
	public void setIndex(Integer index) { scale = index; }
	@Override
	public Operation getOperation() { return unit; }
	@Override
	public String getLabel() { return name; }
}

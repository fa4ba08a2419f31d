/*
 * Holds a named integer value tied to an owning Operation, with an optional limit, and exposes the
 * name, owner and limit through LabelledValue.
 */
package com.valralor.slots;

import com.valralor.angle.Operation;
import com.valralor.model.LabelledValue;

public class Variable implements LabelledValue {

	private static final long serialVersionUID = -4861716410436724206L;
	
	private String name = null;
	private Integer value = null;
	private Integer limit = null;
	private final Operation owner;
	
	public Variable(Operation owner, String name, Integer value) { 
		this(owner, name, value, null); 
	}
	
	public Variable(Operation owner, String name, Integer value, Integer limit) {
		this.owner = owner;
		this.name = name;
		this.value = value;
		this.limit = limit;
	}
	
	public Integer getLimit() { return limit; }
	
	/**
	 * Writes the limit field, so getLimit returns whatever index was last passed here.
	 */
	@Override
	public void setIndex(Integer index) { this.limit = index; }
	
	@Override
	public Operation getOperation() { return owner; }
	
	@Override
	public String getLabel() { return name; }
	
	/**
	 * Unboxes the Integer, so a Variable built with a null value throws NullPointerException here.
	 */
	public int getValue() { return value; }
	
}

/*
 * Immutable serializable pairing of an Expression with a Cell, both final and set once by the
 * constructor.
 */
package com.valralor.slots;

import com.valralor.cells.Cell;
import com.valralor.model.Expression;

import java.io.Serializable;

public final class Slot implements Serializable {

	private static final long serialVersionUID = 8221232613045292492L;
	
	/**
	 * SlotMap treats a slot whose formula is null as unset and frees it.
	 */
	public final Expression formula;
	public final Cell value;
	
	public Slot(Expression formula, Cell value) {
		this.formula = formula;
		this.value = value;
	}

}

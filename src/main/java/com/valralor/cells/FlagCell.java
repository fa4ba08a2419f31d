package com.valralor.cells;

import com.valralor.angle.AngleUnit;
import com.valralor.model.AngleSettings;

/**
 * A cell holding the angle unit used on
 * number conversions and calculations, together with a flag.
 * @see Cell 
  */
public class FlagCell extends Cell implements AngleSettings {
	
	private static final long serialVersionUID = -5914038350832069540L;
	
	protected boolean negated = false;
	protected AngleUnit base = null;
	
	public FlagCell(AngleUnit angleUnit, boolean hyperbolic) {
		this.base = angleUnit;
		this.negated = hyperbolic;
	}
	
	@Override
	public AngleUnit getAngleUnit() { return base; }
	
	/**
	 * The field negated holds the hyperbolic flag.
	 */
	@Override
	public boolean isHyperbolic() { return negated; }
	
	/** Creates and returns a duplicate instance. */
	public Cell copy() { return new FlagCell(base, negated); }
	
	/**
	 * The setters change equality and hash, so do not mutate a cell while it sits in a hashed
	 * collection.
	 */
	public void setAngleUnit(AngleUnit angleUnit) { this.base = angleUnit; }
	public void setHyperbolic(boolean hyperbolic) { this.negated = hyperbolic; }
	
	@Override
	public boolean equals(Object o) {
		if(this == o) return true;
		if(o instanceof FlagCell) {
			FlagCell other = (FlagCell) o;
			// The unit is compared by reference, so both cells must hold the same AngleUnit
			// instance.
			if(base == other.base && negated == other.negated) return true;
			else return false;
		} else return false;
	}
	
	@Override
	public int hashCode() {
		int hash = 37;
		// The flag adds 0 or 1 before the multiplier, then the unit's hash is added, with null
		// counting as 0.
		hash = hash + (negated ? 1 : 0);
		hash = hash*37 + (base == null ? 0 : base.hashCode());
		return hash;
	}
}

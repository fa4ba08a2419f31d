package com.valralor.cells;

import java.io.Serializable;

/**
 * The abstract base class for special cells holding calculator settings
 * (i.e. angle unit and integer size/ radix).
 */
public abstract class Cell implements Serializable {

	/**
	 * Subclasses are stored through Java serialization, and this UID keeps earlier stored
	 * instances readable.
	 */
	private static final long serialVersionUID = -675874689156545245L;
	
}

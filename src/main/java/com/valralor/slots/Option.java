/*
 * Immutable serializable record of a key, a display label and enabled and visible flags, all final
 * and set once by the constructor.
 */
package com.valralor.slots;

import java.io.Serializable;

public final class Option implements Serializable {

	private static final long serialVersionUID = 175220418664224520L;
	
	public final String key;
	public final String label;
	public final boolean enabled;
	public final boolean visible;
	
	public Option(String key, String label, boolean enabled, boolean visible) {
		this.key = key;
		this.label = label;
		this.enabled = enabled;
		this.visible = visible;
	}
}

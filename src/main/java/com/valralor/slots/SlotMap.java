/*
 * Keeps Slot entries by integer index in a HashMap, where an absent key and a key mapped to null
 * both count as free; put stores a slot and then frees it again if its formula is null.
 */
package com.valralor.slots;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SlotMap implements Serializable {

	private static final long serialVersionUID = -4902470339478775272L;
	
	private Map<Integer, Slot> slots = new HashMap(10);
	
	/**
	 * Index 0 is labelled M; any other index, negative ones included, gives its decimal digits.
	 */
	public static String slotLabel(int index) {
		if(index == 0) return "M";
		else return String.valueOf(index);
	}
	
	private void removeIfUnset(int index) {
		Slot atIndex = slots.get(index);
		if(atIndex != null && atIndex.formula == null) release(index);
	}
	
	public Slot get(int index) { return slots.get(index); }
	
	public void clear() { slots.clear(); }
	
	public void put(int index, Slot data) {
		slots.put(index, data);
		removeIfUnset(index);
	}
	
	public int capacity() { return 10; }
	
	public boolean isFree(int index) { return slots.get(index) == null; }
	
	/** Frees the slot at the given index, or all slots if the index is -1. */
	public void release(int index) {
		// Other indexes are mapped to null rather than removed, so isFree reports true while the
		// key stays in the map.
		if(index == -1) clear();
		else slots.put(index, null);
	}

}

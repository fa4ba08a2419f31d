package com.valralor.history;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps at most 20 entries, oldest first, so index 0 is always the oldest kept entry.
 */
public class History implements Serializable {
	private static final long serialVersionUID = 8859149517986029787L;

	private List entries = new ArrayList();

	public CalcEntry getEntry(int i) {
		return (CalcEntry) entries.get(i);
	}

	public void clear() {
		entries.clear();
	}

	public boolean addEntry(CalcEntry entry) {
		// Entries that are too large in both dimensions are not kept
		if (entry.getWidth() > 40 && entry.getHeight() > 80) {
			return false;
		} else {
			entries.add(entry);

			// Only the 20 most recent entries are kept
			while (entries.size() > 20) {
				// Removing index 0 drops the oldest entry; a loop rather than one removal keeps
				// the limit.
				entries.remove(0);
			}

			return true;
		}
	}
	
	public int size() {
		return entries.size();
	}

	public CalcEntry removeEntry(int i) {
		// A negative i is not caught here and makes ArrayList.remove throw.
		if(i < entries.size()) {
			return (CalcEntry) entries.remove(i);
		} else {
			return null;
		}
	}
	
	public boolean isEmpty() {
		return entries.isEmpty();
	}
}

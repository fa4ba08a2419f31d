package com.valralor.a.history;

import com.valralor.angle.Operation;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * A history of entries, newest first, that holds at most
 * {@link #getCapacity()} entries.
 */
public class BoundedHistory implements Serializable {

	private static final long serialVersionUID = 4685725467758589721L;

	/** The entries, newest first. */
	private LinkedList entries = new LinkedList();

	/** The largest number of entries kept. */
	private int capacity = 0;

	public BoundedHistory(int capacity) {
		this.capacity = capacity;
	}

	/**
	 * @return	The removed newest entry.
	 */
	public HistoryEntry pop() {
		// Throws NoSuchElementException on an empty history.
		return (HistoryEntry) entries.removeFirst();
	}

	public HistoryEntry removeAt(int i) {
		return (HistoryEntry) entries.remove(i);
	}

	/**
	 * Adds an entry at the front, dropping the oldest entries beyond the capacity.
	 * @param entry	To add at front of history.
	 */
	public void push(HistoryEntry entry) {
		entries.addFirst(entry);

		// remove oldest entries down to the capacity
		while (entries.size() > capacity) {
			removeOldest();
		}
	}

	/**
	 * Clears the operators and operations of all entries, and their roots too if asked.
	 */
	public void reset(boolean removeRoot) {
		Iterator it = entries.iterator();
		while (it.hasNext()) {
			HistoryEntry entry = (HistoryEntry) it.next();
			entry.clear();
			// Entries stay in place; only their operations, and their roots if asked, are cleared.
			if (removeRoot) {
				entry.setState(null);
			}
		}
	}

	/**
	 * @return	The removed oldest entry.
	 */
	public HistoryEntry removeOldest() {
		return (HistoryEntry) entries.removeLast();
	}

	public HistoryEntry entryAt(int i) {
		return (HistoryEntry) entries.get(i);
	}

	/**
	 * Adds an entry at the back, dropping the newest entries beyond the capacity.
	 */
	public void pushBack(HistoryEntry entry) {
		entries.addLast(entry);

		// remove newest entries down to the capacity
		while (entries.size() > capacity) {
			pop();
		}
	}

	public void clear() {
		entries.clear();
	}

	public void setCapacity(int size) {
		capacity = size;
		while (entries.size() > capacity) {
			removeOldest();
		}
	}

	public boolean isEmpty() {
		return entries.isEmpty();
	}

	public int size() {
		return entries.size();
	}

	public int getCapacity() {
		return capacity;
	}

	/**
	 * @return	How many entries right after the newest one carry an operator in
	 * 			an unbroken run, or {@code null} if the newest has no operator.
	 */
	public Integer countFilled() {
		// Example: operators [a, b, null, c] give 1; a history holding only a top operator gives 0.
		int entry = 1;

		if (hasTop()) {
			while (entry < entries.size() && entryAt(entry).getOperator() != null) {
				entry++;
			}
			return entry - 1;
		}

		return null;
	}

	//----------------------------------------------------------------------------
	// STACK OPERATIONS

	public boolean hasTop() {
		// False both for an empty history and when the newest entry has no operator.
		return (top() != null);
	}

	/**
	 * @return	The operator of the newest entry, or {@code null} if there is none.
	 */
	public Operation top() {
		return (entries.isEmpty() ? null : (((HistoryEntry) entries.get(0)).getOperator()));
	}
}

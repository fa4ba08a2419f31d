package com.valralor.model;

/**
 * Key-by-key text entry: append, insert, clear and blank check.
 */
public interface InputBuffer {
	boolean isBusy();

	void append(String key);

	void insert(String key);

	void clear();

	boolean isBlank();
}

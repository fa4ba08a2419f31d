package com.valralor.model;

/**
 * What the engine needs from its host: the keyboard in use, logging, messages to the user, marking
 * the state as changed, and the blank check.
 */
public interface InputBuffer {
	boolean isBasicKeyboard();

	void log(String text);

	void showMessage(String message);

	void markDirty();

	boolean isBlank();
}

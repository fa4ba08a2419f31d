package com.valralor.model;

import com.valralor.angle.AngleMode2;

/**
 * Implemented by objects that expose an Options instance to callers.
 */
public interface OptionsHolder {
	AngleMode2 getOptions();
}

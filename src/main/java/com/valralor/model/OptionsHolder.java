package com.valralor.model;

import com.valralor.core.angle.Options;

/**
 * Implemented by objects that expose an Options instance to callers.
 */
public interface OptionsHolder {
	Options getOptions();
}

package com.valralor.model;

import com.valralor.angle.Operation;

/**
 * Supplies an Operation for display; LabelledValue builds on this.
 */
public interface DisplayHolder {
	Operation getDisplay();
}

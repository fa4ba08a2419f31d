package com.valralor.model;

import com.valralor.angle.Operation;

/**
 * Supplies the Operation a key, command or node stands for; LabelledValue builds on this.
 */
public interface DisplayHolder {
	Operation getOperation();
}

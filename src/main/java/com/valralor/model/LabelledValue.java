/*
 * A serializable DisplayHolder that carries a label and an index set from outside.
 */
package com.valralor.model;

import java.io.Serializable;

public interface LabelledValue extends DisplayHolder, Serializable {
	void setIndex(Integer index);

	String getLabel();
}

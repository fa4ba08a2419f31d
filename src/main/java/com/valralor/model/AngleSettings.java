package com.valralor.model;

import com.valralor.angle.AngleUnit;

/**
 * Angle unit together with whether trigonometric functions are taken as hyperbolic.
 */
public interface AngleSettings {
	AngleUnit getAngleUnit();

	boolean isHyperbolic();
}

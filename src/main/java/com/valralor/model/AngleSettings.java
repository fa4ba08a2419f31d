package com.valralor.model;

import com.valralor.angle.AngleUnit;

/**
 * Angle unit together with whether it may currently be changed.
 */
public interface AngleSettings {
	AngleUnit getAngleUnit();

	boolean isAngleLocked();
}

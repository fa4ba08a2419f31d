/*
 * Lists the kinds of quantity, each with a display label.
 */
package com.valralor.quantity;

public enum QuantityType {
	DISTANCE("Distance"),
	AREA("Area"),
	VOLUME("Volume"),
	MASS("Mass"),
	DENSITY("Density"),
	VELOCITY("Velocity"),
	TIME("Time"),
	ANGLE("Angle"),
	FREQUENCY("Frequency"),
	FORCE("Force"),
	TORQUE("Torque"),
	PRESSURE("Pressure"),
	ENERGY("Energy"),
	POWER("Power"),
	CONSUMPTION("Fuel Consumption"),
	TEMPERATURE("Temperature"),
	DATA_SIZES("Data Sizes"),
	ANDROID_DPI("Android DPI");
	
	/**
	 * The label can differ from the constant name; for example, CONSUMPTION carries "Fuel
	 * Consumption".
	 */
	public final String label;
	private QuantityType(String label) {
		this.label = label;
	}
}

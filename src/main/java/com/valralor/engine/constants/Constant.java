/*
 * Holds the physical constants offered to the user, each as decimal text with HTML-like markup for
 * its symbol and unit. getValue turns the text into a calculator value on demand, while the
 * getters hand the raw text and markup to display code.
 */
package com.valralor.engine.constants;

import com.valralor.a.enummap.FloatingPoint;
import com.valralor.model.Expression;

/**
 * Physical constants, CODATA 2018 recommended values in SI units. The symbols and units carry
 * display markup.
 */
public enum Constant {
    /**
     * The arguments are value, symbol, name and unit, in that order; the value uses 'E' for the
     * power of ten and '.' as the decimal point.
     */
    SPEED_OF_LIGHT("299792458", "<i>c</i>", "Speed of light in vacuum", "m s<sup>-1</sup>"),
    GRAVITATION("6.67430E-11", "<i>G</i>", "Newtonian constant of gravitation", "m<sup>3</sup> kg<sup>-1</sup> s<sup>-2</sup>"),
    STANDARD_GRAVITY("9.80665", "<i>g</i><sub>n</sub>", "Standard acceleration of gravity", "m s<sup>-2</sup>"),
    PLANCK("6.62607015E-34", "<i>h</i>", "Planck constant", "J Hz<sup>-1</sup>"),
    REDUCED_PLANCK("1.054571817E-34", "<i>\u0127</i>", "Reduced Planck constant", "J s"),
    ELEMENTARY_CHARGE("1.602176634E-19", "<i>e</i>", "Elementary charge", "C"),
    ELECTRON_MASS("9.1093837015E-31", "<i>m</i><sub>e</sub>", "Electron mass", "kg"),
    PROTON_MASS("1.67262192369E-27", "<i>m</i><sub>p</sub>", "Proton mass", "kg"),
    NEUTRON_MASS("1.67492749804E-27", "<i>m</i><sub>n</sub>", "Neutron mass", "kg"),
    ATOMIC_MASS("1.66053906660E-27", "<i>m</i><sub>u</sub>", "Atomic mass constant", "kg"),
    VACUUM_PERMITTIVITY("8.8541878128E-12", "<i>\u03b5</i><sub>0</sub>", "Vacuum electric permittivity", "F m<sup>-1</sup>"),
    VACUUM_PERMEABILITY("1.25663706212E-6", "<i>\u03bc</i><sub>0</sub>", "Vacuum magnetic permeability", "N A<sup>-2</sup>"),
    /**
     * A dimensionless constant has an empty unit string.
     */
    FINE_STRUCTURE("7.2973525693E-3", "<i>\u03b1</i>", "Fine-structure constant", ""),
    /**
     * A value may also be written without an exponent.
     */
    RYDBERG("10973731.568160", "<i>R</i><sub>\u221e</sub>", "Rydberg constant", "m<sup>-1</sup>"),
    BOHR_RADIUS("5.29177210903E-11", "<i>a</i><sub>0</sub>", "Bohr radius", "m"),
    AVOGADRO("6.02214076E23", "<i>N</i><sub>A</sub>", "Avogadro constant", "mol<sup>-1</sup>"),
    BOLTZMANN("1.380649E-23", "<i>k</i>", "Boltzmann constant", "J K<sup>-1</sup>"),
    MOLAR_GAS("8.314462618", "<i>R</i>", "Molar gas constant", "J mol<sup>-1</sup> K<sup>-1</sup>"),
    FARADAY("96485.33212", "<i>F</i>", "Faraday constant", "C mol<sup>-1</sup>"),
    STEFAN_BOLTZMANN("5.670374419E-8", "<i>\u03c3</i>", "Stefan-Boltzmann constant", "W m<sup>-2</sup> K<sup>-4</sup>"),
    /**
     * A symbol need not carry markup, as this one shows.
     */
    STANDARD_ATMOSPHERE("101325", "atm", "Standard atmosphere", "Pa");

    /**
     * Every constant, in declaration order.
     */
    public static final Constant[] ALL = values();

    private final String value;
    private final String symbol;
    private final String name;
    private final String unit;

    private Constant(final String value, final String symbol, final String name, final String unit) {
        this.value = value;
        this.symbol = symbol;
        this.name = name;
        this.unit = unit;
    }

    public Expression getValue() {
        // A new FloatingPoint is built from the text on every call, so no two callers share one
        // value object.
        return new FloatingPoint(value);
    }

    /**
     * The value as written, with '.' as the decimal separator.
     */
    public String getDecimalText() {
        return value;
    }

    /**
     * The symbol is returned with its markup, for example <i>m</i><sub>e</sub>; getUnit does the
     * same for the unit.
     */
    public String getSymbol() {
        return symbol;
    }

    public String getName() {
        return name;
    }

    public String getUnit() {
        return unit;
    }
}

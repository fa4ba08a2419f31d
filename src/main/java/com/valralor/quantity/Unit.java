/*
 * Defines a fixed catalog of measurement units and converts amounts between units of the same
 * category. Each constant carries a QuantityType category, a display name, a display symbol and a
 * text factor expression giving its size in the category's base unit. getBaseValue evaluates that
 * expression on first use through parseFactor and parseToken, then caches the result in the
 * constant. convert chains the steps: invert per-100 consumption input, remove the source offset,
 * scale by the ratio of the two base values, add the target offset, invert again for a per-100
 * target, and round to CalcSettings.MATH_CONTEXT. A category mismatch throws, and any exception
 * during the arithmetic comes back as FloatingPoint.ERROR.
 */
package com.valralor.quantity;

import com.valralor.arith.DecimalMath;
import com.valralor.a.enummap.FloatingPoint;
import com.valralor.model.CalcSettings;

import java.math.MathContext;
import java.math.RoundingMode;

import static com.valralor.quantity.QuantityType.*;

/**
 * Factors only mean something against other constants of the same category, because convert always
 * divides one base value by another within one category. Symbols repeat across constants ("mil"
 * three times, "in Hg" twice), so a symbol alone does not pick out one unit.
 */
public enum Unit
{
    /**
     * Distance factors are meters per unit, with Meter as 1. Converting 3 ft to in gives 3 ×
     * 0.3048 / 0.0254 = 36.
     */
    DISTANCE_Micron(DISTANCE, "Micron", "µm", "1E-6"),
    DISTANCE_Millimeter(DISTANCE, "Millimeter", "mm", "1E-3"),
    DISTANCE_Centimeter(DISTANCE, "Centimeter", "cm", "1E-2"),
    DISTANCE_Meter(DISTANCE, "Meter", "m", "1"),
    DISTANCE_Kilometer(DISTANCE, "Kilometer", "km", "1E3"),
    DISTANCE_MilThou(DISTANCE, "Mil (Thou)", "mil", "2.54E-5"),
    DISTANCE_Inch(DISTANCE, "Inch", "in", "0.0254"),
    DISTANCE_Foot(DISTANCE, "Foot", "ft", "0.3048"),
    DISTANCE_Yard(DISTANCE, "Yard", "yd", "0.9144"),
    DISTANCE_Mile(DISTANCE, "Mile", "mi", "1609.344"),
    DISTANCE_NauticalMile(DISTANCE, "Nautical Mile", "nm", "1852"),
    DISTANCE_Fathom(DISTANCE, "Fathom", "fm", "1.8288"),
    DISTANCE_Chain(DISTANCE, "Chain", "ch", "20.1168"),
    DISTANCE_Furlong(DISTANCE, "Furlong", "fur", "201.168"),
    DISTANCE_LightYear(DISTANCE, "Light Year", "ly", "9.4607304725808E15"),
    
    /**
     * Area factors are square meters per unit. For example, 1 ha to m² is 1 × 1E4 / 1 = 10000.
     */
    AREA_SquareMillimeter(AREA, "Sq Millimeter", "mm\u00b2", "1E-6"),
    AREA_SquareCentimeter(AREA, "Sq Centimeter", "cm\u00b2", "1E-4"),
    AREA_SquareMeter(AREA, "Sq Meter", "m\u00b2", "1"),
    AREA_Hectare(AREA, "Hectare", "ha", "1E4"),
    AREA_SquareKilometer(AREA, "Sq Kilometer", "km\u00b2", "1E6"),
    AREA_SquareInch(AREA, "Sq Inch", "in\u00b2", "0.00064516"),
    AREA_SquareFoot(AREA, "Sq Foot", "ft\u00b2", "0.09290304"),
    AREA_SquareYard(AREA, "Sq Yard", "yd\u00b2", "0.83612736"),
    AREA_Acre(AREA, "Acre", "ac", "4046.8564224"),
    AREA_SqMile(AREA, "Sq Mile", "mi\u00b2", "2589988.110336"),
    
    /**
     * Volume factors are cubic meters per unit, so 2 l to ml is 2 × 1E-3 / 1E-6 = 2000. US and
     * Imperial variants share a display name, and only the tag inside the symbol separates them.
     */
    VOLUME_Milliliter(VOLUME, "Milliliter", "ml", "1E-6"),
    VOLUME_Liter(VOLUME, "Liter", "l", "1E-3"),
    VOLUME_CubicMeter(VOLUME, "Cu Meter", "m\u00b3", "1"),
    VOLUME_CubicInch(VOLUME, "Cu Inch", "in\u00b3", "0.000016387064"),
    VOLUME_CubicFeet(VOLUME, "Cu Foot", "ft\u00b3", "0.028316846592"),
    VOLUME_CubicYard(VOLUME, "Cu Yard", "yd\u00b3", "0.764554857984"),
    VOLUME_TeaspoonUS(VOLUME, "Teaspoon", "tsp<small> (US)</small>", "4.92892159375E-6"),
    VOLUME_TablespoonUS(VOLUME, "Tablespoon", "tbsp<small> (US)</small>", "1.478676478125E-5"),
    VOLUME_FluidOunceUS(VOLUME, "Fluid Ounce", "fl oz<small> (US)</small>", "2.95735295625E-5"),
    VOLUME_CupUS(VOLUME, "Cup", "cup<small> (US)</small>", "2.365882365E-4"),
    VOLUME_PintUS(VOLUME, "Pint", "pt<small> (US)</small>", "4.73176473E-4"),
    VOLUME_QuartUS(VOLUME, "Quart", "qt<small> (US)</small>", "9.46352946E-4"),
    VOLUME_GallonUS(VOLUME, "Gallon", "gal<small> (US)</small>", "0.003785411784"),
    VOLUME_TeaspoonImp(VOLUME, "Teaspoon", "tsp<small> (Imp)</small>", "5.919388020833334E-6"),
    VOLUME_TablespoonImp(VOLUME, "Tablespoon", "tbsp<small> (Imp)</small>", "1.77581640625E-5"),
    VOLUME_FluidOunceImp(VOLUME, "Fluid Ounce", "fl oz<small> (Imp)</small>", "2.84130625E-5"),
    VOLUME_PintImp(VOLUME, "Pint", "pt<small> (Imp)</small>", "5.6826125E-4"),
    VOLUME_QuartImp(VOLUME, "Quart", "qt<small> (Imp)</small>", "1.1365225E-3"),
    VOLUME_GallonImp(VOLUME, "Gallon", "gal<small> (Imp)</small>", "4.54609E-3"),
    
    /**
     * Mass factors are kilograms per unit, with Kilogram as 1. For example, 1 lb to g is
     * 0.45359237 / 1E-3 = 453.59237.
     */
    MASS_Microgram(MASS, "Microgram", "µg", "1E-9"),
    MASS_Milligram(MASS, "Milligram", "mg", "1E-6"),
    MASS_Gram(MASS, "Gram", "g", "1E-3"),
    MASS_Kilogram(MASS, "Kilogram", "kg", "1"),
    MASS_MetricTon(MASS, "Metric Ton (Tonne)", "t", "1E3"),
    MASS_Ounce(MASS, "Ounce", "oz", "0.028349523125"),
    MASS_OunceTroy(MASS, "Ounce (troy)", "t oz", "0.0311034768"),
    MASS_Pound(MASS, "Pound", "lb", "0.45359237"),
    MASS_PoundTroy(MASS, "Pound (troy)", "t lb", "0.3732417216"),
    MASS_Kilopound(MASS, "Kilopound", "kip", "453.59237"),
    MASS_Pennyweight(MASS, "Pennyweight", "pwt", "0.00155517384"),
    MASS_StoneUS(MASS, "Stone", "st<small> (US)</small>", "5.669904625"),
    MASS_StoneImp(MASS, "Stone", "st<small> (Imp)</small>", "6.35029318"),
    MASS_QuarterUS(MASS, "Quarter", "qr<small> (US)</small>", "11.33980925"),
    MASS_QuarterImp(MASS, "Quarter", "qr<small> (Imp)</small>", "12.70058636"),
    MASS_HundredweightUS(MASS, "Hundredweight", "cwt<small> (US)</small>", "45.359237"),
    MASS_HundredweightImp(MASS, "Hundredweight", "cwt<small> (Imp)</small>", "50.80234544"),
    MASS_TonShortUS(MASS, "Ton (short)", "ton<small> (US)</small>", "907.18474"),
    MASS_TonLongImp(MASS, "Ton (long)", "ton<small> (Imp)</small>", "1016.0469088"),
    MASS_Carat(MASS, "Carat", "ct", "0.0002"),
    MASS_Grain(MASS, "Grain", "gr", "6.479891E-5"),
    
    /**
     * Density factors are kilograms per cubic meter per unit, which is why g/L and mg/cm³ also
     * carry 1. Several later entries are expressions that parseFactor evaluates rather than plain
     * numbers.
     */
    DENSITY_KilogramPerCubicMeter(DENSITY, "Kilogram per Cu Meter", "kg/m\u00b3", "1"),
    DENSITY_KilogramPerCubicCentimeter(DENSITY, "Kilogram per Cu Centimeter", "kg/cm\u00b3", "1E6"),
    DENSITY_GramPerCubicMeter(DENSITY, "Gram per Cu Meter", "g/m\u00b3", "1E-3"),
    DENSITY_GramPerCubicCentimeter(DENSITY, "Gram per Cu Centimeter", "g/cm\u00b3", "1E3"),
    DENSITY_GramPerCubicMillimeter(DENSITY, "Gram per Cu Millimeter", "g/mm\u00b3", "1E6"),
    DENSITY_MilligramPerCubicMeter(DENSITY, "Milligram per Cu Meter", "mg/m\u00b3", "1E-6"),
    DENSITY_MilligramPerCubicCentimeter(DENSITY, "Milligram per Cu Centimeter", "mg/cm\u00b3", "1"),
    DENSITY_MilligramPerCubicMillimeter(DENSITY, "Milligram per Cu Millimeter", "mg/mm\u00b3", "1E3"),
    DENSITY_GigagramPerLiter(DENSITY, "Gigagram per Liter", "Gg/L", "1E9"),
    DENSITY_MegagramPerLiter(DENSITY, "Megagram per Liter", "Mg/L", "1E6"),
    DENSITY_KilogramPerLiter(DENSITY, "Kilogram per Liter", "kg/L", "1E3"),
    DENSITY_HectogramPerLiter(DENSITY, "Hectogram per Liter", "hg/L", "1E2"),
    DENSITY_GramPerLiter(DENSITY, "Gram per Liter", "g/L", "1"),
    DENSITY_CentigramPerLiter(DENSITY, "Centigram per Liter", "cg/L", "1E-2"),
    DENSITY_MilligramPerLiter(DENSITY, "Milligram per Liter", "mg/L", "1E-3"),
    DENSITY_MicrogramPerLiter(DENSITY, "Microgram per Liter", "µg/L", "1E-6"),
    DENSITY_PoundPerCubicInch(DENSITY, "Pound per Cu Inch", "lb/in\u00b3", "2.7679904710191E4"),
    DENSITY_PoundPerCubicFoot(DENSITY, "Pound per Cu Foot", "lb/ft\u00b3", "16.018463373953125"),
    /**
     * parseFactor evaluates this as 2.7679904710191E4 divided by 46656. The spaces around the
     * slash are required because tokens are split on whitespace.
     */
    DENSITY_PoundPerCubicYard(DENSITY, "Pound per Cu Yard", "lb/yd\u00b3", "2.7679904710191E4 / 46656"),
    DENSITY_PoundPerGallonUS(DENSITY, "Pound per Gallon", "lb/gal<small> (US)</small>", "2.7679904710191E4 / 231"),
    DENSITY_PoundPerGallonImp(DENSITY, "Pound per Gallon", "lb/gal<small> (Imp)</small>", "99.776372663102"),
    DENSITY_OuncePerCubicInch(DENSITY, "Ounce per Cu Inch", "oz/in\u00b3", "2.7679904710191E4 / 16"),
    DENSITY_OuncePerCubicFoot(DENSITY, "Ounce per Cu Foot", "oz/ft\u00b3", "2.7679904710191E4 / 27648"),
    DENSITY_OuncePerGallonUS(DENSITY, "Ounce per Gallon", "oz/gal<small> (US)</small>", "2.7679904710191E4 / 3696"),
    /**
     * The run of spaces before the slash does no harm, since parseFactor splits on one or more
     * whitespace characters.
     */
    DENSITY_OuncePerGallonImp(DENSITY, "Ounce per Gallon", "oz/gal<small> (Imp)</small>", "99.776372663102   / 16"),
    /**
     * parseFactor reads operators strictly left to right with no precedence, so this is
     * (2.7679904710191E4 / 46656) × 2000, not a division by 46656 × 2000.
     */
    DENSITY_TonShortPerCubicYard(DENSITY, "Ton (short) per Cu Yard", "ton/yd\u00b3<small> (US)</small>", "2.7679904710191E4 / 46656 * 2000"),
    DENSITY_TonLongPerCubicYard(DENSITY, "Ton (long) per Cu Yard", "ton/yd\u00b3<small> (Imp)</small>", "2.7679904710191E4 / 46656 * 2240"),
    DENSITY_SlugPerCubicFoot(DENSITY, "Slug per Cu Foot", "slug/ft\u00b3", "515.3788183932"),
    DENSITY_PsiPerThousandFeet(DENSITY, "PSI per 1000ft", "psi/1000ft", "2.3066587258492"),

    /**
     * Velocity factors are meters per second per unit. "1 / 60" becomes 0.01666…, so 120 m/min
     * converts to 2 m/s.
     */
    VELOCITY_MeterPerSecond(VELOCITY, "Meter per Second", "m/s", "1"),
    VELOCITY_MeterPerMinute(VELOCITY, "Meter per Minute", "m/min", "1 / 60"),
    VELOCITY_MeterPerHour(VELOCITY, "Meter per Hour", "m/h", "1 / 3600"),
    VELOCITY_KilometerPerSecond(VELOCITY, "Kilometer per Second", "km/s", "1000"),
    /**
     * Read as 1 / 0.06, which is about 16.667 m/s for each km/min.
     */
    VELOCITY_KilometerPerMinute(VELOCITY, "Kilometer per Minute", "km/min", "1 / 0.06"),
    VELOCITY_KilometerPerHour(VELOCITY, "Kilometer per Hour", "km/h", "1 / 3.6"),
    VELOCITY_FootPerSecond(VELOCITY, "Foot per Second", "ft/s", "0.3048"),
    VELOCITY_FootPerMinute(VELOCITY, "Foot per Minute", "ft/min", "0.00508"),
    VELOCITY_FootPerHour(VELOCITY, "Foot per Hour", "ft/h", "0.3048 / 3600"),
    VELOCITY_MilePerSecond(VELOCITY, "Mile per Second", "mi/s", "1609.344"),
    VELOCITY_MilePerMinute(VELOCITY, "Mile per Minute", "mi/min", "26.8224"),
    VELOCITY_MilePerHour(VELOCITY, "Mile per Hour", "mi/h", "0.44704"),
    VELOCITY_Knot(VELOCITY, "Knot", "kt", "1852 / 3600"),

    /**
     * Time factors are seconds per unit, so 2 h to min is 2 × 3600 / 60 = 120.
     */
    TIME_Nanosecond(TIME, "Nanosecond", "ns", "1E-9"),
    TIME_Microsecond(TIME, "Microsecond", "µs", "1E-6"),
    TIME_Millisecond(TIME, "Millisecond", "ms", "1E-3"),
    TIME_Second(TIME, "Second", "s", "1"),
    TIME_Minute(TIME, "Minute", "min", "60"),
    TIME_Hour(TIME, "Hour", "h", "3600"),
    TIME_Day(TIME, "Day", "d", "86400"),
    TIME_Week(TIME, "Week", "wk", "604800"),
    TIME_Month(TIME, "Month", "mo", "2628000"),
    TIME_Year(TIME, "Year", "yr", "31536000"),
    TIME_LeapYear(TIME, "Leap Year", "lyr", "31622400"),
    TIME_Month_Gregorian(TIME, "Month (Gregorian)", "mo<small> (G)</small>", "2629746"),
    TIME_Year_Gregorian(TIME, "Year (Gregorian)", "yr<small> (G)</small>", "31556952"),
    TIME_Month_Julian(TIME, "Month (Julian)", "mo<small> (J)</small>", "2629800"),
    TIME_Year_Julian(TIME, "Year (Julian)", "yr<small> (J)</small>", "31557600"),

    /**
     * Angle factors are revolutions per unit, and Revolution, Circle and Turn are all 1. "1 / 2 /
     * π" evaluates as (1 / 2) / π ≈ 0.159155. So 180° to rad is 180 × (1/360) / 0.159155 ≈
     * 3.14159.
     */
    ANGLE_Radian(ANGLE, "Radian", "rad", "1 / 2 / π"),
    ANGLE_Gradian(ANGLE, "Gradian", "grad", "0.0025"),
    ANGLE_Gon(ANGLE, "Gon", "gon", "0.0025"),
    ANGLE_Degree(ANGLE, "Degree", "°", "1 / 360"),
    ANGLE_Minute(ANGLE, "Minute", "'", "1 / 21600"),
    ANGLE_Second(ANGLE, "Second", "\"", "1 / 1296000"),
    ANGLE_Sign(ANGLE, "Sign", "sign", "1 / 12"),
    ANGLE_Mil(ANGLE, "Mil", "mil", "1 / 2000 / π"),
    ANGLE_NatoMil(ANGLE, "Mil (NATO)", "mil", "0.00015625"),
    ANGLE_Revolution(ANGLE, "Revolution", "rev", "1"),
    ANGLE_Circle(ANGLE, "Circle", "circle", "1"),
    ANGLE_Turn(ANGLE, "Turn", "turn", "1"),
    ANGLE_Quadrant(ANGLE, "Quadrant", "quad", "0.25"),
    ANGLE_RightAngle(ANGLE, "Right Angle", "rt angle", "0.25"),
    ANGLE_Sextant(ANGLE, "Sextant", "sext", "1 / 6"),
    
    /**
     * Frequency factors are hertz per unit, and rotational rates share that base as revolutions
     * per second. For example, 60 rpm gives 60 × (1/60) / 1 = 1 Hz.
     */
    FREQUENCY_Nanohertz(FREQUENCY, "Nanohertz", "nHz", "1E-9"),
    FREQUENCY_Microhertz(FREQUENCY, "Microhertz", "µHz", "1E-6"),
    FREQUENCY_Millihertz(FREQUENCY, "Millihertz", "mHz", "1E-3"),
    FREQUENCY_Hertz(FREQUENCY, "Hertz", "Hz", "1"),
    FREQUENCY_Kilohertz(FREQUENCY, "Kilohertz", "kHz", "1E3"),
    FREQUENCY_Megahertz(FREQUENCY, "Megahertz", "MHz", "1E6"),
    FREQUENCY_Gigahertz(FREQUENCY, "Gigahertz", "GHz", "1E9"),
    FREQUENCY_Terahertz(FREQUENCY, "Terahertz", "THz", "1E12"),
    FREQUENCY_CyclePerSecond(FREQUENCY, "Cycle per Second", "cps", "1"),
    FREQUENCY_RevoultionPerSecond(FREQUENCY, "Revolution per Second", "rps", "1"),
    FREQUENCY_RevoultionPerMinute(FREQUENCY, "Revolution per Minute", "rpm", "1 / 60"),
    FREQUENCY_RevoultionPerHour(FREQUENCY, "Revolution per Hour", "rph", "1 / 3600"),
    FREQUENCY_RadianPerSecond(FREQUENCY, "Radian per Second", "rad/s", "1 / 2 / π"),
    FREQUENCY_RadianPerMinute(FREQUENCY, "Radian per Minute", "rad/m", "1 / 120 / π"),
    FREQUENCY_RadianPerHour(FREQUENCY, "Radian per Hour", "rad/h", "1 / 7200 / π"),
    FREQUENCY_DegreePerSecond(FREQUENCY, "Degree per Second", "°/s", "1 / 360"),
    FREQUENCY_DegreePerMinute(FREQUENCY, "Degree per Minute", "°/m", "1 / 21600"),
    FREQUENCY_DegreePerHour(FREQUENCY, "Degree per Hour", "°/h", "1 / 1296000"),
    
    /**
     * Force factors are newtons per unit. 1 kgF to N is 9.80665 / 1 = 9.80665.
     */
    FORCE_Nanonewton(FORCE, "Nanonewton", "nN", "1E-9"),
    FORCE_Micronewton(FORCE, "Micronewton", "µN", "1E-6"),
    FORCE_Millinewton(FORCE, "Millinewton", "mN", "1E-3"),
    FORCE_Newton(FORCE, "Newton", "N", "1"),
    FORCE_Kilonewton(FORCE, "Kilonewton", "kN", "1E3"),
    FORCE_Meganewton(FORCE, "Meganewton", "MN", "1E6"),
    FORCE_JoulePerMeter(FORCE, "Joule per Meter", "J/m", "1"),
    FORCE_JoulePerCentimeter(FORCE, "Joule per Centimeter", "J/cm", "1E2"),
    FORCE_Dyne(FORCE, "Dyne", "dyn", "1E-5"),
    FORCE_Pond(FORCE, "Pond", "p", "9.80665E-3"),
    FORCE_Kilopond(FORCE, "Kilopond", "kp", "9.80665"),
    FORCE_GramForce(FORCE, "Gram-Force", "g<sub>F</sub>", "9.80665E-3"),
    FORCE_KilogramForce(FORCE, "Kilogram-Force", "kg<sub>F</sub>", "9.80665"),
    FORCE_MetricTonForce(FORCE, "Ton-Force (metric)", "t<sub>F</sub>", "9.80665E3"),
    FORCE_OunceForce(FORCE, "Ounce-Force", "oz<sub>F</sub>", "0.278013850953425"),
    FORCE_PoundForce(FORCE, "Pound-Force", "lb<sub>F</sub>", "4.4482216152548"),
    FORCE_ShortTonForce(FORCE, "Ton-Force (short)", "ton<sub>F</sub> <small>(US)</small>", "8896.4432305096"),
    FORCE_LongTonForce(FORCE, "Ton-Force (long)", "ton<sub>F</sub> <small>(Imp)</small>", "9964.016418170752"),
    FORCE_Poundal(FORCE, "Poundal", "pdl", "0.138254954376"),

    /**
     * Torque factors are newton meters per unit. 12 lbF·in to lbF·ft is 12 × (1.355817952 / 12) /
     * 1.355817952 = 1.
     */
    TORQUE_MicronewtonMeter(TORQUE, "Micronewton Meter", "µN·m", "1E-6"),
    TORQUE_MillinewtonMeter(TORQUE, "Millinewton Meter", "mN·m", "1E-3"),
    TORQUE_NewtonMeter(TORQUE, "Newton Meter", "N·m", "1"),
    TORQUE_NewtonCentimeter(TORQUE, "Newton Centimeter", "N·cm", "1E-2"),
    TORQUE_NewtonMillimeter(TORQUE, "Newton Millimeter", "N·mm", "1E-3"),
    TORQUE_KilonewtonMeter(TORQUE, "Kilonewton Meter", "kN·m", "1E3"),
    TORQUE_MeganewtonMeter(TORQUE, "Meganewton Meter", "MN·m", "1E6"),
    TORQUE_DyneMeter(TORQUE, "Dyne Meter", "dyn·m", "1E-5"),
    TORQUE_DyneCentimeter(TORQUE, "Dyne Centimeter", "dyn·cm", "1E-7"),
    TORQUE_DyneMillimeter(TORQUE, "Dyne Millimeter", "dyn·mm", "1E-8"),
    TORQUE_KilogramForceMeter(TORQUE, "Kilogram-Force Meter", "kg<sub>F</sub>·m", "9.80665"),
    TORQUE_KilogramForceCentimeter(TORQUE, "Kilogram-Force Centimeter", "kg<sub>F</sub>·cm", "9.80665E-2"),
    TORQUE_KilogramForceMillimeter(TORQUE, "Kilogram-Force Millimeter", "kg<sub>F</sub>·mm", "9.80665E-3"),
    TORQUE_GramForceMeter(TORQUE, "Gram-Force Meter", "g<sub>F</sub>·m", "9.80665E-3"),
    TORQUE_GramForceCentimeter(TORQUE, "Gram-Force Centimeter", "g<sub>F</sub>·cm", "9.80665E-5"),
    TORQUE_GramForceMillimeter(TORQUE, "Gram-Force Millimeter", "g<sub>F</sub>·mm", "9.80665E-6"),
    TORQUE_OunceForceFoot(TORQUE, "Ounce-Force Foot", "oz<sub>F</sub>·ft", "0.084738622"),
    TORQUE_OunceForceInch(TORQUE, "Ounce-Force Inch", "oz<sub>F</sub>·in", "1.355817952 / 192"),
    TORQUE_PoundForceFoot(TORQUE, "Pound-Force Foot", "lb<sub>F</sub>·ft", "1.355817952"),
    TORQUE_PoundForceInch(TORQUE, "Pound-Force Inch", "lb<sub>F</sub>·in", "1.355817952 / 12"),
    TORQUE_PoundalFoot(TORQUE, "Poundal Foot", "pdl·f", "0.0421401099752"),
    
    /**
     * Pressure factors are pascals per unit. 1 bar to kPa is 1E5 / 1E3 = 100.
     */
    PRESSURE_Nanopascal(PRESSURE, "Nanopascal", "nPa", "1E-9"),
    PRESSURE_Micropascal(PRESSURE, "Micropascal", "µPa", "1E-6"),
    PRESSURE_Millipascal(PRESSURE, "Millipascal", "mPa", "1E-3"),
    PRESSURE_Pascal(PRESSURE, "Pascal", "Pa", "1"),
    PRESSURE_Hectopascal(PRESSURE, "Hectopascal", "hPa", "1E2"),
    PRESSURE_Kilopascal(PRESSURE, "Kilopascal", "kPa", "1E3"),
    PRESSURE_Megapascal(PRESSURE, "Megapascal", "MPa", "1E6"),
    PRESSURE_NewtonPerSqMeter(PRESSURE, "Newton per Sq Meter", "N/m\u00b2", "1"),
    PRESSURE_NewtonPerSqCM(PRESSURE, "Newton per Sq Centimeter", "N/cm\u00b2", "1E4"),
    PRESSURE_NewtonPerSqMM(PRESSURE, "Newton per Sq Millimeter", "N/mm\u00b2", "1E6"),
    PRESSURE_Microbar(PRESSURE, "Microbar", "µbar", "0.1"),
    PRESSURE_Millibar(PRESSURE, "Millibar", "mbar", "1E2"),
    PRESSURE_Bar(PRESSURE, "Bar", "bar", "1E5"),
    PRESSURE_AtmosphereSTD(PRESSURE, "Atmosphere (std)", "atm", "101325"),
    PRESSURE_PoundalPerSquareFoot(PRESSURE, "Poundal per Sq Foot", "pdl/ft\u00b2", "1.4881639435695"),
    PRESSURE_PoundPerSquareFoot(PRESSURE, "Pound per Sq Foot", "lb/ft\u00b2", "6894.7572931783 / 144"),
    PRESSURE_PoundPerSquareInch(PRESSURE, "Pound per Sq Inch", "psi", "6894.7572931783"),
    PRESSURE_MillimeterOfMercury0C(PRESSURE, "Millimeter of Mercury<small> (0°C)</small>", "mm Hg", "133.322"),
    PRESSURE_CentimeterOfMercury0C(PRESSURE, "Centimeter of Mercury<small> (0°C)</small>", "cm Hg", "1333.22"),
    PRESSURE_MillimeterOfWater4C(PRESSURE, "Millimeter of Water<small> (4°C)</small>", "mm Aq", "9.80638"),
    PRESSURE_CentimeterOfWater4C(PRESSURE, "Centimeter of Water<small> (4°C)</small>", "cm Aq", "98.0638"),
    PRESSURE_InchOfMercury32F(PRESSURE, "Inch of Mercury<small> (32°F)</small>", "in Hg", "3386.38"),
    PRESSURE_InchOfMercury60F(PRESSURE, "Inch of Mercury<small> (60°F)</small>", "in Hg", "3376.85"),
    PRESSURE_InchOfWater4C(PRESSURE, "Inch of Water<small> (4°C)</small>", "in Aq", "249.082"),
    PRESSURE_InchOfWater60F(PRESSURE, "Inch of Water<small> (60°F)</small>", "in Aq", "248.843"),
    PRESSURE_FootOfWater4C(PRESSURE, "Foot of Water<small> (4°C)</small>", "ft Aq", "2988.98"),
    PRESSURE_FootOfWater60F(PRESSURE, "Foot of Water<small> (60°F)</small>", "ft Aq", "2986.116"),
    PRESSURE_Torr(PRESSURE, "Torr", "Torr", "101325 / 760"),

    /**
     * Energy factors are joules per unit. 1 kW·h to kJ is 3.6E6 / 1E3 = 3600.
     */
    ENERGY_Nanojoule(ENERGY, "Nanojoule", "nJ", "1E-9"),
    ENERGY_Microjoule(ENERGY, "Microjoule", "µJ", "1E-6"),
    ENERGY_Millijoule(ENERGY, "Millijoule", "mJ", "1E-3"),
    ENERGY_Joule(ENERGY, "Joule", "J", "1"),
    ENERGY_Kilojoule(ENERGY, "Kilojoule", "kJ", "1E3"),
    ENERGY_Megajoule(ENERGY, "Megajoule", "MJ", "1E6"),
    ENERGY_NewtonMeter(ENERGY, "Newton Meter", "N·m", "1"),
    ENERGY_WattSecond(ENERGY, "Watt-Second", "W·s", "1"),
    ENERGY_WattHour(ENERGY, "Watt-Hour", "W·h", "3.6E3"),
    ENERGY_KilowattHour(ENERGY, "Kilowatt-Hour", "kW·h", "3.6E6"),
    ENERGY_MegawattHour(ENERGY, "Megawatt-Hour", "MW·h", "3.6E9"),
    ENERGY_GigawattHour(ENERGY, "Gigawatt-Hour", "GW·h", "3.6E12"),
    ENERGY_Calorie(ENERGY, "Calorie", "cal", "4.1868"),
    ENERGY_Kilocalorie(ENERGY, "Kilocalorie", "kcal", "4.1868E3"),
    ENERGY_BritishThermalUnit(ENERGY, "British Thermal Unit", "BTU", "1055.05585262"),
    ENERGY_TonHour(ENERGY, "Ton-Hour (Refrigeration)", "ton·h", "12660670.23144"),
    ENERGY_TonExplosives(ENERGY, "Ton (Explosive)", "ton", "4.184E9"),
    ENERGY_KilotonExplosives(ENERGY, "Kiloton (Explosive)", "kton", "4.184E12"),
    ENERGY_MegatonExplosives(ENERGY, "Megaton (Explosive)", "mton", "4.184E15"),

    /**
     * Power factors are watts per unit. 1 kJ/m to W is (1000 / 60) / 1 ≈ 16.667.
     */
    POWER_Watt(POWER, "Watt", "W", "1"),
    POWER_Kilowatt(POWER, "Kilowatt", "kW", "1E3"),
    POWER_Megawatt(POWER, "Megawatt", "MW", "1E6"),
    POWER_Gigawatt(POWER, "Gigawatt", "GW", "1E9"),
    POWER_JoulePerSecond(POWER, "Joule per Second", "J/s", "1"),
    POWER_JoulePerMinute(POWER, "Joule per Minute", "J/m", "1 / 60"),
    POWER_JoulePerHour(POWER, "Joule per Hour", "J/h", "1 / 3600"),
    POWER_KilojoulePerSecond(POWER, "Kilojoule per Second", "kJ/s", "1000"),
    POWER_KilojoulePerMinute(POWER, "Kilojoule per Minute", "kJ/m", "1000 / 60"),
    POWER_KilojoulePerHour(POWER, "Kilojoule per Hour", "kJ/h", "1000 / 3600"),
    POWER_CaloriePerSecond(POWER, "Calorie per Second", "cal/s", "4.1868"),
    POWER_CaloriePerMinute(POWER, "Calorie per Minute", "cal/m", "0.06978"),
    POWER_CaloriePerHour(POWER, "Calorie per Hour", "cal/h", "0.001163"),
    POWER_KilocalPerSecond(POWER, "Kilocalorie per Second", "kcal/s", "4186.8"),
    POWER_KilocalPerMinute(POWER, "Kilocalorie per Minute", "kcal/m", "69.78"),
    POWER_KilocalPerHour(POWER, "Kilocalorie per Hour", "kcal/h", "1.163"),
    POWER_BTUPerHour(POWER, "BTU per Hour", "BTU/h", "1055.05585262 / 3600"),
    POWER_Horsepower(POWER, "Horsepower", "hp", "745.69987158229"),

    /**
     * Consumption factors are kilometers per liter per unit. For the four per-100 entries the
     * factor describes the inverted value, and convert takes the reciprocal of such amounts before
     * and after scaling. For example, 5 l/100km becomes 1/5 = 0.2, then 0.2 × 100 / 1 = 20 km/l.
     */
    CONSUMPTION_KilometerPerLiter(CONSUMPTION, "Kilometer per Liter", "km/l", "1"),
    CONSUMPTION_MilePerLiter(CONSUMPTION, "Mile per Liter", "mi/l", "1.609344"),
    CONSUMPTION_MilePerGallonUS(CONSUMPTION, "Mile per Gallon", "mpg<small> (US)</small>", "1.609344 / 3.785411784"),
    CONSUMPTION_MilePerGallonImp(CONSUMPTION, "Mile per Gallon", "mpg<small> (Imp)</small>", "1.609344 / 4.54609"),
    CONSUMPTION_LiterPer100KM(CONSUMPTION, "Liter per 100km", "l/100km", "100"),
    CONSUMPTION_LiterPer100Mile(CONSUMPTION, "Liter per 100mi", "l/100mi", "160.9344"),
    CONSUMPTION_GallonPer100MileUS(CONSUMPTION, "Gallon per 100mi", "g/100mi<small> (US)</small>", "160.9344 / 3.785411784"),
    CONSUMPTION_GallonPer100MileImp(CONSUMPTION, "Gallon per 100mi", "g/100mi<small> (Imp)</small>", "160.9344 / 4.54609"),
    
    /**
     * Temperature factors give the size of one degree relative to a Celsius degree, and getOffset
     * supplies each scale's zero shift. For example, 212 °F to °C is (212 − 32) × (5/9) / 1 + 0 =
     * 100.
     */
    TEMPERATURE_Celcius(TEMPERATURE, "Celsius", "°C", "1"),
    TEMPERATURE_Fahrenheit(TEMPERATURE, "Fahrenheit", "°F", "5 / 9"),
    TEMPERATURE_Kelvin(TEMPERATURE, "Kelvin", "K", "1"),
    TEMPERATURE_Rankine(TEMPERATURE, "Rankine", "°Ra", "5 / 9"),
    TEMPERATURE_Reaumur(TEMPERATURE, "Réaumur", "°Ré", "1.25"),
    TEMPERATURE_Romer(TEMPERATURE, "Rømer", "°Rø", "40 / 21"),
    TEMPERATURE_Newton(TEMPERATURE, "Newton", "°N", "100 / 33"),
    
    /**
     * Data size factors are bytes per unit, so a bit is 0.125. Values beyond the long range stay
     * as strings and go straight to the FloatingPoint constructor.
     */
    DATA_SIZES_Bit(DATA_SIZES, "Bit", "b", "0.125"),
    DATA_SIZES_Byte(DATA_SIZES, "Byte", "B", "1"),
    DATA_SIZES_Kibibyte(DATA_SIZES, "Kibibyte", "KiB", "1024"),
    DATA_SIZES_Mebibyte(DATA_SIZES, "Mebibyte", "MiB", "1048576"),
    DATA_SIZES_Gibibyte(DATA_SIZES, "Gibibyte", "GiB", "1073741824"),
    DATA_SIZES_Tebibyte(DATA_SIZES, "Tebibyte", "TiB", "1099511627776"),
    DATA_SIZES_Pebibyte(DATA_SIZES, "Pebibyte", "PiB", "1125899906842624"),
    DATA_SIZES_Exbibyte(DATA_SIZES, "Exbibyte", "EiB", "1152921504606846976"),
    DATA_SIZES_Zebibyte(DATA_SIZES, "Zebibyte", "ZiB", "1180591620717411303424"),
    DATA_SIZES_Yobibyte(DATA_SIZES, "Yobibyte", "YiB", "1208925819614629174706176"),
    DATA_SIZES_Kilobyte(DATA_SIZES, "Kilobyte", "kB", "1E3"),
    DATA_SIZES_Megabyte(DATA_SIZES, "Megabyte", "MB", "1E6"),
    DATA_SIZES_Gigabyte(DATA_SIZES, "Gigabyte", "GB", "1E9"),
    DATA_SIZES_Terabyte(DATA_SIZES, "Terabyte", "TB", "1E12"),
    DATA_SIZES_Petabyte(DATA_SIZES, "Petabyte", "PB", "1E15"),
    DATA_SIZES_Exabyte(DATA_SIZES, "Exabyte", "EB", "1E18"),
    DATA_SIZES_Zettabyte(DATA_SIZES, "Zettabyte", "ZB", "1E21"),
    DATA_SIZES_Yottabyte(DATA_SIZES, "Yottabyte", "YB", "1E24"),

    /**
     * DPI factors are relative to MDPI at 1. An HDPI value goes to MDPI as x × (2/3) / 1.
     */
    ANDROID_DPI_Ldpi(ANDROID_DPI, "LDPI", "l", "4 / 3"),
    ANDROID_DPI_Mdpi(ANDROID_DPI, "MDPI", "m", "1"),
    ANDROID_DPI_TVdpi(ANDROID_DPI, "TVDPI", "tv", "1 / 1.33"),
    ANDROID_DPI_Hdpi(ANDROID_DPI, "HDPI", "h", "2 / 3"),
    ANDROID_DPI_XHdpi(ANDROID_DPI, "XHDPI", "xh", "0.5"),
    ANDROID_DPI_XXHdpi(ANDROID_DPI, "XXHDPI", "xxh", "1 / 3"),
    ANDROID_DPI_XXXHdpi(ANDROID_DPI, "XXXHDPI", "xxxh", "0.25");
    
    /**
     * Holds one shared array in declaration order, so callers avoid the copy that values() makes
     * on each call.
     */
    public static final Unit[] ALL = values();
    
    private final QuantityType category;
    private final String name;
    private final String symbol;
    /**
     * Operand and operator tokens must be separated by whitespace, in the form number [op
     * number]…, where op is * or / and a number may be π.
     */
    private final String factorExpression;
    /**
     * Stays null until getBaseValue first parses factorExpression, then holds the cached result.
     */
    private FloatingPoint baseValue;

    /**
     * Only stores the arguments; a malformed expression fails later, at the first getBaseValue
     * call, not at class initialization.
     */
    private Unit(QuantityType category, String name, String symbol, String factorExpression)
    {
        this.category = category;
        this.name = name;
        this.symbol = symbol;
        this.factorExpression = factorExpression;
    }

    public QuantityType getCategory()
    {
        return category;
    }

    public FloatingPoint convert(FloatingPoint amount, Unit to)
    {
        // Intermediate steps use this context, while the final result is rounded separately to
        // CalcSettings.MATH_CONTEXT.
        MathContext guardedContext = DecimalMath.guardedContext(CalcSettings.MATH_CONTEXT, RoundingMode.HALF_UP);
        // This throw sits outside the try, so a category mismatch reaches the caller instead of
        // turning into FloatingPoint.ERROR.
        if (category != to.category) {
            throw new IllegalArgumentException("Conversion to the wrong category!");
        } else if (this == to) {
            // Same-unit calls return the input itself, with no per-100 inversion and no rounding
            // to MATH_CONTEXT.
            return amount;
        }

        try {
            // Only per-100 units invert here. For example, 8 l/100km becomes 0.125 before any
            // scaling.
            FloatingPoint normalized = normalizeConsumption(amount, guardedContext);
            // The amount measured from the unit's zero point. The offset has to come off before
            // scaling and go back on only after it; otherwise 32 °F would not map to 0 °C.
            FloatingPoint amountFromZero = normalized.subtractWith(getOffset(), guardedContext);
            // This ratio turns source units into target units. Feet to inches gives 0.3048 /
            // 0.0254 = 12, so 2 ft becomes 24 in.
            FloatingPoint factor = getBaseValue().divide(to.getBaseValue(), guardedContext);
            FloatingPoint converted = amountFromZero.multiply(factor, guardedContext);
            // The target's zero shift goes back on after scaling. For example, 100 °C to K is 100
            // × 1 / 1 + 273.15 = 373.15.
            FloatingPoint resultOffset = to.getOffset();
            converted = converted.addWith(resultOffset, guardedContext);
            // For a per-100 target, this undoes the inversion. For example, 20 km/l to l/100km is
            // 20 × 1 / 100 = 0.2, and its reciprocal is 5.
            converted = to.normalizeConsumption(converted, guardedContext);
            return converted.roundTo(CalcSettings.MATH_CONTEXT);
        } catch (Exception e) {
            // Any exception in the steps above, including a failed factor parse, yields the ERROR
            // value, so callers test the result rather than catch.
            return FloatingPoint.ERROR;
        }
    }

    // Per-100 consumption units are the inverse of the distance-per-volume base, so non-zero values are inverted.
    private FloatingPoint normalizeConsumption(FloatingPoint value, MathContext mc) {
        // Zero is passed through unchanged instead of being inverted, so 0 l/100km converts to 0
        // km/l rather than failing on a division by zero.
        return isPer100Unit() && !value.isZero() ? value.reciprocal(mc) : value;
    }
    
    // Evaluates a factor expression such as "a / b * c" from left to right.
    private FloatingPoint parseFactor(String expression) {
        MathContext mc = CalcSettings.MATH_CONTEXT;
        // The tokens alternate operand, operator, operand, so a valid expression has an odd token
        // count.
        String[] parts = expression.split("\\s+");
        // The leading operand goes straight to the FloatingPoint constructor; only later operands
        // pass through parseToken.
        FloatingPoint result = new FloatingPoint(parts[0]);

        // Steps by two, with i on an operator and i + 1 on its operand. An expression ending in an
        // operator has no i + 1 token and throws here.
        for (int i = 1; i < parts.length; i += 2) {
            String op = parts[i];
            FloatingPoint next = parseToken(parts[i + 1]);

            if (op.equals("*")) {
                // Multiplication takes no MathContext; only division is bounded by mc.
                result = result.multiplyExact(next);
            } else if (op.equals("/")) {
                // Each division rounds to MATH_CONTEXT, so "1 / 2 / π" rounds twice: once after 1
                // / 2 and once after dividing by π.
                result = result.divide(next, mc);
            }
        }
        // The final rounding holds the cached base value to MATH_CONTEXT even after exact
        // multiplications.
        return result.roundTo(mc);
    }

    private FloatingPoint parseToken(String token) {
        // The Unicode escape is the π character used in expressions such as "1 / 2 / π". Its value
        // comes from FloatingPoint.pi at MATH_CONTEXT precision.
        if (token.equals("\u03C0")) {
            return FloatingPoint.pi(CalcSettings.MATH_CONTEXT);
        }
        return new FloatingPoint(token);
    }
    
    /**
     * Returns the reading of this unit at the zero of the Celsius-based scale, so that subtracting
     * it gives an amount measured from that zero. Only the four listed temperature units have a
     * non-zero offset. Celsius, Réaumur, Newton and every non-temperature unit get ZERO, which
     * leaves convert's offset steps with no effect.
     */
    private FloatingPoint getOffset() {
        return switch (this) {
        case TEMPERATURE_Fahrenheit -> new FloatingPoint("32");
        case TEMPERATURE_Kelvin -> new FloatingPoint("273.15");
        case TEMPERATURE_Rankine -> new FloatingPoint("491.67");
        case TEMPERATURE_Romer -> new FloatingPoint("7.5");
        default -> FloatingPoint.ZERO;
        };
    }

    /**
     * These four constants are the only ones whose amounts convert inverts on the way in and out.
     */
    private boolean isPer100Unit() {
        return switch (this) {
        case CONSUMPTION_LiterPer100KM,
             CONSUMPTION_LiterPer100Mile,
             CONSUMPTION_GallonPer100MileUS,
             CONSUMPTION_GallonPer100MileImp -> true;
        default -> false;
        };
    }

    public String getName()
    {
        return name;
    }

    public String getSymbol()
    {
        // Symbols hold markup tags such as <small> and <sub> alongside the text.
        return symbol;
    }

    public FloatingPoint getBaseValue() {
        // Parsing happens on the first call and the result is reused on every later call. A parse
        // failure throws to the direct caller and leaves the field null, so the next call parses
        // again.
        if (baseValue == null) {
            baseValue = parseFactor(factorExpression);
        }
        return baseValue;
    }
}

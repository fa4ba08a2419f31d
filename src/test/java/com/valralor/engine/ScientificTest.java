/*
 * Checks the scientific functions through key presses: trigonometry as the angle unit cycles,
 * fraction and degree-minute-second entry, and complex results in rectangular and polar form,
 * including the factorial of complex values.
 */
package com.valralor.engine;

import com.valralor.angle.AngleUnit;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ScientificTest extends EngineTestBase {

    @Test
    public void trigonometryFollowsTheAngleUnit() {
        press("30 SINE");
        assertEquals("sind(30)", plain(calc.getInput()));
        press("=");
        assertEquals("0.5", level(0));
        press("1 ARCTANGENT =");
        assertEquals("45", level(0));
        // ANGLE_UNIT steps from degrees to radians to grads and back to degrees, as the three
        // presses in this test show.
        press("ANGLE_UNIT");
        assertEquals(AngleUnit.RADIANS, calc.getAngleUnit());
        press("CONST_PI / 2 = SINE =");
        assertEquals("1", level(0));
        // In grads a right angle is 100, so its cosine is 0.
        press("ANGLE_UNIT 100 COSINE =");
        assertEquals(AngleUnit.GRADS, calc.getAngleUnit());
        assertEquals("0", level(0));
        // HYPERBOLIC turns COSINE into cosh, and cosh 0 is 1.
        press("ANGLE_UNIT HYPERBOLIC 0 COSINE =");
        assertEquals(AngleUnit.DEGREES, calc.getAngleUnit());
        assertEquals("1", level(0));
    }

    @Test
    public void addsFractionsAndAngles() {
        // 1/2 + 1/3 = 3/6 + 2/6 = 5/6, and the sum stays a fraction.
        press("1 FRACTION 2 + 1 FRACTION 3 =");
        assertEquals("5/6", level(0));
        // 12°30' + 1.5° = 14°
        press("12 DMS 30 DMS");
        assertEquals("12°30'", level(0));
        press("+ 1.5 =");
        assertEquals("14°0'0.0\"", level(0));
    }

    @Test
    public void computesWithComplexValues() {
        // The square root of −4 comes out as the complex value 2i.
        press("4 NEGATE SQRT =");
        assertEquals("2i", level(0));
        // sin(2i) = i sinh 2
        press("2 COMPLEX_RECT = SINE =");
        assertEquals("3.626860407847i", level(0));
        // 2∠30° = 2 cos 30° + 2i sin 30°
        press("2 COMPLEX_POLAR 30 =");
        assertEquals("2 ∠30", level(0));
        press("COMPLEX_RECT =");
        assertEquals("1.732050807569 +i", level(0));
        // |0 + 1E-40i| keeps the imaginary part when the real part is zero
        press("1 EEX NEGATE 40 COMPLEX_RECT = ABSOLUTE =");
        assertEquals("1E-40", level(0));
        // Floor acts on each part, so 1.5 + 2.5i becomes 1 + 2i.
        press("1.5 + 2.5 COMPLEX_RECT = FLOOR =");
        assertEquals("1 +2i", level(0));
        // i! = Γ(1 + i)
        press("COMPLEX_RECT FACTORIAL =");
        assertEquals("0.498015668118 −0.154949828302i", level(0));
        // (−12.5 + 0.5i)! = Γ(−11.5 + 0.5i), by reflection
        press("12.5 NEGATE + 0.5 COMPLEX_RECT = FACTORIAL =");
        assertEquals("0.000000002979 +0.000000008752i", level(0));
        // acosh(1 − i) has a positive real part
        press("1 - 1 COMPLEX_RECT = HYPERBOLIC ARCCOSINE =");
        assertEquals("1.061275061905 −0.904556894302i", level(0));
    }
}

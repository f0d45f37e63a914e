import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MathUtilTest {
    /**
     * The arctangent of flat, diagonal and steep slopes of either sign, which set the thickness
     * of every line.
     */
    @Test
    public void atanOfKnownSlopes() {
        assertEquals(0.0, MathUtil.atan(0.0), 1e-12);
        assertEquals(Math.PI / 4, MathUtil.atan(1.0), 1e-12);
        assertEquals(-Math.PI / 4, MathUtil.atan(-1.0), 1e-12);
        assertEquals(Math.PI / 3, MathUtil.atan(Math.sqrt(3.0)), 1e-12);
        assertEquals(-0.4636476090008061, MathUtil.atan(-0.5), 1e-12);
        assertEquals(1.1071487177940904, MathUtil.atan(2.0), 1e-12);
        // For large x, atan(x) is close to pi/2 - 1/x, so 1e9 gives pi/2 - 1e-9.
        assertEquals(Math.PI / 2 - 1e-9, MathUtil.atan(1e9), 1e-12);
        assertEquals(-Math.PI / 2, MathUtil.atan(-1e15), 1e-12);
        // Near zero atan(x) is about x, so the 1e-18 tolerance checks precision relative to the
        // tiny value.
        assertEquals(1e-9, MathUtil.atan(1e-9), 1e-18);
    }
}

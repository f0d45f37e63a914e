/**
 * What CLDC 1.1's Math lacks.
 */
final class MathUtil {
    private static final double SQRT3 = 1.7320508075688772;
    private static final double TAN_PI_12 = 0.2679491924311227;

    private MathUtil() {
    }

    /**
     * The arctangent in radians, -pi/2 to pi/2. The argument is brought into [0, tan(pi/12)],
     * where the power series converges fast.
     */
    static double atan(double x) {
        if (x < 0.0) {
            return -atan(-x);
        }

        if (x > 1.0) {
            // For x > 1, atan(x) = pi/2 - atan(1/x), which brings the argument into (0, 1).
            return Math.PI / 2.0 - atan(1.0 / x);
        }

        if (x > TAN_PI_12) {
            // Subtracts pi/6 from the angle. For x up to 1, the new argument lies between
            // -tan(pi/12) and tan(pi/12), and the first branch handles a negative one.
            return Math.PI / 6.0 + atan((x * SQRT3 - 1.0) / (SQRT3 + x));
        }

        double square = x * x;
        double term = x;
        double sum = x;
        // The terms are x^n / n with alternating sign. With |x| at most 0.268, these 19 terms go
        // far below double precision.
        for (int n = 3; n < 40; n += 2) {
            term = -term * square;
            sum += term / n;
        }
        return sum;
    }
}

/*
 * Finds the last value that a stepped int progression really reaches at or before its end bound,
 * using a modulo helper whose result is never negative.
 */
package app.exceptions;

public abstract class ProgressionKt {

    /**
     * Example: start 0, end 10, step 3 gives 10 - 1 = 9. Step -3 from 10 down to 0 gives 0 + 1 =
     * 1. An empty range returns end unchanged, and a step of 0 throws.
     */
    public static final int getProgressionLastElement(int start, int end, int step) {
        if (step > 0) {
            if (start < end) {
                return end - differenceModulo(end, start, step);
            } else {
                return end;
            }
        } else if (step < 0) {
            if (start > end) {
                return end + differenceModulo(start, end, -step);
            } else {
                return end;
            }
        } else {
            throw new IllegalArgumentException("Step is zero.");
        }
    }

    /**
     * A negative remainder is raised by b, so the result lies in 0 to b-1; for example, mod(-1, 3)
     * = 2.
     */
    private static final int mod(int a, int b) {
        int i = a % b;
        return i >= 0 ? i : i + b;
    }

    private static final int differenceModulo(int a, int b, int c) {
        return mod((mod(a, c) - mod(b, c)), c);
    }
}

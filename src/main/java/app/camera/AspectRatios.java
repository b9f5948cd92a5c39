/*
 * Holds two shared android.util.Rational constants, 16:9 and 4:3, built once at class load and
 * returned by static getters.
 */
package app.camera;

import android.util.Rational;

public abstract class AspectRatios {

    private static final Rational SIXTEEN_BY_NINE = new Rational(16, 9);
    private static final Rational FOUR_BY_THREE = new Rational(4, 3);

    public static final Rational getSixteenByNine() {
        return SIXTEEN_BY_NINE;
    }

    public static final Rational getFourByThree() {
        return FOUR_BY_THREE;
    }

}

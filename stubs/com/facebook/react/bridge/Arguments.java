// Stand-in for React Native's Arguments: makes bridge values from Java ones.
package com.facebook.react.bridge;

import java.lang.reflect.Array;

public class Arguments {

    /** A bridge array holding the elements of the given Java array, in order. */
    public static WritableArray fromArray(Object array) {
        WritableNativeArray result = new WritableNativeArray();
        int length = Array.getLength(array);
        for (int i = 0; i < length; i++) {
            result.add(Array.get(array, i));
        }
        return result;
    }
}

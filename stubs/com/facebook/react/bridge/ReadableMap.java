// Stand-in for React Native's ReadableMap: a map that came from JavaScript; here a real Java map.
package com.facebook.react.bridge;

import java.util.Map;

public interface ReadableMap extends Map<String, Object> {

    boolean hasKey(String name);

    String getString(String name);

    int getInt(String name);

    ReadableMapKeySetIterator keySetIterator();
}

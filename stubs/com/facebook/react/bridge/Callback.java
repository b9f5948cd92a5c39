// Stand-in for React Native's Callback: a JavaScript function that native code answers through.
package com.facebook.react.bridge;

public interface Callback {

    void invoke(Object... args);
}

// Stand-in for React Native's WritableArray: an array that native code fills for JavaScript; here a
// real Java list.
package com.facebook.react.bridge;

import java.util.List;

public interface WritableArray extends List<Object> {
}

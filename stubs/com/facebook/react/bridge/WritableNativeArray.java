// Stand-in for React Native's WritableNativeArray: a bridge array, here a real Java list.
package com.facebook.react.bridge;

import java.util.ArrayList;

public class WritableNativeArray extends ArrayList<Object> implements WritableArray {
}

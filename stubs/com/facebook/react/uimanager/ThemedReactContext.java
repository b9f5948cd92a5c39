// Stand-in for React Native's ThemedReactContext: the context views of a root view are made with,
// the activity's (themed) context beside the React application context.
package com.facebook.react.uimanager;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

public class ThemedReactContext extends ReactContext {

    public ThemedReactContext(ReactApplicationContext reactApplicationContext, Context base) {
        super(base);
    }
}

// Stand-in for React Native's DeviceEventManagerModule: its RCTDeviceEventEmitter is the JavaScript
// module native code emits device events through (recorded by ReactContext; no JavaScript runs).
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {

    public interface RCTDeviceEventEmitter {

        void emit(String eventName, Object data);
    }
}

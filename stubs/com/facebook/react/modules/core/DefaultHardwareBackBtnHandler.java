// Stand-in for React Native's DefaultHardwareBackBtnHandler: what runs for a back press that
// JavaScript leaves unhandled.
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {

    void invokeDefaultOnBackPressed();
}

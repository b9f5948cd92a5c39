// Stand-in for the QQ open SDK (com.tencent.tauth); QQ is not installed on this host.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    default void onWarning(int code) {
    }
}

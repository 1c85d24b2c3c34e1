// Stand-in for the QQ Connect SDK's result listener (com.tencent.tauth.IUiListener).
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    default void onWarning(int code) {
    }
}

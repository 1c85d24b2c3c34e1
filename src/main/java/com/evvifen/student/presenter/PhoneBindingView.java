package com.evvifen.student.presenter;

/**
 * The phone-binding screen (MobileBindingActivity) as its presenter (VerifyCodeSender) sees it: the
 * inputs, and the outcome of sending a code and of binding.
 */
public interface PhoneBindingView {
    String getOriginPhoneInput();

    String getNewPhoneInput();

    String getBindChannel();

    String getVcodeInput();

    int getBindType();

    void onVcodeSent();

    void onBindSuccess(Object o);

    void onBindError(String message);

    void onBindFailed(int code);

    void onLoadStarted();

    void onLoadFinished();

    void onFinishRequested();

    void onResetState();
}

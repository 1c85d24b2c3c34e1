/*
 * Getters and callbacks a binding presenter uses: it pulls the old number, new number, channel,
 * code and bind type from the screen, and pushes back a sent code, a bound result, or a failure as
 * a message or a numeric code.
 */
package com.evvifen.student.presenter;

/**
 * The phone-binding screen (MobileBindingActivity) and the enrolment form (StudentEnrollmentActivity)
 * as their presenter (VerifyCodeSender) sees them: the inputs, and the outcome of sending a code and
 * of binding.
 */
public interface PhoneBindingView {
    String getOriginPhoneInput();

    String getNewPhoneInput();

    String getBindChannel();

    String getVcodeInput();

    int getBindType();

    void onVcodeSent();

    void onBindSuccess(Object data);

    void onBindError(String message);

    void onBindFailed(int code);

    // The enrolment form (StudentEnrollmentActivity), which shares this view, has none of these four.
    default void onLoadStarted() {
    }

    default void onLoadFinished() {
    }

    default void onFinishRequested() {
    }

    default void onResetState() {
    }
}

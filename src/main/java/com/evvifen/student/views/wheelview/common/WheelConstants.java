/*
 * Holds constants only; the private constructor keeps it from being instantiated.
 */
package com.evvifen.student.views.wheelview.common;

/**
 * Shared values of the wheel widgets.
 */
public final class WheelConstants {

    /** Theme color of the wheel dialog (title, dividers, button). */
    public static final int DIALOG_WHEEL_COLOR = 0xFF0288CE;

    private WheelConstants() {
    }
}

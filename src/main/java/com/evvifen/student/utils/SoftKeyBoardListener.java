/*
 * Detects the soft keyboard opening or closing by watching the height of the window's visible
 * frame on every global layout pass. The first pass stores a baseline height. Later passes report
 * any change of more than 200 pixels, in either direction, to the listener and move the baseline.
 * Smaller changes are ignored and keep being measured against the old baseline. setListener builds
 * an instance and attaches the listener after the layout watcher is already installed.
 */
package com.evvifen.student.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyBoardListener {

    // 重点，用于记录，避免重复触发
    private int previousHeight;

    private View decorView;
    /**
     * May be null. Changes seen before it is set still move the baseline but report nothing.
     */
    private OnSoftKeyBoardChangeListener listener;

    public SoftKeyBoardListener(Activity activity) {
        //Activity中最顶层的view
        decorView = activity.getWindow().getDecorView();
        // View发生变化的时候，将会被调用
        decorView.getViewTreeObserver().addOnGlobalLayoutListener
                (new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        //应用可以显示的区域。此处包括应用占用的区域 ，不包括状态栏
                        Rect r = new Rect();
                        decorView.getWindowVisibleDisplayFrame(r);

                        int height = r.height();
                        if (previousHeight == 0) {
                            //第一次，初始化
                            previousHeight = height;
                            return;
                        } else {
                            if (previousHeight == height) {
                                //与上次一致，不回调
                                return;
                            } else {
                                // Example: a baseline of 1920 and a new height of 1100 gives 820,
                                // reported as shown. A drop to 1800 gives 120, which is reported
                                // to nobody, and the baseline stays 1920. A change of exactly 200
                                // counts as neither.
                                if (previousHeight - height > 200) {
                                    //变小的情况大于200认为是打开了键盘
                                    if (listener != null) {
                                        listener.onKeyboardShown(previousHeight - height);
                                    }
                                    previousHeight = height;
                                } else if (height - previousHeight > 200) {
                                    //变大的情况大于200认为是关闭了键盘
                                    if (listener != null) {
                                        listener.onKeyboardHidden(height - previousHeight);
                                    }
                                    previousHeight = height;
                                }
                            }
                        }
                    }
                });
    }

    private void assignListener(OnSoftKeyBoardChangeListener listener) {
        this.listener = listener;
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(activity);
        softKeyBoardListener.assignListener(listener);
    }
    /**
     * Both methods receive the height change in pixels as a positive number.
     */
    public interface OnSoftKeyBoardChangeListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }
}

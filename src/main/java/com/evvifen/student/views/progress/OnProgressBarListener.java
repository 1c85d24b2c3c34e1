/*
 * Callback contract that delivers a progress value together with its maximum.
 */
package com.evvifen.student.views.progress;

public interface OnProgressBarListener {

    /**
     * 当进度更新时执行
     */
    public void onProgressUpdate(int progress, int max);

}

// Part of the Aliyun downloader stand-in (the SDK's internal downloader): the VOD download service is not part of
// this build, so preparing reports an error (on the main thread) to the error listener.
package com.aliyun.downloader;

import android.os.Handler;
import android.os.Looper;

import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.source.VidAuth;

class StandInMediaDownloader implements AliMediaDownloader {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String saveDir;
    private VidAuth source;
    private OnPreparedListener onPreparedListener;
    private OnProgressListener onProgressListener;
    private OnErrorListener onErrorListener;
    private OnCompletionListener onCompletionListener;

    @Override
    public void setSaveDir(String saveDir) {
        this.saveDir = saveDir;
    }

    @Override
    public void prepare(VidAuth vidAuth) {
        source = vidAuth;
        handler.post(() -> {
            if (onErrorListener != null) {
                ErrorInfo info = new ErrorInfo();
                info.setCode(ErrorCode.ERROR_SERVER_POP_UNKNOWN);
                info.setMsg("VOD download service not available");
                onErrorListener.onError(info);
            }
        });
    }

    @Override
    public void updateSource(VidAuth vidAuth) {
        source = vidAuth;
    }

    @Override
    public void selectItem(int index) {
    }

    /**
     * Does nothing: no download runs, and the progress and completion listeners are never called,
     * whereas the Aliyun downloader starts downloading the selected item.
     */
    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        onPreparedListener = null;
        onProgressListener = null;
        onErrorListener = null;
        onCompletionListener = null;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }
}

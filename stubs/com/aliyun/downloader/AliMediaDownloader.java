// Stand-in for Aliyun's VOD downloader interface (com.aliyun.downloader.AliMediaDownloader).
package com.aliyun.downloader;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.source.VidAuth;

public interface AliMediaDownloader {

    interface OnPreparedListener {
        void onPrepared(MediaInfo mediaInfo);
    }

    interface OnProgressListener {
        void onDownloadingProgress(int percent);

        void onProcessingProgress(int percent);
    }

    interface OnErrorListener {
        void onError(ErrorInfo errorInfo);
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    void setSaveDir(String saveDir);

    void prepare(VidAuth vidAuth);

    void updateSource(VidAuth vidAuth);

    void selectItem(int index);

    void start();

    void stop();

    void release();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnProgressListener(OnProgressListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnCompletionListener(OnCompletionListener listener);
}

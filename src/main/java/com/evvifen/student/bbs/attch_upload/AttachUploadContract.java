package com.evvifen.student.bbs.attch_upload;

import androidx.annotation.WorkerThread;

import com.evvifen.student.bbs.editor.Attach;

public interface AttachUploadContract {

    /**
     * Progress and result callbacks run on the upload worker thread, so implementations must
     * switch to the main thread before touching views.
     */
    interface UploadView {


        /**
         * 校验是否是提交BBS模式
         * @return true 上传提交BBS附件 false 发送评论附件
         */
        boolean isPostMode();


        /**
         * 进度回调
         * @param tag 任务标志
         * @param result 进度
         */
        @WorkerThread
        void onProgress(String tag, float result);


        /**
         * 成功回调
         * @param filePath 文件路径
         * @param attach 附件
         */
        @WorkerThread
        void onUploadSuccess(String filePath, Attach attach);


        /**
         * 失败回调
         * @param tag 任务标志
         * @param msg 错误信息
         * @param code 错误码
         */
        @WorkerThread
        void onUploadFailed(String tag, String msg, String code);
    }


    /**
     * The tag identifies one upload in progress and failure callbacks, while success reports the
     * file path instead.
     */
    interface Presenter {

        /**
         * 上传文件
         * @param tag 任务标志
         * @param filePath 文件路径
         */
        void upload(String tag, String filePath);
    }
}

/*
 * Defines the contract between the thread detail screen and its presenter. The presenter loads the
 * thread and its comment pages, posts comments, and deletes posts. It reports back through these
 * callbacks and through the success and failure methods of BaseViewInterface.
 */
package com.evvifen.student.bbs.detail;

import com.evvifen.student.BaseViewInterface;
import com.evvifen.student.bbs.detail.comment.BBSComment;
import com.evvifen.student.bbs.editor.Attach;

import java.util.ArrayList;
import java.util.Map;

public interface BBSDetailContract {

    interface BBSDetailView<T> extends BaseViewInterface<T> {

        /**
         * 展示一组评论
         */
        void showComments(ArrayList<BBSComment> comments);


        /**
         * 评论获取失败
         *
         * @param msg
         * @param code
         */
        void onCommentsFailed(String msg, String code);


        /**
         * 评论发布成功
         */
        void onCommentPosted();


        /**
         * 删除BBS回调
         */
        void onThreadDeleted();


        /**
         * 设置总的页面数
         *
         * @param pageCount 页面数
         */
        void setPageCount(int pageCount);


        /**
         * 删除评论成功
         */
        void onCommentDeleted();


        /**
         * Used by the presenter for failures when posting a comment or deleting.
         */
        void showError(String msg, String code);


        /**
         * Read each time a comment page is requested, to send order=asc or order=desc.
         */
        boolean isAscendingOrder();
    }

    interface Presenter {

        /**
         * 请求BBS详情
         *
         * @param threadId BBS ID
         */
        void loadDetail(String threadId);


        /**
         * 请求评论
         *
         * @param threadId BBS ID
         */
        void loadComments(String threadId, int page);


        /**
         * 发布评论
         */
        void postComment(String threadId, String content, String quoteId,Map<String,Attach> attaches);


        /**
         * Reports success through onCommentDeleted.
         */
        void deleteComment(String threadId, String postId);


        /**
         * Sends the same delete request as deleteComment, but success is reported through
         * onThreadDeleted.
         */
        void deleteReply(String threadId, String postId);
    }
}

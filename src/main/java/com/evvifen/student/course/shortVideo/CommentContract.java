/*
 * Pairs a comment screen view with the presenter that drives it: the presenter loads, pages,
 * posts, likes and deletes comments and replies, and reports back through the View callbacks.
 * Replies are addressed by an int comment id, while likes and deletes use String ids.
 */
package com.evvifen.student.course.shortVideo;

import com.evvifen.student.BaseViewInterface;

import java.util.ArrayList;

public interface CommentContract {
    public interface View<T> extends BaseViewInterface<T> {
        void showLoading();
        void hideLoading();

        void showEmpty();

        void showComments(ArrayList<CommentSvBean> commentList);
        void updateCommentCount(int count, int position);
        void updateReplyCount(int count, int commentId);

        void removeComment(int position);

        void appendComments(ArrayList<CommentSvBean> commentList);

        void showRefreshedComments(ArrayList<CommentSvBean> commentList);

        /**
         * Both an error message and a message are passed, which leaves the view to decide which
         * one applies.
         */
        void showCommentPosted(String errorMsg, String msg);
        void showReplyPosted(String errorMsg, String msg);

        void showReplies(ArrayList<CommentSvBean.Child> replies, int commentId);
        void appendReplies(ArrayList<CommentSvBean.Child> replies, int commentId);
    }

    public interface Presenter {
        void loadComments(String videoSvId);
        /**
         * The overloads add a page index and then a count; loading replies also takes the last
         * date seen.
         */
        void loadComments(String videoSvId, int pageIndex);
        void loadComments(String videoSvId, int pageIndex, int count);
        void loadMoreComments(String videoSvId);
        void loadMoreComments(String videoSvId, int pageIndex);
        void loadMoreReplies(String videoSvId, int commentId, int page);
        void loadReplies(int commentId, int pageIndex, String lastDate);
        void sendComment(int videoSvId, int commentId, String content);
        void sendReply(int videoSvId, int mCommentId, String content, int level);

        void likeComment(String videoSvId, String commentId, String type);
        void deleteComment(int id, String videoSvId, String commentId);
    }
}

/*
 * Provides a text view for the replies under a short-video comment, plus CommentInfo, a plain
 * holder for one such reply. The view adds no behavior beyond AppCompatTextView. Its three
 * constructors let it be built in code, inflated from a layout, or given a default style
 * attribute.
 */
package com.evvifen.student.course.shortVideo;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view for the replies under a short-video comment; each reply is described by a
 * {@link CommentInfo}.
 */
public class CommentListTextView extends AppCompatTextView {

    public CommentListTextView(Context context) {
        super(context);
    }

    /**
     * Used when the view is inflated from a layout, which passes the XML attributes.
     */
    public CommentListTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentListTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * One reply: who wrote it, to whom, its text and the id of the comment it belongs to.
     */
    @Keep
    public static class CommentInfo {
        /**
         * Numeric, unlike the string ids of the other models here.
         */
        private int commentId;
        private String nickName;
        private String receiveNickName;
        private String content;

        public int getCommentId() {
            return commentId;
        }

        public void setCommentId(int commentId) {
            this.commentId = commentId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getReceiveNickName() {
            return receiveNickName;
        }

        public void setReceiveNickName(String receiveNickName) {
            this.receiveNickName = receiveNickName;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}

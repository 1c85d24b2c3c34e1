/*
 * Builds a comment-composing popup for a forum post screen: the constructor wraps a PoperParent
 * whose content comes from buildView and whose dismissal clears the draft and asks the host
 * BBSDetailActivity to hide the keyboard. Callers open it with showReply, which calls popup.show
 * before filling or hiding the quoted-reply views that buildView assigns. Clicks on send and
 * insert-image go to a registered OnSendCommentListener, and the caller later hands a chosen image
 * URL back through insertImage, which embeds it in the editor as HTML.
 */
package com.evvifen.student.views.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.bbs.detail.BBSDetailActivity;
import com.evvifen.student.bbs.detail.comment.HtmlHttpImageGetter;
import com.evvifen.student.bbs.detail.comment.HtmlTagHandler;
import com.evvifen.student.bbs.detail.comment.HtmlTextView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public abstract class PopupComment implements View.OnClickListener {

    private HtmlTagHandler tagHandler;
    private HtmlHttpImageGetter imageGetter;
    private int textSize;
    private final PoperParent popup;
    private int width;
    private int height;

    protected PopupComment(final Context context, int width, int height) {
        Resources res = context.getResources();
        textSize = res.getDimensionPixelSize(R.dimen.sp_14);
        // These thirds are handed to HtmlHttpImageGetter in buildView; for example 1080 by 1920
        // becomes 360 by 640.
        this.width = width / 3;
        this.height = height / 3;
        popup = new PoperParent(context) {
            @Override
            public void onDismiss() {
                super.onDismiss();
                // commentEdit stays null until buildView runs, so a dismissal before the content
                // exists skips clearing the draft.
                if (commentEdit != null) {
                    commentEdit.setText("");
                }
                // If getActivity returns some other Activity type, the cast throws; the catch only
                // logs it, so dismissal still finishes.
                try {
                    ((BBSDetailActivity) PopupComment.this.getActivity()).hideKeyboard();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            WindowManager getWindowManager() {
                return PopupComment.this.getActivity().getWindowManager();
            }

            @Override
            View createContent() {
                return buildView(context);
            }

            @Override
            int getPopupHeight() {
                return ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            @Override
            String getTitle() {
                return null;
            }

            @Override
            int getPopupWidth() {
                return ViewGroup.LayoutParams.MATCH_PARENT;
            }

            @Override
            boolean shouldShowTitle() {
                return false;
            }

            @Override
            PopupWindow.OnDismissListener getDismissListener() {
                return this;
            }
        };
    }

    /**
     * 返回弹窗所在的Activity
     */
    public abstract Activity getActivity();

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        // Without a listener, a send click does nothing except click tracking.
        if (id == R.id.bbs_send_comment_send && commentListener != null) {
            String commentContent = commentEdit.getText().toString();
            // Empty or whitespace-only input shows a prompt toast. Tracking is called before
            // returning because the early exit skips the final tracking call.
            if (TextUtils.isEmpty(commentContent)
                    || commentContent.trim().length() == 0) {
                CtoApplication.getInstance().showToastRes(R.string.please_input_comment);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // The text is sent as HTML, so inserted images travel as img tags. referId is null
            // unless showReply set a quoted comment.
            commentListener.onSendComment(referId, Html.toHtml(commentEdit.getText()));
        } else if (id == R.id.bbs_comment_insert_img) {
            if (commentListener != null) {
                commentListener.onInsertImageClick();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private EditText commentEdit;
    private HtmlTextView referContent;
    private TextView referTime;
    private View referView;
    private String referId;

    private View buildView(Context context) {
        View popContent = LayoutInflater.from(context).inflate(R.layout.bbs_send_comment_layout, null, false);
        View send = popContent.findViewById(R.id.bbs_send_comment_send);
        send.setOnClickListener(this);
        popContent.findViewById(R.id.bbs_comment_insert_img).setOnClickListener(this);
        referContent = (HtmlTextView) popContent.findViewById(R.id.bbs_send_comment_refer_content);
        commentEdit = (EditText) popContent.findViewById(R.id.bbs_send_comment_et);
        referView = popContent.findViewById(R.id.bbs_send_comment_refer);
        referTime = (TextView) popContent.findViewById(R.id.bbs_send_comment_refer_time);
        // imageGetter and tagHandler exist only after this runs, so insertImage called earlier
        // fails and is caught there.
        imageGetter = new HtmlHttpImageGetter(commentEdit, width, height, textSize, null);
        tagHandler = new HtmlTagHandler(commentEdit.getPaint());
        return popContent;
    }


    public void showReply(String commentId, View parent, String reply, String author, String time, Html.ImageGetter imgGetter) {
        popup.show(parent);

        // An empty reply means a fresh comment. The quote block is hidden and referId is cleared,
        // so an earlier reply target does not carry over into the next send.
        if (TextUtils.isEmpty(reply)) {
            referView.setVisibility(View.GONE);
            referId = null;
        } else {
            referView.setVisibility(View.VISIBLE);
            referContent.setImageGetter(imgGetter);
            referContent.setHtml(reply);
            referTime.setText("原贴由 " + author + " 于 " + time + " 发表");
            referId = commentId;
        }
    }

    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    public interface OnSendCommentListener {
        void onSendComment(String commentId, String content);

        void onInsertImageClick();
    }

    private OnSendCommentListener commentListener;

    public void setCommentListener(OnSendCommentListener listener) {
        this.commentListener = listener;
    }

    public void insertImage(String url) {
        try {
            // Insertion happens at the cursor start. The tag is rendered through the same image
            // getter and tag handler built for this editor.
            final int selectionStart = commentEdit.getSelectionStart();
            CharSequence charSequence = Html.fromHtml(
                    "<img src=\"" + url + "\">",
                    imageGetter,
                    tagHandler
            );
            Editable editable = commentEdit.getText();
            editable.insert(selectionStart, charSequence);
            // The cursor is moved 500 ms later, one character past the insertion point. For
            // example, inserting at 4 into a 4-character text gives length 5; selection 5 equals
            // that length, so it becomes 4.
            commentEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int selection = selectionStart + 1;
                    if (selection == commentEdit.length()) {
                        selection = commentEdit.length() - 1;
                    }
                    commentEdit.setSelection(selection);
                }
            }, 500);
        } catch (Exception e) {
            // Any failure, such as a missing editor, is only logged and the text is left
            // unchanged.
            e.printStackTrace();
        }
    }

}

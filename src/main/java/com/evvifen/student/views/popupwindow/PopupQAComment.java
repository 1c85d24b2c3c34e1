/*
 * Shows a question-and-answer reply editor in a popup headed by the name of the person being
 * answered. Before sending, it reduces the Html.toHtml output to the inner paragraph text, turns
 * numeric entities back into characters and passes the result to an OnSendCommentListener. An
 * anonymous PoperParent builds the view through buildView, which also creates the image getter
 * from a third of the constructor's width and height and the sp_14 text size. showReply fills the
 * name and target id; onClick sends, requests an image or closes; insertImage splices images at
 * the cursor. For the keyboard to be hidden on dismiss, getActivity must return a
 * QADetailsActivity.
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
import com.evvifen.student.bbs.detail.comment.HtmlHttpImageGetter;
import com.evvifen.student.bbs.detail.comment.HtmlTagHandler;
import com.evvifen.student.course.train_home.QADetailsActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class PopupQAComment implements View.OnClickListener {

    private HtmlHttpImageGetter imageGetter;
    private HtmlTagHandler tagHandler;
    private int textSize;
    private final PoperParent popup;
    private int width;
    private int height;

    protected PopupQAComment(final Context context, int width, int height) {
        Resources res = context.getResources();
        textSize = res.getDimensionPixelSize(R.dimen.sp_14);
        // Width and height are kept at a third of the given values and used only when buildView
        // creates the image getter, e.g. 1080 becomes 360.
        this.width = width / 3;
        this.height = height / 3;
        // Returned from getDismissListener, this subclass's onDismiss clears the draft and asks
        // QADetailsActivity to hide the soft input; a failed cast is caught and printed so
        // dismissal still finishes.
        popup = new PoperParent(context) {
            @Override
            public void onDismiss() {
                super.onDismiss();
                if (commentEdit != null) {
                    commentEdit.setText("");
                }
                try {
                    ((QADetailsActivity) PopupQAComment.this.getActivity()).hideSoftInput();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            WindowManager getWindowManager() {
                return PopupQAComment.this.getActivity().getWindowManager();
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


    /*取出<p dir="ltr">中的内容，将数字实体改为字符并去掉换行*/
    private String extractPlainText(String html) {
        // The group is greedy, so with several paragraphs it spans from the first opening tag to
        // the last closing tag, keeping the tags in between. If nothing matches, html is passed on
        // whole.
        Pattern spanPatto = Pattern.compile("<p dir=\"ltr\">([\\s\\S]*)</p>",
                Pattern.CASE_INSENSITIVE);
        Matcher spanMatto = spanPatto.matcher(html);

        // Each further find overwrites html, so the last match wins; group 1 is always read from
        // the matcher's original input, not the reassigned string.
        while (spanMatto.find()) {
            html = spanMatto.group(1);
        }
        // Newlines are removed only after decoding, so the text handed on is a single line.
        return decodeNumericEntities(html).replaceAll("\n", "");
    }

    /**
     * 将&#后加数字的实体改为字符
     */
    private String decodeNumericEntities(String html) {
        // Only decimal entities match; named entities such as &amp; and hexadecimal forms pass
        // through unchanged.
        String re = "&#\\d*;";
        Matcher matcher = Pattern.compile(re).matcher(html);
        StringBuffer buffer = new StringBuffer();
        while (matcher.find()) {
            String entity = matcher.group(0);
            int charNum;
            String replacement;
            // Strips the &# prefix and the semicolon, e.g. &#65; yields 65; Character.toChars
            // returns two chars for code points above the basic plane.
            charNum = Integer.parseInt(entity.replaceAll("(&#)|;", ""));
            replacement = new String(Character.toChars(charNum));
            //添加匹配成功之前和替换文本
            matcher.appendReplacement(buffer, replacement);
        }
        //添加最后匹配的字符之后的文本
        matcher.appendTail(buffer);
        return buffer.toString();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();
        // Send does nothing until a listener is set. Whitespace-only text shows a toast and
        // returns early, with the tracking call made first so every click is tracked once.
        if (id == R.id.qa_send_comment_send && commentListener != null) {
            String commentContent = commentEdit.getText().toString();
            if (TextUtils.isEmpty(commentContent)
                    || commentContent.trim().length() == 0) {
                CtoApplication.getInstance().showToastRes(R.string.please_input_comment);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // The editor content passes through Html.toHtml and then extractPlainText, so the
            // listener receives the paragraph body rather than the full HTML wrapper.
            String commentString = extractPlainText(Html.toHtml(commentEdit.getText()));
            commentListener.onSendComment(replyTargetId, commentString);
        } else if (id == R.id.qa_comment_insert_img) {
            if (commentListener != null) {
                commentListener.onInsertImageClick();
            }
        } else if (id == R.id.iv_close) {
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private EditText commentEdit;
    private TextView nameView;
    private String replyTargetId;

    private View buildView(Context context) {
        View popContent = LayoutInflater.from(context).inflate(R.layout.qa_send_comment_layout, null, false);
        View send = popContent.findViewById(R.id.qa_send_comment_send);
        send.setOnClickListener(this);
        nameView = (TextView) popContent.findViewById(R.id.tv_name);
        commentEdit = (EditText) popContent.findViewById(R.id.qa_send_comment_et);
        popContent.findViewById(R.id.iv_close).setOnClickListener(this);
        popContent.findViewById(R.id.qa_comment_insert_img).setOnClickListener(this);
        // Built here because it needs commentEdit; insertImage uses it to load the picture for
        // each inserted span.
        imageGetter = new HtmlHttpImageGetter(commentEdit, width, height, textSize, null);
        tagHandler = new HtmlTagHandler(commentEdit.getPaint());
        return popContent;
    }


    /**
     * Shows the popup before setting nameView, which exists only once buildView has run through
     * createContent. commentId is stored without checks and comes back as the first argument of
     * onSendComment.
     */
    public void showReply(String commentId, View parent, String name) {
        popup.show(parent);
        nameView.setText(name);
        replyTargetId = commentId;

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

    /**
     * Splices the image span at the cursor without a tag handler; failures, such as a cursor index
     * of -1, are printed and the insert is dropped.
     */
    public void insertImage(String url) {
        try {
            int selectionStart = commentEdit.getSelectionStart();
            CharSequence charSequence = Html.fromHtml(
                    "<img src=\"" + url + "\">",
                    imageGetter,
                    null
            );
            Editable editable = commentEdit.getText();
            editable.insert(selectionStart, charSequence);
            // After 500 ms the cursor moves to the end of the text, wherever the image was
            // inserted.
            commentEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    commentEdit.setSelection(commentEdit.length());
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

/*
 * A text view that renders forum HTML. setHtml builds a new HtmlTagHandler from the configured
 * table spans, escapes the list tags, parses with the configured image getter and installs
 * LocalLinkMovementMethod. Setters must be called before setHtml to affect the parsed text.
 * onTouchEvent works with that movement method through linkHit, so only touches on links and
 * images are consumed.
 */
package com.evvifen.student.bbs.detail.comment;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows forum HTML: images through the image getter set here, tables as a link span that opens
 * the table, image taps reported to the OnImageClickListener.
 */
public class HtmlTextView extends AppCompatTextView {

    /**
     * This is package-private so LocalLinkMovementMethod can set it during super.onTouchEvent, and
     * it is reset at the start of each event.
     */
    boolean linkHit;
    @Nullable
    private Html.ImageGetter imageGetter;
    @Nullable
    private ClickableTableSpan clickableTableSpan;
    @Nullable
    private DrawTableLinkSpan drawTableLinkSpan;
    @Nullable
    private LocalLinkMovementMethod.OnImageClickListener onImageClickListener;

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Nullable
    public Html.ImageGetter getImageGetter() {
        return imageGetter;
    }

    public void setImageGetter(@Nullable Html.ImageGetter imageGetter) {
        this.imageGetter = imageGetter;
    }

    public void setClickableTableSpan(@Nullable ClickableTableSpan clickableTableSpan) {
        this.clickableTableSpan = clickableTableSpan;
    }

    public void setDrawTableLinkSpan(@Nullable DrawTableLinkSpan drawTableLinkSpan) {
        this.drawTableLinkSpan = drawTableLinkSpan;
    }

    @Nullable
    public LocalLinkMovementMethod.OnImageClickListener getOnImageClickListener() {
        return onImageClickListener;
    }

    public void setOnImageClickListener(@Nullable LocalLinkMovementMethod.OnImageClickListener listener) {
        this.onImageClickListener = listener;
    }

    public void setHtml(String html) {
        // Null is shown as empty text.
        if (html == null) {
            html = "";
        }
        // A new handler is made for every call, because it keeps list and table state in fields.
        HtmlTagHandler tagHandler = new HtmlTagHandler(getPaint());
        tagHandler.setClickableTableSpan(clickableTableSpan);
        tagHandler.setDrawTableLinkSpan(drawTableLinkSpan);
        html = tagHandler.overrideTags(html);
        // Trailing newlines left by closing paragraphs or list items are cut, so the view has no
        // blank lines at the bottom.
        setText(trimTrailingNewlines(Html.fromHtml(html, imageGetter, tagHandler)));
        setMovementMethod(LocalLinkMovementMethod.getInstance());
    }

    /**
     * Only touches on links and images are consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        linkHit = false;
        // The text view still handles the event, which runs the movement method, but its own
        // return value is replaced by linkHit.
        super.onTouchEvent(event);
        return linkHit;
    }

    private static CharSequence trimTrailingNewlines(CharSequence text) {
        // Each pass drops one newline, so "a\n\n" becomes "a", and an all-newline text becomes
        // empty.
        while (text.length() > 0 && text.charAt(text.length() - 1) == '\n') {
            text = text.subSequence(0, text.length() - 1);
        }
        return text;
    }
}

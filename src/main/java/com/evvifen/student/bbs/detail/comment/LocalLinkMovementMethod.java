/*
 * A shared movement method. On down and up events it maps the touch point to a text offset, then
 * fires or highlights a ClickableSpan there, or reports an ImageSpan's source to the
 * HtmlTextView's image listener. A hit sets the view's linkHit flag so HtmlTextView consumes the
 * event; other touches still go to Touch for scrolling but return false.
 */
package com.evvifen.student.bbs.detail.comment;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Opens links and reports taps on images of an HtmlTextView. Touches on plain text are not
 * consumed, so a row holding the text view still gets its own clicks.
 */
public class LocalLinkMovementMethod extends LinkMovementMethod {
    /**
     * The instance is created lazily and has no per-view state, so one instance serves every view.
     */
    private static LocalLinkMovementMethod sInstance;

    public static LocalLinkMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new LocalLinkMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Converts view coordinates to layout coordinates by removing padding and adding
            // scroll: a touch at x 50 with left padding 10 and scroll 0 lands at x 40 in the
            // layout.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
            // Only the first span at the offset is used. The up event clicks it, and the down
            // event selects its text to show the pressed state.
            if (links.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    links[0].onClick(widget);
                } else {
                    Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
                }
                markHit(widget);
                return true;
            }

            ImageSpan[] images = buffer.getSpans(off, off, ImageSpan.class);
            // Images are reported only for an HtmlTextView that has a listener; otherwise the
            // touch continues as on plain text.
            if (images.length != 0 && widget instanceof HtmlTextView) {
                OnImageClickListener listener = ((HtmlTextView) widget).getOnImageClickListener();
                if (listener != null) {
                    if (action == MotionEvent.ACTION_UP) {
                        // getSource returns the src the ImageSpan was created with, which
                        // Html.fromHtml takes from the img tag.
                        listener.onImageClick(images[0].getSource());
                    }
                    markHit(widget);
                    return true;
                }
            }
            // On plain text, any highlight from the down event is cleared and Touch still gets the
            // event, but false is returned so the row holding the view can handle the tap.
            Selection.removeSelection(buffer);
            Touch.onTouchEvent(widget, buffer, event);
            return false;
        }
        // Move and cancel events go straight to Touch, so scrolling keeps working.
        return Touch.onTouchEvent(widget, buffer, event);
    }

    private static void markHit(TextView widget) {
        if (widget instanceof HtmlTextView) {
            ((HtmlTextView) widget).linkHit = true;
        }
    }

    public interface OnImageClickListener {
        void onImageClick(String url);
    }
}

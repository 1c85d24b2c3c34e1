/*
 * Subclasses supply onClick and newInstance; the URL is a plain field set after creation, so each
 * copy made by newInstance needs its own setImgUrl call.
 */
package com.evvifen.student.views.htmlTextView;

import android.text.style.ClickableSpan;

/**
 * Span laid over an image of an HtmlTextView; the image's URL is kept so a tap can show it.
 * The instance given to the text view is a template: each image gets its own newInstance().
 */
public abstract class ClickableImageSpan extends ClickableSpan {

    protected String imgUrl;

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    /** A new span of the same kind, for one more image. */
    public abstract ClickableImageSpan newInstance();
}

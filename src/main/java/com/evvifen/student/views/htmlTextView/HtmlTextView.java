/*
 * Renders HTML into the text view. Each load builds a fresh HtmlTagHandler, hands it the table and
 * image span handlers and list indent currently stored on the view, and lets it rewrite the
 * markup. The markup is then parsed with Html.fromHtml and the result is set as the text. Values
 * given to the setters therefore only take effect on the next load, not on text already shown. Raw
 * resources are read whole into a String and go through the same path, and one variant appends a
 * quote block and link markup before parsing.
 */
package com.evvifen.student.views.htmlTextView;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import java.io.InputStream;
import java.util.Scanner;

public class HtmlTextView extends JellyBeanSpanFixTextView {

	public static final String TAG = "HtmlTextView";
	public static final boolean DEBUG = false;
	/**
	 * Optional span handlers; null is allowed and is passed to the tag handler unchanged on each
	 * load.
	 */
	@Nullable
	private DrawTableLinkSpan drawTableLinkSpan;
	@Nullable
	private ClickableTableSpan clickableTableSpan;
	@Nullable
	private ClickableImageSpan clickableImageSpan;
	/**
	 * Kept from the constructor because the tag handler is built with it on every load.
	 */
	private Context context;

	// list indent in pixels
	private float listIndentPx = 24;

	/**
	 * True by default, so loaded text loses its trailing newline characters; both setters below
	 * write this same flag.
	 */
	private boolean removeTrailingWhiteSpace = true;

	public HtmlTextView(Context context) {
		super(context);
		this.context = context;
	}

	public HtmlTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public HtmlTextView(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);
		this.context = context;
	}

	public void setClickableImageSpan(@Nullable ClickableImageSpan clickableImageSpan) {
		this.clickableImageSpan = clickableImageSpan;
	}

	public void setClickableTableSpan(@Nullable ClickableTableSpan clickableTableSpan) {
		this.clickableTableSpan = clickableTableSpan;
	}

	public void setDrawTableLinkSpan(@Nullable DrawTableLinkSpan drawTableLinkSpan) {
		this.drawTableLinkSpan = drawTableLinkSpan;
	}

	public void setHtml(@RawRes int resource) {
		loadHtml(resource, null);
	}

	public void setListIndentPx(float listIndentPx) {
		this.listIndentPx = listIndentPx;
	}

	/**
	 * @deprecated Use {@link #setRemoveTrailingWhiteSpace(boolean)} instead
	 */
	@Deprecated
	public void setRemoveFromHtmlSpace(boolean removeTrailingWhiteSpace) {
		this.removeTrailingWhiteSpace = removeTrailingWhiteSpace;
	}

	/**
	 * Whether trailing new lines left by {@link Html#fromHtml} are trimmed away (default: true)
	 */
	public void setRemoveTrailingWhiteSpace(boolean removeTrailingWhiteSpace) {
		this.removeTrailingWhiteSpace = removeTrailingWhiteSpace;
	}

	/**
	 * Load html from a raw resource
	 *
	 * @param resource    html resource id
	 * @param imageGetter {@link android.text.Html.ImageGetter}
	 */
	public void loadHtml(@RawRes int resource, @Nullable final Html.ImageGetter imageGetter) {
		// The resource is read fully into a String first, then parsed like any other HTML string.
		loadHtml(readStream(getContext().getResources().openRawResource(resource)), imageGetter);
	}

	/**
	 * Load a raw html String
	 *
	 * @param html html to load
	 */
	public void setHtml(@NonNull String html) {
		loadHtml(html, null);
	}

	/**
	 * Same as {@link #loadHtml(String, Html.ImageGetter)}.
	 */
	public void setHtml(@NonNull String html, @Nullable final Html.ImageGetter imageGetter) {
		loadHtml(html, imageGetter);
	}

	/**
	 * Load a raw html String
	 *
	 * @param html        html to load
	 * @param imageGetter {@link android.text.Html.ImageGetter}
	 */
	public void loadHtml(@NonNull String html, @Nullable final Html.ImageGetter imageGetter) {

		// A new handler per call, so the spans and indent set before this call are the ones used;
		// passing this view's paint ties the handler's measurements to the view's text size.
		HtmlTagHandler tagHandler = new HtmlTagHandler(getPaint(), context);
		tagHandler.setClickableTableSpan(clickableTableSpan);
		tagHandler.setDrawTableLinkSpan(drawTableLinkSpan);
		tagHandler.setListIndentPx(listIndentPx);
		tagHandler.setClickableImageSpan(clickableImageSpan);

		// The rewrite must happen before fromHtml, which then reports every tag it does not know
		// to this same handler.
		html = tagHandler.overrideTags(html);

		// Only newline characters are cut, e.g. "Hi\n\n" becomes "Hi"; trailing spaces stay.
		if (removeTrailingWhiteSpace) {
			setText(trimTrailingNewlines(Html.fromHtml(html, imageGetter, tagHandler)));
		} else {
			setText(Html.fromHtml(html, imageGetter, tagHandler));
		}

		// Installed on every load, so it replaces any movement method set on the view earlier.
		setMovementMethod(LocalLinkMovementMethod.getInstance());
	}

	@NonNull
	private static String readStream(@NonNull InputStream is) {
		// The \A delimiter matches only at the start of input, so the single token is the whole
		// stream; an empty stream has no token and yields an empty string.
		java.util.Scanner s = new java.util.Scanner(is).useDelimiter("\\A");
		return s.hasNext() ? s.next() : "";
	}

	@Nullable
	private static CharSequence trimTrailingNewlines(@Nullable CharSequence charSequence) {
		if (charSequence == null) {
			return null;
		}

		// Drops one trailing newline per pass until the last character is something else or the
		// sequence is empty; an empty result is returned as is rather than failing.
		while (charSequence.length() > 0 && charSequence.charAt(charSequence.length() - 1) == '\n') {
			charSequence = charSequence.subSequence(0, charSequence.length() - 1);
		}

		return charSequence;
	}


	public void loadHtmlWithQuote(String html, String quoteText, String quoteColor,
	                              @NonNull String linkUrl,
	                              @Nullable final Html.ImageGetter imageGetter) {
		HtmlTagHandler tagHandler = new HtmlTagHandler(getPaint(), context);
		tagHandler.setClickableTableSpan(clickableTableSpan);
		tagHandler.setDrawTableLinkSpan(drawTableLinkSpan);
		tagHandler.setListIndentPx(listIndentPx);
		tagHandler.setClickableImageSpan(clickableImageSpan);

		StringBuffer sb = new StringBuffer();
		// The combined markup is the body wrapped in a paragraph, then a Qtype element carrying
		// the color as an attribute, then linkUrl appended exactly as given.
		html = "<p>" + html + "</p>";
		sb.append(html);
		// Qtype is not a built-in Html tag, so overrideTags and the tag handler see it with its
		// color attribute still in place.
		String quote = "<Qtype color='" + quoteColor + "' >" + quoteText + "</Qtype>";
		sb.append(quote);
		sb.append(linkUrl);

		html = tagHandler.overrideTags(sb.toString());

		String debugHtml = "html:" + html;

		if (removeTrailingWhiteSpace) {
			setText(trimTrailingNewlines(Html.fromHtml(html, imageGetter, tagHandler)));
		} else {
			setText(Html.fromHtml(html, imageGetter, tagHandler));
		}

		setMovementMethod(LocalLinkMovementMethod.getInstance());
	}

}

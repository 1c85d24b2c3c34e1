/*
 * Extends Html.fromHtml with lists, code, center, strike, tables and tappable images. overrideTags
 * must be run on the HTML first; the handler then gets opening and closing callbacks in document
 * order. Each opening tag sets a zero-width mark span at the end of the output. The matching
 * closing tag finds the latest mark of that kind and replaces it with real spans over the text in
 * between. Lists share two stacks for nesting and numbering, while tables share a depth counter
 * and a builder that collects the table as HTML as its cell text is cut from the output.
 */
package com.evvifen.student.views.htmlTextView;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.AlignmentSpan;
import android.text.style.BulletSpan;
import android.text.style.ImageSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.TypefaceSpan;

import org.xml.sax.XMLReader;

import java.util.Stack;

/**
 * Handles the tags Html.fromHtml leaves out: lists (renamed by overrideTags so the platform does
 * not treat them itself), code, center, strike and tables, and makes images tappable. A table is
 * replaced by a link span (a DrawTableLinkSpan copy) with a ClickableTableSpan copy that keeps the
 * table's HTML; an image gets a ClickableImageSpan copy that keeps its URL. A quote element
 * (&lt;Qtype color='#rrggbb'&gt;text&lt;/Qtype&gt;) is shown as text in that color.
 */
public class HtmlTagHandler implements Html.TagHandler {
    /**
     * Marker names for the renamed tags. handleTag treats them as lists and images wherever they
     * appear, so the source HTML must not contain them itself.
     */
    public static final String UNORDERED_LIST = "HTML_TEXTVIEW_ESCAPED_UL_TAG";
    public static final String ORDERED_LIST = "HTML_TEXTVIEW_ESCAPED_OL_TAG";
    public static final String LIST_ITEM = "HTML_TEXTVIEW_ESCAPED_LI_TAG";
    public static final String IMAGE = "HTML_TEXTVIEW_ESCAPED_IMG_TAG";

    private final TextPaint textPaint;
    private final Context context;
    /**
     * Open list kinds, innermost on top. Its size is the nesting depth used for the indent.
     */
    private final Stack<String> lists = new Stack<>();
    /**
     * One next number per open ordered list, pushed and popped with that list. A nested list
     * therefore starts at 1, and the outer list resumes its own count afterwards.
     */
    private final Stack<Integer> olNextIndex = new Stack<>();
    /**
     * Collects the tags and cell text of the current outermost table; a new builder is made for
     * each outermost table.
     */
    private StringBuilder tableHtmlBuilder = new StringBuilder();
    /**
     * Depth of open table tags: 0 outside tables, 2 inside a table nested in another.
     */
    private int tableTagLevel = 0;
    private ClickableTableSpan clickableTableSpan;
    private DrawTableLinkSpan drawTableLinkSpan;
    private ClickableImageSpan clickableImageSpan;
    /**
     * Indent per nesting level, also used as the bullet's gap width, in pixels.
     */
    private float listIndentPx = 24;

    /**
     * Empty mark types: start() sets one instance as a zero-width span, and end() finds it by
     * class.
     */
    private static class Ul {
    }

    private static class Ol {
    }

    private static class Code {
    }

    private static class Center {
    }

    private static class Strike {
    }

    private static class Table {
    }

    private static class Tr {
    }

    private static class Th {
    }

    private static class Td {
    }

    private static class Img {
    }

    public HtmlTagHandler(TextPaint textPaint, Context context) {
        this.textPaint = textPaint;
        this.context = context;
    }

    public void setClickableTableSpan(ClickableTableSpan clickableTableSpan) {
        this.clickableTableSpan = clickableTableSpan;
    }

    public void setDrawTableLinkSpan(DrawTableLinkSpan drawTableLinkSpan) {
        this.drawTableLinkSpan = drawTableLinkSpan;
    }

    public void setClickableImageSpan(ClickableImageSpan clickableImageSpan) {
        this.clickableImageSpan = clickableImageSpan;
    }

    public void setListIndentPx(float listIndentPx) {
        this.listIndentPx = listIndentPx;
    }

    /**
     * Renames list tags so they reach handleTag instead of the platform's own list handling, wraps
     * each image in a marker tag so it can be made tappable, and turns quote elements into colored
     * text.
     */
    public String overrideTags(String html) {
        if (html == null) {
            return null;
        }
        // A leading empty list element makes the platform hand every later tag to this handler.
        html = "<" + UNORDERED_LIST + "></" + UNORDERED_LIST + ">" + html;
        // Only the tag name is swapped, so attributes are kept. The match is case-sensitive, so
        // only lowercase tags are renamed.
        html = html.replace("<ul", "<" + UNORDERED_LIST);
        html = html.replace("</ul>", "</" + UNORDERED_LIST + ">");
        html = html.replace("<ol", "<" + ORDERED_LIST);
        html = html.replace("</ol>", "</" + ORDERED_LIST + ">");
        html = html.replace("<li", "<" + LIST_ITEM);
        html = html.replace("</li>", "</" + LIST_ITEM + ">");
        if (clickableImageSpan != null) {
            // <img ...> and <img .../> become <IMAGE><img ...></IMAGE>.
            html = html.replaceAll("(?i)(<img\\b[^>]*>)", "<" + IMAGE + ">$1</" + IMAGE + ">");
        }
        // Case-insensitive, so any spelling of the quote tag becomes font and keeps its color
        // attribute.
        html = html.replaceAll("(?i)<Qtype\\b", "<font");
        html = html.replaceAll("(?i)</Qtype>", "</font>");
        return html;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (opening) {
            if (tag.equalsIgnoreCase(UNORDERED_LIST)) {
                lists.push(tag);
            } else if (tag.equalsIgnoreCase(ORDERED_LIST)) {
                lists.push(tag);
                olNextIndex.push(1);
            } else if (tag.equalsIgnoreCase(LIST_ITEM)) {
                // A list item always starts on its own line, even when the text before it did not
                // end with a break.
                if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
                    output.append("\n");
                }
                // An item outside any list gets no mark, and its closing tag likewise adds no
                // span.
                if (!lists.isEmpty()) {
                    // Ordered items get their number as literal text: the third item gets "3. ",
                    // and the counter then holds 4.
                    if (lists.peek().equalsIgnoreCase(ORDERED_LIST)) {
                        start(output, new Ol());
                        int index = olNextIndex.pop();
                        output.append(String.valueOf(index)).append(". ");
                        olNextIndex.push(index + 1);
                    } else {
                        start(output, new Ul());
                    }
                }
            } else if (tag.equalsIgnoreCase(IMAGE)) {
                start(output, new Img());
            } else if (tag.equalsIgnoreCase("code")) {
                start(output, new Code());
            } else if (tag.equalsIgnoreCase("center")) {
                start(output, new Center());
            } else if (tag.equalsIgnoreCase("s") || tag.equalsIgnoreCase("strike") || tag.equalsIgnoreCase("del")) {
                start(output, new Strike());
            } else if (tag.equalsIgnoreCase("table")) {
                start(output, new Table());
                // Only the outermost table makes a new builder and gets a placeholder character,
                // so nested tables stay inside the outer table's HTML.
                if (tableTagLevel == 0) {
                    tableHtmlBuilder = new StringBuilder();
                    // the character the link span is drawn over; the cell texts go to the table HTML
                    output.append("\uFFFC");
                }
                tableTagLevel++;
            } else if (tag.equalsIgnoreCase("tr")) {
                start(output, new Tr());
            } else if (tag.equalsIgnoreCase("th")) {
                start(output, new Th());
            } else if (tag.equalsIgnoreCase("td")) {
                start(output, new Td());
            }
        } else {
            if (tag.equalsIgnoreCase(UNORDERED_LIST)) {
                if (!lists.isEmpty()) {
                    // The pops are guarded, so an unmatched closing tag does not throw.
                    lists.pop();
                }
            } else if (tag.equalsIgnoreCase(ORDERED_LIST)) {
                if (!lists.isEmpty()) {
                    lists.pop();
                }
                if (!olNextIndex.isEmpty()) {
                    olNextIndex.pop();
                }
            } else if (tag.equalsIgnoreCase(LIST_ITEM)) {
                if (!lists.isEmpty()) {
                    // Ends the item with a line break, so the paragraph spans below cover whole
                    // lines.
                    if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
                        output.append("\n");
                    }
                    // Top-level items get no extra margin, and each deeper level adds one indent.
                    // With the default 24px, level 2 gets 24 and level 3 gets 48; bullets add
                    // their own gap of one indent.
                    int margin = (int) (listIndentPx * (lists.size() - 1));
                    if (lists.peek().equalsIgnoreCase(UNORDERED_LIST)) {
                        end(output, Ul.class, false,
                                new LeadingMarginSpan.Standard(margin),
                                new BulletSpan((int) listIndentPx));
                    } else {
                        // Ordered items get only the margin, since their number is already in the
                        // text.
                        end(output, Ol.class, false, new LeadingMarginSpan.Standard(margin));
                    }
                }
            } else if (tag.equalsIgnoreCase(IMAGE)) {
                endImage(output);
            } else if (tag.equalsIgnoreCase("code")) {
                end(output, Code.class, false, new TypefaceSpan("monospace"));
            } else if (tag.equalsIgnoreCase("center")) {
                end(output, Center.class, true, new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER));
            } else if (tag.equalsIgnoreCase("s") || tag.equalsIgnoreCase("strike") || tag.equalsIgnoreCase("del")) {
                end(output, Strike.class, false, new StrikethroughSpan());
            } else if (tag.equalsIgnoreCase("table")) {
                // The level drops before the check, so the outermost closing tag sees 0 and sets
                // spans over the placeholder character. The text of inner tables was already moved
                // into the HTML, and their closing tags only move text.
                tableTagLevel--;
                if (tableTagLevel == 0) {
                    // Added here because storeTableTags runs after the level has reached 0 and so
                    // skips this tag.
                    tableHtmlBuilder.append("</table>");
                    ClickableTableSpan tableSpan = null;
                    if (clickableTableSpan != null) {
                        tableSpan = clickableTableSpan.newInstance();
                        tableSpan.setTableHtml(tableHtmlBuilder.toString());
                    }
                    // Either span may be null when no template is set; end() skips null
                    // replacements.
                    DrawTableLinkSpan linkSpan = drawTableLinkSpan != null ? drawTableLinkSpan.newInstance() : null;
                    end(output, Table.class, false, linkSpan, tableSpan);
                } else {
                    end(output, Table.class, false);
                }
            } else if (tag.equalsIgnoreCase("tr")) {
                end(output, Tr.class, false);
            } else if (tag.equalsIgnoreCase("th")) {
                end(output, Th.class, false);
            } else if (tag.equalsIgnoreCase("td")) {
                end(output, Td.class, false);
            }
        }
        // Runs after the branches, so the level changes above decide whether this tag is recorded.
        // An outermost opening table tag is recorded, but its closing tag is not.
        storeTableTags(opening, tag);
    }

    /** Lays a tappable span carrying the image's URL over the image just added. */
    private void endImage(Editable output) {
        // The mark was set when the wrapper opened, before the platform added the image's
        // replacement character.
        Object mark = getLast(output, Img.class);
        if (mark == null) {
            return;
        }
        int where = output.getSpanStart(mark);
        int len = output.length();
        output.removeSpan(mark);
        // Without a template, or when nothing was added after the mark, the mark is only removed.
        if (where < 0 || where >= len || clickableImageSpan == null) {
            return;
        }
        ImageSpan[] images = output.getSpans(where, len, ImageSpan.class);
        if (images.length == 0) {
            return;
        }
        ClickableImageSpan span = clickableImageSpan.newInstance();
        // The first image span in the range supplies the URL; the wrapper holds a single img tag.
        span.setImgUrl(images[0].getSource());
        output.setSpan(span, where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Inside a table, table tags are written to the table HTML (the outermost closing tag is added
     * when the table ends).
     */
    private void storeTableTags(boolean opening, String tag) {
        // Attributes are not available here, so each tag is written as its lowercase name only: an
        // opening TD becomes <td>.
        boolean tableTag = tag.equalsIgnoreCase("table") || tag.equalsIgnoreCase("tr")
                || tag.equalsIgnoreCase("th") || tag.equalsIgnoreCase("td");
        if (tableTagLevel > 0 && tableTag) {
            tableHtmlBuilder.append("<");
            if (!opening) {
                tableHtmlBuilder.append("/");
            }
            tableHtmlBuilder.append(tag.toLowerCase()).append(">");
        }
    }

    /**
     * A zero-length mark at the current end. SPAN_MARK_MARK keeps it at that offset as text is
     * appended after it, and getLast finds it by that flag.
     */
    private void start(Editable output, Object mark) {
        int len = output.length();
        output.setSpan(mark, len, len, Spannable.SPAN_MARK_MARK);
    }

    /**
     * Sets the replacement spans over the text since the mark. Inside a table, the end of a table,
     * row or cell moves its text (styled runs included, in place; code and strike runs wrapped in
     * their tags) from the output into the table HTML instead.
     */
    private void end(Editable output, Class<?> kind, boolean paragraphStyle, Object... replaces) {
        // The latest open mark of this kind, so nested tags of one kind close innermost first.
        Object obj = getLast(output, kind);
        int where = output.getSpanStart(obj);
        int len = output.length();
        if (obj != null) {
            output.removeSpan(obj);
        }
        // A start below 0 means the mark is not in the output, and nothing more is done.
        if (where < 0) {
            return;
        }
        boolean tableKind = kind == Table.class || kind == Tr.class || kind == Th.class || kind == Td.class;
        // Inside a table, the text of a row, cell or nested table is cut from the output and
        // appended to the table HTML. A cell holding 5 adds 5 to the HTML just before
        // storeTableTags writes the closing td.
        if (tableTagLevel > 0 && tableKind) {
            tableHtmlBuilder.append(output.subSequence(where, len));
            output.delete(where, len);
            return;
        }
        // Inside a table, code and strike become literal tags around their text. They then move
        // into the table HTML with their cell instead of being styled here.
        if (tableTagLevel > 0 && (kind == Code.class || kind == Strike.class)) {
            String name = kind == Code.class ? "code" : "strike";
            output.insert(where, "<" + name + ">");
            output.append("</").append(name).append(">");
            return;
        }
        if (where != len) {
            int thisLen = len;
            // Paragraph spans such as alignment need their range to end at a line break, so the
            // added break is counted in the span.
            if (paragraphStyle) {
                output.append("\n");
                thisLen++;
            }
            for (Object replace : replaces) {
                if (replace != null) {
                    // EXCLUSIVE_EXCLUSIVE, so text appended later does not join the span.
                    output.setSpan(replace, where, thisLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /**
     * Walks the returned spans from the end and returns the first one still flagged as a mark, or
     * null if none is.
     */
    private static Object getLast(Editable text, Class<?> kind) {
        Object[] objs = text.getSpans(0, text.length(), kind);
        for (int i = objs.length; i > 0; i--) {
            if (text.getSpanFlags(objs[i - 1]) == Spannable.SPAN_MARK_MARK) {
                return objs[i - 1];
            }
        }
        return null;
    }
}

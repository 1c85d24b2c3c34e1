/*
 * Extends Html.fromHtml with handling for lists, code, center, strike and tables. Each opening tag
 * drops a zero-width marker span at the current end of the output. The matching closing tag finds
 * the newest marker of that kind and swaps it for the real styling spans over the text written in
 * between. Lists are tracked on a stack that gives the nesting depth, with a parallel stack of
 * next numbers for ordered lists. Inside a table, the text is moved out of the output into
 * tableHtmlBuilder, and the whole table collapses to one placeholder text. List and table state
 * lives in fields, and HtmlTextView creates one handler per call.
 */
package com.evvifen.student.bbs.detail.comment;

import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.AlignmentSpan;
import android.text.style.BulletSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.TypefaceSpan;

import org.xml.sax.XMLReader;

import java.util.Stack;

/**
 * Tags Html.fromHtml leaves out: lists (escaped by overrideTags so the platform does not handle
 * them itself), strike, code, center and tables. A table is replaced by one link span; its HTML
 * is kept in the ClickableTableSpan copy so a tap can show it.
 */
public class HtmlTagHandler implements Html.TagHandler {
    /**
     * These are the names overrideTags writes in place of ul, ol and li. The platform parser does
     * not know them, so it passes them to handleTag.
     */
    public static final String UNORDERED_LIST = "HTML_TEXTVIEW_ESCAPED_UL_TAG";
    public static final String ORDERED_LIST = "HTML_TEXTVIEW_ESCAPED_OL_TAG";
    public static final String LIST_ITEM = "HTML_TEXTVIEW_ESCAPED_LI_TAG";

    private final TextPaint textPaint;
    /**
     * The open list tags, innermost on top; the stack's size is the nesting depth used for
     * indentation.
     */
    private final Stack<String> lists = new Stack<>();
    /**
     * One counter per open ordered list, holding the number its next item gets.
     */
    private final Stack<Integer> olNextIndex = new Stack<>();
    /**
     * Collects the HTML of the outermost open table, and is replaced when a new outermost table
     * starts.
     */
    private StringBuilder tableHtmlBuilder = new StringBuilder();
    /**
     * The number of open table tags: 0 outside any table, and higher again for each nested table.
     */
    private int tableTagLevel = 0;
    /**
     * These act as prototypes: each finished table gets its own copies, and in this code the
     * configured instances themselves are never attached to text.
     */
    private ClickableTableSpan clickableTableSpan;
    private DrawTableLinkSpan drawTableLinkSpan;
    /**
     * Pixels per nesting level, also used as the bullet's gap; it stays 24 unless setListIndentPx
     * is called.
     */
    private float listIndentPx = 24;

    /**
     * Marker types. Instances only mark where an element started, and end finds them by class.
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

    public HtmlTagHandler(TextPaint textPaint) {
        this.textPaint = textPaint;
    }

    public void setClickableTableSpan(ClickableTableSpan clickableTableSpan) {
        this.clickableTableSpan = clickableTableSpan;
    }

    public void setDrawTableLinkSpan(DrawTableLinkSpan drawTableLinkSpan) {
        this.drawTableLinkSpan = drawTableLinkSpan;
    }

    public void setListIndentPx(float listIndentPx) {
        this.listIndentPx = listIndentPx;
    }

    /**
     * Renames list tags so they reach handleTag instead of the platform's own list handling.
     */
    public String overrideTags(String html) {
        // Null input gives null back, and no escaping is done.
        if (html == null) {
            return null;
        }
        // An empty escaped ul pair is put in front; it pushes and pops lists once and adds no
        // text.
        html = "<" + UNORDERED_LIST + "></" + UNORDERED_LIST + ">" + html;
        // Matching "<ul" without the closing bracket also catches tags with attributes, so <ul
        // class="a"> keeps its attribute. Only the lower-case spellings are replaced.
        html = html.replace("<ul", "<" + UNORDERED_LIST);
        html = html.replace("</ul>", "</" + UNORDERED_LIST + ">");
        html = html.replace("<ol", "<" + ORDERED_LIST);
        html = html.replace("</ol>", "</" + ORDERED_LIST + ">");
        html = html.replace("<li", "<" + LIST_ITEM);
        html = html.replace("</li>", "</" + LIST_ITEM + ">");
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
                // Each item starts on a new line unless the output is empty or already ends with
                // one.
                if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
                    output.append("\n");
                }
                // An item outside any list gets no marker and no number, and its closing tag then
                // finds lists empty and adds nothing.
                if (!lists.isEmpty()) {
                    String parentList = lists.peek();
                    if (parentList.equalsIgnoreCase(ORDERED_LIST)) {
                        start(output, new Ol());
                        // Popping, writing and pushing back increments the innermost list's
                        // counter, so three items print "1. ", "2. " and "3. ".
                        int index = olNextIndex.pop();
                        output.append(String.valueOf(index)).append(". ");
                        olNextIndex.push(index + 1);
                    } else {
                        start(output, new Ul());
                    }
                }
            } else if (tag.equalsIgnoreCase("code")) {
                start(output, new Code());
            } else if (tag.equalsIgnoreCase("center")) {
                start(output, new Center());
            } else if (tag.equalsIgnoreCase("s") || tag.equalsIgnoreCase("strike") || tag.equalsIgnoreCase("del")) {
                start(output, new Strike());
            } else if (tag.equalsIgnoreCase("table")) {
                start(output, new Table());
                // Only the outermost table starts a new builder and writes the placeholder; a
                // nested table's tags and text go into the same builder.
                if (tableTagLevel == 0) {
                    tableHtmlBuilder = new StringBuilder();
                    // the text the link span is drawn over; cell texts are taken out of the output
                    output.append("table placeholder");
                }
                // This is incremented before storeTableTags runs at the end of handleTag, so the
                // outermost <table> tag itself is recorded.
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
                    // The empty checks keep a closing tag that has no opening from throwing
                    // EmptyStackException.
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
                    // Depth 1, a top-level list, gives a margin of 0; each further level adds
                    // listIndentPx, so with the default 24 a list inside another list gets 24 px.
                    int depth = lists.size();
                    if (lists.peek().equalsIgnoreCase(UNORDERED_LIST)) {
                        // The newline is added before the spans are set, so each item's spans
                        // cover a whole paragraph; LeadingMarginSpan and BulletSpan act on
                        // paragraphs.
                        if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
                            output.append("\n");
                        }
                        int bulletMargin = (int) (listIndentPx * (depth - 1));
                        // BulletSpan's argument is the gap between the bullet and the text.
                        end(output, Ul.class, false,
                                new LeadingMarginSpan.Standard(bulletMargin),
                                new BulletSpan((int) listIndentPx));
                    } else {
                        if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
                            output.append("\n");
                        }
                        int numberMargin = (int) (listIndentPx * (depth - 1));
                        // Ordered items get only the margin, because their number was already
                        // written as text when the item opened.
                        end(output, Ol.class, false, new LeadingMarginSpan.Standard(numberMargin));
                    }
                }
            } else if (tag.equalsIgnoreCase("code")) {
                end(output, Code.class, false, new TypefaceSpan("monospace"));
            } else if (tag.equalsIgnoreCase("center")) {
                // Passing true makes end append a newline, so the alignment span covers a full
                // paragraph.
                end(output, Center.class, true, new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER));
            } else if (tag.equalsIgnoreCase("s") || tag.equalsIgnoreCase("strike") || tag.equalsIgnoreCase("del")) {
                end(output, Strike.class, false, new StrikethroughSpan());
            } else if (tag.equalsIgnoreCase("table")) {
                // This is decremented before end runs. Closing the outermost table therefore
                // reaches end with level 0 and gets the spans, while a nested table's closing
                // still sees a positive level.
                tableTagLevel--;
                if (tableTagLevel == 0) {
                    // storeTableTags will see level 0 and skip this tag, so the closing tag is
                    // written here.
                    tableHtmlBuilder.append("</table>");
                    String tableHtml = tableHtmlBuilder.toString();
                    ClickableTableSpan tableSpan = null;
                    if (clickableTableSpan != null) {
                        // Each table needs its own span instance holding its own HTML, and the
                        // copy carries it.
                        tableSpan = clickableTableSpan.copy();
                        tableSpan.setTableHtml(tableHtml);
                    }
                    DrawTableLinkSpan linkSpan = null;
                    if (drawTableLinkSpan != null) {
                        linkSpan = drawTableLinkSpan.copy();
                    }
                    // Either span may be null when it was not configured. end skips nulls, so with
                    // neither set the placeholder stays plain text.
                    end(output, Table.class, false, linkSpan, tableSpan);
                } else {
                    // A nested table's remaining text moves into the builder, because its kind is
                    // a table kind and the level is still positive.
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
        // This runs last for every tag, after the level has already been updated: the outermost
        // opening tag is recorded and its closing tag is not.
        storeTableTags(opening, tag);
    }

    /**
     * Inside a table, table tags are written to the table HTML (the outermost closing tag is added
     * when the table ends).
     */
    private void storeTableTags(boolean opening, String tag) {
        // Only structural tags are recorded, lower-cased and without attributes; the text reaches
        // the builder through end.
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

    private void start(Editable output, Object mark) {
        int len = output.length();
        // A zero-length SPAN_MARK_MARK span keeps its position while text is appended after it, so
        // its start stays where the element began; getLast also uses this flag to tell markers
        // apart.
        output.setSpan(mark, len, len, Spannable.SPAN_MARK_MARK);
    }

    /**
     * Sets the replacement spans over the text since the mark. Inside a table, the end of a table,
     * row or cell moves its text (styled runs included, in place; code and strike runs wrapped in
     * their tags) from the output into the table HTML instead.
     */
    private void end(Editable output, Class kind, boolean paragraphStyle, Object... replaces) {
        // The newest open marker of this kind is taken, so nested elements of the same kind close
        // innermost first.
        Object obj = getLast(output, kind);
        int where = output.getSpanStart(obj);
        int len = output.length();
        if (obj != null) {
            output.removeSpan(obj);
        }
        // When no marker is found, the start is negative and the output is left untouched.
        if (where < 0) {
            return;
        }
        boolean tableKind = kind == Table.class || kind == Tr.class || kind == Th.class || kind == Td.class;
        // For example, inside a table, closing a td when the output ends in "table placeholderabc"
        // and the cell's marker sits before "abc" removes "abc" from the output and appends it to
        // the builder. The row's and table's later closings then find little or nothing left after
        // their markers.
        if (tableTagLevel > 0 && tableKind) {
            CharSequence extracted = output.subSequence(where, len);
            tableHtmlBuilder.append(extracted);
            output.delete(where, len);
            return;
        }
        // Inside a table, code and strike become literal tags around their text, so the text the
        // enclosing cell later moves into the builder reads as HTML, for example "<code>x</code>".
        if (tableTagLevel > 0 && (kind == Code.class || kind == Strike.class)) {
            String name = kind == Code.class ? "code" : "strike";
            output.insert(where, "<" + name + ">");
            output.append("</").append(name).append(">");
            return;
        }
        // An element with no text gets no spans.
        if (where != len) {
            int thisLen = len;
            if (paragraphStyle) {
                output.append("\n");
                // The newline is counted, so the span ends after it and covers the paragraph
                // break.
                thisLen++;
            }
            for (Object replace : replaces) {
                if (replace != null) {
                    // EXCLUSIVE_EXCLUSIVE keeps the span from growing onto text appended at either
                    // edge later.
                    output.setSpan(replace, where, thisLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    private static Object getLast(Editable text, Class kind) {
        // Scans the returned spans from the last one backwards and takes the first that still has
        // the SPAN_MARK_MARK flag start gave it. An empty result, or no flagged match, gives null.
        Object[] objs = text.getSpans(0, text.length(), kind);
        if (objs.length == 0) {
            return null;
        }
        for (int i = objs.length; i > 0; i--) {
            if (text.getSpanFlags(objs[i - 1]) == Spannable.SPAN_MARK_MARK) {
                return objs[i - 1];
            }
        }
        return null;
    }
}

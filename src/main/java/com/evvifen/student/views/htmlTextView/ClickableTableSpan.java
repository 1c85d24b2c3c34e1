/*
 * Holds the HTML of one outermost table for the tap handler. HtmlTagHandler copies the template
 * with newInstance() and sets the HTML once per table, so a subclass's onClick can use it.
 */
package com.evvifen.student.views.htmlTextView;

import android.text.style.ClickableSpan;

/**
 * Span laid over a table of an HtmlTextView; the table's HTML is kept so a tap can show it.
 * The instance given to the text view is a template: each table gets its own newInstance().
 */
public abstract class ClickableTableSpan extends ClickableSpan {

    /**
     * Null until setTableHtml is called; the tag handler sets it right after newInstance().
     */
    protected String tableHtml;

    public void setTableHtml(String tableHtml) {
        this.tableHtml = tableHtml;
    }

    public String getTableHtml() {
        return tableHtml;
    }

    /** A new span of the same kind, for one more table. */
    public abstract ClickableTableSpan newInstance();
}

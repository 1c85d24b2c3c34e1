/*
 * Clickable span base that carries one table's HTML. Subclasses decide the click action and how to
 * duplicate themselves.
 */
package com.evvifen.student.bbs.detail.comment;

import android.text.style.ClickableSpan;

public abstract class ClickableTableSpan extends ClickableSpan {

    protected String tableHtml;

    public void setTableHtml(String tableHtml) {
        this.tableHtml = tableHtml;
    }

    public String getTableHtml() {
        return tableHtml;
    }

    public abstract ClickableTableSpan copy();
}

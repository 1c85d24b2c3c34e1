/*
 * Extends the view callbacks with scrolling to a position and a query for more scrolling.
 */
package com.evvifen.student;

public interface BaseScrollViewInterface<T> extends BaseViewInterface<T> {

    void scrollTo(int position);

    boolean canScrollMore();
}

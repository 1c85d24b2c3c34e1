/*
 * Callbacks for a search being submitted or a suggestion being picked with its key.
 */
package com.evvifen.student.course.search;

interface OnSearchListener {
    void onSearchClick();
    void onSuggestionSelected(String searchKey);
}

/*
 * One instance per hot key button. It keeps that button's keyword and reads the area holder's
 * listener on every click.
 */
package com.evvifen.student.adapter;

import android.view.View;

/**
 * A hot key button: hands its keyword to the listener the hot key area holds at click time.
 */
class HotkeyClickListener implements View.OnClickListener {
    private final SearchHotkeyAreaViewHolder holder;
    private final String keyword;

    HotkeyClickListener(SearchHotkeyAreaViewHolder holder, String keyword) {
        this.holder = holder;
        this.keyword = keyword;
    }

    @Override
    public void onClick(View v) {
        // Taps made before a listener is set are dropped, not queued.
        if (holder.listener != null) holder.listener.onKeywordSelected(keyword);
    }
}

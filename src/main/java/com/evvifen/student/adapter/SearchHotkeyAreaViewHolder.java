/*
 * The item view itself is a CellLayout filled with one RadioButton per hot keyword. Each button
 * gets a HotkeyClickListener built from this holder and its keyword.
 */
package com.evvifen.student.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.evvifen.student.R;
import com.evvifen.student.views.CellLayout;

public class SearchHotkeyAreaViewHolder extends RecyclerView.ViewHolder {

    private final CellLayout cellLayout;
    SearchHistoryListener listener;
    private         String[] hotKeys;

    public SearchHotkeyAreaViewHolder(View itemView) {
        super(itemView);
        cellLayout = (CellLayout) itemView;
    }

    /**
     * Clears earlier buttons before adding new ones, so rebinding does not stack them. Needs a
     * non-null array.
     */
    public void setHotKeys(String[] hotKeys) {
        cellLayout.removeAllViews();
        this.hotKeys = hotKeys;
        addHotkeyButtons();
    }

    private void addHotkeyButtons() {
        for (int i = 0; i < hotKeys.length; i++) {
            RadioButton rb = (RadioButton) LayoutInflater.from(cellLayout.getContext())
                                                         .inflate(R.layout.search_hot_item, cellLayout, false);
            String keyword = hotKeys[i];
            // Button ids are the keyword indexes 0 to n-1.
            rb.setId(i);
            rb.setText(keyword);
            rb.setOnClickListener(new HotkeyClickListener(this,keyword));
            cellLayout.addView(rb);
        }
    }

    public void setListener(SearchHistoryListener listener) {
        this.listener = listener;
    }
}

/*
 * Builds the search page list: a hot-keyword section (label plus a button area) when hotKeys is
 * non-null, then a history section (label, one row per entry, clear button) when history is
 * non-empty. getItemCount recomputes headerCount and historyCount, and getItemViewType and
 * onBindViewHolder read them, so they follow the arrays as of the last count. Label, clear-button
 * and history rows share one text-label layout and differ only in how their bind method sets them
 * up. Clicks go to HistoryItemClickListener, ClearHistoryClickListener or the hot-key listener.
 */
package com.evvifen.student.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evvifen.student.R;
import com.evvifen.student.utils.DisplayUtil;

public class SearchHistoryRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private String[] history;
    private String[] hotKeys;
    private int headerCount;
    private int historyCount;
    private int hotLabelViewType          = 1;
    private int hotkeyAreaViewType        = 2;
    private int historyLabelViewType      = 3;
    private int historyItemViewType       = 4;
    private int clearButtonViewType       = 5;
    /**
     * Passed to the hot-key area only when it is bound; setting it later does not notify, so a
     * bound area keeps the old listener until it is rebound.
     */
    SearchHistoryListener hotkeyListener;

    public SearchHistoryRecyclerAdapter(String[] history, String[] hot, Context context) {
        this.history = history;
        this.hotKeys = hot;
        this.context = context;
    }

    public void setHistory(String[] myHistory) {
        this.history = myHistory;
        notifyDataSetChanged();
    }

    public void setHotKeys(String[] hotkeys) {
        this.hotKeys = hotkeys;
        notifyDataSetChanged();
    }

    public void setHistoryAndHotKeys(String[] myHistory, String[] hotkeys) {
        this.history = myHistory;
        this.hotKeys = hotkeys;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == hotLabelViewType
                || viewType == historyLabelViewType
                || viewType == clearButtonViewType)
            return new TextLabelViewHolder(LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.text_label_layout, parent, false));
        else if (viewType == hotkeyAreaViewType)
            return new SearchHotkeyAreaViewHolder(LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.hotkey_cell_layout_root, parent, false));
        else return new TextLabelViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.text_label_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = holder.getItemViewType();
        if (type == hotLabelViewType) bindHotLabel(holder);
        else if (type == hotkeyAreaViewType) bindHotkeyArea(holder);
        else if (type == historyLabelViewType) bindHistoryLabel(holder);
        else if (type == clearButtonViewType) bindClearButton(holder);
        else {
            // Skips the two hot-key rows and the history label. Example: with hot keys, position 3
            // gives history index 0; without them, position 1 does.
            bindHistoryItem(holder, position - headerCount - 1);
        }
    }

    @Override
    public int getItemCount() {
        // A non-null hotKeys array adds its two rows even when empty. History adds its entries
        // plus label and clear button, or nothing when null or empty. Example: 4 hot keys and 3
        // entries give 2 + 5 = 7 rows.
        headerCount = hotKeys == null ? 0 : 2;
        historyCount = history == null || history.length == 0 ? 0 : history.length + 2;
        return headerCount + historyCount;

    }

    @Override
    public int getItemViewType(int position) {
        // With the example counts: 0 hot label, 1 hot-key area, 2 history label, 3 to 5 entries, 6
        // clear button.
        if (headerCount > 0) {
            if (position == 0) return hotLabelViewType;
            else if (position == 1) return hotkeyAreaViewType;
            else {
                if (position == 2) return historyLabelViewType;
                else if (position == headerCount + historyCount - 1) return clearButtonViewType;
                else return historyItemViewType;
            }
        } else {
            if (position == 0) return historyLabelViewType;
            else if (position == headerCount + historyCount - 1) return clearButtonViewType;
            else return historyItemViewType;

        }


    }

    private void bindHotLabel(RecyclerView.ViewHolder holder) {
        TextLabelViewHolder vh = (TextLabelViewHolder) holder;
        vh.setDividerVisibility(false, true);
        vh.setTextClickable(false);
        vh.setTextRes(R.string.search_hot_key_label_text);
        vh.setTextColorRes(R.color.secondary_text);
        vh.setLeftCenterGravity();
        vh.setDefaultTextPadding();

    }

    private void bindHotkeyArea(RecyclerView.ViewHolder holder) {
        SearchHotkeyAreaViewHolder vh = (SearchHotkeyAreaViewHolder) holder;
        vh.setHotKeys(hotKeys);
        vh.setListener(hotkeyListener);
    }


    private void bindHistoryLabel(RecyclerView.ViewHolder holder) {
        TextLabelViewHolder vh = (TextLabelViewHolder) holder;
        vh.setDividerVisibility(false, true);
        vh.setTextRes(R.string.history_text);
        vh.setTextColorRes(R.color.secondary_text);
        vh.setTextClickable(false);
        vh.setLeftCenterGravity();
        vh.setDefaultTextPadding();
    }

    private void bindClearButton(RecyclerView.ViewHolder holder) {
        TextLabelViewHolder vh = (TextLabelViewHolder) holder;
        vh.setDividerVisibility(false, true);
        vh.setTextRes(R.string.clear_history_text);
        vh.setTextClickable(true);
        vh.setGravity(Gravity.CENTER);
        vh.setTextColorRes(R.color.secondary_text);
        vh.setDefaultTextPadding();
        // A new listener holding this adapter is attached on each bind.
        vh.setClickListener(new ClearHistoryClickListener(this));
    }

    private void bindHistoryItem(RecyclerView.ViewHolder holder, int index) {
        TextLabelViewHolder vh = (TextLabelViewHolder) holder;

        // Entries use a 15dp left padding and 10dp elsewhere, read from dimension resources.
        int padding10 = DisplayUtil.getDimensionPixelSize(context, R.dimen.dip_10);
        vh.setTextPadding(DisplayUtil.getDimensionPixelSize(context, R.dimen.dip_15), padding10, padding10, padding10);
        vh.setTextColorRes(R.color.primary_text);
        String keyword = history[index];
        vh.setText(keyword);
        vh.setLeftCenterGravity();
        vh.setDividerVisibility(false, true);
        vh.setTextClickable(true);
        vh.setDividerMargin(R.dimen.dip_15);
        // The listener keeps the keyword read at bind time, so it follows the row's current entry.
        vh.setClickListener(new HistoryItemClickListener(this, keyword));
    }


    public void setHotkeyListener(SearchHistoryListener hotkeyListener) {
        this.hotkeyListener = hotkeyListener;
    }
}

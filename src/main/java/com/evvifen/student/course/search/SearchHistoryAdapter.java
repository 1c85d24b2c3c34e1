/*
 * Feeds a RecyclerView that shows an optional hot-keyword section above the search history. Row
 * types are chosen from position alone. With hot keywords, the rows are a hot header, one flex row
 * of keyword chips, a history header, then one row per history keyword or a single empty-history
 * row. Without hot keywords, the history header starts at position 0. getItemCount recomputes the
 * cached hotKeyCount and historyCount that getItemViewType and onBindViewHolder then read. Taps on
 * keywords or on the header's delete icon are passed to the OnSearchListener set through
 * setSearchListener.
 */
package com.evvifen.student.course.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.evvifen.student.utils.ui.ViewUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SearchHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String[] historyKeywords;
    private final Context context;
    private String[] hotKeywords;
    /**
     * hotKeyCount is 0 or 2 (header plus chip row). historyCount is the history length plus 1, or
     * 2 (header plus empty row) when there is no history. Both are written only in getItemCount.
     */
    private int hotKeyCount;
    private int historyCount;
    private OnSearchListener searchListener;

    SearchHistoryAdapter(String[] historyKeywords, Context context) {
        this.historyKeywords = historyKeywords;
        // Starts with no hot keywords, so only the history section is shown until
        // updateHistoryAndHotKeys supplies some.
        this.hotKeywords = null;
        this.context = context;
    }

    /**
     * Row type codes returned by getItemViewType. The hot header and the history header share one
     * layout and are told apart only by how they are bound.
     */
    private final int typeHotHeader = 1;
    private final int typeHotKeys = 2;
    private final int typeHeader = 3;
    private final int typeHistoryItem = 4;
    private final int typeNoHistory = 5;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == typeHotKeys) {
            return new HotKeyViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_search_hot_key, parent, false));
        } else if (viewType == typeHotHeader || viewType == typeHeader) {
            return new HeadTextViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_search_text_label, parent, false));
        } else if (viewType == typeNoHistory) {
            return new NoHistoryViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_search_no_history, parent, false));
        }
        // Any other type, in practice typeHistoryItem, gets the single-keyword row.
        return new SearchHisItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_search_his_text, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        if (hotKeyCount > 0) {
            if (position == 0) {
                return typeHotHeader;
            } else if (position == 1) {
                return typeHotKeys;
            } else if (position == 2) {
                return typeHeader;
            } else if (historyKeywords == null || historyKeywords.length == 0) {
                return typeNoHistory;
            }
            return typeHistoryItem;
        }
        if (position == 0) {
            return typeHeader;
        } else if (historyKeywords == null || historyKeywords.length == 0) {
            return typeNoHistory;
        }
        return typeHistoryItem;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // typeNoHistory has no branch, so its row is shown exactly as inflated, with nothing
        // bound.
        int itemViewType = holder.getItemViewType();
        if (itemViewType == typeHotHeader) {
            bindHotHeader(holder);
        } else if (itemViewType == typeHotKeys) {
            bindHotKeys(holder);
        } else if (itemViewType == typeHeader) {
            bindHistoryHeader(holder);
        } else if (itemViewType == typeHistoryItem) {
            // Subtracts the rows above the first keyword. With hot keywords, position 3 maps to
            // index 3 - 2 - 1 = 0; without them, position 1 maps to 1 - 0 - 1 = 0.
            bindHistoryItem(holder, position - hotKeyCount - 1);
        }
    }

    private void bindHotHeader(RecyclerView.ViewHolder holder) {
        HeadTextViewHolder viewHolder = (HeadTextViewHolder) holder;
        // Header views are reused between the two header types, so each bind sets visibility and
        // padding again rather than relying on the inflated state.
        viewHolder.topLine.setVisibility(View.GONE);
        viewHolder.deleteIcon.setVisibility(View.GONE);
        viewHolder.labelView.setPadding(ViewUtils.getDimenPixelSize(context, R.dimen.dip_16), ViewUtils.getDimenPixelSize(context, R.dimen.dip_14), 0, 0);
        viewHolder.labelView.setText(R.string.search_hot_key_label_text);
    }

    private void bindHotKeys(RecyclerView.ViewHolder holder) {
        HotKeyViewHolder hotKeyViewHolder = ((HotKeyViewHolder) holder);
        hotKeyViewHolder.bind(hotKeywords);
        hotKeyViewHolder.setListener(searchListener);
    }

    private void bindHistoryHeader(RecyclerView.ViewHolder holder) {
        HeadTextViewHolder viewHolder = (HeadTextViewHolder) holder;
        // The divider above the history label appears only when a hot section sits above it.
        if (hotKeyCount <= 0) {
            viewHolder.topLine.setVisibility(View.GONE);
        } else {
            viewHolder.topLine.setVisibility(View.VISIBLE);
        }
        viewHolder.labelView.setPadding(ViewUtils.getDimenPixelSize(context, R.dimen.dip_16), ViewUtils.getDimenPixelSize(context, R.dimen.dip_20), 0, ViewUtils.getDimenPixelSize(context, R.dimen.dip_12));
        viewHolder.labelView.setText(R.string.history_text);
        // The delete icon is shown only when there is history. Its click calls onSearchClick on
        // the listener field as read at click time, so a listener set after binding still receives
        // it.
        if (historyKeywords != null && historyKeywords.length != 0) {
            viewHolder.deleteIcon.setVisibility(View.VISIBLE);
            viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    if (searchListener != null) {
                        searchListener.onSearchClick();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            viewHolder.deleteIcon.setVisibility(View.GONE);
        }
    }

    private void bindHistoryItem(RecyclerView.ViewHolder holder, int position) {
        SearchHisItemViewHolder viewHolder = (SearchHisItemViewHolder) holder;
        final String keyword = historyKeywords[position];
        viewHolder.textView.setText(keyword);
        viewHolder.textView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (searchListener != null) {
                    searchListener.onSuggestionSelected(keyword);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Also refreshes the counts used for position mapping, so they match the arrays as of the
        // last count call. An empty hot array counts as absent.
        hotKeyCount = hotKeywords == null || hotKeywords.length == 0 ? 0 : 2;
        historyCount = historyKeywords != null && historyKeywords.length != 0 ? historyKeywords.length + 1 : 2;
        return hotKeyCount + historyCount;
    }

    /**
     * 更新历史记录列表
     *
     * @param keywords 关键词
     */
    void updateHistory(String[] keywords) {
        this.historyKeywords = keywords;
        // notifyDataSetChanged rebinds every row, which the position-based types need because one
        // array change shifts every later row.
        notifyDataSetChanged();
    }

    void updateHistoryAndHotKeys(String[] keywords, String[] hotKeys) {
        this.historyKeywords = keywords;
        this.hotKeywords = hotKeys;
        notifyDataSetChanged();
    }

    // 历史记录
    private static class SearchHisItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView textView;

        SearchHisItemViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_text);
        }
    }


    // 热门搜索
    private static class HotKeyViewHolder extends RecyclerView.ViewHolder {
        private OnSearchListener listener;

        HotKeyViewHolder(View itemView) {
            super(itemView);
            // The inflated layout's root must be a FlexboxLayout, since the item view is cast to
            // it.
            flexLayout = (FlexboxLayout) itemView;
        }

        private String[] keywords;
        private final FlexboxLayout flexLayout;

        void bind(String[] keywords) {
            // Clears chips from a previous bind first; otherwise a recycled holder would show the
            // old keywords plus the new ones.
            flexLayout.removeAllViews();
            this.keywords = keywords;
            addKeywordViews();
        }

        private void addKeywordViews() {
            for (int i = 0; i < keywords.length; i++) {
                TextView textView = (TextView) LayoutInflater.from(flexLayout.getContext())
                        .inflate(R.layout.layout_search_hot_key_item, flexLayout, false);
                final String keyword = keywords[i];
                textView.setText(keyword);
                // The first keyword gets the hot icon with red text on its own background. The
                // second and third get the icon with dark text, and the rest are plain dark chips.
                if (i == 0) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_hot, 0, 0, 0);
                    textView.setTextColor(flexLayout.getContext().getResources().getColor(R.color.color_DC3135));
                    textView.setBackgroundResource(R.drawable.shape_ffeded_14dp);
                } else if (i == 1 || i == 2) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_hot, 0, 0, 0);
                    textView.setTextColor(flexLayout.getContext().getResources().getColor(R.color.black_333333));
                    textView.setBackgroundResource(R.drawable.shape_f8f8f8_14dp);
                } else {
                    textView.setTextColor(flexLayout.getContext().getResources().getColor(R.color.black_333333));
                    textView.setBackgroundResource(R.drawable.shape_f8f8f8_14dp);
                }
                flexLayout.addView(textView);
                textView.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        // The listener field is read on click, so a setListener call made after
                        // bind still takes effect.
                        if (listener != null) {
                            listener.onSuggestionSelected(keyword);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }

        void setListener(OnSearchListener listener) {
            this.listener = listener;
        }
    }


    private static class HeadTextViewHolder extends RecyclerView.ViewHolder {
        private final TextView labelView;

        private final View topLine;
        private final ImageView deleteIcon;

        HeadTextViewHolder(@NonNull View itemView) {
            super(itemView);
            topLine = itemView.findViewById(R.id.top_line);
            labelView = itemView.findViewById(R.id.tv_label);
            deleteIcon = itemView.findViewById(R.id.iv_del);
        }
    }

    private static class NoHistoryViewHolder extends RecyclerView.ViewHolder {

        public NoHistoryViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public void setSearchListener(OnSearchListener listener) {
        searchListener = listener;
    }
}

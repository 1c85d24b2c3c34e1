/*
 * Adapts a list of thread entries to RecyclerView rows: one row per entry, followed by the loading
 * footer supplied by AbsRecyclerAdapter. setData replaces the list and appendData adds a page to
 * it; both end in a full rebind. Each data row shows title, avatar, author, counts, time and the
 * new tag, and the board name only when the adapter was built for the all-boards list. Tapping a
 * row opens that thread's detail screen.
 */
package com.evvifen.student.bbs.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.bbs.BBSListEntity;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.views.CircleImageView;

import java.util.ArrayList;

/**
 * Threads of one board, with a loading footer while the next page is requested. The board name
 * is shown only on the all-boards list.
 */
public class BBSAdapter extends AbsRecyclerAdapter<ArrayList<BBSListEntity>> {

    /**
     * Fixed for the adapter's lifetime; bind reads it for every row.
     */
    private final boolean showForumName;

    public BBSAdapter(Context context, boolean showForumName) {
        super(context);
        this.showForumName = showForumName;
    }

    public void setData(ArrayList<BBSListEntity> data) {
        replaceData(data);
    }

    public void appendData(ArrayList<BBSListEntity> data) {
        // A null page adds nothing, but the whole list is still redrawn.
        if (data != null) {
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the last entry get the footer type: with 20 entries, positions 0 to 19
        // are rows and position 20 is the footer.
        if (position < getDataCount()) {
            return TYPE_DATA;
        }
        return TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_DATA) {
            return createDataViewHolder(parent);
        }
        return createDefaultFooterViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Footer holders fail the instanceof check and are left unbound. Because there are no
        // header rows, the adapter position is used directly as the index into data.
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).bind(data.get(position));
        }
    }

    @Override
    protected int getHeaderCount() {
        // No header rows, which is what lets onBindViewHolder index data by position.
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.bbs_post_list_item, parent, false));
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final CircleImageView authorAvatar;
        private final TextView authorName;
        private final TextView typeView;
        private final TextView readCountView;
        private final TextView reviewCountView;
        private final TextView timeView;
        private final View newestTag;

        ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.bbs_post_title);
            authorAvatar = itemView.findViewById(R.id.bbs_post_author_iv);
            authorName = itemView.findViewById(R.id.bbs_post_author_name);
            typeView = itemView.findViewById(R.id.bbs_post_type_tv);
            readCountView = itemView.findViewById(R.id.bbs_post_read_count_tv);
            reviewCountView = itemView.findViewById(R.id.bbs_post_review_count_tv);
            timeView = itemView.findViewById(R.id.bbs_post_time_tv);
            newestTag = itemView.findViewById(R.id.bbs_post_newest_tag);
        }

        void bind(final BBSListEntity entity) {
            titleView.setText(entity.getTitle());
            // The avatar is requested at 100 by 100 pixels, so Glide decodes a small bitmap
            // instead of the full image.
            Glide.with(itemView.getContext())
                    .load(entity.getAuthorUrl())
                    .apply(new RequestOptions().override(100, 100))
                    .into(authorAvatar);
            authorName.setText(entity.getAuthor());
            // Visibility is set on both branches because a recycled holder keeps whatever the
            // previous row left.
            if (showForumName) {
                typeView.setVisibility(View.VISIBLE);
                typeView.setText(entity.getForumName());
            } else {
                typeView.setVisibility(View.GONE);
            }
            readCountView.setText(entity.getReadCount());
            reviewCountView.setText(entity.getReviewCount());
            timeView.setText(entity.getTime());
            // Only the exact string 1 shows the tag; null or any other value hides it.
            newestTag.setVisibility("1".equals(entity.getIsNew()) ? View.VISIBLE : View.GONE);
            // The listener is set again on each bind, so a recycled row opens the thread it now
            // shows and not an earlier one.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.openBBSDetail(context, entity.getId());
                }
            });
        }
    }
}

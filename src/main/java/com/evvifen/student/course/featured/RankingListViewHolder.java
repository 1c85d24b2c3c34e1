/*
 * Hosts the ranking strip inside an outer list: it finds a horizontal RecyclerView and a "more"
 * text view in its item view, attaches a RankingListAdapter, and hands new data to that adapter
 * through updateRankingList. It registers itself as the adapter's click listener and forwards
 * onAdClick to an optional outer listener set with setAdClickListener.
 */
package com.evvifen.student.course.featured;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.evvifen.student.utils.DisplayUtil;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.NoDoubleClickListener;

public class RankingListViewHolder extends RecyclerView.ViewHolder implements RankingListAdapter.AdClickListener{
    private final Context context;
    private RecyclerView recyclerView;
    private TextView moreTextView;
    private RankingListAdapter adapter;
    private TrainAdClickListner adClickListener;

    public RankingListViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        recyclerView = itemView.findViewById(R.id.rv_ranking_list);
        // Horizontal and not reversed, so the two cards sit side by side and scroll sideways.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new RankingListAdapter(context);
        recyclerView.setAdapter(adapter);
        adapter.setAdClickListener(this);
        moreTextView=itemView.findViewById(R.id.tv_ranking_list_more);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only the first card gets a 10 dp left margin, converted to pixels for the device
                // density; other cards keep the default zero offsets.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = DisplayUtil.dpToPx(context, 10.0F);
                }
            }
        });
    }

    @Override
    public void onAdClick(String url) {
        // Does nothing until setAdClickListener has supplied a listener.
        if (adClickListener != null) {
            adClickListener.onAdClick(url);
        }
    }

    public interface TrainAdClickListner {
        void onAdClick(String url);
    }

    public void updateRankingList(RankingList rankingList){
        adapter.setRankingList(rankingList);

        // A new listener replaces the old one on each update; a click opens the course ranking
        // screen with four zero arguments through NoDoubleClickListener's onNoDoubleClick
        // callback.
        moreTextView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                IntentUtils.openCourseRank(context,0,0,0,0);
            }
        });
    }

    public void setAdClickListener(TrainAdClickListner clickListener) {
        adClickListener = clickListener;
    }
}

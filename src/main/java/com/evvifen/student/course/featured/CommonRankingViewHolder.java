/*
 * Holds the ranking module of a list: a header title, a horizontal RecyclerView of category cards
 * driven by CommonRankingAdapter, and a "more" link. The constructor finds the views and wires the
 * inner adapter once. bindRanking then passes each new CommonRanking to that adapter and resets
 * the title and link. Ad taps reported by the adapter pass through this holder to an outer
 * TrainAdClickListner when one is set.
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
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 排行榜模块，横向列表展示各分类排行
 */
public class CommonRankingViewHolder extends RecyclerView.ViewHolder
        implements CommonRankingAdapter.AdClickListener{

    private final Context context;
    private RecyclerView recyclerView;
    private CommonRankingAdapter adapter;
    private TrainAdClickListner listener;
    private TextView titleView;
    private TextView moreView;


    public CommonRankingViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        titleView = (TextView) itemView.findViewById(R.id.tv_title);

        recyclerView = (RecyclerView) itemView.findViewById(R.id.rv_ranking_list);
        // Horizontal and not reversed, so cards scroll side to side starting from the left.
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new CommonRankingAdapter(this.context);
        recyclerView.setAdapter(adapter);
        // The holder registers itself so the adapter's ad callbacks reach onAdClick below.
        adapter.setAdClickListener(this);

        moreView= (TextView) itemView.findViewById(R.id.tv_ranking_list_more);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only the first card gets a 10 dp left inset. Other cards, and views with no
                // adapter position (-1), keep the zero offsets set by super.
                int pos = parent.getChildAdapterPosition(view);
                // 第一个offset距离左侧
                if (pos == 0) {
                    outRect.left = DisplayUtil.dp2px(CommonRankingViewHolder.this.context, 10);
                }
            }
        });



    }

    @Override
    public void onAdClick(String url) {
        // With no listener set, the tap is dropped.
        if (listener == null) {
            return;
        }

        listener.onAdClick(url);
    }

    public void bindRanking(final CommonRanking ranking) {
        // A null ranking leaves the previous title, cards and link in place.
        if (ranking == null) {
            return;
        }

        titleView.setText(ranking.getParent_cate_name()+"-排行榜");

        adapter.setRanking(ranking);

        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                try {
                    // Opens the ranking screen for the whole parent category, with the other three
                    // arguments at 0. A NumberFormatException from parsing the id cancels the
                    // navigation.
                    IntentUtils.openCourseRank(context,Integer.valueOf(ranking.getParent_cate_id()),0,0,0);
                } catch (NumberFormatException e) {
                    // 分类id无效，不做跳转
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });

    }


    public void setListener(TrainAdClickListner listener) {
        this.listener = listener;
    }

    public interface TrainAdClickListner {

         void onAdClick(String url);

    }

}

/*
 * Binds the top-three header row of the ranking list: one slot each for first, second and third
 * place, holding avatar, name, value text and VIP badge. bindRankings takes up to three entries in
 * rank order, hides the slots it has no entry for and fills the rest through bindItem. rankType,
 * fixed at construction, decides whether the value text shows study hours and minutes or the text
 * rank value.
 */
package com.evvifen.student.course.train_ranking;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;

public class RankingHeaderVH extends RecyclerView.ViewHolder {
    private final ImageView firstAvatar;
    private final ImageView secondAvatar;
    private final ImageView thirdAvatar;

    private final TextView firstName;
    private final TextView secondName;
    private final TextView thirdName;

    private final TextView firstValue;
    private final TextView secondValue;
    private final TextView thirdValue;

    private final View firstVip;
    private final View secondVip;
    private final View thirdVip;

    private final View firstItem;
    private final View secondItem;
    private final View thirdItem;

    /**
     * 1 selects the study-time format; any other value selects the rank-value format.
     */
    private final int rankType;

    public RankingHeaderVH(View itemView, int rankType) {
        super(itemView);

        this.rankType = rankType;

        firstAvatar = (ImageView) itemView.findViewById(R.id.train_rank_first_iv);
        firstName = (TextView) itemView.findViewById(R.id.train_rank_first_name);
        firstValue = (TextView) itemView.findViewById(R.id.train_rank_first_value);
        firstVip = itemView.findViewById(R.id.train_rank_first_vip);

        secondAvatar = (ImageView) itemView.findViewById(R.id.train_rank_second_iv);
        secondName = (TextView) itemView.findViewById(R.id.train_rank_second_name);
        secondValue = (TextView) itemView.findViewById(R.id.train_rank_second_value);
        secondVip = itemView.findViewById(R.id.train_rank_second_vip);

        thirdAvatar = (ImageView) itemView.findViewById(R.id.train_rank_third_iv);
        thirdName = (TextView) itemView.findViewById(R.id.train_rank_third_name);
        thirdValue = (TextView) itemView.findViewById(R.id.train_rank_third_value);
        thirdVip = itemView.findViewById(R.id.train_rank_third_vip);

        firstItem = itemView.findViewById(R.id.train_rank_first);
        secondItem = itemView.findViewById(R.id.train_rank_second);
        thirdItem = itemView.findViewById(R.id.train_rank_third);
    }

    public void bindRankings(Ranking... rankings) {
        // With nothing to show, the slots keep whatever they held before.
        if (rankings == null || rankings.length == 0) {
            return;
        }
        int total = rankings.length;
        // Missing slots are made INVISIBLE rather than GONE, so they still take their space and
        // the remaining places keep their positions.
        if (total == 2) {
            thirdItem.setVisibility(View.INVISIBLE);
        }

        if (total == 1) {
            thirdItem.setVisibility(View.INVISIBLE);
            secondItem.setVisibility(View.INVISIBLE);
        }

        // Each slot with an entry is made visible again because a recycled holder may have hidden
        // it on an earlier bind; entries past the third are ignored.
        for (int i = 0; i < total; i++) {
            if (i == 0) {
                firstItem.setVisibility(View.VISIBLE);
                bindItem(rankings[i], firstAvatar, firstName, firstValue, firstVip);
            } else if (i == 1) {
                secondItem.setVisibility(View.VISIBLE);
                bindItem(rankings[i], secondAvatar, secondName, secondValue, secondVip);
            } else if (i == 2) {
                thirdItem.setVisibility(View.VISIBLE);
                bindItem(rankings[i], thirdAvatar, thirdName, thirdValue, thirdVip);
            }
        }
    }


    private void bindItem(Ranking r, ImageView iv_Avatar, TextView tv_Qsn,
                          TextView tv_Time, View vip) {
        // The default avatar is set as placeholder and shows until the image loads.
        Glide.with(iv_Avatar).applyDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.ic_personal_default_72dp)).load(r.getUrl()).into(iv_Avatar);
        tv_Qsn.setText(r.getName());
        // For example, with 2 hours 15 minutes, type 1 passes 2 and 15 into ranking_time_format.
        if (rankType == 1) {
            tv_Time.setText(String.format(itemView.getResources().getString(R.string.ranking_time_format), r.getStudyHourTime(), r.getStudyMinTime()));
        } else {
            tv_Time.setText(String.format(itemView.getResources().getString(R.string.active_value_format), r.getRankValue()));
        }
        // GONE removes the badge from layout for non-VIP entries instead of leaving a blank space.
        vip.setVisibility(r.isVip() ? View.VISIBLE : View.GONE);
    }
}

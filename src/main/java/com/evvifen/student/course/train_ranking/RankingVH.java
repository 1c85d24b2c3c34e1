/*
 * Binds one ranking row: the rank number, an avatar loaded through Glide, the name, a VIP marker
 * and a value text. The form of the value text depends on the tab type fixed at construction. Tab
 * 1 shows study time built from hour and minute parts, and other tabs show the rank value.
 */
package com.evvifen.student.course.train_ranking;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evvifen.student.R;

public class RankingVH extends RecyclerView.ViewHolder{


    private final TextView rankIndexView;
    private final ImageView avatarView;
    private final TextView nameView;
    private final TextView valueView;
    private final View vipView;
    /**
     * Set once by whoever creates the holder; 1 selects the study-time text, any other value the
     * rank-value text.
     */
    private final int tabType;

    public RankingVH(View itemView,int tabType) {
        super(itemView);
        this.tabType = tabType;
        rankIndexView = (TextView) itemView.findViewById(R.id.train_rank_index);
        avatarView = (ImageView)itemView.findViewById(R.id.train_rank_item_iv);
        nameView = (TextView)itemView.findViewById(R.id.train_rank_item_name);
        valueView = (TextView)itemView.findViewById(R.id.train_rank_item_value);
        vipView = itemView.findViewById(R.id.train_rank_ite_vip);
    }

    public void bind(Ranking ranking) {

        rankIndexView.setText(String.valueOf(ranking.getIndex()));

        Glide.with(avatarView).load(ranking.getUrl()).into(avatarView);
        nameView.setText(ranking.getName());
        // GONE rather than INVISIBLE, so rows without VIP take no space for the marker.
        vipView.setVisibility(ranking.isVip()?View.VISIBLE:View.GONE);
        Resources resources = itemView.getResources();
        if (tabType == 1) {

            String hour = "";
            String min = "";
            String time = "";
            // Picks one of three time forms. With 2 h 0 min only the hour format is used, with 0 h
            // 45 min only the minute format, and with 1 h 30 min both values go through
            // ranking_time_format. When both are 0 the first inner branch wins, so the hour format
            // shows 0.
            if (ranking.getStudyHourTime() == 0 || ranking.getStudyMinTime() == 0){
                if (ranking.getStudyMinTime() == 0) {
                    hour = String.format(resources.getString(R.string.ranking_time_hour),ranking.getStudyHourTime());
                } else if (ranking.getStudyHourTime() == 0) {
                    min = String.format(resources.getString(R.string.ranking_time_min),ranking.getStudyMinTime() );
                }
                time = hour + min;
            } else {
                time = String.format(resources.getString(R.string.ranking_time_format), ranking.getStudyHourTime(),ranking.getStudyMinTime());
            }


            // The time text is wrapped again in rank_period_format before display.
            valueView.setText(String.format(resources.getString(R.string.rank_period_format),time));
        } else {
            valueView.setText(String.format(resources.getString(R.string.active_value_format),ranking.getRankValue()));

        }
    }
}

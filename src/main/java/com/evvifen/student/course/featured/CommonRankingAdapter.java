/*
 * Feeds a horizontal list of ranking cards, one card per entry of the CommonRanking rank list,
 * each showing a category name and up to five course titles. setRanking stores the whole ranking
 * and refreshes the list. getItemCount and onBindViewHolder both read that one shared field, so
 * nothing is shown until setRanking runs. Each bind styles the card by its position. It also wires
 * the five titles to course detail screens and the card's zone area to the category ranking
 * screen, logging each tap to analytics.
 */
package com.evvifen.student.course.featured;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvifen.student.R;
import com.evvifen.student.utils.BuriedUtils;
import com.evvifen.student.utils.IntentUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 排行榜列表，每项展示一个分类下的前五门课程
 */
public class CommonRankingAdapter extends RecyclerView.Adapter<CommonRankingAdapter.TrainAdViewHolder> {

    /**
     * Used both to inflate rows and as the starting point for every navigation call made from the
     * click handlers.
     */
    private Context context;
    private CommonRankingAdapter.AdClickListener adClickListener;
    /**
     * Null until setRanking is called; while it is null the adapter reports zero items.
     */
    private CommonRanking ranking;

    public CommonRankingAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Covers the state right after construction, before any ranking has been set.
        if(ranking == null){
            return 0;
        }

        // A null or empty rank list also yields 0, so onBindViewHolder is only reached with a
        // non-empty list. Otherwise the count is the number of categories; for example, 4 entries
        // give 4 cards.
        if(ranking.getRank_list()==null||ranking.getRank_list().size()==0){
            return 0;
        }

        return ranking.getRank_list().size();
    }

    @NonNull
    @Override
    public TrainAdViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. parent is still passed
        // so the row's layout parameters resolve against it.
        View itemView = LayoutInflater.from(context).inflate(R.layout.rv_ranking_list_item, parent, false);
        return new TrainAdViewHolder(itemView);
    }


    public void setAdClickListener(CommonRankingAdapter.AdClickListener adClickListener) {
        this.adClickListener = adClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull final TrainAdViewHolder holder, final int position) {
        // position comes from RecyclerView and is below getItemCount, so this lookup stays inside
        // the rank list.
        final CommonRanking.Rank_list info = ranking.getRank_list().get(position);

        // Held in a final local so each click handler below reads the course list of this card as
        // it was at bind time.
        final List<CommonRanking.Rank_list.Course_list> courseList = info.getCourse_list();

        if (ranking.getRank_list() == null || ranking.getRank_list().size() == 0
               || info == null || courseList == null) {
            //万一没取到数据，不做展示
            return;
        }




        // Only the first five courses fit the five slots. Unused slots are INVISIBLE, not GONE, so
        // they keep their space and cards stay the same height; with 3 courses, ll1 to ll3 show
        // and ll4 and ll5 are hidden. An empty course list hides all five slots.
        if(courseList.size()==1){
            holder.tv1.setText(courseList.get(0).getTitle());
            holder.ll1.setVisibility(View.VISIBLE);
            holder.ll2.setVisibility(View.INVISIBLE);
            holder.ll3.setVisibility(View.INVISIBLE);
            holder.ll4.setVisibility(View.INVISIBLE);
            holder.ll5.setVisibility(View.INVISIBLE);
        }else if(courseList.size()==2){
            holder.tv1.setText(courseList.get(0).getTitle());
            holder.tv2.setText(courseList.get(1).getTitle());
            holder.ll1.setVisibility(View.VISIBLE);
            holder.ll2.setVisibility(View.VISIBLE);
            holder.ll3.setVisibility(View.INVISIBLE);
            holder.ll4.setVisibility(View.INVISIBLE);
            holder.ll5.setVisibility(View.INVISIBLE);
        }else if(courseList.size()==3){
            holder.tv1.setText(courseList.get(0).getTitle());
            holder.tv2.setText(courseList.get(1).getTitle());
            holder.tv3.setText(courseList.get(2).getTitle());
            holder.ll1.setVisibility(View.VISIBLE);
            holder.ll2.setVisibility(View.VISIBLE);
            holder.ll3.setVisibility(View.VISIBLE);
            holder.ll4.setVisibility(View.INVISIBLE);
            holder.ll5.setVisibility(View.INVISIBLE);
        }else if(courseList.size()==4){
            holder.tv1.setText(courseList.get(0).getTitle());
            holder.tv2.setText(courseList.get(1).getTitle());
            holder.tv3.setText(courseList.get(2).getTitle());
            holder.tv4.setText(courseList.get(3).getTitle());
            holder.ll1.setVisibility(View.VISIBLE);
            holder.ll2.setVisibility(View.VISIBLE);
            holder.ll3.setVisibility(View.VISIBLE);
            holder.ll4.setVisibility(View.VISIBLE);
            holder.ll5.setVisibility(View.INVISIBLE);
        }else if(courseList.size()>=5){
            holder.tv1.setText(courseList.get(0).getTitle());
            holder.tv2.setText(courseList.get(1).getTitle());
            holder.tv3.setText(courseList.get(2).getTitle());
            holder.tv4.setText(courseList.get(3).getTitle());
            holder.tv5.setText(courseList.get(4).getTitle());
            holder.ll1.setVisibility(View.VISIBLE);
            holder.ll2.setVisibility(View.VISIBLE);
            holder.ll3.setVisibility(View.VISIBLE);
            holder.ll4.setVisibility(View.VISIBLE);
            holder.ll5.setVisibility(View.VISIBLE);
        }else{
            holder.ll1.setVisibility(View.INVISIBLE);
            holder.ll2.setVisibility(View.INVISIBLE);
            holder.ll3.setVisibility(View.INVISIBLE);
            holder.ll4.setVisibility(View.INVISIBLE);
            holder.ll5.setVisibility(View.INVISIBLE);
        }

        // Cards 0 to 4 each get their own title color and background, and every later card shares
        // the sixth style. For example, position 7 uses homepage_rankinglist6.
        holder.tvTitle.setText(info.getCate_name());
        if(position==0){
            holder.tvTitle.setTextColor(Color.parseColor("#D2424C"));
            holder.llRoot.setBackgroundResource(R.drawable.homepage_rankinglist1);
        }else if(position==1){
            holder.tvTitle.setTextColor(Color.parseColor("#DF8944"));
            holder.llRoot.setBackgroundResource(R.drawable.homepage_rankinglist2);
        }else if(position==2){
            holder.tvTitle.setTextColor(Color.parseColor("#6291E0"));
            holder.llRoot.setBackgroundResource(R.drawable.homepage_rankinglist3);
        }else if(position==3){
            holder.tvTitle.setTextColor(Color.parseColor("#DE7761"));
            holder.llRoot.setBackgroundResource(R.drawable.homepage_rankinglist4);
        }else if(position==4){
            holder.tvTitle.setTextColor(Color.parseColor("#6884D9"));
            holder.llRoot.setBackgroundResource(R.drawable.homepage_rankinglist5);
        }else{
            holder.tvTitle.setTextColor(Color.parseColor("#7078DD"));
            holder.llRoot.setBackgroundResource(R.drawable.homepage_rankinglist6);
        }

        // All listeners are set again on every bind, replacing those from the row's previous use,
        // so a recycled holder acts on its current course list.
        holder.tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Records the tap with fixed labels. The last text label is 精品班 followed by the
                // 1-based card number, so position 2 gives 精品班3. The same call is made for all
                // five title slots, before any navigation.
                BuriedUtils.trackBannerClickWithImpressions(
                        "首页",
                        "APP首页",
                        "顶部",
                        4,
                        "图片",
                        "图片导航",
                        1,
                        "精品班"+(position+1),-1);

                // The size check keeps get(0) in range. Slots without a course are INVISIBLE and
                // so do not receive taps, but the guard still holds if one does.
                if(courseList!=null && courseList.size()>=1){
                    // Course ids are passed as strings, and the fixed last argument is the same
                    // for all five slots.
                    IntentUtils.startCourseDetailTracked(context,String.valueOf(courseList.get(0).getCourse_id()),"3");
                }
                // Called last in every handler, so the autotrack SDK logs the click after the
                // handler's own work.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        holder.tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                BuriedUtils.trackBannerClickWithImpressions(
                        "首页",
                        "APP首页",
                        "顶部",
                        4,
                        "图片",
                        "图片导航",
                        1,
                        "精品班"+(position+1),-1);

                // The second slot needs at least two courses and opens the course at index 1. tv3
                // to tv5 follow the same pattern with indices 2 to 4.
                if(courseList!=null && courseList.size()>=2){
                    IntentUtils.startCourseDetailTracked(context,String.valueOf(courseList.get(1).getCourse_id()),"3");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        holder.tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                BuriedUtils.trackBannerClickWithImpressions(
                        "首页",
                        "APP首页",
                        "顶部",
                        4,
                        "图片",
                        "图片导航",
                        1,
                        "精品班"+(position+1),-1);

                if(courseList!=null && courseList.size()>=3){
                    IntentUtils.startCourseDetailTracked(context,String.valueOf(courseList.get(2).getCourse_id()),"3");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        holder.tv4.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                BuriedUtils.trackBannerClickWithImpressions(
                        "首页",
                        "APP首页",
                        "顶部",
                        4,
                        "图片",
                        "图片导航",
                        1,
                        "精品班"+(position+1),-1);

                if(courseList!=null && courseList.size()>=4){
                    IntentUtils.startCourseDetailTracked(context,String.valueOf(courseList.get(3).getCourse_id()),"3");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        holder.tv5.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                BuriedUtils.trackBannerClickWithImpressions(
                        "首页",
                        "APP首页",
                        "顶部",
                        4,
                        "图片",
                        "图片导航",
                        1,
                        "精品班"+(position+1),-1);

                if(courseList!=null && courseList.size()>=5){
                    IntentUtils.startCourseDetailTracked(context,String.valueOf(courseList.get(4).getCourse_id()),"3");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The zone area opens the ranking screen narrowed to this card's category under the parent
        // category, with the two trailing arguments fixed at 0.
        holder.rlZone.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Integer.valueOf throws NumberFormatException for text that is not an integer.
                // The catch turns that into no navigation, and the click is still logged below.
                try {
                    IntentUtils.openCourseRank(context
                            ,Integer.valueOf(ranking.getParent_cate_id())
                            ,Integer.valueOf(info.getCate_id())
                            ,0,0);
                } catch (NumberFormatException e) {
                    // 分类id无效，不做跳转
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Replaces the whole data set and calls notifyDataSetChanged, so every visible card is
     * rebound. Passing null empties the list.
     */
    public void setRanking(CommonRanking ranking) {
        this.ranking = ranking;
        notifyDataSetChanged();
    }

    /**
     * Callback type for ad taps; the adapter stores one through setAdClickListener.
     */
    public interface AdClickListener {

         void onAdClick(String url);

    }

    /**
     * Holds the views of one ranking card: a title, a root layout whose background marks the
     * card's position, five title TextViews each inside its own LinearLayout slot, and a clickable
     * zone.
     */
    static class TrainAdViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_ranking_title)
        TextView tvTitle;

        @BindView(R.id.ll_ranking_root)
        LinearLayout llRoot;

        @BindView(R.id.tv1)
        TextView tv1;
        @BindView(R.id.tv2)
        TextView tv2;
        @BindView(R.id.tv3)
        TextView tv3;
        @BindView(R.id.tv4)
        TextView tv4;
        @BindView(R.id.tv5)
        TextView tv5;

        @BindView(R.id.ll1)
        LinearLayout ll1;
        @BindView(R.id.ll2)
        LinearLayout ll2;
        @BindView(R.id.ll3)
        LinearLayout ll3;
        @BindView(R.id.ll4)
        LinearLayout ll4;
        @BindView(R.id.ll5)
        LinearLayout ll5;

        @BindView(R.id.rl_zone)
        RelativeLayout rlZone;

        TrainAdViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields from itemView at construction, so they are non-null
            // before onBindViewHolder runs.
            ButterKnife.bind(this, itemView);
        }
    }

}

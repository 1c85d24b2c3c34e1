/*
 * Feeds a horizontal ranking strip of two cards built from one RankingList: position 0 shows sale
 * data and position 1 shows new-course data, each listing up to five course titles. setRankingList
 * stores the data and triggers a rebind. onBindViewHolder picks the list for the position, fills
 * and shows one row per entry, and attaches a click listener to each of the five title views. A
 * click records an analytics event and then opens the course detail screen for the entry at that
 * row index, using the list captured at bind time.
 */
package com.evvifen.student.course.featured;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

public class RankingListAdapter extends RecyclerView.Adapter<RankingListAdapter.TrainAdViewHolder> {

    /**
     * Used to inflate item layouts and as the launch context for the course detail screen.
     */
    private Context context;
    /**
     * Null until setRankingList is called; while null the adapter reports no items, so
     * onBindViewHolder never dereferences it.
     */
    private RankingList rankingList;
    private AdClickListener adClickListener;

    public RankingListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Either no cards or exactly two, however many entries each list has: position 0 is the
        // sale card, position 1 the new-course card.
        return null == rankingList ? 0 : 2;
    }

    @NonNull
    @Override
    public TrainAdViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the item view itself; the parent
        // is still passed so the layout's params are resolved against it.
        View view = LayoutInflater.from(context).inflate(R.layout.rv_ranking_list_item, parent, false);

        return new TrainAdViewHolder(view);
    }

    public void setAdClickListener(RankingListAdapter.AdClickListener clickListener) {
        adClickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull TrainAdViewHolder holder, final int position) {
        // Final so the click listeners below can capture them; for each position only one of the
        // two is assigned a list, the other is null.
        final List<RankingList.SaleData> saleDataList;
        final List<RankingList.NewCourseData> newCourseDataList;


        // Any position other than 0 is treated as the new-course card; with getItemCount fixed at
        // 2 that is only position 1.
        if (position == 0) {
            newCourseDataList = null;
            saleDataList = rankingList.getSaleData();

            // A null list skips all binding, including title and background, so the card keeps
            // whatever the layout or an earlier bind left. An empty list passes this check but
            // matches no size branch, so only the title and background change.
            if (null != saleDataList) {
                // Each branch fills the first n titles and shows rows ll1 to lln, hiding the rest
                // with INVISIBLE so they keep their space. For example, three entries fill tv1 to
                // tv3, show ll1 to ll3 and hide ll4 and ll5; tv4 and tv5 keep their old text but
                // are not shown.
                if (saleDataList.size() == 1) {
                    holder.tv1.setText(saleDataList.get(0).getTitle());
                    holder.ll1.setVisibility(View.VISIBLE);
                    holder.ll2.setVisibility(View.INVISIBLE);
                    holder.ll3.setVisibility(View.INVISIBLE);
                    holder.ll4.setVisibility(View.INVISIBLE);
                    holder.ll5.setVisibility(View.INVISIBLE);
                } else if (saleDataList.size() == 2) {
                    holder.tv1.setText(saleDataList.get(0).getTitle());
                    holder.tv2.setText(saleDataList.get(1).getTitle());
                    holder.ll1.setVisibility(View.VISIBLE);
                    holder.ll2.setVisibility(View.VISIBLE);
                    holder.ll3.setVisibility(View.INVISIBLE);
                    holder.ll4.setVisibility(View.INVISIBLE);
                    holder.ll5.setVisibility(View.INVISIBLE);
                } else if (saleDataList.size() == 3) {
                    holder.tv1.setText(saleDataList.get(0).getTitle());
                    holder.tv2.setText(saleDataList.get(1).getTitle());
                    holder.tv3.setText(saleDataList.get(2).getTitle());
                    holder.ll1.setVisibility(View.VISIBLE);
                    holder.ll2.setVisibility(View.VISIBLE);
                    holder.ll3.setVisibility(View.VISIBLE);
                    holder.ll4.setVisibility(View.INVISIBLE);
                    holder.ll5.setVisibility(View.INVISIBLE);
                } else if (saleDataList.size() == 4) {
                    holder.tv1.setText(saleDataList.get(0).getTitle());
                    holder.tv2.setText(saleDataList.get(1).getTitle());
                    holder.tv3.setText(saleDataList.get(2).getTitle());
                    holder.tv4.setText(saleDataList.get(3).getTitle());
                    holder.ll1.setVisibility(View.VISIBLE);
                    holder.ll2.setVisibility(View.VISIBLE);
                    holder.ll3.setVisibility(View.VISIBLE);
                    holder.ll4.setVisibility(View.VISIBLE);
                    holder.ll5.setVisibility(View.INVISIBLE);
                } else if (saleDataList.size() >= 5) {
                    holder.tv1.setText(saleDataList.get(0).getTitle());
                    holder.tv2.setText(saleDataList.get(1).getTitle());
                    holder.tv3.setText(saleDataList.get(2).getTitle());
                    holder.tv4.setText(saleDataList.get(3).getTitle());
                    holder.tv5.setText(saleDataList.get(4).getTitle());
                    holder.ll1.setVisibility(View.VISIBLE);
                    holder.ll2.setVisibility(View.VISIBLE);
                    holder.ll3.setVisibility(View.VISIBLE);
                    holder.ll4.setVisibility(View.VISIBLE);
                    holder.ll5.setVisibility(View.VISIBLE);
                }
                // Title text, its color and the card background are what set the sale card apart
                // from the new-course card.
                holder.tvTitle.setText("销量榜");
                holder.tvTitle.setTextColor(Color.parseColor("#D2424C"));
                holder.llRoot.setBackgroundResource(R.drawable.homepage_rankinglist1);
            }
        } else {
            // Same size cases as the sale branch, driven by getNewCourseData instead.
            saleDataList = null;
            newCourseDataList = rankingList.getNewCourseData();

            if (null != newCourseDataList) {
                if (newCourseDataList.size() == 1) {
                    holder.tv1.setText(newCourseDataList.get(0).getTitle());
                    holder.ll1.setVisibility(View.VISIBLE);
                    holder.ll2.setVisibility(View.INVISIBLE);
                    holder.ll3.setVisibility(View.INVISIBLE);
                    holder.ll4.setVisibility(View.INVISIBLE);
                    holder.ll5.setVisibility(View.INVISIBLE);
                } else if (newCourseDataList.size() == 2) {
                    holder.tv1.setText(newCourseDataList.get(0).getTitle());
                    holder.tv2.setText(newCourseDataList.get(1).getTitle());
                    holder.ll1.setVisibility(View.VISIBLE);
                    holder.ll2.setVisibility(View.VISIBLE);
                    holder.ll3.setVisibility(View.INVISIBLE);
                    holder.ll4.setVisibility(View.INVISIBLE);
                    holder.ll5.setVisibility(View.INVISIBLE);
                } else if (newCourseDataList.size() == 3) {
                    holder.tv1.setText(newCourseDataList.get(0).getTitle());
                    holder.tv2.setText(newCourseDataList.get(1).getTitle());
                    holder.tv3.setText(newCourseDataList.get(2).getTitle());
                    holder.ll1.setVisibility(View.VISIBLE);
                    holder.ll2.setVisibility(View.VISIBLE);
                    holder.ll3.setVisibility(View.VISIBLE);
                    holder.ll4.setVisibility(View.INVISIBLE);
                    holder.ll5.setVisibility(View.INVISIBLE);
                } else if (newCourseDataList.size() == 4) {
                    holder.tv1.setText(newCourseDataList.get(0).getTitle());
                    holder.tv2.setText(newCourseDataList.get(1).getTitle());
                    holder.tv3.setText(newCourseDataList.get(2).getTitle());
                    holder.tv4.setText(newCourseDataList.get(3).getTitle());
                    holder.ll1.setVisibility(View.VISIBLE);
                    holder.ll2.setVisibility(View.VISIBLE);
                    holder.ll3.setVisibility(View.VISIBLE);
                    holder.ll4.setVisibility(View.VISIBLE);
                    holder.ll5.setVisibility(View.INVISIBLE);
                } else if (newCourseDataList.size() >= 5) {
                    holder.tv1.setText(newCourseDataList.get(0).getTitle());
                    holder.tv2.setText(newCourseDataList.get(1).getTitle());
                    holder.tv3.setText(newCourseDataList.get(2).getTitle());
                    holder.tv4.setText(newCourseDataList.get(3).getTitle());
                    holder.tv5.setText(newCourseDataList.get(4).getTitle());
                    holder.ll1.setVisibility(View.VISIBLE);
                    holder.ll2.setVisibility(View.VISIBLE);
                    holder.ll3.setVisibility(View.VISIBLE);
                    holder.ll4.setVisibility(View.VISIBLE);
                    holder.ll5.setVisibility(View.VISIBLE);
                }
                holder.tvTitle.setText("新课榜");
                holder.tvTitle.setTextColor(Color.parseColor("#DF8944"));
                holder.llRoot.setBackgroundResource(R.drawable.homepage_rankinglist2);
            }
        }
        // Listeners are set on every bind, replacing those from an earlier bind of this recycled
        // holder, so each click uses the position and list captured now. They are attached even
        // when the list was null; a click then only records the analytics events.
        holder.tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The label ends with position + 1, so clicks on the sale card report 精品班1 and
                // clicks on the new-course card report 精品班2; all other arguments are the same for
                // every title view.
                BuriedUtils.trackBannerClickWithImpressions("首页", "APP首页", "顶部", 4, "图片", "图片导航", 1, "精品班" + (position + 1), -1);
                if (position == 0) {
                    // The size check keeps get(0) in range when the list is empty; tv2 to tv5
                    // check sizes 2 to 5 the same way. The course id is turned into a string and
                    // passed with the fixed value "3".
                    if (saleDataList != null && saleDataList.size() >= 1) {
                        IntentUtils.startCourseDetailTracked(context, String.valueOf(saleDataList.get(0).getCourse_id()), "3");
                    }
                } else {
                    if (newCourseDataList != null && newCourseDataList.size() >= 1) {
                        IntentUtils.startCourseDetailTracked(context, String.valueOf(newCourseDataList.get(0).getCourse_id()), "3");
                    }
                }
                // Runs last, after navigation has been started, to report the click to the Sensors
                // Data auto-track library.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        holder.tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                BuriedUtils.trackBannerClickWithImpressions("首页", "APP首页", "顶部", 4, "图片", "图片导航", 1, "精品班" + (position + 1), -1);
                if (position == 0) {
                    if (saleDataList != null && saleDataList.size() >= 2) {
                        IntentUtils.startCourseDetailTracked(context, String.valueOf(saleDataList.get(1).getCourse_id()), "3");
                    }
                } else {
                    if (newCourseDataList != null && newCourseDataList.size() >= 2) {
                        IntentUtils.startCourseDetailTracked(context, String.valueOf(newCourseDataList.get(1).getCourse_id()), "3");
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        holder.tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                BuriedUtils.trackBannerClickWithImpressions("首页", "APP首页", "顶部", 4, "图片", "图片导航", 1, "精品班" + (position + 1), -1);
                if (position == 0) {
                    if (saleDataList != null && saleDataList.size() >= 3) {
                        IntentUtils.startCourseDetailTracked(context, String.valueOf(saleDataList.get(2).getCourse_id()), "3");
                    }
                } else {
                    if (newCourseDataList != null && newCourseDataList.size() >= 3) {
                        IntentUtils.startCourseDetailTracked(context, String.valueOf(newCourseDataList.get(2).getCourse_id()), "3");
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        holder.tv4.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                BuriedUtils.trackBannerClickWithImpressions("首页", "APP首页", "顶部", 4, "图片", "图片导航", 1, "精品班" + (position + 1), -1);
                if (position == 0) {
                    if (saleDataList != null && saleDataList.size() >= 4) {
                        IntentUtils.startCourseDetailTracked(context, String.valueOf(saleDataList.get(3).getCourse_id()), "3");
                    }
                } else {
                    if (newCourseDataList != null && newCourseDataList.size() >= 4) {
                        IntentUtils.startCourseDetailTracked(context, String.valueOf(newCourseDataList.get(3).getCourse_id()), "3");
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The fifth row opens index 4 and only acts when the list holds at least five entries.
        holder.tv5.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                BuriedUtils.trackBannerClickWithImpressions("首页", "APP首页", "顶部", 4, "图片", "图片导航", 1, "精品班" + (position + 1), -1);
                if (position == 0) {
                    if (saleDataList != null && saleDataList.size() >= 5) {
                        IntentUtils.startCourseDetailTracked(context, String.valueOf(saleDataList.get(4).getCourse_id()), "3");
                    }
                } else {
                    if (newCourseDataList != null && newCourseDataList.size() >= 5) {
                        IntentUtils.startCourseDetailTracked(context, String.valueOf(newCourseDataList.get(4).getCourse_id()), "3");
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Replaces the whole data set and rebinds both cards; passing null makes getItemCount return 0
     * and empties the strip.
     */
    public void setRankingList(RankingList rankingLists) {
        rankingList = rankingLists;
        notifyDataSetChanged();
    }

    /**
     * Callback taking a URL, implemented by RankingListViewHolder to pass clicks on to its own
     * listener.
     */
    public interface AdClickListener {
        void onAdClick(String url);
    }

    /**
     * Holds the twelve views of one card; fields are package-visible so the binding class can
     * assign them directly.
     */
    static class TrainAdViewHolder extends RecyclerView.ViewHolder {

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
        @BindView(R.id.tv_ranking_title)
        TextView tvTitle;
        @BindView(R.id.ll_ranking_root)
        LinearLayout llRoot;


        TrainAdViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields from itemView; a missing or mistyped id throws here, when
            // the holder is created.
            ButterKnife.bind(this, itemView);
        }
    }
}

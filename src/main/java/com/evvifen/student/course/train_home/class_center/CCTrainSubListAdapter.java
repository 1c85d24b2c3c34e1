/*
 * Binds a list of subject post records into RecyclerView rows and gives every position past the
 * last record the loading footer type. getDataCount caches the record count, getItemViewType uses
 * that cached count to split positions into post rows and the footer, and onCreateViewHolder
 * builds the matching holder. onBindViewHolder fills a post row from its record: texts, counters,
 * avatar, praise icon, role badge and flag views. It also routes taps on the row, its settings
 * icon and its praise area to the listener stored by setItemClickListener. Each visibility and
 * icon is set on both branches, so a recycled holder does not carry over another row's state.
 */
package com.evvifen.student.course.train_home.class_center;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evvifen.student.R;
import com.evvifen.student.course.course_list.CourseViewHolder;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.evvifen.student.utils.DisplayUtil;
import com.evvifen.student.utils.NumberUtils;
import com.evvifen.student.views.CircleImageView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * Row adapter for class-center subject posts; rows come from data and a loading footer follows
 * the last row.
 */
public class CCTrainSubListAdapter
        extends AbsRecyclerAdapter<ArrayList<CCTrainSubjectData.ListBean>> {

    /**
     * View type ids that getItemViewType returns and onCreateViewHolder switches on; only
     * TYPE_FOOTER4 is tested there, so any other value builds a post row.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER4 = 4;

    /**
     * Context from the constructor, used for the Glide loads and the dp-to-pixel conversion while
     * binding.
     */
    private Context context11;
    /**
     * Row count cached by getDataCount.
     */
    private int itemCount3;
    private CourseViewHolder.CoursePackageCallback coursePackageCallback;


    public CCTrainSubListAdapter(Context context) {
        super(context);
        context11 = context;
    }


    /**
     * Callbacks for taps on a post row: the whole row, its settings icon and its praise area; each
     * receives the record read from data at the bound position.
     */
    public interface setItemClick {
        void onItemClick(String url, CCTrainSubjectData.ListBean listBean, int position);
        void onSettingClick(CCTrainSubjectData.ListBean listBean, ImageView iv);
        void onStarClick(int pos,CCTrainSubjectData.ListBean listBean);
    }

    private setItemClick itemClickListener;

    /**
     * Replaces any earlier listener; the click handlers set in onBindViewHolder read this field
     * when the tap happens, so a listener set after binding is still used.
     */
    public void setItemClickListener(setItemClick listener) {
        this.itemClickListener = listener;
    }


    @Override
    public int getItemViewType(int position) {
        // itemCount3 is updated only by getDataCount, so positions are split against the count
        // from its last call: with 3 records, positions 0 to 2 are TYPE_ITEM and position 3 or
        // later is TYPE_FOOTER4.
        if (position < itemCount3) {
            return TYPE_ITEM;
        } else {
            return TYPE_FOOTER4;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Footer holders get only the base class binding; post rows are filled below.
        if (holder.getItemViewType() == TYPE_ITEM) {
            // With no header rows, the adapter position is also the data index.
            CCTrainSubjectData.ListBean listBean = data.get(position);
            detailViewHolder viewHolder = (detailViewHolder) holder;

            // 内容标题
            viewHolder.titleView.setText(listBean.getTitle() + "");

            // 内容描述
            viewHolder.descView.setText(listBean.getIntro() + "");

            // 创建者
            viewHolder.nameView.setText(listBean.getUser_name() + "");

            // 创建时间
            viewHolder.timeView.setText(listBean.getCreate_time() + "");

            // All three counters are formatted through NumberUtils in one try block, so an
            // exception from any of them is printed and the remaining counter and width steps in
            // the block are skipped for this row.
            try {
                // 浏览
                viewHolder.tag1View.setText(NumberUtils.formatNumber(Double.valueOf(listBean.getViews())) + "");

                // 点赞
                viewHolder.tag2View.setText(NumberUtils.formatNumber(Double.valueOf(listBean.getPraise_num())) + "");

                // 评论
                viewHolder.tag3View.setText(NumberUtils.formatNumber(Double.valueOf(listBean.getComment_nums())) + "");

                // A praise count below 10 pins the count view to a 10dp width, otherwise it wraps
                // its text; for example, 7 gives 10dp and 25 gives WRAP_CONTENT. Both branches set
                // the width because holders are reused across rows.
                if (Integer.valueOf(listBean.getPraise_num()) < 10) {
                    LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) viewHolder.tag2View.getLayoutParams();
                    params2.width = DisplayUtil.dip2px(context11, 10f);
                    viewHolder.tag2View.setLayoutParams(params2);
                } else {
                    LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) viewHolder.tag2View.getLayoutParams();
                    params2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    viewHolder.tag2View.setLayoutParams(params2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            viewHolder.itemView.setBackgroundResource(R.drawable.x_btn_selector_bg);

            // 头像
            String userFace = listBean.getUser_face();
            // An empty or null avatar URL skips the load and clears any earlier image.
            if (!TextUtils.isEmpty(userFace)) {
                Glide.with(context11).load(userFace).into(viewHolder.portraitView);
            } else {
                Glide.with(context11).clear(viewHolder.portraitView);
            }

            // An is_praise of exactly 1 shows the cc_train5 icon and any other value shows
            // cc_train2, so the icon is reset on every bind.
            if (listBean.getIs_praise() == 1) {
                Glide.with(context11).
                        load(R.drawable.cc_train5).
                        into(viewHolder.tag2IconView);
            } else {
                Glide.with(context11).
                        load(R.drawable.cc_train2).
                        into(viewHolder.tag2IconView);
            }

            // 角色
            int role_id = listBean.getRole_id();
            // Role ids 5 and 6, and 1 to 3 as a group, each get their own badge text, color and
            // background; any other id hides the badge, clearing one left by a recycled row.
            switch (role_id) {
                case 5:
                    viewHolder.roleView.setVisibility(View.VISIBLE);
                    viewHolder.roleView.setText("助教");
                    viewHolder.roleView.setTextColor(Color.parseColor("#FF83A0FA"));
                    viewHolder.roleView.setBackgroundResource(R.drawable.cc_sub_item_drawable2);
                    break;
                case 6:
                    viewHolder.roleView.setVisibility(View.VISIBLE);
                    viewHolder.roleView.setText("讲师");
                    viewHolder.roleView.setTextColor(Color.parseColor("#FF99CEA4"));
                    viewHolder.roleView.setBackgroundResource(R.drawable.cc_sub_item_drawable1);
                    break;
                case 1:
                case 2:
                case 3:
                    viewHolder.roleView.setVisibility(View.VISIBLE);
                    viewHolder.roleView.setText("班主任");
                    viewHolder.roleView.setTextColor(Color.parseColor("#ffeca323"));
                    viewHolder.roleView.setBackgroundResource(R.drawable.cc_sub_item_drawable);
                    break;
                default:
                    viewHolder.roleView.setVisibility(View.GONE);
                    break;
            }

            // 是否阅读
            int is_read = listBean.getIs_read();
            // Only an is_read of 0 shows the unread dot; the top and glory flags below are shown
            // only when they are exactly 1.
            if (is_read == 0) {
                viewHolder.redDotView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.redDotView.setVisibility(View.GONE);
            }

            // 是否置顶
            int is_top = listBean.getIs_top();
            if (is_top == 1) {
                viewHolder.topView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.topView.setVisibility(View.GONE);
            }

            // 是否精华
            int is_glory = listBean.getIs_jinghua();
            if (is_glory == 1) {
                viewHolder.gloryView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.gloryView.setVisibility(View.GONE);
            }

            // 是否有权限
            List<CCTrainSubjectData.ListBean.AuthButton> authButton = listBean.getAuth_button();
            // The settings icon appears only when the record has at least one auth button; a null
            // list and an empty list both hide it.
            if (authButton == null || authButton.size() <=0) {
                viewHolder.settingView.setVisibility(View.GONE);
            } else {
                viewHolder.settingView.setVisibility(View.VISIBLE);
            }

            // The handlers capture the position passed to this bind and re-read data at that index
            // when tapped; each bind replaces the handlers left on a recycled holder.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    CCTrainSubjectData.ListBean listBean = data.get(position);
                    String url = listBean.getUrl();
                    itemClickListener.onItemClick(url, listBean, position);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            // Passes the settings icon view itself along with the record.
            viewHolder.settingView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    CCTrainSubjectData.ListBean listBean = data.get(position);
                    itemClickListener.onSettingClick(listBean, viewHolder.settingView);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            // Unlike the row tap, the praise callback gets no URL, only the bound position and its
            // record.
            viewHolder.starLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    CCTrainSubjectData.ListBean listBean = data.get(position);
                    itemClickListener.onStarClick(position, listBean);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Only TYPE_FOOTER4 gets the loading footer layout; every other type value, TYPE_ITEM
        // included, gets a post row holder.
        if (i == TYPE_FOOTER4) {
            return createFooterViewHolder(viewGroup, R.layout.footer_loading_view_ll);
        } else
            return createDataViewHolder(viewGroup);
    }


    /**
     * Zero headers keep adapter positions equal to data indexes.
     */
    @Override
    protected int getHeaderCount() {
        return 0;
    }

    @Override
    protected int getDataCount() {
        // A null data list counts as zero records, so getItemViewType then gives the footer type
        // for every position.
        if (data != null) {
            itemCount3 = data.size();
        } else {
            itemCount3 = 0;
        }
        return itemCount3;
    }

    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent) {
        // Inflates against the parent so its layout params apply, but does not attach, because
        // RecyclerView attaches holder views itself.
        return new detailViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.cc_train_sub_item, parent, false));
    }


    /**
     * Looks up each row view once when the holder is created, so each bind reuses these references
     * instead of searching the layout again.
     */
    private static class detailViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView, descView;            // 内容标题, 内容描述
        private TextView tag1View, tag2View, tag3View;   // 浏览, 点赞, 评论
        private TextView roleView;                       // 角色
        private TextView gloryView;                      // 是否精华
        private TextView nameView, timeView;             // 创建者, 创建时间
        private CircleImageView portraitView;           // 头像
        private TextView topView;                        // 是否置顶
        private LinearLayout starLayout, commentLayout;  // 点赞, 评论
        private ImageView redDotView;                   // 是否已读
        private ImageView tag2IconView;                  // 是否点赞
        private ImageView settingView;                             // 是否有权限

        public detailViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            descView = itemView.findViewById(R.id.tv_desc);
            roleView = itemView.findViewById(R.id.tv_role);
            settingView = itemView.findViewById(R.id.iv_setting);
            portraitView = itemView.findViewById(R.id.iv_portrait);
            topView = itemView.findViewById(R.id.tv_top);
            timeView = itemView.findViewById(R.id.tv_time);
            nameView = itemView.findViewById(R.id.tv_name);
            tag1View = itemView.findViewById(R.id.tv_tag1);
            tag2View = itemView.findViewById(R.id.tv_tag2);
            tag3View = itemView.findViewById(R.id.tv_tag3);
            gloryView = itemView.findViewById(R.id.tv_glory);
            tag2IconView = itemView.findViewById(R.id.iv_tag2);
            starLayout = itemView.findViewById(R.id.ll_star);
            commentLayout = itemView.findViewById(R.id.ll_comment);
            redDotView = itemView.findViewById(R.id.tab_reddot);
        }
    }
}

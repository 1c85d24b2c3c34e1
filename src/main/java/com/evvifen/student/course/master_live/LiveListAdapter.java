/*
 * Shows a scrolling list of live sessions in sections: an optional header card, a "recent lives"
 * label followed by its rows, a "past replays" label followed by its rows, and an optional loading
 * footer. getItemCount rebuilds the position-to-type and position-to-group tables on every call
 * and records where each group's rows start. getItemViewType and the bind methods read those
 * tables, so they rely on getItemCount having run after the latest data change. Reserve and live
 * button clicks go to the listener from setOnBtnClickListener, while replay and detail clicks
 * navigate directly.
 */
package com.evvifen.student.course.master_live;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.course.featured.MasterLive;
import com.evvifen.student.foundation.FooterLoadingViewHolder;
import com.evvifen.student.utils.BuriedUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.views.RoundedCornersTransformation;
import com.evvifen.student.views.customitem.LiveHeaderItem;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class LiveListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private MasterLive liveHeader;
    /**
     * Both lists are held by reference exactly as passed to setData, and appendReplays adds to
     * replayList in place.
     */
    private List<MasterLive> liveList, replayList;
    private boolean showFooter;

    public interface OnBtnClickListener {
        void onReserveClick(String liveId);

        void onLiveClick(String liveId, String buttonType);
    }

    private static final int TYPE_FOOTER = -1,
            TYPE_LIVE = 1,
            TYPE_LABEL = 2,
            TYPE_REPLAY = 3,
            TYPE_HEADER = 4;

    private static final int GROUP_LIVE = 1,
            GROUP_REPLAY = 2;

    /**
     * Maps adapter position to view type. Entries are overwritten on each count but never cleared,
     * so only positions below itemCount are read from it.
     */
    private final SparseIntArray viewTypes = new SparseIntArray(20);
    /**
     * Maps adapter position to GROUP_LIVE or GROUP_REPLAY for label and data rows; the header
     * position is not written here.
     */
    private final SparseIntArray groupIds = new SparseIntArray(20);
    /**
     * Maps a group id to the position of that group's first data row, which is the position just
     * after its label.
     */
    private final SparseIntArray groupStarts = new SparseIntArray();

    private Context context;
    /**
     * Number of rows excluding the footer, as computed by the last getItemCount; it is also the
     * footer's position.
     */
    private int itemCount = 0;
    private OnBtnClickListener listener;


    public LiveListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Example: a header, two lives and three replays give the header at 0, the live label at
        // 1, lives at 2–3, the replay label at 4 and replays at 5–7. itemCount is then 8, and with
        // the footer shown the count is 9.
        itemCount = 0;
        if (liveHeader != null) {
            viewTypes.put(itemCount, TYPE_HEADER);
            itemCount++;
        }
        addGroup(liveList, TYPE_LIVE, GROUP_LIVE);
        addGroup(replayList, TYPE_REPLAY, GROUP_REPLAY);
        if (showFooter) {
            return itemCount + 1;
        } else {
            return itemCount;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past itemCount is the footer, so values left in viewTypes from a
        // longer earlier list are never returned.
        if (position < itemCount) {
            return viewTypes.get(position);
        }
        return TYPE_FOOTER;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatch uses the type stored on the holder; footer and unknown types need no binding.
        int type = holder.getItemViewType();
        if (type == TYPE_LIVE) {
            bindLiveItem((LiveItemViewHolder) holder, position);
        } else if (type == TYPE_REPLAY) {
            bindLiveItem((LiveItemViewHolder) holder, position);
        } else if (type == TYPE_LABEL) {
            bindLabel((LableViewHolder) holder, position);
        } else if (type == TYPE_HEADER) {
            bindHeader((HeaderViewHolder) holder);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_LIVE) {
            view = LayoutInflater.from(context).inflate(R.layout.item_custom_live, parent, false);
            return new LiveItemViewHolder(view, context);
        } else if (viewType == TYPE_LABEL) {
            view = LayoutInflater.from(context).inflate(R.layout.item_live_lable, parent, false);
            return new LableViewHolder(view);
        } else if (viewType == TYPE_REPLAY) {
            view = LayoutInflater.from(context).inflate(R.layout.item_custom_live, parent, false);
            return new LiveItemViewHolder(view, context);
        } else if (viewType == TYPE_FOOTER) {
            view = LayoutInflater.from(context).inflate(R.layout.footer_loading_view_ll, parent, false);
            // The footer's text is set once at creation because footer holders are never bound.
            TextView textView = view.findViewById(R.id.footer_loading_tv);
            textView.setText(R.string.loading_more);
            return new FooterLoadingViewHolder(view);
        } else if (viewType == TYPE_HEADER) {
            LiveHeaderItem headerItem = (LiveHeaderItem) LayoutInflater.from(context).inflate(R.layout.layout_live_header, parent, false);
            return new HeaderViewHolder(headerItem);
        } else {
            // Unknown view types get an empty plain view, so creation never fails.
            view = new View(context);
            return new RecyclerView.ViewHolder(view) {
            };
        }
    }

    //设置脚布局
    public void setShowFooter(boolean show) {
        // The footer sits right after the last data row, at index itemCount. The notify calls
        // assume itemCount is current from the last count.
        this.showFooter = show;
        if (show)
            notifyItemInserted(itemCount);
        else
            notifyItemRemoved(itemCount);
    }

    public void setData(MasterLive headerLive, List<MasterLive> liveList, List<MasterLive> replayList) {
        this.liveHeader = headerLive;
        this.liveList = liveList;
        this.replayList = replayList;
        // Full refresh: the next getItemCount rebuilds all position tables from these lists.
        notifyDataSetChanged();
    }

    public void appendReplays(List<MasterLive> data) {
        // A null or empty batch returns without any notification.
        if (data == null || data.size() == 0) return;
        if (replayList == null) {
            // With no existing list, the incoming list object itself becomes replayList, so later
            // appends add to it.
            replayList = data;
        } else {
            replayList.addAll(data);
        }
        // itemCount still holds the count from before the append, which is where the new rows
        // start. A replay list that was empty before also gains its label row.
        notifyItemRangeInserted(itemCount, replayList.size() == data.size() ? data.size() + 1 : data.size());
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        this.listener = listener;
    }

    private void bindLiveItem(LiveItemViewHolder holder, int position) {
        // Example with the layout above: position 6 belongs to GROUP_REPLAY, whose start is 5.
        // dataIndex is therefore 1, and the second replay is bound.
        int groupId = groupIds.get(position);
        int groupStartPosition = groupStarts.get(groupId);
        int dataIndex = position - groupStartPosition;
        MasterLive masterLive = null;
        if (groupId == GROUP_LIVE) {
            masterLive = liveList.get(dataIndex);
        } else if (groupId == GROUP_REPLAY) {
            masterLive = replayList.get(dataIndex);
        }
        // masterLive stays null only when the position has no group entry (default 0), and in that
        // case the row keeps whatever it showed before.
        if (masterLive != null)
            holder.bindItem(groupId == GROUP_LIVE, masterLive);
    }

    private void bindLabel(LableViewHolder holder, int position) {
        int groupId = groupIds.get(position);
        // The label's own position carries its group id in groupIds, which selects the heading
        // text.
        holder.setLabel(groupId);
    }

    private void bindHeader(HeaderViewHolder holder) {
        if (liveHeader != null)
            holder.bindLive(liveHeader);
    }

    /**
     * Appends one label row plus one row per element, starting at the current itemCount. A null or
     * empty list adds nothing, not even the label.
     */
    private void addGroup(List list, int viewType, int groupId) {
        if (list == null) return;
        int listSize = list.size();
        if (listSize > 0) {
            viewTypes.put(itemCount, TYPE_LABEL);
            groupIds.put(itemCount, groupId);
            itemCount++;
            // Recorded after the label's increment, so it points at the first data row; this is
            // the base that bindLiveItem subtracts.
            groupStarts.put(groupId, itemCount);
            for (int i = 0; i < listSize; i++) {
                viewTypes.put(itemCount, viewType);
                groupIds.put(itemCount, groupId);
                itemCount++;
            }
        }
    }

    /**
     * Non-static so the reserve callback can read the adapter's current listener.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        LiveHeaderItem headerItem;

        HeaderViewHolder(LiveHeaderItem headerItem) {
            super(headerItem);
            this.headerItem = headerItem;
        }

        public void bindLive(MasterLive live) {
            headerItem.setData(live);
            // A fresh callback is set on every bind, and it reads listener at click time, so a
            // listener set after binding still receives the click.
            headerItem.setmListener(new LiveHeaderItem.OnReserveBtnClickListener() {
                @Override
                public void onReserveClick(String liveId) {
                    if (listener != null) {
                        listener.onReserveClick(liveId);
                    }
                }
            });
        }

    }

    /**
     * Static because it needs nothing from the adapter instance; GROUP_LIVE and GROUP_REPLAY are
     * compile-time constants.
     */
    static class LableViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_name)
        TextView tvName;

        @BindView(R.id.divider)
        View divider;

        LableViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setLabel(int groupId) {
            // The live heading reads "recent lives" with the divider hidden, and the replay
            // heading reads "past replays" with the divider shown. Any other id leaves the
            // previous text and divider state.
            switch (groupId) {
                case GROUP_LIVE:
                    tvName.setText("近日直播");
                    divider.setVisibility(View.GONE);
                    break;
                case GROUP_REPLAY:
                    tvName.setText("往期回放");
                    divider.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    class LiveItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_date)
        TextView tvDate;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.ll_left)
        LinearLayout llLeft;
        @BindView(R.id.iv_cover_img)
        ImageView ivCoverImg;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.iv_lecture_img)
        ImageView ivLectureImg;
        @BindView(R.id.btn_reserve)
        AppCompatButton btnReserve;
        @BindView(R.id.tv_lecture_name)
        TextView tvLectureName;
        @BindView(R.id.ll_right)
        RelativeLayout llRight;
        @BindView(R.id.rl_tag)
        RelativeLayout rlTag;
        @BindView(R.id.iv_tag_ing)
        ImageView ivTag;
        @BindView(R.id.tv_tag_predict)
        TextView tvTag;

        /**
         * Used for Glide, resources and navigation. In the logged-out replay click it is cast to
         * Activity, so that path requires the adapter to be built with an Activity context.
         */
        private Context context;

        LiveItemViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }

        public void bindItem(boolean isLive, MasterLive live) {
            // The date and time column is set on both branches because a holder can be reused for
            // a row from the other group.
            if (isLive) {
                llLeft.setVisibility(View.VISIBLE);
                tvDate.setText(live.getDay());
                tvTime.setText(live.getHour());
            } else {
                llLeft.setVisibility(View.GONE);
            }
            bindContent(live, isLive);
        }

        /**
         * Holders are recycled across rows and groups, so each branch sets the button's text,
         * colors, background and click listener, and the tag views, rather than relying on layout
         * defaults.
         */
        private void bindContent(final MasterLive live, boolean isLive) {
            //动态gif图片
            Glide.with(context).asGif().load(R.drawable.ic_live_status_white).into(ivTag);
            // 直播或回放image图片
            int radius = ivCoverImg.getContext().getResources().getDimensionPixelOffset(R.dimen.dip_4);
            // Corner radius is the dip_4 dimension converted to pixels. The avatar load below is
            // resized to 100×100 and circle-cropped, with a placeholder shown meanwhile.
            // getLecturer_info() is dereferenced here and in the click handlers, so it must not be
            // null.
            Glide.with(ivCoverImg.getContext()).load(live.getImage_square())
                    .apply(new RequestOptions().transform((new RoundedCornersTransformation(ivCoverImg.getContext(), radius)))).into(ivCoverImg);
            //直播名称
            tvTitle.setText(live.getTitle());
            //直播简介
            tvContent.setText(live.getDesc());
            //大师头像
            Glide.with(ivLectureImg.getContext()).load(live.getLecturer_info().getAvatar()).apply(new RequestOptions().override(100, 100)
                    .placeholder(R.drawable.ic_personal_default_72dp)
                    .circleCrop()).into(ivLectureImg);
            //大师姓名
            tvLectureName.setText(live.getLecturer_info().getName());
            //按钮处理
            if (!isLive) {//往期回放
                // A replay with a course id offers playback and opens that course. A replay
                // without one is shown as ended, with a greyed button and no tag.
                if (!TextUtils.isEmpty(live.getCourse_id())) {//回放
                    btnReserve.setText("查看回放");
                    rlTag.setVisibility(View.VISIBLE);
                    tvTag.setVisibility(View.VISIBLE);
                    tvTag.setText("回放");
                    ivTag.setVisibility(View.GONE);
                    btnReserve.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // Logged-in users go to the course detail and a playback event is
                            // tracked; everyone else is sent to the login screen and a login event
                            // is tracked.
                            if (Constant.isLogin()) {
                                IntentUtils.startCourseDetailTracked(context, live.getCourse_id(), null);
                                BuriedUtils.trackPlayBack("列表页", live.getCourse_id(), live.getTitle(), live.getLecturer_info().getName());

                            } else {
                                IntentUtils.openLoginOrOneKey((Activity) context, 1);
                                BuriedUtils.trackLogin("16", "43");
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    btnReserve.setTextColor(context.getResources().getColor(R.color.white));
                    btnReserve.setBackgroundResource(R.drawable.btn_corner_red_selector);
                } else {//已结束
                    btnReserve.setText("已结束");
                    rlTag.setVisibility(View.GONE);
                    // Even the ended button stays clickable and opens the live detail page.
                    btnReserve.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            IntentUtils.openLiveDetails(context, live.getId());
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    btnReserve.setTextColor(context.getResources().getColor(R.color.secondary_text));
                    btnReserve.setBackgroundResource(R.drawable.btn_corner_unable);
                }
            } else {//近日直播
                // Captured as finals so the click handler below compares against the values from
                // this bind.
                final String buttonType = live.getButton_type();
                final String isApply = live.getIs_apply();
                // For "begin" (not started), is_apply "1" shows a view-details button and any
                // other value shows a reserve button, both with the text tag. For "ing" (in
                // progress), the animated gif tag is shown in place of the text tag.
                if (TextUtils.equals(buttonType, "begin")) {//未开始
                    if (TextUtils.equals(isApply, "1")) {//已预约
                        btnReserve.setText("查看详情");
                        btnReserve.setTextColor(context.getResources().getColor(R.color.btn_auth_code_text_color));
                        btnReserve.setBackgroundResource(R.drawable.btn_corner_red_authcode_selector);
                    } else {//未预约
                        btnReserve.setText("预约直播");
                        btnReserve.setTextColor(context.getResources().getColor(R.color.white));
                        btnReserve.setBackgroundResource(R.drawable.btn_corner_red_selector);
                    }
                    rlTag.setVisibility(View.VISIBLE);
                    tvTag.setVisibility(View.VISIBLE);
                    tvTag.setText("预告");
                    ivTag.setVisibility(View.GONE);
                } else if (TextUtils.equals(buttonType, "ing")) {//直播中
                    btnReserve.setText("进入直播");
                    btnReserve.setTextColor(context.getResources().getColor(R.color.white));
                    btnReserve.setBackgroundResource(R.drawable.btn_corner_red_selector);
                    rlTag.setVisibility(View.VISIBLE);
                    tvTag.setVisibility(View.GONE);
                    ivTag.setVisibility(View.VISIBLE);
                }
                // The listener is notified first and only if one is set. Tracking runs only in
                // that case and only for logged-in users, and an already reserved session tracks
                // nothing.
                btnReserve.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onLiveClick(live.getId(), buttonType);

                            if (Constant.isLogin()) {
                                if (TextUtils.equals(buttonType, "begin")) {//未开始
                                    if (TextUtils.equals(isApply, "1")) {//已预约

                                    } else {//未预约
                                        BuriedUtils.trackApplyLive("预约直播", "列表页", live.getId(), live.getTitle(), live.getLecturer_info().getName());
                                    }
                                } else if (TextUtils.equals(buttonType, "ing")) {//直播中
                                    BuriedUtils.trackApplyLive("进入直播", "列表页", live.getId(), live.getTitle(), live.getLecturer_info().getName());
                                }
                            }
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }

            // Tapping the right-hand block opens the live detail page for every row type.
            llRight.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    IntentUtils.openLiveDetails(context, live.getId());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }
}

/*
 * Lists a lecturer's short videos, each with a cover, title, duration, play count and tag image,
 * and can add a loading footer after them. items holds the videos, and loading says whether one
 * extra footer row follows. getItemCount recomputes the cached itemCount, and getItemViewType and
 * setLoading read that cached value. The footer position is therefore correct only if getItemCount
 * has run since the last change. Tapping a video posts a CloseSvEvent, starts SVActivity with the
 * list position and ids, and finishes the current Activity.
 */
package com.evvifen.student.lecturer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.course.shortVideo.SVActivity;
import com.evvifen.student.course.shortVideo.SVListBean;
import com.evvifen.student.foundation.FooterLoadingViewHolder;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.event.CloseSvEvent;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class CourseSvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * Course rows use type 1 and the footer uses type 2. onCreateViewHolder gives any other type
     * an empty holder.
     */
    private final int viewTypeCourse = 1;
    private final int viewTypeFooter = 2;
    /**
     * Owned by the adapter. setItems and resetItems copy the caller's elements in, so later
     * changes to the caller's list do not show here.
     */
    private final ArrayList<SVListBean> items = new ArrayList<>();
    /**
     * Cached by getItemCount. getItemViewType and setLoading read it without recomputing it.
     */
    private int itemCount;


    private boolean loading = false;

    CourseSvAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // For example, 5 videos while loading gives 6 rows, and the footer sits at position 5.
        itemCount = this.items.size() + (loading ? 1 : 0);
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // With loading on and itemCount 6, position 5 is the footer and positions 0 to 4 are
        // videos. With loading off, every position is a video.
        if (loading && position == itemCount - 1) return viewTypeFooter;

        return viewTypeCourse;
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Footer holders carry no data, so only course holders are filled.
        if (holder.getItemViewType() == viewTypeCourse) {
            System.out.println("Acme---------ITEM_TYPE_COURSE_VIEW");
            final CourseViewHolder courseHolder = (CourseViewHolder) holder;

            // Course positions index items directly, which holds because the footer only ever sits
            // after the last video.
            final SVListBean item = items.get(position);

            final String cover_image = item.getCover_image();

            final String title = item.getTitle();
            final String duration = item.getDuration();
            final String play_count = item.getPlay_count();
            final String tag_img = item.getTag_img();
            // Each field is set when non-empty; an empty value clears what the recycled view
            // showed before.
            if (!TextUtils.isEmpty(cover_image)) {
                Glide.with(context).load(cover_image).into(courseHolder.ivIcon);
            } else {
                Glide.with(context).clear(courseHolder.ivIcon);
            }
            if (!TextUtils.isEmpty(title)) {
                courseHolder.tvTitle.setText(title);
            } else {
                courseHolder.tvTitle.setText("");
            }
            if (!TextUtils.isEmpty(duration)) {
                courseHolder.tvTime.setText(duration);
            } else {
                courseHolder.tvTime.setText("");
            }

            if (!TextUtils.isEmpty(play_count)) {
                // A play count of "120" shows as "120次播放".
                courseHolder.tvCountLearn.setText(play_count + "次播放");
            } else {
                courseHolder.tvCountLearn.setText("");
            }

            if (!TextUtils.isEmpty(tag_img)) {
                // The sv_default placeholder shows while the tag image loads. dontAnimate skips
                // the fade when it arrives.
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.sv_default)
                        .dontAnimate();
                Glide.with(context).load(tag_img).apply(options).into(courseHolder.ivRightTag);
            } else {
                // Clearing cancels any pending load for this recycled view and removes the image
                // it showed before.
                Glide.with(context).clear(courseHolder.ivRightTag);
            }

            // The listener captures this bind's item and position, so it is replaced on every
            // bind.
            courseHolder.llAll.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {

                    try {
                        String fromVideoId = item.getId();

                        String lec_id = item.getLec_info().getUser_id();
                        // Posts on the default EventBus before the new player screen opens.
                        EventBus.getDefault().post(new CloseSvEvent());
                        Intent intent = new Intent(context, SVActivity.class);
                        intent.putExtra("mPopComment", 0);
                        intent.putExtra("source", "lec");
                        // offset is the tapped video's adapter position, counted from 0.
                        intent.putExtra("offset", position);
                        intent.putExtra("fromVideoId", fromVideoId);
                        intent.putExtra("lec_id", lec_id);
                        // The player is started and then the context is cast to Activity and
                        // finished. Any exception thrown in this block is printed by the catch
                        // below instead of propagating.
                        IntentUtils.startShortVideoTracked(context, intent);
                        ((Activity) context).finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs after the try/catch, so the click is tracked even when opening the
                    // player failed.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        if (viewType == viewTypeCourse) {
            // Rows are inflated with the parent's context and attached later by RecyclerView.
            return new CourseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_sv, parent, false));
        } else if (viewType == viewTypeFooter) {
            return new FooterLoadingViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.footer_loading_view_ll, parent, false));
        } else {
            // An unknown view type gets a bare View, so this method never returns null.
            return new RecyclerView.ViewHolder(new View(context)) {
            };
        }
    }


    // 刷新当前列表
    void setItems(ArrayList<SVListBean> items) {
        // Clears, then copies. A null argument leaves the list empty, and the full redraw picks up
        // the new contents.
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Takes the same steps as setItems: clear, copy the non-null list, redraw everything.
     */
    void resetItems(ArrayList<SVListBean> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setLoading(boolean loading) {
        // Notifies from the itemCount last computed. With 5 videos, turning loading on reports an
        // insert at 5. Once getItemCount has returned 6, turning it off reports a removal at 5.
        this.loading = loading;
        if (loading) {
            notifyItemInserted(itemCount);
        } else {
            notifyItemRemoved(itemCount - 1);
        }
    }

    /**
     * Views are bound by ButterKnife in the constructor, so the item layout must supply every id
     * below.
     */
    static class CourseViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.iv_left_tag)
        ImageView ivLeftTag;
        @BindView(R.id.iv_right_tag)
        ImageView ivRightTag;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_count_learn)
        TextView tvCountLearn;
        @BindView(R.id.ll_all)
        LinearLayout llAll;

        CourseViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


}

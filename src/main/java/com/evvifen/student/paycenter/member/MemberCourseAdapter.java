/*
 * Lists member courses in a grid of cards. onCreateViewHolder inflates rv_item_vip_course and the
 * holder's constructor binds its views, then onBindViewHolder fills a card from the course at that
 * position and sets its click handler and margins. The showOldPrice flag chooses between showing
 * the regular price alone or the activity price with the regular price struck through. setData and
 * setShowOldPrice both trigger a full rebind, and clicks go to the optional OnItemClickListener.
 */
package com.evvifen.student.paycenter.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.roundedimageview.RoundedImageView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class MemberCourseAdapter extends RecyclerView.Adapter<MemberCourseAdapter.MemberCourseViewHolder> {

    private Context context;
    private List<MemberIntro.EduCourseEntiy.CourseEntiy> courses;

    /**
     * Stays false unless it is set through the third constructor or through setShowOldPrice.
     */
    private boolean showOldPrice = false;

    /**
     * May stay null; the click handler reads it at click time, so a listener set after binding
     * still receives clicks.
     */
    private OnItemClickListener itemClickListener;

    /**
     * Without a list getItemCount returns 0, so nothing is shown until setData is called.
     */
    public MemberCourseAdapter(Context context) {
        this.context = context;
    }

    public MemberCourseAdapter(Context context, List<MemberIntro.EduCourseEntiy.CourseEntiy> courses) {
        this.context = context;
        this.courses = courses;
    }

    public MemberCourseAdapter(Context context, List<MemberIntro.EduCourseEntiy.CourseEntiy> courses, boolean showOldPrice) {
        this.context = context;
        this.courses = courses;
        this.showOldPrice = showOldPrice;
    }

    /**
     * item点击事件
     */
    public interface OnItemClickListener {
        void onItemClick(MemberIntro.EduCourseEntiy.CourseEntiy entiy);
    }

    @Override
    public int getItemCount() {
        return courses == null ? 0 : courses.size();
    }

    @NonNull
    @Override
    public MemberCourseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.rv_item_vip_course, viewGroup, false);
        return new MemberCourseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MemberCourseViewHolder viewHolder, int position) {
        final MemberIntro.EduCourseEntiy.CourseEntiy course = courses.get(position);

        GridLayoutManager.LayoutParams lp;
        // The cast needs the card to be the row's root under a GridLayoutManager; with another
        // layout manager the params have a different type and the cast throws ClassCastException.
        lp = (GridLayoutManager.LayoutParams) viewHolder.llItemContent.getLayoutParams();
        //左右边距
        int widthPadding = ViewUtils.dpToPx(context, 4.0f);
        int widthPadding2 = ViewUtils.dpToPx(context, 16.0f);
        //上下边距
        int heightPadding = ViewUtils.dpToPx(context, 4.0f);

        Glide.with(context).load(course.getImage())
                .apply(new RequestOptions().dontAnimate())
                .into(viewHolder.ivImg);

        viewHolder.tvTitle.setText(course.getTitle());
        viewHolder.tvLecturer.setText("讲师:" + course.getLecName());

        // With showOldPrice, tvPrice shows the activity price and tvOldPrice the regular price;
        // without it, tvPrice shows the regular price and tvOldPrice is hidden. Visibility is set
        // in both branches because holders are reused.
        if (showOldPrice) {
            viewHolder.tvOldPrice.setVisibility(View.VISIBLE);
            viewHolder.tvOldPrice.setText("¥" + course.getPrice());
            viewHolder.tvPrice.setText("¥" + course.getActivityPrice());
        } else {
            viewHolder.tvPrice.setText("¥" + course.getPrice());
            viewHolder.tvOldPrice.setVisibility(View.GONE);
        }
        viewHolder.tvOldPrice.getPaint().setStrikeThruText(true);

        viewHolder.tvTag.setText(course.getIcon_message_first());
        viewHolder.tvTagDes.setText(course.getIcon_message());

        viewHolder.llItemContent.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(course);
                }
                // The click is reported to SensorsData tracking whether or not a listener is set.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // Cases 0 and 2 put 16dp on the left and cases 1 and 3 put it on the right, so margins
        // alternate between even and odd positions; for example, position 5 gives 5 % 4 = 1, so
        // 4dp on the left and 16dp on the right. Margins are set on every bind because a recycled
        // card may still carry another position's margins.
        int type = position % 4;
        if (type == 0) {
            lp.setMargins(widthPadding2, heightPadding, widthPadding, heightPadding);
        } else if (type == 1) {
            lp.setMargins(widthPadding, heightPadding, widthPadding2, heightPadding);
        } else if (type == 2) {
            lp.setMargins(widthPadding2, heightPadding, widthPadding, heightPadding);
        } else if (type == 3) {
            lp.setMargins(widthPadding, heightPadding, widthPadding2, heightPadding);
        }
        // Setting the params back requests a new layout, so the changed margins take effect.
        viewHolder.llItemContent.setLayoutParams(lp);
    }

    public void setData(List<MemberIntro.EduCourseEntiy.CourseEntiy> courses) {
        this.courses = courses;
        notifyDataSetChanged();
    }

    public void setShowOldPrice(boolean showOldPrice) {
        this.showOldPrice = showOldPrice;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * The fields are package-private so the binding class can assign them directly;
     * ButterKnife.bind fills them in the constructor.
     */
    static class MemberCourseViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_img)
        RoundedImageView ivImg;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_lecturer)
        TextView tvLecturer;
        @BindView(R.id.tv_price)
        TextView tvPrice;
        @BindView(R.id.tv_old_price)
        TextView tvOldPrice;
        @BindView(R.id.tv_tag)
        TextView tvTag;
        @BindView(R.id.tv_tag_des)
        TextView tvTagDes;
        @BindView(R.id.ll_item_content)
        CardView llItemContent;

        MemberCourseViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}

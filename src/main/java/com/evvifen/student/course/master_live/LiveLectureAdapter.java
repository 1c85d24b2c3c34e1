/*
 * Shows a list of live-session lecturers in a RecyclerView, giving each row a circular avatar,
 * name, intro, honor label and follow button. The adapter never changes follow state on its own. A
 * click passes the lecturer's user id and row position to the OnFollowBtnClickListener, and the
 * caller reports the outcome back through updateFollowState, which edits the stored entry and
 * rebinds only that row. No rows show until setData is called, and follow clicks do nothing until
 * setOnFollowBtnClickListener is called.
 */
package com.evvifen.student.course.master_live;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.roundedimageview.CircleBorderTransformation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class LiveLectureAdapter extends RecyclerView.Adapter<LiveLectureAdapter.LectureViewHolder>{
    /**
     * The caller's list, kept by reference. It stays null until setData, and getItemCount treats
     * null as zero rows.
     */
    private List<LiveDetails.LecturerInfoEntity> lecturers;
    private Context context;

    public LiveLectureAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return lecturers == null ?0: lecturers.size();
    }

    /**
     * Replaces the whole list and redraws every row. Use updateFollowState when only one lecturer
     * changes.
     */
    public void setData(List<LiveDetails.LecturerInfoEntity> lecturers) {
        this.lecturers = lecturers;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public LectureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_live_lecture,parent,false);
        return new LectureViewHolder(view);
    }

    /**
     * Implemented by the screen that owns the adapter. onUnfollowClick fires for a lecturer whose
     * is_follow is "1", and onFollowClick fires for any other value.
     */
    interface OnFollowBtnClickListener{
        void onFollowClick(String id,int position);

        void onUnfollowClick(String id, int position);
    }

    public void setOnFollowBtnClickListener(OnFollowBtnClickListener listener){
        this.followListener = listener;
    }
    private OnFollowBtnClickListener followListener;

    /**
     * Only a null or empty list is guarded, so position must still lie in 0..size-1 or List.get
     * throws. After is_follow is replaced, notifyItemChanged reruns onBindViewHolder for that row,
     * which swaps the button's look and its click handler.
     */
    public void updateFollowState(int position, String followStatus) {
        if (lecturers == null || lecturers.size() == 0){
            return;
        }
        lecturers.get(position).setIs_follow(followStatus);
        notifyItemChanged(position);
    }

    @Override
    public void onBindViewHolder(@NonNull LectureViewHolder holder, final int position) {
        final LiveDetails.LecturerInfoEntity lecturer = lecturers.get(position);

        holder.tvLectureName.setText(lecturer.getName());
        holder.tvLectureIntro.setText(lecturer.getDesc());

        RequestOptions options = new RequestOptions()
                .override(200,200)
                .placeholder(R.drawable.ic_personal_default_72dp);
        // Crops the avatar to a circle with a 0.5 dp border in circle_border_color, converting the
        // width to pixels for the current screen.
        RequestOptions borderOptions = RequestOptions.bitmapTransform(
                new CircleBorderTransformation(ViewUtils.dpToPx(context, 0.5f),
                        context.getResources().getColor(R.color.circle_border_color)));
        Glide.with(context).load(lecturer.getAvatar())
                .apply(borderOptions)
                .into(holder.ivLecture);

        // A user id of "0" means the lecturer has no account to follow or open
        if (!TextUtils.equals("0",lecturer.getUser_id())){
            holder.btnFoucs.setVisibility(View.VISIBLE);
            // Holders are recycled, so the style, text and click listener are all reset on every
            // bind. The position captured by each listener is the one from this bind.
            if (TextUtils.equals("1",lecturer.getIs_follow())){
                holder.btnFoucs.setBackgroundResource(R.drawable.btn_red_stroke_corner_999999);
                holder.btnFoucs.setTextColor(context.getResources().getColor(R.color.secondary_text));
                holder.btnFoucs.setText("已关注");

                holder.btnFoucs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (followListener != null){
                            followListener.onUnfollowClick(lecturer.getUser_id(), position);
                        }
                        // Reports the click to the Sensors Data analytics helper after the follow
                        // listener has run.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }else {
                holder.btnFoucs.setBackgroundResource(R.drawable.btn_red_stroke_corner_ce323d);
                holder.btnFoucs.setTextColor(context.getResources().getColor(R.color.color_CE323D));
                holder.btnFoucs.setText("+关注");

                holder.btnFoucs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (followListener!= null){
                            followListener.onFollowClick(lecturer.getUser_id(), position);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            // Integer.parseInt needs a numeric user id here, so any other string that is not "0"
            // throws when the row is tapped.
            holder.rlRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    IntentUtils.openLecturerDetail(context, Integer.parseInt(lecturer.getUser_id()), true);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }else {
            // INVISIBLE keeps the button's space so rows stay aligned. Clearing the row listener
            // stops a recycled holder from still opening a previous lecturer's page.
            holder.btnFoucs.setVisibility(View.INVISIBLE);
            holder.rlRoot.setOnClickListener(null);
        }

        holder.tvLectureLevel.setText(lecturer.getHonor_name());
    }

    static class LectureViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rl_root)
        LinearLayout rlRoot;
        @BindView(R.id.iv_lecture)
        ImageView ivLecture;
        @BindView(R.id.tv_lecture_name)
        TextView tvLectureName;
        @BindView(R.id.btn_foucs)
        AppCompatButton btnFoucs;
        @BindView(R.id.tv_lecture_level)
        TextView tvLectureLevel;
        @BindView(R.id.tv_lecture_intro)
        TextView tvLectureIntro;

        LectureViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
}

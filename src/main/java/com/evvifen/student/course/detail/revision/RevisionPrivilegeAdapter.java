/*
 * Lists course privileges in a RecyclerView, one row per entry passed to setData. Each row shows a
 * description, optionally in its own text color, and an image loaded with Glide when a URL is
 * given. A tap on any row calls the listener's single method, which does not say which row was
 * tapped. Rows use CreditViewHolder, whose fields ButterKnife fills from the inflated layout.
 */
package com.evvifen.student.course.detail.revision;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.course.detail.CourseDesc;
import com.evvifen.student.utils.NoDoubleClickListener;

import java.util.List;

/**
 * 描述：特权列表
 */
public class RevisionPrivilegeAdapter extends RecyclerView.Adapter<RevisionPrivilegeAdapter.CreditViewHolder> {

    private Context context;
    private List<CourseDesc.PrivilegeIconEntity> privileges;
    private OnPrivilegeItemClickListener listener;
    private boolean showDivider = false;

    public RevisionPrivilegeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list, before setData is called or after null is passed, shows zero rows.
        return privileges != null ? privileges.size() : 0;
    }

    public interface OnPrivilegeItemClickListener {
        void onPrivilegeClick();
    }

    public OnPrivilegeItemClickListener getListener() {
        return listener;
    }

    @Override
    @NonNull
    public RevisionPrivilegeAdapter.CreditViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View holderView = LayoutInflater.from(context).inflate(R.layout.rv_course_privilige_revision, parent, false);
        return new RevisionPrivilegeAdapter.CreditViewHolder(holderView);
    }

    /**
     * The list is kept by reference and every row redraws; isWMLBCourse is stored in showDivider.
     */
    public void setData(List<CourseDesc.PrivilegeIconEntity> privileges, boolean isWMLBCourse){
        this.privileges = privileges;
        this.showDivider = isWMLBCourse;
        notifyDataSetChanged();
    }

    public void setListener(OnPrivilegeItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull CreditViewHolder holder, int position) {
        CourseDesc.PrivilegeIconEntity entity = privileges.get(position);
        // A null entry returns early, leaving the recycled holder's previous text, color, image
        // and click listener in place.
        if (entity == null) {
            return;
        }
        String des = entity.getPrivilege();
        String pic = entity.getImgUrl();
        String color = entity.getColor();

        // Color.parseColor throws IllegalArgumentException for text it cannot parse, such as a
        // value without a leading '#'; an empty color keeps the color the holder last had.
        if (!TextUtils.isEmpty(color)) {
            holder.tvDes.setTextColor(Color.parseColor(color));
        }
        holder.tvDes.setText(des);
        // With no image URL the ImageView is not cleared, so a recycled holder can still show an
        // older image.
        if (!TextUtils.isEmpty(pic)) {
            Glide.with(context)
                    .load(pic)
                    .apply(new RequestOptions().fitCenter().dontAnimate())
                    .into(holder.ivPic);
        }
        // The listener field is read at click time, so a listener set after binding still receives
        // the click.
        holder.llBg.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (listener != null) {
                    listener.onPrivilegeClick();
                }
            }
        });
    }

    static class CreditViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ll_content)
        LinearLayout llBg;
        @BindView(R.id.iv_privilege_pic)
        ImageView ivPic;
        @BindView(R.id.tv_privilege_des)
        TextView tvDes;

        CreditViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }


    }
}

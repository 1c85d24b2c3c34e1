/*
 * Shows a list of credit tasks in a RecyclerView, one rv_item_task row per CreditTaskBean.
 * setTasks swaps the whole list and redraws. onBindViewHolder fills a row's texts and picks the
 * finished or to-do icon from isSigned. It then uses the task's credit type to choose which views
 * show and which image loads. Tapping the status icon hands that credit type to the listener set
 * through setClickListener, then reports the click to the analytics helper.
 */
package com.evvifen.student.personal.credit;

import android.content.Context;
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
import com.evvifen.student.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.CreditViewHolder> {
    /**
     * Used both to inflate rows and as the Glide load scope for row images.
     */
    private Context context;
    private List<CreditTaskBean> tasks;
    private boolean enabled;
    private boolean autoCheck = false;
    private OnPrivilegeItemClickListener clickListener;

    public TaskAdapter(Context context) {
        this.context = context;
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, which lets onBindViewHolder read tasks without a null
        // check, since with zero items it is never called.
        return tasks != null ? tasks.size() : 0;
    }

    public OnPrivilegeItemClickListener getClickListener() {
        return clickListener;
    }

    @Override
    @NonNull
    public CreditViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false gives the row its layout params while leaving
        // RecyclerView to attach it.
        View view = LayoutInflater.from(context).inflate(R.layout.rv_item_task, viewGroup, false);
        return new CreditViewHolder(view);
    }


    /**
     * Keeps the caller's list reference itself and redraws every row, so later edits to that list
     * appear only after another notify.
     */
    public void setTasks(List<CreditTaskBean> tasks, boolean autoCheck) {
        this.tasks = tasks;
        this.autoCheck = autoCheck;
        notifyDataSetChanged();
    }

    public interface OnPrivilegeItemClickListener {
        void onItemClick(int credit_type);
    }

    public void setClickListener(OnPrivilegeItemClickListener clickListener) {
        this.clickListener = clickListener;
    }


    @Override
    public void onBindViewHolder(@NonNull final CreditViewHolder viewHolder, int i) {
        // i is always below getItemCount, so the list is non-null here; a null entry returns early
        // and leaves the row's views as they were.
        CreditTaskBean model = tasks.get(i);
        // Final so that the click listener created below can capture it.
        final int credit_type;
        if (model == null) {
            return;
        }
        viewHolder.tvName.setText(model.getTitle());
        viewHolder.tvCredit.setText(model.getCredit());
        viewHolder.tvDesc.setText(model.getDesc());
        if (model.isSigned()) {
            viewHolder.tvFinish.setImageResource(R.drawable.credit_middle_finished);
        } else {
            viewHolder.tvFinish.setImageResource(R.drawable.credit_middle_tofinish);
        }
        credit_type = model.getCredit_type();
        // Each listed type code sets the same four visibilities plus one image. For example, 0 and
        // 96 show the description and hide the credit block, while 15 hides the finish icon and
        // shows the jump text instead. A code not listed changes none of these and keeps only the
        // texts and icon set above.
        if (credit_type == 6) {
            viewHolder.tvFinish.setVisibility(View.VISIBLE);
            viewHolder.llCredit.setVisibility(View.VISIBLE);
            viewHolder.tvDesc.setVisibility(View.GONE);
            viewHolder.tvJumpText.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.credit_middle1).into(viewHolder.tvImg);
        } else if (credit_type == 0) {
            viewHolder.tvFinish.setVisibility(View.VISIBLE);
            viewHolder.llCredit.setVisibility(View.GONE);
            viewHolder.tvDesc.setVisibility(View.VISIBLE);
            viewHolder.tvJumpText.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.credit_middle2).into(viewHolder.tvImg);
        } else if (credit_type == 110) {
            viewHolder.tvFinish.setVisibility(View.VISIBLE);
            viewHolder.llCredit.setVisibility(View.VISIBLE);
            viewHolder.tvDesc.setVisibility(View.GONE);
            viewHolder.tvJumpText.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.credit_middle3).into(viewHolder.tvImg);
        } else if (credit_type == 24) {
            viewHolder.tvFinish.setVisibility(View.VISIBLE);
            viewHolder.llCredit.setVisibility(View.VISIBLE);
            viewHolder.tvDesc.setVisibility(View.GONE);
            viewHolder.tvJumpText.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.credit_middle4).into(viewHolder.tvImg);
        } else if (credit_type == 71) {
            viewHolder.tvFinish.setVisibility(View.VISIBLE);
            viewHolder.llCredit.setVisibility(View.VISIBLE);
            viewHolder.tvDesc.setVisibility(View.GONE);
            viewHolder.tvJumpText.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.credit_middle5).into(viewHolder.tvImg);
        } else if (credit_type == 15) {
            viewHolder.tvFinish.setVisibility(View.GONE);
            viewHolder.llCredit.setVisibility(View.VISIBLE);
            viewHolder.tvDesc.setVisibility(View.GONE);
            viewHolder.tvJumpText.setVisibility(View.VISIBLE);
            viewHolder.tvJumpText.setText(model.getJumpText());
            Glide.with(context).load(R.drawable.credit_middle6).into(viewHolder.tvImg);
        } else if (credit_type == 96) {
            viewHolder.tvFinish.setVisibility(View.VISIBLE);
            viewHolder.llCredit.setVisibility(View.GONE);
            viewHolder.tvDesc.setVisibility(View.VISIBLE);
            viewHolder.tvJumpText.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.credit_middle7).into(viewHolder.tvImg);
        }

        // A new listener is set on every bind, replacing the one a recycled holder carried, so a
        // click reports the type of the row now shown.
        viewHolder.tvFinish.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The field is read at click time, so a listener set after binding still receives
                // clicks; with none set, the click is only tracked.
                if (clickListener != null) {
                    clickListener.onItemClick(credit_type);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    /**
     * The generated ViewBinding class binds the row views when ButterKnife.bind runs in the
     * constructor.
     */
    static class CreditViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_img)
        ImageView tvImg;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_middle_credit1)
        TextView tvCredit;
        @BindView(R.id.ll_credit)
        LinearLayout llCredit;
        @BindView(R.id.tv_desc1)
        TextView tvDesc;
        @BindView(R.id.tv_middle_finish1)
        ImageView tvFinish;
        @BindView(R.id.tv_text)
        TextView tvJumpText;

        CreditViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}

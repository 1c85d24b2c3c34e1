/*
 * Shows member privileges in a RecyclerView, each with a Glide-loaded icon and a title, and can
 * collapse a long list to a short preview. getItemCount, onBindViewHolder and the click handler
 * all depend on showAll: with more than five entries and showAll false, only six rows appear and
 * the sixth becomes an expand row that switches showAll on. setEquities and setShowAll change that
 * state and refresh; other taps go to the optional listener with no item detail.
 */
package com.evvifen.student.paycenter.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.views.CircleImageView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class PrivilegeAdapter extends RecyclerView.Adapter<PrivilegeAdapter.PrivilegeViewHolder> {

    private Context context;
    /**
     * Held by reference and read on every bind; null counts as empty.
     */
    private List<MemberBaseBean.Equity.EquityList> equities;
    private OnPrivilegeItemClickListener listener;
    private boolean enabled;
    private boolean showAll = false;

    public PrivilegeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Null gives 0; up to five entries show in full; above five, showAll gives every entry
        // while collapsed gives 6, so 9 entries collapsed yield rows 0 to 5, with row 5 drawn as
        // the expand row.
        return equities != null ? equities.size() > 5 ? showAll ? equities.size() : 6 : equities.size() : 0;
    }

    public OnPrivilegeItemClickListener getListener() {
        return listener;
    }

    @NonNull
    @Override
    public PrivilegeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.rv_item_privilege, parent, false);
        return new PrivilegeViewHolder(v);
    }

    public void setEquities(List<MemberBaseBean.Equity.EquityList> equities, boolean showAll) {
        this.equities = equities;
        this.showAll = showAll;
        // setShowAll below refreshes a second time when there are more than five entries.
        notifyDataSetChanged();
        setShowAll(showAll);

    }

    public void setShowAll(boolean showAll) {
        try {
            this.showAll = showAll;
            if (equities != null && equities.size() > 5) {
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyDataSetChanged();
        }

    }

    public void setListener(OnPrivilegeItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull PrivilegeViewHolder holder, int position) {
        MemberBaseBean.Equity.EquityList equity = equities.get(position);
        // The expand row replaces the real entry at index 5, which still exists here because six
        // rows only appear when the list has more than five entries.
        if (position == 5 && !showAll) {
            holder.tvName.setText("展开其他权益");
            Glide.with(context)
                    .load(R.drawable.privilege_more)
                    .apply(new RequestOptions().fitCenter().dontAnimate())
                    .into(holder.ivPrivilege);
        } else {
            holder.tvName.setText(equity.getTitle());
            Glide.with(context)
                    .load(equity.getImg_show())
                    .apply(new RequestOptions().fitCenter().dontAnimate())
                    .into(holder.ivPrivilege);
        }
        holder.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // position is the value captured at bind time; tapping the expand row sets showAll
                // to true, and the refresh then grows the count to the full list.
                if (position==5&&!showAll) {
                    setShowAll(!showAll);
                } else {
                    if (listener != null) {
                        listener.onPrivilegeClick();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    static class PrivilegeViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_privilege)
        CircleImageView ivPrivilege;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.ll_content)
        LinearLayout llContent;

        PrivilegeViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public interface OnPrivilegeItemClickListener {
        void onPrivilegeClick();
    }
}

/*
 * Lists credit rules as title and body pairs, one punch_rule_item row each. Data comes either
 * through the second constructor or through setData; only setData also notifies the RecyclerView,
 * so the constructor form relies on the list being supplied before the adapter is attached.
 */
package com.evvifen.student.paycenter.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvifen.student.R;
import com.evvifen.student.personal.credit.CreditBaseBean;

import java.util.List;

public class PunchRulesAdapter extends RecyclerView.Adapter<PunchRulesAdapter.MemberCourseViewHolder> {

    private List<CreditBaseBean.Rules> rules;
    private Context context;
    private OnItemClickListener listener;

    public PunchRulesAdapter(Context context) {
        this.context = context;

    }

    public PunchRulesAdapter(Context context, List<CreditBaseBean.Rules> rules) {
        this.context = context;
        this.rules = rules;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter may be attached before any data arrives.
        return rules == null ? 0 : rules.size();
    }

    public void setData(List<CreditBaseBean.Rules> rules) {
        this.rules = rules;
        notifyDataSetChanged();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public MemberCourseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.punch_rule_item, parent, false);
        return new MemberCourseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MemberCourseViewHolder holder, int position) {
        CreditBaseBean.Rules bean = rules.get(position);
        // A null entry is skipped, so a recycled row keeps whatever title and body it showed
        // before.
        if (bean != null) {
            holder.tvTitle.setText(bean.getTitle());
            holder.tvContent.setText(bean.getBody());
        }
    }

    static class MemberCourseViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_rules_title)
        TextView tvTitle;
        @BindView(R.id.tv_rules_content)
        TextView tvContent;

        /**
         * Views are looked up once per inflated row here; onBindViewHolder only sets text on the
         * stored fields.
         */
        MemberCourseViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(MemberIntro.ProductEntity product);
    }

}

/*
 * Shows membership rule entries as a RecyclerView list, one row per MemberBaseBean.RulesList with
 * its title and description. The list comes from the constructor or from setData, which swaps the
 * reference and refreshes the list; rows are inflated from the rules item layout and their views
 * are bound through ButterKnife.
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

import java.util.List;

public class MemberRulesAdapter extends RecyclerView.Adapter<MemberRulesAdapter.MemberCourseViewHolder> {

    private Context context;
    private List<MemberBaseBean.RulesList> rules;

    public MemberRulesAdapter(Context context) {
        this.context = context;
    }

    public MemberRulesAdapter(Context context, List<MemberBaseBean.RulesList> list) {
        this.context = context;
        this.rules = list;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the one-argument constructor yields no rows and
        // onBindViewHolder is not reached until data arrives.
        return rules == null ? 0 : rules.size();
    }

    public void setData(List<MemberBaseBean.RulesList> rules) {
        this.rules = rules;
        notifyDataSetChanged();
    }

    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(MemberIntro.ProductEntity product);
    }

    @NonNull
    @Override
    public MemberCourseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with parent but attachToRoot false gives the row the parent's layout params
        // while leaving attachment to RecyclerView.
        View convertView = LayoutInflater.from(context).inflate(R.layout.vp_item_member_rules_new, parent, false);
        return new MemberCourseViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(@NonNull MemberCourseViewHolder holder, int position) {
        // position is always below getItemCount, so rules is non-null whenever this runs.
        MemberBaseBean.RulesList bean = rules.get(position);

        holder.tvTitle.setText(bean.getTitle());
        holder.tvContent.setText(bean.getDescription());


    }

    static class MemberCourseViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_rules_title)
        TextView tvTitle;
        @BindView(R.id.tv_rules_content)
        TextView tvContent;

        MemberCourseViewHolder(View view) {
            super(view);
            // Fills tvTitle and tvContent from the row view through
            // MemberRulesAdapter$MemberCourseViewHolder_ViewBinding.
            ButterKnife.bind(this, view);
        }
    }
}

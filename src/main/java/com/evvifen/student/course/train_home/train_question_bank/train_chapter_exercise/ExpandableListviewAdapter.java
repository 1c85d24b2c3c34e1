/*
 * Backs a two-level expandable list of chapter groups and their child sections. Each row shows a
 * name and a progress line built from done counts over the total question count. The host passes
 * in data with setGroups, which replaces the list and triggers a redraw. It can also register a
 * listener that receives the group position when a group row's button is tapped. Rows are inflated
 * once and then reused through view holders kept in each view's tag. Expanded and collapsed
 * groups, and last and inner children, get different arrows, backgrounds and spacing.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_chapter_exercise;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evvifen.student.R;
import com.evvifen.student.utils.DisplayUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class ExpandableListviewAdapter extends BaseExpandableListAdapter {

    /**
     * Optional; while it is null, group button taps are only reported to analytics.
     */
    private OnGroupButtonClickListener groupButtonClickListener;
    private Context context;

    public interface OnGroupButtonClickListener {
        void onGroupButtonClick(int groupPosition);
    }
    /**
     * Starts empty so every count is 0 before setGroups runs; setGroups then stores the caller's
     * list itself rather than a copy.
     */
    private ArrayList<CEGroupBean> groups = new ArrayList<>();

    public ExpandableListviewAdapter(Context context) {
        this.context = context;
    }
    @Override
    public Object getGroup(int i) {
        // On a null or empty list this returns the boxed Integer 0 instead of a group; otherwise
        // it returns the bean at i, so i must be in range.
        return groups == null || groups.size() == 0 ? 0 : groups.get(i);
    }

    @Override
    public int getGroupCount() {
        return groups == null || groups.size() == 0 ? 0 : groups.size();
    }

    @Override
    public long getGroupId(int i) {
        // Ids are the plain positions: the group index here and the child index in getChildId.
        return i;
    }

    @Override
    public Object getChild(int i, int i1) {
        return groups == null || groups.size() == 0 ? 0 : groups.get(i).getChild().get(i1);
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        // A new view is inflated and its sub-views are looked up once; a recycled view takes the
        // cached holder back from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.expand_parent_item, parent, false);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.two_title);
            groupViewHolder.ivParent = (ImageView) convertView.findViewById(R.id.parent_image);
            groupViewHolder.vBlock = convertView.findViewById(R.id.v_block);
            groupViewHolder.rlBg = convertView.findViewById(R.id.rl_bg);
            groupViewHolder.tvDesc1 = (TextView) convertView.findViewById(R.id.two_desc1);
            groupViewHolder.tvBtn = (TextView)convertView.findViewById(R.id.tv_btn);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        // Text and the click handler are filled only when there is data, while the expand-state
        // styling below runs in every case.
        if (groups.size() != 0) {
            // An empty name leaves whatever title the reused view already showed.
            if (!TextUtils.isEmpty(groups.get(groupPosition).getName())) {
                groupViewHolder.tvTitle.setText(groups.get(groupPosition).getName());
            }
            // Progress adds done questions and done subjects, e.g. 3 questions plus 2 subjects out
            // of 10 shows 进度：5/10.
            int total = groups.get(groupPosition).getDo_question_num() + groups.get(groupPosition).getDo_subject_num();
            groupViewHolder.tvDesc1.setText("进度：" + total + "/" + groups.get(groupPosition).getAll_question_num());
            // The listener is set again on every bind so a recycled row reports its current group
            // position, not the one it was first built for.
            groupViewHolder.tvBtn.setOnClickListener(v -> {
                if (groupButtonClickListener != null){
                    groupButtonClickListener.onGroupButtonClick(groupPosition);
                }
                // The click goes to the Sensors analytics tracker after the host listener has run.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
        // Expanded groups show the down arrow, hide the vBlock view and use ce_list_group;
        // collapsed groups show the right arrow, show vBlock and use ce_list_group_all.
        if (isExpanded) {
            groupViewHolder.ivParent.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_down_grey_8dp));
            groupViewHolder.vBlock.setVisibility(View.GONE);
            groupViewHolder.rlBg.setBackgroundResource(R.drawable.ce_list_group);
        } else {
            groupViewHolder.ivParent.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_right_8dp));
            groupViewHolder.vBlock.setVisibility(View.VISIBLE);
            groupViewHolder.rlBg.setBackgroundResource(R.drawable.ce_list_group_all);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildViewHolder childViewHolder;
        View view = convertView;

        if (view == null) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.expand_chidren_item, parent, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.tvName = (TextView) view.findViewById(R.id.chidren_item);
            childViewHolder.rlBg = view.findViewById(R.id.rl_bg);
            childViewHolder.tvDesc1 = (TextView) view.findViewById(R.id.two_desc1);
            childViewHolder.tvDesc2 = (TextView) view.findViewById(R.id.two_desc2);
            childViewHolder.tvBtn = (TextView)view.findViewById(R.id.tv_btn);
            view.setTag(childViewHolder);

        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        // Children are bound only when the group has a non-empty child list, and childPosition
        // must then fall inside it.
        if (groups.size() != 0 && groups.get(groupPosition).getChild() != null && groups.get(groupPosition).getChild().size() != 0) {

            CEGroupBean.Child child = groups.get(groupPosition).getChild().get(childPosition);

            if (child != null) {

                if (!TextUtils.isEmpty(child.getName())) {
                    childViewHolder.tvName.setText(child.getName());
                }
                // Same progress formula as the group row: done questions plus done subjects over
                // all questions.
                int total = child.getDo_question_num() + child.getDo_subject_num();
                childViewHolder.tvDesc1.setText("进度：" + total + "/" + child.getAll_question_num());

                int isFinish = child.getIs_finish();
                child.setIs_finish(isFinish);

                // The button always reads 练习 with white text and the same background, whatever the
                // child's finish state.
                childViewHolder.tvBtn.setText("练习");
                childViewHolder.tvBtn.setTextColor(Color.parseColor("#ffffff"));
                childViewHolder.tvBtn.setBackgroundResource(R.drawable.ce_list_fragment_drawable);
            }
        }
        // The cast assumes rlBg sits in a LinearLayout; any exception here is printed and the view
        // is still returned.
        try {
            // The last child gets its own background and a 10 dp bottom margin to space it from
            // the next group. Other children reset the margin to 0, because a recycled view may
            // still carry the last-child margin.
            if (isLastChild) {
                childViewHolder.rlBg.setBackgroundResource(R.drawable.ce_list_down_item);
                LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) childViewHolder.rlBg.getLayoutParams();
                linearParams.setMargins(0,0,0, DisplayUtil.dpToPx(context,10));
                childViewHolder.rlBg.setLayoutParams(linearParams);
            } else {
                childViewHolder.rlBg.setBackgroundResource(R.drawable.ce_list_down_ori_item);
                LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) childViewHolder.rlBg.getLayoutParams();
                linearParams.setMargins(0,0,0,0);
                childViewHolder.rlBg.setLayoutParams(linearParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;

    }
    @Override
    public int getChildrenCount(int groupPosition) {
        // Once there is data, each group's child list must be non-null, since its size is read
        // directly.
        return groups == null || groups.size() == 0 ? 0 : groups.get(groupPosition).getChild().size();
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;//子item的点击事件
    }

    public void setGroups(ArrayList<CEGroupBean> groups) {
        this.groups = groups;
        // notifyDataSetChanged makes the list rebuild its rows from the newly stored list.
        notifyDataSetChanged();
    }

    public void setOnGroupButtonClickListener(OnGroupButtonClickListener onGroupButtonClickListener) {
        this.groupButtonClickListener = onGroupButtonClickListener;
    }

    /**
     * Sub-views of a child row, looked up once at inflate time and kept in the view's tag.
     */
    static class ChildViewHolder {
        TextView tvName;
        TextView tvDesc1;
        TextView tvDesc2;
        TextView tvBtn;
        RelativeLayout rlBg;
    }

    /**
     * Sub-views of a group row, cached the same way as for child rows.
     */
    static class GroupViewHolder {
        TextView tvTitle;
        TextView tvDesc1;
        TextView tvDesc2;
        TextView tvBtn;
        ImageView ivParent;
        View vBlock;
        RelativeLayout rlBg;
    }
}

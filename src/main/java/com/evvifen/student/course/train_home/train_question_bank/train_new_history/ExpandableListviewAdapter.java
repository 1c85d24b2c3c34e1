/*
 * Binds a two-level expandable list: each CHGroupBean is a group row and each item in its
 * getChild() list is a child row, both showing a name, a progress count and a correct rate.
 * setGroups swaps in the data and calls notifyDataSetChanged, which makes the list re-query the
 * count and view methods. Rows are inflated once and then reused: the looked-up views are cached
 * in a holder stored in the row's tag. A group's expanded state sets its arrow, block and
 * background. The last child of a group gets a closing background and a bottom margin.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_new_history;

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

import java.util.ArrayList;

public class ExpandableListviewAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Starts as an empty list, so the count methods report 0 before setGroups is called. setGroups
     * later replaces it with the caller's own list reference.
     */
    private ArrayList<CHGroupBean> groups = new ArrayList<>();

    public ExpandableListviewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public Object getChild(int i, int i1) {
        // When there is no data, this returns a boxed Integer 0 rather than a child bean, so
        // callers must not cast the result blindly.
        if (groups != null && groups.size() != 0) {
            return groups.get(i).getChild().get(i1);
        } else {
            return 0;
        }
    }

    @Override
    public long getChildId(int i, int i1) {
        // The child position is used as the id, so ids are only unique within one group.
        return i1;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {

        ChildViewHolder childHolder;
        // A new row is inflated only when the list has none to recycle. Otherwise the holder saved
        // in the tag avoids repeated findViewById calls.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.expand_chidren_item, viewGroup, false);
            childHolder = new ChildViewHolder();
            childHolder.title = view.findViewById(R.id.chidren_item);
            childHolder.background = view.findViewById(R.id.rl_bg);
            childHolder.progress = view.findViewById(R.id.two_desc1);
            childHolder.correctRate = view.findViewById(R.id.two_desc2);
            childHolder.button = view.findViewById(R.id.tv_btn);
            view.setTag(childHolder);
        } else {
            childHolder = (ChildViewHolder) view.getTag();
        }

        // Binding is skipped when the data is empty or the group has no children, leaving a
        // recycled row's old content in place.
        if (groups.size() != 0 && groups.get(i).getChild() != null && groups.get(i).getChild().size() != 0) {
            CHGroupBean.Child child = groups.get(i).getChild().get(i1);
            if (child != null) {
                if (!TextUtils.isEmpty(child.getName())) {
                    childHolder.title.setText(child.getName());
                }
                // Done count is questions plus subjects, e.g. 3 + 2 with 20 in all shows
                // "进度：5/20".
                int do_count = child.getDo_question_num() + child.getDo_subject_num();
                childHolder.progress.setText("进度：" + do_count + "/" + child.getAll_question_num());
                // The rate is set only when it is non-empty. A recycled row with an empty rate
                // keeps the text from its previous binding, and the same holds for an empty name.
                if (!TextUtils.isEmpty(child.getRight_question_rent())) {
                    childHolder.correctRate.setText("正确率：" + child.getRight_question_rent());
                }
                child.setIs_finish(child.getIs_finish());
				// The button always gets the same label, white text and drawable, whatever the
				// child's data.
				childHolder.button.setText("练习");
				childHolder.button.setTextColor(Color.parseColor("#ffffff"));
				childHolder.button.setBackgroundResource(R.drawable.ce_list_fragment_drawable);
            }

        }
        try {
            // b is the list's isLastChild flag. Both branches reset background and margin, because
            // a recycled row may have been a last child before.
            if (b) {//当滑到底部子节点的适合，背景需要多设置一些东西
                childHolder.background.setBackgroundResource(R.drawable.ce_list_down_item);
                // The cast assumes rl_bg sits in a LinearLayout. Any exception is only printed,
                // and the row keeps its previous background settings.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) childHolder.background.getLayoutParams();
                params.setMargins(0, 0, 0, DisplayUtil.dpToPx(context, 10));
                childHolder.background.setLayoutParams(params);
            } else {
                childHolder.background.setBackgroundResource(R.drawable.ce_list_down_ori_item);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) childHolder.background.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                childHolder.background.setLayoutParams(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public int getChildrenCount(int i) {
        // Assumes every group has a non-null child list once data is present.
        if (groups != null && groups.size() != 0) {
            return groups.get(i).getChild().size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int i) {
        if (groups != null && groups.size() != 0) {
            return groups.get(i);
        } else {
            return 0;
        }
    }

    @Override
    public int getGroupCount() {
        // A null list from setGroups is tolerated here and reported as 0 groups, so the view
        // methods are never asked for rows.
        if (groups != null && groups.size() != 0) {
            return groups.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public View getGroupView(int i, boolean b, View convertView, ViewGroup viewGroup) {
        GroupViewHolder groupHolder;
        // Same inflate-once, reuse-from-tag scheme as the child rows, with the group layout's own
        // views.
        if (convertView == null) {
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.expand_parent_item, viewGroup, false);
            groupHolder = new GroupViewHolder();
            groupHolder.title = convertView.findViewById(R.id.two_title);
            groupHolder.arrow = convertView.findViewById(R.id.parent_image);
            groupHolder.block = convertView.findViewById(R.id.v_block);
            groupHolder.background = convertView.findViewById(R.id.rl_bg);
            groupHolder.progress = convertView.findViewById(R.id.two_desc1);
            groupHolder.correctRate = convertView.findViewById(R.id.two_desc2);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupViewHolder) convertView.getTag();
        }
        //Data Binding
        if (groups.size() != 0) {
            // The name and rate are set only when non-empty. The progress uses the same
            // questions-plus-subjects sum as the child rows.
            if (!TextUtils.isEmpty(this.groups.get(i).getName())) {
                groupHolder.title.setText(groups.get(i).getName());
            }
            int do_count = groups.get(i).getDo_question_num() + groups.get(i).getDo_subject_num();
            groupHolder.progress.setText("进度：" + do_count + "/" + groups.get(i).getAll_question_num());
            if (!TextUtils.isEmpty(this.groups.get(i).getRight_question_rent())) {
                groupHolder.correctRate.setText("正确率：" + groups.get(i).getRight_question_rent());
            }
        }

        //control status
        if (b) {//expand
            // Expanded shows a down arrow, hides the block view and uses the group background.
            // Collapsed shows a right arrow, shows the block and uses the all-round background.
            groupHolder.arrow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_down_grey_8dp));
            groupHolder.block.setVisibility(View.GONE);
            groupHolder.background.setBackgroundResource(R.drawable.ce_list_group);
        } else {//close
            groupHolder.arrow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_right_8dp));
            groupHolder.block.setVisibility(View.VISIBLE);
            groupHolder.background.setBackgroundResource(R.drawable.ce_list_group_all);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes to it appear on the next
     * refresh.
     */
    public void setGroups(ArrayList<CHGroupBean> groups) {
        this.groups = groups;
        this.notifyDataSetChanged();
    }

    /**
     * Caches the looked-up views of one group row. Its fields are filled once when the row is
     * inflated.
     */
    static class GroupViewHolder {
        ImageView arrow;
        View block;
        TextView title;
        TextView progress, correctRate;
        RelativeLayout background;
    }

    static class ChildViewHolder {
        TextView title;
        TextView progress;
        TextView correctRate;
        TextView button;
        RelativeLayout background;
    }
}

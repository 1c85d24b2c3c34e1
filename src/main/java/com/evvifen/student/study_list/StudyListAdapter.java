/*
 * Renders study list items from one row layout. Each row shows a type icon and label chosen from
 * the item's time code, a title, a finished state and a tip line.
 */
package com.evvifen.student.study_list;

import androidx.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvifen.student.R;

public class StudyListAdapter extends BaseQuickAdapter<StudyListBean.DataBean, BaseViewHolder> {
    public StudyListAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, StudyListBean.DataBean item) {
        // Codes "1", "2" and "3" select the video, homework and live icon and label. Any other
        // code leaves the recycled row's previous icon and label as they were.
        switch (item.getTime()) {
            case "1":
                helper.setImageResource(R.id.iv_type, R.drawable.icon_study_list_for_video);
                helper.setText(R.id.tv_type, "「视频」");
                break;
            case "2":
                helper.setImageResource(R.id.iv_type, R.drawable.icon_study_list_for_homework);
                helper.setText(R.id.tv_type, "「作业」");
                break;
            case "3":
                helper.setImageResource(R.id.iv_type, R.drawable.icon_study_list_for_live);
                helper.setText(R.id.tv_type, "「直播」");
                break;
            default:
                break;
        }

        helper.setText(R.id.tv_title, item.getDate());
        helper.setText(R.id.tv_finish, item.isFinished() ? "已完成" : "未完成");
        helper.setText(R.id.tv_tips, item.getUrl());
        helper.setImageResource(R.id.iv_states, item.isFinished() ? R.drawable.icon_study_list_finish : R.drawable.icon_study_list_unfinish);
        // The split line is hidden only on the last row and set visible on every other row. Both
        // branches are needed because rows are recycled. With five rows and no header or footer,
        // position 4 hides it.
        if (helper.getLayoutPosition() == getItemCount() - 1) {
            helper.setGone(R.id.split_line, false);
        } else {
            helper.setGone(R.id.split_line, true);
        }
    }
}

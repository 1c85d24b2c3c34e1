/*
 * Renders a sectioned list of study records. Header rows show the section title, and item rows
 * show a record's image, title, two count labels chosen by record type, and its progress. The
 * caller supplies the item and header layouts, and the list starts with no data.
 */
package com.evvifen.student.study_list;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvifen.student.R;

public class StudyPlanAdapter extends BaseSectionQuickAdapter<MySection, BaseViewHolder> {

    public StudyPlanAdapter(int layoutResId, int sectionHeadResId) {
        // No initial data; rows appear once the adapter is given a list.
        super(layoutResId, sectionHeadResId, null);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MySection item) {
        String s = "position==" + baseViewHolder.getLayoutPosition();
        StudyRecordBean.DataBean recordBean = item.t;
        RequestOptions options = new RequestOptions();
        // Glide loads the record's image URL into iv_img with default request options.
        Glide.with(mContext).load(recordBean.getImageUrl()).apply(options).into((ImageView) baseViewHolder.getView(R.id.iv_img));
        baseViewHolder.setText(R.id.tv_title, recordBean.getTitle());
        // Type picks which counts fill the two labels: type 1 uses the lesson and homework counts,
        // type 2 the stage and section counts, and type 3 the period count with the second label
        // cleared. Any other type leaves both labels as a recycled holder last set them.
        switch (recordBean.getType()) {
            case 1:
                baseViewHolder.setText(R.id.tv_lessonperiod, "共 " + recordBean.getLessonCount() + "课时");
                baseViewHolder.setText(R.id.tv_examnum, recordBean.getHomeworkCount() + "份作业");
                break;
            case 2:
                baseViewHolder.setText(R.id.tv_lessonperiod, "共 " + recordBean.getStageCount() + "阶段");
                baseViewHolder.setText(R.id.tv_examnum, recordBean.getSectionCount() + "节");
                break;
            case 3:
                baseViewHolder.setText(R.id.tv_lessonperiod, "共 " + recordBean.getPeriodCount() + "节");
                baseViewHolder.setText(R.id.tv_examnum, null);
                break;
        }
        // Progress is truncated for the bar, e.g. 42.7 fills the bar to 42 while the text reads
        // 42.7%.
        baseViewHolder.setProgress(R.id.progress, (int) recordBean.getProgress());
        baseViewHolder.setText(R.id.tv_progress, recordBean.getProgress() + "%");
        baseViewHolder.setText(R.id.tv_tips, recordBean.getTips());
    }

    @Override
    protected void convertHead(BaseViewHolder helper, MySection item) {
        // Only the header at layout position 1 gets the shaped drawable and every other header
        // gets white, so a recycled header view is always reset.
        if (helper.getLayoutPosition() == 1) {
            Drawable background = mContext.getResources().getDrawable(R.drawable.study_list_header_shape_bg);
            helper.getView(R.id.ll_header).setBackground(background);
        } else {
            helper.getView(R.id.ll_header).setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        helper.setText(R.id.tv_header, item.header);
    }
}

/*
 * Fills each row of a course file list: the row's text view shows the file name with a one-based
 * index, built from a format string resource. Rows whose file name is empty are left without new
 * text.
 */
package com.evvifen.student.course.detail;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvifen.student.R;
import com.evvifen.student.course.detail.revision.CourseFileBean;

public class FileListAdapter extends BaseQuickAdapter<CourseFileBean.FileList, BaseViewHolder> {
    private OnCouponClickListener clickListener;

    public FileListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseFileBean.FileList item) {
        try {
            String name = item.getFile();
            if (!TextUtils.isEmpty(name)) {

                // getLayoutPosition counts from 0, so the first row is shown as index 1.
                int pos = helper.getLayoutPosition();
                helper.setText(R.id.tv_coupon_name, String.format(mContext.getString(R.string.chapter_child_index_format_text),
                        pos+1, name));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnCouponClickListener {
        void onCouponClick(String couponId);
    }

    public void setClickListener(OnCouponClickListener listener) {
        clickListener = listener;
    }
}

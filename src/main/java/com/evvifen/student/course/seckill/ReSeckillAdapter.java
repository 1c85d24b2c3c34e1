/*
 * Adapts a list of flash-sale course items to rows of ReCourseSeckillViewHolder, with no header
 * rows, so each adapter position is used directly as the data index. Binding casts each item to
 * SeckillCourse and hands it to the holder.
 */
package com.evvifen.student.course.seckill;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.evvifen.student.course.course_list.ICourseItem;
import com.evvifen.student.course.course_list.ReCourseSeckillViewHolder;
import com.evvifen.student.foundation.AbsRecyclerAdapter;

import java.util.ArrayList;

class ReSeckillAdapter extends AbsRecyclerAdapter<ArrayList<ICourseItem>> {

    ReSeckillAdapter(Context context) {
        super(context);
    }

    /**
     * Having zero headers is what lets onBindViewHolder pass position straight through as dataPos.
     */
    @Override
    protected int getHeaderCount() {
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent) {
        return new ReCourseSeckillViewHolder(
                LayoutInflater.from(context).inflate(
                        R.layout.course_seckill_item_view_ll_re, parent, false), context);
    }


    /**
     * If the item is not a SeckillCourse, or the index is past the data, the exception is only
     * printed and the row keeps whatever it showed before.
     */
    private void bindSeckillItem(ReCourseSeckillViewHolder holder, int dataPos) {
        try {
            SeckillCourse course = (SeckillCourse) data.get(dataPos);
            holder.bindSeckill(course);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        bindSeckillItem((ReCourseSeckillViewHolder) holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored: every row uses the same layout and holder type.
        return createDataViewHolder(parent);
    }
}

/*
 * Binds a list of course items as flash-sale course rows. Every view type gets the same
 * CourseSeckillViewHolder, and there are no header rows.
 */
package com.evvifen.student.course.seckill;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.evvifen.student.course.course_list.CourseSeckillViewHolder;
import com.evvifen.student.course.course_list.ICourseItem;
import com.evvifen.student.foundation.AbsRecyclerAdapter;

import java.util.ArrayList;

class SeckillAdapter extends AbsRecyclerAdapter<ArrayList<ICourseItem>>{

    SeckillAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The cast holds because onCreateViewHolder always creates a CourseSeckillViewHolder.
        bindItem((CourseSeckillViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDataViewHolder(parent);
    }

    private void bindItem(CourseSeckillViewHolder holder,int position){
        try{
            // An item that is not a SeckillCourse throws on the cast; the exception is logged and
            // the row stays unbound.
            holder.bindSeckill((SeckillCourse) data.get(position));
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent) {
        return new CourseSeckillViewHolder(LayoutInflater.from(context).inflate(R.layout.course_seckill_item_view_ll, parent, false),context);
    }

    @Override
    protected int getHeaderCount() {
        // No header rows, matching bindItem's use of position directly as the data index.
        return 0;
    }
}

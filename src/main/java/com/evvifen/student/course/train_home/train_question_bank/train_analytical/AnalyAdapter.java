/*
 * Extends AbsRecyclerAdapter with ArrayList<ListBean> as its data type, overriding only the data
 * holder factory and the header count; the two nested holders add nothing to
 * RecyclerView.ViewHolder.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_analytical;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.foundation.AbsRecyclerAdapter;

import java.util.ArrayList;

/**
 * 空实现的适配器
 */
public class AnalyAdapter extends AbsRecyclerAdapter<ArrayList<ListBean>> {
    //分别定义不同的itemViewType
    private static int headerViewType = 1;
    private static int itemViewType = 2;
    private static int footerViewType = 3;
    private static int emptyViewType = 4;


    public AnalyAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent) {
        return null;
    }

    /**
     * Returns a constant zero, so the header count never depends on the data.
     */
    @Override
    protected int getHeaderCount() {
        return 0;
    }

    /**
     * Static, so a holder keeps no reference to the enclosing adapter; it stores only the item
     * view.
     */
    static class myHeaderHolder extends RecyclerView.ViewHolder {

        public myHeaderHolder(View itemView) {
            super(itemView);
        }
    }

    static class myItemHolder extends RecyclerView.ViewHolder {
        public myItemHolder(View itemView) {
            super(itemView);
        }
    }

}

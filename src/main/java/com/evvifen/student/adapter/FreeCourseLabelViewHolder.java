/*
 * A list row whose bottom-right text reports a tap to the CheckMoreListener that the adapter sets.
 */
package com.evvifen.student.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvifen.student.R;

public class FreeCourseLabelViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener{
    private CheckMoreListener listener;

    public FreeCourseLabelViewHolder(View itemView) {
        super(itemView);
        itemView.findViewById(R.id.free_course_bottom_right_tv)
                .setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Taps before a listener is set, or after it is set to null, do nothing.
        if (listener != null) {
            listener.onCheckMore();
        }
    }

    public void setListener(CheckMoreListener listener) {
        this.listener = listener;
    }

    public interface CheckMoreListener {
        void onCheckMore();
    }
}

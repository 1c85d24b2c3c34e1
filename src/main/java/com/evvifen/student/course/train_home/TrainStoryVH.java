/*
 * Holds the views of one story row, fills the title and content from a TrainStoryData, and
 * forwards taps to a listener set separately. A tap on the "more" text calls onMoreClick, and a
 * tap on the content calls onStoryClick with the bound item. Every tap is also reported to Sensors
 * Data tracking, whether or not a listener is set.
 */
package com.evvifen.student.course.train_home;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class TrainStoryVH extends RecyclerView.ViewHolder {

    private final TextView moreText;
    private final TextView titleText;
    private final TextView contentText;
    private final RelativeLayout contentLayout;

    /**
     * Read when a tap happens, not when bind runs, so a listener set after bind still receives
     * taps. While it is null, taps are only tracked.
     */
    private OnStoryClickListener listener;

    public TrainStoryVH(View itemView) {
        super(itemView);
        moreText = itemView.findViewById(R.id.tv_more);
        titleText = itemView.findViewById(R.id.tv_title);
        contentText = itemView.findViewById(R.id.tv_content);
        contentLayout = itemView.findViewById(R.id.rl_content);
    }

    /**
     * Click listeners are installed again on every bind. This way a recycled holder reports the
     * item it currently shows, not one bound earlier.
     */
    public void bind(TrainStoryData data) {
        titleText.setText(data.getTitle());
        contentText.setText(data.getContent());

        moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null) {
                    // data is the item captured by this bind call.
                    listener.onStoryClick(data);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
    }


    public void setOnStoryClickListener(OnStoryClickListener listener) {
        this.listener = listener;
    }

    public interface OnStoryClickListener {
        void onMoreClick();

        void onStoryClick(TrainStoryData data);
    }
}

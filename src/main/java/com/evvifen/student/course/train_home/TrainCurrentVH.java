/*
 * Holds the views of one "current item" card in the training list and passes taps on the card to a
 * listener. Both bind methods fill the image, name and subtitle and show either the play icon or
 * the state text; bindWithState also sets that text and its colour from a SparseIntArray. The
 * click handler reads the listener field when tapped, so the listener may be set before or after
 * binding.
 */
package com.evvifen.student.course.train_home;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class TrainCurrentVH extends RecyclerView.ViewHolder {

    private final ImageView imageView;
    private final TextView nameView;
    private final TextView subView;
    private final View playView;
    private final TextView stateView;
    private final CardView contentView;

    /**
     * Null until set; a tap is then only tracked.
     */
    private OnCurrentClickListener clickListener;

    public TrainCurrentVH(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.train_item_current_iv);
        nameView = (TextView) itemView.findViewById(R.id.train_item_current_name);
        subView = (TextView) itemView.findViewById(R.id.train_item_current_sub);
        playView = itemView.findViewById(R.id.train_item_current_play);
        stateView = (TextView) itemView.findViewById(R.id.train_item_current_state);
        contentView = (CardView) itemView.findViewById(R.id.cv_content);
    }

    public void setOnCurrentClickListener(OnCurrentClickListener listener){
        this.clickListener = listener;
    }

    /**
     * Does not touch the state text or its colour.
     */
    public void bind(@DrawableRes int image, String name, String sub, boolean showPlayIcon){
        imageView.setImageResource(image);
        nameView.setText(name);
        subView.setText(sub);
        playView.setVisibility(showPlayIcon ? View.VISIBLE : View.GONE);
        stateView.setVisibility(showPlayIcon ? View.GONE : View.VISIBLE);

        // Each bind replaces the card's previous click handler with a new one.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (clickListener!=null){
                    clickListener.onCurrentClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void bindWithState(@DrawableRes int image, String name, String sub, boolean showPlayIcon, SparseIntArray stateInfo) {
        imageView.setImageResource(image);
        nameView.setText(name);
        subView.setText(sub);
        playView.setVisibility(showPlayIcon ? View.VISIBLE : View.GONE);
        stateView.setVisibility(showPlayIcon ? View.GONE : View.VISIBLE);

        // key 0: state text resource, key 1: state color resource
        stateView.setText(stateInfo.get(0));
        // SparseIntArray returns 0 for a missing key, so both entries must be present before
        // binding.
        stateView.setTextColor(stateView.getResources().getColor(stateInfo.get(1)));

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (clickListener!=null){
                    clickListener.onCurrentClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public interface OnCurrentClickListener {
        void onCurrentClick();
    }
}

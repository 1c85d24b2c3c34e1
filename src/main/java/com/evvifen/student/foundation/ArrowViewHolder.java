/*
 * Shows an arrow icon or a progress view for a row that can expand, reading the expanded state
 * from a SparseBooleanArray keyed by position. The caller owns that array and hands it in.
 * bindState or bindRotation must run before any click, because onClick reads the stored array and
 * position. The listener decides whether a click changes the row at all and whether the progress
 * view replaces the arrow. Every click is also reported to the Sensors Data analytics helper.
 */
package com.evvifen.student.foundation;

import android.util.SparseBooleanArray;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ArrowViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public static final String TAG = "ArrowViewHolder";
    private final ArrowListener listener;
    private final ImageView arrowIcon;
    private final View progressBar;
    private SparseBooleanArray expandState;
    private int position;

    public ArrowViewHolder(View itemView, ArrowListener listener) {
        super(itemView);
        this.listener = listener;
        itemView.setOnClickListener(this);
        arrowIcon = (ImageView) itemView.findViewById(R.id.arrow_label_iv);
        progressBar = itemView.findViewById(R.id.arrow_label_pb);
    }

    /**
     * Animates from the current angle to the target with a decelerate factor of 2, so the turn
     * slows toward its end.
     */
    private void rotateArrow(float target) {
        arrowIcon.animate()
                .rotation(target)
                .setInterpolator(new DecelerateInterpolator(2.0f))
                .start();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (listener.isExpandable()) {
            if (listener.isLoading3()) {
                arrowIcon.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                arrowIcon.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);


            }
            // Only reads the shared state and does not change it; an expanded row turns to 180
            // degrees, any other to 0.
            boolean state = expandState.get(position, false);
            rotateArrow(state ? 180.0f : 0.0f);

        }
        // Runs for every click, expandable or not.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void bindState(SparseBooleanArray expandState, int position) {
        this.expandState = expandState;
        this.position = position;
        progressBar.setVisibility(View.GONE);
        arrowIcon.setVisibility(View.VISIBLE);
        // Always resets to the collapsed look with an animation, whatever the stored state says.
        rotateArrow(0.0f);
        boolean state = expandState.get(position, false);
    }

    public void showArrow() {
        arrowIcon.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    public void bindRotation(SparseBooleanArray expandState, int position) {
        this.expandState = expandState;
        this.position = position;
        boolean state = expandState.get(position, false);
        // Unlike bindState, this sets the angle at once from the stored state, with no animation.
        arrowIcon.setRotation(state ? 180.0f : 0.0f);
    }

    public interface ArrowListener {
        boolean isExpandable();

        boolean isLoading3();
    }
}

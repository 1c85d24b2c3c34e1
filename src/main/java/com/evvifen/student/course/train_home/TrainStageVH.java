/*
 * Holds one training stage row. It looks up its label once in the constructor, and bind writes the
 * stage name into it, leaving the label unchanged for a null stage.
 */
package com.evvifen.student.course.train_home;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;

public class TrainStageVH extends RecyclerView.ViewHolder {

    public final TextView label;

    public TrainStageVH(View itemView) {
        super(itemView);
        label = itemView.findViewById(R.id.train_item_label_tv);
    }

    public void bind(StageBean stage) {
        if (stage == null) {
            return;
        }
        label.setText(stage.getName());
    }
}

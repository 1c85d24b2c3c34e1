/*
 * Keeps a row's label text view, looked up once at construction, and sets its text on request.
 */
package com.evvifen.student.course.train_home;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;

public class TrainLabelVH extends RecyclerView.ViewHolder {

    private final TextView labelText;

    public TrainLabelVH(View itemView) {
        super(itemView);
        labelText = itemView.findViewById(R.id.train_item_label_tv);
    }

    /**
     * textId is a string resource id, which the int overload of setText resolves.
     */
    public void setLabelText(int textId) {
        this.labelText.setText(textId);
    }
}

/*
 * Linear-layout tab that inflates an icon and a label into itself, exposes both, and recolors the
 * label to mark whether the tab is active.
 */
package com.evvifen.student.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvifen.student.R;

public class TrainTabView extends LinearLayout {

    private ImageView icon;
    private TextView textView;

    public TrainTabView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as parent attaches the layout to the tab and returns the tab itself,
        // so the lookups search its new children.
        View view = LayoutInflater.from(context).inflate(R.layout.category_train_tab, this);
        icon = view.findViewById(R.id.custom_tab_iv);
        textView = view.findViewById(R.id.custom_tab_tv);
    }

    public ImageView getIcon() {
        return icon;
    }

    public TextView getText() {
        return textView;
    }

    public void setActive(boolean active){
        if (active){
            textView.setTextColor(getResources().getColor(R.color.red_E1493C));
        }else {
            textView.setTextColor(getResources().getColor(R.color.primary_text));
        }
    }

    public void setText(String text){
        // A null text is ignored, keeping whatever label was shown before.
        if(text == null){
            return;
        }
        textView.setText(text);
    }

}

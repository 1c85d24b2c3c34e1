/*
 * Binds one row of a training outline list, filling the index, name, required or elective badge,
 * optional sub text and state icon, and wiring the row click. Data comes in through either
 * bindCourse, which reads a StageBean.Course, or bind, which reads an ITrainItem. Both turn the
 * numeric state into three choices: the name color, whether sub text may show, and which icon to
 * draw. They then share updateRequiredStyle and updateState. The click handler passes the
 * ITrainItem to whatever listener setOnItemClickListener last stored, and it reads that listener
 * at click time, so the listener can be set before or after binding.
 */
package com.evvifen.student.course.train_home;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class TrainOutlineVH extends RecyclerView.ViewHolder {

    private final TextView indexView;
    private final TextView requiredView;
    private final TextView nameView;
    private final TextView subView;
    private final ImageView stateView;
    private final View bgView;
    private final LinearLayout contentLayout;
    /**
     * May be null. Each click handler checks it when the click happens, so a listener set after
     * binding is still used.
     */
    private OnOutlineItemClickListener itemClickListener;

    /**
     * The -1 values never reach the views, because the constructor replaces both colors before any
     * bind can run.
     */
    private int primaryTextColor = -1;
    private int secondaryTextColor = -1;

    public interface OnOutlineItemClickListener{
        void onItemClick(ITrainItem item);
    }

    public void setOnItemClickListener(OnOutlineItemClickListener listener){
        this.itemClickListener = listener;
    }



    /**
     * Looks up each child view once, so later binds on a recycled holder only update them. Both
     * text colors are read here too, so updateState never has to go back to resources.
     */
    public TrainOutlineVH(View itemView) {
        super(itemView);
        bgView = itemView.findViewById(R.id.train_item_outline_bg);
        indexView = itemView.findViewById(R.id.train_item_outline_index);
        requiredView = itemView.findViewById(R.id.train_item_outline_required);
        nameView = itemView.findViewById(R.id.train_item_outline_name);
        subView = itemView.findViewById(R.id.train_item_outline_sub);
        stateView = itemView.findViewById(R.id.train_item_outline_state);
        contentLayout = itemView.findViewById(R.id.ll_content);

        primaryTextColor = itemView.getResources().getColor(R.color.primary_text);
        secondaryTextColor = itemView.getResources().getColor(R.color.secondary_text);
    }

    /**
     * The course supplies everything shown, and item is only what a click reports. A null course
     * hides the whole content layout and returns before any text, icon or listener is touched, so
     * the rest keeps whatever an earlier bind set.
     */
    public void bindCourse(final ITrainItem item , StageBean.Course course){
        if (course == null){
            contentLayout.setVisibility(View.GONE);
            System.out.println("lwby------llContent---");
            return;
        }else {
            contentLayout.setVisibility(View.VISIBLE);
        }
        // hintName true means the primary text color. hintSub true allows the sub text. A
        // stateImageResId of 0 means no icon.
        boolean hintName = true;
        boolean hintSub = true;
        int stateImageResId = 0;
        int state = course.getState();
        // 30, 40 and 60 show the lock icon with a dimmed name; 50 hides the sub text
        switch (state){
            case 30:
            case 40:
                hintName = false;
                stateImageResId = R.drawable.ic_lock_18dp;
                break;
            case 60:
                hintName = false;
                stateImageResId = R.drawable.ic_lock_18dp;
                break;
            // State 10 keeps the defaults: primary color and no icon. A state that matches no case
            // also keeps the defaults, so it shows no icon, a primary-colored name and any
            // non-empty sub text.
            case 10:
                stateImageResId = 0;
                break;
            case 20:
                stateImageResId = R.drawable.ic_completed_18dp;
                break;
            case 50:
                hintSub = false;
                stateImageResId = R.drawable.ic_finished_20dp;
                break;
        }

        // Pads to at least two digits, so index 3 shows "03", 12 shows "12" and 123 shows "123".
        indexView.setText(String.format("%02d",course.getIndex()));
        nameView.setText(course.getName());

        // Only type 1 counts as required. Every other value, including 0, is shown as elective.
        boolean required = course.getType() == 1;
        updateRequiredStyle(required);

        updateState(hintName,stateImageResId);

        String sub = course.getSubStr();
        // Sub text is hidden when it is null or empty, or when the state is 50. For example, state
        // 20 with sub "2/5" shows "2/5", while state 50 with the same sub hides it.
        if (TextUtils.isEmpty(sub) || !hintSub){
            subView.setVisibility(View.GONE);
        }else{
            subView.setVisibility(View.VISIBLE);
            subView.setText(sub);
        }
        // A new listener replaces the previous one on every bind, so a recycled row reports the
        // item it currently shows, not the one it showed before.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                if (itemClickListener != null){
                    itemClickListener.onItemClick(item);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Does the same work as bindCourse, but reads everything from the item itself, and the
     * required flag comes from isRequired. A null item returns at once and leaves every view as an
     * earlier bind set it. The content layout's visibility is not changed here.
     */
    public void bind(final ITrainItem item){
        if (item == null){
            return;
        }
        boolean hintName = true;
        boolean hintSub = true;
        int stateImageResId = 0;
        // 30, 40 and 60 show the lock icon with a dimmed name; 50 hides the sub text
        switch (item.getState()){
            case 60:
                hintName = false;
                stateImageResId = R.drawable.ic_lock_18dp;
                break;
            case 10:
                stateImageResId = 0;
                break;
            case 20:
                stateImageResId = R.drawable.ic_completed_18dp;
                break;
            case 50:
                hintSub = false;
                stateImageResId = R.drawable.ic_finished_20dp;
                break;
            case 30:
            case 40:
                hintName = false;
                stateImageResId = R.drawable.ic_lock_18dp;
                break;
        }

        indexView.setText(String.format("%02d",item.getIndex()));
        nameView.setText(item.getName());

        boolean required = item.isRequired();
        updateRequiredStyle(required);

        updateState(hintName,stateImageResId);

        String sub = item.getSubStr();
        if (TextUtils.isEmpty(sub) || !hintSub){
            subView.setVisibility(View.GONE);
        }else{
            subView.setVisibility(View.VISIBLE);
            subView.setText(sub);
        }
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                if (itemClickListener != null){
                    itemClickListener.onItemClick(item);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Sets the name color first, then shows the icon only for a non-zero resource. For example,
     * state 20 gives the completed icon with the primary color, state 30 gives the lock icon with
     * the secondary color, and state 10 hides the icon.
     */
    private void updateState(boolean hintName, @DrawableRes int stateImageResId) {
        nameView.setTextColor(hintName ? primaryTextColor : secondaryTextColor);
        if (stateImageResId != 0){
            stateView.setVisibility(View.VISIBLE);
            stateView.setImageResource(stateImageResId);
        }else{
            stateView.setVisibility(View.GONE);
        }
    }

    /**
     * A single flag drives both the background drawable and the badge text, so the two always
     * agree.
     */
    private void updateRequiredStyle(boolean required) {
        bgView.setBackgroundResource(required ? R.drawable.train_outline_0086ff : R.drawable.train_outline_e49557);
        requiredView.setText(required ? R.string.required : R.string.elective);
    }

}

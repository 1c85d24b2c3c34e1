/*
 * Fills one live lesson row with a numbered title, a subtitle and a state label whose text and
 * color follow the item's state code, and sends taps on the content area to a listener given
 * through setListener.
 */
package com.evvifen.student.course.train_home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;

public class TrainLiveVH extends RecyclerView.ViewHolder {

    public interface OnLiveItemClickListener {
        void onItemClick(ITrainItem item);
    }


    private final TextView nameView;
    private final TextView subView;
    private final TextView stateView;
    private final LinearLayout contentLayout;
    /**
     * Stays null until setListener is called; taps are ignored while it is null.
     */
    private OnLiveItemClickListener listener;

    public TrainLiveVH(View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.train_live_name);
        subView = itemView.findViewById(R.id.train_live_sub);
        stateView = itemView.findViewById(R.id.train_live_state);
        contentLayout = itemView.findViewById(R.id.ll_content);
    }

    public void setListener(OnLiveItemClickListener listener) {
        this.listener = listener;
    }

    public void bind(ITrainItem item, int position) {
        // position is zero-based and shown plus one, so the row at position 0 reads as number 1.
        nameView.setText(String.format(itemView.getContext().getString(R.string.chapter_child_index_format_text), position + 1, item.getName()));
        subView.setText(item.getSubStr());


        //根据状态码选择状态文案和颜色
        int resStr;
        // Red is the default color; only state 10 switches to primary, and not-started or unknown
        // states switch to secondary text.
        int color = R.color.price_red_color;
        switch (item.getState()) {
            case 10:
                resStr = R.string.train_live_leave_able;
                color = R.color.primary;
                break;
            case 3:
            // State 30, which TrainLiveFragment.showLoadingMessage sets, shows the same label as 3
            // and 40.
            case 30:
            case 40:
                resStr = R.string.train_live_leaved;
                break;
            case 2:
                resStr = R.string.train_live_enter;
                break;
            case 6:
            case 60:
            case 61:
                resStr = R.string.train_live_uploading;
                break;
            case 4:
            case 5:
                resStr = R.string.train_live_record;
                break;
            case 62:
                resStr = R.string.train_live_over;
                break;
            case 1:
            default:
                resStr = R.string.train_live_not_start;
                color = R.color.secondary_text;
                break;
        }
        stateView.setText(resStr);
        stateView.setTextColor(stateView.getResources().getColor(color));
        stateView.setVisibility(View.VISIBLE);
        // A new click listener is set on each bind and captures the item passed in, so a recycled
        // row reports its latest item.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });

    }

}

/*
 * Inflates the custom live item layout into this RelativeLayout and keeps references to its child
 * views: left column, date, time, cover, title, content, lecturer image and name, and reserve
 * button. All three constructors run the same initView, which must finish before these fields are
 * read.
 */
package com.evvifen.student.views.customitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.evvifen.student.R;

public class LiveItemView extends RelativeLayout {

    private LinearLayout leftLayout;
    private TextView date;
    private TextView time;
    private ImageView coverImg;
    private TextView title;
    private TextView content;
    private ImageView lectureImg;
    private TextView lectureName;
    private AppCompatButton reserveBtn;

    public LiveItemView(Context context) {
        super(context);
        initView(null, 0);
    }

    public LiveItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0);
    }

    public LiveItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(attrs, defStyleAttr);
    }

    private void initView(AttributeSet attrs, int defStyleAttr){
        // inflate 附加到自身时返回的是本 RelativeLayout
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.item_custom_live, this, true);
        // Each lookup needs its id to exist in item_custom_live; findViewById returns null for a
        // missing id, so the field stays null instead of failing here.
        leftLayout = view.findViewById(R.id.ll_left);
        date = view.findViewById(R.id.tv_date);
        time = view.findViewById(R.id.tv_time);
        coverImg = view.findViewById(R.id.iv_cover_img);
        title = view.findViewById(R.id.tv_title);
        content = view.findViewById(R.id.tv_content);
        lectureImg = view.findViewById(R.id.iv_lecture_img);
        lectureName = view.findViewById(R.id.tv_lecture_name);
        reserveBtn = view.findViewById(R.id.btn_reserve);
    }
}

/*
 * A ListView that measures its height with a near-unbounded AT_MOST limit instead of the height
 * given by its parent, so it reports the full height of all rows and does no scrolling of its own.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_exercise;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class MyListView extends ListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /* 以最大的 AT_MOST 高度测量，使列表展开显示全部条目 */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // MeasureSpec keeps the mode in the top two bits of the int, so the size is shifted right
        // by 2 to fit the 30 bits left for size.
        int realHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, realHeightMeasureSpec);
    }
}

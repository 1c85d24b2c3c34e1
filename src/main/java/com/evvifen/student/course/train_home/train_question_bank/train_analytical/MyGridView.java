/*
 * GridView whose measured height grows to fit all of its rows, so it does not scroll by itself.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_analytical;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 高度按内容全部展开的 GridView
 */
public class MyGridView extends GridView {

    public MyGridView(Context context) {
        super(context);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, because its top two
        // bits store the mode; AT_MOST lets the grid take the height its rows need.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

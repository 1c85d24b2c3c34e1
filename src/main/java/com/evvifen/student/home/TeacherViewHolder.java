/*
 * Holds a titled row of teacher cards that scrolls sideways. The constructor finds the title and
 * the inner RecyclerView, gives the list a horizontal LinearLayoutManager and its own
 * TeacherAdapter, and adds a decoration that indents the first card only. setData then hands the
 * teachers to that adapter and sets the title text.
 */
package com.evvifen.student.home;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.evvifen.student.utils.DisplayUtil;

import java.util.List;

public class TeacherViewHolder extends RecyclerView.ViewHolder {

    private TextView tvTitle;
    private RecyclerView recyclerView;
    private TeacherAdapter adapter;

    public TeacherViewHolder(View itemView, final Context context) {
        super(itemView);
        tvTitle = itemView.findViewById(R.id.tv_title);
        recyclerView = itemView.findViewById(R.id.rv_teacher);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        adapter = new TeacherAdapter(context);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only position 0 gets a left inset, 10dp converted to pixels for this screen's
                // density, so the row starts indented while cards after it keep the offsets set by
                // super.
                int position = parent.getChildAdapterPosition(view);
                //第一个item，要设置leftSpace
                if (position == 0) {
                    outRect.left = DisplayUtil.dip2px(context, 10);
                }
            }
        });
    }

    public void setData(List<TeacherBean> teachers, String title) {
        adapter.setTeachers(teachers);
        tvTitle.setText(title);
    }
}

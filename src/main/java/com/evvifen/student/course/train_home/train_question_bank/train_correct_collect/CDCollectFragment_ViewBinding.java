/*
 * Binds CDCollectFragment's widget fields from the inflated layout and sends clicks on its two tab
 * layouts to the fragment's onClick. The constructor finds each required view by id and casts it
 * to the field's type. It keeps the two clickable views so unbind can detach their listeners.
 * unbind nulls every bound field and may run only once.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_correct_collect;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.MyRecycleView;

public class CDCollectFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the bindings as already cleared.
     */
    private CDCollectFragment target;

    private View llAllView;
    private View llTodayView;

    @UiThread
    public CDCollectFragment_ViewBinding(final CDCollectFragment target, View source) {
        this.target = target;

        target.rvExam = Utils.findRequiredViewAsType(source, R.id.rv_exam, "field 'rvExam'", MyRecycleView.class);
        View view = Utils.findRequiredView(source, R.id.ll_all, "field 'llAll' and method 'onClick'");
        target.llAll = Utils.castView(view, R.id.ll_all, "field 'llAll'", LinearLayout.class);
        llAllView = view;
        // The listener is debounced and forwards the tapped view, so onClick can switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_today, "field 'llToday' and method 'onClick'");
        target.llToday = Utils.castView(view, R.id.ll_today, "field 'llToday'", LinearLayout.class);
        llTodayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvText1 = Utils.findRequiredViewAsType(source, R.id.tv_text1, "field 'tvText1'", TextView.class);
        target.tvText2 = Utils.findRequiredViewAsType(source, R.id.tv_text2, "field 'tvText2'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CDCollectFragment target = this.target;
        // A second unbind call fails here instead of silently clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvExam = null;
        target.llAll = null;
        target.llToday = null;
        target.tvText1 = null;
        target.tvText2 = null;

        // Removing the listeners keeps these views from holding a reference to the fragment after
        // unbinding.
        llAllView.setOnClickListener(null);
        llAllView = null;
        llTodayView.setOnClickListener(null);
        llTodayView = null;
    }
}

/*
 * Binds the fragment's six view fields from the inflated layout and routes clicks on the two tab
 * layouts to the fragment's onClick, each through a DebouncingOnClickListener. A view with a
 * missing id or the wrong type makes the lookup throw while binding. unbind undoes all of it and
 * may run only once per binding.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_correct_collect;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.MyRecycleView;

public class CDCorrectFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind sets it to null; that null is what marks the binding as already cleared.
     */
    private CDCorrectFragment target;

    /**
     * Kept only so unbind can remove the click listeners, because the fragment's own fields are
     * nulled first.
     */
    private View llAllView;
    private View llTodayView;

    @UiThread
    public CDCorrectFragment_ViewBinding(final CDCorrectFragment target, View source) {
        this.target = target;

        target.rvExam = Utils.findRequiredViewAsType(source, R.id.rv_exam, "field 'rvExam'", MyRecycleView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.ll_all, "field 'llAll' and method 'onClick'");
        target.llAll = Utils.castView(view, R.id.ll_all, "field 'llAll'", LinearLayout.class);
        llAllView = view;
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
        target.swConfig = Utils.findRequiredViewAsType(source, R.id.settings_pull, "field 'swConfig'", SwitchCompat.class);
        target.tvText1 = Utils.findRequiredViewAsType(source, R.id.tv_text1, "field 'tvText1'", TextView.class);
        target.tvText2 = Utils.findRequiredViewAsType(source, R.id.tv_text2, "field 'tvText2'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CDCorrectFragment target = this.target;
        // A second unbind on the same binding throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvExam = null;
        target.llAll = null;
        target.llToday = null;
        target.swConfig = null;
        target.tvText1 = null;
        target.tvText2 = null;

        // Removing the listeners drops the views' references to the anonymous listeners, which
        // hold the fragment.
        llAllView.setOnClickListener(null);
        llAllView = null;
        llTodayView.setOnClickListener(null);
        llTodayView = null;
    }
}

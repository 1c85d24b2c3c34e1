/*
 * Binds the views of CETrainExerciseActivity2's layout to the activity's fields, and sends clicks
 * on eight of them to the activity's onClick(View). unbind clears both. The constructor resolves
 * each id under a root view, checks the widget type, assigns the result on the target, and
 * attaches a debouncing listener to the clickable ones. For those eight views it keeps its own
 * references, because unbind nulls the activity's fields before it detaches the listeners. Run the
 * constructor after the layout exists, and call unbind at most once.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_chapter_exercise;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.MyRecycleView;
import com.evvifen.student.views.MultiStateView;

public class CETrainExerciseActivity2_ViewBinding implements Unbinder {
    /**
     * The bound activity. It is non-null from construction until the first unbind, and unbind uses
     * that to reject repeat calls.
     */
    private CETrainExerciseActivity2 target;

    /**
     * One reference per clickable view, kept here so unbind can remove each listener after the
     * target's matching field is already null.
     */
    private View trainHomeBackImgView;
    private View timeClickNoticeView;
    private View ivSettingsView;
    private View ivFloatView;
    private View llBottom1View;
    private View llBottom2View;
    private View llBottom3View;
    private View llBottom4View;

    /**
     * Looks everything up under the window's decor view. So it must be called once the activity's
     * content view is set; an id missing from the window makes the binding throw.
     */
    @UiThread
    public CETrainExerciseActivity2_ViewBinding(CETrainExerciseActivity2 target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup is required. A missing id, or a widget that cannot be cast to the field's
     * declared type, throws instead of leaving the field null, and the quoted text names the field
     * in the message.
     */
    @UiThread
    public CETrainExerciseActivity2_ViewBinding(final CETrainExerciseActivity2 target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.train_home_back_img, "field 'trainHomeBackImg' and method 'onClick'");
        target.trainHomeBackImg = Utils.castView(view, R.id.train_home_back_img, "field 'trainHomeBackImg'", ImageView.class);
        trainHomeBackImgView = view;
        // The debouncing listener drops a tap that comes while an earlier one is still pending.
        // Every clickable view forwards to the same target.onClick, which receives the tapped View
        // to tell them apart.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.trainHomeTitle = Utils.findRequiredViewAsType(source, R.id.train_home_title, "field 'trainHomeTitle'", TextView.class);
        target.testTime = Utils.findRequiredViewAsType(source, R.id.test_time, "field 'testTime'", TextView.class);
        // The clickable area for the timer notice is the RelativeLayout container. ivTime just
        // below is bound with no listener, so taps on the icon only count if they land within this
        // container's bounds.
        view = Utils.findRequiredView(source, R.id.time_click_notice, "field 'timeClickNotice' and method 'onClick'");
        target.timeClickNotice = Utils.castView(view, R.id.time_click_notice, "field 'timeClickNotice'", RelativeLayout.class);
        timeClickNoticeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.ivTime = Utils.findRequiredViewAsType(source, R.id.iv_time, "field 'ivTime'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.iv_settings, "field 'ivSettings' and method 'onClick'");
        target.ivSettings = Utils.castView(view, R.id.iv_settings, "field 'ivSettings'", ImageView.class);
        ivSettingsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", RelativeLayout.class);
        target.toolbars = Utils.findRequiredViewAsType(source, R.id.toolbars, "field 'toolbars'", LinearLayout.class);
        target.rvExam = Utils.findRequiredViewAsType(source, R.id.rv_exam, "field 'rvExam'", MyRecycleView.class);
        // ivFloat is the only clickable view outside the toolbar and the bottom row.
        view = Utils.findRequiredView(source, R.id.iv_float, "field 'ivFloat' and method 'onClick'");
        target.ivFloat = Utils.castView(view, R.id.iv_float, "field 'ivFloat'", ImageView.class);
        ivFloatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", RelativeLayout.class);
        target.mvState = Utils.findRequiredViewAsType(source, R.id.mv_state, "field 'mvState'", MultiStateView.class);
        target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
        // Bound as plain View with no cast, so these two ids accept any widget type.
        target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
        target.llBottomLine = Utils.findRequiredView(source, R.id.ll_bottom_line, "field 'llBottomLine'");
        target.llBottomBg = Utils.findRequiredViewAsType(source, R.id.ll_bottom_bg, "field 'llBottomBg'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.train_bottom1, "field 'llBottom1' and method 'onClick'");
        target.llBottom1 = Utils.castView(view, R.id.train_bottom1, "field 'llBottom1'", LinearLayout.class);
        llBottom1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.train_bottom2, "field 'llBottom2' and method 'onClick'");
        target.llBottom2 = Utils.castView(view, R.id.train_bottom2, "field 'llBottom2'", LinearLayout.class);
        llBottom2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.train_bottom3, "field 'llBottom3' and method 'onClick'");
        target.llBottom3 = Utils.castView(view, R.id.train_bottom3, "field 'llBottom3'", LinearLayout.class);
        llBottom3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.ivBottom1 = Utils.findRequiredViewAsType(source, R.id.iv_bottom_collect, "field 'ivBottom1'", ImageView.class);
        target.ivBottom2 = Utils.findRequiredViewAsType(source, R.id.iv_train_bottom2, "field 'ivBottom2'", ImageView.class);
        target.ivBottom3 = Utils.findRequiredViewAsType(source, R.id.iv_train_bottom3, "field 'ivBottom3'", ImageView.class);
        target.tvBottom1 = Utils.findRequiredViewAsType(source, R.id.tv_bottom_collect, "field 'tvBottom1'", TextView.class);
        target.tvBottom2 = Utils.findRequiredViewAsType(source, R.id.tv_train_bottom2, "field 'tvBottom2'", TextView.class);
        target.tvBottom3 = Utils.findRequiredViewAsType(source, R.id.tv_train_bottom3, "field 'tvBottom3'", TextView.class);
        // The fourth bottom button is bound after the first three icons and labels. Each lookup is
        // independent, so the order does not change the result; only the presence of every id
        // matters.
        view = Utils.findRequiredView(source, R.id.train_bottom4, "field 'llBottom4' and method 'onClick'");
        target.llBottom4 = Utils.castView(view, R.id.train_bottom4, "field 'llBottom4'", LinearLayout.class);
        llBottom4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.ivBottom4 = Utils.findRequiredViewAsType(source, R.id.iv_train_bottom4, "field 'ivBottom4'", ImageView.class);
        target.tvBottom4 = Utils.findRequiredViewAsType(source, R.id.tv_train_bottom4, "field 'tvBottom4'", TextView.class);
    }

    /**
     * CallSuper makes an overriding subclass call this method as well.
     */
    @Override
    @CallSuper
    public void unbind() {
        CETrainExerciseActivity2 target = this.target;
        // target is null only after an earlier unbind, so a second call throws here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulls all 28 fields the constructor assigned, so the activity holds no view references
        // after unbind.
        target.trainHomeBackImg = null;
        target.trainHomeTitle = null;
        target.testTime = null;
        target.timeClickNotice = null;
        target.ivTime = null;
        target.ivSettings = null;
        target.toolbar = null;
        target.toolbars = null;
        target.rvExam = null;
        target.ivFloat = null;
        target.rootView = null;
        target.mvState = null;
        target.rlContent = null;
        target.line = null;
        target.llBottomLine = null;
        target.llBottomBg = null;
        target.llBottom1 = null;
        target.llBottom2 = null;
        target.llBottom3 = null;
        target.ivBottom1 = null;
        target.ivBottom2 = null;
        target.ivBottom3 = null;
        target.tvBottom1 = null;
        target.tvBottom2 = null;
        target.tvBottom3 = null;
        target.llBottom4 = null;
        target.ivBottom4 = null;
        target.tvBottom4 = null;

        // Each listener captures target. Clearing the listeners, then the references, keeps the
        // views from holding the activity and keeps this object from holding the views.
        trainHomeBackImgView.setOnClickListener(null);
        trainHomeBackImgView = null;
        timeClickNoticeView.setOnClickListener(null);
        timeClickNoticeView = null;
        ivSettingsView.setOnClickListener(null);
        ivSettingsView = null;
        ivFloatView.setOnClickListener(null);
        ivFloatView = null;
        llBottom1View.setOnClickListener(null);
        llBottom1View = null;
        llBottom2View.setOnClickListener(null);
        llBottom2View = null;
        llBottom3View.setOnClickListener(null);
        llBottom3View = null;
        llBottom4View.setOnClickListener(null);
        llBottom4View = null;
    }
}

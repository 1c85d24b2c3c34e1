/*
 * Binds the views of CETrainAnswerNewActivity's layout to the activity's fields and sends clicks
 * on six of them to the activity's single onClick(View) handler. unbind undoes both steps. The
 * constructor looks up each id under a root view, casts it to the field's type and assigns it on
 * the target. For each clickable view it also keeps a private reference, so unbind can still reach
 * the view after the target's fields are nulled. Bind only after the layout is in place, and
 * unbind only once.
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

public class CETrainAnswerNewActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled in. unbind sets this to null, which is how a second
     * unbind call is detected.
     */
    private CETrainAnswerNewActivity target;

    /**
     * Private references to the six clickable views. unbind nulls the target's fields before it
     * removes listeners, so it reaches the views through these instead.
     */
    private View ivBackView;
    private View ivSettingsView;
    private View tvErrorRecoveryView;
    private View llBottom1View;
    private View llBottom2View;
    private View llBottom3View;

    /**
     * Uses the window's decor view as the lookup root. Every id must therefore already be in the
     * activity's content, so this has to run after setContentView or the first required lookup
     * fails.
     */
    @UiThread
    public CETrainAnswerNewActivity_ViewBinding(CETrainAnswerNewActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Every lookup is required. A missing id makes findRequiredView throw, and a widget of the
     * wrong type makes castView throw; the quoted description names the field in the error
     * message.
     */
    @UiThread
    public CETrainAnswerNewActivity_ViewBinding(final CETrainAnswerNewActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        // DebouncingOnClickListener drops a tap that arrives while an earlier one is still being
        // handled, so a fast double tap reaches onClick once. All six clickable views share this
        // one handler and are told apart only by the View passed in.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_settings, "field 'ivSettings' and method 'onClick'");
        target.ivSettings = Utils.castView(view, R.id.iv_settings, "field 'ivSettings'", ImageView.class);
        ivSettingsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_error_recovery, "field 'tvErrorRecovery' and method 'onClick'");
        target.tvErrorRecovery = Utils.castView(view, R.id.tv_error_recovery, "field 'tvErrorRecovery'", TextView.class);
        tvErrorRecoveryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", RelativeLayout.class);
        target.toolbars = Utils.findRequiredViewAsType(source, R.id.toolbars, "field 'toolbars'", LinearLayout.class);
        target.rvExam = Utils.findRequiredViewAsType(source, R.id.rv_exam, "field 'rvExam'", MyRecycleView.class);
        target.mvState = Utils.findRequiredViewAsType(source, R.id.mv_state, "field 'mvState'", MultiStateView.class);
        target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", RelativeLayout.class);
        // line and llBottomLine are bound as plain View with no cast, so any widget type under
        // these ids is accepted.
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
        // The bottom icons and labels are only looked up. Of the bottom views, only the three
        // train_bottom containers bound above get listeners.
        target.ivBottom1 = Utils.findRequiredViewAsType(source, R.id.iv_bottom_collect, "field 'ivBottom1'", ImageView.class);
        target.ivBottom2 = Utils.findRequiredViewAsType(source, R.id.iv_train_bottom2, "field 'ivBottom2'", ImageView.class);
        target.ivBottom3 = Utils.findRequiredViewAsType(source, R.id.iv_train_bottom3, "field 'ivBottom3'", ImageView.class);
        target.tvBottom1 = Utils.findRequiredViewAsType(source, R.id.tv_bottom_collect, "field 'tvBottom1'", TextView.class);
        target.tvBottom2 = Utils.findRequiredViewAsType(source, R.id.tv_train_bottom2, "field 'tvBottom2'", TextView.class);
        target.tvBottom3 = Utils.findRequiredViewAsType(source, R.id.tv_train_bottom3, "field 'tvBottom3'", TextView.class);
    }

    /**
     * CallSuper makes any subclass that overrides unbind call this version too.
     */
    @Override
    @CallSuper
    public void unbind() {
        CETrainAnswerNewActivity target = this.target;
        // A second call throws here, because the first call cleared target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulls each of the 21 fields set in the constructor, so the activity no longer holds the
        // views after unbind.
        target.ivBack = null;
        target.tvTitle = null;
        target.ivSettings = null;
        target.tvErrorRecovery = null;
        target.toolbar = null;
        target.toolbars = null;
        target.rvExam = null;
        target.mvState = null;
        target.rootView = null;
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

        // Each anonymous listener captures target. Removing the listeners stops a view that
        // outlives the activity from keeping the activity reachable.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        ivSettingsView.setOnClickListener(null);
        ivSettingsView = null;
        tvErrorRecoveryView.setOnClickListener(null);
        tvErrorRecoveryView = null;
        llBottom1View.setOnClickListener(null);
        llBottom1View = null;
        llBottom2View.setOnClickListener(null);
        llBottom2View = null;
        llBottom3View.setOnClickListener(null);
        llBottom3View = null;
    }
}

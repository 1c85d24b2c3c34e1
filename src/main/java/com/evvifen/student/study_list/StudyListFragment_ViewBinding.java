/*
 * Binds the views of a fragment's inflated layout into that fragment's fields and routes six
 * clickable views to its single onViewClicked handler, then undoes all of it in unbind. The
 * constructor looks up each view by id in the source view and casts it to the field's type. It
 * also keeps its own reference to every clickable view so unbind can detach the listeners later.
 * unbind clears the target reference first, so it works once and a second call throws.
 */
package com.evvifen.student.study_list;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.evvifen.student.views.CircleImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class StudyListFragment_ViewBinding implements Unbinder {
    /**
     * Fragment whose fields are filled; set to null by unbind, and that null is how a repeated
     * unbind is detected.
     */
    private StudyListFragment target;

    /**
     * Clickable views held only so unbind can remove their listeners; the fragment fields point at
     * the same views but are nulled before these are used.
     */
    private View tvAdjustView;
    private View llAlreadyDownloadView;
    private View llStudyRecordView;
    private View btnGoFindView;
    private View ivMedalView;
    private View cardViewRef;

    @UiThread
    public StudyListFragment_ViewBinding(final StudyListFragment target, View source) {
        this.target = target;

        // Reused for each clickable view: it is looked up once, cast into the fragment field, kept
        // locally and given the listener.
        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        // findRequiredView throws if the id is not in the layout, and the description string names
        // the field and method in that error.
        view = Utils.findRequiredView(source, R.id.tv_adjust, "field 'tvAdjust' and method 'onViewClicked'");
        target.tvAdjust = Utils.castView(view, R.id.tv_adjust, "field 'tvAdjust'", TextView.class);
        tvAdjustView = view;
        // ButterKnife's debouncing listener ignores rapid repeated clicks, then forwards the
        // clicked view so onViewClicked can tell the sources apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Fields with no click handler use findRequiredViewAsType, which finds and casts in one
        // step.
        target.tvTotalTime = Utils.findRequiredViewAsType(source, R.id.tv_totalTime, "field 'tvTotalTime'", TextView.class);
        target.tvLastTime = Utils.findRequiredViewAsType(source, R.id.tv_lastTime, "field 'tvLastTime'", TextView.class);
        target.tvTodayTime = Utils.findRequiredViewAsType(source, R.id.tv_todayTime, "field 'tvTodayTime'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_already_download, "field 'llAlreadyDownload' and method 'onViewClicked'");
        target.llAlreadyDownload = Utils.castView(view, R.id.ll_already_download, "field 'llAlreadyDownload'", LinearLayout.class);
        llAlreadyDownloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_study_record, "field 'llStudyRecord' and method 'onViewClicked'");
        target.llStudyRecord = Utils.castView(view, R.id.ll_study_record, "field 'llStudyRecord'", LinearLayout.class);
        llStudyRecordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
        view = Utils.findRequiredView(source, R.id.btn_gofind, "field 'btn_gofind' and method 'onViewClicked'");
        target.btn_gofind = Utils.castView(view, R.id.btn_gofind, "field 'btn_gofind'", Button.class);
        btnGoFindView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Bound as a plain View with no cast, so any view type at this id is accepted; the same
        // holds for ll_studyPlan, emptyZone and listZone.
        target.ll_studyList = Utils.findRequiredView(source, R.id.ll_studyList, "field 'll_studyList'");
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
        target.tv_progress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tv_progress'", TextView.class);
        // Four avatar slots are filled in order from ids iv1 to iv4.
        target.iv_avator1 = Utils.findRequiredViewAsType(source, R.id.iv1, "field 'iv_avator1'", CircleImageView.class);
        target.iv_avator2 = Utils.findRequiredViewAsType(source, R.id.iv2, "field 'iv_avator2'", CircleImageView.class);
        target.iv_avator3 = Utils.findRequiredViewAsType(source, R.id.iv3, "field 'iv_avator3'", CircleImageView.class);
        target.iv_avator4 = Utils.findRequiredViewAsType(source, R.id.iv4, "field 'iv_avator4'", CircleImageView.class);
        target.tv_studynum = Utils.findRequiredViewAsType(source, R.id.tv_studynum, "field 'tv_studynum'", TextView.class);
        target.recy_list = Utils.findRequiredViewAsType(source, R.id.recy_list, "field 'recy_list'", RecyclerView.class);
        target.recy_plan = Utils.findRequiredViewAsType(source, R.id.recy_plan, "field 'recy_plan'", RecyclerView.class);
        target.ll_studyPlan = Utils.findRequiredView(source, R.id.ll_studyPlan, "field 'll_studyPlan'");
        target.emptyZone = Utils.findRequiredView(source, R.id.emptyZone, "field 'emptyZone'");
        target.listZone = Utils.findRequiredView(source, R.id.listZone, "field 'listZone'");
        target.fl_contain = Utils.findRequiredViewAsType(source, R.id.fl_contain, "field 'fl_contain'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_medal, "field 'ivMedal' and method 'onViewClicked'");
        target.ivMedal = Utils.castView(view, R.id.iv_medal, "field 'ivMedal'", ImageView.class);
        ivMedalView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.ivThumbup = Utils.findRequiredViewAsType(source, R.id.iv_thumbup, "field 'ivThumbup'", ImageView.class);
        target.tvStudyPlan = Utils.findRequiredViewAsType(source, R.id.tv_study_plan, "field 'tvStudyPlan'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // The card gets a click handler but no fragment field, so cardViewRef is the only
        // reference unbind can use to detach it.
        view = Utils.findRequiredView(source, R.id.cardView, "method 'onViewClicked'");
        cardViewRef = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reads and clears this.target before anything else, so a second unbind fails fast with
        // IllegalStateException instead of touching fields again.
        StudyListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // Nulls every bound field so the fragment stops holding views from a finished hierarchy;
        // fragment code that reads these after unbind sees null.
        target.tvTitle = null;
        target.tvAdjust = null;
        target.tvTotalTime = null;
        target.tvLastTime = null;
        target.tvTodayTime = null;
        target.llAlreadyDownload = null;
        target.llStudyRecord = null;
        target.refreshLayout = null;
        target.nestedScrollView = null;
        target.btn_gofind = null;
        target.ll_studyList = null;
        target.progressBar = null;
        target.tv_progress = null;
        target.iv_avator1 = null;
        target.iv_avator2 = null;
        target.iv_avator3 = null;
        target.iv_avator4 = null;
        target.tv_studynum = null;
        target.recy_list = null;
        target.recy_plan = null;
        target.ll_studyPlan = null;
        target.emptyZone = null;
        target.listZone = null;
        target.fl_contain = null;
        target.ivMedal = null;
        target.ivThumbup = null;
        target.tvStudyPlan = null;
        target.toolbar = null;
        // Listeners are removed through the binder's own references because the fragment fields
        // are already null; each reference is then dropped.
        tvAdjustView.setOnClickListener(null);
        tvAdjustView = null;
        llAlreadyDownloadView.setOnClickListener(null);
        llAlreadyDownloadView = null;
        llStudyRecordView.setOnClickListener(null);
        llStudyRecordView = null;
        btnGoFindView.setOnClickListener(null);
        btnGoFindView = null;
        ivMedalView.setOnClickListener(null);
        ivMedalView = null;
        cardViewRef.setOnClickListener(null);
        cardViewRef = null;
    }
}

/*
 * Fills the activity's view fields by looking up each id in a source view and failing when a view
 * is missing or has the wrong type. unbind later sets the same fields back to null and may run
 * only once.
 */
package com.evvifen.student.personal.manageClass;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.evvifen.student.views.LoadingView;

public class ClassListActivity_ViewBinding implements Unbinder {
    private ClassListActivity activity;

    @UiThread
    public ClassListActivity_ViewBinding(ClassListActivity activity) {
        // The window's decor view is the source, so every id is searched across the whole activity
        // layout.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public ClassListActivity_ViewBinding(ClassListActivity activity, View source) {
        this.activity = activity;
        // The description string names the field in the exception thrown when the id is absent or
        // the view has another type.
        activity.toolbarCommon = Utils.findRequiredViewAsType(source, R.id.toolbar_common, "field 'toolbarCommon'", Toolbar.class);
        activity.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.common_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
        activity.mSwiprefreshView = Utils.findRequiredViewAsType(source, R.id.common_swiperefresh, "field 'mSwiprefreshView'", SwipeRefreshLayout.class);
        activity.mLoadingView = Utils.findRequiredViewAsType(source, R.id.LoadingView, "field 'mLoadingView'", LoadingView.class);
        activity.mLoadingProgressBar = Utils.findRequiredViewAsType(source, R.id.content_loading_view, "field 'mLoadingProgressBar'", ContentLoadingProgressBar.class);
        activity.loadingStateBar = Utils.findRequiredViewAsType(source, R.id.loading_state_bar, "field 'loadingStateBar'", RelativeLayout.class);
        activity.flContent = Utils.findRequiredViewAsType(source, R.id.common_swipe_recycler_root_fl, "field 'flContent'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ClassListActivity activity = this.activity;
        // The activity reference is cleared on the first call, so a second unbind throws instead
        // of running again.
        if (activity == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;
        activity.toolbarCommon = null;
        activity.mRecyclerView = null;
        activity.mSwiprefreshView = null;
        activity.mLoadingView = null;
        activity.mLoadingProgressBar = null;
        activity.loadingStateBar = null;
        activity.flContent = null;
    }
}

/*
 * Binds the views of QAListActivity by id when constructed and releases them in unbind. Each
 * lookup is required, so a missing view, or one of another type, fails at construction. The back
 * button is the only view that also gets a click listener, which forwards to the activity's
 * onClick.
 */
package com.evvifen.student.personal.manageClass;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.evvifen.student.views.LoadingView;

public class QAListActivity_ViewBinding implements Unbinder {
    private QAListActivity target;

    @UiThread
    public QAListActivity_ViewBinding(QAListActivity target) {
        // The one-argument form looks views up under the window's decor view, so it only works
        // after setContentView has run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public QAListActivity_ViewBinding(QAListActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.common_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwiprefreshView = Utils.findRequiredViewAsType(source, R.id.common_swiperefresh, "field 'mSwiprefreshView'", SwipeRefreshLayout.class);
        target.mLoadingProgressBar = Utils.findRequiredViewAsType(source, R.id.content_loading_view, "field 'mLoadingProgressBar'", ContentLoadingProgressBar.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.LoadingView, "field 'mLoadingView'", LoadingView.class);
        target.flContent = Utils.findRequiredViewAsType(source, R.id.common_swipe_recycler_root_fl, "field 'flContent'", FrameLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.toolbar_back_img_common, "field 'backBtn' and method 'onClick'");
        target.backBtn = Utils.castView(view, R.id.toolbar_back_img_common, "field 'backBtn'", ImageView.class);
        clickedView = view;
        // ButterKnife's debouncing listener drops clicks that follow one another in quick
        // succession before calling onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title_text_common, "field 'tvTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        QAListActivity target = this.target;
        // A second unbind call throws, because the first call cleared target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRecyclerView = null;
        target.mSwiprefreshView = null;
        target.mLoadingProgressBar = null;
        target.mLoadingView = null;
        target.flContent = null;
        target.backBtn = null;
        target.tvTitle = null;

        // The listener is removed through the stored clickedView because the activity's backBtn
        // field was set to null just above.
        clickedView.setOnClickListener(null);
        clickedView = null;

    }

    /**
     * Kept only so unbind can detach the back button's listener.
     */
    private View clickedView;
}

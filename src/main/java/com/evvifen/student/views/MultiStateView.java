/*
 * Keeps exactly one of the content child and the state views visible, switching visibility instead
 * of adding or removing views. The constructor inflates or builds the state views and adds them
 * hidden. Any other child added later, normally the one declared in XML, becomes the content. The
 * chosen state is stored in viewState and applied by applyViewState: first in onFinishInflate,
 * then whenever setViewState changes it.
 */
package com.evvifen.student.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evvifen.student.R;

/**
 * Shows one of four views: the content (the child given in the layout), an error view, an empty
 * view or a loading view. The state views come from the msv_errorView, msv_emptyView and
 * msv_loadingView layout attributes; a plain error text and a spinner stand in when they are not
 * given. A tap on the error or empty view asks the {@link RefreshListener} to load again.
 */
public class MultiStateView extends FrameLayout {

    public static final int VIEW_STATE_UNKNOWN = -1;
    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_ERROR = 1;
    public static final int VIEW_STATE_EMPTY = 2;
    public static final int VIEW_STATE_LOADING = 3;

    public interface RefreshListener {
        void onRefresh();
    }

    private View contentView;
    private View errorView;
    private View emptyView;
    private View loadingView;
    /**
     * Holds the requested state even when that state has no view of its own; UNKNOWN only lasts
     * until the constructor stores the initial state.
     */
    private int viewState = VIEW_STATE_UNKNOWN;
    private RefreshListener refreshListener;

    public MultiStateView(Context context) {
        this(context, null);
    }

    public MultiStateView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiStateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        int initialState = VIEW_STATE_CONTENT;
        if (attrs != null) {
            // defStyleAttr is passed so a theme style can supply the state layouts; a missing
            // attribute yields resource id 0, which skips the inflation below.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiStateView, defStyleAttr, 0);
            int loadingRes = a.getResourceId(R.styleable.MultiStateView_msv_loadingView, 0);
            int emptyRes = a.getResourceId(R.styleable.MultiStateView_msv_emptyView, 0);
            int errorRes = a.getResourceId(R.styleable.MultiStateView_msv_errorView, 0);
            initialState = a.getInt(R.styleable.MultiStateView_msv_viewState, VIEW_STATE_CONTENT);
            a.recycle();
            if (loadingRes != 0) {
                // The parent is given only so the layout params are built; attachToRoot is false
                // because addStateView adds the view itself.
                loadingView = inflater.inflate(loadingRes, this, false);
            }
            if (emptyRes != 0) {
                emptyView = inflater.inflate(emptyRes, this, false);
            }
            if (errorRes != 0) {
                errorView = inflater.inflate(errorRes, this, false);
            }
        }
        // Loading and error always end up with a view, a centered wrap-content ProgressBar or a
        // full-size centered text; the empty view has no fallback and can stay null.
        if (loadingView == null) {
            ProgressBar progressBar = new ProgressBar(context);
            progressBar.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            loadingView = progressBar;
        }
        if (errorView == null) {
            TextView text = new TextView(context);
            text.setText("网络不给力，点击重试");
            text.setGravity(Gravity.CENTER);
            text.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            errorView = text;
        }
        // Shared by the error and empty views, and does nothing until a RefreshListener is set. A
        // tap on the error view then turns state 1 into 3, so the spinner shows before onRefresh
        // starts the reload.
        OnClickListener retry = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshListener != null) {
                    setViewState(VIEW_STATE_LOADING);
                    refreshListener.onRefresh();
                }
            }
        };
        errorView.setOnClickListener(retry);
        if (emptyView != null) {
            emptyView.setOnClickListener(retry);
        }
        // State views are added in the constructor, before any XML child, in the order loading,
        // error, empty.
        addStateView(loadingView);
        addStateView(errorView);
        addStateView(emptyView);
        // Only stored here; visibility is applied in onFinishInflate, once the content child from
        // the layout exists.
        viewState = initialState;
    }

    private void addStateView(View view) {
        if (view != null) {
            view.setVisibility(GONE);
            // Calls super.addView directly so the override below does not run for state views; a
            // view without params gets FrameLayout's default params.
            super.addView(view, -1, view.getLayoutParams() != null ? view.getLayoutParams() : generateDefaultLayoutParams());
        }
    }

    private boolean isStateView(View child) {
        return child == loadingView || child == errorView || child == emptyView;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // State views are recognised by identity; every other child replaces contentView, so with
        // several children the last one added is the content.
        if (!isStateView(child)) {
            contentView = child;
        }
        super.addView(child, index, params);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Applies the initial state once inflation has added the content child, so that child can
        // be hidden or shown from the start.
        applyViewState();
    }

    public void setRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * @param state one of VIEW_STATE_CONTENT (0), VIEW_STATE_ERROR (1), VIEW_STATE_EMPTY (2),
     *              VIEW_STATE_LOADING (3)
     */
    public void setViewState(int state) {
        // Setting the current state again is a no-op. An unknown number such as 7 is still stored;
        // getView returns null for it, so the content is shown.
        if (state != viewState) {
            viewState = state;
            applyViewState();
        }
    }

    /** The view shown for the state, or null when there is none. */
    @Nullable
    public View getView(int state) {
        // CONTENT is null until a child has been added, and EMPTY is null when msv_emptyView was
        // not given.
        switch (state) {
            case VIEW_STATE_CONTENT:
                return contentView;
            case VIEW_STATE_ERROR:
                return errorView;
            case VIEW_STATE_EMPTY:
                return emptyView;
            case VIEW_STATE_LOADING:
                return loadingView;
            default:
                return null;
        }
    }

    private void applyViewState() {
        View shown = getView(viewState);
        // A state without its own view (empty with no msv_emptyView) keeps the content visible.
        if (shown == null) {
            shown = contentView;
        }
        // Each view is visible only if it is the chosen one; with no content child and no view for
        // the state, all of them are hidden.
        setShown(contentView, shown);
        setShown(errorView, shown);
        setShown(emptyView, shown);
        setShown(loadingView, shown);
    }

    private static void setShown(View view, View shown) {
        if (view != null) {
            view.setVisibility(view == shown ? VISIBLE : GONE);
        }
    }
}

package com.evvifen.student;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

public abstract class BaseLazyFragment extends BaseFragment {

    /**
     * The data load is posted after the view inflation, so that it runs once the lazy view exists.
     */
    private static final long DEFAULT_SHOW_DELAY = 250L;
    private static final long DEFAULT_HIDE_DELAY = 300L;
    protected long mShowDelay = DEFAULT_SHOW_DELAY;
    protected long mHideDelay = DEFAULT_HIDE_DELAY;
    private boolean mUserVisible;
    private FrameLayout mContainer;
    /**
     * Bound to the looper of the thread that creates the fragment, and both runnables run there.
     */
    private final Handler mHandler = new Handler();
    private final Runnable mLoadDataRunnable = new Runnable() {
        @Override
        public void run() {
            loadLazyData();
        }
    };

    private final Runnable mInflateViewRunnable = new Runnable() {
        @Override
        public void run() {
            // Clears earlier content so that a second inflation replaces the view instead of
            // adding another one.
            if (mContainer.getChildCount() != 0) {
                mContainer.removeAllViews();
            }
            Context context = getContext();
            // Without a context the fragment is detached, so no view is added.
            if (context != null) {
                mContainer.addView(createLazyView(LayoutInflater.from(context), null));
                initLazyView(mContainer);
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Here the created view is itself the container, so createLazyView must return a
        // FrameLayout.
        if (!isLazyLoadEnabled()) {
            mContainer = (FrameLayout) createLazyView(inflater, container);
        } else if (mUserVisible) {
            mContainer = (FrameLayout) createLazyView(inflater, container);
        } else {
            // An empty placeholder, filled by mInflateViewRunnable once the fragment becomes
            // visible.
            mContainer = new FrameLayout(getContext());
            mContainer.removeAllViews();
        }
        return mContainer;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // In lazy mode while hidden, initialization and loading wait for setUserVisibleHint.
        if (!isLazyLoadEnabled() || mUserVisible) {
            initLazyView(view);
            loadLazyData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isLazyLoadEnabled()) {
            try {
                if (mContainer != null) {
                    if (mContainer.getChildCount() == 0 || mContainer.getChildCount() != 0 && !shouldRebuildView()) {
                        if (isVisibleToUser) {
                            mHandler.postDelayed(mInflateViewRunnable, mShowDelay);
                            // Keeps the load from running before inflation. Example: a show delay
                            // of 400 and a hide delay of 300 makes both 400.
                            if (mHideDelay < mShowDelay) {
                                mHideDelay = mShowDelay;
                            }
                            mHandler.postDelayed(mLoadDataRunnable, mHideDelay);
                        }
                    }
                }
                // mUserVisible still holds the previous hint, so leaving a visible state cancels
                // posted work that has not yet run.
                if (mUserVisible && getView() != null) {
                    mHandler.removeCallbacks(mInflateViewRunnable);
                    mHandler.removeCallbacks(mLoadDataRunnable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mUserVisible = isVisibleToUser;
    }



    /**
     * Checked when the fragment becomes visible while its container already has content;
     * returning {@code false} inflates the lazy view again.
     *
     * @return {@code true} or {@code false}
     */
    public abstract boolean shouldRebuildView();

    /**
     * The method is called when view became visible to user
     * 当前fragment可见时回调这个方法. 在这可以请求数据, 初始化数据
     */
    public abstract void loadLazyData();

    /**
     * The method indicates whether need to load this fragment lazily
     * 是否使用延迟load数据,
     * 如果返回true那么初始化数据会在fragment 变为可见状态时进行
     *
     * @return {@code true} to enable, {@code false} otherwise
     */
    public abstract boolean isLazyLoadEnabled();

    /**
     * Creates the content view, either directly in onCreateView or, when loading lazily,
     * once the fragment becomes visible.
     */
    public abstract View createLazyView(LayoutInflater inflater, @Nullable ViewGroup container);


    /**
     * Initializes the content view.
     *
     * @param root the created view, or the lazy container holding it
     * @see #createLazyView(LayoutInflater, ViewGroup)
     */
    public abstract void initLazyView(View root);

    protected boolean isUserVisible() {
        return mUserVisible;
    }
}

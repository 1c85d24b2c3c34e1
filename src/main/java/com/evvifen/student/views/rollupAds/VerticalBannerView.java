/*
 * Shows adapter items in a vertical LinearLayout of at most two children, each sized to the
 * banner's height, so only the first is visible and the second waits below it. setAdapter or a
 * data change rebuilds both children from item 0. start posts rollRunnable, which slides both
 * views up by one item height; when the slide ends it swaps the two views, rebinds the one that
 * left to the following item and posts itself again. stop cancels the pending post and the
 * animation and puts both views back at zero offset.
 */
package com.evvifen.student.views.rollupAds;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * One-line banner that shows one item at a time and, once started, rolls the next item up into
 * view every few seconds, looping over the adapter's items. A single item stays still.
 */
public class VerticalBannerView extends LinearLayout implements BaseBannerAdapter.OnDataChangedListener {

    /**
     * Milliseconds between the end of one roll and the start of the next, so together with
     * ANIM_DURATION one full cycle takes 5000 ms.
     */
    private static final int GAP = 4000;
    private static final int ANIM_DURATION = 1000;

    @SuppressWarnings("rawtypes")
    private BaseBannerAdapter adapter;
    private View firstView;
    /**
     * Bound to the item after position and laid out under firstView; null when the adapter has
     * fewer than two items.
     */
    private View secondView;
    /** adapter position shown by firstView */
    private int position;
    private boolean running;
    private AnimatorSet animator;

    public VerticalBannerView(Context context) {
        this(context, null);
    }

    public VerticalBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Clipping keeps the waiting second child, and both children during the slide, from
        // drawing outside the banner.
        setClipChildren(true);
    }

    @SuppressWarnings("rawtypes")
    public void setAdapter(BaseBannerAdapter adapter) {
        if (this.adapter != null) {
            // The old adapter is unhooked so its later changes no longer rebuild this view.
            this.adapter.setOnDataChangedListener(null);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.setOnDataChangedListener(this);
        }
        setupAdapter();
    }

    @Override
    public void onChanged() {
        boolean wasRunning = running;
        // running is read before stop clears it, so a banner that was rolling resumes from item 0
        // after the rebuild.
        stop();
        setupAdapter();
        if (wasRunning) {
            start();
        }
    }

    @SuppressWarnings("unchecked")
    private void bind(View view, int itemPosition) {
        adapter.bindItemView(view, adapter.getItem(itemPosition));
    }

    private void setupAdapter() {
        removeAllViews();
        firstView = null;
        secondView = null;
        position = 0;
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        firstView = adapter.createItemView(this);
        bind(firstView, 0);
        addView(firstView);
        if (adapter.getCount() > 1) {
            secondView = adapter.createItemView(this);
            bind(secondView, 1);
            addView(secondView);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every item is as tall as the banner, so exactly one shows at a time.
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        boolean changed = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // A zero height is skipped, and the second measure runs only if a child height
            // changed: a banner of 120 with 10 padding at top and bottom sets each child to 100.
            if (height > 0 && lp.height != height) {
                lp.height = height;
                changed = true;
            }
        }
        if (changed) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Starts rolling when there is more than one item. */
    public void start() {
        // The running check keeps repeated calls from queuing a second rollRunnable.
        if (adapter == null || adapter.getCount() <= 1 || running) {
            return;
        }
        running = true;
        postDelayed(rollRunnable, GAP);
    }

    /** Stops rolling; the item shown stays. */
    public void stop() {
        running = false;
        removeCallbacks(rollRunnable);
        if (animator != null) {
            // Listeners are removed first because cancel would call onAnimationEnd, which would
            // swap the views and post the next roll.
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
        if (firstView != null) {
            firstView.setTranslationY(0);
        }
        if (secondView != null) {
            secondView.setTranslationY(0);
        }
    }

    private final Runnable rollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!running || firstView == null || secondView == null) {
                return;
            }
            // Moving both views up by one item height puts the second exactly where the first
            // started.
            float distance = firstView.getHeight();
            animator = new AnimatorSet();
            animator.playTogether(
                    ObjectAnimator.ofFloat(firstView, View.TRANSLATION_Y, 0, -distance),
                    ObjectAnimator.ofFloat(secondView, View.TRANSLATION_Y, 0, -distance));
            animator.setDuration(ANIM_DURATION);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animator = null;
                    if (adapter == null || adapter.getCount() <= 1) {
                        return;
                    }
                    // The item rolled out is reused below the new one with the next item.
                    View out = firstView;
                    firstView = secondView;
                    secondView = out;
                    firstView.setTranslationY(0);
                    secondView.setTranslationY(0);
                    // Removing and re-adding moves the reused view to the last child slot, so the
                    // layout puts it under the new first view.
                    removeView(secondView);
                    addView(secondView);
                    // With 3 items and position 2, position becomes 0 and the view below is bound
                    // to item 1.
                    position = (position + 1) % adapter.getCount();
                    bind(secondView, (position + 1) % adapter.getCount());
                    if (running) {
                        postDelayed(rollRunnable, GAP);
                    }
                }
            });
            animator.start();
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping here drops the queued post and any running animation once the view leaves the
        // window.
        stop();
    }
}

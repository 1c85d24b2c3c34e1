// Stand-in for ExpandableLayout's ExpandableLinearLayout (com.github.aakira.expandablelayout.ExpandableLinearLayout):
// a vertical LinearLayout that opens to its content height or closes to 0, animated on expand()/collapse().
package com.github.aakira.expandablelayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class ExpandableLinearLayout extends LinearLayout {

    private static final int DURATION = 300;

    private boolean expanded;
    private boolean inRecyclerView;
    private boolean animating;
    private ExpandableLayoutListener listener;

    /**
     * ExpandableLayout reads ael_expanded, ael_duration, ael_interpolator and ael_orientation from
     * attrs, but this stub ignores them, so it always starts with expanded false, animates for 300
     * ms and lays out vertically.
     */
    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setListener(ExpandableLayoutListener listener) {
        this.listener = listener;
    }

    public void setInRecyclerView(boolean inRecyclerView) {
        this.inRecyclerView = inRecyclerView;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /** Opens or closes at once, without animation or callbacks. */
    public void setExpanded(boolean expand) {
        if (animating) {
            return;
        }
        expanded = expand;
        setHeight(expand ? ViewGroup.LayoutParams.WRAP_CONTENT : 0);
    }

    public void toggle() {
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }

    public void expand() {
        if (animating || expanded) {
            return;
        }
        int width = getWidth() > 0 ? getWidth() : ((ViewGroup) getParent()).getWidth();
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        animate(getHeight(), getMeasuredHeight(), true);
    }

    public void collapse() {
        if (animating || !expanded) {
            return;
        }
        animate(getHeight(), 0, false);
    }

    private void animate(int from, int to, final boolean open) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(a -> setHeight((Integer) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                if (listener != null) {
                    listener.onAnimationStart();
                    if (open) {
                        listener.onPreOpen();
                    } else {
                        listener.onPreClose();
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                expanded = open;
                setHeight(open ? ViewGroup.LayoutParams.WRAP_CONTENT : 0);
                if (listener != null) {
                    listener.onAnimationEnd();
                    if (open) {
                        listener.onOpened();
                    } else {
                        listener.onClosed();
                    }
                }
            }
        });
        animator.start();
    }

    private void setHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            return;
        }
        lp.height = height;
        setLayoutParams(lp);
    }
}

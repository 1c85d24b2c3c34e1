package com.evvifen.student.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvifen.student.R;

/**
 * <pre>
 * <b>关于：</b><br>
 * 自定义TextView:可收缩和展开<br>
 * 子布局中需要包含id为expandable_text的TextView和id为expand_collapse的ImageButton。
 * </pre>
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    /**
     * The default number of lines
     */
    private static final int DEFAULT_MAX_LINES = 8;

    /**
     * The default duration of the animation, in milliseconds
     */
    private static final int DEFAULT_ANIM_DURATION = 300;

    /**
     * The default alpha value when the animation starts
     */
    private static final float DEFAULT_ALPHA = 0.7f;

    /**
     * The TextView to be expand or collapse
     */
    protected TextView textView;

    /**
     * The button to expand the text view if the text length is longer than the maxCollapsedLines
     */
    protected ImageButton toggleButton;

    /**
     * The max lines of the collapsed TextView
     */
    int maxCollapsedLines = 2;

    /**
     * The animation duration
     */
    private int animDuration;

    /**
     * The alpha of the views when the animation starts
     */
    float fadeAlpha;

    /**
     * The expand image which shows "more" to hint user to expand the TextView
     */
    private Drawable expandDrawable;

    /**
     * This value used to keep the text view height equaling to the given value below while animating.
     */
    int maxHeightOffset;

    /**
     * The text view full height without collapsed height for the first run
     */
    private int fullTextHeight;

    /**
     * The text view expanded height for the first run
     */
    private int expandedHeight;

    /**
     * Whether the TextView is expanded or not
     */
    boolean expanded = true;

    /**
     * Whether or not we're animating
     */
    boolean interceptTouch;

    /**
     * Whether view need to be measured
     */
    private boolean needsMeasure;

    /**
     * The expand/collapse listener
     */
    OnExpandStateChangeListener expandListener;

    /**
     * The state manager of the list.
     */
    private SparseBooleanArray expandStates;

    /**
     * The position of the expandable text view in the adapter
     */
    private int position;

    /**
     * Built from code, onFinishInflate does not run, so textView and toggleButton stay null and
     * setText fails. The view has to be inflated from XML together with its two children.
     */
    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    //禁止横向排列
    @Override
    public void setOrientation(int orientation) {
        // LinearLayout applies android:orientation through this method while inflating, so a
        // horizontal value in XML throws at that point.
        if (LinearLayout.HORIZONTAL == orientation) {
            throw new IllegalArgumentException("ExpandableTextView only supports Vertical Orientation.");
        }
        super.setOrientation(orientation);
    }

    @Override
    public void onClick(View view) {
        // The toggle is GONE when the text fits in maxCollapsedLines. Taps on the text also arrive
        // here and are ignored in that case.
        if (toggleButton.getVisibility() != View.VISIBLE) {
            return;
        }

        // The flag is flipped and stored before animating, so a recycled row restores the target
        // state even if the animation is cut short.
        expanded = !expanded;
        animateIcon(expanded);
        if (expandStates != null) {
            expandStates.put(position, expanded);
        }

        // While this is true, onInterceptTouchEvent takes every touch away from the children.
        interceptTouch = true;
        // mark that the animation is in progress
        Animation animation;
        // When expanded is true the layout is short, so the view animates back to expandedHeight,
        // the height of the layout with maxCollapsedLines. Otherwise it grows by the hidden text:
        // container 200, text view 120 and full text 400 give an end height of 480.
        if (expanded) {
            expandedHeight = getHeight() - textView.getHeight() + textView.getLayout().getLineTop(maxCollapsedLines) + textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();
            animation = new ExpandAnimation(ExpandableTextView.this, getHeight(), expandedHeight);
        } else {
            animation = new ExpandAnimation(ExpandableTextView.this, getHeight(), getHeight() + fullTextHeight - textView.getHeight());
        }
        animation.setFillAfter(true);
        animation.setAnimationListener(new ExpandAnimationListener(ExpandableTextView.this));
        // Clearing first drops the filled-after transformation of a previous run, so the new run
        // starts from the current height.
        ExpandableTextView.this.clearAnimation();
        ExpandableTextView.this.startAnimation(animation);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return interceptTouch;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring is redone only after setText. A GONE view keeps needsMeasure set until it
        // becomes visible.
        if (!needsMeasure || getVisibility() == View.GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        needsMeasure = false;
        toggleButton.setVisibility(View.GONE);
        //把maxlines的值放大到最大，让它适应他的文本大小
        textView.setMaxLines(Integer.MAX_VALUE);

        // This measures with no line limit so that getLineCount and the text layout cover the
        // whole text.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //判断行数是否大于建议行数，如果不大于，不显示展开。
        if (textView.getLineCount() <= maxCollapsedLines) {
            // Short text keeps no line limit, and the toggle stays GONE.
            return;
        }

        // The full available height at first
        fullTextHeight = getRealTextViewHeight(textView);
        // In the short state the line cap is applied before the second measure, so expandedHeight
        // records the capped height.
        if (expanded) {
            textView.setMaxLines(maxCollapsedLines);
        }
        toggleButton.setVisibility(View.VISIBLE);

        // Re-measure with new setup
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // getHeight is valid only after layout, so the gap between container and text view is
        // taken in a posted runnable. applyTransformation subtracts that gap from each frame's
        // height.
        if (expanded) {
            // 布局完成后记录容器与TextView之间的高度差
            textView.post( new Runnable() {
                @Override
                public void run() {
                    maxHeightOffset = getHeight() - textView.getHeight();
                }
            });
            expandedHeight = getMeasuredHeight();
        }
        textView.setMaxLines(expanded ? maxCollapsedLines : Integer.MAX_VALUE);
    }

    /**
     * Set expand or collapse listener
     *
     * @param listener The listener to be set
     */
    public void setOnExpandStateChangeListener(@Nullable OnExpandStateChangeListener listener) {
        expandListener = listener;
    }

    /**
     * Set the text. It will be collapsed when the text length is longer than the maxCollapsedLines
     *
     * @param text The text to be set
     */
    public void setText(@Nullable CharSequence text) {
        needsMeasure = true;//text改变需要重新生成测量
        textView.setText(text);
        // Empty or null text hides the whole view.
        setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Set the TextView to favor its expanded or contracted state.
     * <p/>
     * Since the bonded TextView will be reused, we should maintain
     * the expanded or contracted state of the TextView. Here we
     * should save the state and set it to the TextView when it has
     * been inflated.
     */
    public void setTextWithState(@Nullable CharSequence text, @NonNull SparseBooleanArray stateSparseArray, int position) {
        this.expandStates = stateSparseArray;
        this.position = position;

        // Positions that were never stored default to true, which is the short layout.
        boolean isExpand = expandStates.get(position, true);
        clearAnimation();//去掉动画
        expanded = isExpand;
        toggleButton.setImageDrawable(expandDrawable);
        toggleButton.animate().cancel();
        toggleButton.setRotation(isExpand ? 0f : 180f);
        setText(text);

        // ExpandAnimation writes a fixed pixel height into these layout params, so a reused row
        // must go back to wrap_content to fit its new text. This needs the view to have layout
        // params from a parent.
        getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        requestLayout();
    }

    /**
     * get the text to be displayed
     *
     * @return text of the TextView
     */
    @Nullable
    public CharSequence getText() {
        return textView == null ? "" : textView.getText();
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        // The raw indices 0 to 3 follow the attribute order of R.styleable.ExpandableTextView.
        maxCollapsedLines = typedArray.getInt(0, DEFAULT_MAX_LINES);
        animDuration = typedArray.getInt(1, DEFAULT_ANIM_DURATION);
        fadeAlpha =  typedArray.getFloat(2, DEFAULT_ALPHA);
        expandDrawable = typedArray.getDrawable(3);
        if (null == expandDrawable) {
            expandDrawable = getDrawable(getContext(), R.drawable.btn_down);
        }
        typedArray.recycle();

        setOrientation(VERTICAL);
        // The view stays hidden until setText supplies non-empty text.
        setVisibility(View.GONE);
    }

    private void initViews() {
        textView = (TextView) findViewById(R.id.expandable_text);
        textView.setOnClickListener(this);

        toggleButton = (ImageButton) findViewById(R.id.expand_collapse );
        // This sets the starting rotation: 0 degrees when expanded is true, 180 otherwise.
        animateIcon(expanded);
        toggleButton.setImageDrawable(expandDrawable);
        toggleButton.setOnClickListener(this);
    }

    private static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    private static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    static void setViewAlpha(View view, float alpha) {
        // View.setAlpha does not exist below API 11. A zero-length AlphaAnimation held with
        // fillAfter gives the same fixed alpha.
        if (isHoneycombOrLater()) {
            view.setAlpha(alpha);
        } else {
            //改变透明度的setAlpha方法是从API版本11开始
            AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
            alphaAnimation.setDuration(0);
            alphaAnimation.setFillAfter(true);
            view.startAnimation(alphaAnimation);
        }
    }

    /**
     * get Drawable with id
     *
     * @param context context
     * @param resId   id of the target Drawable
     * @return the target Drawable
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static Drawable getDrawable(@NonNull Context context, @DrawableRes int resId) {
        Resources resources = context.getResources();
        // Android5.0之前用getDrawable(int id),5.0之后使用getDrawable(int id,theme)方法。
        return isLollipopOrLater() ? resources.getDrawable(resId, context.getTheme()) : resources.getDrawable(resId);
    }

    /**
     * get the real text view height in the current phone
     *
     * @param textView The text view to be measured
     * @return The real height
     */
    private static int getRealTextViewHeight(@NonNull TextView textView) {
        //最后一行的lineTop即文本布局高度
        int textHeight = textView.getLayout().getLineTop(textView.getLineCount());
        // getLineTop(lineCount) is the bottom of the last line, and it needs getLayout() to be
        // non-null, which holds after a measure. For example, 10 lines of 40px with 8px top and
        // bottom padding give 416.
        int padding = textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();
        return textHeight + padding;
    }

    /**
     * Rotate the indicator to 0 degrees when isExpand is true, otherwise to 180 degrees.
     *
     * @param isExpand Whether of not we answer the question: is the TextView expanded?
     */
    private void animateIcon(boolean isExpand) {
        rotateIcon(isExpand ? 0f : 180f);
    }

    private void rotateIcon(float end) {
        toggleButton.animate().rotation(end).setInterpolator(new DecelerateInterpolator(2f)).start();
    }

    /**
     * Callback when the statue of the TextView changes.
     */
    public interface OnExpandStateChangeListener {
        /**
         * Called when the expand/collapse animation has been finished
         *
         * @param textView   - The TextView being expanded/collapsed
         * @param isExpanded - The target state
         */
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }

    /**
     * An animation that uses for expanding or contracting the bonding TextView.
     */
    class ExpandAnimation extends Animation {
        private final int startHeight;
        private final int endHeight;
        private final View view;

        /**
         * Construct ExpandAnimation
         *
         * @param view        TextView
         * @param startHeight start height of the animation
         * @param endHeight   end height of the animation
         */
        public ExpandAnimation(View view, int startHeight, int endHeight) {
            this.view = view;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            setDuration(animDuration);
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            // This tells the framework that the animation resizes the view rather than only
            // transforming how it is drawn.
            return true;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // The height moves linearly between the two values: start 200 and end 480 give 340 at
            // time 0.5. The text view is capped at that height minus maxHeightOffset.
            float newHeight = (endHeight - startHeight) * interpolatedTime + startHeight;
            textView.setMaxHeight((int) newHeight - maxHeightOffset);
            if (Float.compare(fadeAlpha, 1.0f) != 0) {
                // The text fades from fadeAlpha to fully opaque: 0.7 at the start, 0.85 halfway
                // and 1 at the end. This step is skipped when fadeAlpha is exactly 1.
                float alpha = fadeAlpha + ((1 - fadeAlpha) * interpolatedTime);
                setViewAlpha(textView, alpha);
            }
            // view is this layout, so its own height changes on every frame, and requestLayout
            // applies the change.
            view.getLayoutParams().height = (int) newHeight;
            view.requestLayout();
        }

    }

}

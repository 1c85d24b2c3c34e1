/*
 * Shows a rotating list of title/subtitle pairs and swaps them on a timer with a slide-and-fade
 * animation. A posted Runnable fires every 5000 ms: it moves the shown pair into
 * displayText/displaySubText, advances currentText/currentSubText to the next pair, and starts a
 * 1500 ms AlphaAnimation. onDraw reads the animation's alpha as a progress value that runs from 1
 * down to 0. That progress fades the outgoing pair and moves both pairs upward. Window attach and
 * detach, stop and restart decide whether the timer is queued.
 */
package com.evvifen.student.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Transformation;

import com.evvifen.student.R;

import java.util.ArrayList;

/**
 * 文字循环滚动控件
 */
public class ScrollTextView extends View {

	/**
	 * Draws the titles; its size and color are set in updateTextMetrics.
	 */
	private TextPaint primaryPaint;
	/**
	 * Draws the subtitles.
	 */
	private TextPaint secondaryPaint;
	/**
	 * The incoming pair, which slides up into view during a swap.
	 */
	private String currentText;
	private String currentSubText;
	/**
	 * Distance from the top of the content area to the title baseline, recomputed whenever the
	 * text size changes.
	 */
	private float firstBaselineOffset;
	private float firstDescent;
	private float secondDescent;
	private int textColor = Color.BLACK;
	private int subTextColor = Color.LTGRAY;
	private float textSize = 0.0f;
	private float subTextSize;

	/**循环的文字集合*/
	private final ArrayList<String[]> scrollTexts = new ArrayList<>();

	/**
	 * Copy of scrollTexts.size(), refreshed in setScrollText.
	 */
	private int itemCount;

	private boolean autoScroll;

	/**
	 * Index in scrollTexts of currentText; getNextString advances it.
	 */
	private int currentIndex = 0;

	/**
	 * The outgoing pair, which fades out and moves upward during a swap.
	 */
	private String displayText;

	private String displaySubText;

	/**透明度动画*/
	private AlphaAnimation fadeAnimation;

	private Transformation fadeTransformation;

	/**
	 * True from the first swap until stop or detach; while it is set, onDraw keeps requesting new
	 * frames.
	 */
	private boolean animating;

	/**
	 * Set once displayText has been shortened to the content width. Detach and restart clear it so
	 * the next draw shortens the text again.
	 */
	private boolean ellipsized;

	/**
	 * A value of -1 means the value is not yet cached; onDraw fills the padding and content size
	 * on the first draw and keeps them.
	 */
	private int paddingLeft = -1;

	private int paddingTop = -1;

	private int paddingRight = -1;

	private int paddingBottom = -1;

	private int contentWidth = -1;

	private int contentHeight = -1;

	public ScrollTextView(Context context) {
		super(context);
		init(null, 0);
	}

	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public ScrollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	/**
	 * 轮询获取下一个数据
	 */
	private void getNextString() {
		// With no items there is nothing to advance to, and the current text is left unchanged.
		if (itemCount == 0) {
			return;
		}
		// Wraps around: with 3 items and currentIndex 2, the index goes back to 0.
		if (itemCount > (currentIndex + 1)) {
			currentIndex++;
		} else {
			currentIndex = 0;
		}
		String[] strings = scrollTexts.get(currentIndex);
		// Each array needs at least two entries: the title and then the subtitle.
		currentText = strings[0];
		currentSubText = strings[1];
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoScroll) {
			// A single item has nothing to rotate to, so the timer is cancelled instead of queued.
			if (scrollTexts.size() == 1) {
				stop();
				return;
			}
			postDelayed(scrollRunnable, 5000);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		ellipsized = false;
		stopFadeAnimation();
		// Without this, the Runnable could still fire after the view has left the window.
		removeCallbacks(scrollRunnable);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (paddingLeft == -1) {
			paddingLeft = getPaddingLeft();
		}
		if (paddingTop == -1) {
			paddingTop = getPaddingTop();
		}
		if (paddingRight == -1) {
			paddingRight = getPaddingRight();
		}
		if (paddingBottom == -1) {
			paddingBottom = getPaddingBottom();
		}

		if (contentWidth == -1) {
			// These sizes are read once, so a later change in size does not reach the drawing
			// math.
			contentWidth = getWidth() - paddingLeft - paddingRight;
		}
		if (contentHeight == -1) {
			contentHeight = getHeight() - paddingTop - paddingBottom;
		}

		if (!ellipsized && displayText != null) {
			// Cuts the outgoing title with an ellipsis at the end so it fits in one line of
			// contentWidth.
			displayText = TextUtils.ellipsize(displayText, primaryPaint, contentWidth, TextUtils.TruncateAt.END).toString();
			ellipsized = true;
		}

		// animation
		float progress = 1.0f;
		if (animating) {
			long time = getDrawingTime();
			// Samples the fade at the current frame time. The alpha drops from 1 to 0 over 1500 ms
			// and serves as the progress value.
			fadeAnimation.getTransformation(time, fadeTransformation);
			progress = fadeTransformation.getAlpha();
			postInvalidateOnAnimation(); // 重绘
		}

		primaryPaint.setAlpha(255); // 重设为不透明
		secondaryPaint.setAlpha(255);

		// With firstBaselineOffset 30, paddingTop 0, contentHeight 100 and firstDescent 5, the
		// incoming title sits at y=130 (below the content) when progress is 1 and lands at y=25
		// when progress is 0.
		canvas.drawText(currentText, paddingLeft, (firstBaselineOffset + paddingTop)
				+ (contentHeight + firstDescent) * progress - firstDescent, primaryPaint);
		canvas.drawText(currentSubText, paddingLeft, paddingBottom + contentHeight
				+ contentHeight * progress - secondDescent, secondaryPaint);
		// Before the first swap there is no outgoing pair, so only the incoming pair is drawn, at
		// full opacity.
		if (displayText == null || displaySubText == null) {
			return;
		}
		// The outgoing pair fades along with the progress: at 0.5 its alpha is 127.
		primaryPaint.setAlpha((int) (255 * progress));
		secondaryPaint.setAlpha((int) (255 * progress));

		//第一条数据从下而上的移动
		canvas.drawText(displayText, paddingLeft, (firstBaselineOffset + paddingTop) *
				progress - firstDescent, primaryPaint);
		// Using the same example numbers, the outgoing title goes from y=25 at progress 1 to y=-5
		// at progress 0, which moves it above the top edge.
		canvas.drawText(displaySubText, paddingLeft, (contentHeight + paddingBottom) *
				progress - secondDescent, secondaryPaint);
	}

	private final Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			// Shifts the pair that was incoming into the outgoing slot before getNextString loads
			// the next pair.
			displayText = currentText;
			displaySubText = currentSubText;
			getNextString();
			// The width is known only after the first draw; before that, onDraw shortens the text
			// instead.
			if (contentWidth != -1) {
				currentText = TextUtils.ellipsize(currentText, primaryPaint, contentWidth,
						TextUtils.TruncateAt.END).toString();
				displayText = TextUtils.ellipsize(displayText, primaryPaint, contentWidth,
						TextUtils.TruncateAt.END).toString();
			}
			startFadeAnimation();
			removeCallbacks(scrollRunnable);
			// startFadeAnimation has just set animating, so the next swap is queued 5000 ms later.
			// It stops only when stop or detach removes it.
			if (animating) {
				postDelayed(scrollRunnable, 5000);
			}
		}
	};

	/**
	 * 设置文字资源
	 *
	 * @param scrollTexts
	 */
	public void setScrollText(ArrayList<String[]> scrollTexts) {
		// The list passed in is copied, so later changes to the caller's list do not affect the
		// view. It must hold at least one pair, because get(0) follows right after.
		this.scrollTexts.clear();
		this.scrollTexts.addAll(scrollTexts);
		itemCount = this.scrollTexts.size();
		currentIndex = 0;
		String[] strings = this.scrollTexts.get(currentIndex);
		displayText = strings[0];
		displaySubText = strings[1];
		currentText = strings[0];
		currentSubText = strings[1];
		// Applies the paint sizes and colors; it does not reset the timer.
		updateTextMetrics();
	}

	/**
	 * 启动透明度渐变动画
	 */
	private void startFadeAnimation() {
		animating = true;
		if (fadeAnimation == null) {
			// Runs from fully opaque to fully transparent. onDraw uses the alpha as progress
			// rather than applying it to the view.
			fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
		} else {
			fadeAnimation.reset();
		}
		if (fadeTransformation == null) {
			fadeTransformation = new Transformation();
		} else {
			fadeTransformation.clear();
		}
		fadeAnimation.setDuration(1500);
		//AlphaAnimation下一次执行播放时间
		fadeAnimation.setStartTime(-1);
		postInvalidate();
	}

	/**
	 * 停止动画
	 */
	private void stopFadeAnimation() {
		animating = false;
	}

	/**
	 * 初始化属性
	 *
	 * @param attrs
	 * @param defStyle
	 */
	private void init(AttributeSet attrs, int defStyle) {
		// Unset attributes keep the field defaults: black and light gray, size 0, empty text and
		// no automatic scrolling.
		final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ScrollTextView, defStyle, 0);
		currentText = a.getString(R.styleable.ScrollTextView_text);
		if (currentText == null) {
			currentText = "";
		}
		textColor = a.getColor(R.styleable.ScrollTextView_textColor, textColor);
		textSize = a.getDimension(R.styleable.ScrollTextView_textSize, textSize);
		currentSubText = a.getString(R.styleable.ScrollTextView_subText);
		if (currentSubText == null) {
			currentSubText = "";
		}
		subTextColor = a.getColor(R.styleable.ScrollTextView_subTextColor, subTextColor);
		subTextSize = a.getDimension(R.styleable.ScrollTextView_subTextSize, subTextSize);
		autoScroll = a.getBoolean(R.styleable.ScrollTextView_autoScroll, false);
		a.recycle();

		primaryPaint = new TextPaint();
		primaryPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		primaryPaint.setTextAlign(Paint.Align.LEFT);

		secondaryPaint = new TextPaint();
		secondaryPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		secondaryPaint.setTextAlign(Paint.Align.LEFT);

		updateTextMetrics();
	}

	private void updateTextMetrics() {
		primaryPaint.setTextSize(textSize);
		primaryPaint.setColor(textColor);
		final Paint.FontMetrics metrics = primaryPaint.getFontMetrics();
		firstDescent = metrics.descent;
		float space = primaryPaint.getFontSpacing();
		// With font spacing 40, bottom 10 and descent 8, the offset is 20 + 10 + 8 = 38.
		firstBaselineOffset = (space / 2.0f) + metrics.bottom + firstDescent;
		secondaryPaint.setTextSize(subTextSize);
		secondaryPaint.setColor(subTextColor);
		final Paint.FontMetrics metrics1 = secondaryPaint.getFontMetrics();
		secondDescent = metrics1.descent;
	}

	/**
	 * 停止滚动
	 */
	public void stop() {
		stopFadeAnimation();
		removeCallbacks(scrollRunnable);
	}

	/**
	 * 继续滚动
	 */
	public void restart() {
		// Cancels any pending timer and queues a fresh one, so the first swap comes a full 5000 ms
		// after this call.
		if (scrollTexts.size() == 1) {
			stop();
			return;
		}
		ellipsized = false;
		removeCallbacks(scrollRunnable);
		postDelayed(scrollRunnable, 5000);
	}
}

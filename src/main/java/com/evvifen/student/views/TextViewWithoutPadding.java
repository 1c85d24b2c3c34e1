/*
 * Draws its text trimmed to the exact pixel bounds of the glyphs, dropping the font's extra space
 * above and below. measureTextBounds fills textBounds from a separate Paint set to the TextView's
 * text size. onMeasure sizes the view to those bounds, and onDraw shifts the text so the glyphs
 * start at the view's top-left corner. onDraw draws the text itself and does not call
 * super.onDraw.
 */
package com.evvifen.student.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * 去除文字默认的上下padding
 */
public class TextViewWithoutPadding extends AppCompatTextView {

	private final Paint paint = new Paint();
	private final Rect textBounds = new Rect();

	public TextViewWithoutPadding(Context context) {
		super(context);
	}

	public TextViewWithoutPadding(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewWithoutPadding(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private String measureTextBounds() {
		String str = getText().toString();
		int len = str.length();
		paint.setTextSize(getTextSize());
		paint.getTextBounds(str, 0, len, textBounds);
		if (len == 0) {
			// Empty text gets a width of zero, so onMeasure reports a width of 0.
			textBounds.right = textBounds.left;
		}
		return str;
	}

	@Override
	protected void onDraw(@NonNull Canvas canvas) {
		String str = measureTextBounds();
		Rect bounds = textBounds;
		int left = bounds.left;
		int bottom = bounds.bottom;
		// Example: bounds (2, -30, 100, 8) become (0, 0, 98, 38), and left=2 and bottom=8 are kept
		// for the shift.
		bounds.offset(-bounds.left, -bounds.top);
		paint.setAntiAlias(true);
		paint.setColor(getCurrentTextColor());
		// Drawn at x=-2 and y=38-8=30, so the glyph box starts at (0,0) with the baseline 30
		// pixels down.
		canvas.drawText(str, -left, textBounds.bottom - bottom, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureTextBounds();
		// The same example gives a view of 98 × 38, which overrides the size measured by TextView,
		// padding included.
		setMeasuredDimension(textBounds.right - textBounds.left,
				-textBounds.top + textBounds.bottom);
	}
}

/*
 * Turns an EditText into a row of fixed-width cells. The EditText still holds the text and handles
 * input and filters, but onDraw replaces the normal text drawing and paints each character and an
 * underline per cell. The constructor reads the attributes, then sets the input type, a length
 * filter and a watcher that redraws on each change and reports completion. onMeasure sizes the
 * height to a square cell unless the height is fixed, and onSelectionChanged keeps the caret at
 * the end.
 */
package com.evvifen.student.views.codeEditText;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

import com.evvifen.student.R;

/**
 * Input for an N-digit verification code: N cells side by side, each with a bottom line (the
 * line of the cell to be filled next is highlighted) and one digit drawn in the middle. Only
 * digits are accepted and at most N of them; when the N-th digit is entered the listener's
 * onInputCompleted is called with the code.
 * Attributes: figures (digits, default 6), verCodeMargin (gap between cells),
 * bottomLineHeight, bottomLineNormalColor, bottomLineSelectedColor.
 */
public class VerificationCodeEditText extends AppCompatEditText implements VerificationAction {

    private static final int DEFAULT_FIGURES = 6;

    /**
     * Set once in the constructor, where it also sizes the length filter, so the input limit and
     * the number of drawn cells always match.
     */
    private int figures = DEFAULT_FIGURES;
    private int codeMargin;
    private int bottomLineHeight;
    /**
     * Default underline colours, replaced by the bottomLine colour attributes when those are
     * given.
     */
    private int bottomLineNormalColor = Color.parseColor("#D2D3D5");
    private int bottomLineSelectedColor = Color.parseColor("#008CFF");
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnVerificationCodeChangedListener listener;

    public VerificationCodeEditText(Context context) {
        this(context, null);
    }

    public VerificationCodeEditText(Context context, AttributeSet attrs) {
        // Uses the theme's editTextStyle as the default style, as a plain EditText does.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public VerificationCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults converted to pixels for the current density; at density 2 the 12dp gap becomes
        // 24px. The attributes below replace them when set.
        codeMargin = dp(12);
        bottomLineHeight = dp(1);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerificationCodeEditText);
            figures = a.getInteger(R.styleable.VerificationCodeEditText_figures, DEFAULT_FIGURES);
            codeMargin = a.getDimensionPixelSize(R.styleable.VerificationCodeEditText_verCodeMargin, codeMargin);
            bottomLineHeight = a.getDimensionPixelSize(R.styleable.VerificationCodeEditText_bottomLineHeight, bottomLineHeight);
            bottomLineNormalColor = a.getColor(R.styleable.VerificationCodeEditText_bottomLineNormalColor, bottomLineNormalColor);
            bottomLineSelectedColor = a.getColor(R.styleable.VerificationCodeEditText_bottomLineSelectedColor, bottomLineSelectedColor);
            a.recycle();
        }
        // The transparent background and hidden cursor remove the stock underline and caret, which
        // onDraw replaces with lines drawn per cell; long press is disabled so it cannot start
        // text selection.
        setBackgroundColor(Color.TRANSPARENT);
        setCursorVisible(false);
        setLongClickable(false);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter drops input beyond figures characters, so the text length stays
        // between 0 and figures.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(figures)});
        linePaint.setStyle(Paint.Style.FILL);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Redraws on every change because the highlighted line and the drawn digits depend
                // on the text length.
                invalidate();
                if (listener != null) {
                    listener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires every time an edit leaves exactly figures characters. With 6 figures,
                // typing the sixth digit calls onInputCompleted; deleting a digit and typing it
                // again calls it once more.
                if (listener != null && s.length() == figures) {
                    listener.onInputCompleted(s.toString());
                }
            }
        });
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public void setOnVerificationCodeChangedListener(OnVerificationCodeChangedListener listener) {
        this.listener = listener;
    }

    private float cellWidth() {
        int content = getWidth() - getPaddingLeft() - getPaddingRight();
        // Content width minus the gaps, split evenly: 600px of content, a 24px gap and 6 figures
        // give (600 - 120) / 6 = 80px per cell.
        return (content - codeMargin * (figures - 1)) / (float) figures;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // An EXACTLY height is kept as given. Otherwise the height becomes one cell plus vertical
        // padding, never less than the base measurement, then limited by resolveSize: with 80px
        // cells, no padding and a base height of 50, the height becomes 80.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Square cells when the height is not given.
            int content = width - getPaddingLeft() - getPaddingRight();
            int cell = (content - codeMargin * (figures - 1)) / Math.max(figures, 1);
            int height = Math.max(cell + getPaddingTop() + getPaddingBottom(), getMeasuredHeight());
            setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The text is drawn cell by cell below instead of as one line.
        CharSequence text = getText() == null ? "" : getText();
        // Uses the laid-out width rather than the measured one, so the cells match what is
        // actually on screen.
        float cell = cellWidth();
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        Paint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Centres the glyphs vertically between the paddings: ascent is negative, so subtracting
        // the average of ascent and descent moves the baseline below the middle by half the glyph
        // height.
        float baseline = top + (bottom - top) / 2f - (fm.ascent + fm.descent) / 2f;
        for (int i = 0; i < figures; i++) {
            // Cell i starts after i cells and i gaps; with 80px cells and 24px gaps, cell 2 starts
            // at the left padding plus 208.
            float left = getPaddingLeft() + i * (cell + codeMargin);
            // The line under index text.length() marks the next cell to fill; once all digits are
            // entered, no index matches and no line is highlighted.
            linePaint.setColor(i == text.length() ? bottomLineSelectedColor : bottomLineNormalColor);
            canvas.drawRect(left, bottom - bottomLineHeight, left + cell, bottom, linePaint);
            if (i < text.length()) {
                float charWidth = textPaint.measureText(text, i, i + 1);
                // Each digit is centred in its cell using its own measured width.
                canvas.drawText(text, i, i + 1, left + (cell - charWidth) / 2f, baseline, textPaint);
            }
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // The caret always stays after the last digit.
        CharSequence text = getText();
        // Any caret move or selection, such as a tap on an earlier cell, is reset to the end, so
        // deletions always remove the last digit. Checking both ends stops the recursion once
        // setSelection has put the caret at the end.
        if (text instanceof android.text.Spannable && (selStart != text.length() || selEnd != text.length())) {
            setSelection(text.length());
        }
    }
}

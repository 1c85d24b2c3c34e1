/*
 * Builds a category tile by inflating a layout into this LinearLayout and caching its inner root,
 * image, title and sub-text views. Each constructor funnels into initAttributes, which reads the
 * CategoryItemView styled attributes by index and applies them through the same public setters
 * used at runtime, so XML setup and code share one path. The orientation value drives three things
 * together: the inner layout direction, the image size and the sub-text visibility. Several
 * setters keep a field and its view in step and print, rather than rethrow, any exception.
 */
package com.evvifen.student.views.customitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.evvifen.student.R;

public class CategoryItemView extends LinearLayout {
    private Drawable categoryDrawable;
    /**
     * Only stored and returned; it does not affect what is drawn.
     */
    private int categoryId;
    private ImageView categoryImage;
    private String categoryName;
    private int categoryOrientation;
    private TextView categoryTextView;
    private LinearLayout rootLayout;
    private TextView subTextView;
    /**
     * Fallback for the color attribute at index 5, kept when the attribute is absent.
     */
    private int textColor = -16777216;

    private void initAttributes(AttributeSet attributeSet, int defStyleAttr) {
        // With attachToRoot true the layout becomes a child of this view, and the returned group
        // is used to look up the child views that the setters below depend on.
        LinearLayout viewGroup = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.category_item_custom_root_layout, this, true);
        this.rootLayout = (LinearLayout) viewGroup.findViewById(R.id.category_item_custom_root);
        this.categoryImage = (ImageView) viewGroup.findViewById(R.id.category_item_custom_img);
        this.categoryTextView = (TextView) viewGroup.findViewById(R.id.category_item_custom_text);
        this.subTextView = (TextView) viewGroup.findViewById(R.id.category_item_custom_sub_text);
        TypedArray obtainStyledAttributes = null;
        try {
            obtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, R.styleable.CategoryItemView, defStyleAttr, 0);
            String name = obtainStyledAttributes.getString(2);
            this.textColor = obtainStyledAttributes.getColor(5, this.textColor);
            // The drawable is replaced only when the attribute is set; otherwise the image keeps
            // whatever the layout supplies and categoryDrawable stays null.
            if (obtainStyledAttributes.hasValue(1)) {
                this.categoryDrawable = obtainStyledAttributes.getDrawable(1);
                setCategoryDrawable(this.categoryDrawable);
            }
            // The default, LinearLayout.VERTICAL, hides the sub text and uses the normal
            // image size.
            this.categoryOrientation = obtainStyledAttributes.getInt(6, LinearLayout.VERTICAL);
            String subText = obtainStyledAttributes.getString(3);
            boolean subTextVisible = obtainStyledAttributes.getBoolean(4, false);
            setCategoryName(name);
            setCategoryOrientation(this.categoryOrientation);
            setCategorySubText(subText);
            // This runs after setCategoryOrientation, which also sets sub-text visibility, so the
            // boolean attribute wins: orientation 0 with the flag false still ends with the sub
            // text GONE.
            setCategorySubTextVisibility(subTextVisible);
            setCategoryTextColor(this.textColor);
        } finally {
            if (obtainStyledAttributes != null) {
                // Recycling in finally returns the TypedArray even when reading or applying a
                // value throws.
                obtainStyledAttributes.recycle();
            }
        }
    }

    public Drawable getCategoryDrawable() {
        return this.categoryDrawable;
    }

    public int getCategoryId() {
        return this.categoryId;
    }

    public ImageView getCategoryImage() {
        return this.categoryImage;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public int getCategoryOrientation() {
        return this.categoryOrientation;
    }

    public int getTextColor() {
        return this.textColor;
    }

    public void setCategoryDrawable(Drawable drawable) {
        try {
            this.categoryDrawable = drawable;
            this.categoryImage.setImageDrawable(this.categoryDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        try {
            this.categoryName = categoryName;
            this.categoryTextView.setText(this.categoryName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Orientation 0 (horizontal) shows the sub text and picks the small image size; any other
     * value hides it and picks the normal size.
     */
    public void setCategoryOrientation(int orientation) {
        this.categoryOrientation = orientation;
        boolean horizontal = true;
        if (this.categoryOrientation != 0) {
            horizontal = false;
        }
        setCategorySubTextVisibility(horizontal);
        updateImageSize(horizontal);
        this.rootLayout.setOrientation(this.categoryOrientation);
    }

    public void setCategorySubText(String subText) {
        try {
            // The sub text is wrapped by a formatted string resource; if formatting or lookup
            // throws, the exception is printed and the previous text remains.
            this.subTextView.setText(String.format(getResources().getString(R.string.string_in_brackets_text), subText));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCategorySubTextVisibility(boolean visible) {
        this.subTextView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setCategoryTextColor(@ColorInt int color) {
        try {
            this.textColor = color;
            this.categoryTextView.setTextColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCategoryTextSize(int size) {
        // The size is taken as scaled pixels, so it follows the user's font scale.
        this.categoryTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) size);
    }

    /**
     * size is in pixels and sets both sides, keeping the image square.
     */
    public void setImageSize(int size) {
        ViewGroup.LayoutParams layoutParams = this.categoryImage.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size;
        // Reassigning the params makes the view request a new layout with the new size.
        this.categoryImage.setLayoutParams(layoutParams);
    }

    /**
     * When small is true the small dimension is used, otherwise the normal one; both sides get the
     * same value, so the image stays square.
     */
    public void updateImageSize(boolean small) {
        ViewGroup.LayoutParams layoutParams = this.categoryImage.getLayoutParams();
        if (small) {
            // getDimension returns pixels as a float, and the cast truncates the fraction.
            layoutParams.width = (int) getResources().getDimension(R.dimen.category_small_size);
            layoutParams.height = layoutParams.width;
        } else {
            layoutParams.width = (int) getResources().getDimension(R.dimen.category_normal_size);
            layoutParams.height = layoutParams.width;
        }
    }

    public CategoryItemView(Context context) {
        super(context);
        // With no AttributeSet and no default style, every attribute falls back to the defaults
        // passed to the getters in initAttributes.
        initAttributes((AttributeSet) null, 0);
    }

    public CategoryItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initAttributes(attributeSet, 0);
    }

    public CategoryItemView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initAttributes(attributeSet, defStyleAttr);
    }
}

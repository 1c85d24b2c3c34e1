/*
 * Builds a category tile by inflating a layout of image, name and bracketed sub-text into itself.
 * It then applies the styled attributes through the same public setters that callers use later.
 * Orientation drives the rest of the look: horizontal (0) shows the sub-text and uses the small
 * image size, and any other value hides the sub-text and uses the normal size. The name, color,
 * drawable and sub-text setters catch and print exceptions instead of throwing them.
 */
package com.evvifen.student.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvifen.student.R;

public class CategoryItemView extends LinearLayout {

    private String categoryName;

    private int textColor = Color.BLACK;

    /**
     * Held only for callers through its getter and setter; nothing in this class reads it.
     */
    private int categoryId;

    private int categoryOrientation;

    private Drawable categoryDrawable;

    private LinearLayout rootLayout;

    private ImageView categoryImage;
    private TextView categoryTextView;
    private TextView categorySubTextView;

    public CategoryItemView(Context context) {

        super(context);
        initView(null, 0);
    }

    public CategoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0);

    }

    public CategoryItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs, defStyle);
    }

    private void initView(AttributeSet attrs, int defStyle) {
        // Attaches the inflated children to this view, so the findViewById lookups below search
        // this view's own subtree.
        LayoutInflater.from(getContext()).inflate(R.layout.category_item_custom_root_layout, this, true);

        rootLayout= (LinearLayout) findViewById(R.id.category_item_custom_root);
        categoryImage= (ImageView) findViewById(R.id.category_item_custom_img);
        categoryTextView=((TextView) findViewById(R.id.category_item_custom_text));
        categorySubTextView = ((TextView) findViewById(R.id.category_item_custom_sub_text));
        // Declared outside the try so the finally block can tell whether obtainStyledAttributes
        // succeeded before recycling.
        TypedArray a = null;
        try {
            a = getContext().obtainStyledAttributes(
                    attrs, R.styleable.CategoryItemView, defStyle, 0);
            String dialogMsg = a.getString(0);
            // Index 2 overrides the black default; without the attribute the color stays black.
            textColor = a.getColor(2, textColor);
            if (a.hasValue(3)) {
                categoryDrawable = a.getDrawable(3);
                // Routes the drawable's invalidation requests to this view.
                categoryDrawable.setCallback(this);
                setCategoryDrawable(categoryDrawable);
            }
            // The default is LinearLayout.VERTICAL, and 0 is HORIZONTAL; the value goes straight
            // to setOrientation.
            categoryOrientation = a.getInt(4, LinearLayout.VERTICAL);
            String subText = a.getString(5);
            boolean isSubTextVisible = a.getBoolean(6, false);

            setCategoryName(dialogMsg);
            setCategoryOrientation(this.categoryOrientation);
            setCategorySubText(subText);
            // Runs after setCategoryOrientation, so attribute 6 replaces the visibility that
            // orientation chose. When the attribute is absent it defaults to false, and the
            // sub-text stays hidden even in horizontal orientation.
            setCategorySubTextVisibility(isSubTextVisible);
            setCategoryTextColor(this.textColor);
        } finally {
            if (a != null)
                a.recycle();
        }
    }

    public void setCategorySubTextVisibility(boolean visibile){
        categorySubTextView.setVisibility(visibile?VISIBLE:GONE);
    }

    public void setCategorySubText(String text){
        try {
            // Wraps the text with the string_in_brackets_text format resource; a failure is
            // printed and leaves the previous text in place.
            categorySubTextView.setText(String.format(getResources().getString(R.string.string_in_brackets_text), text));
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    public int getCategoryOrientation() {
        return categoryOrientation;
    }

    public void setCategoryOrientation(int categoryOrientation) {
        this.categoryOrientation = categoryOrientation;
        // For example, 0 shows the sub-text and switches to the small image, while 1 hides the
        // sub-text and uses the normal image size.
        setCategorySubTextVisibility(categoryOrientation==0?true:false);
        setSmallImageSize(categoryOrientation==0?true:false);
        rootLayout.setOrientation(this.categoryOrientation);
        // Both layouts are re-laid out because setSmallImageSize edits the image's params in
        // place.
        rootLayout.requestLayout();
        this.requestLayout();
    }

    public void setSmallImageSize(boolean small){
        // Edits the existing layout params in place without calling setLayoutParams, so the new
        // size only shows after a later layout pass, which setCategoryOrientation requests.
        ViewGroup.LayoutParams layoutParams=categoryImage.getLayoutParams();
        if (small){
            // getDimension returns pixels as a float and the cast truncates it; the height copies
            // the width so the image stays square.
            layoutParams.width=(int)getResources().getDimension(R.dimen.category_small_size);
            layoutParams.height=layoutParams.width;
        }else{
            layoutParams.width=(int)getResources().getDimension(R.dimen.category_normal_size);
            layoutParams.height=layoutParams.width;
        }
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        try{
            this.categoryName = categoryName;
            this.categoryTextView.setText(this.categoryName);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

    }

    public int getTextColor() {
        return textColor;
    }

    public void setCategoryTextColor(@ColorInt int textColor) {
        try{
            this.textColor = textColor;
            this.categoryTextView.setTextColor(this.textColor);
        }
        catch(Exception ex){
            ex.printStackTrace();
        }

    }

    public Drawable getCategoryDrawable() {
        return categoryDrawable;
    }

    public void setCategoryDrawable(Drawable categoryDrawable) {
        try{
            this.categoryDrawable = categoryDrawable;
            this.categoryImage.setImageDrawable(this.categoryDrawable);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public ImageView getCategoryImage() {
        return categoryImage;
    }

    /**
     * 设置图片的大小，单位 pixel
     * @param size
     */
    public void setImageSize(int size){
        // The size is in pixels and goes to both sides, so the image is square; setLayoutParams
        // triggers a re-layout.
        ViewGroup.LayoutParams layoutParams=categoryImage.getLayoutParams();
        layoutParams.width=size;
        layoutParams.height=size;
        categoryImage.setLayoutParams(layoutParams);
    }

    /**
     * 设置文字的大小，单位 sp
     * @param size
     */
    public void setCategoryTextSize(int size){
        categoryTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
    }
}

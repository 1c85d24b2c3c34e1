/*
 * Course card that inflates a cover image, name, price, struck-through old price, people text and
 * status label into itself and lets callers fill them through setters; the cover is loaded from a
 * URL with Glide.
 */
package com.evvifen.student.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.views.roundedimageview.RoundedImageView;

public class VCourseView extends RelativeLayout {
    private RoundedImageView coverImage;
    private TextView nameText;
    private TextView priceText;
    private TextView peopleText;
    private TextView oldPriceText;
    private TextView statusText;

    public VCourseView(Context context) {
        super(context);
        init(context);
    }


    /**
     * Every constructor calls this, so the views are found once per instance; attachToRoot true
     * makes the inflated layout children of this card.
     */
    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.v_course_custom_root,this,
                true );

        coverImage = (RoundedImageView) view.findViewById(R.id.v_course_iv);
        nameText = (TextView) view.findViewById(R.id.v_course_name);
        peopleText = (TextView) view.findViewById(R.id.tv_people);
        priceText = (TextView) view.findViewById(R.id.v_course_price);
        oldPriceText = (TextView) view.findViewById(R.id.v_course_old_price);
        statusText = (TextView) view.findViewById(R.id.v_course_status_tv);
        // Striking through the paint of the old-price text draws a line across any price later set
        // on it.
        oldPriceText.getPaint().setStrikeThruText(true);
    }

    public void setCourseImg(String itemUrl){
        // A null or empty URL is skipped and leaves whatever image was shown before; otherwise
        // Glide loads it scaled to fit inside the view with no animation.
        if (!TextUtils.isEmpty(itemUrl)){
        Glide.with(getContext())
                .load(itemUrl)
                .apply(new RequestOptions().fitCenter().dontAnimate())
                .into(coverImage);
        }
    }

    public void setCourseName(String name){
        nameText.setText(name);
    }

    public void setCoursePrice(String price){
        priceText.setText(price);
    }

    public void setGone(int gone){
        // A value of 0 hides the people text with GONE and any other value shows it, so setGone(0)
        // hides it and setGone(3) shows it.
        peopleText.setVisibility(gone== 0 ? GONE : VISIBLE);

    }

    public void setOldPrice(String price){
        oldPriceText.setText(price);
    }

    public void setPeopleText(String num){
        peopleText.setText(num);
    }

    public void setStatusText(@StringRes int statusTextRes){

    }

    public void setStatusColor(@ColorRes int statusTextColorId){

    }

    public VCourseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VCourseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setStatusBg(@DrawableRes int drawableRes){
    }
}

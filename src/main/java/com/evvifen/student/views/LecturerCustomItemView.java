/*
 * Shows one lecturer row: avatar, level badge, name, description and a rate line, all taken from a
 * layout inflated into this view. Construction fills the name, description and level from XML
 * attributes. Afterwards callers set the avatar from a drawable resource, or from a URL or file
 * path through Glide. The badge comes from either an int code or a localized level label, and the
 * texts go through HTML parsing with a plain-text fallback. Text size, colour, vertical centring
 * and a right arrow on the description can be adjusted separately.
 */
package com.evvifen.student.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvifen.student.R;
import com.evvifen.student.utils.LogUtil;

public class LecturerCustomItemView extends RelativeLayout {
    public static final int LEVEL_CERTIFICATED = 1;
    public static final int LEVEL_INTERMEDIATE = 2;
    public static final int LEVEL_ADVANCED = 3;
    public static final int LEVEL_SUPERFINE = 4;
    public static final int LEVEL_GOLD = 5;
    private CircleImageView avatarView;
    private ImageView levelView;
    private TextView nameView;
    private TextView descView;
    private TextView rateView;

    public LecturerCustomItemView(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    public LecturerCustomItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public LecturerCustomItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    private void initAttributes(AttributeSet attrs, int defStyle) {
        // Inflating with attachToRoot true returns this view, which is a RelativeLayout, so the
        // cast holds and the children are looked up in this view.
        final RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.lecturer_custom_item_rl, this, true);
        avatarView = (CircleImageView) layout.findViewById(R.id.lecturer_custom_item_iv);
        levelView = (ImageView) layout.findViewById(R.id.lecturer_custom_item_level_iv);
        nameView = (TextView) layout.findViewById(R.id.lecturer_custom_item_name);
        descView = (TextView) layout.findViewById(R.id.lecturer_custom_item_description);
        rateView = (TextView) layout.findViewById(R.id.lecturer_custom_item_rate);
        TypedArray a = null;
        // Load attributes
        try{
            a = getContext().obtainStyledAttributes(
                    attrs, R.styleable.LecturerCustomItemView, defStyle, 0);
            // Indexes 0, 1 and 4 are positions in the LecturerCustomItemView styleable array. A
            // missing name or description skips its setter so the layout's own text stays, and a
            // missing level defaults to 1, the certificated badge.
            String lecturerName = a.getString(0);
            String lecturerDesc = a.getString(1);
            int lecturerLevel = a.getInteger(4, 1);
            if (lecturerName!=null) setLecturerName(lecturerName);
            if (lecturerDesc!=null) setLecturerDesc(lecturerDesc);
            setLecturerLevel(lecturerLevel);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // Recycled in finally so the TypedArray is returned even when a setter throws.
            if (a != null) a.recycle();
        }

    }

    public void setLecturerIv(@DrawableRes int imgRes) {
        avatarView.setImageResource(imgRes);
    }


    /**
     * 设定讲师等级
     *
     * @param lecturerLevel The level of the Lecturer.
     */
    public void setLecturerLevel(@NonNull String lecturerLevel) {
        // The label is compared exactly against the five level strings of the current locale; any
        // other value, null included, falls back to the certificated badge.
        Resources res = levelView.getContext().getResources();
        String levelstr1 = res.getString(R.string.lecturer_level_certificated);
        String levelstr2 = res.getString(R.string.lecturer_level_intermediate);
        String levelstr3 = res.getString(R.string.lecturer_level_advanced);
        String levelstr4 = res.getString(R.string.lecturer_level_superfine);
        String levelstr5 = res.getString(R.string.lecturer_level_gold);
        if (levelstr1.equals(lecturerLevel)) {
            levelView.setImageResource(R.drawable.ic_certificated_lecturer_15dp);
        } else if (levelstr2.equals(lecturerLevel)) {
            levelView.setImageResource(R.drawable.ic_intermediate_lecturer_15dp);
        } else if (levelstr3.equals(lecturerLevel)) {
            levelView.setImageResource(R.drawable.ic_advanced_lecturer_15dp);
        } else if (levelstr4.equals(lecturerLevel)) {
            levelView.setImageResource(R.drawable.ic_superfine_lecturer_15dp);
        } else if (levelstr5.equals(lecturerLevel)) {
            levelView.setImageResource(R.drawable.ic_gold_lecturer_15dp);
        } else {
            levelView.setImageResource(R.drawable.ic_certificated_lecturer_15dp);
        }
    }

    public void setLecturerIv(@NonNull String iconUrl) {
        try{
            LogUtil.log(iconUrl);
            // A null or empty URL loads nothing and the avatar keeps its current image. Otherwise
            // Glide shows the default head while loading, skips the fade-in and requests a 120 by
            // 120 image, tied to this view's context.
            if (!TextUtils.isEmpty(iconUrl)) {
                Glide.with(getContext())
                        .load(iconUrl)
                        .dontAnimate()
                        .placeholder(R.drawable.icon_default_head)
                        .override(120,120)
                        .into(avatarView);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 加载头像图片到头像控件
     * @param context
     * @param filePath
     */
    public void loadAvatar(@NonNull Context context, @NonNull String filePath){
        try {
            if(!TextUtils.isEmpty(filePath)) {

                // Same as the URL version, except that Glide uses the caller's context, scales
                // with fitCenter and keeps its default animation.
                Glide.with(context)
                        .load(filePath)
                        .placeholder(R.drawable.icon_default_head)
                        .fitCenter()
                        .override(120,120)
                        .into(avatarView);

            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void setLecturerName(@NonNull String lecturerName) {
        try {
            // Markup is rendered, e.g. <b>text</b> shows bold; if parsing throws, the raw string
            // is shown instead.
            nameView.setText(Html.fromHtml(lecturerName));
        } catch (Exception e) {
            nameView.setText(lecturerName);
        }

    }

    public void setLecturerNameVisibility(boolean visibility){
        nameView.setVisibility(visibility?VISIBLE:GONE);
    }
    public void setLecturerNameTextSize(float size){
        // Size is in sp, so it scales with the system font setting.
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP , size);
    }

    public void setLecturerDescTextSize(float size){
        descView.setTextSize(TypedValue.COMPLEX_UNIT_SP , size);
    }
    public void setLecturerDescColor(@ColorRes int color){
        descView.setTextColor(getContext().getResources().getColor(color));
    }
    public void centerDescVertically(){
        // LayoutParams here resolves to RelativeLayout.LayoutParams; setting them back makes the
        // new rule take effect on the next layout.
        LayoutParams tvLayoutParams = (LayoutParams)descView.getLayoutParams();
        tvLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL  , RelativeLayout.TRUE);
        descView.setLayoutParams(tvLayoutParams);
    }

    public void setLecturerDesc(@NonNull String desc) {
        try {
            descView.setText(Html.fromHtml(desc));
        } catch (Exception e) {
            descView.setText(desc);
        }
    }

    public void setLecturerRate(String rate){
        if (rate != null){
            rateView.setVisibility(VISIBLE);
            // The rate is wrapped in a red font tag with a percent sign, e.g. 95 becomes <font
            // color=#de1414>95%</font>, placed into the rate format string and parsed as HTML. An
            // empty string still shows the line; only null hides it.
            rateView.setText(Html.fromHtml(String.format(getContext().getString(R.string.lecturer_header_rate_text_str), ("<font color=#de1414>" + rate + "%</font>"))));
        }else {
            rateView.setVisibility(GONE);
        }
    }

    public void setArrowVisibility(boolean visibility){
        // Only adds the right arrow; passing false leaves the description's drawables unchanged.
        if (visibility) descView.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_arrow_right_7dp,0);
    }

    public void setLecturerLevel(int lecturerLevel) {
        // Codes outside 1 to 5 show the certificated badge, the same as 1.
        switch (lecturerLevel) {
            case LEVEL_INTERMEDIATE://2
                levelView.setImageResource(R.drawable.ic_intermediate_lecturer_15dp);
                break;
            case LEVEL_ADVANCED://3
                levelView.setImageResource(R.drawable.ic_advanced_lecturer_15dp);
                break;
            case LEVEL_SUPERFINE://4
                levelView.setImageResource(R.drawable.ic_superfine_lecturer_15dp);
                break;
            case LEVEL_GOLD://5
                levelView.setImageResource(R.drawable.ic_gold_lecturer_15dp);
                break;
            case LEVEL_CERTIFICATED://1
                levelView.setImageResource(R.drawable.ic_certificated_lecturer_15dp);
                break;
            default:
                levelView.setImageResource(R.drawable.ic_certificated_lecturer_15dp);
                break;
        }
    }
}

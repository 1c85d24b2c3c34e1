/*
 * Wraps a toolbar whose layout holds a back image, a title text, a right-side image and a
 * right-side text, binding one click listener to all four and forwarding each click to the
 * CommonToolbarCallback method chosen by the clicked view's id. The same object then serves as a
 * thin setter facade over those four views for text, images, colors, size, visibility and
 * clickability, so screens change the toolbar without looking up its children. Each click is also
 * reported to the Sensors Data auto-track helper after the callback runs.
 */
package com.evvifen.student.views;

import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;

import com.evvifen.student.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ToolbarCommonOperatorImpl implements View.OnClickListener {
    private final ImageView backImg;

    /**
     * Kept so the background color and elevation can be changed later.
     */
    private Toolbar toolbar;

    private final TextView rightText;

    private final ImageView rightImg;

    private final CommonToolbarCallback callback;

    private final TextView titleText;

    /**
     * All four child ids must exist inside the given toolbar; a missing one leaves its field null
     * and the setOnClickListener call below throws.
     */
    public ToolbarCommonOperatorImpl(@NonNull Toolbar toolbar, @NonNull CommonToolbarCallback callback) {
        this.toolbar = toolbar;
        this.backImg = this.toolbar.findViewById(R.id.toolbar_back_img_common);
        this.rightImg = this.toolbar.findViewById(R.id.toolbar_right_img_common);
        this.rightText = this.toolbar.findViewById(R.id.toolbar_right_tv_common);
        this.titleText = this.toolbar.findViewById(R.id.toolbar_title_text_common);

        this.rightImg.setOnClickListener(this);
        this.rightText.setOnClickListener(this);
        this.titleText.setOnClickListener(this);
        this.backImg.setOnClickListener(this);

        this.callback = callback;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // One listener serves four views, so the view id picks the callback; ids not listed fall
        // to default and are only tracked. Example: tapping the back image calls onBackClick, then
        // trackViewOnClick.
        switch (v.getId()) {
            case R.id.toolbar_back_img_common:
                if (this.callback != null) {
                    this.callback.onBackClick();
                }
                break;
            case R.id.toolbar_right_img_common:
                if (this.callback != null) {
                    this.callback.onRightImgClick();
                }
                break;

            case R.id.toolbar_right_tv_common:
                if (this.callback != null) {
                    this.callback.onRightTextClick();
                }
                break;

            case R.id.toolbar_title_text_common:
                if (this.callback != null) {
                    this.callback.onTitleClick();
                }
                break;

            default:
                break;
        }
        // Runs after the switch for every click, including clicks with no matching case, so
        // tracking does not depend on the callback.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface CommonToolbarCallback {
        void onTitleClick();

        void onBackClick();

        void onRightImgClick();

        void onRightTextClick();
    }


    /**
     * No-op implementation of all four callbacks, so a caller can subclass it and override only
     * the clicks it cares about.
     */
    public static class SimpleToolbarCallback implements CommonToolbarCallback {

        @Override
        public void onTitleClick() {
        }

        @Override
        public void onBackClick() {
        }

        @Override
        public void onRightImgClick() {
        }

        @Override
        public void onRightTextClick() {
        }
    }

    public void setRightTextClickable(boolean clickable) {
        this.rightText.setClickable(clickable);
    }

    public void setRightTextVisible(boolean visible) {
        setViewVisible(this.rightText, visible);
    }

    public void setTitleClickable(boolean clickable) {
        this.titleText.setClickable(clickable);
    }

    public void setTitleVisible(boolean visible) {
        setViewVisible(this.titleText, visible);
    }

    public void setBackImgVisible(boolean visible) {
        setViewVisible(this.backImg, visible);
    }

    public void setTitle(@NonNull String title) {
        setViewText(this.titleText, title);
    }

    public void setRightImgVisible(boolean visible) {
        setViewVisible(this.rightImg, visible);
    }

    public void setRightTextRes(@StringRes int resId) {
        setViewTextRes(this.rightText, resId);
    }

    /**
     * Resolves a color resource id before applying it; setTitleColor, by contrast, takes an
     * already resolved color value.
     */
    public void setRightTextColor(@ColorRes int colorRes) {
        this.rightText.setTextColor(this.rightText.getResources().getColor
                (colorRes));
    }

    /**
     * Background color and zero elevation are set together so the toolbar casts no shadow; the
     * elevation call is guarded because View.setElevation exists only from API 21.
     */
    public void setToolbarBgColor(@ColorRes int colorRes) {
        this.toolbar.setBackgroundColor(this.toolbar.getResources().getColor(colorRes));
        if (Build.VERSION.SDK_INT >= 21) {
            this.toolbar.setElevation(0.0F);
        }
    }

    public void setTitleColor(int color) {
        this.titleText.setTextColor(color);
    }

    public void setTitleRes(@StringRes int res) {
        setViewTextRes(this.titleText, res);
    }

    /**
     * The size goes through TextView.setTextSize(float), which reads the value as scaled pixels
     * (sp).
     */
    public void setTitleTextSize(float size) {
        if (this.titleText != null) {
            this.titleText.setTextSize(size);
        }
    }

    public void setRightImgClickable(boolean clickable) {
        this.rightImg.setClickable(clickable);
    }

    public void setRightImgRes(@DrawableRes int resId) {
        this.rightImg.setImageResource(resId);
    }

    public void setRightText(@NonNull String text) {
        setViewText(this.rightText, text);
    }

    private void setViewText(@NonNull TextView view, @NonNull String text) {
        view.setText(text);
    }

    private void setViewTextRes(@NonNull TextView view, @StringRes int resId) {
        view.setText(resId);
    }

    /**
     * Hidden views use GONE rather than INVISIBLE, so they give up their space in the toolbar
     * layout; a null view is ignored.
     */
    private void setViewVisible(View view, boolean visible) {
        if (view != null)
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBackImgRes(@DrawableRes int resId) {
        this.backImg.setImageResource(resId);
    }
}

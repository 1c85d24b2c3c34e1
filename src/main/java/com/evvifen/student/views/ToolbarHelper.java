package com.evvifen.student.views;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvifen.student.R;

/**
 * The older (android.support) screens' toolbar: the four views of the shared toolbar layout
 * (back image, title, right image, right text, as {@link ToolbarCommonOperatorImpl} uses them),
 * each click handed to the screen's listener.
 */
public class ToolbarHelper implements View.OnClickListener {

    /**
     * Clicks of the toolbar. Each screen overrides the ones it handles, under either name: back
     * is onBackRequested / onLeftClick, the title onExtraEvent / onCenterClick, the right image
     * onActionIconClicked / onMenuClick, the right text onActionTextClicked / onEditToggle.
     */
    public interface ToolbarListener {
        default void onBackRequested() {
            onLeftClick();
        }

        default void onExtraEvent() {
            onCenterClick();
        }

        default void onActionIconClicked() {
            onMenuClick();
        }

        default void onActionTextClicked() {
            onEditToggle();
        }

        default void onLeftClick() {
        }

        default void onCenterClick() {
        }

        default void onMenuClick() {
        }

        default void onEditToggle() {
        }
    }

    /** Clicks of the back image (navigation), the title, the right image (menu) and the right text (second menu). */
    public interface OnToolbarClickListener {
        default void onNavigationClick() {
        }

        void onTitleClick();

        void onMenuClick();

        void onSecondMenuClick();
    }

    private final ImageView backImg;
    private final TextView titleText;
    private final ImageView rightImg;
    private final TextView rightText;
    private ToolbarListener listener;
    private OnToolbarClickListener clickListener;

    public ToolbarHelper(Toolbar toolbar, ToolbarListener listener) {
        this(toolbar);
        this.listener = listener;
    }

    public ToolbarHelper(Toolbar toolbar, OnToolbarClickListener listener) {
        this(toolbar);
        this.clickListener = listener;
    }

    private ToolbarHelper(Toolbar toolbar) {
        backImg = (ImageView) toolbar.findViewById(R.id.toolbar_back_img_common);
        titleText = (TextView) toolbar.findViewById(R.id.toolbar_title_text_common);
        rightImg = (ImageView) toolbar.findViewById(R.id.toolbar_right_img_common);
        rightText = (TextView) toolbar.findViewById(R.id.toolbar_right_tv_common);
        backImg.setOnClickListener(this);
        titleText.setOnClickListener(this);
        rightImg.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            if (v == backImg) {
                listener.onBackRequested();
            } else if (v == titleText) {
                listener.onExtraEvent();
            } else if (v == rightImg) {
                listener.onActionIconClicked();
            } else if (v == rightText) {
                listener.onActionTextClicked();
            }
        } else if (clickListener != null) {
            if (v == backImg) {
                clickListener.onNavigationClick();
            } else if (v == titleText) {
                clickListener.onTitleClick();
            } else if (v == rightImg) {
                clickListener.onMenuClick();
            } else if (v == rightText) {
                clickListener.onSecondMenuClick();
            }
        }
    }

    public ToolbarHelper setTitle(int resId) {
        titleText.setText(resId);
        return this;
    }

    public void setRightText(int resId) {
        rightText.setText(resId);
    }

    /** The back image. */
    public void setLeftVisible(boolean visible) {
        setVisible(backImg, visible);
    }

    /** The back image. */
    public void setCloseVisible(boolean visible) {
        setVisible(backImg, visible);
    }

    /** The title. */
    public void setCenterVisible(boolean visible) {
        setVisible(titleText, visible);
    }

    /** The right image. */
    public void setRightVisible(boolean visible) {
        setVisible(rightImg, visible);
    }

    /** The right image. */
    public void setRightIconVisible(boolean visible) {
        setVisible(rightImg, visible);
    }

    public void setRightTextVisible(boolean visible) {
        setVisible(rightText, visible);
    }

    public void setRightTextClickable(boolean clickable) {
        rightText.setClickable(clickable);
    }

    private static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}

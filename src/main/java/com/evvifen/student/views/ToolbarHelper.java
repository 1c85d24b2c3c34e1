package com.evvifen.student.views;

import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.evvifen.student.R;

/**
 * The older screens' toolbar: wires the back icon, title, right icon and right text of the shared
 * toolbar layout (p11_toolbar_common's ids) to a ToolbarListener or an OnToolbarClickListener.
 */
public class ToolbarHelper implements View.OnClickListener {
    private final View backView;
    private final TextView titleText;
    private final View rightIcon;
    private final TextView rightText;
    private ToolbarListener listener;
    private OnToolbarClickListener clickListener;

    public ToolbarHelper(Toolbar toolbar, ToolbarListener listener) {
        this(toolbar);
        this.listener = listener;
    }

    public ToolbarHelper(Toolbar toolbar, OnToolbarClickListener clickListener) {
        this(toolbar);
        this.clickListener = clickListener;
    }

    private ToolbarHelper(Toolbar toolbar) {
        backView = toolbar.findViewById(R.id.toolbar_back_img_common);
        titleText = (TextView) toolbar.findViewById(R.id.toolbar_title_text_common);
        rightIcon = toolbar.findViewById(R.id.toolbar_right_img_common);
        rightText = (TextView) toolbar.findViewById(R.id.toolbar_right_tv_common);
        backView.setOnClickListener(this);
        titleText.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    public ToolbarHelper setTitle(@StringRes int resId) {
        titleText.setText(resId);
        return this;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            if (v == backView) {
                listener.onBackRequested();
            } else if (v == rightIcon) {
                listener.onActionIconClicked();
            } else if (v == rightText) {
                listener.onActionTextClicked();
            } else {
                listener.onExtraEvent();
            }
        }
        if (clickListener != null) {
            if (v == backView) {
                clickListener.onNavigationClick();
            } else if (v == titleText) {
                clickListener.onTitleClick();
            } else if (v == rightIcon) {
                clickListener.onMenuClick();
            } else {
                clickListener.onSecondMenuClick();
            }
        }
    }

    public interface ToolbarListener {
        void onBackRequested();

        void onActionIconClicked();

        void onActionTextClicked();

        void onExtraEvent();
    }

    public interface OnToolbarClickListener {
        void onNavigationClick();

        void onTitleClick();

        void onMenuClick();

        void onSecondMenuClick();
    }
}

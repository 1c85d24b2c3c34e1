// Stand-in for SmartRefreshLayout 1.x's Material header (com.scwang.smartrefresh.header.MaterialHeader):
// a spinner shown while refreshing, tinted with the first scheme colour.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.util.AttributeSet;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public class MaterialHeader extends FrameLayout implements RefreshHeader {

    private final ProgressBar progress;

    public MaterialHeader(Context context) {
        this(context, null);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        progress = new ProgressBar(context);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        progress.setVisibility(INVISIBLE);
    }

    public MaterialHeader setColorSchemeColors(int... colors) {
        if (colors.length > 0) {
            progress.setIndeterminateTintList(ColorStateList.valueOf(colors[0]));
        }
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // The spinner shows in every state but None, including while the content is only being
        // pulled. In SmartRefreshLayout, the Material spinner instead follows the pull distance as
        // it grows.
        progress.setVisibility(newState == RefreshState.None ? INVISIBLE : VISIBLE);
    }
}

/*
 * Shows the introduction tab of a live session: who it is for, an HTML introduction and an
 * outline, each in its own card. setMoreInfo fills the cards and hides any whose text is empty, so
 * it needs the bound views and an attached context. The embedded web view is destroyed when the
 * view goes away, and onDestroy repeats this only if the field is still set.
 */
package com.evvifen.student.course.master_live;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.bbs.detail.BBSDetailWebView;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.CourseDetailNestedScrollView;
import com.evvifen.student.views.colorCardView.YcCardView;

public class LiveIntroFragment extends BaseFragment {
    Unbinder unbinder;
    @BindView(R.id.tv_users)
    TextView tvUsers;
    @BindView(R.id.web_intro)
    BBSDetailWebView webIntro;
    @BindView(R.id.tv_outline)
    TextView tvOutline;
    @BindView(R.id.cv_intro)
    YcCardView cvIntro;
    @BindView(R.id.cv_outline)
    YcCardView cvOutline;
    @BindView(R.id.cv_users)
    YcCardView cvUsers;
    @BindView(R.id.nsv_content)
    CourseDetailNestedScrollView svContent;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_intro, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webIntro != null) {
            webIntro.destroy();
            webIntro = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears webIntro, so the WebView has to be released first
        if (webIntro != null) {
            webIntro.destroy();
        }
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public CharSequence getTitle() {
        return "直播介绍";
    }

    /**
     * Jumps to the top at once, with no smooth scrolling.
     */
    public void scrollToTop() {
        if (svContent != null) {
            svContent.scrollTo(0,0);
        }
    }

    /**
     * Expects a non-null moreInfo and a fragment whose views are bound and which is attached to a
     * context.
     */
    public void setMoreInfo(LiveDetails.MoreInfoEntity moreInfo) {
        // The HTML is limited to the screen width minus the pixel value ViewUtils.dpToPx returns
        // for 60; if that is 180 on a 1080px screen, the limit is 900.
        int width = getContext().getResources().getDisplayMetrics().widthPixels - ViewUtils.dpToPx(getContext(), 60.0F);
        // Each card is shown only when its text is non-empty, so a card made visible by an earlier
        // call is hidden again when its text becomes empty.
        if (!TextUtils.isEmpty(moreInfo.getFor_who())) {
            cvUsers.setVisibility(View.VISIBLE);
            tvUsers.setText(moreInfo.getFor_who());
        } else {
            cvUsers.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(moreInfo.getIntroduction())) {
            cvIntro.setVisibility(View.VISIBLE);
            // The width limit is applied before the HTML is set.
            webIntro.setMaxWidth(width);
            webIntro.setHtml(moreInfo.getIntroduction());
        } else {
            cvIntro.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(moreInfo.getOutline())) {
            cvOutline.setVisibility(View.VISIBLE);
            tvOutline.setText(moreInfo.getOutline());
        } else {
            cvOutline.setVisibility(View.GONE);
        }
    }
}

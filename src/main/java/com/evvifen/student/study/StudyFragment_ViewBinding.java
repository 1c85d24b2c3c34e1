/*
 * Binds StudyFragment's view fields to their views by id and forwards clicks on the history and
 * download buttons to StudyFragment.onClick; unbind undoes both. ButterKnife.bind in
 * StudyFragment.onCreateView creates this object and returns it as the Unbinder that onDestroyView
 * calls.
 */
package com.evvifen.student.study;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.google.android.material.tabs.TabLayout;

public class StudyFragment_ViewBinding implements Unbinder {
    private StudyFragment target;

    /**
     * Kept only so that unbind can remove the click listeners set on these two views.
     */
    private View historyView;
    private View downloadView;

    @UiThread
    public StudyFragment_ViewBinding(final StudyFragment fragment, View source) {
        target = fragment;

        View view;
        // findRequiredView throws if the id is missing from source, naming the field and method in
        // its message.
        view = Utils.findRequiredView(source, R.id.iv_history, "field 'ivHistory' and method 'onClick'");
        fragment.ivHistory = Utils.castView(view, R.id.iv_history, "field 'ivHistory'", LinearLayout.class);
        historyView = view;
        // DebouncingOnClickListener suppresses rapid repeated clicks before forwarding them to
        // onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.onClick(p0);
            }
        });
        fragment.ivBg = Utils.findRequiredViewAsType(source,R.id.iv_bg,"field 'ivBg'",ImageView.class);
        fragment.tabStudy = Utils.findRequiredViewAsType(source,R.id.tab_study,"field 'tabStudy'",TabLayout.class);
        view = Utils.findRequiredView(source,R.id.iv_download,"field 'ivDownload' and method 'onClick'");
        fragment.ivDownload = Utils.castView(view,R.id.iv_download,"field 'ivDownload'",LinearLayout.class);
        downloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.onClick(p0);
            }
        });
        fragment.vpStudy = Utils.findRequiredViewAsType(source,R.id.vp_study,"field 'vpStudy'",ViewPager.class);
        fragment.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        StudyFragment fragment = target;
        // target doubles as the bound flag, so a second unbind finds it null and throws.
        if (fragment == null) {throw new IllegalStateException("Bindings already cleared.");}
        target = null;
        fragment.ivHistory = null;
        fragment.ivBg = null;
        fragment.tabStudy = null;
        fragment.ivDownload = null;
        fragment.vpStudy = null;
        fragment.tvCount = null;
        // Clearing the listeners drops their captured references to the fragment, which these
        // views could otherwise keep alive.
        historyView.setOnClickListener(null);
        historyView = null;
        downloadView.setOnClickListener(null);
        downloadView = null;
    }
}

/*
 * Feeds a fixed list of fragments, held by the caller and not copied, to a ViewPager, one page per
 * entry in list order.
 */
package com.evvifen.student.course.search;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * ViewPager的适配器：搜索结果的多个分类页面
 */
public class SearchResultPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> fragments;

    public SearchResultPagerAdapter(@NonNull FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Returns the list's own instance, so each page is the fragment the caller built and not a
        // new one per call.
        return fragments.get(position);
    }


}

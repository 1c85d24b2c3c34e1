/*
 * Holds the pages of a FragmentStatePagerAdapter in two lists that callers fill through
 * addFragment. The pager reads the page count, each fragment and each title from them by position.
 * clear empties both lists and tells the pager to refresh.
 */
package com.evvifen.student.foundation;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentStateAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public FragmentStateAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override public CharSequence getPageTitle(int position) {
        return titles == null ? "" : titles.get(position);
    }

    /**
     * getPageTitle reads the title at the fragment's own index, so the two lists line up only
     * while every added fragment came with a non-null title.
     */
    public void addFragment(@NonNull Fragment fragment, String title) {
        fragments.add(fragment);
        if (title != null) {
            titles.add(title);
        }
    }

    /**
     * 清空title
     */
    protected void clearTitles() {
        titles.clear();
    }

    /**
     * 清空Fragment
     */
    protected void clearFragments() {
        fragments.clear();
    }

    /**
     * 清空所有
     */
    public void clear() {
        clearFragments();
        clearTitles();
        notifyDataSetChanged();
    }
}

/*
 * Pager adapter whose pages and titles come from two lists filled by addFragment, with the page
 * count equal to the number of fragments added.
 */
package com.evvifen.student.foundation;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentNofixVpAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public FragmentNofixVpAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Nullable
    @Override
    public Fragment getItem(int position) {
        // Positions past the end return null instead of throwing.
        if (fragments.size() > position) {
            return fragments.get(position);
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are stored only when not null, so after a null title, indexes in titles no longer
        // line up with fragments. A position with no title throws IndexOutOfBoundsException.
        return titles.get(position);
    }

    @Override
    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
        super.restoreState(state, loader);
    }

    public void addFragment(@NonNull Fragment fragment, String title) {
        fragments.add(fragment);
        if (title != null) {
            titles.add(title);
        }
    }
}

/*
 * Pager adapter over a fixed list of fragments and titles, filled through addFragment.
 * FragmentPagerAdapter keeps each created page's fragment in memory. The pager asks for the count,
 * the fragment and the title by position.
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

public class FragmentVpAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public FragmentVpAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override public int getCount() {
        return fragments.size();
    }

    @Nullable @Override public Fragment getItem(int i) {
        // An index at or past the list size yields null instead of throwing.
        if(fragments.size() > i)
            return fragments.get(i);
        return null;
    }

    @Override public CharSequence getPageTitle(int i) {
        // Titles are read by index; a null title was stored as an empty string.
        return titles.get(i);
    }

    @Override public void restoreState(Parcelable state, ClassLoader loader) {
        super.restoreState(state, loader);
    }

    /**
     * Adding one title entry for every fragment keeps both lists the same length, so any valid
     * fragment position is also a valid title index.
     */
    public void addFragment(@NonNull Fragment fragment, String title) {
        fragments.add(fragment);
        if (title != null) {
            titles.add(title);
        } else {
            titles.add("");
        }
    }
}

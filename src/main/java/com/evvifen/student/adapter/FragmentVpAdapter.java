/*
 * Supplies a view pager with fragments and page titles kept in two parallel lists that addFragment
 * fills together.
 */
package com.evvifen.student.adapter;

import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentVpAdapter extends FragmentPagerAdapter {


    /**
     * Fragments and titles match by index. A null title is stored as an empty string.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public FragmentVpAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        super.restoreState(state, loader);
    }

    @Override
    public Fragment getItem(int position) {
        // An index outside the list throws IndexOutOfBoundsException from ArrayList.get.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // Because addFragment adds one title for every fragment, any index valid for getItem is
        // also valid here.
        return titles == null ? "" : titles.get(position);
    }

    /**
     * 添加fragment
     *
     * @param fragment
     */
    public void addFragment(@NonNull Fragment fragment, String title) {
        // No notify call is made, so pages should be added before the pager reads the count, or be
        // followed by notifyDataSetChanged.
        fragments.add(fragment);
        if (title != null) {
            titles.add(title);
        } else {
            titles.add("");
        }
    }
}

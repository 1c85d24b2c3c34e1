/*
 * State pager adapter whose page count comes from a caller-supplied fragment list. Each page
 * itself is a newly built CourseListFragment, chosen by position. addFragment and clear change
 * that shared list, which changes the count.
 */
package com.evvifen.student.foundation;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.evvifen.student.course.course_list.CourseListFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeViewPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;
    private final List<String> titles = new ArrayList<>();

    public HomeViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The list is kept by reference, so the caller's own changes to it also change getCount.
        this.fragments = fragments;
    }

    @Override public int getCount() {
        return fragments.size();
    }

    @Override public Fragment getItem(int position) {
        // Positions 0, 1 and 2 pass "1", "2" and "3", and every later position passes "4". With a
        // five-item list, pages 3 and 4 both show "4".
        if (position == 0) {
            return CourseListFragment.newInstance("1");
        } else if (position == 1) {
            return CourseListFragment.newInstance("2");
        }else if (position == 2) {
            return CourseListFragment.newInstance("3");
        }else{
            return CourseListFragment.newInstance("4");
        }
    }

    public void addFragment(@NonNull Fragment fragment) {
        fragments.add(fragment);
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

/*
 * Supplies the pages of a credit-detail pager. The page count comes from the shared fragment list,
 * but each page is a fresh CreditDetailListInternalFragment built from its position rather than
 * taken from that list.
 */
package com.evvifen.student.personal.credit;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CreditDetailVpAdapter extends FragmentStatePagerAdapter
{
    /**
     * This is the same list object the caller passed in, so addFragment and clearFragments change
     * the caller's list too.
     */
    private List<Fragment> fragments;
    private final List<String> titles = new ArrayList<>();

    public CreditDetailVpAdapter(FragmentManager fm, List<Fragment> fragments)
    {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount()
    {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position)
    {
        // Position 0 maps to "all", 1 to "increase", and every later position to "reduce"; with
        // four fragments, position 3 is also "reduce".
        if (position == 0)
        {
            return CreditDetailListInternalFragment.newInstance("all");
        }
        else if (position == 1)
        {
            return CreditDetailListInternalFragment.newInstance("increase");

        }
        else
        {
            return CreditDetailListInternalFragment.newInstance("reduce");
        }
    }

    //添加view
    public void addFragment(@NonNull Fragment view) {
        fragments.add(view);
    }

    protected void clearTitles() {
        titles.clear();
    }

    protected void clearFragments()
    {
        fragments.clear();
    }

    /**
     * Empties both lists and notifies the pager, so getCount then reports 0 pages.
     */
    public void refreshAll() {
        clearFragments();
        clearTitles();
        notifyDataSetChanged();
    }
}

/*
 * Pages through a replaceable list of fragments. When the list is replaced, the old fragments are
 * removed from the FragmentManager, and returning POSITION_NONE makes the pager drop every page
 * and build new ones from the new list. The one-argument constructor leaves the list null, so
 * setFragments must be called before the pager asks for the count.
 */
package com.evvifen.student.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Fragment> fragments;
    /**
     * Kept so setFragments can remove the previous fragments.
     */
    private FragmentManager fragmentManager;

    public MyFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
    }

    public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragmentManager = fm;
        setFragments(fragments);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // while notifyDataSetChanged() being called
        // fragments will be recreated
        return POSITION_NONE;
    }

    public void setFragments(ArrayList<Fragment> fragments) {

        // The old fragments are removed in one transaction and run right away, so they are gone
        // before the new list is shown.
        if (this.fragments != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment f : this.fragments) {
                transaction.remove(f);
            }
            transaction.commit();
            fragmentManager.executePendingTransactions();
        }

        this.fragments = fragments;
        notifyDataSetChanged();
    }
}

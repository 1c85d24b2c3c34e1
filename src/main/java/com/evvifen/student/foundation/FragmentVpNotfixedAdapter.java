/*
 * Builds the home top-navigation pages from a category list given to setCategories, not from
 * stored fragments. Each position maps to one category: its id picks the fragment type and its
 * name is the tab title. Every replacement of the list bumps a generation counter that goes into
 * the item ids. Old pages are all reported as POSITION_NONE, so the pager drops them and builds
 * fresh fragments.
 */
package com.evvifen.student.foundation;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evvifen.student.course.featured.FeaturedFragment;
import com.evvifen.student.home.BoutiqueClassFragment;
import com.evvifen.student.home.CategoryBean;
import com.evvifen.student.home.CommonCategoryFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页顶部导航, 分类从接口获取
 */

public class FragmentVpNotfixedAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    private static final String CATE_ID_FEATURED = "1";//精选课程
    private static final String CATE_ID_BOUTIQUE = "2";//精品班

    private List<CategoryBean> categories = new ArrayList<>();
    /**
     * Counts the accepted setCategories calls and forms the high 32 bits of each item id.
     */
    private int generation = 0;

    public FragmentVpNotfixedAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override public int getCount() {
        return categories.size();
    }

    @Nullable @Override public Fragment getItem(int i) {
        // Id "1" gives FeaturedFragment and "2" gives BoutiqueClassFragment. Any other id gives a
        // CommonCategoryFragment built with that category's id and name.
        CategoryBean entity = categories.get(i);
        if (entity != null) {
            if (CATE_ID_FEATURED.equals(entity.getCate_id())) {
                return FeaturedFragment.newInstance();
            } else if(CATE_ID_BOUTIQUE.equals(entity.getCate_id())) {
                return BoutiqueClassFragment.newInstance();
            } else {
                return CommonCategoryFragment.newInstance(entity.getCate_id(), entity.getCate_name());
            }
        }
        return null;
    }

    @Override public CharSequence getPageTitle(int i) {
        CategoryBean entity = categories.get(i);
        if (entity == null)
            return " ";
        return entity.getCate_name();
    }

    @Override public void restoreState(Parcelable state, ClassLoader loader) {
        super.restoreState(state, loader);
    }

    /**
     * FragmentPagerAdapter tags its fragments by this id, so ids from a new generation never match
     * old tags. Example: generation 2, position 3 gives 2 × 2^32 + 3 = 8589934595.
     */
    @Override public long getItemId(int position) {
        return ((long) generation << 32) + position;
    }

    /**
     * Reporting every page as gone makes notifyDataSetChanged remove all current pages and request
     * them again.
     */
    @Override public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }


    public void setCategories(List<CategoryBean> categories) {
        if (categories == null)
            return;
        // The entries are copied into the adapter's own list, so later changes to the caller's
        // list do not reach the pager. Passing null keeps the current pages.
        this.categories.clear();
        this.categories.addAll(categories);
        // Incremented before notifyDataSetChanged, so the re-created pages already get the new
        // ids.
        generation++;
        notifyDataSetChanged();
    }

    public void addFragment(@NonNull Fragment fragment, String title) {
        fragments.add(fragment);
        if (title != null) {
            titles.add(title);
        }
    }
}

/*
 * Shows the VIP course list with a toolbar whose title opens a category picker in the same
 * container. onCreate reads the last chosen category id and name from the app config, which
 * VipCourseFragment writes under the same keys, and passes them to the list fragment. Tapping the
 * title or pressing back toggles between the list fragment and a CategoryFragment by hiding one
 * and showing or adding the other, and categoryShown tracks which is visible. A chosen category is
 * handed to the list fragment, which reloads, and the picker closes.
 */
package com.evvifen.student.course.course_list;

import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.category.Category;
import com.evvifen.student.course.category.CategoryContract;
import com.evvifen.student.course.category.CategoryFragment;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.IntentUtils;

public class VipCourseActivity extends BaseCompatActivity implements View.OnClickListener, CategoryContract.OnCategoryCommunicator {

    private VipCourseFragment       vipCourseFragment;
    private CategoryFragment        categoryFragment;
    private TextView                searchText;
    private View                    arrowView;
    private View                    searchImageView;
    /**
     * Starts false on each creation, so the restore path in onCreate hides the category fragment
     * to match.
     */
    private boolean                 categoryShown = false;
    private String                  filterId;
    private String                  filterName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_course);

        // May be empty or null when no category has been stored yet; both cases fall back to an
        // unfiltered list.
        filterId   = CtoApplication.getInstance().getConfig().getString(VipCourseFragment.FILTER_ID_KEY);
        filterName = CtoApplication.getInstance().getConfig().getString(VipCourseFragment.FILTER_NAME_KEY);

        // Only a fresh start adds the list fragment; on recreation the fragment manager already
        // holds it, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            if (!TextUtils.isEmpty(filterId) && !TextUtils.isEmpty(filterName)) {
                vipCourseFragment = VipCourseFragment.newInstance(filterId, filterName);
            } else {
                vipCourseFragment = VipCourseFragment.newInstance(null, null);
            }
            getSupportFragmentManager().beginTransaction().add(R.id.free_course_container, vipCourseFragment).commit();
        } else {
            // Rebinds the fields to the fragments the manager restored, since the fields
            // themselves come back null.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof VipCourseFragment) {
                    vipCourseFragment = (VipCourseFragment) fragment;
                } else if (fragment instanceof CategoryFragment) {
                    categoryFragment = (CategoryFragment) fragment;
                }
            }
            if (vipCourseFragment != null) {
                getSupportFragmentManager().beginTransaction().show(vipCourseFragment).commit();
            }
            if (categoryFragment != null) {
                getSupportFragmentManager().beginTransaction().hide(categoryFragment).commit();
            }
        }

        initToolbar();
    }

    /**
     * 初始化Toolbar
     */
    private void initToolbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_search_has_tv);
        toolbar.setContentInsetsAbsolute(0, 0);

        View backIv = findViewById(R.id.toolbar_back_img);
        backIv.setVisibility(View.VISIBLE);
        backIv.setOnClickListener(this);

        searchText = (TextView) findViewById(R.id.toolbar_search_text);
        if (!TextUtils.isEmpty(filterName)) {
            // The ids "all" and "-1" both mean every category and get the fixed label instead of
            // the stored name, e.g. id "-1" with any name shows the all-courses text.
            if ("all".equals(filterId) || "-1".equals(filterId)) {
                searchText.setText(R.string.all_vip_course_category_text);
            } else {
                searchText.setText(filterName);
            }
        } else {
            searchText.setText(R.string.all_vip_course_category_text);
        }
        searchText.setBackgroundResource(R.drawable.x_btn_selector_bg_light);

        findViewById(R.id.toolbar_title_container).setOnClickListener(this);
        searchImageView = findViewById(R.id.toolbar_search_img);
        searchImageView.setOnClickListener(this);

        arrowView = findViewById(R.id.toolbar_arrow_iv);
        arrowView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_search_img:
                // Passes the search icon and the title text as the views shared with the search
                // screen's transition.
                IntentUtils.openSearchWithTransition(this, 255, VipCourseActivity.class.getSimpleName(), new View[]{searchImageView, searchText});
                break;
            case R.id.toolbar_back_img:
                finish();
                break;
            case R.id.toolbar_title_container:
                toggleCategoryPanel();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open category picker and only leaves the screen when the list is
        // showing.
        if (categoryShown) {
            toggleCategoryPanel();
        } else {
            super.onBackPressed();
        }
    }

    private void toggleCategoryPanel() {
        if (categoryShown) {
            hideCategoryPanel();
        } else {
            showCategoryPanel();
        }
    }

    /**
     * 标题上的箭头动画展示
     */
    private void rotateArrow(float degrees) {
        // Turns the title arrow to 180 degrees while the picker is open and back to 0 when it
        // closes.
        arrowView.animate().rotation(degrees).setInterpolator(new DecelerateInterpolator(2)).start();
    }


    /**
     * 展示分类Fragment
     */
    private void showCategoryPanel() {
        rotateArrow(180);
        // Built once and reused, so the picker keeps its state across openings.
        if (categoryFragment == null) {
            categoryFragment = CategoryFragment.newInstance(true);
        }
        // Tells the picker which category is current, using "-1" for the unfiltered case.
        if (!TextUtils.isEmpty(filterId)) {
            categoryFragment.setCategoryId(filterId);
        } else {
            categoryFragment.setCategoryId("-1");
        }
        try {
            switchFragment(vipCourseFragment, categoryFragment);
            // The flag flips only after the switch succeeds; if it throws, the panel counts as
            // closed.
            categoryShown = true;
        } catch (Exception e) {
            e.printStackTrace();
            categoryShown = false;
        }
    }

    /**
     * 隐藏分类Fragment
     */
    private void hideCategoryPanel() {
        rotateArrow(0);
        // Falls back to an unfiltered list if the list fragment is absent.
        if (vipCourseFragment == null) {
            vipCourseFragment = VipCourseFragment.newInstance(null, null);
        }

        try {
            switchFragment(categoryFragment, vipCourseFragment);
            // Skipped on failure, so the flag stays true and the next tap tries to close again.
            categoryShown = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换Fragment
     */
    private void switchFragment(Fragment fromFragment, Fragment toFragment) throws Exception {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        // The first time the picker opens it is not yet added, so it goes into the container;
        // afterwards it is only shown, keeping both fragments alive behind fade animations.
        if (toFragment.isAdded()) {
            transaction.hide(fromFragment).show(toFragment).commit();
        } else {
            transaction.hide(fromFragment).add(R.id.free_course_container, toFragment).commit();
        }
    }

    @Override
    public void onCategorySelected(Category category) {
        try {
            if (vipCourseFragment != null && category != null) {
                // The list reloads first; if that throws, the label and panel are left unchanged.
                vipCourseFragment.selectCategory(category);
                if ("all".equals(category.getId()) || "-1".equals(category.getId())) {
                    searchText.setText(R.string.all_vip_course_category_text);
                } else {
                    searchText.setText(category.getName());
                }
                hideCategoryPanel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

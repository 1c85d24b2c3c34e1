/*
 * Shows the free course list in a fragment and, when the toolbar title is tapped, swaps it in the
 * same container for a category picker fragment, rotating an arrow to show which one is up. The
 * last category id and name are read from config prefs at start and decide the initial list filter
 * and title. Picking a category passes it to the course fragment, updates the title and swaps
 * back. isCategoryPanelOpen tracks which fragment is visible, and the back key checks it before
 * closing the activity.
 */
package com.evvifen.student.activities;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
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
import com.evvifen.student.course.course_list.VipCourseFragment;
import com.evvifen.student.course.search.NewSearchActivity;

public class FreeCourseActivity extends AppCompatActivity implements View.OnClickListener,CategoryContract.OnCategoryCommunicator{

    private VipCourseFragment courseFragment;
    private View arrowView;

    private CategoryFragment categoryFragment;

    /**
     * Not saved across recreation, so it always starts false; onCreate therefore hides any
     * restored category fragment to match.
     */
    private boolean isCategoryPanelOpen=false;

    private String categoryId;
    private String categoryName;

    private TextView titleTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_course);
        // An absent or empty id or name leaves the list unfiltered.
        categoryId = CtoApplication.getInstance().getConfigPrefs().getString("FREE_COURSE_FILTER_CATEGORY_ID");
        categoryName = CtoApplication.getInstance().getConfigPrefs().getString("FREE_COURSE_FILTER_CATEGORY_NAME");

        if (savedInstanceState == null) {
            // Both values must be non-empty to filter; with only one present the fragment gets
            // null for both.
            if (!TextUtils.isEmpty(categoryId) && !TextUtils.isEmpty(categoryName)) {
                courseFragment = VipCourseFragment.newInstance(categoryId, categoryName);
            } else {
                courseFragment = VipCourseFragment.newInstance(null, null);
            }
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.free_course_container, courseFragment).commit();

        } else {
            // After recreation the fragment manager has restored both fragments, so the references
            // are found by type instead of creating duplicates.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof VipCourseFragment) {
                    courseFragment = (VipCourseFragment) fragment;
                } else if (fragment instanceof CategoryFragment) {
                    categoryFragment = (CategoryFragment) fragment;
                }
            }
            if (courseFragment != null) {
                getSupportFragmentManager().beginTransaction()
                        .show(courseFragment).commit();
            }

            if (categoryFragment != null) {
                getSupportFragmentManager().beginTransaction().hide(categoryFragment).commit();
            }
        }
        initToolbar();
    }



    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_search_has_tv);
        toolbar.setContentInsetsAbsolute(0, 0);
        View backView = findViewById(R.id.toolbar_back_img);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);

        titleTextView = (TextView) findViewById(R.id.toolbar_search_text);
        if (!TextUtils.isEmpty(categoryName)) {
            // "all" and "-1" both mean every category; for example id "-1" with name "Design"
            // still shows the generic all-categories title.
            if (!"all".equals(categoryId) &&
                    !"-1".equals(categoryId)) {
                titleTextView.setText(categoryName);
            } else {
                titleTextView.setText(R.string.all_free_course_category_text);
            }
        } else {
            titleTextView.setText(R.string.all_free_course_category_text);
        }

        titleTextView.setBackgroundResource(R.drawable.x_btn_selector_bg_light);

        findViewById(R.id.toolbar_title_container).setOnClickListener(this);

        View searchView=findViewById(R.id.toolbar_search_img);
        searchView.setOnClickListener(this);


        arrowView = findViewById(R.id.toolbar_arrow_iv);
        arrowView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_search_img:
                startActivity(new Intent(this, NewSearchActivity.class));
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
        // Back first closes an open category panel and leaves the activity only when the course
        // list is showing.
        if(isCategoryPanelOpen) {
            toggleCategoryPanel();
        } else {
            super.onBackPressed();
        }
    }


    private void toggleCategoryPanel() {
        if (isCategoryPanelOpen) {
            hideCategoryPanel();
        } else {
            showCategoryPanel();
        }
    }

    private void animateArrow(float degree) {
        arrowView.animate()
                .rotation(degree)
                .setInterpolator(new DecelerateInterpolator(2))
                .start();
    }


    private void showCategoryPanel() {
        // 180 degrees flips the arrow for the open panel and hideCategoryPanel turns it back to 0;
        // the target is absolute, so quick repeated taps still end at the right angle.
        animateArrow(180);

        if(categoryFragment == null) {
            // Created lazily on first open and reused after that.
            categoryFragment = CategoryFragment.newInstance(true);
        }


        if(!TextUtils.isEmpty(categoryId)) {
            categoryFragment.setCategoryId(categoryId);
        } else {
            // With no saved category the panel is told "-1", the same marker the title logic
            // treats as all categories.
            categoryFragment.setCategoryId("-1");
        }

        try {
            switchFragment(courseFragment, categoryFragment);
            // The flag is set only after the swap succeeds, so a failed transaction leaves the
            // panel counted as closed.
            isCategoryPanelOpen = true;
        } catch (Exception e) {
            e.printStackTrace();
            isCategoryPanelOpen = false;
        }
    }


    @Override
    public void onCategorySelected(Category category) {
        try {
            if(this.courseFragment != null) {
                // A null category is ignored and the panel stays open.
                if(category != null) {
                    this.courseFragment.selectCategory(category);
                    categoryId = category.getId();
                    categoryName = category.getName();

                    if (!"all".equals(category.getId()) &&
                            !"-1".equals(category.getId())) {
                        titleTextView.setText(category.getName());
                    } else {
                        titleTextView.setText(R.string.all_free_course_category_text);
                    }

                    hideCategoryPanel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideCategoryPanel() {
        animateArrow(0);

        // Fallback so there is always a list fragment to swap back to.
        if(courseFragment == null) {
            courseFragment = VipCourseFragment.newInstance(null, null);
        }

        try {
            switchFragment(categoryFragment, courseFragment);
            // If the swap throws, the flag keeps its old value and the panel is still counted as
            // open.
            isCategoryPanelOpen = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void switchFragment(Fragment hideFragment, Fragment showFragment) throws Exception {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        // The first open of the category panel adds it to the container and later opens only show
        // it; both fragments stay attached, so each keeps its state while hidden.
        if (showFragment.isAdded()) {
            transaction.hide(hideFragment).show(showFragment).commit();
        } else {
            transaction.hide(hideFragment).add(R.id.free_course_container, showFragment).commit();
        }
    }
}

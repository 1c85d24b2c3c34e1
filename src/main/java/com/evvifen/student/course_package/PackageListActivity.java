/*
 * Activity that lists course package categories as tabs over a ViewPager, one PackageListFragment
 * per category, with a toolbar back button and a search shortcut. onCreate reads the category id
 * from the intent, wires the toolbar and loading view, then calls initData, which shows a loading
 * dialog and asks the presenter for categories when the network is up. onBusinessSuccess builds
 * the pages, lets setupWithViewPager create the tabs and opens the requested category once.
 * onBusinessFailed dismisses the dialog, then either logs out and retries or shows the network
 * state view.
 */
package com.evvifen.student.course_package;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.evvifen.student.BaseViewInterface;
import com.evvifen.student.R;
import com.evvifen.student.course.category.Category;
import com.evvifen.student.foundation.FragmentStateAdapter;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.views.LoadingView;
import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class PackageListActivity extends BaseCompatActivity implements BaseViewInterface<ArrayList<Category>>, View.OnClickListener {

    private LoadingView loadingView;

    /**
     * Set from the intent extra and cleared after the first successful load.
     */
    private String cateId;

    public static final String CATE_ID_KEY = "cate_id_key";
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentStateAdapter pagerAdapter;
    private View rightImageView;

    final PackageContract.CategoryPresenter presenter = new PackageCategoryPresenter(this);

    private void initData() {
        try{
            if (CheckUtils.isNetworkAvailable(this)) {
                // The dialog opened here is dismissed in both result callbacks.
                showLoading2();
                presenter.loadCategories();
            } else {
                showNetStateView(loadingView, viewPager);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    @Override
    public void onBusinessFailed(String message, String code) {
        dismissDialog(loadingDialog);
        // For a session error the user is logged out and the request is repeated instead of
        // showing the error view.
        if (isSpecialErrorCode(code)) { //session失效

            logout2();

            initData();
            return;
        }
        showNetStateView(loadingView, viewPager);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.toolbar_back_img_common) {
            supportFinishAfterTransition();
        } else if (id == R.id.toolbar_right_img_common) {
            // The search icon and toolbar title are passed as shared views for the transition,
            // along with this class's simple name.
            IntentUtils.openSearchWithTransition(this, 0xFF, PackageListActivity.class.getSimpleName(),
                    new View[]{rightImageView, findViewById(R.id.toolbar_title_text_common)});
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_list);
        cateId = getIntent().getStringExtra(CATE_ID_KEY);
        // Must run before initData, because the offline branch hands loadingView to
        // showNetStateView.
        initListeners();
        findViewById(R.id.toolbar_back_img_common).setOnClickListener(this);
        rightImageView = findViewById(R.id.toolbar_right_img_common);
        rightImageView.setOnClickListener(this);
        View view = findViewById(R.id.split_line_under_tab);
        // The divider under the tabs is hidden on API level 20 and above.
        if (Build.VERSION.SDK_INT >= 20) {
            view.setVisibility(View.GONE);
        }
        tabLayout = findViewById(R.id.course_package_tab);
        viewPager = findViewById(R.id.course_package_vp);
        pagerAdapter = new FragmentStateAdapter(getSupportFragmentManager());
        initData();
    }


    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    protected void initListeners() {
        //加载
        loadingView = findViewById(R.id.LoadingView);
        try{
            loadingView.setClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    initData();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onBusinessSuccess(ArrayList<Category> data) {
        dismissDialog(loadingDialog);
        showContentView(loadingView, viewPager);
        // The loop does not stop at a match, so duplicate ids select the last one. With ids
        // "1","5","5" and cateId "5" the index ends up 2.
        boolean hasCateId = cateId != null && !"".equals(cateId);
        int size = data.size();
        int index = -1;
        for (int i = 0; i < size; i++) {
            Category category = data.get(i);
            if (hasCateId && category.getId().equals(cateId)) {
                index = i;
            }
            PackageListFragment fragment = PackageListFragment.newInstance(category.getId(), false);
            pagerAdapter.addFragment(fragment, category.getName());
        }
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        // Tabs are generated from the adapter's pages, so no tab views are added by hand.
        tabLayout.setupWithViewPager(viewPager);
        if (index != -1) {
            viewPager.setCurrentItem(index,false);
        }
        // Clearing the id stops a later reload from jumping back to the requested category.
        cateId = null;
    }
}

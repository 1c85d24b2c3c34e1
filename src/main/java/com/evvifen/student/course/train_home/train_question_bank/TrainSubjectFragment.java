/*
 * Shows one category's practice content as a tab strip over a view pager of subject-list pages,
 * plus a vertical list of mini programs, with loading, network-error and empty states. The
 * category id comes in through the argument bundle, and the first time the fragment becomes
 * visible initData asks the presenter for categories. Two view callbacks take results: showError
 * stores two web URLs and asks the presenter for programs, and showContent builds the pages, tabs
 * and program list. Tabs whose tag id is "chapter_plus" or "chapter_test" open a web page instead
 * of switching pages, then put the previous selection back. A header icon opens a dialog whose
 * choice opens a user-center web page for the current host subject id.
 */
package com.evvifen.student.course.train_home.train_question_bank;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.category.Category;
import com.evvifen.student.course.train_home.MiniProgram;
import com.evvifen.student.course.train_home.MiniProgramAdapter;
import com.evvifen.student.course.train_home.train_question_bank.train_chapter_exercise.CETrainSubjectListFragment;
import com.evvifen.student.course.train_home.train_question_bank.train_correct_collect.CDTrainListActivity;
import com.evvifen.student.foundation.FragmentStateAdapter;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.dialog.CDSelectDialogFragment;
import com.evvifen.student.views.viewpagerHeader.HeaderScrollHelper;
import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreenAndAppClick;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * Implements ScrollableContainer so a header-scroll helper can ask which scroll view is active,
 * and the contract's View so the presenter can push results back. Automatic screen and click
 * tracking is switched off, so each handler calls the analytics helper itself.
 */
@SensorsDataIgnoreTrackAppViewScreenAndAppClick
public class TrainSubjectFragment extends BaseFragment implements HeaderScrollHelper.ScrollableContainer, TrainSubjectContract.View {
    /**
     * Bundle key that newInstance writes the category id under and onCreate reads it back from.
     */
    public static final String CATE_ID_KEY = "cate_id_key";

    public static final String TAG = "TrainSubjectFragment";
    private TabLayout tabLayout;
    private TextView tabTextView;
    private ViewPager viewPager;
    private RecyclerView recyclerView;
    private MiniProgramAdapter miniProgramAdapter;
    /**
     * emptyScrollView stays null until the first empty result inflates it. The same instance is
     * then reused, shown or removed on later results.
     */
    private ScrollView emptyScrollView,loadingScrollView;
    private LoadingView loadingView;
    /**
     * Built at field initialisation with this fragment as its view, so it exists before any
     * lifecycle callback can call initData.
     */
    final TrainSubjectContract.CategoryPresenter presenter = new TrainSubjectPresenter(this);
    private String cateId;
    private ContentLoadingProgressBar loadingProgressBar;
    private FragmentStateAdapter pagerAdapter;
    /**
     * Set from outside through setHostSubjectId. If it is never set, the empty default still goes
     * into the user-center query as "hostSubjectId=".
     */
    private String hostSubjectId="";
    /**
     * Filled by showError. While a URL is empty, tapping its tab opens nothing and only restores
     * the previous tab.
     */
    private String chapterPlusUrl="";
    private String chapterTestUrl="";
    /**
     * Position of the last tab that really switched pages. Web-page tabs select this tab again so
     * the pager never stays on them.
     */
    private int selectedTabPosition=0;
    private ImageView cdEnterView;

    /**
     * Set after the first visible load so that later visibility changes do not reload.
     */
    private boolean hasLoaded;
    /**
     * The user key is joined with "&", so the stored URL must already carry a query. For example
     * "u?a=1" becomes "u?a=1&user_key=K".
     */
    private void openChapterPlusPage(){
        if(!TextUtils.isEmpty(chapterPlusUrl)) {
            String user_key = CtoApplication.getInstance().getUserKey();
            String url = chapterPlusUrl + "&user_key="+user_key;
            IntentUtils.openWebviewAutoGoBack(getActivity(),url,true);
        }
    }
    private void openChapterTestPage(){
        if(!TextUtils.isEmpty(chapterTestUrl)) {
            String user_key = CtoApplication.getInstance().getUserKey();
            String url = chapterTestUrl + "&user_key="+user_key;
            IntentUtils.openWebviewAutoGoBack(getActivity(),url,true);
        }
    }
    /**
     * Any exception, such as a null activity while the fragment is detached, is printed and the
     * dialog is simply not shown.
     */
    private void showSelectDialog(){
        try {
            CDSelectDialogFragment cdSelectDialogFragment=CDSelectDialogFragment.newInstance();
                cdSelectDialogFragment.setListener(new CDSelectDialogFragment.OnPayBtnClickListener() {
                    @Override
                    public void onPaymentSelected(CDSelectDialogFragment.PaymentType paymentType) {
                        final String user_key = CtoApplication.getInstance().getUserKey();
                        // Base share URL plus a user-center path. The selected type picks the last
                        // path segment; any other type leaves the path ending in "/user-center/".
                        String url = CtoApplication.getInstance().getShareBaseUrl() + "/n/user-center/";
                        switch (paymentType){
                            case Correct :
                                url=url+"wrong";
                                break;
                            case Collect :
                                url=url+"collection";
                                break;
                            case History :
                                url=url+"record";
                                break;
                            default:
                                break;
                        }
                        // For example, Collect with host subject "s1" and key K gives base +
                        // "/n/user-center/collection?hostSubjectId=s1&user_key=K".
                        url=url+"?hostSubjectId="+hostSubjectId+"&user_key=" +user_key;
                        IntentUtils.openWebviewHideTop(getActivity(), url, null, false,hostSubjectId);
                    }
                });
             cdSelectDialogFragment.show(getActivity().getSupportFragmentManager(), "CDSelectDialogFragment");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only factory that puts the category id into the arguments. onCreate leaves cateId null
     * without them.
     */
    public static TrainSubjectFragment newInstance(final String cateId) {
        final Bundle args = new Bundle();
        final TrainSubjectFragment fragment = new TrainSubjectFragment();
        args.putString(CATE_ID_KEY, cateId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Starts the list activity with this fragment's category id as "trainId" and the chooseCollect
     * flag. Every other extra is passed blank or false.
     */
    private void openCorrectCollectList(boolean chooseCollect) {
        Intent intent = new Intent(getActivity(), CDTrainListActivity.class);
        intent.putExtra("examId", "");
        intent.putExtra("courseName", "");
        intent.putExtra("permission", "");
        intent.putExtra("trainId", cateId);
        intent.putExtra("isTask", "");
        intent.putExtra("exam_type", "");
        intent.putExtra("isRedo", false);
        intent.putExtra("version", "");
        intent.putExtra("sectionId", "");
        intent.putExtra("chapterId", "");
        intent.putExtra("chooseCollect", chooseCollect);
        startActivity(intent);
    }


    /**
     * Gives the header helper the empty view while it is on screen, otherwise the loading scroll
     * view.
     */
    @Override
    public View getScrollableView() {
        if (null != emptyScrollView && emptyScrollView.isShown()) {
            return emptyScrollView;
        }
        return loadingScrollView;
    }

    /**
     * With no network the spinner is hidden and the network-error state replaces the pager. The
     * presenter is not called until a retry.
     */
    @Override
    protected void initData() {
        try {
            if (CheckUtils.isNetworkAvailable(getContext())){
                presenter.loadCategories(cateId);
            }else{
                loadingProgressBar.hide();
                showNetWorkState(loadingView, viewPager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A tap on the loading view retries the whole load through initData.
     */
    @Override
    protected void initLoadingView(final View parentView) {
        loadingView = (LoadingView) parentView.findViewById(R.id.LoadingView);
        try {
            loadingView.setClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    initData();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On an auth error the user is logged out and the load runs again. Any other failure shows the
     * network-error state.
     */
    @Override
    public void onBusinessFailed(String msg, String code) {
        loadingProgressBar.hide();
        if(isAuthError(code)){
            logout();
            initData();
        }else {
            showNetWorkState(loadingView, viewPager);
        }
    }

    @Override
    public void onBusinessSuccess(Object o) {

    }

    /**
     * Reads the category id before the view exists, so every later load uses it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getArguments();
        if (bundle != null) {
            cateId = bundle.getString(CATE_ID_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.train_subject_list, container, false);
    }

    /**
     * Wires the views, list and pager adapter. Nothing is loaded here; loading waits for
     * setUserVisibleHint.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initLoadingView(view);
        tabLayout = (TabLayout) view.findViewById(R.id.course_package_tab);
        viewPager = (ViewPager) view.findViewById(R.id.course_package_vp);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_mini_program);
        loadingScrollView = (ScrollView) view.findViewById(R.id.sv_loading);
        cdEnterView = (ImageView) view.findViewById(R.id.iv_cd_enter);//错题、收藏、记录入口
        miniProgramAdapter = new MiniProgramAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.horizontal_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(miniProgramAdapter);
        loadingProgressBar = (ContentLoadingProgressBar) view.findViewById(R.id.content_loading_view);
        // Uses the child fragment manager, so the pages belong to this fragment rather than the
        // activity.
        pagerAdapter = new FragmentStateAdapter(getChildFragmentManager());
        cdEnterView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                showSelectDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Loads lazily, once, on first visibility. The progress bar check covers calls that arrive
     * before onViewCreated has found the views.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !hasLoaded) {
            if (loadingProgressBar != null) {
                loadingProgressBar.setVisibility(View.VISIBLE);
                loadingProgressBar.show();
            }
            initData();
            hasLoaded = true;
        }
    }

    /**
     * Keeps both web URLs for the chapter tabs, then chains the program request with the same
     * category id.
     */
    @Override
    public void showError(String plusUrl,String testUrl) {
        chapterPlusUrl = plusUrl;
        chapterTestUrl = testUrl;
        presenter.loadPrograms(cateId,chapterPlusUrl,chapterTestUrl);
    }
    public void setHostSubjectId(String hostSubjectId){
        this.hostSubjectId=hostSubjectId;
    }
    /**
     * Clears the loading state first. It then builds one page and one tab per category, attaches
     * both listeners, fills the program list and decides between content and the empty view.
     */
    @Override
    public void showContent(ArrayList<Category> categories, ArrayList<MiniProgram> programs) {
        setWaitGone(loadingView, viewPager);
        loadingProgressBar.hide();
        // A null list counts as size zero, so the whole tab block is skipped.
        final int categoriesSize = categories == null ? 0 : categories.size();
        if (null != categories && categoriesSize > 0) {
            for (int i = 0; i < categoriesSize; i++) {
                final Category one = categories.get(i);
                // Every category except "chapter_practise" gets a TrainSubjectListFragment for its
                // tag id, including the two web-page tags.
                TrainSubjectListFragment sub = TrainSubjectListFragment.newInstance(cateId, categories.get(i).getTag_id());
                String tag_id=one.getTag_id();
                // The chapter-practice category gets its own list fragment type instead.
                if(!TextUtils.isEmpty(tag_id) && "chapter_practise".equals(tag_id)){
                    CETrainSubjectListFragment cetrainSub = CETrainSubjectListFragment.newInstance(cateId,categories.get(i).getTag_id());
                    pagerAdapter.addFragment(cetrainSub, one.getName());
                }else {
                    if(tag_id.equals("chapter_plus")){

                        pagerAdapter.addFragment(sub, one.getName());
                    }else if(tag_id.equals("chapter_test")){
                        pagerAdapter.addFragment(sub, one.getName());
                    }else {
                        pagerAdapter.addFragment(sub, one.getName());
                    }
                }
            }
            // Keeps two pages on each side of the current one alive while the user swipes.
            viewPager.setOffscreenPageLimit(2);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.removeAllTabs();
            // Builds one tab per pager page and stores the Category as the tab's tag, so the
            // listeners can check its tag id.
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                final TabLayout.Tab tab = tabLayout.newTab();
                tab.setTag(categories.get(i));
                tab.setCustomView(R.layout.train_tab_style_subject);
                tabTextView = (TextView) tab.getCustomView().findViewById(R.id.tab_style);
                tabTextView.setText(categories.get(i).getName());
                String tag_id=categories.get(i).getTag_id();
                // Chapter-plus tabs get red text, all others the normal grey.
                if(!TextUtils.isEmpty(tag_id) && "chapter_plus".equals(tag_id)){
                    tabTextView.setTextColor(getActivity().getResources().getColor(R.color.pure_red));
                }else {
                    tabTextView.setTextColor(getActivity().getResources().getColor(R.color.color_3F3F3F));
                }
                // The selection listener is attached only after this loop, so the first tab's
                // selected look and white text are applied here.
                if(i==0){
                    tab.getCustomView().findViewById(R.id.tab_style).setSelected(true);
                    tabTextView.setTextColor(getActivity().getResources().getColor(R.color.white));
                }
                tabLayout.addTab(tab);
            }
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                @SensorsDataInstrumented
                public void onTabSelected(TabLayout.Tab tab) {
                    // Web-page tabs open their page and then select the tab at selectedTabPosition
                    // again. That fires this method for the old tab, which restyles it and moves
                    // the pager back. For example, on tab 1, tapping a "chapter_test" tab at 3
                    // opens the test page and leaves both tab and pager at 1.
                    if(tab.getTag() instanceof  Category) {
                        Category tag = (Category) tab.getTag();
                        if ("chapter_plus".equals(tag.getTag_id()) || "chapter_test".equals(tag.getTag_id())) {
                            if ("chapter_plus".equals(tag.getTag_id())) {
                                openChapterPlusPage();
                            } else {
                                openChapterTestPage();
                            }
                            TabLayout.Tab tabAt = tabLayout.getTabAt(selectedTabPosition);
                            if (tabAt != null)
                                tabAt.select();
                            SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
                            return;
                        }
                    }
                        // Normal tabs get the selected look, move the pager and become the tab to
                        // return to.
                        tab.getCustomView().findViewById(R.id.tab_style).setSelected(true);
                        tabTextView = (TextView) tab.getCustomView().findViewById(R.id.tab_style);
                        tabTextView.setTextColor(getActivity().getResources().getColor(R.color.white));
                        viewPager.setCurrentItem(tab.getPosition());
                        selectedTabPosition = tab.getPosition();
                        SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    // Web-page tabs never received the selected look, so there is nothing to undo.
                    if(tab.getTag() instanceof Category) {
                        Category tag = (Category) tab.getTag();
                        if ("chapter_plus".equals(tag.getTag_id()) || "chapter_test".equals(tag.getTag_id())) {
                            return;
                        }
                    }
                    tab.getCustomView().findViewById(R.id.tab_style).setSelected(false);
                    tabTextView = (TextView) tab.getCustomView().findViewById(R.id.tab_style);
                    tabTextView.setTextColor(getActivity().getResources().getColor(R.color.color_3F3F3F));
                }
                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    if(tab.getTag() instanceof  Category) {
                        Category tag = (Category) tab.getTag();
                    if ("chapter_plus".equals(tag.getTag_id())) {
                        openChapterPlusPage();
                    }else if ("chapter_test".equals(tag.getTag_id())){
                        openChapterTestPage();
                    }
                }
                }
            });
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                // Keeps the tab strip in step with swipes. The position is saved only if the
                // selection held; a web-page tab bounces the selection back, so the two positions
                // differ and the old value stays.
                @Override
                public void onPageSelected(int position) {
                    final TabLayout.Tab tabAt = tabLayout.getTabAt(position);
                    if (tabAt != null){
                        tabAt.select();
                        if (tabLayout.getSelectedTabPosition() == position) {
                            selectedTabPosition=position;
                        }
                    }

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Always opens on the first page.
            viewPager.setCurrentItem(0);
        }
        // The program list is set even when there are no categories.
        miniProgramAdapter.setItems(programs);
        // Content counts as present if either list has items. Then a visible empty view is removed
        // and the tab strip gets a white background; otherwise the empty view is shown as child 1
        // of the root.
        if ((categories != null && categories.size() != 0) || (programs != null && programs.size() != 0)) {
            if (null != emptyScrollView && emptyScrollView.isShown()) {
                removeEmptyView((ViewGroup) getView(), emptyScrollView);
            }
            tabLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            emptyScrollView = (ScrollView) showEmptyView((ViewGroup) getView(), emptyScrollView, R.drawable.tiku, R.string.no_tiku, 1);
        }
    }

    /**
     * Reuses the given view or inflates a new one. A hint of -1 keeps the layout's text, and an
     * icon of 0 hides the image. The view is added only when it has no parent, because adding a
     * child that already has a parent throws. The caller must keep the returned view to reuse it.
     */
    private <T extends ViewGroup> View showEmptyView(T itemsLayout, View mEmptyView, @DrawableRes int defaultIcon, @StringRes int defaultHint, int index) {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView = LayoutInflater.from(getActivity()).inflate(R.layout.train_subject_empty_data_layout, itemsLayout, false);
        }
        if (defaultHint != -1) {
            ((TextView) mEmptyView.findViewById(R.id.empty_data_tv)).setText(defaultHint);
        }

        ImageView emptyIv = (ImageView) mEmptyView.findViewById(R.id.empty_data_iv);
        if (defaultIcon != 0) {
            emptyIv.setImageResource(defaultIcon);
        } else {
            emptyIv.setVisibility(View.GONE);
        }
        if (mEmptyView.getParent() == null) {
            itemsLayout.addView(mEmptyView, index);
        }
        return mEmptyView;
    }

    /**
     * Detaches the view but keeps the caller's reference, so a later empty result shows that same
     * view again.
     */
    private <T extends ViewGroup> void removeEmptyView(T itemsLayout, View mEmptyView) {
        if (null != mEmptyView) {
            itemsLayout.removeView(mEmptyView);
        }
    }
}

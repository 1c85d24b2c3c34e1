/*
 * Shows one training category as a row of tabs, each backed by a pager page holding a subject list
 * fragment, with a mini-program list and a clear-marks control alongside. When the fragment first
 * becomes visible it checks the network and asks the presenter for categories. The presenter
 * answers through the view callbacks: showCategories builds the tabs and pages once,
 * showHotCategories updates the count badges and the clear control, showEmpty reports a clear, and
 * onBusinessFailed handles errors. The category id is read from the arguments in onCreate and
 * passed to each presenter call and child fragment. The callbacks use the views found in
 * onViewCreated, so those views must exist before any result arrives.
 */
package com.evvifen.student.course.train_home.class_center;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.train_home.MiniProgramAdapter;
import com.evvifen.student.course.train_home.TrainHomeActivity;
import com.evvifen.student.course.train_home.train_question_bank.train_correct_collect.CDTrainListActivity;
import com.evvifen.student.foundation.FragmentStateAdapter;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Utils;
import com.evvifen.student.utils.event.ClearDotEvent;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.NoSlidingViewPager;
import com.evvifen.student.views.dialog.CDSelectDialogFragment;
import com.evvifen.student.views.viewpagerHeader.HeaderScrollHelper;
import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreenAndAppClick;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

@SensorsDataIgnoreTrackAppViewScreenAndAppClick
public class ClassCenterFragment extends BaseFragment implements HeaderScrollHelper.ScrollableContainer, CCTrainSubjectContract.View {
    /**
     * Argument key under which newInstance stores the category id and onCreate reads it back.
     */
    public static final String CATE_ID_KEY = "cate_id_key";
    public static final String TAG = "ClassCenterFragment";

    /**
     * Stays null when there are no arguments or the key is absent, and is passed on unchanged in
     * that case.
     */
    private String cateId;
    private TabLayout tabLayout;
    private NoSlidingViewPager viewPager;
    private RecyclerView recyclerView;
    private ContentLoadingProgressBar loadingProgressBar;
    private ScrollView loadingScrollView, emptyView;
    private ImageView clearTagImage;
    private LinearLayout clearLayout;
    /**
     * Built at field initialisation with this fragment as its view, so it exists before any
     * lifecycle callback that uses it.
     */
    final CCTrainSubjectContract.CategoryPresenter presenter = new CCTrainSubjectPresenter(this);
    private FragmentStateAdapter pagerAdapter;
    private MiniProgramAdapter miniProgramAdapter;
    private TextView tabStyleText, tabRedDot;
    private LoadingView loadingView;
    /**
     * Guards the one-time load in setUserVisibleHint; nothing resets it.
     */
    private boolean dataLoaded;

    /**
     * The Correct choice opens the train list with chooseCollect false and the Collect choice
     * opens it with true; any other type does nothing. If the fragment is detached, getActivity
     * returns null and the resulting exception is only printed.
     */
    private void showSelectDialog() {
        try {
            CDSelectDialogFragment payFragment = CDSelectDialogFragment.newInstance();
            payFragment.setListener(new CDSelectDialogFragment.OnPayBtnClickListener() {
                @Override
                public void onPaymentSelected(CDSelectDialogFragment.PaymentType type) {
                    switch (type) {
                        case Correct:
                            System.out.println("51CTO---------1");
                            startTrainList(false);
                            break;
                        case Collect:
                            System.out.println("51CTO---------2");
                            startTrainList(true);
                            break;
                        default:
                            break;
                    }
                }
            });
            payFragment.show(getActivity().getSupportFragmentManager(), "CDSelectDialogFragment");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an instance whose only argument is the category id under CATE_ID_KEY.
     */
    public static ClassCenterFragment newInstance(String cateId) {
        Bundle bundle = new Bundle();
        ClassCenterFragment fragment = new ClassCenterFragment();
        bundle.putString(CATE_ID_KEY, cateId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only trainId (the category id) and chooseCollect carry data; every other extra is an empty
     * string or false.
     */
    private void startTrainList(boolean chooseCollect) {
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
     * Returns the empty view while it is on screen and the loading scroll view otherwise. Before
     * onViewCreated both fields are null, so the result is null.
     */
    @Override
    public View getScrollableView() {
        if (emptyView != null && emptyView.isShown()) {
            return emptyView;
        } else {
            return loadingScrollView;
        }
    }

    /**
     * Online, it asks the presenter for categories and leaves the progress bar running until a
     * callback hides it. Offline, it hides the bar and shows the network state over the pager.
     * Exceptions, such as a call made before the views are bound, are printed and swallowed.
     */
    @Override
    protected void initData() {
        try {
            if (CheckUtils.isNetworkAvailable(getContext())) {
                presenter.loadCategories(cateId);
            } else {
                loadingProgressBar.hide();
                showNetWorkState(loadingView, viewPager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A tap on the loading view re-runs initData, which is the only retry path after an offline
     * first load.
     */
    @Override
    protected void initLoadingView(View mContainerView) {
        loadingView = (LoadingView) mContainerView.findViewById(R.id.LoadingView);
        try {
            loadingView.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initData();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On an auth error it logs out and immediately reloads. Any other error shows the network
     * state so the user can tap to retry.
     */
    @Override
    public void onBusinessFailed(String errMsg, String errCode) {
        loadingProgressBar.hide();
        if (isAuthError(errCode)) {
            logout();
            initData();
        } else {
            showNetWorkState(loadingView, viewPager);
        }
    }

    @Override
    public void onBusinessSuccess(Object data) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            cateId = bundle.getString(CATE_ID_KEY);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the child views are looked up afterwards in onViewCreated.
        return inflater.inflate(R.layout.cc_train_subject_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs first so loadingView is bound before any callback or retry can use it.
        initLoadingView(view);
        tabLayout = (TabLayout) view.findViewById(R.id.course_package_tab);
        viewPager = (NoSlidingViewPager) view.findViewById(R.id.course_package_vp);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_mini_program);
        loadingScrollView = (ScrollView) view.findViewById(R.id.sv_loading);
        clearTagImage = (ImageView) view.findViewById(R.id.iv_clear_tag);
        clearLayout = (LinearLayout) view.findViewById(R.id.ll_clear);
        // The cast requires the host activity to be a TrainHomeActivity; with any other host, a
        // tap throws ClassCastException.
        clearTagImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TrainHomeActivity)getActivity()).showClearDialog();
            }
        });
        miniProgramAdapter = new MiniProgramAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.horizontal_divider));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(miniProgramAdapter);
        loadingProgressBar = (ContentLoadingProgressBar) view.findViewById(R.id.content_loading_view);
        // Uses the child fragment manager, so the pages live inside this fragment's lifecycle.
        pagerAdapter = new FragmentStateAdapter(getChildFragmentManager());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only on the first time the fragment becomes visible. dataLoaded is set even when
        // offline; retries then come from the loading view's click listener. A hint that arrives
        // before onViewCreated (no context yet) does not count as that first time.
        if (isVisibleToUser && (!dataLoaded) && getView() != null) {
            if (loadingProgressBar != null) {
                loadingProgressBar.setVisibility(View.VISIBLE);
                loadingProgressBar.show();
            }
            initData();
            dataLoaded = true;
        }
    }

    /**
     * Reloads the subject list for the same category id.
     */
    public void refreshCurrentList() {
        presenter.loadSubjects(cateId);
    }

    /**
     * Despite its name, this calls loadTopItems on the presenter rather than loadCategories.
     */
    public void loadCategories() {
        presenter.loadTopItems(cateId);
    }

    @Override
    public void showEmpty() {
        CtoApplication.getInstance().showCenterToast("一键清除成功");
        loadCategories();
        // 通知清除红点
        EventBus.getDefault().post(new ClearDotEvent());
    }

    @Override
    public void showCategories(ArrayList<CCCategory> categories) {
        setWaitGone(loadingView, viewPager);
        loadingProgressBar.hide();
        if (tabLayout.getTabCount() > 0) {
            return;
        }
        int num = categories == null ? 0 : categories.size();
        if (categories != null && num > 0) {
            for (int i = 0; i < num; i++) {
                final CCCategory category = categories.get(i);
                // Each page gets the category id, its own tag id and the full category list.
                final CCTrainSubjectListFragment fragment = CCTrainSubjectListFragment.newInstance(cateId, categories.get(i).getTag_id(), categories);
                pagerAdapter.addFragment(fragment, category.getName());
                tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView(i, category.getName(), category.getType_num())));
                // When a child asks for a refresh, this fragment reloads the top items, which
                // refreshes the badge counts for every tab.
                fragment.setReportKindCallback( new CCTrainSubjectListFragment.OnReportKindCallback() {
                    @Override
                    public void onRefresh() {
                        loadCategories();
                    }
                });
            }
            viewPager.setOffscreenPageLimit(2);
            viewPager.setAdapter(pagerAdapter);
            // Overrides onTabSelected without calling super, so it moves the pager itself. It also
            // asks the selected page to reload its data on every selection, including a
            // re-selection after swiping between tabs.
            tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    tab.getCustomView().findViewById(R.id.tab_style).setSelected(true);
                    tabStyleText = (TextView) tab.getCustomView().findViewById(R.id.tab_style);
                    tabStyleText.setTextColor(getActivity().getResources().getColor(R.color.white));
                    viewPager.setCurrentItem(tab.getPosition());
                    int position = tab.getPosition();
                    System.out.println("51CTO--------position-" + position);
                    if (pagerAdapter.getItem(position) != null) {
                        ((CCTrainSubjectListFragment) pagerAdapter.getItem(position)).reloadData();
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    super.onTabUnselected(tab);
                    tab.getCustomView().findViewById(R.id.tab_style).setSelected(false);
                    tabStyleText = (TextView) tab.getCustomView().findViewById(R.id.tab_style);
                    tabStyleText.setTextColor(getActivity().getResources().getColor(R.color.color_3F3F3F));
                }
            });
            // The listener is attached after the tabs are added, so tab 0's selected look comes
            // from createTabView rather than from onTabSelected.
            viewPager.setCurrentItem(0);
        }

        if (categories == null || categories.size() == 0) {
            // Inserts the empty view at index 1 of the root layout and keeps it in the field so
            // later calls can reuse or remove it.
            emptyView = (ScrollView) showEmptyView((ViewGroup) getView(), emptyView, R.drawable.tiku, R.string.no_tiku, 1);
        } else {
            if (emptyView != null && emptyView.isShown()) {
                hideEmptyView((ViewGroup) getView(), emptyView);
            }
            // Reached only on the first non-empty result, because of the early return above.
            tabLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }

    @Override
    public void showHotCategories(ArrayList<CCCategory> categories) {
        if(categories==null || categories.size()==0){
            return;
        }
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            tabRedDot = (TextView) tabLayout.getTabAt(i).getCustomView().findViewById(R.id.tab_reddot);
            tabRedDot.setText(categories.get(i).getType_num());
            // A count of "0" makes the badge INVISIBLE rather than GONE, so the tab keeps its
            // width.
            if (TextUtils.equals(categories.get(i).getType_num(), "0")) {
                tabRedDot.setVisibility(View.INVISIBLE);
            } else {
                tabRedDot.setVisibility(View.VISIBLE);
            }
        }
        try {
            // Only the first category's count decides the clear control. When that count is
            // non-zero, the tab row gets a 42dp right margin to leave room for the control; when
            // it is "0", the margin is 0.
            if (TextUtils.equals(categories.get(0).getType_num(), "0")) {
                clearLayout.setVisibility(View.GONE);
                RelativeLayout.LayoutParams tagLp = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
                tagLp.rightMargin = 0;
            } else {
                clearLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams tagLp = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
                tagLp.rightMargin = Utils.dip2px(getActivity(), 42f);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        System.out.println("51CTO---------onTabNumSucc");

    }

    /**
     * Builds a tab with its title and badge, inflated without a parent. Every tab starts in the
     * unselected colour, and position 0 is then switched to selected and white.
     */
    private View createTabView(int position, String text, String num) {
        View tabView = LayoutInflater.from(getContext()).inflate(R.layout.cc_train_tab_style_subject, null, false);
        tabStyleText = (TextView) tabView.findViewById(R.id.tab_style);
        tabRedDot = (TextView) tabView.findViewById(R.id.tab_reddot);
        tabStyleText.setText(text);
        tabRedDot.setText(num);
        if (TextUtils.equals(num, "0")) {
            tabRedDot.setVisibility(View.INVISIBLE);
        } else {
            tabRedDot.setVisibility(View.VISIBLE);
        }


        tabStyleText.setTextColor(getActivity().getResources().getColor(R.color.color_3F3F3F));

        if (position == 0) {
            tabStyleText.setSelected(true);
            tabStyleText.setTextColor(getActivity().getResources().getColor(R.color.white));
        }
        return tabView;
    }

    /**
     * Reuses the given view, making it visible, or inflates a new one when it is null. A des of -1
     * keeps the layout's text, and a drawable of 0 hides the image. The view is added at index
     * only when it has no parent, so repeated calls don't add it twice.
     */
    private <T extends ViewGroup> View showEmptyView(T parent, View emptyView, @DrawableRes int drawable, @StringRes int des, int index) {
        if (emptyView == null) {
            emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.train_subject_empty_data_layout, parent, false);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        if (des != -1) {
            ((TextView) emptyView.findViewById(R.id.empty_data_tv)).setText(des);
        }
        ImageView iv = (ImageView) emptyView.findViewById(R.id.empty_data_iv);
        if (drawable != 0) {
            iv.setImageResource(drawable);
        } else {
            iv.setVisibility(View.GONE);
        }

        if (emptyView.getParent() == null) {
            parent.addView(emptyView, index);
        }
        return emptyView;
    }

    /**
     * Removes the view from its parent instead of hiding it. The field still points to it, and a
     * later showEmptyView re-adds it because its parent is null again.
     */
    private <T extends ViewGroup> void hideEmptyView(T parent, View emptyView) {
        if (emptyView != null) {
            parent.removeView(emptyView);
        }
    }

}

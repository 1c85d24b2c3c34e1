/*
 * Shows a question-and-answer screen that, once data exists, holds two TrainQAListFragment pages
 * under custom-styled tabs, with an edit button that opens the question editor. The category id
 * arrives through the fragment arguments. The first time the fragment is both visible and has
 * views, it calls initData, which asks the presenter for page 1. The presenter answers through
 * onBusinessSuccess, which builds the tabs or shows an empty placeholder, or through
 * onBusinessFailed, which shows the network state or logs out and retries. An "event_public_qa"
 * bus event either refreshes both pages or runs the first load again.
 */
package com.evvifen.student.course.train_home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.foundation.FragmentStateAdapter;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.EventModel;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.RxBus;
import com.evvifen.student.views.LoadingView;
import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class TrainQAFragment extends BaseFragment  implements TrainQAContract.View<ArrayList<TrainQAData.DataEntity>> {

    /**
     * Argument key written by newInstance and read back in onCreate.
     */
    public static final String CATE_ID_KEY = "cate_id_key";

    @BindView(R.id.tab_qa_type)
    TabLayout tabQaType;
    @BindView(R.id.vp_qa)
    ViewPager vpQa;
    @BindView(R.id.iv_edit)
    ImageView ivEdit;
    @BindView(R.id.LoadingView)
    LoadingView mLoadingView;
    @BindView(R.id.content_loading_view)
    ContentLoadingProgressBar mLoadingProgressBar;
    Unbinder unbinder;
    @BindView(R.id.ll_content)
    LinearLayout llContent;

    /**
     * Built when the field is initialized, with this fragment as its view, so results come back
     * through onBusinessSuccess and onBusinessFailed.
     */
    private TrainQAContract.ListPresenter presenter = new TrainQAPresenter(this);
    private FragmentStateAdapter pagerAdapter;
    private String cateId;
    /**
     * Both pages are created on the first non-empty result and then reused. Their presence also
     * tells the bus handler whether the first load has finished.
     */
    private TrainQAListFragment allListFragment;
    private TrainQAListFragment myListFragment;
    /**
     * Holds the placeholder returned by showEmptyDataWithTextAt. It is passed back on the next
     * empty result and removed once data arrives.
     */
    private View emptyView;




    /**
     * Runs from onActivityCreated, and the subscription is handed to addSubscription. When the
     * event arrives, both pages refresh only if the all-list page exists. If it doesn't, the first
     * load never produced data, so initData tries again. myListFragment is only checked inside
     * that branch because both pages are created together. Any exception is printed, not rethrown.
     */
    private void subscribeRxBus() {
        addSubscription(RxBus.getInstance().register(EventModel.class, new Consumer<EventModel>() {
            @Override
            public void accept(EventModel eventModel) throws Exception {
                if (TextUtils.equals(eventModel.getEvent(), "event_public_qa")) {
                    try {
                        if (allListFragment != null) {
                            allListFragment.refreshData(true);
                            if (myListFragment != null) {
                                myListFragment.refreshData(true);
                            }

                        } else {
                            initData();
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }));
    }

    /**
     * The id goes into the arguments Bundle rather than a field, so it survives the fragment being
     * recreated. onCreate copies it into cateId.
     */
    public static TrainQAFragment newInstance(String cateId) {

        Bundle arguments = new Bundle();
        TrainQAFragment fragment = new TrainQAFragment();
        arguments.putString(CATE_ID_KEY, cateId);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Always asks for page 1, with refresh set to false and tab "0". When offline it makes no
     * request and shows the network state instead. Exceptions are printed and swallowed.
     */
    @Override
    protected void initData() {
        try {
            if (CheckUtils.isNetworkAvailable(getContext())) {
                presenter.loadQaList(1, cateId, false, "0");
            } else {
                mLoadingProgressBar.hide();
                showNetWorkState(mLoadingView, llContent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initLoadingView(View contentView) {
        try {
            mLoadingView.setClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    initData();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        subscribeRxBus();
    }

    @Override
    public void onBusinessFailed(String errorMsg, String errorCode) {
        mLoadingProgressBar.hide();
        if (isAuthError(errorCode)) {
            logout();
            initData();
        } else {
            showNetWorkState(mLoadingView, llContent);
        }

    }

    /**
     * Only the edit icon is handled. It opens the question editor for the current cateId, which is
     * null when no arguments were set.
     */
    @OnClick({R.id.iv_edit})
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_edit:
                IntentUtils.openQAEditor(getContext(), cateId);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            cateId = arguments.getString(CATE_ID_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.train_qa_list, container, false);

        // Binding has to come before initLoadingView and before any access to mLoadingProgressBar.
        // The Unbinder is kept so onDestroyView can clear the views.
        unbinder = ButterKnife.bind(this, view);
        // Uses the child fragment manager, so the two pages are nested inside this fragment.
        pagerAdapter = new FragmentStateAdapter(getChildFragmentManager());
        initLoadingView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This sets the bound views back to null. setUserVisibleHint checks mLoadingProgressBar
        // for null, so it will not load while no views exist.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers the case where the fragment was marked visible before its views existed. In that
        // case setUserVisibleHint skipped the load, so it happens here instead.
        if (getUserVisibleHint() && !dataLoaded) {
            mLoadingProgressBar.setVisibility(View.VISIBLE);
            mLoadingProgressBar.show();
            initData();
            dataLoaded = true;
        }
    }

    /**
     * Set right after initData is called, whether or not the load works. Only the retry button,
     * the bus event and auth-error recovery call initData again after that.
     */
    private boolean dataLoaded;

    /**
     * Loads at most once, on the first time the fragment becomes visible, and dataLoaded blocks
     * later calls. This uses mLoadingProgressBar, so if the views are not bound yet, onViewCreated
     * runs the load instead.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !dataLoaded && mLoadingProgressBar != null) {
            mLoadingProgressBar.setVisibility(View.VISIBLE);
            mLoadingProgressBar.show();
            initData();
            dataLoaded = true;
        }
    }

    @Override
    public void onBusinessSuccess(ArrayList<TrainQAData.DataEntity> dataEntities) {
        // Both results first clear the waiting state and hide the progress bar.
        setWaitGone(mLoadingView, llContent);
        mLoadingProgressBar.hide();

        // The list only decides between tabs and the empty placeholder. The entities are not
        // passed to the pages, which receive only cateId and a flag: false for the all-list page,
        // true for the mine page.
        if (dataEntities != null && dataEntities.size() > 0) {
            if (allListFragment == null) {
                allListFragment = TrainQAListFragment.newInstance(cateId, false);
            }
            if (myListFragment == null) {
                myListFragment = TrainQAListFragment.newInstance(cateId, true);
            }

            // Tab titles are "全部" (all) and "我的" (mine), in that order. The loop below relies on
            // that order to preselect the all-list tab.
            pagerAdapter.addFragment(allListFragment, "全部");
            pagerAdapter.addFragment(myListFragment, "我的");
            // A limit of 2 covers both pages, so neither page's fragment is destroyed when the
            // user switches tabs.
            vpQa.setOffscreenPageLimit(2);
            vpQa.setAdapter(pagerAdapter);
            tabQaType.setupWithViewPager(vpQa);

            // Gives each tab a custom view with color_0286FF text. Tab 0 is marked selected and
            // uses white text, so the first page looks active before any tab event fires.
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                TabLayout.Tab tab = tabQaType.getTabAt(i);

                tab.setCustomView(R.layout.train_tab_style);

                TextView tv = (TextView) tab.getCustomView().findViewById(
                        R.id.tab_style);

                tv.setText(pagerAdapter.getPageTitle(i));
                tv.setTextColor(getActivity().getResources().getColor(R.color.color_0286FF));

                if(i==0){
                    View view = tab.getCustomView().findViewById(R.id.tab_style);
                    view.setSelected(true);
                    tv.setTextColor(getActivity().getResources().getColor(R.color.white));
                }
            }
            // onTabSelected does not call super, so it moves the pager itself with setCurrentItem.
            // onTabUnselected does call super. Both switch the custom view's selected state and
            // text color.
            tabQaType.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(vpQa) {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    TextView tv = (TextView) tab.getCustomView().findViewById(
                            R.id.tab_style);
                    View view = tab.getCustomView().findViewById(R.id.tab_style);
                    view.setSelected(true);
                    tv.setTextColor(getActivity().getResources().getColor(R.color.white));
                    vpQa.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    super.onTabUnselected(tab);
                    TextView tv = (TextView) tab.getCustomView().findViewById(
                            R.id.tab_style);
                    View view = tab.getCustomView().findViewById(R.id.tab_style);
                    view.setSelected(false);
                    tv.setTextColor(getActivity().getResources().getColor(R.color.color_0286FF));
                }
            });

            // Removes the placeholder only if an earlier empty result showed it and it is still on
            // screen.
            if (emptyView != null && emptyView.isShown() &&  getActivity()!= null) {
                ((BaseCompatActivity)getActivity()).removeEmptyView((ViewGroup) getView(), emptyView);
            }

        } else {
            // The host activity must be a BaseCompatActivity. The returned view is kept so that a
            // later call can reuse it, or a later success can remove it.
            emptyView = ((BaseCompatActivity) getActivity()).showEmptyDataWithTextAt((ViewGroup) getView(), emptyView, R.drawable.ic_empty_qa, "有问题可以在这里问助教哦~", 1);
        }
    }

    /**
     * No scrolling is done here, and canScrollMore always reports false.
     */
    @Override
    public void scrollTo(int i) {

    }

    @Override
    public boolean canScrollMore() {
        return false;
    }


}

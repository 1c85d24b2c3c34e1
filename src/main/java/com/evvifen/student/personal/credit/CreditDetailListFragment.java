/*
 * Shows the credit detail header: a back button, summary figures (credit balance, course money and
 * an expiry notice) and a pager with three tabs. onCreate creates the presenter. onCreateView
 * inflates the layout and calls initView, which builds the tabbed pager, sets the page counter to
 * 1 and calls presenter.loadDetail(). The presenter answers through onStaticDetailLoaded, which
 * fills the summary texts. The expiry panel (middleLayout) and the divider (lineView) are always
 * switched as a pair, so exactly one of them shows.
 */
package com.evvifen.student.personal.credit;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.course.course_list.CourseListFragment;
import com.evvifen.student.personal.feedback.FeedBack;
import com.evvifen.student.views.LoadingView;
import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sobot.chat.camera.util.ScreenUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习币详情 详情
 */
public class CreditDetailListFragment extends BaseFragment implements
        CreditDetailContract.CreditDetailViewInterface<FeedBack>{

    /**
     * Used as the page name for both MobclickAgent.onPageStart and onPageEnd, so the two calls
     * refer to the same page.
     */
    private static final String TAG = CreditDetailListFragment.class.getSimpleName();

    private static final String COLUMN_COUNT = "column-count";
    private int columnCount = 1;

    private ImageView loadingProgressBar;
    private TextView networkErrorView;
    private LoadingView loadingView;
    private ImageView backgroundImage;

    private Handler handler = new Handler();
    private ImageView emptyImageView;
    /**
     * Created in onCreate; initView only creates a new one if this is still null, so onCreate and
     * initView share one presenter.
     */
    private CreditDetailContract.CreditDetailPresenter presenter;
    private TextView staticCreditText;
    private TextView courseMoneyText;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private RelativeLayout middleLayout;
    /**
     * Visible exactly when middleLayout is hidden; the close button and onStaticDetailLoaded both
     * switch them together.
     */
    private View lineView;

    private TextView expireText;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * The length of this array sets how many pages and tabs setupViewPager builds, and each title
     * is matched to a tab by index.
     */
    private final String[] tabTitles = {"全部", "已获取", "已使用"};
    private CreditDetailVpAdapter pagerAdapter;

    /**
     * 区分类型
     */
    private String category = "all";

    public CreditDetailListFragment() {
    }

    @SuppressWarnings("unused")
    public static CreditDetailListFragment newInstance() {
        return new CreditDetailListFragment();
    }

    /**
     * The fields found here are read later by onStaticDetailLoaded and the tab listeners, so this
     * must run before the presenter's reply arrives; onCreateView calls it first.
     */
    private void initView(View rootView){
        View backView = rootView.findViewById(R.id.btn_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Finishes the whole host activity rather than only removing this fragment.
                getActivity().finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        //关闭
        ImageView iv_middle_close = (ImageView) rootView.findViewById(R.id.iv_credit_detail_middle_close);
        middleLayout = (RelativeLayout) rootView.findViewById(R.id.ll_credit_detail_middle);
        //bg
        backgroundImage = (ImageView) rootView.findViewById(R.id.iv_bg);
        lineView = rootView.findViewById(R.id.v_line);
        staticCreditText = (TextView) rootView.findViewById(R.id.tv_static_credit);
        courseMoneyText = (TextView) rootView.findViewById(R.id.tv_static_course_money);
        expireText = (TextView) rootView.findViewById(R.id.tv_expire);
        loadingProgressBar = rootView.findViewById(R.id.loading_view_progress_bar);
        networkErrorView = rootView.findViewById(R.id.network_erro);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) rootView.findViewById(R.id.credit_detail_view_pager);

        // Closing the expiry panel puts the divider in its place, which is the same state
        // onStaticDetailLoaded sets when there is no expiry text; a later load with expiry text
        // shows the panel again.
        iv_middle_close.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                middleLayout.setVisibility(View.GONE);
                lineView.setVisibility(View.VISIBLE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Needs tabLayout and viewPager, which are looked up above.
        setupViewPager();
        // mPageCurrent comes from BaseFragment and is what getLoadMoreType reports.
        mPageCurrent = 1;
        if (presenter == null) {
            presenter = new CreditDetailListPresenter(this);
        }
        // The summary data comes back asynchronously through onStaticDetailLoaded.
        presenter.loadDetail();

        // 设置 背景图 根据 屏幕 宽度 而确定 高度
        int screenWidth = ScreenUtils.getScreenWidth(getActivity() );
        ViewGroup.LayoutParams layoutParams = backgroundImage.getLayoutParams();
        // The cast requires the background image's parent to be a RelativeLayout; any other parent
        // throws ClassCastException here.
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) layoutParams;
        layoutParams1.width = screenWidth;
        // Keeps a 1.875:1 width-to-height ratio; for a 1080-pixel screen the height is 1080 /
        // 1.875 = 576, and the int cast truncates any fraction.
        layoutParams1.height = (int) ((float) screenWidth / 1.875);
        System.out.println("dev-----width----" + screenWidth + ":" + layoutParams1.height);

    }

    /**
     * 加载 全部 已获取 已使用 三个 页面
     */
    private void setupViewPager() {
        // Any exception while building the pager is printed and swallowed, so the screen still
        // opens, but the tabs may be only partly set up.
        try {
            // Clearing first means a second call rebuilds the list instead of adding a second set
            // of pages.
            if (fragments == null) {
                fragments = new ArrayList<>();
            } else {
                fragments.clear();
            }
            Fragment fragment1 = null;
            // One page is added per title, so the adapter's page count matches the number of tabs
            // styled below.
            for (int i = 0; i < tabTitles.length; ++i) {
                fragment1 = CourseListFragment.newInstance("1");
                fragments.add(fragment1);
            }
            pagerAdapter = new CreditDetailVpAdapter(getChildFragmentManager(), fragments);
            //设置要预加载的页数
            viewPager.setOffscreenPageLimit(4);
            viewPager.setAdapter(pagerAdapter);

            // setupWithViewPager creates one tab per adapter page, which is why getTabAt(i) can be
            // used for every title index.
            tabLayout.setupWithViewPager(viewPager);

            for (int i = 0; i < tabTitles.length; i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                // updateTabStyle looks up its views inside this custom view, so every tab needs
                // one before it can be styled.
                tab.setCustomView(createTabView(tabTitles[i]));
                // The first tab is styled as selected by hand because the listener is added only
                // afterwards and does not see the initial selection.
                if (i == 0) {
                    updateTabStyle(tab, true);
                }
            }

            // Keeps the styles in step with the selection: the newly selected tab gets the bold
            // style and the previously selected one gets the plain style again.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                @SensorsDataInstrumented
                public void onTabSelected(TabLayout.Tab tab) {
                    updateTabStyle(tab, true);
                    SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
                }
                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    updateTabStyle(tab, false);
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void noOp() {
    }

    /**
     * Inflated with no parent and attachToRoot false; TabLayout attaches the view when it is set
     * as the tab's custom view.
     */
    private View createTabView(String title) {
        //设置 tabs
        View tabView = LayoutInflater.from(getContext()).
                inflate(R.layout.tab_item_credit_detail, null, false);
        TextView tvTitle = (TextView) tabView.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        return tabView;
    }

    /**
     * Selected: medium sans-serif, colour black_333333, 18sp, indicator shown. Unselected: default
     * typeface, colour third_text, 16sp, indicator hidden. The tab must already have a custom view
     * from createTabView.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean selected) {
        View tabView = tab.getCustomView();
        if (selected) {
            TextView tvTitle = (TextView) tabView.findViewById(R.id.tv_title);
            View view = tabView.findViewById(R.id.view_tab);
            tvTitle.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            tvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.black_333333));
            tvTitle.setTextSize(18);
            view.setVisibility(View.VISIBLE);
        } else {
            TextView tvTitle = (TextView) tabView.findViewById(R.id.tv_title);
            View view = tabView.findViewById(R.id.view_tab);
            tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.third_text));
            tvTitle.setTextSize(16);
            // INVISIBLE rather than GONE keeps the indicator's space, so the tab's height does not
            // change when the selection moves.
            view.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before onCreateView, so initView reuses this instance.
        presenter = new CreditDetailListPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout's root must be a FrameLayout for this cast to work.
        FrameLayout view = (FrameLayout) inflater.inflate(R.layout.fragment_credit_detail,
                container, false);

        initView(view);
        initLoadingView(view);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs again on every start, not only the first time.
        initData();
    }

    @Override
    protected void onSwipeRefresh() {
        initData();
    }

    public void refreshData() throws Exception {
        initData();
    }

    @Override
    public int getLoadMoreType() {
        return mPageCurrent;
    }

    /**
     * Creates the centred empty image once and adds it as the last, topmost child of the given
     * frame; later calls only make it visible again.
     */
    private void showEmptyView(FrameLayout frameLayout) {
        if (emptyImageView == null) {
            emptyImageView = new ImageView(getContext());
            emptyImageView.setImageResource(R.drawable.ic_empty_bear_120dp);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);

            params.gravity = Gravity.CENTER;
            emptyImageView.setLayoutParams(params);
            frameLayout.addView(emptyImageView, frameLayout.getChildCount());
        } else {
            emptyImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBusinessSuccess(FeedBack data) {
    }

    @Override
    public void onBusinessFailed(String msg, String code) {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void removeFooterView() {
    }

    @Override
    protected void initLoadingView(View rootView) {
    }

    @Override
    public int getPageSize() {
        // Fixed page size of 20 items per request.
        return 20;
    }

    @Override
    public void onStaticDetailLoaded(CreditDeitailStaticBean data) {
        // A null result leaves the header texts unchanged.
        if (data == null) {
            return;
        }

        try {

            staticCreditText.setText(data.getUser_credit());
            // The course money is shown with a ￥ prefix.
            courseMoneyText.setText("￥" + data.getCourse_money());

            String expire_time_txt = data.getExpire_time_txt();
            // Non-empty expiry text shows the panel and hides the divider; null or empty text does
            // the opposite.
            if (!TextUtils.isEmpty(expire_time_txt)) {
                middleLayout.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.GONE);
                expireText.setText(expire_time_txt);
            } else {
                middleLayout.setVisibility(View.GONE);
                lineView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Errors while updating the views are printed and do not reach the presenter.
            e.printStackTrace();
        }

    }


    @Override
    public void onDetailListLoaded(ArrayList<CreditDetailListBean> data) {

    }

    @Override
    public void onPageError(int error) {

    }

}

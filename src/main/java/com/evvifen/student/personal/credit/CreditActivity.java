/*
 * Drives a credit screen: a two-column video grid whose scrolling header holds the credit total, a
 * banner, a seven-day sign-in calendar, a task list, a prize grid and four exchange tiles.
 * onCreate first sets up pull-to-refresh, then builds the list and inflates the header, then binds
 * the header widgets, and only then sends presenter requests. The presenter answers through the
 * CreditContract.View callbacks, which fill the header and the list. Paging state (currentPage,
 * maxPage, loadingMore) is shared between the scroll listener, which asks for the next page near
 * the end of the grid, and onVideoListLoaded, which clears the flag. Clicks on tabs, tiles and
 * list items go either back to the presenter or out to other screens and EventBus events.
 */
package com.evvifen.student.personal.credit;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.evvifen.student.R;
import com.evvifen.student.course.shortVideo.SVActivity;
import com.evvifen.student.course.shortVideo.SVListBean;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.paycenter.checkout.OrderInfo;
import com.evvifen.student.paycenter.member.MemberBaseBean;
import com.evvifen.student.paycenter.member.NewCourseBean;
import com.evvifen.student.paycenter.order_list.OrderListActivity;
import com.evvifen.student.utils.BuriedUtils;
import com.evvifen.student.utils.DisplayUtil;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.SystemBarHelper;
import com.evvifen.student.utils.event.JumpSvListEvent;
import com.evvifen.student.utils.event.StudyVideoEvent;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.dialog.ConvertDialogFragment;
import com.evvifen.student.views.dialog.ConvertSuccDialog;
import com.evvifen.student.views.dialog.PunchRuleDialog;
import com.evvifen.student.views.dialog.SignSuccDialog;
import com.evvifen.student.views.recyclerview.SmartRecyclerAdapter;
import com.google.android.material.snackbar.Snackbar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sobot.chat.camera.util.ScreenUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the presenter's view and as the click target for the toolbar, header widgets, prize
 * grid, task list and video list; each adapter listener interface is implemented by this activity
 * itself.
 */
public class CreditActivity extends BaseCompatActivity implements
        CreditContract.View,
        View.OnClickListener,
        PopupWindow.OnDismissListener,
        CreditAdapter.OnPrivilegeItemClickListener,
        TaskAdapter.OnPrivilegeItemClickListener,
        CreditListAdapter.OnItemClickListener {

    /**
     * Intent extra key for where the screen was opened from; the same string is also the property
     * name in the analytics event.
     */
    public static final String EXTRA_ENTER_SOURCE = "enter_source";

    /**
     * Entry source read in onCreate; it becomes null when the launching intent carries no such
     * extra, which reportViewMemberDetail tolerates.
     */
    private String enterSource = "";

    private LinearLayout middleLayout1;
    private LinearLayout middleLayout2;
    private PunchRuleDialog punchRuleDialog;
    private TextView creditTab1;
    private TextView creditTab2;
    private TextView creditText;
    private TextView creditRuleText;

    private TextView overdueTipsText;
    private TextView continuousDaysText;

    /**
     * Running sum of vertical scroll deltas from the list, used only to derive the title
     * background alpha; scrolling back up subtracts because dy is negative then.
     */
    private int totalScrollY = 0;

    private View vipIntroRoot;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView listRecyclerView;
    private LoadingView loadingView;
    private Snackbar snackbar;
    private SmartRecyclerAdapter smartAdapter;

    private RecyclerView creditRecyclerView;
    private RecyclerView taskRecyclerView;
    private CreditAdapter creditAdapter;
    private TaskAdapter taskAdapter;

    private GridLayoutManager gridLayoutManager;
    private CreditListAdapter listAdapter;

    private SignSuccDialog signSuccDialog;
    private ConvertSuccDialog convertSuccDialog;

    /**
     * Stops a second page request from going out while one is pending: set by the load-more check,
     * cleared in onVideoListLoaded.
     */
    private boolean loadingMore;
    /**
     * One-based page index; reset to 1 on pull-to-refresh and raised by one before each load-more
     * request.
     */
    private int currentPage = 1;
    /**
     * Last page reported through onStatusChanged; while it stays 0 the load-more check never
     * fires, because currentPage starts at 1.
     */
    private int maxPage;
    /**
     * Scratch values written by the load-more check on each scroll event.
     */
    private int firstVisibleItem, visibleItemCount, totalItemCount;

    /**
     * Category id sent with every page request and forwarded as the tid extra when a video is
     * opened.
     */
    private String categoryId = "0";

    private MemberBaseBean memberInfo;

    private RelativeLayout totalCreditLayout;
    private ImageView bannerImage;

    private RelativeLayout spareLayout1;
    private RelativeLayout spareLayout2;

    private RelativeLayout calendar1Layout;

    private ImageView calendar1Icon;
    private ImageView calendar2Icon;
    private ImageView calendar3Icon;
    private ImageView calendar4Icon;
    private ImageView calendar5Icon;
    private ImageView calendar6Icon;
    private ImageView calendar7Icon;

    private TextView calendar1Score;
    private TextView calendar2Score;
    private TextView calendar3Score;
    private TextView calendar4Score;
    private TextView calendar5Score;
    private TextView calendar6Score;
    private TextView calendar7Score;

    private TextView calendar1Date;
    private TextView calendar2Date;
    private TextView calendar3Date;
    private TextView calendar4Date;
    private TextView calendar5Date;
    private TextView calendar6Date;
    private TextView calendar7Date;

    private RelativeLayout spareLayout3;
    private RelativeLayout spareLayout4;
    private RelativeLayout spareLayout5;
    private RelativeLayout spareLayout6;

    private RelativeLayout exchangeOneView;
    private RelativeLayout exchangeTwoView;
    private RelativeLayout exchangeThreeView;
    private RelativeLayout exchangeFourView;
    private LinearLayout bgLayout;

    private ImageView signButton;
    private ImageView titleBgImage;
    /**
     * Header inflated in registerReceivers and attached to the SmartRecyclerAdapter; nearly every
     * credit widget below is looked up inside it rather than in the activity layout.
     */
    private View headerView;
    /**
     * Exchange tile data kept so click handlers can read each tile's URL by slot index.
     */
    private ArrayList<CreditExchangeBean> exchangeList;

    /**
     * Created with the activity itself as the view, so presenter results arrive at the callback
     * methods below.
     */
    final CreditContract.Presenter presenter = new CreditPresenter(this);

    /**
     * Binds header widgets and attaches click listeners. It must run after registerReceivers has
     * inflated headerView, since every headerView lookup here would otherwise throw on a null
     * header.
     */
    private void initView() {
        // Wires the loading view retry and the toolbar back button first; both live in the
        // activity layout, not in the header.
        initListeners();
        onResumeHook();
        vipIntroRoot = findViewById(R.id.vip_intro_root);
        creditText = (TextView) headerView.findViewById(R.id.tv_credit);
        overdueTipsText = (TextView) headerView.findViewById(R.id.tv_overdueTips);
        continuousDaysText = (TextView) headerView.findViewById(R.id.tv_continuousDays);

        titleBgImage = (ImageView) findViewById(R.id.rl_title_bg);
        titleBgImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Tapping the title background only prints a marker line and records the click for
                // analytics.
                System.out.println("dev---------");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        calendar1Score = (TextView) headerView.findViewById(R.id.tv_calendar1_score);
        calendar2Score = (TextView) headerView.findViewById(R.id.tv_calendar2_score);
        calendar3Score = (TextView) headerView.findViewById(R.id.tv_calendar3_score);
        calendar4Score = (TextView) headerView.findViewById(R.id.tv_calendar4_score);
        calendar5Score = (TextView) headerView.findViewById(R.id.tv_calendar5_score);
        calendar6Score = (TextView) headerView.findViewById(R.id.tv_calendar6_score);
        calendar7Score = (TextView) headerView.findViewById(R.id.tv_calendar7_score);

        calendar1Date = (TextView) headerView.findViewById(R.id.tv_calendar1_date);
        calendar2Date = (TextView) headerView.findViewById(R.id.tv_calendar2_date);
        calendar3Date = (TextView) headerView.findViewById(R.id.tv_calendar3_date);
        calendar4Date = (TextView) headerView.findViewById(R.id.tv_calendar4_date);
        calendar5Date = (TextView) headerView.findViewById(R.id.tv_calendar5_date);
        calendar6Date = (TextView) headerView.findViewById(R.id.tv_calendar6_date);
        calendar7Date = (TextView) headerView.findViewById(R.id.tv_calendar7_date);

        calendar1Icon = (ImageView) headerView.findViewById(R.id.iv_calendar1);
        calendar2Icon = (ImageView) headerView.findViewById(R.id.iv_calendar2);
        calendar3Icon = (ImageView) headerView.findViewById(R.id.iv_calendar3);
        calendar4Icon = (ImageView) headerView.findViewById(R.id.iv_calendar4);
        calendar5Icon = (ImageView) headerView.findViewById(R.id.iv_calendar5);
        calendar6Icon = (ImageView) headerView.findViewById(R.id.iv_calendar6);
        calendar7Icon = (ImageView) headerView.findViewById(R.id.iv_calendar7);
        calendar1Layout = (RelativeLayout) headerView.findViewById(R.id.rl_calendar1);
        totalCreditLayout = (RelativeLayout) headerView.findViewById(R.id.ll_total_credit);
        bannerImage = (ImageView) headerView.findViewById(R.id.iv_credit_single);
        creditTab1 = (TextView) headerView.findViewById(R.id.tv_credit_tag1);
        creditTab2 = (TextView) headerView.findViewById(R.id.tv_credit_tag2);
        middleLayout1 = (LinearLayout) headerView.findViewById(R.id.ll_middle1);
        middleLayout2 = (LinearLayout) headerView.findViewById(R.id.ll_middle2);
        bgLayout = (LinearLayout) headerView.findViewById(R.id.ll_bg);
        creditRecyclerView = (RecyclerView) headerView.findViewById(R.id.rv_credit);
        taskRecyclerView = (RecyclerView) headerView.findViewById(R.id.rv_task);

        creditTab1.setOnClickListener(this);
        creditTab2.setOnClickListener(this);
        totalCreditLayout.setOnClickListener(this);

        creditRuleText = (TextView) headerView.findViewById(R.id.tv_credit_rule);
        signButton = (ImageView) headerView.findViewById(R.id.tv_credit_sign);
        signButton.setOnClickListener(this);
        // Sizes the sign button to the screen: width is screen width minus 65dp, height keeps a
        // 0.198 ratio. On a 1080 px screen at density 3, 65dp is 195 px, giving 885 px wide and
        // 175 px high after the int cast.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) signButton.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth(this) - DisplayUtil.dp2px(this, 65.0F);
        layoutParams.height = (int) (layoutParams.width * 0.198);
        signButton.setLayoutParams(layoutParams);

        // Both header lists sit inside the outer scrolling list, so their own nested scrolling is
        // turned off and the outer list handles the gesture.
        creditRecyclerView.setHasFixedSize(true);
        creditRecyclerView.setNestedScrollingEnabled(false);

        taskRecyclerView.setHasFixedSize(true);
        taskRecyclerView.setNestedScrollingEnabled(false);

        exchangeOneView = (RelativeLayout) headerView.findViewById(R.id.credit_oneView);
        exchangeTwoView = (RelativeLayout) headerView.findViewById(R.id.credit_twoView);
        exchangeThreeView = (RelativeLayout) headerView.findViewById(R.id.credit_threeView);
        exchangeFourView = (RelativeLayout) headerView.findViewById(R.id.credit_fourView);

        // All four tiles go through onClick to openExchangeUrl with their slot index 0 to 3.
        exchangeOneView.setOnClickListener(this);
        exchangeTwoView.setOnClickListener(this);
        exchangeThreeView.setOnClickListener(this);
        exchangeFourView.setOnClickListener(this);
    }

    /**
     * Removes in place every null course and every course whose inner list is null or empty, and
     * returns the same list object. For [A with 2 items, null, B with 0 items] the list becomes
     * [A]. Removal goes through the iterator, so no ConcurrentModificationException is raised; a
     * null argument would throw.
     */
    private ArrayList<NewCourseBean> filterValidCourses(ArrayList<NewCourseBean> courses) {
        Iterator<NewCourseBean> iterator = courses.iterator();
        while (iterator.hasNext()) {
            NewCourseBean course = iterator.next();
            if (course == null) {
                iterator.remove();
            } else if (course.getList() == null || course.getList().size() == 0) {
                iterator.remove();
            }
        }
        return courses;
    }

    /**
     * Fills the four exchange tiles in fixed order, each with two texts from the matching entry
     * and a fixed icon; the fourth tile also shows its tag image. Any count other than exactly
     * four leaves the tiles untouched, and an exception from a missing view or a null entry is
     * caught and printed, possibly after some tiles were already filled.
     */
    private void fillExchangeViews(ArrayList<CreditExchangeBean> prizeList) {
        try {
            if (prizeList == null || prizeList.size() != 4) return;
            //课程
            TextView oneTextView1 = exchangeOneView.findViewById(R.id.credit_top_textView);
            oneTextView1.setText(prizeList.get(0).getText1());
            TextView oneTextView2 = exchangeOneView.findViewById(R.id.credit_bottom_textView);
            oneTextView2.setText(prizeList.get(0).getText2());
            ImageView imageView1 = exchangeOneView.findViewById(R.id.icn_imageView);
            imageView1.setImageResource(R.drawable.icn_exchange_course);
            //礼品
            TextView twoTextView1 = exchangeTwoView.findViewById(R.id.credit_top_textView);
            twoTextView1.setText(prizeList.get(1).getText1());
            TextView twoTextView2 = exchangeTwoView.findViewById(R.id.credit_bottom_textView);
            twoTextView2.setText(prizeList.get(1).getText2());
            ImageView imageView2 = exchangeTwoView.findViewById(R.id.icn_imageView);
            imageView2.setImageResource(R.drawable.icn_exchange_gift);
            //优惠券
            TextView threeTextView1 = exchangeThreeView.findViewById(R.id.credit_top_textView);
            threeTextView1.setText(prizeList.get(2).getText1());
            TextView threeTextView2 = exchangeThreeView.findViewById(R.id.credit_bottom_textView);
            threeTextView2.setText(prizeList.get(2).getText2());
            ImageView imageView3 = exchangeThreeView.findViewById(R.id.icn_imageView);
            imageView3.setImageResource(R.drawable.icn_credit_coupon);
            TextView fourTextView1 = exchangeFourView.findViewById(R.id.credit_top_textView);
            fourTextView1.setText(prizeList.get(3).getText1());
            TextView fourTextView2 = exchangeFourView.findViewById(R.id.credit_bottom_textView);
            fourTextView2.setText(prizeList.get(3).getText2());
            ImageView imageView4 = exchangeFourView.findViewById(R.id.icn_imageView);
            imageView4.setImageResource(R.drawable.icn_exchange_price);
            ImageView imageView5 = exchangeFourView.findViewById(R.id.cd_revision_tag);
            imageView5.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the latest scroll delta and sets the title background alpha to the running total
     * divided by 550. At 275 px of downward scroll the alpha is 0.5; at 550 px it reaches 1.
     */
    private void updateTitleAlpha(int totalDY) {
        try {
            totalScrollY += totalDY;
            float meizhiOffset = 550;
            float alphaProportion = totalScrollY / meizhiOffset;

            titleBgImage.setAlpha(alphaProportion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the viewMemberDetail analytics event with the entry source; a null or empty source is
     * replaced by a fixed fallback label, so the property is always present.
     */
    private void reportViewMemberDetail(String source) {
        try {
            JSONObject kwargs = new JSONObject();
            String str = "其他";
            if (!TextUtils.isEmpty(source)) {
                str = source;
            }
            kwargs.put(EXTRA_ENTER_SOURCE, str);
            BuriedUtils.trackEvent("viewMemberDetail", kwargs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh two-column grid adapter for the prizes on each call and hands it the list; a
     * null or empty list keeps whatever grid was shown before.
     */
    private void showPrizes(List<CreditPrizeBean> prizes) {
        if (prizes == null || prizes.size() == 0) {
            return;
        }

        creditAdapter = new CreditAdapter(this);
        creditRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        creditRecyclerView.setAdapter(creditAdapter);
        creditRecyclerView.setItemAnimator(new DefaultItemAnimator());
        creditAdapter.setListener(this);
        creditAdapter.setPrizes(prizes, false);
    }

    /**
     * Every page request goes through here: on create, on pull-to-refresh and from the load-more
     * check, always with the current categoryId.
     */
    private void loadCreditPage(int page, boolean fromPaging) {
        presenter.exchangePrize(page, categoryId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 259 is handled: result 257 is passed up to the caller and closes this
        // screen, while 260 is passed up and the screen stays open. Any other result is ignored.
        if (requestCode == 259) {
            if (resultCode == 257) {
                setResult(resultCode);
                finish();
            } else if (resultCode == 260) {
                setResult(resultCode);
            }
        }
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_back_img_common:
                finish();
                break;
            // The first tab shows the first middle panel, hides the second, swaps the background,
            // highlights its own label and then reloads sign info.
            case R.id.tv_credit_tag1:
                middleLayout1.setVisibility(View.VISIBLE);
                middleLayout2.setVisibility(View.GONE);
                bgLayout.setBackgroundResource(R.drawable.credit_top_bg);
                creditTab1.setTextColor(Color.parseColor("#853D09"));
                creditTab2.setTextColor(Color.parseColor("#FFFFFF"));
                if (presenter != null) {
                    presenter.loadSignInfo();
                }
                break;
            // The second tab mirrors the first with the other panel and background, and calls
            // signIn on the presenter.
            case R.id.tv_credit_tag2:
                middleLayout1.setVisibility(View.GONE);
                middleLayout2.setVisibility(View.VISIBLE);
                bgLayout.setBackgroundResource(R.drawable.credit_top_bg3);
                creditTab1.setTextColor(Color.parseColor("#FFFFFF"));
                creditTab2.setTextColor(Color.parseColor("#853D09"));
                if (presenter != null) {
                    presenter.signIn();
                }
                break;
            // The sign button asks the presenter to load courses, the same action as task type 6.
            case R.id.tv_credit_sign:
                presenter.loadCourses();
                break;
            case R.id.ll_total_credit:
                startActivity(new Intent(this, CreditDetailActivity.class));
                break;
            case R.id.credit_oneView: {
                openExchangeUrl(0);
                break;
            }
            case R.id.credit_twoView: {
                openExchangeUrl(1);
                break;
            }
            case R.id.credit_threeView: {
                openExchangeUrl(2);
                break;
            }
            case R.id.credit_fourView: {
                openExchangeUrl(3);
                break;
            }
            default:
                break;
        }
        // Recorded for analytics after every branch, including the back button's finish().
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Order matters here: unregisterReceivers sets up pull-to-refresh, registerReceivers builds
     * the list and inflates headerView, and only then can initView bind header widgets. Presenter
     * requests go out last, after all views exist.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit);
        SystemBarHelper.setStatusBarLightMode(this, false);
        SystemBarHelper.tintStatusBar(this, getResources().getColor(R.color.color_credit), 1.0f);
        Intent intent = getIntent();
        // getStringExtra gives null when the extra is absent.
        enterSource = intent.getStringExtra(EXTRA_ENTER_SOURCE);
        reportViewMemberDetail(enterSource);
        unregisterReceivers();
        registerReceivers();
        initView();
        showLoading2();
        if (presenter != null) {
            presenter.loadSignInfo();
            presenter.checkPrize();
            presenter.signIn();
            presenter.loadTasks();
            // The first page request uses currentPage, still 1 at this point.
            loadCreditPage(currentPage, false);
        }
    }

    /**
     * Refreshes sign info and sign state each time the screen comes to the foreground; this also
     * runs right after onCreate, so on first launch both requests are sent a second time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.loadSignInfo();
            presenter.signIn();
        }
    }

    /**
     * Load-more check, called on every scroll event. It fires when no page is pending, more pages
     * remain and the visible range reaches the end of the adapter: with 6 visible children
     * starting at position 14 out of 20 items, 6 + 14 >= 20 triggers it.
     */
    @Override
    protected void initViews() {
        visibleItemCount = gridLayoutManager.getChildCount();
        totalItemCount = gridLayoutManager.getItemCount();
        firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
        if (!loadingMore && currentPage < maxPage && (visibleItemCount + firstVisibleItem) >= totalItemCount) {
            // The flag is raised before the request so further scroll events during the wait do
            // not fire again.
            loadingMore = true;
            int page = currentPage + 1;
            try {
                // currentPage advances before the request, so the counter already holds the new
                // page when the response arrives.
                currentPage = page;
                listAdapter.setLoading(true);
                loadCreditPage(currentPage, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns the list adapter's loading state off when it is on; onVideoListLoaded calls it while a
     * load-more is pending.
     */
    @Override
    protected void initData2() {
        if (listAdapter.isLoading()) listAdapter.setLoading(false);
    }

    /**
     * Finds the loading view and makes its retry click reload the task list.
     */
    @Override
    protected void initListeners() {
        loadingView = (LoadingView) findViewById(R.id.LoadingView);
        try {
            loadingView.setClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    presenter.loadTasks();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the video list: a two-column grid whose CreditListAdapter is wrapped by a
     * SmartRecyclerAdapter carrying the inflated header, plus the scroll listener that drives
     * paging and the title fade. headerView is assigned here, which initView depends on.
     */
    @Override
    protected void registerReceivers() {
        /* Video List */
        listRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        gridLayoutManager = new GridLayoutManager(this, 2);
        listRecyclerView.setLayoutManager(gridLayoutManager);
        listAdapter = new CreditListAdapter(this);
        smartAdapter = new SmartRecyclerAdapter(listAdapter);
        headerView = LayoutInflater.from(this).inflate(R.layout.header_credit, null);
        smartAdapter.setHeaderView(headerView);
        listRecyclerView.setAdapter(smartAdapter);
        listRecyclerView.addOnScrollListener(scrollListener);
        listRecyclerView.setHasFixedSize(true);
        listAdapter.setOnItemClickListener(this);
    }

    /**
     * Calls the base implementation, then sets up pull-to-refresh with its colors and a listener
     * that goes back to page 1 and requests it again.
     */
    @Override
    protected void unregisterReceivers() {
        super.unregisterReceivers();

        /* swipe refresh */
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.common_swiperefresh);
        refreshLayout.setColorSchemeResources(
                R.color.color_scheme_1_1
                , R.color.color_scheme_1_2
                , R.color.color_scheme_1_3
                , R.color.color_scheme_1_4);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the page alone does not clear loadingMore; the response counts as a
                // fresh list only when that flag is already false.
                currentPage = 1;
                loadCreditPage(currentPage, false);
            }
        });
    }

    /**
     * Makes this activity the click listener of the toolbar back icon, handled in onClick.
     */
    @Override
    protected void onResumeHook() {
        ((ImageView) findViewById(R.id.toolbar_back_img_common)).setOnClickListener(this);
    }

    /**
     * Runs the load-more check and the title fade on every scroll callback; state changes are
     * passed to the base class unchanged.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            initViews();
            updateTitleAlpha(dy);
        }
    };

    @Override
    public void onDismiss() {

    }

    /**
     * Keeps the list for later tile clicks and fills the tiles from it.
     */
    @Override
    public void onExchangeListLoaded(ArrayList<CreditExchangeBean> exchangeBeanArrayList) {
        exchangeList = exchangeBeanArrayList;
        fillExchangeViews(exchangeBeanArrayList);
    }

    /**
     * Prize grid tap: asks the presenter to create an order for that prize id.
     */
    @Override
    public void onPrizeClick(String prizeId) {
        if (null != presenter) presenter.createOrder(prizeId);
    }

    /**
     * Sets the refresh spinner to the given flag; onVideoListLoaded calls it with false to stop
     * the spinner once a page arrives.
     */
    @Override
    protected void onNetworkChanged(boolean connected) {
        refreshLayout.setRefreshing(connected);
    }

    /**
     * Opens the URL of the exchange entry at the given slot through the web page helper. Nothing
     * happens unless exactly four entries are loaded and that entry's URL is non-empty; exceptions
     * are caught and printed.
     */
    private void openExchangeUrl(int index) {
        try {
            if (exchangeList == null) return;
            if (exchangeList.size() != 4) return;
            String urlStr = exchangeList.get(index).getUrl();
            if (TextUtils.isEmpty(urlStr) || urlStr.length() <= 0) return;
            IntentUtils.openWebUrl(this, urlStr, null, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the load-more flag, which is how onVideoListLoaded tells a paging response from a
     * first or refreshed load.
     */
    @Override
    public boolean isLoggedIn() {
        return loadingMore;
    }

    /**
     * Task list tap, chosen by item type: 6 loads courses like the sign button, 0 opens the course
     * list, 24 opens the order list, 110 and 71 post StudyVideoEvent and 96 posts JumpSvListEvent,
     * each of those three then closing this screen. Any other type does nothing.
     */
    @Override
    public void onItemClick(int type) {
        try {
            if (type == 6) {
                presenter.loadCourses();
            } else if (type == 0) {
                IntentUtils.openCourseList(this, "0", "0", "0");
            } else if (type == 110) {
                EventBus.getDefault().post(new StudyVideoEvent());
                finish();
            } else if (type == 24) {
                startActivity(new Intent(this, OrderListActivity.class));
            } else if (type == 71) {
                EventBus.getDefault().post(new StudyVideoEvent());
                finish();
            } else if (type == 96) {
                EventBus.getDefault().post(new JumpSvListEvent());
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the short video player for the tapped entry, passing its list position as offset, its
     * id as fromVideoId and the current category as tid.
     */
    @Override
    public void onItemClick(SVListBean videoBean, int index) {
        String videoId = videoBean.getId();
        Intent intent = new Intent(this, SVActivity.class);
        intent.putExtra("mPopComment", 0);
        intent.putExtra("source", "list");
        intent.putExtra("offset", index);
        intent.putExtra("fromVideoId", videoId);
        intent.putExtra("tid", categoryId);
        IntentUtils.startActivity(this, intent);
    }

    @Override
    public void onBusinessFailed(String msg, String code) {

    }

    /**
     * Rebuilds the task list with a new linear adapter whenever a non-empty list arrives; a null
     * or empty list keeps the previous one.
     */
    @Override
    public void onTaskListLoaded(ArrayList<CreditTaskBean> task) {
        if (task == null || task.size() == 0) {
            return;
        }
        try {
            taskAdapter = new TaskAdapter(this);
            taskRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            taskRecyclerView.setAdapter(taskAdapter);
            taskRecyclerView.setItemAnimator(new DefaultItemAnimator());
            taskAdapter.setClickListener(this);
            taskAdapter.setTasks(task, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCourseListLoaded(ArrayList<NewCourseBean> courses) {

    }

    /**
     * Swaps the loading view for the content and closes the loading dialog before the list is
     * checked, so an empty response still ends the loading state.
     */
    @Override
    public void onPrizeListLoaded(ArrayList<CreditPrizeBean> prizes) {
        showContentView(loadingView, new View[]{vipIntroRoot});
        dismissDialog(loadingDialog);
        if (prizes == null || prizes.size() == 0) return;
        try {
            showPrizes(prizes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVideoListLoaded(ArrayList<SVListBean> videoBeans) {
        try {
            // A null or empty page clears the flag and stops the spinner. For a load-more the
            // shown list stays; otherwise that same value is passed to replaceData.
            if (null == videoBeans || videoBeans.size() == 0) {
                if (isLoggedIn()) {
                    initData2();
                } else {
                    listAdapter.replaceData(videoBeans);
                }
                loadingMore = false;
                onNetworkChanged(false);
                return;
            }

            /* 加载更多时追加数据, 否则替换 */
            if (isLoggedIn()) {
                initData2();
                listAdapter.replaceData(videoBeans);
            } else {
                listAdapter.replaceData(videoBeans);
            }

            // Clearing the flag lets the next scroll event request the following page, and the
            // refresh spinner is stopped on this path as on the empty one.
            loadingMore = false;
            onNetworkChanged(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the last page number that the load-more check compares against.
     */
    @Override
    public void onStatusChanged(int maxPage) {
        this.maxPage = maxPage;
    }

    /**
     * Only ends the loading state; the bean itself is not read here.
     */
    @Override
    public void onMemberLoaded(MemberBaseBean bean) {
        showContentView(loadingView, new View[]{vipIntroRoot});
        dismissDialog(loadingDialog);
    }

    /**
     * Shows the exchange confirmation dialog for the checked prize, whose pay button calls
     * loadVideos on the presenter with the prize id. A null result shows nothing.
     */
    @Override
    public void onPrizeChecked(PrizeCheckBean prizeCheckBean) {
        if (prizeCheckBean == null) return;
        ConvertDialogFragment dialogFragment = ConvertDialogFragment.newInstance(prizeCheckBean);

        dialogFragment.setOnPayBtnClickListener(new ConvertDialogFragment.OnPayBtnClickListener() {
            @Override
            public void onPayButtonClick(String prizeId) {
                presenter.loadVideos(prizeId);
            }
        });

        dialogFragment.show(getSupportFragmentManager(), "ConvertDialogFragment");

    }

    /**
     * Reloads sign info, then shows the success dialog. Its action opens the member page when the
     * id equals vip and the course list for any other id; the constant-first equals also handles a
     * null id.
     */
    @Override
    public void onConvertSucceeded(ConvertSuccBean convertSuccBean) {
        if (convertSuccBean == null) return;
        if (presenter != null) presenter.loadSignInfo();
        convertSuccDialog = ConvertSuccDialog.newInstance(convertSuccBean);
        convertSuccDialog.setListener(new ConvertSuccDialog.OnSendBtnClickListener() {
            @Override
            public void onPrizeAction(String id) {
                if ("vip".equals(id)) {
                    IntentUtils.openMemberFromSource(CreditActivity.this, "");
                } else {
                    IntentUtils.openCourseList(CreditActivity.this, "0", "0", "0");
                }
            }
        });

        convertSuccDialog.show(getSupportFragmentManager(), "ConvertSuccDialog");
    }

    /**
     * Reloads sign info and sign state, then shows the success dialog with the returned tips,
     * credit and day type. commitNowAllowingStateLoss adds it at once and does not throw if the
     * activity state has already been saved.
     */
    @Override
    public void onSignSucceeded(SignSuccBean signSuccBean) {
        if (signSuccBean == null) return;
        presenter.loadSignInfo();
        presenter.signIn();
        signSuccDialog = SignSuccDialog.newInstance(signSuccBean.getTips(), signSuccBean.getCredit(), signSuccBean.getDaysType());
        getSupportFragmentManager().beginTransaction()
                .add(signSuccDialog, "SignSuccDialog")
                .commitNowAllowingStateLoss();
    }


    /**
     * Fills the header from the credit response: credit total, overdue text, banner, sign button,
     * streak count, seven calendar cells and the rules link. A null response changes nothing.
     */
    @Override
    public void onCreditLoaded(CreditBaseBean creditBaseBean) {
        if (creditBaseBean == null) return;

        creditText.setText(String.valueOf(creditBaseBean.getCredit()));
        overdueTipsText.setText(String.valueOf(creditBaseBean.getOverdueTips()));

        CreditBaseBean.Banner banner = creditBaseBean.getBanner();
        // The banner shows only when it has an image URL, otherwise it is hidden; the click
        // listener captures this response's banner and opens its URL.
        if (banner != null && !TextUtils.isEmpty(banner.getImg())) {
            bannerImage.setVisibility(View.VISIBLE);
            Glide.with(this).load(banner.getImg()).into(bannerImage);

            bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    IntentUtils.openWebUrl(CreditActivity.this, banner.getUrl(), null, false);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } else {
            bannerImage.setVisibility(View.GONE);
        }

        CreditBaseBean.Sign sign = creditBaseBean.getSign();
        if (sign != null) {
            // A day already signed shows the static button image; otherwise the animated GIF is
            // loaded through asGif.
            if (sign.getTodayIsSign()) {
                Glide.with(this).load(R.drawable.credit_signed_btn).into(signButton);
            } else {
                Glide.with(this).asGif().load(R.drawable.credit_sign_btn).into(signButton);
            }
            continuousDaysText.setText(String.valueOf(sign.getContinuousDays()));
            List<CreditBaseBean.Sign.CalendarList> calendarList = sign.getCalendarList();
            // Calendar cells are filled only when at least seven entries arrive; entries beyond
            // seven are ignored, and fewer than seven leave all cells as they were. A null entry
            // leaves its own cell unchanged.
            if (calendarList != null && calendarList.size() >= 7) {
                CreditBaseBean.Sign.CalendarList day1 = calendarList.get(0);
                if (day1 != null) {
                    // The score reads as a plus sign followed by the credit, so a credit of 5
                    // becomes +5.
                    calendar1Score.setText("+" + String.valueOf(day1.getCredit()));
                    calendar1Date.setText(day1.getDate());
                    // Java matches cases regardless of where default sits, so types 3 and 4 still
                    // reach their own cases; default covers every other type, for example 0 or 2,
                    // with the unchecked icon. Types 1 and 4 use white score and dark date text,
                    // the others the muted colors. Cells 2 to 7 below repeat this mapping.
                    switch (day1.getType()) {
                        case 1:
                            calendar1Icon.setImageResource(R.drawable.credit_middle_gold_check);
                            calendar1Score.setTextColor(Color.parseColor("#FFFFFF"));
                            calendar1Date.setTextColor(Color.parseColor("#333333"));
                            break;
                        default:
                            calendar1Icon.setImageResource(R.drawable.credit_middle_gold_uncheck);
                            calendar1Score.setTextColor(Color.parseColor("#DB9B75"));
                            calendar1Date.setTextColor(Color.parseColor("#999999"));
                            break;
                        case 3:
                            calendar1Icon.setImageResource(R.drawable.credit_middle_gold_gift);
                            calendar1Score.setTextColor(Color.parseColor("#DB9B75"));
                            calendar1Date.setTextColor(Color.parseColor("#999999"));
                            break;
                        case 4:
                            Glide.with(this).asGif().load(R.drawable.credit_calender).into(calendar1Icon);
                            calendar1Score.setTextColor(Color.parseColor("#FFFFFF"));
                            calendar1Date.setTextColor(Color.parseColor("#333333"));
                            break;
                    }
                }

                CreditBaseBean.Sign.CalendarList day2 = calendarList.get(1);
                if (day2 != null) {
                    calendar2Score.setText("+" + String.valueOf(day2.getCredit()));
                    calendar2Date.setText(day2.getDate());
                    switch (day2.getType()) {
                        case 1:
                            calendar2Icon.setImageResource(R.drawable.credit_middle_gold_check);
                            calendar2Score.setTextColor(Color.parseColor("#FFFFFF"));
                            calendar2Date.setTextColor(Color.parseColor("#333333"));
                            break;
                        default:
                            calendar2Icon.setImageResource(R.drawable.credit_middle_gold_uncheck);
                            calendar2Score.setTextColor(Color.parseColor("#DB9B75"));
                            calendar2Date.setTextColor(Color.parseColor("#999999"));
                            break;
                        case 3:
                            calendar2Icon.setImageResource(R.drawable.credit_middle_gold_gift);
                            calendar2Score.setTextColor(Color.parseColor("#DB9B75"));
                            calendar2Date.setTextColor(Color.parseColor("#999999"));
                            break;
                        case 4:
                            Glide.with(this).asGif().load(R.drawable.credit_calender).into(calendar2Icon);
                            calendar2Score.setTextColor(Color.parseColor("#FFFFFF"));
                            calendar2Date.setTextColor(Color.parseColor("#333333"));
                            break;
                    }
                }

                CreditBaseBean.Sign.CalendarList day3 = calendarList.get(2);
                if (day3 != null) {
                    calendar3Score.setText("+" + String.valueOf(day3.getCredit()));
                    calendar3Date.setText(day3.getDate());
                    switch (day3.getType()) {
                        case 1:
                            calendar3Icon.setImageResource(R.drawable.credit_middle_gold_check);
                            calendar3Score.setTextColor(Color.parseColor("#FFFFFF"));
                            calendar3Date.setTextColor(Color.parseColor("#333333"));
                            break;
                        default:
                            calendar3Icon.setImageResource(R.drawable.credit_middle_gold_uncheck);
                            calendar3Score.setTextColor(Color.parseColor("#DB9B75"));
                            calendar3Date.setTextColor(Color.parseColor("#999999"));
                            break;
                        case 3:
                            calendar3Icon.setImageResource(R.drawable.credit_middle_gold_gift);
                            calendar3Score.setTextColor(Color.parseColor("#DB9B75"));
                            calendar3Date.setTextColor(Color.parseColor("#999999"));
                            break;
                        case 4:
                            Glide.with(this).asGif().load(R.drawable.credit_calender).into(calendar3Icon);
                            calendar3Score.setTextColor(Color.parseColor("#FFFFFF"));
                            calendar3Date.setTextColor(Color.parseColor("#333333"));
                            break;
                    }
                }

                CreditBaseBean.Sign.CalendarList day4 = calendarList.get(3);
                if (day4 != null) {
                    calendar4Score.setText("+" + String.valueOf(day4.getCredit()));
                    calendar4Date.setText(day4.getDate());
                    switch (day4.getType()) {
                        case 1:
                            calendar4Icon.setImageResource(R.drawable.credit_middle_gold_check);
                            calendar4Score.setTextColor(Color.parseColor("#FFFFFF"));
                            calendar4Date.setTextColor(Color.parseColor("#333333"));
                            break;
                        default:
                            calendar4Icon.setImageResource(R.drawable.credit_middle_gold_uncheck);
                            calendar4Score.setTextColor(Color.parseColor("#DB9B75"));
                            calendar4Date.setTextColor(Color.parseColor("#999999"));
                            break;
                        case 3:
                            calendar4Icon.setImageResource(R.drawable.credit_middle_gold_gift);
                            calendar4Score.setTextColor(Color.parseColor("#DB9B75"));
                            calendar4Date.setTextColor(Color.parseColor("#999999"));
                            break;
                        case 4:
                            Glide.with(this).asGif().load(R.drawable.credit_calender).into(calendar4Icon);
                            calendar4Score.setTextColor(Color.parseColor("#FFFFFF"));
                            calendar4Date.setTextColor(Color.parseColor("#333333"));
                            break;
                    }
                }

                CreditBaseBean.Sign.CalendarList day5 = calendarList.get(4);
                if (day5 != null) {
                    calendar5Score.setText("+" + String.valueOf(day5.getCredit()));
                    calendar5Date.setText(day5.getDate());
                    switch (day5.getType()) {
                        case 1:
                            calendar5Icon.setImageResource(R.drawable.credit_middle_gold_check);
                            calendar5Score.setTextColor(Color.parseColor("#FFFFFF"));
                            calendar5Date.setTextColor(Color.parseColor("#333333"));
                            break;
                        default:
                            calendar5Icon.setImageResource(R.drawable.credit_middle_gold_uncheck);
                            calendar5Score.setTextColor(Color.parseColor("#DB9B75"));
                            calendar5Date.setTextColor(Color.parseColor("#999999"));
                            break;
                        case 3:
                            calendar5Icon.setImageResource(R.drawable.credit_middle_gold_gift);
                            calendar5Score.setTextColor(Color.parseColor("#DB9B75"));
                            calendar5Date.setTextColor(Color.parseColor("#999999"));
                            break;
                        case 4:
                            Glide.with(this).asGif().load(R.drawable.credit_calender).into(calendar5Icon);
                            calendar5Score.setTextColor(Color.parseColor("#FFFFFF"));
                            calendar5Date.setTextColor(Color.parseColor("#333333"));
                            break;
                    }
                }

                CreditBaseBean.Sign.CalendarList day6 = calendarList.get(5);
                if (day6 != null) {
                    calendar6Score.setText("+" + String.valueOf(day6.getCredit()));
                    calendar6Date.setText(day6.getDate());
                    switch (day6.getType()) {
                        case 1:
                            calendar6Icon.setImageResource(R.drawable.credit_middle_gold_check);
                            calendar6Score.setTextColor(Color.parseColor("#FFFFFF"));
                            calendar6Date.setTextColor(Color.parseColor("#333333"));
                            break;
                        default:
                            calendar6Icon.setImageResource(R.drawable.credit_middle_gold_uncheck);
                            calendar6Score.setTextColor(Color.parseColor("#DB9B75"));
                            calendar6Date.setTextColor(Color.parseColor("#999999"));
                            break;
                        case 3:
                            calendar6Icon.setImageResource(R.drawable.credit_middle_gold_gift);
                            calendar6Score.setTextColor(Color.parseColor("#DB9B75"));
                            calendar6Date.setTextColor(Color.parseColor("#999999"));
                            break;
                        case 4:
                            Glide.with(this).asGif().load(R.drawable.credit_calender).into(calendar6Icon);
                            calendar6Score.setTextColor(Color.parseColor("#FFFFFF"));
                            calendar6Date.setTextColor(Color.parseColor("#333333"));
                            break;
                    }
                }

                CreditBaseBean.Sign.CalendarList day7 = calendarList.get(6);
                if (day7 != null) {
                    calendar7Score.setText("+" + String.valueOf(day7.getCredit()));
                    calendar7Date.setText(day7.getDate());
                    switch (day7.getType()) {
                        case 1:
                            calendar7Icon.setImageResource(R.drawable.credit_middle_gold_check);
                            calendar7Score.setTextColor(Color.parseColor("#FFFFFF"));
                            calendar7Date.setTextColor(Color.parseColor("#333333"));
                            break;
                        default:
                            calendar7Icon.setImageResource(R.drawable.credit_middle_gold_uncheck);
                            calendar7Score.setTextColor(Color.parseColor("#DB9B75"));
                            calendar7Date.setTextColor(Color.parseColor("#999999"));
                            break;
                        case 3:
                            calendar7Icon.setImageResource(R.drawable.credit_middle_gold_gift);
                            calendar7Score.setTextColor(Color.parseColor("#DB9B75"));
                            calendar7Date.setTextColor(Color.parseColor("#999999"));
                            break;
                        case 4:
                            Glide.with(this).asGif().load(R.drawable.credit_calender).into(calendar7Icon);
                            calendar7Score.setTextColor(Color.parseColor("#FFFFFF"));
                            calendar7Date.setTextColor(Color.parseColor("#333333"));
                            break;
                    }
                }

            }
        }

        // Raw List handed as is to the rules dialog. With no rules the method returns here, after
        // all header parts above are already set, and a listener set by an earlier response stays
        // on the rule text.
        List rules = creditBaseBean.getRules();
        if (rules == null || rules.size() == 0) return;
        creditRuleText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The dialog is built anew on each click from the rules captured with this
                // response.
                punchRuleDialog = PunchRuleDialog.newInstance(rules);
                punchRuleDialog.show(getSupportFragmentManager(), "PunchRuleDialog");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Presenter tips, order creation and hideProgress are left empty, so these callbacks have no
     * visible effect on this screen.
     */
    @Override
    public void showTip(String msg, String code) {

    }

    @Override
    public void onOrderCreated(OrderInfo orderInfo) {

    }

    @Override
    public void hideProgress() {

    }
}

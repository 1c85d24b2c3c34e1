/*
 * Builds a training course's detail screen: a cover image and a buy-state button over a three-page
 * tab pager that holds the intro page, the chapter list with its empty text, and the record list.
 * onCreate reads the intent and builds the views before asking the presenter for the description.
 * onCourseDescLoaded then fills the header and intro and requests record page 1, and the presenter
 * answers through the view callbacks. Each list keeps a page counter, a page count and a loading
 * flag, which together gate scroll-triggered page requests and decide whether a result is appended
 * or replaces the rows. Static nested listeners reach this state through the activity.
 */
package com.evvifen.student.course.train_detail;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.detail.CourseDesc;
import com.evvifen.student.course.detail.LecturerInfo;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.utils.NumberUtils;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.LecturerCustomItemView;
import com.evvifen.student.views.recyclerview.stikyrecycler.DividerDecoration;

import java.util.ArrayList;

public class TrainDetailActivity extends BaseCompatActivity implements View.OnClickListener, TrainDetailContract.TrainDetailView {
    /**
     * Course id from the launching intent, passed to every presenter request; it is null when the
     * extra is absent.
     */
    private String courseId;
    private View middleRoot;
    private ImageView coverImage;
    private TextView introHeaderText;
    private TextView bottomTimeText, introTimeText;
    private LecturerCustomItemView lecturerView;
    private WebView introWebView;
    private RecyclerView chapterList, recordList;
    private ChapterListAdapter chapterAdapter, recordAdapter;
    private FrameLayout listContainer;
    private TextView emptyView;
    private ViewPager viewPager;
    private ScrollView introView;
    private Button buyButton;
    private TabLayout tabLayout;
    private LoadingView loadingView;
    private Snackbar errorSnackbar;
    /**
     * Set while a further page of that list is in flight. While set, the scroll check requests
     * nothing more, and the next result is appended instead of replacing the rows. The matching
     * show callback or onLoadError clears it.
     */
    private boolean chapterLoading, recordLoading;
    /**
     * 1-based number of the last page requested for each list; a next-page request first
     * increments it.
     */
    int chapterPage = 1, recordPage = 1;
    /**
     * Total pages per list as reported by the presenter. They stay 0 until reported, so no further
     * page can be requested before then.
     */
    private int chapterPageCount, recordPageCount;
    /**
     * Created with this view when the activity object is constructed, so it exists before onCreate
     * runs.
     */
    private final TrainDetailContract.TrainDetailPresenter presenter = new TrainDetailPresenterImpl(this);
    /**
     * Referrer sent in the page-view parameters, "0" unless the intent supplies one.
     */
    private String pvRefer = "0";
    /** Reported through isDataLoaded; onCourseDescLoaded clears it. */
    private boolean dataLoaded;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_detail);
        // Window.setStatusBarColor exists only from API 21, so the call is guarded; here it paints
        // the bar opaque black.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(0xFF000000);
        }
        Intent i = getIntent();
        courseId = i.getStringExtra("course_id_key");
        // Only a non-null extra replaces the default referrer.
        if (i.getStringExtra("pv_refer_key") != null) {
            pvRefer = i.getStringExtra("pv_refer_key");
        }
        // Views are built before the first request because the presenter's callbacks write into
        // them.
        initViews();
        loadData();
    }

    /**
     * Asks only for the description; records are requested from onCourseDescLoaded once it
     * arrives. The loading view's click and the chapter error's retry call this to reload
     * everything.
     */
    final void loadData() {
        presenter.loadCourseDesc(courseId);
    }

    /**
     * Order matters: initTopViews finds the pager and tabs, the next three build the page views,
     * and setupViewPager needs all of them.
     */
    protected void initViews() {
        initTopViews();
        initIntroView();
        initChapterList();
        initRecordList();
        setupViewPager();
    }

    private void setupViewPager() {
        // Exceptions here are printed and swallowed, so a failure leaves the pager partly set up
        // instead of ending onCreate.
        try {
            ViewPagerAdapter adapter = new ViewPagerAdapter();
            // Page order must match the title order in ViewPagerAdapter: position 0 intro, 1
            // chapter container, 2 record list.
            adapter.addPage(introView);
            adapter.addPage(listContainer);
            adapter.addPage(recordList);
            // With three pages and a limit of 3, every page stays within the limit of the current
            // one, so none is destroyed while the pager shows them.
            viewPager.setOffscreenPageLimit(3);
            viewPager.setAdapter(adapter);
            // setupWithViewPager creates the tabs from the adapter's titles, so the custom tab
            // views can only be set after it.
            tabLayout.setupWithViewPager(viewPager);
            int pagerCount = adapter.getCount();
            for (int i = 0; i < pagerCount; i++) {
                TextView tv = new TextView(this);
                tv.setText(adapter.getPageTitle(i));
                tv.setGravity(Gravity.CENTER);
                // The dimension is already resolved to pixels, so the size is applied in pixel
                // units.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.compat_sp_16));
                tv.setTextColor(ContextCompat.getColorStateList(this, R.color.tab_nav_text_color_selector));
                tabLayout.getTabAt(i).setCustomView(tv);
                // Marks the first tab's text as selected so the colour selector shows it as
                // current, matching the pager's starting page 0.
                if (i == 0) {
                    tv.setSelected(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initRecordList() {
        // Unlike the chapter list, the record list has no container or empty text and goes into
        // the pager directly.
        recordList = new RecyclerView(this);
        LinearLayoutManager lm = setupRecyclerView(recordList);
        recordAdapter = new ChapterListAdapter(this);
        recordList.setAdapter(recordAdapter);
        recordList.addItemDecoration(new DividerDecoration(this));
        // The listener gets this list's own layout manager, from which checkLoadMore reads the
        // visible positions.
        recordList.addOnScrollListener(new RecordListScrollListener(this, lm));
    }

    private void initChapterList() {
        // The container stacks the chapter list and the empty text so that showChapters can switch
        // between them.
        listContainer = new FrameLayout(this);
        FrameLayout.LayoutParams listContainerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listContainerParams.gravity = Gravity.CENTER;
        listContainer.setLayoutParams(listContainerParams);
        chapterList = new RecyclerView(this);
        LinearLayoutManager lm = setupRecyclerView(chapterList);
        chapterAdapter = new ChapterListAdapter(this);
        chapterList.setAdapter(chapterAdapter);
        chapterList.addItemDecoration(new DividerDecoration(this));
        chapterList.addOnScrollListener(new ChapterListScrollListener(this, lm));
        emptyView = new TextView(this);
        FrameLayout.LayoutParams emptyViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        emptyViewParams.gravity = Gravity.CENTER;
        int margin = getResources().getDimensionPixelSize(R.dimen.dip_5);
        emptyViewParams.setMargins(margin, margin, margin, margin);
        emptyView.setLayoutParams(emptyViewParams);
        emptyView.setText(R.string.train_detail_course_empty);
        // Stays hidden until showChapters receives an empty or null first page.
        emptyView.setVisibility(View.GONE);
        listContainer.addView(chapterList);
        listContainer.addView(emptyView);
    }

    private void initIntroView() {
        // Inflated without a parent; the pager adapter attaches it when its page is instantiated.
        introView = (ScrollView) LayoutInflater.from(this).inflate(R.layout.train_detail_intro_ll, null, false);
        introHeaderText = (TextView) introView.findViewById(R.id.train_detail_intro_header_tv);
        introTimeText = (TextView) introView.findViewById(R.id.train_detail_intro_time_tv);
        lecturerView = (LecturerCustomItemView) introView.findViewById(R.id.train_detail_intro_lec);
        introWebView = (WebView) introView.findViewById(R.id.train_detail_intro_web);
        // A 100 percent initial scale plus a wide viewport decide how the HTML description is laid
        // out.
        introWebView.setInitialScale(100);
        introWebView.setVerticalScrollBarEnabled(false);
        introWebView.setLongClickable(false);
        WebSettings webSettings = introWebView.getSettings();
        webSettings.setAppCacheEnabled(true);
        webSettings.setUseWideViewPort(true);
    }

    private void initTopViews() {
        findViewById(R.id.train_back_btn).setOnClickListener(this);
        middleRoot = findViewById(R.id.train_detail_middle_root);
        coverImage = (ImageView) findViewById(R.id.train_img);
        // Cover height follows a 16:9 ratio of the screen width, e.g. 1080 px wide gives 1080 * 9
        // / 16 = 607 px after integer division. A width of 0 leaves the layout's own size.
        int w = ViewUtils.getScreenWidth(this);
        if (w != 0) {
            int h = w * 9 / 16;
            ViewGroup.LayoutParams coverImageParams = coverImage.getLayoutParams();
            coverImageParams.height = h;
            coverImageParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        bottomTimeText = (TextView) this.findViewById(R.id.train_bottom_time_str);
        buyButton = (Button) this.findViewById(R.id.train_bar_buy_btn);
        viewPager = (ViewPager) findViewById(R.id.train_detail_vp);
        viewPager.setHorizontalFadingEdgeEnabled(false);
        tabLayout = (TabLayout) findViewById(R.id.train_detail_tabs);
        initLoadingView();
    }

    private void initLoadingView() {
        loadingView = (LoadingView) findViewById(R.id.LoadingView);
        // A click on the loading view reloads the description through loadData.
        loadingView.setClickListener(new LoadingViewClickListener(this));
    }

    /**
     * Shared setup for both lists. It returns the layout manager so the scroll listener can read
     * positions from it.
     */
    private LinearLayoutManager setupRecyclerView(RecyclerView list) {
        list.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        list.setVerticalScrollBarEnabled(true);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        list.setLayoutManager(lm);
        return lm;
    }

    /**
     * Wraps the base class's dismissLoading; the description, list and error callbacks call it
     * first.
     */
    private void hideLoadingState() {
        dismissLoading();
    }

    /**
     * The field is null until an error snackbar has been shown, and again after the record
     * snackbar is dismissed. Only a visible one is dismissed.
     */
    private void dismissErrorSnackbar() {
        if (errorSnackbar != null && errorSnackbar.isShown()) {
            errorSnackbar.dismiss();
        }
    }

    // pageType 1: chapter list, 2: record list
    private void refreshAdapter(int pageType) {
        // Clears the loading state of the matching adapter; any other pageType does nothing.
        if (pageType == 1) {
            chapterAdapter.setLoading(false);
        } else if (pageType == 2) {
            recordAdapter.setLoading(false);
        }
    }

    /**
     * End-of-list test for both scroll listeners: a next page is requested once the visible row
     * count plus the first visible position reaches the item count, e.g. 8 rows visible from
     * position 12 with 20 items gives 20 >= 20. The canLoadMore guard comes first, so nothing is
     * requested while a page is in flight or after the last page.
     */
    private void checkLoadMore(LinearLayoutManager lm, boolean recordView) throws Exception {
        int myVisibleItemCount = lm.getChildCount();
        int totalItemCount = lm.getItemCount();
        int firstVisibleItem = lm.findFirstVisibleItemPosition();
        if (recordView) {
            if (canLoadMoreRecords()) {
                if ((myVisibleItemCount + firstVisibleItem) >= totalItemCount) {
                    loadNextRecordPage();
                }
            }
        } else {
            if (canLoadMoreChapters()) {
                if ((myVisibleItemCount + firstVisibleItem) >= totalItemCount) {
                    loadNextChapterPage();
                }
            }
        }
    }

    /**
     * Sets the busy flag before requesting so further scroll events cannot ask for the same page
     * again. The counter is advanced before the request, so a retry after an error repeats this
     * page.
     */
    private void loadNextRecordPage() throws Exception {
        recordLoading = true;
        try {
            recordPage++;
            recordAdapter.setLoading(true);
            loadPage(recordPage, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as for records, using the chapter counter, flag and adapter, and hands the page
     * to loadPage with record set to false.
     */
    private void loadNextChapterPage() throws Exception {
        chapterLoading = true;
        try {
            chapterPage++;
            chapterAdapter.setLoading(true);
            loadPage(chapterPage, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when no page is in flight and pages remain, e.g. page 2 of 3 allows one more
     * request and page 3 of 3 allows none.
     */
    private boolean canLoadMoreRecords() {
        return !recordLoading &&
                recordPage < recordPageCount;
    }

    private boolean canLoadMoreChapters() {
        return !chapterLoading &&
                chapterPage < chapterPageCount;
    }

    /**
     * Only the record flag leads to a presenter request, made with the course id and the given
     * page.
     */
    private void loadPage(int page, boolean record) {
        if (record) {
            presenter.loadRecords(courseId, page);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, and it closes the screen.
        switch (v.getId()) {
            case R.id.train_back_btn:
                this.finish();
                break;
        }
    }

    @Override
    public void onCourseDescLoaded(@NonNull CourseDesc desc) {
        dataLoaded = false;
        // Hands the loading view and the content root to the base class to show content, then
        // clears the spinner and any earlier error snackbar.
        showContentView(loadingView, middleRoot);
        hideLoadingState();
        dismissErrorSnackbar();
        try {
            // Image failures thrown here are printed and swallowed so the rest of the description
            // is still shown; the placeholder shows until the image arrives.
            Glide.with(this).load(desc.getImageUrl()).placeholder(R.drawable.test_ad).dontAnimate().into(coverImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        introHeaderText.setText(desc.getName());
        // An isPay of "0" shows the not-bought text; any other value, null included, shows the
        // bought text.
        buyButton.setText(TextUtils.equals("0", desc.getIsPay()) ? R.string.train_has_not_buy : R.string.train_has_buy);
        // The description field holds HTML and is loaded as inline content.
        introWebView.loadDataWithBaseURL(null, desc.getDesc(), "text/html", "utf-8", null);
        // Only a digits-only isPay makes the button visible and unclickable. The text is then
        // reset from the parsed number, so "00" counts as not bought here even though the first
        // check called it bought.
        if (TextUtils.isDigitsOnly(desc.getIsPay())) {
            buyButton.setVisibility(View.VISIBLE);
            buyButton.setClickable(false);
            buyButton.setText(Integer.parseInt(desc.getIsPay()) == 0 ? R.string.train_has_not_buy : R.string.train_has_buy);
        }
        // Records are requested only after the description arrives. This always starts at page 1.
        recordPage = 1;
        // The result arrives in showRecords, which replaces the record rows because no next-page
        // request is in flight.
        presenter.loadRecords(courseId, recordPage);
    }

    @Override
    public void showTimeText(@NonNull String timeRange) {
        // The same range string is shown in the bottom bar and on the intro page.
        bottomTimeText.setText(timeRange);
        introTimeText.setText(timeRange);
    }

    @Override
    public void showLecturer(@NonNull LecturerInfo lectureInfo) {
        // The id is kept for the click listener, which converts it with NumberUtils.toInt only
        // when the view is tapped.
        final String lecId = lectureInfo.getLecId();
        lecturerView.setLecturerDesc(lectureInfo.getDesc());
        lecturerView.setLecturerNameVisibility(true);
        lecturerView.setLecturerName(lectureInfo.getName());
        lecturerView.setLecturerNameTextSize(ViewUtils.getDimensionPixelSize(this, R.dimen.compat_sp_16));
        lecturerView.setLecturerDescTextSize(ViewUtils.getDimensionPixelSize(this, R.dimen.compat_desc_size_14sp));
        // Passes a colour resource id, not a resolved colour value.
        lecturerView.setLecturerDescColor(R.color.secondary_text);
        lecturerView.loadAvatar(this, lectureInfo.getLecUrl());
        lecturerView.setLecturerRate(lectureInfo.getGoodRate());
        lecturerView.setLecturerLevel(lectureInfo.getHonor());
        lecturerView.setArrowVisibility(true);
        lecturerView.setClickable(true);
        lecturerView.setOnClickListener(new LecturerClickListener(this, lecId));
    }

    @Override
    public void showChapters(ArrayList<TrainDetailItem> list) {
        hideLoadingState();
        dismissErrorSnackbar();
        // A result that arrives while a next page is in flight is appended and the flag is
        // cleared. Otherwise it is taken as the first page: it replaces the rows, and an empty or
        // null list shows the empty text instead of the list.
        if (isChapterLoading()) {
            refreshAdapter(1);
            chapterAdapter.appendData(list);
            chapterLoading = false;
        } else {
            if (list == null || list.size() == 0) {
                chapterList.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                chapterList.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
            chapterAdapter.replaceData(list);
        }
    }

    @Override
    public void showRecords(ArrayList<TrainDetailItem> list) {
        hideLoadingState();
        dismissErrorSnackbar();
        // Same append-or-replace choice as showChapters, but with no empty-state view.
        if (isRecordLoading()) {
            recordLoading = false;
            refreshAdapter(2);
            recordAdapter.appendData(list);
        } else {
            recordAdapter.replaceData(list);
        }
    }

    // httpType 1: course description, 2: chapter list, 3: record list
    @Override
    public void onLoadError(int httpType, String msg, String errorCode) {
        hideLoadingState();
        // When isSpecialErrorCode accepts the code, the screen closes and no message is shown.
        if (isSpecialErrorCode(errorCode)) {
            finish();
        } else {
            // An empty or null message falls back to a generic try-again text.
            if (TextUtils.isEmpty(msg)) {
                msg = getString(R.string.faile_try_again_later);
            }
            // A description failure hands over to the network-state view through the loading view,
            // whose click runs loadData. List failures keep the content visible and show a retry
            // snackbar instead.
            if (httpType == 1) {
                showNetStateView(loadingView, middleRoot);
            } else if (httpType == 2) {
                // Clears the footer and busy flag of a failed next chapter page; the chapter retry
                // reloads the description.
                if (isChapterLoading()) {
                    refreshAdapter(1);
                    chapterLoading = false;
                }
                errorSnackbar = showSnackbarAction(middleRoot, msg, getString(R.string.retry_text), new ChapterRetryListener(this));
            } else if (httpType == 3) {
                // The record page counter stays advanced, so RecordRetryListener asks for the same
                // failed page again.
                if (isRecordLoading()) {
                    refreshAdapter(2);
                    recordLoading = false;
                }
                errorSnackbar = showSnackbarAction(middleRoot, msg, getString(R.string.retry_text), new RecordRetryListener(this));
                // Only the record snackbar gets a callback that clears errorSnackbar on dismiss; a
                // chapter snackbar stays referenced until another one replaces it.
                errorSnackbar.addCallback(new RecordSnackbarCallback(this));

            }
        }
    }

    @Override
    public void setChapterPageCount(int count) {
        // Set by the presenter and compared with chapterPage in canLoadMoreChapters.
        chapterPageCount = count;
    }

    @Override
    public void setRecordPageCount(int count) {
        // Set by the presenter and compared with recordPage in canLoadMoreRecords.
        recordPageCount = count;
    }

    @Override
    public boolean isRecordLoading() {
        return recordLoading;
    }

    @Override
    public boolean isChapterLoading() {
        return chapterLoading;
    }

    @Override
    public boolean isDataLoaded() {
        return dataLoaded;
    }

    @Override
    public String[] getPvParams() {
        // Page-view parameters: the activity's simple class name followed by the referrer.
        return new String[]{TrainDetailActivity.class.getSimpleName(), pvRefer};
    }

    /**
     * Row for both item kinds. Live items show the state icon, a numbered name with a state word,
     * and a start-end range. Other items show a numbered title with either their plan text or a
     * no-permission note. The enable flag picks the icon and colours, and a tap either shows a
     * toast or opens the course.
     */
    public static class TrainDetailCourseVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TrainDetailItem item;
        private final TextView nameText;
        private final ImageView stateIcon;
        private final TextView timeText;

        TrainDetailCourseVH(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.chapter_dir_training_item_name_tv);
            stateIcon = (ImageView) itemView.findViewById(R.id.chapter_dir_training_item_state_iv);
            timeText = (TextView) itemView.findViewById(R.id.chapter_dir_training_item_time_tv);
        }

        /**
         * Row numbers are position + 1, so position 0 shows as 1. The item is kept for onClick,
         * and the click listener is set again on every bind.
         */
        void bindItem(TrainDetailItem item, int position) {
            this.item = item;
            boolean isLive = item.isLive();
            setStateVisible(isLive);
            boolean canView = item.getEnable();
            if (isLive) {
                bindLiveState(item, position);
                setTimeText(StringUtils.formatDateRange(item.getStartTime(), item.getEndTime()));
            } else {
                setNameText(String.format(itemView.getContext().getString(R.string.chapter_child_index_format_text), position + 1, item.getTitle()));
                if (canView) {
                    setTimeText(itemView.getResources().getString(R.string.train_course_plan) + item.getPeriodOrDurationStr());
                } else {
                    setTimeText(itemView.getResources().getString(R.string.has_not_learn_permission));
                }
            }
            applyStateStyle(canView);
            itemView.setOnClickListener(this);
        }

        private void bindLiveState(TrainDetailItem item, int position) {
            String stateText = null;
            // Maps the period code "1", "-1" or "0" to one of three status strings. For chapters,
            // getPeriodOrDuration and getState return the same field, so this word and the click
            // toast follow the same code.
            switch (item.getPeriodOrDuration()) {
                case "1":
                    stateText = itemView.getContext().getString(R.string.training_status_pending);
                    break;
                case "-1":
                    stateText = itemView.getContext().getString(R.string.training_status_4);
                    break;
                case "0":
                    stateText = itemView.getContext().getString(R.string.training_status_end);
                    break;
            }
            setNameText(String.format(itemView.getContext().getString(R.string.chapter_dir_training_format), position + 1, stateText, item.getTitle()));
        }

        private void setNameText(String name) {
            nameText.setText(name);
        }

        private void setStateVisible(boolean isLive) {
            stateIcon.setVisibility(isLive ? View.VISIBLE : View.GONE);
        }

        private void setTimeText(String stateText) {
            timeText.setText(stateText);
        }

        /**
         * Enabled rows use the playing icon and dark name text, and other rows use the played icon
         * and gray name text. The time text is the same gray in both cases.
         */
        private void applyStateStyle(boolean canView) {
            if (canView) {
                stateIcon.setImageResource(R.drawable.ic_chapter_state_playing_20dp);
                nameText.setTextColor(0xFF333333);
                timeText.setTextColor(0xFF999999);
            } else {
                stateIcon.setImageResource(R.drawable.ic_chapter_state_played_20dp);
                nameText.setTextColor(0xFF999999);
                timeText.setTextColor(0xFF999999);
            }
        }

        @Override
        public void onClick(View v) {
            // Live items never navigate: the states "0", "1" and "-1" each show a toast, and any
            // other state does nothing. Other items open the course detail when enabled and
            // otherwise show the missing-permission toast.
            if (item.isLive()) {
                switch (item.getState()) {
                    case "0":
                        Toast.makeText(itemView.getContext(), R.string.live_has_over, Toast.LENGTH_SHORT).show();
                        break;
                    case "1":
                        Toast.makeText(itemView.getContext(), R.string.watch_live_on_web, Toast.LENGTH_SHORT).show();
                        break;
                    case "-1":
                        Toast.makeText(itemView.getContext(), R.string.watch_live_on_web, Toast.LENGTH_SHORT).show();
                        break;
                }
            } else if (item.getEnable()) {
                // Opens the course detail with the item's id and the fixed argument "3".
                IntentUtils.startCourseDetail(itemView.getContext(), item.getId(), "3");
            } else {
                Toast.makeText(itemView.getContext(), R.string.has_not_learn_permission, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Serves a fixed list of prebuilt views. instantiateItem attaches the stored view itself and
     * destroyItem detaches it, so the same instance returns when a page comes back. A view matches
     * its key by identity.
     */
    private static class ViewPagerAdapter extends PagerAdapter {
        private final ArrayList<View> pages;
        private final int[] titleResIds;

        ViewPagerAdapter() {
            pages = new ArrayList<>();
            // Title order must match the order of addPage calls; getPageTitle indexes this array
            // by position, so only three pages have titles.
            titleResIds = new int[]{R.string.course_comments_title, R.string.record_course, R.string.live_course};
        }

        public void addPage(View page) {
            pages.add(page);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Resolves the title through the application instance, not through the activity.
            return CtoApplication.getInstance().getString(titleResIds[position]);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Used for both the chapter list and the record list. Positions below dataSize are item rows,
     * the rest are the loading footer, and there is no header row.
     */
    private static class ChapterListAdapter extends AbsRecyclerAdapter<ArrayList<TrainDetailItem>> {

        ChapterListAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Footer rows use the loading layout; every other type becomes a TrainDetailCourseVH.
            return viewType == TYPE_FOOTER ? createFooterViewHolder(parent, R.layout.footer_loading_view_ll) : createDataViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder.getItemViewType() == TYPE_DATA) {
                // Binding errors are printed and swallowed, so one bad item does not stop the rest
                // of the list from binding.
                try {
                    ((TrainDetailCourseVH) holder).bindItem(data.get(position), position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            return position < dataSize ? TYPE_DATA : TYPE_FOOTER;
        }

        @Override
        protected int getHeaderCount() {
            return 0;
        }

        @Override
        protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent) {
            return new TrainDetailCourseVH(LayoutInflater.from(context).inflate(R.layout.chapter_dir_training_item_ll, parent, false));
        }

        /** Adds a further page after the rows already shown; null adds nothing. */
        void appendData(ArrayList<TrainDetailItem> list) {
            if (list != null) {
                data.addAll(list);
            }
            // Notifies a full data change even when the list is null and nothing was added.
            notifyDataSetChanged();
        }
    }

    /** Loads the next record page once the record list is scrolled to its end. */
    private static class RecordListScrollListener extends RecyclerView.OnScrollListener {
        private final TrainDetailActivity activity;
        private final LinearLayoutManager lm;

        RecordListScrollListener(TrainDetailActivity activity, LinearLayoutManager lm) {
            this.activity = activity;
            this.lm = lm;
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            try {
                // Runs on every scroll event, including upward scrolls; checkLoadMore decides
                // whether a request goes out.
                activity.checkLoadMore(lm, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Loads the next chapter page once the chapter list is scrolled to its end. */
    private static class ChapterListScrollListener extends RecyclerView.OnScrollListener {
        private final TrainDetailActivity activity;
        private final LinearLayoutManager lm;

        ChapterListScrollListener(TrainDetailActivity activity, LinearLayoutManager lm) {
            this.activity = activity;
            this.lm = lm;
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            try {
                activity.checkLoadMore(lm, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** The error view's retry: loads the description again. */
    private static class LoadingViewClickListener implements View.OnClickListener {
        private final TrainDetailActivity activity;

        LoadingViewClickListener(TrainDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.loadData();
        }
    }

    /** Opens the lecturer's page. */
    private static class LecturerClickListener implements View.OnClickListener {
        private final TrainDetailActivity activity;
        private final String lecId;

        LecturerClickListener(TrainDetailActivity activity, String lecId) {
            this.activity = activity;
            this.lecId = lecId;
        }

        @Override
        public void onClick(View v) {
            IntentUtils.startLecturerDetail(activity, NumberUtils.toInt(lecId), false);
        }
    }

    /** The chapter error's retry: the chapters come with the description, so that loads again. */
    private static class ChapterRetryListener implements View.OnClickListener {
        private final TrainDetailActivity activity;

        ChapterRetryListener(TrainDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.loadData();
        }
    }

    /** The record error's retry: requests the current record page again. */
    private static class RecordRetryListener implements View.OnClickListener {
        private final TrainDetailActivity activity;

        RecordRetryListener(TrainDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // For pages after the first, the retry marks the list busy and shows the footer again,
            // so the result is appended. For page 1, the result replaces the rows.
            if (activity.recordPage > 1) {
                activity.recordLoading = true;
                activity.recordAdapter.setLoading(true);
            }
            activity.loadPage(activity.recordPage, true);
        }
    }

    /** Forgets the record error's snackbar once it is gone. */
    private static class RecordSnackbarCallback extends Snackbar.Callback {
        private final TrainDetailActivity activity;

        RecordSnackbarCallback(TrainDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDismissed(Snackbar snackbar, int event) {
            // Clears the field only if it still points at this snackbar, so any newer error
            // snackbar is kept.
            if (activity.errorSnackbar == snackbar) {
                activity.errorSnackbar = null;
            }
        }
    }

}

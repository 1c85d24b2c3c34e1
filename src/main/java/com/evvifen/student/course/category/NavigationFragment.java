/*
 * Shows a course-category browser: a list of first-level categories and, for the chosen one, a
 * wrapping grid of sub-category cells, a package banner, up to three ranking entries and a list of
 * training items. initData asks NavPresenter for the navigation data, and the presenter answers
 * through showCategories or onBusinessFailed. showCategories hands one category to
 * onCategoryChanged, which fills every section from that single entity; CateListAdapter reports
 * row taps through the same onCategoryChanged. Ranking, training and grid views carry their ids as
 * view tags, and the shared onClick switch reads them back to open search, records, sign-in,
 * ranking, training or category screens, or, in the mode set by setJumpMode, to post a
 * NavJumpEvent and close the host activity.
 */
package com.evvifen.student.course.category;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.evvifen.student.foundation.NewTrainActivity;
import com.evvifen.student.loading.SharedpreferenceUtils;
import com.evvifen.student.loading.buried.BuriedContract;
import com.evvifen.student.loading.buried.BuriedPoint;
import com.evvifen.student.loading.buried.BuriedSp;
import com.evvifen.student.loading.buried.UploadPresenter;
import com.evvifen.student.personal.account.SignInActivity;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.DisplayUtil;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.Tools;
import com.evvifen.student.utils.event.NavJumpEvent;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.LoadingView;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sobot.chat.camera.util.ScreenUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the presenter's NavView for categories, pack info, trains and rankings, as the adapter's
 * category change listener, as the one click handler for all clickable children and as the view
 * for upload callbacks.
 */
public class NavigationFragment extends BaseFragment
        implements CategoryContract.NavView<List<Navigation.CategoryListEntity>, Navigation.CategoryListEntity.PackInfoEntity, List<Navigation.CategoryListEntity.PxbTrainInfoEntity>
        , List<Navigation.CategoryListEntity.RankingInfoListEntity>>, CategoryContract.OnCateChangeListener, View.OnClickListener
        , BuriedContract.View {
    /**
     * Passed as the source page name when the search screen is opened with a shared-element
     * transition.
     */
    public static final String pageName = NavigationFragment.class.getSimpleName();
    /**
     * Created with this fragment as its view, so loadNavigation results come back through
     * showCategories, onBusinessFailed and the other NavView callbacks.
     */
    private final NavPresenter presenter = new NavPresenter(this);
    private ImageView packageImage;
    private RecyclerView categoryListView;
    private FlexboxLayout subCateFlexBox;
    private View searchView;
    private View categoryRoot;
    /**
     * Starts as null, so no category row is checked until showCategories picks a category and
     * pushes its id to the adapter.
     */
    private String selectedCateId = null;
    private CateListAdapter cateAdapter;
    /**
     * Last category passed to onCategoryChanged; showCategories reuses it on reloads and the
     * package banner click reads its first-level id, so that click relies on a category having
     * been shown.
     */
    private Navigation.CategoryListEntity currentCategory;
    private LoadingView loadingView;

    private LinearLayout trainCountLayout;
    private LinearLayout trainListLayout;
    private ImageView topImage;
    private LinearLayout rankLayout;

    /**
     * Set through setJumpMode; when true, category clicks post a NavJumpEvent carrying jumpType
     * and finish the host activity instead of opening a new navigation screen.
     */
    private boolean finishOnJump;
    private boolean jumpType;

    private boolean hasBeenVisible;

    private ScrollView scrollView;


    private SharedpreferenceUtils sharedPreference;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.category_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolBar(view);
        topImage = view.findViewById(R.id.iv_11);
        categoryRoot = view.findViewById(R.id.category_root);
        categoryListView = view.findViewById(R.id.category_list_view);
        categoryListView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);

        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.horizontal_divider));

        categoryListView.addItemDecoration(itemDecoration);
        // The adapter gets this fragment as its change listener, so tapping a row calls
        // onCategoryChanged directly.
        cateAdapter = new CateListAdapter(getContext(), selectedCateId, this);
        categoryListView.setAdapter(cateAdapter);
        packageImage = ((ImageView) view.findViewById(R.id.category_package_iv));
        scrollView = view.findViewById(R.id.category_scroll_view);
        packageImage.setOnClickListener(this);
        subCateFlexBox = ((FlexboxLayout) view.findViewById(R.id.category_sub_flex_box));
        trainCountLayout = ((LinearLayout) view.findViewById(R.id.ll_category_train_count));
        trainListLayout = ((LinearLayout) view.findViewById(R.id.category_train_list));
        loadingView = view.findViewById(R.id.LoadingView);
        // Tapping the loading view retries the whole load, the same path initData takes on first
        // show.
        loadingView.setClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                initData();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        rankLayout = ((LinearLayout) view.findViewById(R.id.ll_rank));


        // Loading starts before the banner is sized; neither step depends on the other, only on
        // the views found above.
        initData();

        adjustPackageImageSize();

    }

    private void uploadBuriedPoints() {
        if (CheckUtils.isActivityValid(getActivity())) {
            long differ = 0;
            try {
                long now = System.currentTimeMillis();
                String up = sharedPreference.getString("personal_up");
                if ("".equals(up)) {
                    sharedPreference.putString("personal_up", String.valueOf(now));

                } else {
                    differ = (now - Long.valueOf(up)) / (1000 * 60);
                }
                List<BuriedPoint> list = BuriedSp.loadRecords(getActivity());
                if (((list != null && list.size() >= 10 && list.size() <= 500)
                        || differ > 5) && list != null) {
                    String json = new Gson().toJson(list);
                    new UploadPresenter(this).uploadReport(json);
                    BuriedSp.clearRecords(getActivity());
                } else if (list != null && list.size() > 500) {
                    BuriedSp.clearRecords(getActivity());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sizes the package banner at a 0.35 height-to-width ratio. On tablets it waits for the scroll
     * view to be measured and sets only the height, from that width minus 30 dp: 1200 px minus 90
     * px at density 3 gives 1110 and a height of 388. On phones it sets both sides from 75% of the
     * screen width minus 30 dp: 1080 px at density 3 gives 810 minus 90 = 720 wide and 252 high.
     * Any exception, such as a failed layout params cast, is only logged.
     */
    private void adjustPackageImageSize() {

        try {
            if (Tools.isTablet(getActivity())) {
                // Posting to the scroll view runs the block later on the UI thread, so its
                // measured width is read after a layout pass rather than during onViewCreated,
                // before it has been measured.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        int width = scrollView.getMeasuredWidth() - DisplayUtil.dip2px(getContext(), 30.0F);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) packageImage.getLayoutParams();
                        params.height = (int) (width * 0.35);
                        packageImage.setLayoutParams(params);

                    }
                });
            } else {

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) packageImage.getLayoutParams();
                params.width = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.75 - DisplayUtil.dip2px(getContext(), 30.0F));
                params.height = (int) (params.width * 0.35);
                packageImage.setLayoutParams(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initToolBar(View root) {
        root.findViewById(R.id.toolbar_search).setOnClickListener(this);
        root.findViewById(R.id.toolbar_learn_record).setOnClickListener(this);
        root.findViewById(R.id.toolbar_search_et).setOnClickListener(this);
        this.searchView = root.findViewById(R.id.toolbar_search);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            hasBeenVisible = true;
        }
    }

    /**
     * Hides the loading state and shows content. On the first load, with no category chosen yet,
     * the adapter gets the whole list and the first entry is selected, so data must hold at least
     * one entry; on later loads the list is left as it is and the previously chosen category is
     * rendered again.
     */
    @Override
    public void showCategories(List<Navigation.CategoryListEntity> data) {

        setWaitGone(loadingView, categoryRoot);
        Navigation.CategoryListEntity category;
        if (currentCategory == null) {
            category = data.get(0);
            cateAdapter.replaceData(data);
        } else {
            category = currentCategory;
        }

        // setSelectedCateId only stores the id; rows show the check when they are next bound.
        cateAdapter.setSelectedCateId(category.getFirCateId());
        onCategoryChanged(category);


    }

    @Override
    public void showRankings(List<Navigation.CategoryListEntity.RankingInfoListEntity> rankingList) {
        // A null or empty list hides the section; otherwise old entries are cleared before adding,
        // so repeated calls do not stack ranking views.
        if (rankingList == null || rankingList.size() == 0) {
            rankLayout.setVisibility(View.GONE);
        } else {
            rankLayout.setVisibility(View.VISIBLE);
            rankLayout.removeAllViews();
            addRankViews(rankingList);
        }


    }

    /**
     * Adds at most three ranking entries, the first three when there are more. Each view gets the
     * shared id navigation_rank_id plus four tags, first-level id, child id, type and date type,
     * which onClick reads back; equal weight 1 gives each entry the same share of rankLayout's
     * spare space.
     */
    private void addRankViews(List<Navigation.CategoryListEntity.RankingInfoListEntity> data) {
        if (data.size() >= 3) {
            for (int i = 0; i < 3; i++) {
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_rank_info, null, false);
                ImageView ivIcon = itemView.findViewById(R.id.iv_icon);
                TextView tvName = (TextView) itemView.findViewById(R.id.tv_name);
                Glide.with(this).load(data.get(i).getAndroidImg()).into(ivIcon);
                tvName.setText(data.get(i).getTitle());
                itemView.setId(R.id.navigation_rank_id);
                itemView.setTag(R.id.navigation_rank_first_cate_id, data.get(i).getFirstCateId());
                itemView.setTag(R.id.navigation_rank_child_cate_id, data.get(i).getChildCateId());
                itemView.setTag(R.id.navigation_rank_type, data.get(i).getType());
                itemView.setTag(R.id.navigation_date_type, data.get(i).getDateType());
                itemView.setOnClickListener(this);
                rankLayout.addView(itemView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                        , ViewGroup.LayoutParams.WRAP_CONTENT,1));
            }
        } else {

            for (int i = 0; i < data.size(); i++) {
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_rank_info, null, false);
                ImageView ivIcon = itemView.findViewById(R.id.iv_icon);
                TextView tvName = (TextView) itemView.findViewById(R.id.tv_name);
                Glide.with(this).load(data.get(i).getAndroidImg()).into(ivIcon);
                tvName.setText(data.get(i).getTitle());
                itemView.setId(R.id.navigation_rank_id);
                itemView.setTag(R.id.navigation_rank_first_cate_id, data.get(i).getFirstCateId());
                itemView.setTag(R.id.navigation_rank_child_cate_id, data.get(i).getChildCateId());
                itemView.setTag(R.id.navigation_rank_type, data.get(i).getType());
                itemView.setTag(R.id.navigation_date_type, data.get(i).getDateType());
                itemView.setOnClickListener(this);
                rankLayout.addView(itemView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                        , ViewGroup.LayoutParams.WRAP_CONTENT,1));
            }
        }
    }

    /**
     * 展示训练营列表，复用已有的子视图，多余的移除
     */
    @Override
    public void showTrains(List<Navigation.CategoryListEntity.PxbTrainInfoEntity> data) {
        // Child i of trainListLayout is reused for item i, and a new one is inflated and appended
        // only where no child exists yet, so after the loop the child count is at least
        // data.size().
        if (data != null && data.size() > 0) {
            int dataSize = data.size();
            trainCountLayout.setVisibility(View.VISIBLE);

            trainListLayout.setVisibility(View.VISIBLE);

            for (int i = 0; i < dataSize; i++) {

                Navigation.CategoryListEntity.PxbTrainInfoEntity item = data.get(i);

                View simpleItem = trainListLayout.getChildAt(i);

                if (simpleItem == null) {
                    LayoutInflater inflater = LayoutInflater.from(getContext());

                    // Inflated without a parent, so its layout params are set by hand below, with
                    // a 10 dp bottom margin separating items.
                    simpleItem = inflater.inflate(R.layout.simple_train_item, null, false);

                    int dimension = ViewUtils.getDimenPixelSize(getContext(), R.dimen.dip_10);

                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                    layoutParams.setMargins(0, 0, 0, dimension);

                    simpleItem.setLayoutParams(layoutParams);

                    trainListLayout.addView(simpleItem);

                }
                // The course id tag is what onClick reads back and passes to the training check
                // screen when this item is tapped.
                simpleItem.setTag(R.id.navigation_train_id, item.getCourseId());
                simpleItem.setOnClickListener(this);
                TextView topLine = ((TextView) simpleItem.findViewById(R.id.simple_train_item_top));
                ImageView ivBg = simpleItem.findViewById(R.id.iv_bg);
                // Only the first item gets the bg_train_1 background; every later item gets
                // bg_train_2.
                if (i == 0) {
                    Glide.with(this).load(R.drawable.bg_train_1).into(ivBg);
                } else {
                    Glide.with(this).load(R.drawable.bg_train_2).into(ivBg);
                }


                setTrainTitle(item, topLine);

            }

            // Because the loop never leaves fewer children than items, this is the surplus left
            // from an earlier, longer list: 2 items over 5 children removes 3 views starting at
            // index 2.
            int underflow = Math.abs(dataSize - trainListLayout.getChildCount());
            if (underflow != 0) {
                int index = Math.min(dataSize, trainListLayout.getChildCount());
                trainListLayout.removeViews(index, underflow);
            }
        } else {
            // With no trains the count header is gone and the list is emptied but kept INVISIBLE,
            // so it still takes its layout space.
            trainCountLayout.setVisibility(View.GONE);
            trainListLayout.removeAllViews();
            trainListLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showPackInfo(String firstId, Navigation.CategoryListEntity.PackInfoEntity packInfo) {

        // packInfo is dereferenced directly for its image URL, so a category shown here must carry
        // pack info.
        packageImage.setVisibility(View.VISIBLE);
        Glide.with(getActivity())
                .load(packInfo.getImgUrl())
                .into(packageImage);
    }

    @Override
    public void onBusinessFailed(String message, String code) {
        // An auth error code logs the user out and reloads; any other failure shows the
        // network-error state, plus a snackbar only when a message exists and the fragment is
        // visible to the user.
        if (isAuthError(code)) {
            logout();
            initData();
        } else {
            showNetWorkState(loadingView, categoryRoot);
            if (message != null && getUserVisibleHint()) {
                showSnackbar(getView(), -1, message, null);
            }
        }
    }

    @Override
    public void initData() {
        super.initData();
        try {
            // Without a connection the request is skipped and the retry state is shown; exceptions
            // from the presenter call are only logged.
            if (isNetCon()){
                presenter.loadNavigation();
            }else {
                showNetWorkState(loadingView,categoryRoot);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows first-level categories as checkable rows and keeps a single checked row by remembering
     * the selected id and the holder that shows it. It reports no header rows, so adapter
     * positions index data directly.
     */
    static class CateListAdapter extends AbsRecyclerAdapter<List<Navigation.CategoryListEntity>> {
        private CateViewHolder selectedHolder;
        private String selectedCateId;
        private final CategoryContract.OnCateChangeListener cateChangeListener;

        CateListAdapter(Context context, final String
                selectedCateId, final CategoryContract.OnCateChangeListener cateChangeListener) {
            super(context);
            this.selectedCateId = selectedCateId;
            this.cateChangeListener = cateChangeListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createDataViewHolder(parent);
        }

        @Override
        protected int getHeaderCount() {
            return 0;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            final CateViewHolder viewHolder = (CateViewHolder) holder;
            // bind reports whether this row matches selectedCateId, which is how selectedHolder
            // gets set when the selected row is bound.
            if (viewHolder.bind(data.get(position), selectedCateId)) {
                selectedHolder = viewHolder;
            }
            // The listener is set on each bind and reads getAdapterPosition at click time, so it
            // acts on the row's current position, not the one it was bound at.
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    // The fragment is notified before the check marks change; then the previous
                    // holder is unchecked and this one checked, giving single selection without
                    // rebinding the list.
                    cateChangeListener.onCategoryChanged(data.get(viewHolder.getAdapterPosition()));
                    if (selectedHolder != null) selectedHolder.checkBox.setChecked(false);
                    viewHolder.checkBox.setChecked(true);
                    selectedCateId = data.get(viewHolder.getAdapterPosition()).getFirCateId();
                    selectedHolder = viewHolder;
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        @Override
        protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            return new CateViewHolder(inflater.inflate(R.layout.checkable_text_item1,
                    parent,
                    false));
        }

        void setSelectedCateId(String selectedCateId) {
            this.selectedCateId = selectedCateId;
        }

        /**
         * The item layout's root view is the CheckBox itself, so the holder casts itemView
         * directly.
         */
        static class CateViewHolder extends RecyclerView.ViewHolder {
            private final CheckBox checkBox;

            CateViewHolder(View itemView) {
                super(itemView);
                checkBox = (CheckBox) itemView;
            }

            boolean bind(Navigation.CategoryListEntity category, final String selectedCateId) {
                // equals is called on the category's id, so a null selectedCateId leaves every row
                // unchecked, while the category's own id must not be null.
                boolean selected = category.getFirCateId().equals(selectedCateId);
                this.checkBox.setChecked(selected);
                this.checkBox.setText(category.getFirCateName());
                this.checkBox.setGravity(Gravity.CENTER);
                return selected;
            }
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Each branch reads only the tags set when its view was built; the analytics call after
        // the switch runs for every click, the default branch included.
        switch (v.getId()) {
            case R.id.navigation_sub_cate_id:
                String mainCateId = (String) v.getTag(R.id.navigation_main_cate_id);
                String mainCateName = (String) v.getTag(R.id.navigation_main_cate_name_id);
                String subCateId = (String) v.getTag(R.id.navigation_sub_cate_id);
                // Jump mode sends the chosen ids back through EventBus and closes this screen;
                // otherwise a new navigation screen opens for the sub-category.
                if (finishOnJump) {

                    EventBus.getDefault().post(new NavJumpEvent(mainCateId, subCateId, "0", jumpType));
                    getActivity().finish();
                } else {
                    IntentUtils.openRevisionNavigation(getActivity(), mainCateId, subCateId, "0");
                }
                break;
            // This id belongs to the first grid cell, labelled with the all text, which carries
            // only the first-level id and name, so "0" is passed where the sub-category id would
            // go.
            case R.id.category_count_tv:
                String firCateId = (String) v.getTag(R.id.navigation_main_cate_id);
                String firCateName = (String) v.getTag(R.id.navigation_main_cate_name_id);
                if (finishOnJump) {
                    EventBus.getDefault().post(new NavJumpEvent(firCateId, "0", "0", jumpType));
                    getActivity().finish();
                } else {
                    IntentUtils.openRevisionNavigation(getActivity(), firCateId, "0", "0");
                }

                break;
            case R.id.navigation_rank_id:
                String courseFirCateId = (String) v.getTag(R.id.navigation_rank_first_cate_id);
                String childCateId = (String) v.getTag(R.id.navigation_rank_child_cate_id);
                String type = (String) v.getTag(R.id.navigation_rank_type);
                String dateType = (String) v.getTag(R.id.navigation_date_type);
                // All four tags are parsed with Integer.valueOf, so each must hold a decimal
                // integer string.
                IntentUtils.openCourseRank(getActivity(), Integer.valueOf(courseFirCateId)
                        , Integer.valueOf(childCateId), Integer.valueOf(type), Integer.valueOf(dateType));
                break;
            case R.id.toolbar_search:
            case R.id.toolbar_search_et:
                View[] sharedView = {searchView};

                IntentUtils.openSearchWithTransition(getActivity(), 255, pageName, sharedView);

                break;
            case R.id.toolbar_learn_record:
                // Guests are sent to sign-in with request code 33 instead of opening the record
                // list.
                if (Constant.isLogin()) {
                    IntentUtils.openRecordOrFavourite(getActivity(), 1, true);
                } else {
                    Intent intent = new Intent(getActivity(), SignInActivity.class);
                    startActivityForResult(intent, 33);
                }
                break;
            case R.id.category_package_iv:

                // Opens the training screen for the current first-level category with nativePage
                // set to "5".
                Intent intent = new Intent(getActivity(), NewTrainActivity.class);
                intent.putExtra("cateId", currentCategory.getFirCateId());
                intent.putExtra("nativePage","5");
                getActivity().startActivity(intent);

                break;
            case R.id.simple_train_item:
                String courseId = (String) v.getTag(R.id.navigation_train_id);

                IntentUtils.openTrainCheck((Context) getActivity(), courseId, (Chapter) null);
                break;

            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Writes only the course title into the item's top line.
     */
    private void setTrainTitle(Navigation.CategoryListEntity.PxbTrainInfoEntity item, final TextView topLine) {
        String trainTitle = item.getCourseTitle();
        topLine.setText(trainTitle);
    }

    @Override
    public void onCategoryChanged(Navigation.CategoryListEntity category) {


        // The category is stored first so later reloads and the banner click see it. Sub-category
        // cells are sized from flexWidth, so while it is still -1 their rendering waits for a
        // global layout; trains, banner and rankings are shown at once either way.
        this.currentCategory = category;
        if (flexWidth == -1) {
            // 等待布局完成拿到宽度后再渲染子分类
            final ViewTreeObserver observer = subCateFlexBox.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Caching the width means later category changes render the grid immediately
                    // without waiting for layout.
                    flexWidth = subCateFlexBox.getWidth();
                    // removeOnGlobalLayoutListener exists from API 16, older versions use
                    // removeGlobalOnLayoutListener; removing the listener keeps it from rendering
                    // again on every later layout.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        if (observer.isAlive()) {
                            observer.removeOnGlobalLayoutListener(this);
                        }

                    } else {
                        observer.removeGlobalOnLayoutListener(this);
                    }

                    renderSubCategories(category);

                }

            });
        } else {
            renderSubCategories(category);
        }

        showTrains(category.getPxbTrainInfo());

        showPackInfo(category.getFirCateId(), category.getPackInfo());

        showRankings(category.getRankingInfo());

    }

    /**
     * Fills the flexbox with one cell per sub-category entry, reusing existing cells by index and
     * removing surplus ones. Entry 0 is always shown as the all cell with only the first-level id
     * and name, so its own name and cid are not used; later entries add their cid. A null list
     * leaves the grid unchanged.
     */
    private void renderSubCategories(final Navigation.CategoryListEntity category) {
        String firCateId = category.getFirCateId();
        String firCateName = category.getFirCateName();
        List<Navigation.CategoryListEntity.SubCategoryListEntity> subCategoryList = category.getSubCategoryList();
        if (subCategoryList != null) {
            final FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);

            final int textHPadding = ViewUtils.getDimenPixelSize(getContext(), R.dimen.dip_5);
            int textHeight = ViewUtils.getDimenPixelSize(getContext(), R.dimen.dip_45);
            final int textVPadding = ViewUtils.getDimenPixelSize(getContext(), R.dimen.dip_10);
            try {
                // Half the measured width minus twice the 5 dp padding: a 600 px width with 15 px
                // padding gives 300 - 30 = 270 px, so two cells fit side by side. Only newly
                // created cells take this size; reused cells keep the size they were created with.
                int cellWidth = flexWidth / 2 - (textHPadding * 2);
                layoutParams.bottomMargin = ViewUtils.getDimenPixelSize(getContext(), R.dimen.dip_10);
                final int textSize = getResources().getDimensionPixelSize(R.dimen.sp_14);
                final int textColor = getResources().getColor(R.color.primary_text);
                int dataSize = subCategoryList.size();
                for (int loopIndex = 0; loopIndex < dataSize; loopIndex++) {

                    Navigation.CategoryListEntity.SubCategoryListEntity subCategory = subCategoryList.get(loopIndex);

                    // Cells are reused by index; where none exists yet a new one is created with
                    // the size above and appended.
                    TextView makeTitleView = ((TextView) subCateFlexBox.getChildAt(loopIndex));
                    if (makeTitleView == null) {

                        layoutParams.width = cellWidth;
                        layoutParams.height = textHeight;
                        makeTitleView = createSubCateView(layoutParams, textVPadding, textSize, textColor);

                    }
                    // The view id chooses the onClick branch: the first cell takes
                    // category_count_tv, every later cell navigation_sub_cate_id.
                    if (loopIndex == 0) {
                        makeTitleView.setId(R.id.category_count_tv);

                        makeTitleView.setText(R.string.all_text);
                        makeTitleView.setTag(R.id.navigation_main_cate_id, firCateId);
                        makeTitleView.setTag(R.id.navigation_main_cate_name_id, firCateName);
                    } else {
                        makeTitleView.setId(R.id.navigation_sub_cate_id);
                        makeTitleView.setTag(R.id.navigation_main_cate_id, firCateId);
                        makeTitleView.setTag(R.id.navigation_main_cate_name_id, firCateName);
                        makeTitleView.setTag(R.id.navigation_sub_cate_id, subCategory.getCid());
                        makeTitleView.setText(subCategory.getName());
                    }

                }

                // After the loop the child count is at least dataSize, so this removes only cells
                // left from a longer earlier list, starting at index dataSize.
                int floor = Math.abs(dataSize - subCateFlexBox.getChildCount());
                if (floor != 0) {
                    int index = Math.min(dataSize, subCateFlexBox.getChildCount());
                    subCateFlexBox.removeViews(index, floor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        showTrains(category.getPxbTrainInfo());
    }

    /**
     * Builds a centred single-line cell with vertical padding, a rounded white background, a pixel
     * text size and this fragment as click listener, and appends it to the flexbox so the next
     * getChildAt at that index finds it.
     */
    @NonNull
    private TextView createSubCateView(
            final FlexboxLayout.LayoutParams layoutParams, final int textVPadding, final int textSize, final int textColor) {
        TextView makeTitleView;
        makeTitleView = new TextView(getContext());
        makeTitleView.setGravity(Gravity.CENTER);
        makeTitleView.setPadding(0, textVPadding, 0, textVPadding);
        makeTitleView.setBackground(getResources().getDrawable(R.drawable.corner_white_drawable));
        makeTitleView.setClickable(true);
        makeTitleView.setClickable(true);
        makeTitleView.setTextColor(textColor);
        makeTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        makeTitleView.setMaxLines(1);
        makeTitleView.setOnClickListener(this);
        makeTitleView.setLayoutParams(layoutParams);
        subCateFlexBox.addView(makeTitleView);
        return makeTitleView;
    }

    /**
     * -1 means the flexbox width is not known yet; onCategoryChanged replaces it with the measured
     * width after the first global layout.
     */
    private int flexWidth = -1;

    /**
     * Paired with onPageEnd in onPause so Umeng counts the time spent on this page under the
     * class's simple name.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(NavigationFragment.class.getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(NavigationFragment.class.getSimpleName());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Saves the upload time in milliseconds under "personal_up" and clears the stored buried-point
     * records once the presenter reports success.
     */
    @Override
    public void onUploadSuccess() {
        sharedPreference.putString("personal_up", String.valueOf(System.currentTimeMillis()));
        BuriedSp.clearRecords(getActivity());
    }

    @Override
    public void onUploadFailed() {

    }

    /**
     * Both flags are read at click time in onClick: jumpFinish picks posting a NavJumpEvent and
     * finishing over opening a new screen, and type travels inside that event.
     */
    public void setJumpMode(boolean jumpFinish, boolean type) {

        this.finishOnJump = jumpFinish;
        this.jumpType = type;
    }
}

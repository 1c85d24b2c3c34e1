/*
 * Shows the shopping cart as rows grouped by lecturer, lets the user tick courses, and either
 * checks out the ticked courses or removes them in edit mode. After onViewCreated binds the views,
 * initData asks the presenter to load the cart. The presenter answers through onBusinessSuccess,
 * which flattens each group into a header row plus course rows for the adapter and rebuilds
 * entityMap. The adapter reports ticks through onCheckChanged, and updatePrice then prices the
 * selection from entityMap and from the tier settings that showReductionInfo stored. selectedIds,
 * totalPrice, entityMap and isManualRefresh are the state these steps share.
 */
package com.evvifen.student.cart;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.utils.BuriedUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.ToolbarCommonOperatorImpl;
import com.evvifen.student.views.dialog.CouponDialog;
import com.google.android.material.snackbar.Snackbar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车-fragment
 *
 */

public class CartFragment extends BaseFragment implements CartContract.View<ArrayList<Cart>>, CompoundButton.OnCheckedChangeListener, View.OnClickListener, CartAdapter.CheckCallback, CartAdapter.OnItemClickListener, CartAdapter.OnCouponClickListener {
    /**
     * Argument key that newInstance writes and onCreate reads into closeWhenPayBack.
     */
    private static final String EXTRA_CLOSE_WHEN_PAY_BACK = "close_when_pay_back";

    /**
     * Created in initRecyclerView. It holds the check state of every row and calls back into this
     * fragment when that state changes.
     */
    private CartAdapter cartAdapter;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private LoadingView loadingView;
    private ToolbarCommonOperatorImpl toolbarOperator;
    private AppCompatButton checkoutButton;
    private CheckBox checkBox;

    /**
     * Every assignment in this class sets it to true before a loadCart call, and onBusinessSuccess
     * reads it to decide whether to reset the select-all box and the price summary.
     */
    private boolean isManualRefresh = false;
    private boolean closeWhenPayBack;
    /**
     * Read from the host activity's intent in onCreate and handed to the adapter as a course to
     * pre-check. It is cleared after the first successful load, together with hasCourseId.
     */
    private String courseId;
    private boolean hasCourseId;
    /**
     * Course ids from the adapter's last check report, or null after updatePrice(null). The
     * checkout and delete buttons act only when it is non-empty.
     */
    private ArrayList<String> selectedIds;
    private boolean editMode = false;
    private View deleteButton;
    private View priceLayout;
    private TextView totalPriceView;
    private TextView totalOriginPriceView;
    private TextView favorablePriceView;
    /**
     * Amount due after any tier reduction, as a plain decimal string. trackSettlementClick reports
     * it.
     */
    private String totalPrice = "";
    private TextView topLabel;
    private LinearLayout tipLayout;
    private TextView tipText;
    private TextView pieceTogetherView;//去凑单
    /**
     * Set together with reductions by showReductionInfo. When it is true, updatePrice looks up a
     * tier in reductions.
     */
    private boolean useReduction;
    private List<ReductionInfo.ListEntity> reductions;

    private View emptyView;
    /**
     * Maps a course id to its entity and is rebuilt on every successful load. updatePrice reads
     * each checked course's prices from it.
     */
    private HashMap<String, Cart.CartEntity> entityMap = new HashMap<>();

    // 购物车
    public static final String TAG = "CartFragment";

    /**
     * Lecturer groups from the last load. syncCheckAll compares the adapter's count against its
     * size.
     */
    private ArrayList<Cart> carts;

    /**
     * Created with this fragment as its view, so presenter results arrive through the
     * CartContract.View callbacks below.
     */
    private CartContract.Presenter presenter = new CartPresenter(this);

    /**
     * Resets the bottom bar to an empty selection. updatePrice(null) clears selectedIds and shows
     * zero totals, because nothing is summed.
     */
    private void initSummary() {
        updateCheckoutButton(0);
        updatePrice(null);
    }

    /**
     * Reports the checkout click with totalPrice rounded to two decimals. A JSONException is only
     * printed, so checkout still proceeds.
     */
    private void trackSettlementClick() {
        try {
            JSONObject json = new JSONObject();
            json.put("page_title", "购物车");
            json.put("settlement_amount", StringUtils.toTwoDecimals(totalPrice));
            BuriedUtils.track2("ClickToSettlement", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sums the checked courses and fills the price bar. Example: two courses with old prices 100
     * and 80 and gold coin prices 60 and 50, where only the first has isReduction "1", give an
     * origin total of 180, a total of 110 and a reduction base of 60. With no tier the total shown
     * is 110 and the saving is 70. A matching tier with reduction value 10 gives 100 due and a
     * saving of 180 - 110 + 10 = 80.
     */
    private void updatePrice(ArrayList<String> checkedCourseIds) {
        BigDecimal bigTotalPrice = new BigDecimal("0");
        BigDecimal bigTotalOriginPrice = new BigDecimal("0");
        // Only courses whose isReduction is "1" count toward choosing a tier. All checked courses
        // still count in both totals.
        BigDecimal totalPricetoJudgeReduction = new BigDecimal("0");

        if (checkedCourseIds != null) {
            selectedIds = checkedCourseIds;
            for (String id : checkedCourseIds) {
                // The prices are strings parsed into BigDecimal, so the sums are exact. A
                // non-numeric price would throw NumberFormatException.
                bigTotalOriginPrice = bigTotalOriginPrice.add(new BigDecimal(entityMap.get(id).getOldPrice()));
                bigTotalPrice = bigTotalPrice.add(new BigDecimal(entityMap.get(id).getGoldCoin()));
                if (TextUtils.equals("1", entityMap.get(id).getIsReduction())) {
                    totalPricetoJudgeReduction = totalPricetoJudgeReduction.add(new BigDecimal(entityMap.get(id).getGoldCoin()));
                }
            }
            // The checkout label is refreshed only for a non-null list. For null, initSummary sets
            // the count to 0 itself.
            checkoutButton.setText(String.format(getString(R.string.cart_checkout_format), checkedCourseIds.size()));
        } else {
            selectedIds = null;
        }

        if (useReduction) {
            ReductionInfo.ListEntity listEntity = findReduction(totalPricetoJudgeReduction);
            if (listEntity != null) {
                tipLayout.setVisibility(View.VISIBLE);
                // When the tier needs a calculation, its description is a format string filled
                // with the amount still missing to reach its maximum. Example: a maximum of 100
                // with a base of 60 gives 40.
                if (listEntity.isNeedCalculate()) {
                    BigDecimal bigMaxValue = new BigDecimal(listEntity.getMaxValue());
                    BigDecimal result = bigMaxValue.subtract(totalPricetoJudgeReduction);
                    tipText.setText(String.format(listEntity.getDes(), result.toPlainString()));
                } else {
                    tipText.setText(listEntity.getDes());
                }
                // The piece-together link is shown only when isIsMax is true and is hidden
                // otherwise.
                if (!listEntity.isIsMax()) {
                    //是否为最后一档
                    pieceTogetherView.setVisibility(View.GONE);//隐藏去凑单
                } else {
                    pieceTogetherView.setVisibility(View.VISIBLE);
                }
                // The tier's reduction is taken off the full gold coin total, not only off the
                // reduction base.
                BigDecimal sub = bigTotalPrice.subtract(new BigDecimal(listEntity.getReductionValue()));
                totalPrice = sub.toPlainString();
                totalPriceView.setText(String.format(getString(R.string.total_price_format), totalPrice));
                BigDecimal total = bigTotalOriginPrice.subtract(bigTotalPrice).add(new BigDecimal(listEntity.getReductionValue()));
                // compareTo returning 1 means the saving is strictly positive. A saving of zero or
                // less hides the line.
                if (total.compareTo(BigDecimal.ZERO) == 1) {
                    //原价-课程总价格加上最终减免的钱
                    favorablePriceView.setVisibility(View.VISIBLE);
                    favorablePriceView.setText(String.format(getString(R.string.favorable_price_format), total.toPlainString()));
                } else {
                    favorablePriceView.setVisibility(View.GONE);
                }
            } else {
                //为隐藏状态
                tipLayout.setVisibility(View.GONE);
                totalPrice = bigTotalPrice.toPlainString();
                totalPriceView.setText(String.format(getString(R.string.total_price_format), totalPrice));
                BigDecimal total = bigTotalOriginPrice.subtract(bigTotalPrice);
                // The text is set even when the line is hidden, so it stays current if the view is
                // shown again.
                favorablePriceView.setVisibility(total.compareTo(BigDecimal.ZERO) == 1 ? View.VISIBLE : View.GONE);
                favorablePriceView.setText(String.format(getString(R.string.favorable_price_format), total.toPlainString()));
            }
        } else {
            tipLayout.setVisibility(View.GONE);
            totalPriceView.setText(String.format(getString(R.string.total_price_format), bigTotalPrice.toPlainString()));
            totalPrice = bigTotalPrice.toPlainString();
            BigDecimal total = bigTotalOriginPrice.subtract(bigTotalPrice);
            if (total.compareTo(BigDecimal.ZERO) == 1) {
                favorablePriceView.setVisibility(View.VISIBLE);
                favorablePriceView.setText(String.format(getString(R.string.favorable_price_format), total.toPlainString()));
            } else {
                favorablePriceView.setVisibility(View.GONE);
            }
        }
        // The origin total is written in every branch, including the null case, where it reads 0.
        totalOriginPriceView.setText(String.format(getString(R.string.total_origin_price_format), bigTotalOriginPrice.toPlainString()));

    }

    /**
     * Forwards the select-all state to the adapter one lecturer group at a time, because the
     * per-row check state lives in the adapter. Does nothing before the adapter exists or when no
     * groups are loaded.
     */
    private void setAllItemsChecked(boolean checked) {
        if (cartAdapter != null) {

            if (carts != null && carts.size() > 0) {
                for (Cart cart : carts) {
                    cartAdapter.setLecturerChecked(cart.getLecturerId(), checked);
                }
            }
        }
    }

    /**
     * Switches the bottom bar between the price-and-checkout layout and the delete button, and
     * swaps the toolbar label. The toolbar's right text calls this with the negated editMode.
     */
    private void setEditMode(boolean isEditMode) {
        priceLayout.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
        checkoutButton.setVisibility(isEditMode ? View.GONE : View.VISIBLE);

        deleteButton.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        toolbarOperator.setRightTextRes(isEditMode ? R.string.finish_text : R.string.edit_text);
        editMode = isEditMode;
    }


    /**
     * Factory that stores the close-after-payment flag in the arguments, so the value is available
     * again in onCreate.
     */
    public static CartFragment newInstance(boolean closeWhenPayBack) {
        Bundle args = new Bundle();
        CartFragment fragment = new CartFragment();

        args.putBoolean(EXTRA_CLOSE_WHEN_PAY_BACK, closeWhenPayBack);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Detaches the listener while setting the box. Otherwise onCheckedChanged would run
     * setAllItemsChecked and tick or untick every group.
     */
    private void setCheckAllSilently(boolean checked) {
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(this);
    }

    /**
     * Writes to a static field in Constant, so the count is visible outside this fragment.
     */
    private void setCartCount(int count) {
        Constant.cartCount = count;
    }

    private void updateCheckoutButton(int count) {
        checkoutButton.setText(String.format(getString(R.string.cart_checkout_format), count));
    }

    /**
     * Must run after initRecyclerView and before any load result arrives, because initSummary and
     * the data callbacks write to the views bound here.
     */
    private void initViews(View contentView) {
        checkBox = contentView.findViewById(R.id.record_or_favourite_bottom_check_box);
        checkBox.setOnCheckedChangeListener(this);
        priceLayout = contentView.findViewById(R.id.cart_price_label);
        priceLayout.setVisibility(View.VISIBLE);
        totalPriceView = contentView.findViewById(R.id.cart_total_price);
        totalOriginPriceView = contentView.findViewById(R.id.cart_total_origin_price);
        favorablePriceView = contentView.findViewById(R.id.cart_total_favorable_price);
        deleteButton = contentView.findViewById(R.id.record_or_favourite_bottom_del_btn);
        deleteButton.setOnClickListener(this);
        checkoutButton = contentView.findViewById(R.id.checkout_order_commit_btn);
        checkoutButton.setOnClickListener(this);
        tipLayout = contentView.findViewById(R.id.ll_tip);
        tipText = contentView.findViewById(R.id.tv_tip);
        pieceTogetherView = contentView.findViewById(R.id.tv_piece_together);
        pieceTogetherView.setOnClickListener(this);

        initSummary();
    }

    /**
     * With a network connection, it shows the refresh spinner, marks the load as manual and asks
     * the presenter for the cart. Without one, it hides the loading dialog and shows the network
     * state view. Any exception is only printed.
     */
    @Override
    public void initData() {
        try {
            if (isNetCon()) {
                showSwipeRefresh(true);
                isManualRefresh = true;
                presenter.loadCart();
            } else {
                cancelLoadingDialog(mLoadingDialog);
                showNetWorkState(loadingView, recyclerView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The loading view's retry click shows the loading dialog and runs initData again.
     */
    @Override
    protected void initLoadingView(View contentView) {
        loadingView = (LoadingView) contentView.findViewById(R.id.LoadingView);
        try {
            loadingView.setClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    showLoadingDialog();

                    initData();

                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initRecyclerView(View contentView) {
        recyclerView = (RecyclerView) contentView.findViewById(R.id.common_recyclerview);
        // A vertical list whose rows come from the flattened group and course entities built in
        // onBusinessSuccess.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        cartAdapter = new CartAdapter(getContext());

        recyclerView.setAdapter(cartAdapter);
    }

    @Override
    protected void initSwipeView(View contentView) {
        swipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.common_swiperefresh);
        swipeRefreshLayout.setColorSchemeResources(COLOR_SCHEME);
        // mOnRefreshListener and COLOR_SCHEME come from BaseFragment. A pull leads to
        // onSwipeRefresh.
        swipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
    }


    /**
     * Only request code 4 is handled. With closeWhenPayBack set, result code 257 or 260 is passed
     * to the host activity, which then finishes, and any other result leaves the cart open without
     * reloading. Without the flag the cart is reloaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 4:
                if (closeWhenPayBack) {
                    if (resultCode == 257) {
                        getActivity().setResult(resultCode);
                        getActivity().finish();
                    } else if (resultCode == 260) {
                        getActivity().setResult(resultCode);
                        getActivity().finish();
                    }
                } else {
                    initData();
                }
                break;
        }
    }


    /**
     * Stops every loading indicator first. An auth error logs out and then either closes the host
     * or reloads. Any other error shows a snackbar, but only while the fragment is visible to the
     * user, using a default message when msg is empty.
     */
    @Override
    public void onBusinessFailed(String msg, String code) {
        try {
            cancelLoadingDialog(mLoadingDialog);
            showSwipeRefresh(false);
            setWaitGone(loadingView, recyclerView);

            if (isAuthError(code)) {
                logout();

                if (closeWhenPayBack) {
                    getActivity().finish();
                } else {
                    initData();
                }
            } else {
                if (TextUtils.isEmpty(msg)) {
                    msg = getString(R.string.faile_try_again_later);
                }
                if (getUserVisibleHint()) {
                    showSnackbar(swipeRefreshLayout, Snackbar.LENGTH_SHORT, msg, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The select-all box ticks or unticks every lecturer group. Silent updates through
     * setCheckAllSilently never reach here.
     */
    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        setAllItemsChecked(checked);
        SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
    }

    /**
     * Checkout opens the order screen with the selected ids. The delete button, shown only in edit
     * mode, passes them to presenter.applyCoupons. Both show a snackbar instead when nothing is
     * selected.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.checkout_order_commit_btn:
                if (selectedIds != null && selectedIds.size() > 0) {
                    trackSettlementClick();
                    IntentUtils.openCheckoutNewFragment(this, selectedIds.toArray(new String[]{}));
                } else {
                    showSnackbar(getView(), Snackbar.LENGTH_SHORT, getString(R.string.choice_order_empty), null);
                }
                break;
            case R.id.record_or_favourite_bottom_del_btn:
                if (selectedIds != null && selectedIds.size() > 0) {
                    showSwipeRefresh(true);
                    presenter.applyCoupons(selectedIds.toArray(new String[]{}));
                } else {
                    showSnackbar(getView(), Snackbar.LENGTH_SHORT, getString(R.string.choice_delete_empty), null);
                }
                break;
            case R.id.tv_piece_together:
                IntentUtils.openRevisionNavigation(getActivity(), "0", "0", "0");
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The close flag comes from this fragment's arguments, while the course id comes from the host
     * activity's intent. An empty id leaves hasCourseId false.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if (args != null) {
            closeWhenPayBack = args.getBoolean(EXTRA_CLOSE_WHEN_PAY_BACK, false);
        }

        final Intent intent = getActivity().getIntent();
        if (intent != null) {
            courseId = intent.getStringExtra("course_id");
            hasCourseId = !TextUtils.isEmpty(courseId);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cart_layout, container, false);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Ends the page session that onResume started, so the analytics start and end calls stay
        // paired.
        MobclickAgent.onPageEnd(CartFragment.class.getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟页面统计
        MobclickAgent.onPageStart(CartFragment.class.getSimpleName());
    }

    /**
     * Pull-to-refresh counts as a manual refresh, so the select-all box and the summary are reset
     * when the data arrives.
     */
    @Override
    protected void onSwipeRefresh() {
        isManualRefresh = true;
        presenter.loadCart();
    }

    /**
     * The order matters: views, swipe layout, list and loading view are bound before initData,
     * because the load callbacks use all of them. emptyView and topLabel are also bound before
     * initData.
     */
    @Override
    public void onViewCreated(View contentView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);

        initToolbar(contentView);

        initSwipeView(contentView);
        initRecyclerView(contentView);
        initLoadingView(contentView);

        initViews(contentView);

        emptyView = contentView.findViewById(R.id.cart_empty_container);
        topLabel = contentView.findViewById(R.id.cart_top_label);

        initData();
    }

    @Override
    protected void showSwipeRefresh(boolean show) {
        swipeRefreshLayout.setRefreshing(show);
    }

    /**
     * Flattens the groups into one row list. Example: groups of 2 and 1 courses give rows 0
     * (header), 1 and 2 (courses), 3 (header) and 4 (course). checks then holds true at 0 and 3
     * and false elsewhere, groupSizes holds {0:2, 1:1}, and the cart count is 3.
     */
    @Override
    public void onBusinessSuccess(ArrayList<Cart> data) {
        setWaitGone(loadingView, recyclerView);
        cancelLoadingDialog(mLoadingDialog);
        showSwipeRefresh(false);

        carts = data;

        // Cleared before the rebuild, so courses that are no longer in the cart cannot be priced.
        entityMap.clear();
        // A null result shows the empty view and clears the adapter. The summary and the
        // select-all box are reset only after a manual refresh.
        if (null == carts) {
            ViewUtils.setVisibleAnimated(emptyView, true);
            cartAdapter.replaceData(null);

            setCartCount(0);
            if (isManualRefresh) {
                initSummary();
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                }
            }
        } else {
            ViewUtils.setVisibleAnimated(emptyView, carts.size() == 0);

            // Unticks the box without the listener, as setCheckAllSilently does, so no group gets
            // re-ticked.
            if (checkBox.isChecked() && isManualRefresh) {
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(false);
                checkBox.setOnCheckedChangeListener(this);

            }

            int pos = 0;
            int groupIndex = 0;
            int totalCoursesCount = 0;
            int coursesCount = 0;
            ArrayList<Cart.CartEntity> entities = new ArrayList<>();
            SparseBooleanArray checks = new SparseBooleanArray();
            HashMap<String, CartAdapter.InnerInfo> cartMap = new HashMap<>();
            SparseIntArray groupSizes = new SparseIntArray();

            for (Cart cart : data) {
                checks.put(pos, true);
                List<Cart.CartEntity> cartEntities = cart.getList();
                // A synthetic header entity that carries only the lecturer's name, id and coupon
                // flag.
                Cart.CartEntity cartEntity = new Cart.CartEntity();
                String lecturerName = cart.getName();
                boolean hasCoupon = cart.isHasCoupon();

                cartEntity.setLecturerName(lecturerName);
                cartEntity.setLecturerId(cart.getLecturerId());
                cartEntity.setHasCoupon(hasCoupon);
                entities.add(cartEntity);

                coursesCount = cartEntities.size();
                totalCoursesCount += coursesCount;

                // The loop counts from 1 and pos is advanced before each put, so pos equals the
                // row position of the course just added.
                for (int i = 1; i < coursesCount + 1; i++) {
                    Cart.CartEntity entity = cartEntities.get(i - 1);
                    entity.setLecturerName(lecturerName);
                    entity.setHasCoupon(hasCoupon);
                    entities.add(entity);
                    pos++;

                    checks.put(pos, false);
                    CartAdapter.InnerInfo info = new CartAdapter.InnerInfo();
                    info.setGroupIndex(groupIndex);

                    info.setChecked(false);
                    info.setLecturerId(cart.getLecturerId());
                    // Keyed by course id. A course id that repeats in the data overwrites the
                    // earlier entry here and in entityMap.
                    cartMap.put(entity.getCourseId(), info);

                    entityMap.put(entity.getCourseId(), entity);
                }

                groupSizes.put(groupIndex, coursesCount);
                // Moves past the group's last course to the position of the next header.
                pos++;
                groupIndex++;
            }

            cartAdapter.setCourseInfoMap(cartMap);
            cartAdapter.setGroupSizes(groupSizes);
            cartAdapter.setCheckCallback(this);
            cartAdapter.setOnItemClickListener(this);
            cartAdapter.setOnCouponClickListener(this);
            setCartCount(totalCoursesCount);

            // The pending course id is handed to the adapter once, then cleared, so later reloads
            // do not pre-check it again. This branch does not reset the summary.
            if (hasCourseId) {
                cartAdapter.setPendingCheckCourseId(courseId);
                cartAdapter.setData(data, entities, checks, isManualRefresh);

                hasCourseId = false;
                courseId = null;
            } else {
                cartAdapter.setData(data, entities, checks, isManualRefresh);
                if (isManualRefresh) {
                    initSummary();
                }
            }


        }
    }

    @Override
    public void onItemClick(String id) {
        // Opens the course detail screen for the clicked course id.
        IntentUtils.startCourseDetailTracked(getActivity(), id, null);
    }

    /**
     * Clears the current selection and reloads the whole cart as a manual refresh.
     */
    @Override
    public void showLoading() {
        showSwipeRefresh(true);
        selectedIds.clear();
        isManualRefresh = true;
        presenter.loadCart();
    }

    @Override
    public void onCouponClick(String link) {
        // Shows the coupon dialog for the group's link, with the second argument set to false.
        CouponDialog.newInstance(link, false).show(getFragmentManager(), "CouponDialog");
    }

    @Override
    public void showEmpty() {
        // Stops the spinner and shows the generic try-again message.
        showSwipeRefresh(false);
        showSnackbar(swipeRefreshLayout, Snackbar.LENGTH_SHORT, getString(R.string.faile_try_again_later), null);
    }

    /**
     * Sets up the title, the back button and an "edit" right label. Back finishes the host
     * activity, and the right label toggles edit mode.
     */
    private void initToolbar(View contentView) {
        final Toolbar toolbar = (Toolbar) contentView.findViewById(R.id.toolbar_common);
        toolbarOperator = new ToolbarCommonOperatorImpl(toolbar, new ToolbarCommonOperatorImpl.SimpleToolbarCallback() {
            @Override
            public void onBackClick() {
                getActivity().finish();
            }

            @Override
            public void onRightTextClick() {
                setEditMode(!editMode);
            }
        });

        toolbarOperator.setTitleRes(R.string.shopping_cart_text);
        toolbarOperator.setBackImgVisible(true);
        toolbarOperator.setRightTextRes(R.string.edit_text);
        toolbarOperator.setRightTextVisible(true);
        toolbarOperator.setRightTextClickable(true);
    }

    /**
     * Acts only when logged in. The label shows the source in its format string and is visible
     * only when status is true.
     */
    @Override
    public void showCouponStatus(boolean status, String source) {
        if (Constant.isLogin()) {
            topLabel.setVisibility(status ? View.VISIBLE : View.GONE);
            topLabel.setText(String.format(getString(R.string.new_user_first_order_format), source));
        }
    }

    /**
     * useReduction is true only for the string "1". A null info keeps the previous settings.
     */
    @Override
    public void showReductionInfo(ReductionInfo reductionInfo) {
        if (reductionInfo != null) {
            useReduction = TextUtils.equals("1", reductionInfo.getIsUseReduction());
            reductions = reductionInfo.getList();
        }
    }

    /**
     * Adapter callback: updates the select-all box first, then recomputes the price for the
     * reported ids.
     */
    @Override
    public void onCheckChanged(boolean isCheckAll, int count, ArrayList<String> ids) {
        syncCheckAll(isCheckAll, count);
        updatePrice(ids);
    }


    /**
     * Returns the first tier where min <= total < max, or null when none matches. Example: with a
     * total of 60 and tiers [0,50) and [50,100), the first gives 60 and 10, so it fails the max
     * test, and the second gives 10 and -40, so it is returned. The differences are exact
     * BigDecimals and are converted to float only for the sign test.
     */
    private ReductionInfo.ListEntity findReduction(BigDecimal bigTotalPricetoJudgeReduction) {
        for (ReductionInfo.ListEntity reduction : reductions) {
            BigDecimal bigMin = new BigDecimal(reduction.getMinValue());
            BigDecimal bigMax = new BigDecimal(reduction.getMaxValue());
            float subtoMin = Float.parseFloat(bigTotalPricetoJudgeReduction.subtract(bigMin).toPlainString());
            float subtoMax = Float.parseFloat(bigTotalPricetoJudgeReduction.subtract(bigMax).toPlainString());
            Logger.log(Logger.Level.DEBUG, "price:" + bigTotalPricetoJudgeReduction +
                    "--subtoMin:" + subtoMin + "---subtoMax:" + subtoMax);
            if (subtoMin >= 0 && subtoMax < 0) {
                return reduction;
            }
        }
        return null;
    }

    /**
     * Ticks the box only when the adapter's count equals the number of lecturer groups. Any report
     * that is not check-all unticks it. Both changes are silent.
     */
    private void syncCheckAll(boolean isCheckAll, int count) {
        if (isCheckAll) {
            if (count == carts.size()) {
                setCheckAllSilently(true);
            }
        } else {
            setCheckAllSilently(false);
        }
    }
}

/*
 * Shows the shopping cart as a list of NewCart entries, each holding lec entries that hold
 * courses, and keeps the user's course selection in step with a bottom panel of totals, checkout,
 * delete and a select-all box. Every selection change from the adapter listeners or the select-all
 * box edits selectedCourseIds, rejoins it into joinedCourseIds and asks the presenter to reload
 * the cart with those ids. The NewCartContract.View callbacks then redraw the screen:
 * onBusinessSuccess reconciles the fresh list with cachedCarts and re-applies checked states, with
 * separate rules for courses flagged super. Checkout passes the joined ids to presenter.checkCart,
 * and showCheckResult either shows a dialog or opens checkout. The fragment registers with
 * EventBus in onCreate and unregisters in onDestroy, so onCartClick can reset states between those
 * calls.
 */
package com.evvifen.student.cart;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.utils.BuriedUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.DisplayUtil;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.NoDoubleClickUtils;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.utils.event.CartClickEvent;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.ToolbarCommonOperatorImpl;
import com.evvifen.student.views.dialog.CouponDialog;
import com.evvifen.student.views.dialog.LecturerOfflineDialog;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新购物车界面
 */
public class NewCartFragment extends BaseFragment implements NewCartContract.View<ArrayList<NewCart>>, View.OnClickListener{

    public static final String FRAGMENT_TAG = "CartFragment";

    /**
     * Bundle key that newInstance writes closeWhenPayBack under and onCreate reads back,
     * defaulting to false when the arguments lack it.
     */
    private static final String closeWhenPayBackKey = "close_when_pay_back";

    /**
     * Wraps the toolbar; setEditMode swaps its right-hand text between the edit and finish
     * strings.
     */
    private ToolbarCommonOperatorImpl toolbarOperator;

    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private LoadingView loadingView;
    private View priceLabel;
    private TextView totalPriceText;
    private TextView totalOriginPriceText;
    private TextView favorablePriceText;
    private AppCompatButton checkoutButton;
    private View deleteButton;
    private NewCartAdapter adapter;
    /**
     * Cart data the adapter shows. It is null after a response with no carts, and
     * onBusinessSuccess may replace the fresh list with cachedCarts.
     */
    private ArrayList<NewCart> carts;
    private LinearLayout tipLayout;
    private TextView tipText;
    private TextView pieceTogetherText;
    private CheckBox checkBox;

    private View emptyContainer;
    private TextView topLabel;
    /**
     * Last id list passed to updatePrice, or null when updatePrice got null.
     */
    private ArrayList<String> checkedIds;
    /**
     * Set by showReductionInfo when the info's use flag equals "1"; makes updatePrice look up a
     * tier in reductionList and show the tip bar.
     */
    private boolean hasReduction;
    /**
     * Reduction tiers from showReductionInfo, searched by findReduction in list order; the first
     * tier that holds the price wins.
     */
    private List<ReductionInfo.ListEntity> reductionList;

    private NewCartContract.Presenter presenter;
    private boolean closeWhenPayBack;//结算返回后关闭页面
    /**
     * Toggled by the toolbar's right text through setEditMode; starts outside edit mode.
     */
    private boolean editMode = false;
    /**
     * Set in onCreate from the host activity's course_id extra; true only when that extra is
     * non-empty.
     */
    private boolean fromCourse;
    private String courseId;

    //购物车刷新的时候，老的购物车数据
    private ArrayList<NewCart> cachedCarts = new ArrayList<>();
    //展示购物车课程信息
    private HashMap<String, Cart.CartEntity> cartEntities = new HashMap<>();

    /**
     * Takes the bottom checkbox's state after each tap, apart from the superOnly path, so a tap
     * on a box shown checked clears the selection and any other tap selects all.
     */
    private boolean allSelected;
    /**
     * Course count from the most recent showPromotionInfo; onBusinessSuccess writes it into the
     * checkout label and Constant.cartCount.
     */
    private int cartCount;
    /**
     * Set true by initData and onSwipeRefresh before loading; onBusinessSuccess reads it to decide
     * whether an empty response resets the checkout label.
     */
    private boolean refreshing = false;

    /**
     * selectedCourseIds joined with commas. It is sent to loadCart and checkCart and split into
     * its ids when restoring checked states.
     */
    private String joinedCourseIds = "";
    //选中的课程id集合
    private List<String> selectedCourseIds = new ArrayList<>();

    private String settlementAmount = "";//结算金额
    /**
     * True when the last response left super courses in a state where select-all must not act; the
     * bottom box then shows state 1 and a tap only shows a toast.
     */
    private boolean superOnly;

    /**
     * Creates the presenter with this view at construction, so it exists before any lifecycle
     * callback; newInstance attaches the arguments after this runs.
     */
    public NewCartFragment(){
        presenter = new NewCartPresenter(this);
    }

    /**
     * 重置购物车数量
     */
    private void resetCheckoutCount() {
        updateCheckoutText(0);
    }

    /**
     * 判断是否全选
     */
    private boolean isAllChecked(){
        // Starts true and becomes false at the first lec entry whose group state is not 2. Carts
        // with a null lec list are skipped, so an empty list or all-null lec lists give true. The
        // break leaves only the inner loop, but the flag stays false for the rest of the scan.
        boolean isAllChecked = true;
        for (int j = 0; j < carts.size(); j++) {
            List<NewCart.LecBean> lec = carts.get(j).getLec();
            if (lec == null) {
                continue;
            }
            for (int i = 0; i < lec.size(); i++) {
                int groupChecked = lec.get(i).isGroupChecked();
                if(groupChecked != 2){
                    isAllChecked = false;
                    break;
                }
            }
        }
        return isAllChecked;
    }

    /**
     * 是否有新课增加
     */
    private boolean hasMoreCourses() {
        // Counts courses in carts and in cachedCarts and returns true only when the new total is
        // larger. For example 5 now and 4 cached gives true, while 4 and 4, or 3 after a removal,
        // give false. Any exception during counting, such as a null list, leaves false.
        boolean hasMore = false;
        try {
            int newCoursesCount = 0;
            for (NewCart cart : carts) {
                List<NewCart.LecBean> lec = cart.getLec();
                for (NewCart.LecBean lecBean : lec) {
                    List<NewCart.LecBean.CourseListBean> courseList = lecBean.getCourseList();
                    for (NewCart.LecBean.CourseListBean course : courseList) {
                        newCoursesCount++;
                    }
                }
            }
            int cachedCoursesCount = 0;
            for (NewCart cart : cachedCarts) {
                List<NewCart.LecBean> lec = cart.getLec();
                for (NewCart.LecBean lecBean : lec) {
                    List<NewCart.LecBean.CourseListBean> courseList = lecBean.getCourseList();
                    for (NewCart.LecBean.CourseListBean course : courseList) {
                        cachedCoursesCount++;
                    }
                }
            }
            hasMore = newCoursesCount > cachedCoursesCount;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasMore;
    }

    /**
     * 购物车是否只有1门特级课程
     */
    private boolean isOnlySuperCourse() {
        // Counts super and other courses across every cart and returns true only for exactly one
        // super and zero others. One super plus one other gives false, as do two supers; null or
        // empty carts and any exception also give false.
        boolean isSuperCourse = false;
        try {
            if (carts != null && carts.size() != 0) {
                int specialCount = 0;
                int otherCount = 0;
                for (int i = 0; i < carts.size(); i++) {
                    NewCart cart = carts.get(i);
                    List<NewCart.LecBean> lec = cart.getLec();
                    for (int j = 0; j < lec.size(); j++) {
                        NewCart.LecBean lecBean = lec.get(j);
                        List<NewCart.LecBean.CourseListBean> courseList = lecBean.getCourseList();
                        for (int k = 0; k < courseList.size(); k++) {
                            if (courseList.get(k).isSuper()) {
                                specialCount++;
                            } else {
                                otherCount++;
                            }
                        }
                    }
                }
                if (specialCount == 1 && otherCount == 0) {
                    isSuperCourse = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuperCourse;
    }

    /**
     * 购物车是否只有多门特级课程
     */
    private boolean hasMultipleSuperOnly() {
        // True only when there are at least two super courses and no others, such as three supers
        // and nothing else. A single super or any other course gives false.
        boolean isMultipleSuperOnly = false;
        try {
            if (carts != null && carts.size() != 0) {
                int superCount = 0;
                int otherCount = 0;
                for (int i = 0; i < carts.size(); i++) {
                    NewCart cart = carts.get(i);
                    List<NewCart.LecBean> lec = cart.getLec();
                    for (int j = 0; j < lec.size(); j++) {
                        NewCart.LecBean lecBean = lec.get(j);
                        List<NewCart.LecBean.CourseListBean> courseList = lecBean.getCourseList();
                        for (int k = 0; k < courseList.size(); k++) {
                            if (courseList.get(k).isSuper()) {
                                superCount++;
                            } else {
                                otherCount++;
                            }
                        }
                    }
                }
                if (otherCount <= 0 && superCount > 1) {
                    isMultipleSuperOnly = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike isOnlySuperCourse, a failed count reports true, which makes onBusinessSuccess
            // treat the cart as super-only and lock the select-all box.
            isMultipleSuperOnly = true;
        }
        return isMultipleSuperOnly;
    }

    /**
     * 默认选中购物车所有特级课程
     */
    private void checkSuperCourses() {
        // Puts state 1 on every super course and leaves every other course unchanged. It does
        // nothing when adapter or carts is null, and it does not touch selectedCourseIds.
        try {
            if (adapter != null && carts != null) {
                if (carts.size() > 0) {
                    for (NewCart cart : carts) {
                        List<NewCart.LecBean> lec = cart.getLec();
                        for (NewCart.LecBean lecBean : lec) {
                            List<NewCart.LecBean.CourseListBean> courseList = lecBean.getCourseList();
                            for (NewCart.LecBean.CourseListBean course : courseList) {
                                if (course.isSuper()) {
                                    //默认选中购物车所有特级课程
                                    course.setChildChecked(1);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 恢复只选择一门特级前的选择状态
     */
    private void restoreSelection() {
        // A course whose id is one of joinedCourseIds becomes 2 if it is super and 1
        // otherwise. Every other course becomes 1, so no course ends at 0.
        try {
            if (adapter != null && carts != null) {
                if (carts.size() > 0) {
                    for (NewCart cart : carts) {
                        List<NewCart.LecBean> lec = cart.getLec();
                        for (NewCart.LecBean lecBean : lec) {
                            List<NewCart.LecBean.CourseListBean> courseList = lecBean.getCourseList();
                            for (NewCart.LecBean.CourseListBean course : courseList) {
                                int id = course.getCourseId();
                                int childChecked = 0;
                                boolean superCourse = course.isSuper();
                                // Membership is tested by splitting joinedCourseIds on commas and
                                // comparing each course id as a decimal string, so "12,40" matches
                                // course 40 but not course 4.
                                if (Arrays.asList(joinedCourseIds.split(",")).contains(String.valueOf(id))) {
                                    if (superCourse) {
                                        childChecked = 2;
                                    } else {
                                        childChecked = 1;
                                    }
                                } else {
                                    childChecked = 1;
                                }
                                course.setChildChecked(childChecked);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 统计选中的课程数
     */
    private int countCheckedCourses() {
        // Counts courses in state 2 across all carts. Any exception, for example carts being null,
        // returns 0 rather than a partial count.
        int count = 0;
        try {
            for (int i = 0; i < carts.size(); i++) {
                NewCart cart = carts.get(i);
                List<NewCart.LecBean> lec = cart.getLec();
                for (int j = 0; j < lec.size(); j++) {
                    NewCart.LecBean lecBean = lec.get(j);
                    List<NewCart.LecBean.CourseListBean> courseList = lecBean.getCourseList();
                    for (int k = 0; k < courseList.size(); k++) {
                        NewCart.LecBean.CourseListBean course = courseList.get(k);
                        int childChecked = course.isChildChecked();
                        if (childChecked == 2) {
                            count++;
                        }
                    }
                }
            }
        } catch (Exception e) {
            return 0;
        }
        return count;
    }

    /**
     * 点击到结算页埋点
     */
    private void trackSettlementClick() {
        // Sends a ClickToSettlement tracking event with the page title and settlementAmount as
        // parsed by StringUtils.parseAmount. The amount is whatever updatePrice or
        // showPromotionInfo stored last, so it reflects the most recent price response. A JSON
        // error only prints its trace.
        try {
            JSONObject properties = new JSONObject();
            properties.put("page_title", "购物车");
            properties.put("settlement_amount", StringUtils.parseAmount(settlementAmount));
            BuriedUtils.track2("ClickToSettlement", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新价格展示
     * @param itemIds 勾选的label id集合
     */
    private void updatePrice(ArrayList<String> itemIds) {
        // Adds up prices for the given ids from cartEntities: old price into the origin total,
        // gold coin into the paid total, and gold coin again into the eligible total when
        // isReduction is "1". Each id must have an entry in cartEntities. The id count also
        // becomes the checkout label.
        BigDecimal totalPrice = new BigDecimal("0");
        //原价
        BigDecimal totalOriginPrice = new BigDecimal("0");
        //参与优惠价格
        BigDecimal favorableOriginPrice = new BigDecimal("0");
        if (itemIds != null) {
            checkedIds = itemIds;
            for (String itemId : itemIds) {
                totalOriginPrice = totalOriginPrice.add(new BigDecimal(cartEntities.get(itemId).getOldPrice()));
                totalPrice = totalPrice.add(new BigDecimal(cartEntities.get(itemId).getGoldCoin()));
                String isReduction = cartEntities.get(itemId).getIsReduction();
                //筛选满减阶梯优惠的商品
                if (TextUtils.equals("1", isReduction)) {
                    BigDecimal gold = new BigDecimal(cartEntities.get(itemId).getGoldCoin());
                    favorableOriginPrice = favorableOriginPrice.add(gold);
                }
            }
            checkoutButton.setText(String.format(getString(R.string.cart_checkout_format),itemIds.size()));
        } else {
            checkedIds = null;
        }
        // With reductions on, the tier is chosen from the eligible sum only, not the full paid
        // total; for example paid 150 of which 90 is eligible looks up the tier holding 90.
        if (hasReduction) {
            ReductionInfo.ListEntity data = findReduction(favorableOriginPrice);
            if (data != null) {
                tipLayout.setVisibility(View.VISIBLE);
                if (data.isNeedCalculate()) {//再购满价格
                    // The tier's description is a format string filled with the amount still
                    // missing to reach the tier's max: max 100 and eligible 70 gives 30.
                    BigDecimal maxPrice = new BigDecimal(data.getMaxValue());
                    //相差最多的钱
                    BigDecimal subtoMax = maxPrice.subtract(favorableOriginPrice);
                    tipText.setText(String.format(data.getDes(), subtoMax.toPlainString()));
                } else {
                    tipText.setText(data.getDes());
                }
                if (!data.isIsMax()) {//不是最大区间，隐藏凑单
                    pieceTogetherText.setVisibility(View.GONE);
                } else {
                    pieceTogetherText.setVisibility(View.VISIBLE);
                }
                //去除优惠后的钱
                settlementAmount = totalPrice.subtract(new BigDecimal(data.getReductionValue())).toPlainString();
                // The tier's reduction is subtracted from the full paid total, for example 150
                // minus 20 shows and stores 130.
                totalPriceText.setText(String.format(getString(R.string.total_price_format),
                        settlementAmount));
                //优惠钱=金币总原价-实际花费金币+减免的钱
                BigDecimal favorablePrice = totalOriginPrice.subtract(totalPrice).add(new BigDecimal(data.getReductionValue()));
                // compareTo returning 1 means strictly positive. Origin 200, paid 150 and
                // reduction 20 gives 70 and shows the line, while zero or less hides it.
                if (favorablePrice.compareTo(BigDecimal.ZERO) == 1) {
                    favorablePriceText.setVisibility(View.VISIBLE);
                    favorablePriceText.setText(String.format(getString(R.string.favorable_price_format), favorablePrice.toPlainString()));
                } else {
                    favorablePriceText.setVisibility(View.GONE);
                }
            } else {
                // When no tier holds the eligible sum the tip bar is hidden, and the total,
                // discount text and settlementAmount keep their previous values.
                tipLayout.setVisibility(View.GONE);
            }
        } else {
            tipLayout.setVisibility(View.GONE);
            totalPriceText.setText(String.format(getString(R.string.total_price_format), totalPrice.toPlainString()));
            settlementAmount = totalPrice.toPlainString();
            //优惠钱=金币总原价-实际花费金币
            BigDecimal favorablePrice = totalOriginPrice.subtract(totalPrice);
            if (favorablePrice.compareTo(BigDecimal.ZERO) == 1) {
                favorablePriceText.setVisibility(View.VISIBLE);
                favorablePriceText.setText(String.format(getString(R.string.favorable_price_format), favorablePrice.toPlainString()));
            } else {
                favorablePriceText.setVisibility(View.GONE);
            }
        }
        // The origin total is written on every path; with null ids it shows 0.
        totalOriginPriceText.setText(String.format(getString(R.string.total_origin_price_format), totalOriginPrice.toPlainString()));
    }

    /**
     * 请求购物车价格
     * @param labelCourseIds 逗号分隔的课程id
     */
    private void requestCartPrice(String labelCourseIds) {
        // Keeps the current list as cachedCarts before reloading, so onBusinessSuccess can compare
        // course counts and carry checked states over. A null or empty list leaves the previous
        // cache in place. The loading dialog shown here is cancelled by onBusinessSuccess or
        // onBusinessFailed.
        if (carts != null && carts.size() > 0) {
            cachedCarts = carts;
        }
        showLoadingDialog();
        presenter.loadCart(labelCourseIds);
    }

    /**
     * 全选
     */
    private void selectAll(boolean isChecked) {
        // Sets every cart and lec entry to 0 or 2. Non-super courses follow the same value, while
        // super courses get 1 when selecting and 0 when clearing, so a select-all never leaves a
        // super course in state 2.
        int groupChecked = 0;//重置全选
        if (isChecked) {
            groupChecked = 2;//全选
        }
        try {
            if (adapter != null && carts != null && carts.size() > 0) {
                for (NewCart cart : carts) {
                    //设置分组全选
                    cart.setAllChecked(groupChecked);
                    List<NewCart.LecBean> lec = cart.getLec();
                    for (NewCart.LecBean lecBean : lec) {
                        lecBean.setGroupChecked(groupChecked);//分组
                        List<NewCart.LecBean.CourseListBean> courseList = lecBean.getCourseList();
                        for (NewCart.LecBean.CourseListBean course : courseList) {
                            boolean superCourse = course.isSuper();
                            if(superCourse){
                                if (groupChecked == 2) {
                                    //默认选中购物车所有特级课程
                                    course.setChildChecked(1);
                                } else {
                                    course.setChildChecked(0);
                                }
                            } else {
                                course.setChildChecked(groupChecked);
                            }
                            int courseListId = course.getCourseId();
                            // When selecting, a super course is added to selectedCourseIds only if
                            // the whole cart holds just that one course, and ids already present
                            // are skipped, so no duplicates arise. A cart with super course 7 and
                            // ordinary course 9 adds only 9.
                            if (groupChecked == 2) {
                                //只有购物车里仅一门特级课程时，特级课程才加入选中集合
                                if (!isOnlySuperCourse() && superCourse
                                        || selectedCourseIds.contains(String.valueOf(courseListId))) {
                                    continue;
                                }
                                selectedCourseIds.add(String.valueOf(courseListId));
                            } else {
                                // When clearing, each course id is removed; String remove deletes
                                // one matching entry and leaves the list unchanged when the id is
                                // absent.
                                if (selectedCourseIds.size() > 0) {
                                    selectedCourseIds.remove(String.valueOf(courseListId));
                                }
                            }
                        }
                    }
                }
                // 把这个选中的课程拼接成一个 1,2,3,4 这样的字符串
                joinedCourseIds = TextUtils.join(",", selectedCourseIds);
                // Reloads even when the joined string is empty, so clearing the selection also
                // refreshes the prices.
                requestCartPrice(joinedCourseIds);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置购物车编辑模式
     * 编辑模式：显示删除按钮、完成
     * 非编辑模式：结算、底部合计金额等框
     */
    private void setEditMode(boolean editing) {
        // Edit mode hides the price label and checkout and shows delete. Selection is left as it
        // is, so delete acts on the current selectedCourseIds.
        priceLabel.setVisibility(editing ? View.GONE : View.VISIBLE);
        checkoutButton.setVisibility(editing ? View.GONE : View.VISIBLE);
        deleteButton.setVisibility(editing ? View.VISIBLE : View.GONE);
        toolbarOperator.setRightTextRes(editing ? R.string.finish_text : R.string.edit_text);
        this.editMode = editing;
    }

    /**
     * Creates the fragment and stores closeWhenPayBack in its arguments; onCreate reads it back.
     */
    public static NewCartFragment newInstance(boolean closeWhenPayBack) {
        Bundle args = new Bundle();
        NewCartFragment fragment = new NewCartFragment();
        args.putBoolean(closeWhenPayBackKey, closeWhenPayBack);
        fragment.setArguments(args);
        return fragment;
    }

    private void setCartCount(int cartCount) {
        // Writes into the static Constant.cartCount, which is visible outside this fragment.
        Constant.cartCount = cartCount;
    }

    /**
     * 更新购物车数量显示
     */
    private void updateCheckoutText(int count) {
        checkoutButton.setText(String.format(getString(R.string.cart_checkout_format), count));
    }

    @Override
    public void initData() {
        // Without a network connection it cancels the loading dialog, shows the network state in
        // loadingView and sends no request. Otherwise it shows the spinner and reloads with the
        // current joinedCourseIds, so the server prices the same selection.
        try {
            if (!isNetCon()) {
                cancelLoadingDialog(mLoadingDialog);
                showNetWorkState(loadingView, recyclerView);
                return;
            }
            showSwipeRefresh(true);
            refreshing = true;
            presenter.loadCart(joinedCourseIds);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 无网络或则数据加载失败/没有数据
     */
    @Override
    protected void initLoadingView(View view) {
        loadingView= view.findViewById(R.id.LoadingView);
        try {
            // Tapping the loading view retries the load with the loading dialog shown.
            loadingView.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoadingDialog();
                    initData();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * recyclerview初始化
     */
    @Override
    protected void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.common_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setFocusable(false);
        adapter = new NewCartAdapter(R.layout.item_new_cart);
        recyclerView.setAdapter(adapter);
        // The label, group and child listeners share one pattern: checked equal to 2 adds each id
        // not yet present, any other value removes it, and the joined ids then go to
        // requestCartPrice. The label listener walks every course under each given lec entry.
        adapter.setLabelCheckedListener(new NewCartAdapter.OnLabelCheckedListener() {
            @Override
            public void onLabelChecked(List<NewCart.LecBean> list, int checked) {
                try {
                    if (list != null && !list.isEmpty()) {
                        for (NewCart.LecBean lecBean : list) {
                            List<NewCart.LecBean.CourseListBean> courseList = lecBean.getCourseList();
                            for (NewCart.LecBean.CourseListBean bean : courseList) {
                                int id = bean.getCourseId();
                                if (checked == 2) {
                                    if (!selectedCourseIds.contains(String.valueOf(id))) {
                                        selectedCourseIds.add(String.valueOf(id));
                                    }
                                } else {
                                    // Removal is skipped when the list is already empty; an id
                                    // that is not present leaves the list unchanged.
                                    if (selectedCourseIds.size() > 0) {
                                        selectedCourseIds.remove(String.valueOf(id));
                                    }
                                }
                            }
                        }
                    }
                    // 把这个选中的课程拼接成一个 1,2,3,4 这样的字符串
                    joinedCourseIds = TextUtils.join(",", selectedCourseIds);
                    requestCartPrice(joinedCourseIds);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Same add or remove rule, applied to the courses of one group.
        adapter.setGroupCheckedListener(new NewCartAdapter.OnGroupCheckedListener() {
            @Override
            public void onGroupChecked(List<NewCart.LecBean.CourseListBean> list, int checked) {
                try {
                    if (list != null && !list.isEmpty()) {
                        for (NewCart.LecBean.CourseListBean bean : list) {
                            int id = bean.getCourseId();
                            if (checked == 2) {
                                if (!selectedCourseIds.contains(String.valueOf(id))) {
                                    selectedCourseIds.add(String.valueOf(id));
                                }
                            } else {
                                if (selectedCourseIds.size() > 0) {
                                    selectedCourseIds.remove(String.valueOf(id));
                                }
                            }
                        }
                    }
                    // 把这个选中的课程拼接成一个 1,2,3,4 这样的字符串
                    joinedCourseIds = TextUtils.join(",", selectedCourseIds);
                    requestCartPrice(joinedCourseIds);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Same add or remove rule for a single course; duplicate adds are skipped by the contains
        // check.
        adapter.setChildCheckedListener(new NewCartAdapter.OnChildCheckedListener() {
            @Override
            public void onChildChecked(NewCart.LecBean.CourseListBean bean, int checked) {
                try {
                    int id = bean.getCourseId();
                    if (checked == 2) {
                        if(!selectedCourseIds.contains(String.valueOf(id))){
                            selectedCourseIds.add(String.valueOf(id));
                        }
                    } else {
                        if (selectedCourseIds.size() > 0) {
                            selectedCourseIds.remove(String.valueOf(id));
                        }
                    }
                    // 把这个选中的课程拼接成一个 1,2,3,4 这样的字符串
                    joinedCourseIds = TextUtils.join(",", selectedCourseIds);
                    requestCartPrice(joinedCourseIds);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Shows CouponDialog for the tapped coupon id only while a fragment manager is available.
        adapter.setCouponClickListener(new NewCartAdapter.OnCouponClickListener() {
            @Override
            public void onCouponClick(String couponId) {
                DialogFragment dialogFragment = CouponDialog.newInstance(couponId,false);
                if (getFragmentManager() != null) {
                    dialogFragment.show(getFragmentManager(), "CouponDialog");
                }
            }
        });
    }

    @Override
    protected void initSwipeView(View view) {
        swipeRefresh = view.findViewById(R.id.common_swiperefresh);
        swipeRefresh.setColorSchemeResources(COLOR_SCHEME);
        // Pull-to-refresh reaches onSwipeRefresh through mOnRefreshListener.
        swipeRefresh.setOnRefreshListener(mOnRefreshListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 4 is the only one handled. When the fragment was opened with
        // closeWhenPayBack, result codes 257 and 260 are passed to the activity's result and the
        // activity finishes, while other codes keep it open. Without that flag the cart is
        // reloaded.
        if (requestCode == 4) {
            if (closeWhenPayBack) {
                if (resultCode == 257 ||
                        resultCode == 260) {
                    getActivity().setResult(resultCode);
                    getActivity().finish();
                }
            } else {
                initData();
            }
        }
    }

    @Override
    public void onBusinessFailed(String message, String serverCode) {
        try {
            cancelLoadingDialog(mLoadingDialog);
            showSwipeRefresh(false);
            setWaitGone(loadingView, recyclerView);
            if (isAuthError(serverCode)) {
                logout();
                if (closeWhenPayBack) {
                    getActivity().finish();
                } else {
                    initData();
                }
                return;
            }
            if (TextUtils.isEmpty(message)) {
                message = getString(R.string.faile_try_again_later);
            }
            if (getUserVisibleHint()) {
                showSnackbar(swipeRefresh, -1, message, null);
            }
            totalPriceText.setText(String.format(getString(R.string.total_price_format), "0"));
            favorablePriceText.setText(String.format(getString(R.string.favorable_price_format), "0"));
            favorablePriceText.setVisibility(View.GONE);
            totalOriginPriceText.setText(String.format(getString(R.string.total_origin_price_format), "0"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checkout_order_commit_btn:
                // Repeated fast taps are ignored so checkCart is not sent twice.
                if (NoDoubleClickUtils.isFastDoubleClick()) {
                    return;
                }
                List<String> ids = new ArrayList<>();
                try {
                    if (!TextUtils.isEmpty(joinedCourseIds)) {
                        if (joinedCourseIds.contains(",")) {
                            ids.addAll(Arrays.asList(joinedCourseIds.split(",")));
                        } else {
                            ids.add(joinedCourseIds);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The empty check uses selectedCourseIds. A non-empty selection is first tracked
                // and then sent to presenter.checkCart as the joined string.
                if (selectedCourseIds.isEmpty()) {
                    showSnackbar(getView(), -1, getString(R.string.choice_order_empty), null);
                } else {
                    //埋点
                    trackSettlementClick();
                    presenter.checkCart(joinedCourseIds);
                }
                break;
            // Shows the refresh spinner and sends every selected id for deletion; with nothing
            // selected a snackbar asks for a selection instead.
            case R.id.record_or_favourite_bottom_del_btn:{
                //删除
                if (selectedCourseIds != null && selectedCourseIds.size() > 0) {
                    showSwipeRefresh(true);
                    presenter.deleteCourses(selectedCourseIds.toArray(new String[0]));
                } else {
                    showSnackbar(getView(), -1, getString(R.string.choice_delete_empty), null);
                }
            }
            break;
            case R.id.tv_piece_together:
                //凑单
                IntentUtils.openRevisionNavigation(getActivity(),"0","0","0");
                break;
            default:
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Reads closeWhenPayBack from the arguments, false when they are absent, and course_id
        // from the host activity's intent. EventBus registration is guarded by isRegistered, so a
        // repeated onCreate does not register twice; onDestroy undoes it.
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        if (arguments != null) {
            closeWhenPayBack = arguments.getBoolean(closeWhenPayBackKey, false);
        }
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            courseId = intent.getStringExtra("course_id");
            if(TextUtils.isEmpty(courseId)){
                fromCourse = false;
            } else {
                fromCourse = true;
            }
        }
        //注册event
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cart_layout, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page analytics end here and start in onResume, both keyed by the class's simple name.
        MobclickAgent.onPageEnd(NewCartFragment.class.getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(NewCartFragment.class.getSimpleName());
    }

    @Override
    protected void onSwipeRefresh() {
        // Pull-to-refresh reloads with the current selection but shows no loading dialog, since
        // the spinner is already visible.
        refreshing = true;
        presenter.loadCart(joinedCourseIds);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Order matters: the init methods find every view and attach listeners before initData,
        // whose callbacks write to swipeRefresh, loadingView, the checkbox and the price texts.
        super.onViewCreated(view, savedInstanceState);
        initToolbar(view);
        initSwipeView(view);
        initRecyclerView(view);
        initLoadingView(view);
        initViews(view);
        emptyContainer = view.findViewById(R.id.cart_empty_container);
        topLabel = view.findViewById(R.id.cart_top_label);
        initData();
    }

    @Override
    protected void showSwipeRefresh(boolean show) {
        swipeRefresh.setRefreshing(show);
    }

    @Override
    public void showMessage(String message) {
        // A non-empty message shows in the top label and an empty one hides it.
        if (!TextUtils.isEmpty(message)) {
            topLabel.setText(message);
            topLabel.setVisibility(View.VISIBLE);
        } else {
            topLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBusinessSuccess(ArrayList<NewCart> list) {
        setWaitGone(loadingView, recyclerView);
        cancelLoadingDialog(mLoadingDialog);
        showSwipeRefresh(false);
        this.carts = list;

        // Cleared on every response, before either branch runs.
        cartEntities.clear();
        if (carts == null) {//购物车目前的课程数量为0
            ViewUtils.setVisibleAnimated(emptyContainer, true);
            recyclerView.setVisibility(View.GONE);
            adapter.setNewData(null);
            setCartCount(0);
            // The checkout label is reset to 0 only when the empty result follows a load started
            // by initData or pull-to-refresh.
            if (refreshing) {
                resetCheckoutCount();
            }
            checkBox.setChecked(false);
        } else {
            // An empty but non-null list shows the empty container and hides the list, but still
            // runs the rest of this branch.
            ViewUtils.setVisibleAnimated(emptyContainer, carts.size() == 0);
            recyclerView.setVisibility(carts.size() > 0 ? View.VISIBLE : View.GONE);
            //将新数据的价格信息同步到老数据
            try {
                // Each cached course gets the newest discount, prices and sale tag from carts
                // while keeping its own checked state; see syncCourseInfo.
                for (NewCart cart : cachedCarts) {
                    List<NewCart.LecBean> lec = cart.getLec();
                    for (NewCart.LecBean lecBean : lec) {
                        List<NewCart.LecBean.CourseListBean> courseList = lecBean.getCourseList();
                        for (NewCart.LecBean.CourseListBean bean : courseList) {
                            int courseListId = bean.getCourseId();
                            syncCourseInfo(courseListId, bean);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //商品状态没改变直接用旧集合
            if (!selectedCourseIds.isEmpty() && cachedCarts.size() > 0 && !hasMoreCourses()) {
                carts = cachedCarts;
            }

            //统计选中的特级课程
            int specialCount = 0;
            //其他课程
            int otherCount = 0;
            try {
                //恢复select状态
                for (NewCart cart : carts) {
                    List<NewCart.LecBean> lec = cart.getLec();
                    for (NewCart.LecBean lecBean : lec) {
                        List<NewCart.LecBean.CourseListBean> courseList = lecBean.getCourseList();
                        for (NewCart.LecBean.CourseListBean bean : courseList) {
                            int id = bean.getCourseId();
                            boolean superCourse = bean.isSuper();
                            // Every course whose id is one of joinedCourseIds is set to 2
                            // and counted as super or other. The counts choose which restore path
                            // runs next.
                            if (Arrays.asList(joinedCourseIds.split(",")).contains(String.valueOf(id))) {
                                bean.setChildChecked(2);
                                if (superCourse) {
                                    specialCount++;
                                } else {
                                    otherCount++;
                                }
                            }
                        }
                    }
                }

                // Exactly one selected super course runs restoreSelection. No selected super
                // course with at least one other selected runs checkSuperCourses. Two or more
                // selected super courses keep the states just set. For example selected ids {3
                // super, 8} give special 1 and other 1, so restoreSelection runs.
                if (specialCount == 1) {
                    //只选中了一门特级课程时，恢复选择状态
                    restoreSelection();
                } else {
                    //特级课程选中从无到有
                    if (specialCount == 0 && otherCount >= 1) {
                        //默认选中购物车内全部的特级课程
                        checkSuperCourses();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // cartCount is only set by showPromotionInfo, so this shows the count from the most
            // recent promotion response.
            updateCheckoutText(cartCount);//购物车总课程数
            setCartCount(cartCount);
            // The adapter gets carts, which may be the cache, and only when the response list is
            // non-empty; an empty response leaves the old adapter data behind the hidden list.
            if(!list.isEmpty()){//购物车有东西才刷新列表
                adapter.setNewData(carts);
            }

            //选中了特级课程
            if (specialCount >= 1) {
                if (otherCount == 0 && specialCount == 1 && isOnlySuperCourse()) {
                    //购物车只有1门特级课程时不需要把checkbox换掉
                    superOnly = false;
                } else {
                    //特级课程选中的
                    superOnly = true;
                }
            } else {
                superOnly = hasMultipleSuperOnly();
            }
            if (superOnly) {
                setCheckBoxState(checkBox, 1);
            } else {
                // Outside superOnly the box is checked only when every lec entry is in state 2,
                // and unchecked otherwise.
                int checked = 0;
                if (isAllChecked()) {
                    checked = 2;
                }
                setCheckBoxState(checkBox, checked);
            }

        }

    }

    @Override
    public void showErrorDialog(String msg, String piece_together) {
        // Shows no dialog; it fills the tip bar. The bar is visible only when both texts are
        // non-empty, while each text view is shown or hidden on its own.
        tipLayout.setVisibility(!TextUtils.isEmpty(msg) && !TextUtils.isEmpty(piece_together) ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(msg)) {
            tipText.setText(msg);
            tipText.setVisibility(View.VISIBLE);
        } else {
            tipText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(piece_together)) {
            pieceTogetherText.setText(piece_together);
            pieceTogetherText.setVisibility(View.VISIBLE);
        } else {
            pieceTogetherText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDeleteFailed() {
        // Stops the spinner that the delete tap started and reports a generic failure.
        showSwipeRefresh(false);
        showSnackbar(swipeRefresh, -1, getString(R.string.faile_try_again_later), null);
    }

    @Override
    public void onCheckFailed() {
        // Opens checkout with the current selection as it stands.
        IntentUtils.openCheckoutNewFragment(this,selectedCourseIds.toArray(new String[0]));
    }

    @Override
    public void onCartUpdated() {
        // The request goes out with the selection as it stood. Afterwards the id list and the
        // joined string are emptied, so later reloads and checkouts start from no selection.
        showSwipeRefresh(true);
        presenter.loadCart(joinedCourseIds);
        if (!selectedCourseIds.isEmpty()) {
            selectedCourseIds.clear();
        }
        joinedCourseIds = "";
    }

    /**
     * 初始化价格面板
     */
    private void initViews(View view) {
        // Binds the bottom panel and routes taps on checkout, delete and piece-together to
        // onClick; the checkout label starts at 0.
        checkBox = view.findViewById(R.id.record_or_favourite_bottom_check_box);
        priceLabel = view.findViewById(R.id.cart_price_label);
        priceLabel.setVisibility(View.VISIBLE);
        totalPriceText = view.findViewById(R.id.cart_total_price);
        totalOriginPriceText = view.findViewById(R.id.cart_total_origin_price);
        favorablePriceText = view.findViewById(R.id.cart_total_favorable_price);
        deleteButton = view.findViewById(R.id.record_or_favourite_bottom_del_btn);
        deleteButton.setOnClickListener(this);
        checkoutButton = view.findViewById(R.id.checkout_order_commit_btn);
        checkoutButton.setOnClickListener(this);
        tipLayout = view.findViewById(R.id.ll_tip);
        tipText = view.findViewById(R.id.tv_tip);
        pieceTogetherText = view.findViewById(R.id.tv_piece_together);
        pieceTogetherText.setOnClickListener(this);
        resetCheckoutCount();
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Android toggles the box before this listener runs, so isChecked is the state
                // after the tap. In superOnly mode the box is forced back to state 1 and a toast
                // is shown, with no reload.
                if (superOnly) {
                    setCheckBoxState(checkBox, 1);
                    CtoApplication.getInstance().showToast("学分超抵课程需单独购买，不可凑单");
                    return;
                }
                allSelected = checkBox.isChecked();
                selectAll(allSelected);
            }
        });
    }

    /**
     * 初始化toolbar
     */
    private void initToolbar(View view){
        Toolbar toolbar = view.findViewById(R.id.toolbar_common);
        // Back finishes the host activity; the right text toggles edit mode.
        toolbarOperator = new ToolbarCommonOperatorImpl(toolbar, new ToolbarCommonOperatorImpl.SimpleToolbarCallback(){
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
     * Maps state 2 to checked with the checked icon, state 1 to unchecked with the
     * score_input_check1 icon, and any other value to unchecked with the unchecked icon. Each icon
     * is drawn 18 dp square to the left of the text.
     */
    private void setCheckBoxState(CheckBox checkBox, int state) {
        try {
            if (state == 2) {
                checkBox.setChecked(true);
                Drawable img = getActivity().getResources().getDrawable(R.drawable.icon_checked);
                img.setBounds(0, 0, DisplayUtil.dip2px(getActivity(), 18.0F), DisplayUtil.dip2px(getActivity(), 18.0F));
                checkBox.setCompoundDrawables(img, null, null, null);
            } else if (state == 1) {
                checkBox.setChecked(false);
                Drawable img = getActivity().getResources().getDrawable(R.drawable.score_input_check1);
                img.setBounds(0, 0, DisplayUtil.dip2px(getActivity(), 18.0F), DisplayUtil.dip2px(getActivity(), 18.0F));
                checkBox.setCompoundDrawables(img, null, null, null);
            } else {
                checkBox.setChecked(false);
                Drawable img = getActivity().getResources().getDrawable(R.drawable.icon_unchecked);
                img.setBounds(0, 0, DisplayUtil.dip2px(getActivity(), 18.0F), DisplayUtil.dip2px(getActivity(), 18.0F));
                checkBox.setCompoundDrawables(img, null, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showReductionInfo(ReductionInfo info) {
        // A null info keeps the previous flag and tiers.
        if (info != null) {
            hasReduction = TextUtils.equals("1", info.getIsUseReduction());
            reductionList = info.getList();
        }
    }

    @Override
    public void showPromotionInfo(String totalPrice, String totalOriginPrice, String favorablePrice, int cartCount) {
        this.settlementAmount = totalPrice;
        this.cartCount = cartCount;
        totalPriceText.setText(String.format(getString(R.string.total_price_format), totalPrice));
        if (!TextUtils.isEmpty(favorablePrice)) {
            float favorablePriceFloat = Float.parseFloat(favorablePrice);
            if (favorablePriceFloat > 0) {
                favorablePriceText.setVisibility(View.VISIBLE);
                favorablePriceText.setText(String.format(getString(R.string.favorable_price_format), favorablePrice));
            } else {
                favorablePriceText.setVisibility(View.GONE);
            }
        }
        totalOriginPriceText.setText(String.format(getString(R.string.total_origin_price_format), totalOriginPrice));
    }

    @Override
    public void showCheckResult(final CheckCart cartResult) {
        // Status 1 shows a dialog with the result's tip. Both of its buttons clear the selection
        // and reload, and the select button also opens navigation for the result's first pid. Any
        // other status opens checkout with the ids from the result, falling back to
        // selectedCourseIds when there are none.
        if (cartResult == null) {
            return;
        }
        //1提示
        if (1 == cartResult.getStatus()) {
            LecturerOfflineDialog dialog = LecturerOfflineDialog.newInstance(cartResult.getTipMessage(), cartResult.getOk(), cartResult.getSelectCourse(), false);
            if (getFragmentManager() != null) {
                dialog.show(getFragmentManager(), LecturerOfflineDialog.TAG);
            }
            dialog.setOnSureListener(new LecturerOfflineDialog.OnSureListener() {
                @Override
                public void onSure() {
                    // The selection string is reset before the reload, so it checks no course,
                    // as the id list is cleared below.
                    joinedCourseIds = "";
                    initData();
                    if (!selectedCourseIds.isEmpty()) {
                        selectedCourseIds.clear();
                    }
                }
            });
            dialog.setOnSelectListener(new LecturerOfflineDialog.OnSelectListener() {
                @Override
                public void onSelect() {
                    // Same reset as onSure before leaving for navigation.
                    joinedCourseIds = "";
                    initData();
                    if (!selectedCourseIds.isEmpty()) {
                        selectedCourseIds.clear();
                    }
                    //选择好课
                    IntentUtils.openRevisionNavigation(getActivity(),String.valueOf(cartResult.getFirstPid()),"0","0");
                }
            });
        } else {
            List<String> ids = cartResult.getIds();
            if (ids == null || ids.isEmpty()) {
                IntentUtils.openCheckoutNewFragment(this,selectedCourseIds.toArray(new String[0]));
            } else {
                IntentUtils.openCheckoutNewFragment(this,ids.toArray(new String[0]));
            }
        }
    }

    /**
     * 更新原有购物车数据
     */
    private void syncCourseInfo(int courseId, NewCart.LecBean.CourseListBean bean) {
        // Finds the course in carts with the same id and copies its discount, prices, capsule
        // price and sale tag onto bean. The checked state of bean is read before the copies and
        // written back after them, so it is kept. The break ends only one lec entry's loop, so the
        // same id in another entry is copied again. Exceptions are swallowed.
        try {
            for (NewCart cart : carts) {
                List<NewCart.LecBean> list = cart.getLec();
                for (NewCart.LecBean lecBean : list) {
                    List<NewCart.LecBean.CourseListBean> courses = lecBean.getCourseList();
                    for (NewCart.LecBean.CourseListBean course : courses) {
                        if (courseId == course.getCourseId()) {
                            int groupChecked = bean.isChildChecked();
                            bean.setDiscount(course.getDiscount());
                            bean.setGoldCoin(course.getGoldCoin());
                            bean.setOldPrice(course.getOldPrice());
                            bean.setOriginPriceVipCapsule(course.getOriginPriceVipCapsule());
                            bean.setSaleTag(course.getSaleTag());
                            bean.setChildChecked(groupChecked);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public void onEmptyTip(String msg) {
    }

    /**
     * 查找价格所在的满减区间
     */
    private ReductionInfo.ListEntity findReduction(BigDecimal price) {
        // Returns the first tier with min ≤ price < max, comparing float differences. Tiers
        // [0,100) and [100,200) put 100 in the second tier. No match, or an empty list, gives
        // null; reductionList must already be set by showReductionInfo.
        ReductionInfo.ListEntity bean = null;
        for (int i = 0; i < reductionList.size(); i++) {
            ReductionInfo.ListEntity data = reductionList.get(i);
            BigDecimal min = new BigDecimal(data.getMinValue());
            BigDecimal max = new BigDecimal(data.getMaxValue());
            float subtoMin = Float.parseFloat(price.subtract(min).toPlainString());
            float subtoMax = Float.parseFloat(price.subtract(max).toPlainString());
            Logger.log(Logger.Level.DEBUG, "price:" + price + "--subtoMin:" + subtoMin + "---subtoMax:" + subtoMax);
            if (subtoMin >= 0 && subtoMax < 0) {//在区间里
                bean = data;
                break;
            }
        }
        return bean;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCartClick(CartClickEvent cartClickEvent) {
        if (cartClickEvent == null) {
            return;
        }
        try {
            int checked = cartClickEvent.getIndex();
            boolean partner = cartClickEvent.getChecked();
            //选中课程的数量
            int specialCheckCount = countCheckedCourses();
            for (int i = 0; i < carts.size(); i++) {
                NewCart cart = carts.get(i);
                List<NewCart.LecBean> lec = cart.getLec();
                for (int j = 0; j < lec.size(); j++) {
                    NewCart.LecBean lecBean = lec.get(j);
                    List<NewCart.LecBean.CourseListBean> courseList = lecBean.getCourseList();
                    for (int k = 0; k < courseList.size(); k++) {
                        NewCart.LecBean.CourseListBean course = courseList.get(k);
                        if (partner) {
                            if (checked == 2) {
                                course.setChildChecked(1);
                                lecBean.setGroupChecked(1);
                                cart.setAllChecked(1);
                            } else if (checked == 0) {
                                course.setChildChecked(0);
                                lecBean.setGroupChecked(0);
                                cart.setAllChecked(0);
                            }
                        } else {
                            if (checked == 2) {
                                if (course.isSuper()) {
                                    course.setChildChecked(1);
                                    lecBean.setGroupChecked(1);
                                    cart.setAllChecked(1);
                                }
                            } else if (checked == 0) {
                                //两种情况特殊处理
                                if (course.isSuper() && specialCheckCount == 0) {
                                    course.setChildChecked(0);
                                    lecBean.setGroupChecked(0);
                                    cart.setAllChecked(0);
                                }
                            }
                        }
                    }
                }
            }
            // Rebuilds the list from the modified carts; selectedCourseIds and the prices are left
            // untouched.
            adapter.setNewData(carts);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

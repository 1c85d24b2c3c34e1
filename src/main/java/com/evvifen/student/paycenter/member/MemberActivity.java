/*
 * Drives the membership center screen. On creation it records a view event with the entry source,
 * builds the views, shows a loading dialog and asks the presenter for coupons and member info. The
 * presenter answers through the MemberContract.View callbacks, which bind the data into several
 * RecyclerViews and a fixed block of coupon views. memberBean, products, selectedIndex and buyOpen
 * are shared between binding and click handling. A buy tap either creates an order through the
 * presenter, which ends in showOrderInfo opening checkout, or opens a web page, depending on
 * buyOpen. buyOpen and memberBean must be set before the year products are bound.
 */
package com.evvifen.student.paycenter.member;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.course_list.AllCourseActivity;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.paycenter.checkout.OrderInfo;
import com.evvifen.student.utils.BuriedUtils;
import com.evvifen.student.utils.DisplayUtil;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.NoDoubleClickListener;
import com.evvifen.student.utils.Tools;
import com.evvifen.student.utils.ui.ShareTool;
import com.evvifen.student.views.CircleImageView;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.recyclerview.SmartRecyclerAdapter;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.snackbar.Snackbar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sobot.chat.camera.util.ScreenUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance handles toolbar and button clicks, course item clicks from both adapter kinds,
 * share popup dismissal and privilege clicks, so every listener set below is simply this activity.
 */
public class MemberActivity extends BaseCompatActivity implements MemberContract.View, View.OnClickListener,
        MemberCourseAdapter.OnItemClickListener,
        MemberSpecialAdapter.OnItemClickListener,
        PopupWindow.OnDismissListener,
        PrivilegeAdapter.OnPrivilegeItemClickListener {

    /**
     * Used both as the intent extra name read in onCreate and as the property key in the
     * view-detail tracking event.
     */
    public static final String ENTER_SOURCE_KEY = "enter_source";
    private TextView probationView, middleBuyView;
    private Button buyButton, priceButton;
    private RecyclerView newCourseList, rulesList,freeCourseList,privilegeList,specialList,  discountCourseList, yearList;
    private MemberCourseAdapter newCourseAdapter, discountCourseAdapter,freeCourseAdapter;
    private MemberYearAdapter yearAdapter;
    /**
     * Year products from the latest member info; selectedIndex indexes into it to pick the goods
     * for an order.
     */
    private List<MemberBaseBean.Product> products;
    private TextView contactView, contactTimeView;
    private LoadingView loadingView;
    private View introRootView;
    private int screenWidth;
    /**
     * Created with this view at construction; every request goes through it and results return via
     * the View callbacks below.
     */
    final MemberContract.Presenter presenter = new MemberPresenter(this);
    /**
     * Assigned on a buy tap and read later in showOrderInfo for the checkout names, so it has to
     * hold between the order request and its answer.
     */
    private MemberBaseBean.Product selectedProduct;
    private Snackbar retrySnackbar;
    /**
     * Kept so the retry action in showDialog can re-create the same order without a new tap.
     */
    private String goodsId;
    /**
     * One flag per year product, all false when built; bindEquity reads index 0.
     */
    private SparseBooleanArray selectionStates;
    private PrivilegeAdapter privilegeAdapter;
    private SmartRecyclerAdapter privilegeWrapper,newCourseWrapper,freeCourseWrapper,discountCourseWrapper,rulesWrapper;
    private CircleImageView userHeadView;
    private TextView userNameView, userDescView;
    private String buttonUrl, buyUrl;
    /**
     * Boxed value set only by bindBuyText from server data; true sends a buy tap to an in-app
     * order, otherwise the tap opens buyUrl.
     */
    private Boolean buyOpen;
    private LinearLayout couponRootLayout;
    private TextView couponGetView;
    private MemberRulesAdapter rulesAdapter;
    private int reservedCountA, reservedCountB;
    private int reservedIndex = 0;
    private String enterSource = "";
    /**
     * Updated by year item taps and checked against the size of products before use.
     */
    private int selectedIndex = 0;//默认选中第一个购买选项
    /**
     * Latest member info; the coupon handlers and setBuyButtonText read the VIP flag and coupon
     * status from it, not from their parameters.
     */
    private MemberBaseBean memberBean;
    private MemberSpecialAdapter specialAdapter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_intro);
        enterSource = getIntent().getStringExtra(ENTER_SOURCE_KEY);
        // Tracking runs before any view work, so the event is sent even if the later setup fails.
        trackMemberDetail(enterSource);
        initView();
        // The loading dialog shown here is dismissed by showMemberInfo, onBusinessFailed or the
        // order callbacks.
        showLoading2();
        // The two requests are independent; their results arrive through separate callbacks in
        // whatever order the presenter delivers them.
        presenter.loadCoupons();
        presenter.loadMemberInfo();
    }

    /**
     * A null or empty list returns at once, so the previous products and adapter stay in place.
     * Otherwise the adapter is rebuilt on each call. This reads buyOpen and memberBean, so
     * bindBuyText and the assignment of memberBean must come first.
     */
    private void setupYearProducts(final List<MemberBaseBean.Product> yearProducts) {
        if (yearProducts == null || yearProducts.size() == 0) {
            return;
        }
        // Replacing products here makes later buy taps order from this list.
        products = yearProducts;
        yearAdapter = new MemberYearAdapter(this);
        yearAdapter.updateProducts(yearProducts, buyOpen);
        yearList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        yearList.setAdapter(yearAdapter);
        //初始化每个item的选中状态，默认都是未选中
        if (products.size() != 0) {
            initSelectionStates(products);
        }
        if (yearProducts.size() != 0) {
            //绑定"立即购买"的文字
            if(buyOpen)
            setBuyButtonText(String.valueOf(yearProducts.get(0).getDay_price()), yearProducts.get(0).getProductName());
            // Highlighting item 0 matches the default selectedIndex of 0.
            yearAdapter.setSelectedPosition(0);
        }
        //当用户点击"x日x元" 在当前Activity应该执行的逻辑
        yearAdapter.setItemClickListener(new MemberYearAdapter.OnItemClickListener() {
            @Override
            public void onProductClick(MemberBaseBean.Product product, int position) {
                if (yearProducts.size() != 0) {
                    //绑定"立即购买"的文字
                    if (buyOpen) {
                        setBuyButtonText(String.valueOf(yearProducts.get(position).getDay_price()), yearProducts.get(position).getProductName());
                    }
                    // For example, tapping the item at position 2 makes the next buy tap order
                    // products.get(2).
                    selectedIndex = position;
                    yearAdapter.setSelectedPosition(selectedIndex);
                }
            }
        });
    }

    /**
     * 根据是否为VIP设置开通或续费按钮的文字
     */
    private void setBuyButtonText(String day, String productName) {
        // is_vip goes through String.valueOf before the compare with "1", so a numeric 1 and a
        // string "1" both pick the renew template. Any other value, or no user info, picks the
        // open template. If memberBean is not set yet, the exception is printed and the text is
        // left unchanged.
        try {
            MemberBaseBean.UserInfo userInfo = memberBean.getUserInfo();
            if (userInfo != null && TextUtils.equals("1", String.valueOf(userInfo.getIs_vip()))) {
                middleBuyView.setText(String.format(getResources().getString(R.string.renew_membership), productName));
            } else {
                middleBuyView.setText(String.format(getResources().getString(R.string.open_membership), productName));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setupSpecialCourses(ArrayList<NewCourseBean> data) {
        // The list is filtered in place. For example, [null, group with empty list, group with 3
        // courses] leaves only the last group.
        ArrayList<NewCourseBean> newdata = filterEmptyCourses(data);
        if (newdata == null || newdata.size() == 0) { //过滤掉没课程数据的选项
            return;
        }
        // The coupon root layout becomes visible only here, once at least one group has courses.
        couponRootLayout.setVisibility(View.VISIBLE);
        //显示多行优惠品质课
        specialAdapter = new MemberSpecialAdapter(this,newdata,true);
        specialList.setLayoutManager(new LinearLayoutManager(this));
        specialList.setAdapter(specialAdapter);
        // Course taps arrive at onCourseClick and "more" taps at onMoreCourseClick.
        specialAdapter.setItemClickListener(this);
    }

    //过滤掉没课程的选项
    private ArrayList<NewCourseBean> filterEmptyCourses(ArrayList<NewCourseBean> data) {
        // The passed list itself is changed and returned, not a copy. Removal goes through the
        // iterator so that it is legal during iteration. The caller must pass a non-null list;
        // showCourses checks this before calling setupSpecialCourses.
        Iterator<NewCourseBean> iterator = data.iterator();
        while (iterator.hasNext()) {
            NewCourseBean courseBean = iterator.next();
            if (courseBean == null) {
                iterator.remove();
                continue;
            }
            // A group is kept only when its course list is non-null and non-empty; the empty
            // branch deliberately does nothing.
            if (courseBean.getList() != null && courseBean.getList().size() != 0) {

            } else {
                iterator.remove();
                continue;
            }

        }
        return data;
    }

    private void resetIntroState() throws Exception{
    }

    private void trackMemberDetail(String from){
        try {
            JSONObject jsonObject = new JSONObject();
            // A null or empty source is recorded as the fallback label "其他", so the event always
            // carries an entry_source value.
            jsonObject.put(ENTER_SOURCE_KEY,TextUtils.isEmpty(from)? "其他":from);
            BuriedUtils.track("viewMemberDetail",jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void trackOpenMember(String productName){
        try {
            JSONObject jsonObject = new JSONObject();
            // The chosen product name is recorded each time an order starts from the buy button.
            jsonObject.put("mem_type",productName);
            BuriedUtils.track("clickOpenMember",jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * 初始化每个选项的选中状态，默认都是未选中
     *
     * @param products
     */
    private void initSelectionStates(List<MemberBaseBean.Product> products) {
        // Sized to the product count, with every index explicitly false; for 3 products the keys
        // are 0, 1 and 2.
        selectionStates = new SparseBooleanArray(products.size());
        for (int i = 0; i < products.size(); i++) {
            selectionStates.put(i, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 259 is handled. Result 257 is passed to the caller and closes this
        // screen; result 260 is passed on but keeps the screen open. Any other code is ignored.
        if (requestCode == 259) {
            if (resultCode == 257) {
                setResult(resultCode);
                this.finish();
            } else if (resultCode == 260) {
                setResult(resultCode);
            }
        }
    }

    private void initView() {
        // Must run first, because loadingView is assigned inside initListeners rather than in the
        // lookups below.
        initListeners();
        // Called directly here to set the toolbar title and wire the back and share buttons.
        onResumeHook();
        introRootView = findViewById(R.id.vip_intro_root);
        privilegeList = findViewById(R.id.rv_privilege);
        newCourseList = findViewById(R.id.rv_new_course);
        yearList = findViewById(R.id.rv_member_year_month);
        rulesList = findViewById(R.id.rv_member_rules);
        discountCourseList = findViewById(R.id.rv_discount_course);
        freeCourseList = findViewById(R.id.rv_free_course);
        specialList = findViewById(R.id.rv_discount_special);
        contactView = findViewById(R.id.vip_intro_contact);
        contactTimeView = findViewById(R.id.vip_intro_contact_time);
        priceButton = findViewById(R.id.btn_price);
        buyButton = findViewById(R.id.btn_buy);
        middleBuyView = findViewById(R.id.tv_middle_btn_buy);
        // Both the bottom buy button and the middle buy text route to onClick, which tells them
        // apart by view id.
        buyButton.setOnClickListener(this);
        middleBuyView.setOnClickListener(this);
        probationView = findViewById(R.id.tv_middle_probation);
        probationView.setOnClickListener(this);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        userHeadView = findViewById(R.id.member_userhead);
        userNameView = findViewById(R.id.tv_top_name);
        userDescView = findViewById(R.id.tv_top_des);
        couponRootLayout = findViewById(R.id.ll_coupon_root);
        // Fixed size lets RecyclerView skip re-measuring when adapter contents change. With nested
        // scrolling disabled, each list does not scroll on its own inside the page.
        newCourseList.setHasFixedSize(true);
        newCourseList.setNestedScrollingEnabled(false);
        discountCourseList.setHasFixedSize(true);
        discountCourseList.setNestedScrollingEnabled(false);
        freeCourseList.setHasFixedSize(true);
        freeCourseList.setNestedScrollingEnabled(false);
        yearList.setHasFixedSize(true);
        yearList.setNestedScrollingEnabled(false);
        rulesList.setHasFixedSize(true);
        rulesList.setNestedScrollingEnabled(false);
        specialList.setHasFixedSize(true);
        specialList.setNestedScrollingEnabled(false);

    }

    @Override
    protected void initListeners() {
        loadingView = findViewById(R.id.LoadingView);
        //网络错误页面 重试按钮事件
        try {
            // The retry action on the error page repeats both initial loads, mirroring onCreate
            // but without the loading dialog.
            loadingView.setClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    presenter.loadCoupons();
                    presenter.loadMemberInfo();
                    // Analytics is recorded after the reload is requested.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResumeHook() {
        ImageView imageView = findViewById(R.id.toolbar_back_img_common);
        TextView textView = findViewById(R.id.toolbar_title_text_common);
        ImageButton shareBtn = findViewById(R.id.ib_share_btn);
        // The title is fixed here; the back and share images both go to onClick.
        textView.setText(R.string.vip_center_text);
        imageView.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
    }

    public void onBusinessFailed(String errorMsg, String code) {
        // The loading dialog is dismissed and the network-state view replaces the intro content
        // before the error code is examined.
        dismissDialog(loadingDialog);
        showNetStateView(loadingView, introRootView);
        // A special code ends the screen with result 272 and shows no snackbar.
        if (isSpecialErrorCode(code)) {
            setResult(272);
            this.finish();
            return;
        }
        // Any earlier retry bar is dismissed so only one is visible; an empty message falls back
        // to the generic string.
        dismissSnackbar(retrySnackbar);
        String text = TextUtils.isEmpty(errorMsg) ? getString(R.string.faile_try_again_later) : errorMsg;
        retrySnackbar = showSnackbarAction(introRootView, text, getString(R.string.retry_text), new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                presenter.loadCoupons();
                presenter.loadMemberInfo();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    /**
     * 设置新课限免列表，超过4门课时只显示前4门并显示底部栏
     */
    private void setupNewCourses(List<MemberIntro.EduCourseEntiy.CourseEntiy> courseList) {
        newCourseAdapter = new MemberCourseAdapter(this);
        newCourseWrapper = new SmartRecyclerAdapter(newCourseAdapter);
        View extraTopLayout = LayoutInflater.from(this).inflate(R.layout.header_member_course, null);
        TextView titleView = extraTopLayout.findViewById(R.id.tv_title);
        TextView subTitleView = extraTopLayout.findViewById(R.id.tv_sub_title);
        titleView.setText("新课限免");
        subTitleView.setText("VIP会员专享限时免费新课特权");
        newCourseWrapper.setHeaderView(extraTopLayout);
        View extraBottomLayout = LayoutInflater.from(this).inflate(R.layout.footer_member_course, null);
        TextView footerLookMore = extraBottomLayout.findViewById(R.id.tv_footer_look_more);
        TextView footerExchange = extraBottomLayout.findViewById(R.id.tv_footer_exchange);
        footerLookMore.setVisibility(View.GONE);
        footerExchange.setVisibility(View.VISIBLE);
        footerExchange.setOnClickListener(this);
        if (courseList.size()<=4) {
            newCourseAdapter.setData(courseList);
        } else {
            // subList gives a view of the first 4 elements of the passed list.
            newCourseAdapter.setData(courseList.subList(0,4));
            newCourseWrapper.setFooterView(extraBottomLayout);
        }
        newCourseList.setLayoutManager(new GridLayoutManager(this, 2));
        newCourseList.setAdapter(newCourseWrapper);
        newCourseAdapter.setOnItemClickListener(this);
    }

    private void updateNewCourses(List<MemberIntro.EduCourseEntiy.CourseEntiy> courseList) {
        // Relies on setupNewCourses having created newCourseAdapter.
        newCourseAdapter.setData(courseList);
    }

    /**
     * 设置专属折扣课程列表
     */
    private void setupDiscountCourses(List<MemberIntro.EduCourseEntiy.CourseEntiy> courseList) {
        discountCourseAdapter = new MemberCourseAdapter(this,courseList,true);
        discountCourseWrapper = new SmartRecyclerAdapter(discountCourseAdapter);
        View extraTopLayout = LayoutInflater.from(this).inflate(R.layout.header_member_course, null);
        TextView titleView = extraTopLayout.findViewById(R.id.tv_title);
        TextView subTitleView = extraTopLayout.findViewById(R.id.tv_sub_title);
        titleView.setText("专属折扣");
        subTitleView.setText("VIP会员专享超低折扣");
        discountCourseWrapper.setHeaderView(extraTopLayout);
        View extraBottomLayout = LayoutInflater.from(this).inflate(R.layout.footer_member_course, null);
        TextView footerLookMore = extraBottomLayout.findViewById(R.id.tv_footer_look_more);
        TextView footerExchange = extraBottomLayout.findViewById(R.id.tv_footer_exchange);
        footerLookMore.setVisibility(View.VISIBLE);
        footerExchange.setVisibility(View.GONE);
        // Tag 1 marks this footer; onClick reads the tag back as an int.
        footerLookMore.setTag(1);
        footerLookMore.setOnClickListener(this);
        discountCourseWrapper.setFooterView(extraBottomLayout);
        discountCourseList.setLayoutManager(new GridLayoutManager(this, 2));
        discountCourseList.setAdapter(discountCourseWrapper);
        discountCourseAdapter.setOnItemClickListener(this);
    }

    /**
     * 设置会员免费课列表
     */
    private void setupFreeCourses(List<MemberIntro.EduCourseEntiy.CourseEntiy> courseList) {
        // Unlike the discount list, the data is passed in the constructor without the extra flag.
        freeCourseAdapter = new MemberCourseAdapter(this,courseList);
        freeCourseWrapper = new SmartRecyclerAdapter(freeCourseAdapter);
        View extraTopLayout = LayoutInflater.from(this).inflate(R.layout.header_member_course, null);
        TextView titleView = extraTopLayout.findViewById(R.id.tv_title);
        TextView subTitleView = extraTopLayout.findViewById(R.id.tv_sub_title);
        titleView.setText("会员免费课");
        subTitleView.setText("精选3000+精品会员课");
        freeCourseWrapper.setHeaderView(extraTopLayout);
        View extraBottomLayout = LayoutInflater.from(this).inflate(R.layout.footer_member_course, null);
        TextView footerLookMore = extraBottomLayout.findViewById(R.id.tv_footer_look_more);
        TextView footerExchange = extraBottomLayout.findViewById(R.id.tv_footer_exchange);
        footerLookMore.setVisibility(View.VISIBLE);
        footerExchange.setVisibility(View.GONE);
        // Tag 2 marks the free-course footer for onClick.
        footerLookMore.setTag(2);
        footerLookMore.setOnClickListener(this);
        freeCourseWrapper.setFooterView(extraBottomLayout);
        freeCourseList.setLayoutManager(new GridLayoutManager(this, 2));
        freeCourseList.setAdapter(freeCourseWrapper);
        freeCourseAdapter.setOnItemClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Each case breaks to the single tracking call at the end, so every tapped view is
        // recorded, including ids with no case.
        switch (view.getId()) {
            case R.id.toolbar_back_img_common:
                finish();
                break;
            case R.id.tv_middle_btn_buy:
                if (buyOpen) { //表示需要购买
                    // Guards the index. For example, with 3 products and selectedIndex 3 the tap
                    // does nothing.
                    if (products != null && products.size() > selectedIndex) {
                        try {
                            selectedProduct = products.get(selectedIndex);
                            if (selectedProduct != null) {
                                goodsId = selectedProduct.getGoodsId();
                                // The loading dialog stays up until showOrderInfo or showDialog
                                // dismisses it.
                                showLoading2();
                                createOrder(goodsId);
                                trackOpenMember(selectedProduct.getProductName());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    IntentUtils.startWebPage(this, buyUrl, null, false);
                }
                break;
            case R.id.btn_buy: //底部订阅按钮
                IntentUtils.startWebPage(this, buttonUrl, null, false);
                break;
            case R.id.tv_middle_probation:
                // Opens a fixed trial page without checking buyOpen.
                IntentUtils.startWebPage(this, "https://edu.example/hyk/lHPq0h", null, false);
                break;
            case R.id.ib_share_btn://分享逻辑
                share();
                break;
            case R.id.tv_footer_look_more://列表下方浏览更多
                // The tag is set only on the discount (1) and free (2) footers; both values open
                // AllCourseActivity with no extras.
                int tag = (int) view.getTag();
                Intent intent = new Intent(this, AllCourseActivity.class);
                switch (tag) {
                    case 1:
                        startActivity(intent);
                        break;
                    case 2:
                        startActivity(intent);
                        break;
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void setSelection(int index, boolean isSelected) {
        // Requires initSelectionStates to have built selectionStates first.
        selectionStates.put(index, isSelected);
    }



    /**
     * 创建订单
     * @param goodsId
     */
    private void createOrder(String goodsId){
        // The answer comes back through showOrderInfo on success or showDialog on failure.
        presenter.purchaseProduct(goodsId);
    }

    @Override
    public void showOrderInfo(OrderInfo orderInfo) {
        // A null order only dismisses the dialog. The product name fills both checkout name
        // arguments. A missing selectedProduct throws inside the try and is printed.
        try {
            dismissDialog(loadingDialog);
            if (orderInfo != null) {
                IntentUtils.startCheckout(this, orderInfo, selectedProduct.getProductName(), selectedProduct.getProductName(), false, null,null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss() {
    }


    @Override
    public void showDialog(String errorMsg, String code) {
        dismissDialog(loadingDialog);
        if (isSpecialErrorCode(code)) {
            setResult(272);
            this.finish();
            return;
        }
        String text = TextUtils.isEmpty(errorMsg) ? getString(R.string.faile_try_again_later) : errorMsg;
        dismissSnackbar(retrySnackbar);
        retrySnackbar = showSnackbarAction(introRootView, text, getString(R.string.retry_text), new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                createOrder(goodsId);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void hideProgress() {
        // Shows the monthly coupon claimed toast. The status is then set to "2" locally and the
        // coupon block is rebound, so the claimed styling appears without a reload.
        CtoApplication.getInstance().showCenterToast("本月礼券领取成功");
        if (memberBean != null && memberBean.getCoupon() != null) {
            memberBean.getCoupon().setCoupon_status("2");
            try {
                bindCoupon(memberBean.getCoupon());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showCourses(ArrayList<NewCourseBean> data) {
        // Null or empty data is ignored; failures inside setup are printed, which can leave the
        // section half bound.
        if (data == null || data.size() == 0) {
            return;
        }
        try {
            setupSpecialCourses(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void showMemberInfo(MemberBaseBean memberInfo) {
        // The content view is shown and the dialog dismissed even when the info is null.
        showContentView(loadingView,introRootView);
        dismissDialog(loadingDialog);
        if (memberInfo == null) {
            return;
        }
        // Assigned before the binds because setupYearProducts and bindCoupon read memberBean.
        memberBean = memberInfo;
        // All binds share one try, so an exception in an earlier bind skips every later one.
        try {
            bindUserInfo(memberInfo.getUserInfo());
            bindBuyText(memberInfo.getMember_buy_text());
            // Needs the buyOpen value set by bindBuyText on the line above.
            setupYearProducts(memberInfo.getProduct());
            bindEquity(memberInfo.getEquity());
            bindCoupon(memberInfo.getCoupon());
            bindRules(memberInfo.getRules());
            MemberBaseBean.Tel tel = memberInfo.getTel();
            if (tel != null) {
                contactView.setText(tel.getTel());
                contactTimeView.setText(tel.getCon_time());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void bindBuyText(MemberBaseBean.Member_buy_text member_buy_text) {
        // Any missing part (the text object, button data or buy data) returns early. buyOpen,
        // buttonUrl and buyUrl then keep their earlier values, which are null on the first load.
        // Empty texts leave the layout's default labels.
        try {
            if (member_buy_text == null) {
                return;
            }
            MemberBaseBean.Member_buy_text.ButtonData buttonData = member_buy_text.getButtonData();
            if (buttonData == null) {
                return;
            }
            MemberBaseBean.Member_buy_text.BuyData buyData = member_buy_text.getBuyData();
            if (buyData == null) {
                return;
            }
            String priceStr = buttonData.getText();
            String buttonText = buttonData.getButton_text();
            buttonUrl = buttonData.getUrl();
            if (!TextUtils.isEmpty(priceStr)) {
                priceButton.setText(priceStr);
            }
            if (!TextUtils.isEmpty(buttonText)) {
                buyButton.setText(buttonText);
            }
            buyOpen = buyData.getBuy_open();
            String middleText = buyData.getBuy_text();
            if (!TextUtils.isEmpty(middleText)) {
                middleBuyView.setText(middleText);
            }
            buyUrl = buyData.getUrl();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void bindUserInfo(MemberBaseBean.UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        // Glide loads the avatar asynchronously; the expiry text goes into the description line.
        Glide.with(this).load(userInfo.getAvater()).into(userHeadView);
        userNameView.setText(userInfo.getNickname());
        userDescView.setText(userInfo.getVip_exprire());
    }

    private void bindEquity(MemberBaseBean.Equity equity) {
        if (equity == null) {
            return;
        }
        // A new adapter and header-wrapped list are built on each call. The grid has three
        // columns.
        privilegeAdapter = new PrivilegeAdapter(this);
        privilegeWrapper = new SmartRecyclerAdapter(privilegeAdapter);
        View extraTopLayout = LayoutInflater.from(this).inflate(R.layout.header_member_rules, null);
        TextView titleView = extraTopLayout.findViewById(R.id.tv_title);
        titleView.setText("你将获得以下会员特权");
        privilegeWrapper.setHeaderView(extraTopLayout);
        privilegeList.setLayoutManager(new GridLayoutManager(this, 3));
        privilegeList.setAdapter(privilegeWrapper);
        privilegeList.setItemAnimator(new DefaultItemAnimator());
        privilegeAdapter.setListener(this);
        // The flag is true only when selection states exist and index 0 is true;
        // initSelectionStates sets every index to false.
        privilegeAdapter.setEquities(equity.getList(), selectionStates != null && selectionStates.get(0));
    }

    private void bindCoupon(final MemberBaseBean.Coupon coupon) {
        try {
            if (coupon == null) {
                return;
            }
            if (coupon.getList() == null) {
                return;
            }
            // Only exactly 5 entries are rendered, because the views below are a fixed set of
            // five; any other count leaves the section untouched.
            if (coupon.getList().size() != 5) {
                return;
            }
            TextView couponPrice1 = findViewById(R.id.tv_coupon_price1);
            TextView couponPrice2 = findViewById(R.id.tv_coupon_price2);
            TextView couponPrice3 = findViewById(R.id.tv_coupon_price3);
            TextView couponPrice4 = findViewById(R.id.tv_coupon_price4);
            TextView couponPrice5 = findViewById(R.id.tv_coupon_price5);
            LinearLayout couponItemLayout1 = findViewById(R.id.ll_left1);
            LinearLayout couponItemLayout2 = findViewById(R.id.ll_left2);
            LinearLayout couponItemLayout3 = findViewById(R.id.ll_left3);
            LinearLayout couponItemLayout4 = findViewById(R.id.ll_left4);
            LinearLayout couponItemLayout5 = findViewById(R.id.ll_left5);
            LinearLayout couponItemLayout6 = findViewById(R.id.ll_right1);
            LinearLayout couponItemLayout7 = findViewById(R.id.ll_right2);
            ImageView imageView1 = findViewById(R.id.iv_member_coupon_select1);
            ImageView imageView2 = findViewById(R.id.iv_member_coupon_select2);
            ImageView imageView3 = findViewById(R.id.iv_member_coupon_select3);
            ImageView imageView4 = findViewById(R.id.iv_member_coupon_select4);
            ImageView imageView5 = findViewById(R.id.iv_member_coupon_select5);
            TextView limitDescription1 = findViewById(R.id.tv_coupon_limit1);
            TextView limitDescription2 = findViewById(R.id.tv_coupon_limit2);
            TextView limitDescription3 = findViewById(R.id.tv_coupon_limit3);
            TextView limitDescription4 = findViewById(R.id.tv_coupon_limit4);
            TextView limitDescription5 = findViewById(R.id.tv_coupon_limit5);
            TextView couponName1 = findViewById(R.id.tv_coupon_description1);
            TextView couponName2 = findViewById(R.id.tv_coupon_description2);
            TextView couponName3 = findViewById(R.id.tv_coupon_description3);
            TextView couponName4 = findViewById(R.id.tv_coupon_description4);
            TextView couponName5 = findViewById(R.id.tv_coupon_description5);
            TextView couponTitle = findViewById(R.id.tv_coupon_title);
            TextView couponDesc = findViewById(R.id.tv_coupon_des);
            couponTitle.setText(coupon.getTitle());
            couponDesc.setText(coupon.getTip());
            // One RelativeLayout params object is shared by the first four items. Each item's
            // width is (screen width − 135 dp) / 2. For example, if dip2px gives 405 px on a 1080
            // px screen, the width is (1080 − 405) / 2 = 337 px after integer division.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) couponItemLayout1.getLayoutParams();
            layoutParams.width = (ScreenUtils.getScreenWidth(this) - DisplayUtil.dip2px(this, 135.0F)) / 2;
            couponItemLayout1.setLayoutParams(layoutParams);
            couponItemLayout2.setLayoutParams(layoutParams);
            couponItemLayout3.setLayoutParams(layoutParams);
            couponItemLayout4.setLayoutParams(layoutParams);
            // The fifth item sits in a LinearLayout, so it needs its own params type; its width is
            // screen width − 145 dp, which is 645 px if that converts to 435 px on a 1080 px
            // screen.
            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) couponItemLayout5.getLayoutParams();
            layoutParams2.width = (ScreenUtils.getScreenWidth(this) - DisplayUtil.dip2px(this, 145.0F));
            couponItemLayout5.setLayoutParams(layoutParams2);
            List<MemberBaseBean.Coupon.CouponList> list = coupon.getList();
            couponPrice1.setText(String.valueOf(list.get(0).getPrice()));
            couponPrice2.setText(String.valueOf(list.get(1).getPrice()));
            couponPrice3.setText(String.valueOf(list.get(2).getPrice()));
            couponPrice4.setText(String.valueOf(list.get(3).getPrice()));
            couponPrice5.setText(String.valueOf(list.get(4).getPrice()));
            limitDescription1.setText(String.valueOf(list.get(0).getLimit_des()));
            limitDescription2.setText(String.valueOf(list.get(1).getLimit_des()));
            limitDescription3.setText(String.valueOf(list.get(2).getLimit_des()));
            limitDescription4.setText(String.valueOf(list.get(3).getLimit_des()));
            limitDescription5.setText(String.valueOf(list.get(4).getLimit_des()));
            couponName1.setText(String.valueOf(list.get(0).getDescription()));
            couponName2.setText(String.valueOf(list.get(1).getDescription()));
            couponName3.setText(String.valueOf(list.get(2).getDescription()));
            couponName4.setText(String.valueOf(list.get(3).getDescription()));
            couponName5.setText(String.valueOf(list.get(4).getDescription()));
            couponGetView = findViewById(R.id.tv_coupon_get);
            // The status is read from memberBean, whose coupon hideProgress sets to "2" after a
            // claim. That value switches the bottom text, color and background, and shows all five
            // check marks.
            if ("2".equals(memberBean.getCoupon().getCoupon_status())) {
                couponGetView.setText("本月已领取，快去选课吧 >");
                couponGetView.setTextColor(Color.parseColor("#DDA64E"));
                couponGetView.setBackgroundResource(R.drawable.member_coupon_bottom_select_drawable);
                imageView1.setVisibility(View.VISIBLE);
                imageView2.setVisibility(View.VISIBLE);
                imageView3.setVisibility(View.VISIBLE);
                imageView4.setVisibility(View.VISIBLE);
                imageView5.setVisibility(View.VISIBLE);
            }
            couponGetView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // When the coupon is not yet claimed, a VIP (is_vip 1) claims through
                    // presenter.checkout, while anyone else gets a simulated tap on the middle buy
                    // view, following the same buyOpen logic. When it is already claimed, the tap
                    // opens the coupon course list with "0" for all three arguments.
                    if (!"2".equals(memberBean.getCoupon().getCoupon_status())) {
                        if (memberBean.getUserInfo().getIs_vip() == 1) {//是VIP直接领取
                            presenter.checkout();
                        } else {  //不是VIP 调取开通VIP
                            middleBuyView.performClick();
                        }
                    } else {
                        IntentUtils.startCouponCourses(MemberActivity.this, "0", "0", "0");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindRules(final MemberBaseBean.Rules rules) {
        if (rules == null) {
            return;
        }
        TextView ruleTextView = findViewById(R.id.tv_rule_title);
        ruleTextView.setText(rules.getTitle());
        TextView ruleFooterTextView = findViewById(R.id.tv_rule_footer);
        // The footer link is hidden when Tools.isReviewMode returns true and shown otherwise; its
        // text is set either way.
        if(Tools.isReviewMode()){
            ruleFooterTextView.setVisibility(View.GONE);
        }else{
            ruleFooterTextView.setVisibility(View.VISIBLE);
        }
        ruleFooterTextView.setText(rules.getMore_title());
        ruleFooterTextView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                // rules is final so the listener can read its more-link when tapped.
                IntentUtils.startWebPage(MemberActivity.this, rules.getMore(), null, false);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        rulesAdapter = new MemberRulesAdapter(this);
        rulesWrapper = new SmartRecyclerAdapter(rulesAdapter);
        // The rules list is a single column wrapped without header or footer.
        rulesAdapter.setData(rules.getList());
        rulesList.setLayoutManager(new LinearLayoutManager(this));
        rulesList.setAdapter(rulesWrapper);
    }

    private void bindCourseLists(List<MemberIntro.EduCourseEntiy.CourseEntiy> newCourses,
                                 List<MemberIntro.EduCourseEntiy.CourseEntiy> discountCourses,
                                 List<MemberIntro.EduCourseEntiy.CourseEntiy> freeCourses) {
        // Each section is set up only when its list is non-null and non-empty; otherwise that
        // RecyclerView gets no adapter.
        if (newCourses != null && newCourses.size() != 0) {
            setupNewCourses(newCourses);
        }
        if (discountCourses != null && discountCourses.size() != 0) {
            setupDiscountCourses(discountCourses);
        }
        if (freeCourses != null && freeCourses.size() != 0) {
            setupFreeCourses(freeCourses);
        }
    }

    public void showMemberIntro(MemberIntro memberInfo) {
        // Content is shown and the dialog dismissed before the null check. The three steps below
        // use separate try blocks, so a failure in one does not skip the others.
        showContentView(loadingView,introRootView);
        dismissDialog(loadingDialog);
        if (memberInfo == null) {
            return;
        }
        try {
            resetIntroState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // getEduCourse() returning null throws here, which is printed and skips all three
            // course sections.
            bindCourseLists(memberInfo.getEduCourse().getFreeCourse(), memberInfo.getEduCourse().getDiscountCourse(), memberInfo.getEduCourse().getGoodCourse());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (!TextUtils.isEmpty(memberInfo.getPhone())) {
                // The phone value is rendered as HTML, so markup in it is shown styled rather than
                // as raw tags.
                contactView.setText(Html.fromHtml(memberInfo.getPhone()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void share() {
        // Sharing happens only when member info with share data has loaded; popup dismissal is
        // reported to onDismiss.
        if (memberBean != null && memberBean.getShareInfo() != null) {
            MemberBaseBean.ShareInfos shareInfo = memberBean.getShareInfo();
            ShareTool tool = new ShareTool(this);
            tool.setSharePopListener(this);
            tool.setShareContent(shareInfo.getTitle(), shareInfo.getDes(), shareInfo.getImg(), shareInfo.getUrl());
        }
    }

    /**
     * 动态加载图片
     *
     * @param layoutParams
     * @param url
     */
    private ImageView loadImageView(FlexboxLayout.LayoutParams layoutParams, String url) throws Exception {
        // The view is clickable and uses the given flexbox params. The image loads asynchronously
        // with fit-center scaling, and the caller must add the view to a layout.
        ImageView iv = new ImageView(this);
        iv.setLayoutParams(layoutParams);
        Glide.with(this).load(url).apply(new RequestOptions().fitCenter()).into(iv);
        iv.setClickable(true);
        return iv;
    }


    @Override
    public void onItemClick(MemberIntro.EduCourseEntiy.CourseEntiy item) {
        // Receives taps from all three MemberCourseAdapter lists and opens the course detail by
        // id.
        IntentUtils.startCourseDetail(MemberActivity.this, item.getCourseId(), null);
    }

    @Override
    public void onPrivilegeClick() {
    }

    @Override
    public void onCourseClick(NewCourseBean.CourseList item) {
        // Receives course taps from the special-course adapter; it uses that bean's own course-id
        // getter.
        IntentUtils.startCourseDetail(MemberActivity.this, item.getCourse_id(), null);
    }

    @Override
    public void onMoreCourseClick(NewCourseBean bean) {
        if(bean == null){
            return;
        }
        try {
            // Routing depends on is_native. When it is 1, page id 2000 opens the coupon course
            // list and any other id opens that native page. When it is not 1, the path opens as a
            // web page. For example, is_native 0 with an empty path does nothing.
            int is_native = bean.getIs_native();
            int page_id = bean.getNative_page_id();
            String path = bean.getPath();
            if(is_native == 1){
                if(page_id == 2000){
                    IntentUtils.startCouponCourses(MemberActivity.this,"0","0","0");
                }else{
                    IntentUtils.startNativePage((Activity) MemberActivity.this, page_id, (String) null, (Uri) null);
                }
            }else{
                if(!TextUtils.isEmpty(path)){
                    IntentUtils.startWebPage(MemberActivity.this, path,null,false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}

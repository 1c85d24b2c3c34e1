/*
 * Shows one course's detail screen: a two-tab pager with a review page and a chapter page, and a
 * bottom bar with download, cart, buy and customer-service consult actions. onViewCreated wires
 * the views and tabs and then calls initData, which asks the presenter to load the course when the
 * device is online. The presenter answers through onBusinessSuccess and onCourseLoaded, which turn
 * the course fields into boolean flags, redraw the bottom bar, push the course into both tab pages
 * and report to the hosting activity. Bar clicks branch on those flags and on courseType, and many
 * first pass a login check whose outcome returns through onActivityResult under a request code.
 * The hosting activity is reached only through two optional callback interfaces, captured in
 * onCreate and cleared in onDetach.
 */
package com.evvifen.student.course.detail;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.course.chapter.ChapterFragment;
import com.evvifen.student.course.review.ReviewFragment;
import com.evvifen.student.dialog.DialogUtils;
import com.evvifen.student.download.download_choice.DownloadChoiceActivity;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.NetworkUtils;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.utils.ui.ShareTool;
import com.evvifen.student.views.CountdownView;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.dialog.ConfirmDialog;
import com.evvifen.student.views.dialog.LearnCodeDialog;
import com.evvifen.student.views.popup.CoursePackageView;
import com.google.android.material.tabs.TabLayout;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;

import java.util.ArrayList;

/**
 * Besides the presenter's view contract, it implements the login, share-popup, countdown and
 * learn-code listener interfaces, so this one instance receives all of those callbacks.
 */
public class CourseDetailTabFragment extends BaseFragment implements View.OnClickListener, CourseDetailContract.DetailView
        , Constant.LoginListener, ShareTool.SharePopListener, CountdownView.CountdownListener, LearnCodeDialog.LearnCodeListener  {

    /**
     * Chooses which rows showPurchaseOptions makes visible. onBuyClicked passes only BuyVip or
     * Both, while showPurchaseOptions still has a branch for BuyCourse.
     */
    public enum PurchaseOption {
        @Deprecated BuyCourse,
        BuyVip,
        Both
    }

    /**
     * Request codes handed to the login check so onActivityResult can tell which action started
     * the login. Favorite and cart logins reload the course, and the buy code goes through
     * refreshAfterLogin.
     */
    private static final int REQUEST_FAVORITE_LOGIN = 145;
    private static final int REQUEST_BUY_LOGIN = 146;
    private static final int REQUEST_CART_LOGIN = 150;

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_COURSE_ID = "arg_param_course_id";
    private static final String ARG_COURSE_TYPE = "arg_param_course_type";

    String courseId;
    /**
     * Keeps "3" when the argument is missing. "1" puts the bar into consult/enroll mode with the
     * cart disabled, and whether the value equals "3" is passed to the host through onTypeChanged.
     */
    private String courseType = "3";

    private ViewPager viewPager;
    private CourseDetailPagerAdapter pagerAdapter;
    private ChapterFragment chapterFragment;

    private DetailHost host;
    private ContainerCallback container;

    private CourseDesc course;
    /**
     * The flags from here through isVipUser are recomputed from the course on each onCourseLoaded.
     * onLearnCodeBound also sets isBought and isCodeBound to true before it starts a reload.
     */
    private boolean isFree;
    private boolean isBought;
    private boolean isCodeBound = false;
    private boolean isInCart;
    private boolean isVipCourse;
    private boolean isVipUser;

    /**
     * Both are null until a VIP course has loaded once, and they then hold that load's access.
     * onCourseLoaded compares against them to notice newly gained access, so the first load never
     * raises a notice.
     */
    private Boolean wasVip;
    private Boolean wasVipUser;

    private LoadingView loadingView;

    private Button buyButton;
    private View cartContainer;
    private Button addToCartButton;

    private TextView cartBadge;
    private TextView consultBadge;

    private CoursePackageView packageView;

    /**
     * The popup is rebuilt each time it is shown. The learn-code dialog is built once and reused,
     * and onResume forwards to it.
     */
    private PopupWindow buyPopup;
    private LearnCodeDialog learnCodeDialog;

    /**
     * Created in onViewCreated. dismissLoading closes it after a load succeeds or fails, or when
     * the device is offline.
     */
    private Dialog loadingDialog;

    public CourseDetailTabFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both values as arguments so they survive fragment re-creation; onCreate reads them
     * back.
     */
    public static CourseDetailTabFragment newInstance(String courseId, String courseType) {
        CourseDetailTabFragment fragment = new CourseDetailTabFragment();
        Bundle args = new Bundle();
        args.putString(ARG_COURSE_ID, courseId);
        args.putString(ARG_COURSE_TYPE, courseType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The host fields are set only when the activity implements the matching interface; otherwise
     * they stay null and every call through them is null-guarded.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            courseId = getArguments().getString(ARG_COURSE_ID);
            courseType = getArguments().getString(ARG_COURSE_TYPE, "3");
        }
        if (getActivity() instanceof DetailHost) {
            this.host = (DetailHost) getActivity();
        }
        if (getActivity() instanceof ContainerCallback) {
            this.container = (ContainerCallback) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_detail_tab, container, false);
    }

    /**
     * The order matters here. initLoadingView must run before initData because the offline branch
     * uses loadingView and viewPager, and setupTabs must attach the adapter before
     * setupWithViewPager so the tab titles come from the pages.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initLoadingView(view);

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.course_detail_tabs);
        viewPager = (ViewPager) view.findViewById(R.id.course_detail_view_pager);


        view.findViewById(R.id.course_bar_download_btn).setOnClickListener(this);
        buyButton = (Button) view.findViewById(R.id.course_bar_buy_btn);
        buyButton.setOnClickListener(this);
        addToCartButton = (Button) view.findViewById(R.id.course_bar_add_cart_btn);
        addToCartButton.setOnClickListener(this);
        cartContainer = view.findViewById(R.id.course_bar_cart_container);
        cartContainer.setOnClickListener(this);
        cartBadge = (TextView) view.findViewById(R.id.course_cart_pop);

        view.findViewById(R.id.course_bar_consult_container).setOnClickListener(this);
        consultBadge = (TextView) view.findViewById(R.id.course_consult_pop);

        // Registered with true here and removed with false in onDestroyView. The badge is then
        // seeded with the current count, because the listener only reports later changes.
        Unicorn.addUnreadCountChangeListener(unreadListener, true);
        updateConsultBadge(Unicorn.getUnreadCount());

        setupTabs(viewPager);
        tabLayout.setupWithViewPager(viewPager);

        loadingDialog = DialogUtils.createLoadingDialog(getActivity());

        initData();
    }

    /**
     * Kept as one final instance so the same object can be unregistered in onDestroyView.
     */
    private final UnreadCountChangeListener unreadListener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int count) {
            updateConsultBadge(count);
        }
    };

    /**
     * A count of zero or less hides the badge and leaves its old text. 5 shows "5", and 150 shows
     * "99+".
     */
    private void updateConsultBadge(int count) {
        consultBadge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        if (count > 99) {
            consultBadge.setText("99+");
        } else if (count > 0) {
            consultBadge.setText(String.valueOf(count));
        }
    }

    /**
     * Reuses the base setup, then gives the retry view a listener bound to this fragment.
     */
    @Override
    protected void initLoadingView(View contentView) {
        super.initLoadingView(contentView);
        loadingView = (LoadingView) contentView.findViewById(R.id.LoadingView);
        loadingView.setClickListener(new CourseDetailRetryListener(this));
    }

    /**
     * Online, it starts the presenter load. Offline, it closes the dialog and shows the network
     * state in place of the pager. Exceptions are printed and swallowed.
     */
    @Override
    protected void initData() {
        super.initData();
        try {
            if (NetworkUtils.isConnected(getActivity())) {
                loadCourseDetail();
            } else {
                dismissLoading();
                showNetWorkState(loadingView, viewPager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadCourseDetail() {
        presenter.loadCourseDetail(courseId, courseType);
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The review page goes in at index 0 and the chapter page at index 1; bindCourse and
     * onPageResult depend on those positions. chapterFragment is also kept directly for the
     * download check and chapter selection.
     */
    private void setupTabs(@NonNull ViewPager pager) {
        this.pagerAdapter = new CourseDetailPagerAdapter(getChildFragmentManager());

        chapterFragment = ChapterFragment.newInstance(courseId, courseType, 2, true, true);
        ReviewFragment fragment = ReviewFragment.newInstance(courseId, true);
        fragment.setCallback(this);

        pagerAdapter.addPage(fragment);
        pagerAdapter.addPage(chapterFragment);

        pager.setAdapter(pagerAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (learnCodeDialog != null) {
            learnCodeDialog.onResume();
        }
    }

    /**
     * Clears both host references so that presenter results arriving after detach do not reach the
     * old activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        this.host = null;
        this.container = null;
    }

    /**
     * Removes the course-package fragment from the activity's fragment manager so it does not
     * outlive this view, then unregisters the unread listener.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        try {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            Fragment coursePackageFragment = fragmentManager.findFragmentById(R.id.pop_course_package_content_frag);
            if (coursePackageFragment != null) {
                fragmentManager.beginTransaction().remove(coursePackageFragment).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Unicorn.addUnreadCountChangeListener(unreadListener, false);
    }

    /**
     * Field initializers run at construction, so the presenter exists before any lifecycle method
     * can call it.
     */
    private final CourseDetailContract.Presenter presenter = new CourseDetailPresenter(this);

    /**
     * Request codes 145 and 150 reload the course when the user is now logged in, then ask the
     * host to update with a delay. Codes 146 and 33 go through refreshAfterLogin. Code 149 is the
     * one used by openDownloadChoice. The last branch tests resultCode 148, not the request code,
     * and passes the data to the review page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FAVORITE_LOGIN || requestCode == REQUEST_CART_LOGIN) {
            if (Constant.isLogin()) {
                loadCourseDetail();
            }
            updateHostState(false, true);
        } else if (requestCode == REQUEST_BUY_LOGIN || requestCode == 33) {
            refreshAfterLogin();
        } else if (requestCode == 149) {
            updateHostState(false, true);
        } else if (resultCode == 148) {
            updateHostState(false, true);
            pagerAdapter.onPageResult(data);
        }
    }

    /**
     * Only the logged-out branch asks the host to update; the logged-in branch leaves the screen
     * to be redrawn by the reload result.
     */
    private void refreshAfterLogin() {
        if (Constant.isLogin()) {
            loadCourseDetail();
        } else {
            updateHostState(false, true);
        }
    }

    /**
     * Most actions continue only when Constant.isLoginFromFragment returns true. Those that pass
     * request code 33 come back through refreshAfterLogin.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.course_bar_download_btn: {
                // For type "1" the chapter fragment decides whether downloading is allowed, and a
                // refusal shows a message instead. Other types always open the download choice.
                if ("1".equals(courseType)) {
                    if (chapterFragment.canDownload()) {
                        openDownloadChoice();
                        hideHostLoading();
                    } else {
                        DialogUtils.showMessage(getActivity(), getString(R.string.training_download_decline));
                    }
                } else {
                    openDownloadChoice();
                    hideHostLoading();
                }
                break;
            }
            case R.id.course_bar_cart_container: {
                try {
                    if (Constant.isLoginFromFragment(getActivity(), this, true, 33, this)) {
                        IntentUtils.openCart(getActivity(), courseId, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.course_bar_add_cart_btn: {
                try {
                    if (Constant.isLoginFromFragment(getActivity(), this, true, 33, this)) {
                        // Type "1" ignores add-to-cart here; refreshDeprecatedBuyState also hides
                        // that button for the type.
                        if (!"1".equals(courseType)) {
                            onAddToCartClick();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.course_bar_buy_btn: {
                try {
                    // Type "1" opens the chat page that matches its consult label rather than any
                    // purchase flow.
                    if (!"1".equals(courseType)) {
                        onBuyClicked();
                    } else {
                        hideHostLoading();
                        openTalk();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // Both popup rows close the popup before the login check, so a login redirect does not
            // leave it open.
            case R.id.course_pop_buy_vip: {
                dismissBuyPopup();
                if (Constant.isLoginFromFragment(getActivity(), this, true, 33, this)) {
                    buyVip();
                }
                break;
            }
            case R.id.course_pop_buy_course: {
                dismissBuyPopup();
                if (Constant.isLoginFromFragment(getActivity(), this, true, 33, this)) {
                    hideHostLoading();
                    IntentUtils.openCheckout(getActivity(), new String[]{courseId}, false);
                }
                break;
            }
            case R.id.course_bar_consult_container: {
                try {
                    if (Unicorn.isServiceAvailable()) {
                        if (Constant.isLoginFromFragment(getActivity(), this, true, 33, this)) {
                            hideHostLoading();
                            // The product card is built from the loaded course's image, name,
                            // share URL and description.
                            ProductDetail productDetail = new ProductDetail.Builder().setPicture(course.getImageUrl())
                                    .setTitle(course.getName()).setUrl(course.getShareUrl()).setDesc(course.getDesc()).create();
                            startConsult(getContext(), course.getShareUrl(), course.getName(), productDetail);
                        }
                    } else {
                        showSnackbar(getView(), R.string.consult_not_avaliable, null, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Checks service availability again. When the service is unavailable, a message appears only
     * if the network is also down.
     */
    public void startConsult(Context context, String commodityUrl, String title, ProductDetail productDetail) {
        if (Unicorn.isServiceAvailable()) {
            ConsultSource source = new ConsultSource(commodityUrl, title, null);
            source.productDetail = productDetail;
            IntentUtils.openConsult(context, "Acme欢迎您", source);
        } else {
            if (!NetworkUtils.isConnected(context)) {
                showSnackbar(getView(), R.string.network_not_connected, null, null);
            }
        }
    }

    /**
     * For a non-VIP course it goes straight to checkout with this single course id, and a VIP user
     * on a VIP course gets no action. For a non-VIP user on a VIP course, a free course opens the
     * membership page unless it is bought without a code. Bought without a code shows the BuyVip
     * popup, and paid courses otherwise show Both.
     */
    private void onBuyClicked() {
        if (Constant.isLoginFromFragment(getActivity(), this, true, 33, this)) {
            if (isVipCourse) {
                if (!isVipUser) {
                    if (isBought) {
                        if (isCodeBound) {//绑定了学习码
                            if (isFree) {//免费
                                buyVip();
                            } else {
                                showPurchaseOptions(PurchaseOption.Both);
                            }
                        } else {
                            showPurchaseOptions(PurchaseOption.BuyVip);
                        }
                    } else {
                        if (isFree) {
                            buyVip();
                        } else {
                            showPurchaseOptions(PurchaseOption.Both);
                        }
                    }
                }
            } else {
                hideHostLoading();
                IntentUtils.openCheckout(getActivity(), new String[]{courseId}, false);
            }
        }
    }

    /**
     * Hides the host's loading state first, then opens the membership page with the source value
     * passed as it stands.
     */
    private void buyVip() {
        hideHostLoading();
        IntentUtils.openMemberFromSource(getActivity(), "20");
    }

    private void dismissBuyPopup() {
        if (buyPopup != null && buyPopup.isShowing()) {
            buyPopup.dismiss();
        }
    }

    /**
     * Does nothing while a popup is already showing. Each row is one button tall, so the top edge
     * is the button's window y minus its height times the number of rows. For example, a button at
     * y 1800 with height 120 puts a Both popup at 1560.
     */
    private void showPurchaseOptions(PurchaseOption option) {
        if (buyPopup == null || !buyPopup.isShowing()) {
            //1.准备一个view
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.course_detail_buy_pop_layout, null);
            //2.构造popupwindow
            buyPopup = new PopupWindow(contentView);

            View buyVipBtn = contentView.findViewById(R.id.course_pop_buy_vip);
            View buyCourseBtn = contentView.findViewById(R.id.course_pop_buy_course);
            View vipDivider = contentView.findViewById(R.id.course_pop_vip_space);
            View courseDivider = contentView.findViewById(R.id.course_pop_course_space);

            buyVipBtn.setOnClickListener(this);
            buyCourseBtn.setOnClickListener(this);

            if (option == PurchaseOption.BuyVip) {
                buyVipBtn.setVisibility(View.VISIBLE);
                vipDivider.setVisibility(View.VISIBLE);

                buyCourseBtn.setVisibility(View.GONE);
                courseDivider.setVisibility(View.GONE);
            } else if (option == PurchaseOption.BuyCourse) {
                buyCourseBtn.setVisibility(View.VISIBLE);
                courseDivider.setVisibility(View.VISIBLE);

                buyVipBtn.setVisibility(View.GONE);
                vipDivider.setVisibility(View.GONE);
            } else {
                buyVipBtn.setVisibility(View.VISIBLE);
                vipDivider.setVisibility(View.VISIBLE);

                buyCourseBtn.setVisibility(View.VISIBLE);
                courseDivider.setVisibility(View.VISIBLE);
            }

            //设置 框框的高度宽度
            buyPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            buyPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

            buyPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
            //      必须要给pop设置一个有背景的资源，才会获取外部的焦点
            buyPopup.setBackgroundDrawable(new BitmapDrawable());

            buyPopup.setOutsideTouchable(true);
            // With focus and outside touches enabled, a tap outside closes the popup instead of
            // reaching the screen behind it.
            buyPopup.setFocusable(true);
            int[] toWinPoint = new int[2];
            buyButton.getLocationInWindow(toWinPoint);//获取在窗口中的位置
            int locationY = toWinPoint[1];
            int buttonHeight = buyButton.getHeight();
            // 弹窗显示在购买按钮上方，每个选项占一个按钮高度
            locationY -= buttonHeight * (option != PurchaseOption.Both ? 1 : 2);
            buyPopup.showAtLocation(viewPager.getRootView(), Gravity.LEFT | Gravity.TOP, toWinPoint[0], locationY);
        }
    }

    /**
     * Uses the course's own talk URL when the course is loaded and that URL is non-empty, and
     * otherwise uses the fixed default.
     */
    private void openTalk() {
        String url = "http://chat.looyuoms.com/chat/chat/p.do?c=PLACEHOLDER_C&f=PLACEHOLDER_F&g=PLACEHOLDER_G&refer=app";
        if (course != null && !TextUtils.isEmpty(course.getTalkUrl())) {
            url = course.getTalkUrl();
        }
        IntentUtils.openWebPage(getActivity(), url, null, false);
    }

    /**
     * The dialog is dismissed before show so an already open one is shown again cleanly. The code
     * list is then fetched, and its result arrives in onLearnCodeList or onLearnCodeError.
     */
    private void showLearnCodeDialog() {
        if (learnCodeDialog == null) {
            learnCodeDialog = new LearnCodeDialog(getActivity(), -1, true);
            learnCodeDialog.setListener(this);
            learnCodeDialog.setTitle(R.string.input_learn_code_notice);
            learnCodeDialog.setInputText("");
        }
        if (learnCodeDialog.isShowing()) {
            learnCodeDialog.dismiss();
        }
        learnCodeDialog.show(viewPager.getRootView());

        loadLearnCodes();//加载学习码

        hideHostLoading();
    }

    private void loadLearnCodes() {
        presenter.loadLearnCodes(courseId);
    }

    /**
     * Hides or shows the code list and its selector together, and does nothing while no dialog has
     * been built.
     */
    private void hideLearnCodeButtons() {
        if (learnCodeDialog != null) {
            learnCodeDialog.setCodeListVisible(false);
            learnCodeDialog.setCodeSelectVisible(false);
        }
    }

    private void showLearnCodeButtons() {
        if (learnCodeDialog != null) {
            learnCodeDialog.setCodeListVisible(true);
            learnCodeDialog.setCodeSelectVisible(true);
        }
    }

    /**
     * is_buy counts either a purchase or a VIP course opened by a VIP user; for example isPay "0"
     * on a VIP course with a VIP user sends true. The activity is started with request code 149,
     * and errors such as an unloaded course are printed and swallowed.
     */
    private void openDownloadChoice() {
        try {
            Intent downloadIntent = new Intent(getActivity(), DownloadChoiceActivity.class);
            downloadIntent.putExtra("course_name", course.getName());
            downloadIntent.putExtra("course_author", course.getLecturerInfo().getName());
            downloadIntent.putExtra("img_url", course.getImageUrl());
            downloadIntent.putExtra("course_id", course.getId());
            downloadIntent.putExtra("course_desc", course);
            downloadIntent.putExtra("isfrom_detail", true);
            downloadIntent.putExtra("is_free", isFree);
            downloadIntent.putExtra("is_buy", isBought || (course.isVip() && course.isVipUser()));
            downloadIntent.putExtra("course_type", courseType);
            getActivity().startActivityFromFragment(this, downloadIntent, 149);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both helpers forward to the container only while it is attached.
     */
    private void hideHostLoading() {
        if (container != null) {
            container.hideLoading();
        }
    }

    private void updateHostState(boolean now, boolean delay) {
        if (container != null) {
            container.updateState(now, delay);
        }
    }

    private void addFavorite(String courseId) {
        presenter.addFavourite(courseId);
    }

    private void removeFavorite(String courseId) {
        presenter.removeFavourite(courseId);
    }

    /**
     * An isFavorite that parses to 0 adds the course and any other value removes it. An unloaded
     * course triggers a reload instead, and a user who is not logged in returns later under
     * request code 145.
     */
    public void onFavoriteClick() {
        if (Constant.isLoginFromFragment(getActivity(), this, true, REQUEST_FAVORITE_LOGIN, this)) {
            if (course != null) {
                if (StringUtils.parseInt(course.getIsFavorite()) == 0) {
                    addFavorite(courseId);
                } else {
                    removeFavorite(courseId);
                }
            } else {
                loadCourseDetail();
            }
        } else {
            hideHostLoading();
        }
    }

    /**
     * The package popup is built once and reused. Each show passes the course id, lecturer id and
     * package count and anchors to the window's decor view; failures are printed and swallowed.
     */
    public void showCoursePackage() {
        try {
            if (null == packageView) {
                packageView = new CourseDetailPackagePopup(this, getActivity(), false);
            }
            packageView.show(course.getId(), course.getLecturerInfo().getLecId(),
                    course.getCoursePackageCount(), getActivity().getWindow().getDecorView());
            hideHostLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type "1" shares the lecturer's description and other types share the course description.
     * Without a loaded course, it only reloads.
     */
    public void share() {
        if (course != null) {
            ShareTool shareClient = new ShareTool(getActivity());
            shareClient.setSharePopListener(this);
            if ("1".equals(courseType)) {
                shareClient.setShareContent(course.getName(), course.getLecturerInfo().getDesc(),
                        course.getImageUrl(), course.getShareUrl());
            } else {
                shareClient.setShareContent(course.getName(), course.getDesc(),
                        course.getImageUrl(), course.getShareUrl());
            }
            hideHostLoading();
        } else {
            //重新加载数据
            loadCourseDetail();
        }
    }

    /**
     * An inCart value that parses to 0 sends the add request; any other value shows the
     * already-in-cart dialog. Login results return under request code 150.
     */
    private void onAddToCartClick() {
        if (Constant.isLoginFromFragment(getActivity(), this, true, REQUEST_CART_LOGIN, this)) {
            if (course != null) {//有数据
                if (StringUtils.parseInt(course.getInCart()) == 0) {
                    requestAddToCart(courseId);
                } else {
                    showAddToCartDialog(getString(R.string.allready_in_cart), null);
                }
            } else {//没有数据
                loadCourseDetail();
            }
        } else {
            hideHostLoading();
        }
    }

    private void requestAddToCart(String courseId) {
        presenter.addToCart(courseId);
    }

    private void notifyHostFavorite(boolean favorited) {
        if (host != null) {
            host.onFavoriteChanged(favorited);
        }
    }

    /**
     * Clickability is restored first because several states below turn it off, and the cart badge
     * always follows the course's cart total.
     */
    private void refreshBottomBar() {
        buyButton.setClickable(true);
        if ("1".equals(courseType)) {
            refreshDeprecatedBuyState();
        } else {
            refreshCartArea();
        }
        updateCartBadge(course.getCartTotal());
    }

    private void refreshCartArea() {
        refreshPaidState();
        refreshCartButton();
    }

    /**
     * A free course hides both cart views with INVISIBLE. For a bought course the button is
     * enabled only when the purchase came from a code, the course is not in the cart, and it is
     * not a VIP course opened by a VIP user. For an unbought course the button is hidden when
     * getIsSecCourse is "1" and getSecState is 2, and otherwise follows the same cart and VIP
     * rule.
     */
    private void refreshCartButton() {
        addToCartButton.setText(isInCart ?
                R.string.allready_in_cart : R.string.add_to_cart);
        if (isFree) {// INVISIBLE 不可见，但是保留原来的view的位置
            addToCartButton.setVisibility(View.INVISIBLE);
            cartContainer.setVisibility(View.INVISIBLE);
        } else {
            cartContainer.setVisibility(View.VISIBLE);
            if (isBought) {
                addToCartButton.setVisibility(View.VISIBLE);
                if (isCodeBound) {
                    if (isInCart || (isVipCourse && isVipUser)) {
                        addToCartButton.setEnabled(false);
                    } else {
                        addToCartButton.setEnabled(true);
                    }
                } else {
                    addToCartButton.setEnabled(false);
                }
            } else {
                if ("1".equals(course.getIsSecCourse()) && Integer.valueOf(
                        course.getSecState()) == 2) {
                    addToCartButton.setVisibility(View.INVISIBLE);
                } else {
                    addToCartButton.setVisibility(View.VISIBLE);
                }
                addToCartButton.setEnabled(!isInCart && !(isVipCourse && isVipUser));
            }

        }
    }

    /**
     * Resets the style and enabled state before choosing a label, so a previous state cannot leave
     * the button disabled.
     */
    private void refreshPaidState() {
        DialogUtils.setButtonStyle(buyButton, true);
        buyButton.setEnabled(true);
        if (isVipCourse) {
            refreshVipCourseState();
        } else {
            refreshNotVipState();
        }
    }

    /**
     * For a non-VIP course, a purchase made with a code still offers buying, a purchase without a
     * code shows "purchased" and ignores taps, and an unbought course offers buying.
     */
    private void refreshNotVipState() {
        if (isBought) {
            setBoughtState();
        } else {
            setBuyNormal();
        }
    }

    /**
     * For a VIP course, a free course shows free-to-learn for VIP users and buy-VIP for others.
     * For a paid course, the bought-without-code case shows "purchased", which stays tappable only
     * for non-VIP users, and every other case shows free-to-learn for VIP users and to-buy for
     * others.
     */
    private void refreshVipCourseState() {
        if (isFree) {
            setVipFreeState();
        } else {
            setBuyFree();
        }
    }

    private void setBuyFree() {
        if (isBought) {
            setVipBoughtState();
        } else {
            setNotBoughtVipState();
        }
    }

    private void setNotBoughtVipState() {
        setToLearnState();
    }

    private void setBuyNormal() {
        setToBuyState();
    }

    private void setBoughtState() {
        if (isCodeBound) {
            setToBuyState();
        } else {
            setBoughtDisabled();
        }
    }

    private void setVipBoughtState() {
        if (isCodeBound) {
            setToLearnState();
        } else {
            if (isVipUser) {
                setPurchasedDisabled();
            } else {
                setPurchasedClickable();
            }
        }
    }

    /**
     * This setter and setBoughtDisabled produce the same result and differ only in the state that
     * calls them.
     */
    private void setPurchasedDisabled() {
        buyButton.setClickable(false);
        buyButton.setText(R.string.purchased_text);
    }

    private void setToLearnState() {
        if (isVipUser) {
            setFreeToLearnState();
        } else {
            setToBuyState();
        }
    }

    private void setVipFreeState() {
        if (isVipUser) {
            setFreeToLearnState();
        } else {
            setBuyVipState();
        }
    }

    private void setPurchasedClickable() {
        buyButton.setClickable(true);
        buyButton.setText(R.string.purchased_text);
    }

    private void setBoughtDisabled() {
        buyButton.setClickable(false);
        buyButton.setText(R.string.purchased_text);
    }

    private void setToBuyState() {
        buyButton.setClickable(true);
        buyButton.setText(R.string.to_buy_text);
    }

    private void setBuyVipState() {
        buyButton.setClickable(true);
        buyButton.setText(R.string.buy_vip);
    }

    /**
     * The button keeps its enabled look but no longer responds to taps.
     */
    private void setFreeToLearnState() {
        buyButton.setClickable(false);
        buyButton.setText(R.string.free_to_learn);
    }

    /**
     * Used for type "1". It hides the cart button and shows a fixed enrolled label when bought, or
     * the consult label when not bought.
     */
    @Deprecated
    private void refreshDeprecatedBuyState() {
        DialogUtils.setButtonStyle(buyButton, true);
        addToCartButton.setVisibility(View.INVISIBLE);
        if (isBought) {
            buyButton.setClickable(false);
            buyButton.setText("已报名");
        } else {
            buyButton.setEnabled(true);
            buyButton.setClickable(true);
            buyButton.setText(R.string.consult_now);
        }
    }

    /**
     * The reload and submit callbacks forward straight to the presenter with this fragment's
     * course id.
     */
    @Override
    public void onLearnCodeReload() {
        loadLearnCodes();
    }

    @Override
    public void onLearnCodeSubmit(String data) {
        presenter.bindLearnCode(courseId, data);
    }

    @Override
    public void onLearnCodeInvalid() {
        Toast.makeText(getActivity(), getString(R.string.binding_learn_code_error_notice_text), Toast.LENGTH_SHORT).show();
    }

    /**
     * Both reset callbacks ask the host to update immediately, with no delay.
     */
    @Override
    public void resetHostState() {
        updateHostState(false, false);
    }

    @Override
    public void clearHostState() {
        updateHostState(false, false);
    }

    /**
     * Chapter selection and reloading go only to the chapter page and are skipped before the tabs
     * exist.
     */
    public void onChapterSelected(Chapter chapter) {
        if (chapterFragment != null) {
            chapterFragment.setCurrentChapter(chapter);
        }
    }

    public void refreshChapters() {
        if (chapterFragment != null) {
            chapterFragment.reloadChapters();
        }
    }

    @Override
    public void onHostStateChanged(boolean followSelf) {
        updateHostState(followSelf, false);
    }

    @Override
    public void onHideLoading() {
        hideHostLoading();
    }

    /**
     * Returns the doPvOrVv field inherited from the base fragment.
     */
    @Override
    public boolean isDocumentVisible() {
        return doPvOrVv;
    }

    /**
     * Implemented by the hosting activity, and called only through the null-guarded helpers.
     */
    public interface ContainerCallback {
        void updateState(boolean now, boolean delay);

        void hideLoading();
    }

    /**
     * Implemented by the hosting activity and told about load, purchase, favorite and type
     * changes.
     */
    public interface DetailHost {
        void onCourseBound(CourseDesc course);

        void onPaidChanged(boolean paid);

        void onFavoriteChanged(boolean favorited);

        void onTypeChanged(boolean isOneToOne);

        void onDetailReady();
    }

    /**
     * A non-empty list shows the selection controls and fills them, while null or empty hides
     * them. The finally block clears the dialog's spinner even when filling throws.
     */
    @Override
    public void onLearnCodeList(ArrayList data) {
        try {
            if (data != null && data.size() > 0) {
                showLearnCodeButtons();
                if (learnCodeDialog != null) {
                    learnCodeDialog.setCodes(data);
                }
            } else {
                hideLearnCodeButtons();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (learnCodeDialog != null) {
                learnCodeDialog.setLoading(false);
            }
        }
    }

    /**
     * Clears the dialog's spinner first. An auth error also closes the dialog.
     */
    @Override
    public void onLearnCodeError(String code) {
        if (learnCodeDialog != null) {
            learnCodeDialog.setLoading(false);
        }
        if (isAuthError(code)) {
            learnCodeDialog.dismiss();
        }
    }

    /**
     * The flags are set before the reload so the host is told about the purchase right away. If
     * formatting the titled message throws, the plain success text is shown instead.
     */
    @Override
    public void onLearnCodeBound(String title) {
        isBought = true;
        isCodeBound = true;
        loadCourseDetail();
        if (learnCodeDialog != null && learnCodeDialog.isShowing()) {
            learnCodeDialog.dismiss();
        }
        if (host != null) {
            host.onPaidChanged(isCodeBound);
        }
        if (!TextUtils.isEmpty(title)) {
            try {
                Toast.makeText(getActivity(), String.format(getString(R.string.learn_code_use_success_format_text), title), Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), R.string.learn_code_use_success, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getActivity(), R.string.learn_code_use_success, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Auth errors show nothing here. Other messages may contain HTML, which is rendered before
     * display, and an empty message falls back to a network-failure toast.
     */
    @Override
    public void onFailedWithMessage(String msg, String errCode) {
        if (!isAuthError(errCode)) {
            if (!TextUtils.isEmpty(msg)) {
                DialogUtils.showMessage(getActivity(), Html.fromHtml(msg));
            } else {
                Toast.makeText(getActivity(), R.string.dlg_network_fail_content, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Updates the local flag so the next onFavoriteClick acts in the right direction; for example,
     * after a successful add the flag is "1" and the next click removes the course.
     */
    @Override
    public void onFavoriteAddFailed() {
        DialogUtils.showMessage(getActivity(), getString(R.string.add_favourite_failed));
        notifyHostFavorite(false);
        course.setIsFavorite("0");
    }

    @Override
    public void onFavoriteAddSuccess() {
        DialogUtils.showMessage(getActivity(), getString(R.string.add_favourite_success));
        notifyHostFavorite(true);
        course.setIsFavorite("1");
    }

    /**
     * 加购成功时的回调
     *
     * @param total      购物车中的课程总数
     */
    @Override
    public void onCartAddSuccess(String total, String courseName) {
        showAddToCartDialog(getString(R.string.add_to_cart_success),
                !TextUtils.isEmpty(total) ? String.format(getString(R.string.add_cart_msg_formag), total, courseName) : null);
        addToCartButton.setEnabled(false);
        addToCartButton.setText(R.string.allready_in_cart);
        updateCartBadge(total);
        Constant.updateCart = true;
    }

    /**
     * Closes the loading dialog first. Auth errors stay silent, and other errors fall back to a
     * generic retry message when msg is empty.
     */
    @Override
    public void onCartAddFailed(String msg, String errCode) {
        try {
            cancelLoadingDialog(loadingDialog);
            if (!isAuthError(errCode)) {
                msg = TextUtils.isEmpty(msg) ? getString(R.string.faile_try_again_later) : msg;
                showSnackbar(getView(), -1, msg, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers go-to-cart and pay-later buttons, with CartConfirmListener handling the choice, then
     * hides the host's loading state.
     */
    private void showAddToCartDialog(@NonNull String titleVal, @Nullable String contentVal) {
        new ConfirmDialog(getActivity(), titleVal, contentVal,
                getString(R.string.to_cart_list), getString(R.string.pay_later),
                new CartConfirmListener(this))
                .show();
        hideHostLoading();
    }

    @Override
    public void onBusinessSuccess(Object data) {
        // The presenter's success payload is cast to CourseDesc and handled like any other load.
        onCourseLoaded((CourseDesc) data);
    }

    /**
     * A course with 0 gold coins counts as free. An isPay of 1 gives bought without code, and 2
     * gives bought and code-bound. A null course only clears the waiting view, and the finally
     * block always closes the loading dialog.
     */
    public void onCourseLoaded(CourseDesc data) {
        try {
            setWaitGone(loadingView, viewPager);
            course = data;
            if (course != null) {
                isFree = StringUtils.parseInt(course.getGoldCoin()) == 0;
                // isPay: 0 未购买，1 已购买，2 已绑定学习码
                int is_pay = StringUtils.parseInt(course.getIsPay());
                isBought = is_pay != 0;
                isCodeBound = is_pay == 2;
                isVipCourse = course.isVip();
                isVipUser = course.isVipUser();
                isInCart = "1".equals(course.getInCart());
                notifyHostFavorite(StringUtils.parseInt(course.getIsFavorite()) != 0);
                refreshBottomBar();
                pagerAdapter.bindCourse(course, CourseDetailTabFragment.this);
                if (host != null) {
                    host.onCourseBound(course);
                    host.onDetailReady();
                    host.onTypeChanged("3".equals(courseType));
                    // On the first VIP load nothing is compared and the current access is only
                    // stored. On a later load, for example wasVip false and isPay now 1, the host
                    // gets onPaidChanged(true).
                    if (isVipCourse) {
                        // 与上次加载相比新获得了购买或 VIP 权限时通知持有者
                        if (wasVip != null && wasVipUser != null && ((!wasVip && is_pay != 0)
                                || (!wasVipUser && isVipUser))) {
                            host.onPaidChanged(true);
                        }
                        wasVip = !"0".equals(course.getIsPay());
                        wasVipUser = course.isVipUser();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dismissLoading();
        }
    }

    /**
     * Null, empty or "0" hides the badge; any other value, for example "3", is shown exactly as
     * given.
     */
    private void updateCartBadge(String total) {
        if (!TextUtils.isEmpty(total) && !"0".equals(total)) {
            cartBadge.setVisibility(View.VISIBLE);
            cartBadge.setText(total);
        } else {
            cartBadge.setVisibility(View.GONE);
        }
    }

    /**
     * An auth error logs the user out and runs initData again, so the load is retried as a
     * logged-out user. Other errors show the network state and a toast.
     */
    @Override
    public void onBusinessFailed(String msg, String errorCode) {
        try {
            dismissLoading();
            msg = TextUtils.isEmpty(msg) ? getString(R.string.faile_try_again_later) : msg;
            if (isAuthError(errorCode)) {
                logout();
                initData();
            } else {
                showNetWorkState(loadingView, viewPager);
                showToast(-1, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRetry() {
        initData();
    }

    /**
     * Holds the two tab pages in insertion order; the list is created by the first addPage.
     */
    private static class CourseDetailPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<BaseFragment> pages;

        CourseDetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The review page gets the whole course. The chapter page gets access when the course is
         * bought or is a VIP course opened by a VIP user, plus the VIP flag; for example isPay "0"
         * on a VIP course with a VIP user grants access.
         */
        void bindCourse(CourseDesc course, CountdownView.CountdownListener host) {
            BaseFragment page = pages.get(0);
            if (page != null && page instanceof ReviewFragment) {
                ((ReviewFragment) page).setCourseDesc(course);
            }

            try {
                page = pages.get(1);
                if (page != null && page instanceof ChapterFragment) {
                    boolean isBought = StringUtils.parseInt(course.getIsPay()) != 0;
                    boolean isVipUser = course.isVip() && course.isVipUser();
                    ((ChapterFragment) page).updateAccess(isBought || isVipUser, course.isVip());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        void addPage(BaseFragment page) {
            if (pages == null) {
                pages = new ArrayList<>();
            }
            pages.add(page);
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);//获取相应item的Fragment
        }

        @Override
        public int getCount() {
            // Reports zero pages until addPage has run.
            return pages == null ? 0 : pages.size();//相应的窗口页个数
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles come from each page's own getTitle.
            return pages.get(position).getTitle();
        }

        /**
         * Result data goes only to the review page at index 0.
         */
        void onPageResult(Intent data) {
            if (pages != null) {
                final BaseFragment page = pages.get(0);
                if (page != null && page instanceof ReviewFragment) {
                    ((ReviewFragment) page).handleReviewResult(data);
                }
            }
        }
    }
}

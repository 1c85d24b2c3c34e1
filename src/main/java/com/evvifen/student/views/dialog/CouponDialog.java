/*
 * Shows a bottom sheet listing the promotions and coupons for a course id, acting as the view half
 * of a NewCouponContract presenter. newInstance stores lecId and fromCourse in the arguments, and
 * onCreate reads them back. onCreateView then binds the views, prepares the coupon list with
 * setupList, and asks the presenter to load via loadCoupons. The presenter reports back through
 * showPromotions and showCoupons, which fill or hide each section. Tapping a coupon's receive
 * action calls presenter.receiveCoupon, and onCouponCollected reloads everything. Failures appear
 * as a snackbar, and the lifecycle overrides forward events to Sensors fragment tracking.
 */
package com.evvifen.student.views.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evvifen.student.R;
import com.evvifen.student.course.CourseBean;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.course.chapter.ChapterGroup;
import com.evvifen.student.course.detail.CouponBean;
import com.evvifen.student.course.detail.CouponListAdapter;
import com.evvifen.student.course.detail.NewCouponContract;
import com.evvifen.student.course.detail.NewCouponPresenter;
import com.evvifen.student.course.detail.PromotionBean;
import com.evvifen.student.course.detail.revision.CourseFileBean;
import com.evvifen.student.course.detail.revision.GoodCommentBean;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.ui.ViewUtils;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sobot.chat.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class CouponDialog extends DialogFragment implements NewCouponContract.View<List<CouponBean>> {

    @BindView(R.id.iv_close)
    ImageView ivClose;

    @BindView(R.id.tv_promotion)
    TextView tvPromotion;

    @BindView(R.id.ll_promotion)
    LinearLayout llPromotion;

    @BindView(R.id.tv_coupon)
    TextView tvCoupon;

    @BindView(R.id.rv_coupon)
    RecyclerView rvCoupon;

    /**
     * Created in setupList. It must exist before showCoupons runs, which is why onCreateView calls
     * setupList before loadCoupons.
     */
    private CouponListAdapter adapter;

    public static final String TAG = "CouponDialog";

    Unbinder unbinder;

    /**
     * 课程id
     */
    private String lecId;

    /**
     * 是否是课程详情页跳转
     */
    private boolean fromCourse;

    @Override
    public void onBusinessSuccess(List<CouponBean> data) {
    }

    @Override
    public void onBusinessFailed(String errMsg, String errCode) {
        // A null or empty server message is replaced with a generic retry string resource.
        if (TextUtils.isEmpty(errMsg)) {
            errMsg = getString(R.string.faile_try_again_later);
        }
        // The snackbar is anchored to the coupon list view.
        ViewUtils.showSnackbar(rvCoupon, -1, errMsg, null);
    }

    @Override
    public void showLoadError(String errMsg, String errCode) {

    }

    /**
     * A collected coupon asks the presenter again for the same lecId and fromCourse.
     */
    @Override
    public void onCouponCollected() {
        //在这里重新加载一下优惠券
        loadCoupons();
    }

    @Override
    public void showCouponResult(String errMsg, String errCode) {

    }

    @Override
    public void showCoupons(List<CouponBean> data) {
        // An empty list hides both the coupon heading and the list.
        if (data.isEmpty()) {
            tvCoupon.setVisibility(View.GONE);
            rvCoupon.setVisibility(View.GONE);
            return;
        }
        tvCoupon.setVisibility(View.VISIBLE);
        rvCoupon.setVisibility(View.VISIBLE);
        // Replaces any rows shown before, so a reload after collecting a coupon shows fresh data.
        adapter.setNewData(data);
    }


    @Override
    public void showCouponInfo(String errMsg, String errCode) {

    }

    @Override
    public void showPromotions(List<PromotionBean> data) {
        //直接移除掉所有的数据，重新显示
        llPromotion.removeAllViews();

        // An empty list hides the heading and the container after clearing the old rows.
        if (data.isEmpty()) {
            tvPromotion.setVisibility(View.GONE);
            llPromotion.setVisibility(View.GONE);
            return;
        }
        tvPromotion.setVisibility(View.VISIBLE);
        llPromotion.setVisibility(View.VISIBLE);
        if (!fromCourse) {
            //非课程详情时不添加活动条目
            return;
        }

        // Each promotion inflates one row showing its type, rule and link text, then gets a click
        // handler that captures that promotion.
        for (final PromotionBean promotion : data) {
            // Inflating without a parent means the row root's layout_ attributes are not applied.
            View promotionView = LayoutInflater.from(getContext()).inflate(R.layout.item_promotion, null);
            TextView tvType = promotionView.findViewById(R.id.tv_discount_type);
            TextView tvTag = promotionView.findViewById(R.id.tv_discount_tag);
            TextView tvCollect = promotionView.findViewById(R.id.tv_collect_orders);

            tvType.setText(promotion.getType());
            tvTag.setText(promotion.getRule());
            tvCollect.setText(promotion.getLink());

            llPromotion.addView(promotionView);
            //设置点击
            tvCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Closes this dialog before opening the next screen.
                    dismiss();
                    //非全阶段活动
                    if (promotion.getIsWhole() == 0) {
                        // Only the promotion id varies here. The other three arguments are fixed.
                        IntentUtils.openCollectOrders(getContext(),
                                String.valueOf(promotion.getPromotionId()),
                                "0",
                                "0",
                                "0");
                    } else {
                        //全阶段活动
                        IntentUtils.openRevisionNavigation(getContext(), "0", "0", "0");
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

    }

    @Override
    public void showComments(GoodCommentBean data) {

    }

    @Override
    public void showCourseFiles(CourseFileBean data) {

    }

    @Override
    public void showCourses(ArrayList<CourseBean> courseBeans) {

    }

    @Override
    public void showChapters(ArrayList<ChapterGroup> parentList, ArrayList<Chapter> childList, String itemTotal, String updateTime) {

    }

    /**
     * Called on view creation and again after each collected coupon. It always passes the lecId
     * and fromCourse read in onCreate.
     */
    private void loadCoupons() {
        presenter.loadPromotions(lecId, fromCourse);
    }

    private void setupList() {
        // These starting visibilities apply until showPromotions first runs.
        if (!fromCourse) {
            //如果非课程详情，直接设置为隐藏
            tvPromotion.setVisibility(View.GONE);
            llPromotion.setVisibility(View.GONE);
        }

        //设置recyclerView
        rvCoupon.setLayoutManager(new LinearLayoutManager(
                getContext(),
                RecyclerView.VERTICAL,
                false
        ));
        // Each coupon row uses the item_coupon layout.
        adapter = new CouponListAdapter(R.layout.item_coupon);
        rvCoupon.setAdapter(adapter);

        // The adapter reports the tapped coupon's code, which goes straight to the presenter.
        adapter.setOnCouponClickListener(new CouponListAdapter.OnCouponClickListener() {
            @Override
            public void onReceiveClick(String couponCode) {
                useCoupon(couponCode);
            }
        });
    }

    /**
     * 优惠券绑定请求接口
     *
     * @param couponCode
     */
    private void useCoupon(String couponCode) {
        presenter.receiveCoupon(couponCode);
    }

    /**
     * Built when the fragment is constructed and handed this view, so it exists before onCreate.
     * It lives as long as the fragment.
     */
    private final NewCouponContract.Presenter presenter = new NewCouponPresenter(this);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        // Without arguments, lecId stays null and fromCourse stays false.
        if (b != null) {
            lecId = b.getString("lecId");
            // The key is "isFromCourse", matching newInstance, not the field name.
            fromCourse = b.getBoolean("isFromCourse", false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_coupon, container);
        unbinder = ButterKnife.bind(this, view);

        // Runs before loadCoupons so the adapter and visibilities are ready for the callbacks.
        setupList();
        loadCoupons();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams c = window.getAttributes();
            // Anchors the window to the bottom of the screen. Zeroing the decor padding lets
            // MATCH_PARENT reach both screen edges.
            window.setGravity(Gravity.BOTTOM);

            //显示在底部
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.getDecorView().setClipToOutline(false);

            int screenHeight = ScreenUtils.getScreenHeight(getActivity());
            c.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The height is 52% of the screen height, truncated. For example, a 2000 px screen
            // gives (int) 1040.0 = 1040 px.
            c.height = (int) (screenHeight * 0.52);
            window.setAttributes(c);
            // Unlike ConvertSuccDialog, both an outside touch and the back key dismiss this sheet.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
        }
    }

    public static CouponDialog newInstance(String lecId, boolean fromCourse) {
        CouponDialog couponDialog = new CouponDialog();
        Bundle bundle = new Bundle();
        bundle.putString("lecId", lecId);
        bundle.putBoolean("isFromCourse", fromCourse);
        couponDialog.setArguments(bundle);
        return couponDialog;
    }

    @OnClick({
            R.id.iv_close
    })
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Bound to the close icon through the ViewBinding's debouncing listener.
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    public int getTheme() {
        // Supplies the dialog style resource used when the fragment creates its Dialog.
        return R.style.alert_dialog;
    }

    /**
     * This and the next four overrides call super first, then pass the same event to
     * FragmentTrackHelper for page tracking.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}

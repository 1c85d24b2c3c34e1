/*
 * Binds the checkout activity's layout views to the activity's fields and sends taps on seven of
 * those views to the activity's single onClick method, then undoes all of it on unbind. The
 * constructor looks up each view by id under a source view, casts it to the field's declared type
 * and stores it on the target. Views that also take clicks are kept in this object's own fields as
 * well, so their listeners can be removed later. unbind may run only once after construction; it
 * clears the target's fields first and then detaches the listeners.
 */
package com.evvifen.student.paycenter.checkout;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.evvifen.student.views.LoadingView;

public class CheckoutNewActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled. It stays set until unbind, and null afterwards marks
     * the bindings as cleared.
     */
    private CheckoutNewActivity target;

    /**
     * These seven fields hold the clickable views apart from the activity's fields, because unbind
     * nulls the activity's fields first and still needs these references to detach the listeners.
     */
    private View llScoreView;
    private View llCouponView;
    private View icHelpView;
    private View tvForgetPwdView;
    private View llWxPaymentView;
    private View llAlipayPaymentView;
    private View tvReductionRightView;

    /**
     * Uses the window's decor view as the search root, so any id in the activity's content can be
     * found. The content view must already be set, or the first required lookup fails.
     */
    @UiThread
    public CheckoutNewActivity_ViewBinding(CheckoutNewActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Every lookup below is required, so one missing id or wrong view type stops binding with an
     * exception that names the field.
     */
    @UiThread
    public CheckoutNewActivity_ViewBinding(final CheckoutNewActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType finds the view by id and casts it in one step. The quoted text
        // only labels the field in the error message.
        target.toolbarCommon = Utils.findRequiredViewAsType(source, R.id.toolbar_common, "field 'toolbarCommon'", Toolbar.class);
        target.rvCourse = Utils.findRequiredViewAsType(source, R.id.rv_course, "field 'rvCourse'", RecyclerView.class);
        // Clickable views take four steps: find the untyped view, cast it into the activity field,
        // keep it here for unbind, then attach the listener.
        View viewLlScore = Utils.findRequiredView(source, R.id.ll_score, "field 'llScore' and method 'onClick'");
        target.llScore = Utils.castView(viewLlScore, R.id.ll_score, "field 'llScore'", LinearLayout.class);
        llScoreView = viewLlScore;
        // DebouncingOnClickListener ignores further clicks until a posted reset has run on the
        // main thread, so a quick double tap reaches onClick once.
        viewLlScore.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View viewLlScore) {
                // All seven clickable views call the same onClick, so the activity must tell them
                // apart by the view passed in. Here that is the tapped view, not the outer local
                // of the same name.
                target.onClick(viewLlScore);
            }
        });
        View viewLlCoupon = Utils.findRequiredView(source, R.id.ll_coupon, "field 'llCoupon' and method 'onClick'");
        target.llCoupon = Utils.castView(viewLlCoupon, R.id.ll_coupon, "field 'llCoupon'", LinearLayout.class);
        llCouponView = viewLlCoupon;
        viewLlCoupon.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View viewLlCoupon) {
                target.onClick(viewLlCoupon);
            }
        });
        // Bound as a field only. This class adds no listener to it.
        target.cbBalance = Utils.findRequiredViewAsType(source, R.id.cb_balance, "field 'cbBalance'", AppCompatCheckBox.class);
        target.tvAvailableBalance = Utils.findRequiredViewAsType(source, R.id.tv_available_balance, "field 'tvAvailableBalance'", TextView.class);
        target.tvFreezeBalance = Utils.findRequiredViewAsType(source, R.id.tv_freeze_balance, "field 'tvFreezeBalance'", TextView.class);
        // Same four steps as the score row, this time cast to ImageView.
        View viewIcHelp = Utils.findRequiredView(source, R.id.ic_help, "field 'icHelp' and method 'onClick'");
        target.icHelp = Utils.castView(viewIcHelp, R.id.ic_help, "field 'icHelp'", ImageView.class);
        icHelpView = viewIcHelp;
        viewIcHelp.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View viewIcHelp) {
                target.onClick(viewIcHelp);
            }
        });
        // Bound as a field only, with no listener from this class.
        target.etPayPassword = Utils.findRequiredViewAsType(source, R.id.et_pay_password, "field 'etPayPassword'", AppCompatEditText.class);
        View viewTvForget = Utils.findRequiredView(source, R.id.tv_forget_pwd, "field 'tvForgetPwd' and method 'onClick'");
        target.tvForgetPwd = Utils.castView(viewTvForget, R.id.tv_forget_pwd, "field 'tvForgetPwd'", TextView.class);
        tvForgetPwdView = viewTvForget;
        viewTvForget.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View viewTvForget) {
                target.onClick(viewTvForget);
            }
        });
        // The WeChat checkbox gets no listener here. Taps on its row, bound next, are what reach
        // onClick.
        target.cbWx = Utils.findRequiredViewAsType(source, R.id.cb_wx, "field 'cbWx'", AppCompatCheckBox.class);
        View viewLlWxPayment = Utils.findRequiredView(source, R.id.ll_wx_payment, "field 'llWxPayment' and method 'onClick'");
        target.llWxPayment = Utils.castView(viewLlWxPayment, R.id.ll_wx_payment, "field 'llWxPayment'", LinearLayout.class);
        llWxPaymentView = viewLlWxPayment;
        viewLlWxPayment.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View viewLlWxPayment) {
                target.onClick(viewLlWxPayment);
            }
        });
        // Paired with the Alipay row below in the same way as the WeChat checkbox and its row.
        target.cbAlipay = Utils.findRequiredViewAsType(source, R.id.cb_alipay, "field 'cbAlipay'", AppCompatCheckBox.class);
        View viewLlAlipayPayment = Utils.findRequiredView(source, R.id.ll_alipay_payment, "field 'llAlipayPayment' and method 'onClick'");
        target.llAlipayPayment = Utils.castView(viewLlAlipayPayment, R.id.ll_alipay_payment, "field 'llAlipayPayment'", LinearLayout.class);
        llAlipayPaymentView = viewLlAlipayPayment;
        viewLlAlipayPayment.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View viewLlAlipayPayment) {
                target.onClick(viewLlAlipayPayment);
            }
        });
        // This group of lookups are field-only bindings. None of them gets a listener.
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
        target.tvDiscountPrice = Utils.findRequiredViewAsType(source, R.id.tv_discount_price, "field 'tvDiscountPrice'", TextView.class);
        target.llCommitOrder = Utils.findRequiredViewAsType(source, R.id.ll_commit_order, "field 'llCommitOrder'", LinearLayout.class);
        target.tvCommmit = Utils.findRequiredViewAsType(source, R.id.tv_commit, "field 'tvCommmit'", TextView.class);
        target.tvSetPayPwd = Utils.findRequiredViewAsType(source, R.id.tv_set_pay_pwd, "field 'tvSetPayPwd'", TextView.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.LoadingView, "field 'mLoadingView'", LoadingView.class);
        target.svContent = Utils.findRequiredViewAsType(source, R.id.nsv_content, "field 'svContent'", NestedScrollView.class);
        target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
        target.llPayPwd = Utils.findRequiredViewAsType(source, R.id.ll_pay_pwd, "field 'llPayPwd'", LinearLayout.class);
        target.tvScoreUseTip = Utils.findRequiredViewAsType(source, R.id.tv_scroe_use_tip, "field 'tvScoreUseTip'", TextView.class);
        target.tvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tvScore'", TextView.class);
        target.tvCoupon = Utils.findRequiredViewAsType(source, R.id.tv_coupon, "field 'tvCoupon'", TextView.class);
        target.tvBottomTips = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvBottomTips'", TextView.class);
        target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
        target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
        target.llBalance = Utils.findRequiredViewAsType(source, R.id.ll_balance, "field 'llBalance'", LinearLayout.class);
        target.tvReduction = Utils.findRequiredViewAsType(source, R.id.tv_reduction, "field 'tvReduction'", TextView.class);
        target.tvReductionLeft = Utils.findRequiredViewAsType(source, R.id.tv_reduction_left, "field 'tvReductionLeft'", TextView.class);
        // Last of the seven clickable views. It is cast to TextView and wired like the rows above.
        View viewTvReductionRight = Utils.findRequiredView(source, R.id.tv_reduction_right, "field 'tvReductionRight' and method 'onClick'");
        target.tvReductionRight = Utils.castView(viewTvReductionRight, R.id.tv_reduction_right, "field 'tvReductionRight'", TextView.class);
        tvReductionRightView = viewTvReductionRight;
        viewTvReductionRight.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View viewTvReductionRight) {
                target.onClick(viewTvReductionRight);
            }
        });
        target.rlReduction = Utils.findRequiredViewAsType(source, R.id.rl_reduction, "field 'rlReduction'", RelativeLayout.class);
        // The cast uses the field's declared type, a plain CheckBox here rather than
        // AppCompatCheckBox. If the layout's view is not assignable to it, binding fails at this
        // line.
        target.mCb_contract = Utils.findRequiredViewAsType(source, R.id.cb_contract, "field 'mCb_contract'", CheckBox.class);
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.view_container, "field 'mContainer'", RelativeLayout.class);
        target.tv_user_name = Utils.findRequiredViewAsType(source, R.id.tv_contract_user, "field 'tv_user_name'", TextView.class);
        target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
    }

    /**
     * Subclasses that override unbind must call this version so the activity's fields and the
     * listeners are still cleared.
     */
    @Override
    @CallSuper
    public void unbind() {
        // The target is copied to a local so it can still be used after the field is nulled on the
        // next lines.
        CheckoutNewActivity target = this.target;
        // A second call finds the field already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulled before the real work, so a repeated call fails at the check above even if this
        // one later throws.
        this.target = null;

        // After this block, activity code that reads these fields gets null rather than a view
        // from the old layout.
        target.toolbarCommon = null;
        target.rvCourse = null;
        target.llScore = null;
        target.llCoupon = null;
        target.cbBalance = null;
        target.tvAvailableBalance = null;
        target.tvFreezeBalance = null;
        target.icHelp = null;
        target.etPayPassword = null;
        target.tvForgetPwd = null;
        target.cbWx = null;
        target.llWxPayment = null;
        target.cbAlipay = null;
        target.llAlipayPayment = null;
        target.tvPrice = null;
        target.tvDiscountPrice = null;
        target.llCommitOrder = null;
        target.tvCommmit = null;
        target.tvSetPayPwd = null;
        target.mLoadingView = null;
        target.svContent = null;
        target.llBottom = null;
        target.llPayPwd = null;
        target.tvScoreUseTip = null;
        target.tvScore = null;
        target.tvCoupon = null;
        target.tvBottomTips = null;
        target.llRoot = null;
        target.tvBalance = null;
        target.llBalance = null;
        target.tvReduction = null;
        target.tvReductionLeft = null;
        target.tvReductionRight = null;
        target.rlReduction = null;
        target.mCb_contract = null;
        target.mContainer = null;
        target.tv_user_name = null;
        target.mTvDesc = null;

        // Each anonymous listener captured the final target, so removing it stops the view from
        // keeping the activity reachable. This must happen before the field is nulled, since the
        // next line drops the only reference this object has to the view.
        llScoreView.setOnClickListener(null);
        llScoreView = null;
        llCouponView.setOnClickListener(null);
        llCouponView = null;
        icHelpView.setOnClickListener(null);
        icHelpView = null;
        tvForgetPwdView.setOnClickListener(null);
        tvForgetPwdView = null;
        // The two payment rows are detached the same way as the views above.
        llWxPaymentView.setOnClickListener(null);
        llWxPaymentView = null;
        llAlipayPaymentView.setOnClickListener(null);
        llAlipayPaymentView = null;
        // Last listener removed. After this, this object holds no references to the activity or
        // its views.
        tvReductionRightView.setOnClickListener(null);
        tvReductionRightView = null;
    }
}

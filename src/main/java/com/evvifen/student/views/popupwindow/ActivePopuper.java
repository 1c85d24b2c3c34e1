/*
 * Shows a focused popup where the user types, pastes or picks a learn code or coupon code, checks
 * its length and passes it to a callback. The add layout (one- and two-argument constructors, or
 * consume mode off) shows errors inline. The consume layout adds a pull-to-refresh coupon list
 * whose taps fill the input, and it sends errors to ConsumeCallBack. Each show call places the
 * window, prefills a matching code from the clipboard and dims what is behind. Any dismissal
 * clears the input, hides the error and notifies whichever callbacks are set.
 */
package com.evvifen.student.views.popupwindow;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvifen.student.R;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.evvifen.student.personal.coupon.Coupon;
import com.evvifen.student.views.recyclerview.RecyclerItemClickListener;
import com.evvifen.student.views.recyclerview.stikyrecycler.DividerDecoration;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivePopuper implements View.OnClickListener, PopupWindow.OnDismissListener {

    /**
     * Every constructor path inflates a layout that sets codeEditText, so this can be called right
     * after construction.
     */
    public void setHint(@NonNull String hint) {
        codeEditText.setHint(hint);
    }

    /**
     * Binds each coupon in the base adapter's data list to one text row, and reports no header
     * rows.
     */
    private static class CouponSimpleAdapter extends AbsRecyclerAdapter<ArrayList<Coupon>> {
        CouponSimpleAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getHeaderCount() {
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            TextView itemView = (TextView) holder.itemView;
            Coupon coupon = data.get(position);
            String priceTo = coupon.getPriceTo();
            // A priceTo of "0" shows the no_price_limit string, while "50" is formatted through
            // course_cur_price_format_text. The result, with remaining count and expiry, fills
            // select_learn_code_item_format.
            itemView.setText(String.format(context.getString(R.string.select_learn_code_item_format),
                    "0".equals(priceTo) ?
                            context.getString(R.string.no_price_limit) :
                            String.format(context.getString(R.string.course_cur_price_format_text), priceTo),
                    coupon.getLasts(),
                    coupon.getExpiryDate()));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createDataViewHolder(parent);
        }

        @Override
        protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.sample_text_item, parent, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is needed to
            // wrap the inflated row.
            return new RecyclerView.ViewHolder(itemView) {
            };
        }

        /**
         * Returns null while no list has been set, and an out-of-range pos throws from
         * ArrayList.get. The item click handler catches both outcomes.
         */
        public Coupon getCoupon(int pos) throws Exception {
            if (data == null) {
                return null;
            }
            return data.get(pos);
        }
    }

    /**
     * Four blocks of four letters or digits joined by hyphens, 4*4+3 = 19 characters, e.g.
     * "AB12-CD34-EF56-GH78".
     */
    private static final String groupedCodePattern = "^[A-Za-z0-9]{4}(-[A-Za-z0-9]{4}){3}$";
    /**
     * Any non-empty run of ASCII letters and digits; the clipboard check pairs it with a length of
     * 12 or 13.
     */
    private static final String alnumCodePattern = "^[A-Za-z0-9]+$";

    private Activity activity;
    private PopupWindow popupWindow;

    private EditText codeEditText;
    private TextView titleView;
    private TextView errorView;

    private ClipboardManager clipboardManager;
    private View selectLabelView;
    private CouponSimpleAdapter couponAdapter;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Exact length the add layout's confirm accepts when not flexible; a value of 19 also enables
     * clipboard prefill of grouped codes.
     */
    private int codeLength = Integer.MAX_VALUE;
    // a code length of -1 accepts codes of 12 or 13 characters
    private boolean isFlexibleLength = false;
    /**
     * -1 marks no resource set, so showErrorMessage falls back to errorText.
     */
    private int errorResId = -1;

    private String errorText = "";

    private OnActiveCallBack activeCallBack;
    private ConsumeCallBack consumeCallBack;
    /**
     * Chooses which layout was built and whether errors go to ConsumeCallBack or to the inline
     * error view.
     */
    private boolean isConsumeMode;

    public interface OnActiveCallBack {
        void onDismissed();

        void onCodeSubmitted(String code);
    }

    public interface ConsumeCallBack {
        void onError();

        void onCodeSubmitted(String code);

        void onRefreshRequested();

        void onDismissed();

    }

    /**
     * Dismissing triggers onDismiss, which clears the input and fires the dismissal callbacks.
     */
    public void cancel() {
        dismissPopup();
    }

    /**
     * Only the consume layout creates couponAdapter, so call this on a consume-mode instance.
     */
    public void setCoupons(ArrayList<Coupon> couponList) {
        couponAdapter.replaceData(couponList);
    }

    /**
     * @param activity 要使用弹窗的Activity
     */
    public ActivePopuper(Activity activity) {
        setActivity(activity);
    }

    /**
     * 设置指定的学习码长度
     */
    public ActivePopuper(Activity activity, int codeLength) {
        setActivity(activity);
        this.codeLength = codeLength;
        isFlexibleLength = codeLength == -1;
    }

    /**
     * activity is assigned before initConsumeView because inflation and the adapter use it. In
     * consume mode the add layout is never inflated, so errorView stays null.
     */
    public ActivePopuper(Activity activity, int codeLength, boolean isConsumeMode) {
        this.isConsumeMode = isConsumeMode;
        if (isConsumeMode) {
            this.activity = activity;
            this.codeLength = codeLength;
            initConsumeView();
        } else {
            setActivity(activity);
            this.codeLength = codeLength;
        }
        // The consume confirm checks 12 or 13 characters on its own, but this flag still controls
        // clipboard prefill in both modes.
        isFlexibleLength = codeLength == -1;
    }

    public void setErrorText(@NonNull String errorText) {
        this.errorText = errorText;
    }

    public void setErrorResId(@StringRes int errorResId) {
        this.errorResId = errorResId;
    }

    /**
     * Relies on the clipboard manager fetched by a previous show; until then fillCodeFromClipboard
     * returns at once.
     */
    public void refreshFromClipboard() {
        if (popupWindow != null && popupWindow.isShowing()) {
            try {
                fillCodeFromClipboard();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * selectLabelView exists only in the consume layout, so this does nothing on an add-mode
     * instance.
     */
    public void setSelectLabelVisible(boolean visible) {
        if (selectLabelView != null) {
            selectLabelView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setHintRes(@StringRes int hintRes) {
        codeEditText.setHint(hintRes);
    }

    /**
     * The layout is inflated without a parent, so the window size is set explicitly: full width,
     * height wrapping the content.
     */
    private void initAddCouponView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.add_coupon_or_learn_code_ll, null);
        titleView = (TextView) view.findViewById(R.id.active_pop_title_tv);
        codeEditText = (EditText) view.findViewById(R.id.active_pop_code_et);
        codeEditText.setSelectAllOnFocus(true);
        errorView = (TextView) view.findViewById(R.id.active_pop_error_tv);

        view.findViewById(R.id.active_pop_confirm_btn).setOnClickListener(this);
        view.findViewById(R.id.active_pop_cancel_btn).setOnClickListener(this);

        initPopupWindow(view);
        if (popupWindow != null) {
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher only hides the error, and only when the length becomes valid. The
                // error itself appears only after a confirm, e.g. with codeLength 16 typing the
                // 16th character hides it.
                int length = s.length();
                if (isFlexibleLength) {
                    if (length == 12 || length == 13)
                        hideError();
                } else {
                    if (length == codeLength) {
                        hideError();
                    }
                }
            }
        });

    }

    /**
     * This layout has no error view; errors here go to ConsumeCallBack.
     */
    private void initConsumeView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.consume_learn_code_ll, null);
        titleView = (TextView) view.findViewById(R.id.consume_learn_code_pop_title);
        codeEditText = (EditText) view.findViewById(R.id.consume_learn_code_pop_et);
        codeEditText.setSelectAllOnFocus(true);

        Button confirmBtn = (Button) view.findViewById(R.id.consume_learn_code_pop_confirm);
        confirmBtn.setOnClickListener(this);
        selectLabelView = view.findViewById(R.id.consume_learn_code_pop_select_label);
        view.findViewById(R.id.consume_learn_code_pop_cancel).setOnClickListener(this);

        initRefreshLayout(view);
        initRecyclerView(view);
        initPopupWindow(view);
        if (popupWindow != null) {
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }

    }

    private void initRefreshLayout(View consumeView) {
        refreshLayout = (SwipeRefreshLayout) consumeView.findViewById(R.id.consume_learn_code_pop_select_swiperefresh);
        refreshLayout.setColorSchemeResources(R.color.color_scheme_1_1, R.color.color_scheme_1_2, R.color.color_scheme_1_3, R.color.color_scheme_1_4);
        // The spinner stays until the caller answers onRefreshRequested with setRefreshing(false).
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (consumeCallBack != null) {
                    consumeCallBack.onRefreshRequested();
                }
            }
        });
    }

    /**
     * Stores the activity and builds the add layout, which needs the activity for inflation.
     */
    private void setActivity(Activity activity) {
        this.activity = activity;
        initAddCouponView();
    }

    public void setTitleRes(@StringRes int titleRes) {
        if (titleView != null) {
            titleView.setText(titleRes);
        }
    }

    public void setTitle(@NonNull String titleText) {
        if (titleView != null) {
            titleView.setText(titleText);
        }
    }

    private void hideError() {
        if (errorView != null) {
            // INVISIBLE keeps the view's space, so the popup does not change height as the error
            // toggles.
            errorView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 在window底部显示
     */
    public void showAtBottom(View anchorView) {
        // Repeat calls while showing are ignored. The clipboard is read after showing so the input
        // exists and refreshFromClipboard's visibility check holds later.
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
            initClipboard();
            applyDim(1.0f, 0.5f);
        }

    }

    public void showAtCenter(View anchorView) {
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
            initClipboard();
            applyDim(1.0f, 0.5f);
        }
    }

    /**
     * Any failure in dimBackground, such as an unexpected view hierarchy, is caught so the popup
     * still shows.
     */
    private void applyDim(float startDim, float endDim) {

        try {
            dimBackground(0.0f);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    private void initPopupWindow(View popContent) {
        popupWindow = new PopupWindow(popContent);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // A non-null background together with outside-touchable lets a tap outside dismiss the
        // window on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popup_anim_style);
        // Focusable plus these input modes let the EditText raise the soft keyboard and resize the
        // popup above it.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setOnDismissListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Each instance inflates only one layout, so only one pair of these ids can ever arrive.
        switch (v.getId()) {
            case R.id.consume_learn_code_pop_confirm: {
                String codeText = codeEditText.getText().toString();
                if (TextUtils.isEmpty(codeText)) {
                    showErrorMessage();
                    break;
                }
                // Accepts exactly 12 or 13 characters whatever codeLength is; 11 characters leads
                // to showErrorMessage and so to onError.
                int codeLength = codeText.length();
                if (codeLength == 12 || codeLength == 13) {
                    if (consumeCallBack != null && isConsumeMode) {
                        consumeCallBack.onCodeSubmitted(codeText);
                    }
                } else {
                    showErrorMessage();
                }
                break;
            }
            case R.id.consume_learn_code_pop_cancel:
                dismissPopup();
                break;
            case R.id.active_pop_confirm_btn:
                String codeText = codeEditText.getText().toString();
                if (TextUtils.isEmpty(codeText)) {
                    showErrorMessage();
                    break;
                }
                // Flexible mode accepts 12 or 13 characters; otherwise only codeLength matches,
                // and a missing callback silently drops a valid code.
                if (isFlexibleLength) {
                    if (codeText.length() == 12 || codeText.length() == 13) {
                        if (activeCallBack != null) {
                            activeCallBack.onCodeSubmitted(codeText);
                        }
                    } else {
                        showErrorMessage();
                    }
                } else {
                    if (codeText.length() == codeLength) {
                        if (activeCallBack != null) {
                            activeCallBack.onCodeSubmitted(codeText);
                        }
                    } else {
                        showErrorMessage();
                    }
                }
                break;
            case R.id.active_pop_cancel_btn:
                dismissPopup();
                break;
        }
        // Runs for every click, including the branches that break early on an error.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDismiss() {
        // Clears first so callbacks see an empty input, then notifies both callback types if set.
        clearCode();
        hideError();
        if (activeCallBack != null) {
            activeCallBack.onDismissed();
        }
        if (consumeCallBack != null) {
            consumeCallBack.onDismissed();
        }
    }

    private void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void clearCode() {
        if (codeEditText != null) {
            codeEditText.setText("");
        }
    }

    public void setActiveCallBack(OnActiveCallBack activeCallBack) {
        this.activeCallBack = activeCallBack;
    }

    public void setConsumeCallBack(ConsumeCallBack consumeCallBack) {
        this.consumeCallBack = consumeCallBack;
    }

    private void initClipboard() {
        try {
            // Fetched on each show so later clipboard reads have a manager.
            clipboardManager = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
            fillCodeFromClipboard();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fillCodeFromClipboard() throws Exception {
        if (clipboardManager == null) return;
        ClipData clipData = clipboardManager.getPrimaryClip();
        if (clipData == null) return;
        if (clipData.getItemCount() != 0) {
            ClipData.Item item = clipData.getItemAt(0);
            CharSequence charSequence = item.getText();
            if (!TextUtils.isEmpty(charSequence)) {
                String clipText = charSequence.toString().trim();
                // The trimmed text has all whitespace removed, e.g. "ABCD EFGH\nIJKL" becomes the
                // 12-character "ABCDEFGHIJKL".
                Pattern pattern = Pattern.compile("\\s*|\t|\r|\n");
                Matcher matcher = pattern.matcher(clipText);
                clipText = matcher.replaceAll("");
                boolean isCodeValid = false;
                // The grouped form is checked only when codeLength is 19, and the 12/13 form only
                // in flexible mode; any other text leaves the input unchanged without an error.
                if (clipText.length() == 19 && codeLength == 19) {
                    isCodeValid = clipText.matches(groupedCodePattern);
                } else if (isFlexibleLength && (clipText.length() == 12 || clipText.length() == 13)) {
                    isCodeValid = clipText.matches(alnumCodePattern);
                }
                if (isCodeValid) {
                    // setText fires the watcher, which hides any shown error because the length is
                    // valid.
                    codeEditText.setText(clipText);
                }
            }
        }
    }

    private void showErrorMessage() {
        if (isConsumeMode) {
            if (consumeCallBack != null) {
                consumeCallBack.onError();
            }
        } else {
            // errorView exists only in the add layout, which is the only one reaching this branch.
            errorView.setVisibility(View.VISIBLE);
            // A resource set through setErrorResId takes priority over errorText.
            if (errorResId != -1) {
                errorView.setText(activity.getResources().getString(errorResId));
            } else {
                errorView.setText(errorText);
            }
        }
    }

    public void setRefreshing(boolean isRefreshing) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(isRefreshing);
        }
    }

    private void initRecyclerView(View consumeView) {
        RecyclerView recyclerView = (RecyclerView) consumeView.findViewById(R.id.consume_learn_code_pop_select_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        couponAdapter = new CouponSimpleAdapter(activity);
        recyclerView.setAdapter(couponAdapter);
        recyclerView.addItemDecoration(new DividerDecoration(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // A tap copies the coupon id into the input and moves the cursor to its end.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(activity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    // With no list set, getCoupon returns null and getCouponId throws; the catch
                    // reports it through onError.
                    Coupon coupon = couponAdapter.getCoupon(position);
                    if (codeEditText != null) {
                        codeEditText.setText(coupon.getCouponId());
                        codeEditText.setSelection(codeEditText.getText().length());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (consumeCallBack != null) {
                        consumeCallBack.onError();
                    }
                }
            }
        }));
    }

    public void setListVisible(boolean isVisible) {
        if (refreshLayout != null) {
            // Hides the whole refresh layout, and the coupon list inside it.
            refreshLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Uses errorView, which only the add layout creates.
     */
    public void showErrorText(@NonNull String errorText) {
        errorView.setVisibility(View.VISIBLE);
        errorView.setText(errorText);
    }

    public void dimBackground(float dim) throws Exception {
        WindowManager windowManager = activity.getWindowManager();
        View container;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The view found here is the popup window's root, so its layout params are
            // WindowManager.LayoutParams and can be updated through the activity's window manager.
            container = (View) popupWindow.getContentView().getParent().getParent();//这里根据不同版本适配过。
        } else {
            container = (View) popupWindow.getContentView().getParent();
        }
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
        // Dims everything behind the popup window to half brightness.
        p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.5f;
        windowManager.updateViewLayout(container, p);
    }
}

/*
 * Base class for AppCompat screens: it reports resume and pause to MobclickAgent and gives
 * subclasses shared helpers. The empty hook methods are not called anywhere in this class; a
 * subclass decides when to call them. The helpers swap a LoadingView with a content view based on
 * connectivity, build request parameters with PV fields (falling back to the plain pairs), start a
 * PV request, set view visibility, and manage one reusable loading dialog held in loadingDialog.
 */
package com.evvifen.student.activities;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.evvifen.student.R;
import com.evvifen.student.dao.CommonPvRequest;
import com.evvifen.student.foundation.PvParameterGenerate;
import com.evvifen.student.dialog.DialogUtils;
import com.evvifen.student.views.dialog.DialogLoading;
import com.evvifen.student.utils.NetworkUtils;
import com.evvifen.student.utils.RequestHelper;
import com.evvifen.student.views.LoadingView;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;

/**
 * 应用兼容包的通用activity
 */
public class CommonCompatActivity extends AppCompatActivity {
    /**
     * One dialog per activity, shared by both show methods; it is created lazily on first use and
     * then reused.
     */
    protected DialogLoading loadingDialog;
    /**
     * refresh颜色
     */
    protected int[] colorSchemeColors = new int[]{R.color.color_scheme_1_1, R.color.color_scheme_1_2, R.color.color_scheme_1_3,
            R.color.color_scheme_1_4};

    /** Whether a screen's requests carry the generated statistics fields (buildSignedParams); nothing turns it on. */
    protected boolean useSecureParams;

    /**
     * Starts true and is set to true again on every resume; nothing in this class sets it to
     * false.
     */
    protected boolean resumed = true;

    /**
     * 预加载
     */
    protected void onPreLoad() {
    }

    /**
     * 加载数据
     */
    protected void onLoadData() {
    }


    /**
     * 初始化数据
     */
    protected void onInitData() {
    }

    /**
     * 初始化视图
     */
    protected void onInitViews() {
    }

    /**
     * 绑定Listener
     */
    protected void onBindListeners() {
    }

    /**
     * 可见值发生变化
     */
    protected void onVisibilityChanged(boolean visable) {
    }

    /**
     * 在加载数据完成
     */
    protected void onAfterLoad() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 加载失败下显示逻辑
     */
    protected void showLoadState(LoadingView loadingView, View contentView) {
        // Chooses a response-failure image when a network is available, and a not-connected image
        // otherwise.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            showLoadStateView(LoadingView.NetState.RESPONSE_FAILURE, loadingView, contentView);
        } else {
            showLoadStateView(LoadingView.NetState.NOTCONNECTED, loadingView, contentView);
        }
    }

    /**
     * Exceptions such as a null view are caught, so callers in response handlers are not
     * interrupted.
     */
    protected void showLoadStateView(LoadingView.NetState state, LoadingView loadingView, View contentView) {
        try {
            contentView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setImageOnNetChange(state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 完成加载后显示逻辑
     */
    protected void showContentView(LoadingView loadingView, View contentView) {
        // Unlike showLoadStateView this is not wrapped in a try, so a null view throws to the
        // caller.
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }


    /**
     * The generated array is used only when its length is even, so it can still be split into
     * key/value pairs; otherwise, or on an exception, the plain parms are used.
     */
    protected ArrayList<BasicNameValuePair> buildSignedParams(String[] parms) {
        PvParameterGenerate generator = new PvParameterGenerate();
        ArrayList<BasicNameValuePair> params = null;
        try {
            String[] entities = generator.generatePvParameter(parms);
            if (entities.length % 2 == 0)
                params = RequestHelper.buildParams(entities);
            else
                params = RequestHelper.buildParams(parms);
        } catch (Exception e) {
            e.printStackTrace();
            params = RequestHelper.buildParams(parms);
        }
        return params;
    }

    /**
     * Same fallback rule as buildSignedParams, but the generator also receives a leading key and
     * value along with the pairs.
     */
    protected ArrayList<BasicNameValuePair> buildSignedParamsWithPrefix(String prefixKey, String prefixValue, String[] parms) {
        PvParameterGenerate generator = new PvParameterGenerate();
        ArrayList<BasicNameValuePair> params = null;
        try {
            String[] entities = generator.generatePvParameter(prefixKey, prefixValue, parms);
            if (entities.length % 2 == 0)
                params = RequestHelper.buildParams(entities);
            else
                params = RequestHelper.buildParams(parms);
        } catch (Exception e) {
            e.printStackTrace();
            params = RequestHelper.buildParams(parms);
        }
        return params;
    }

    /**
     * 进行PV统计
     */
    protected void requestPv(Activity activity) {

        try {
            // The PV request is built with null and run for the given activity; any exception is
            // only logged.
            CommonPvRequest pvRequest = new CommonPvRequest(null);
            pvRequest.requstPvTask(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void setViewVisible(View view, boolean visiable) {
        if (view != null) {
            view.setVisibility(visiable ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置是否可见和不显示的visibility属性
     *
     * @param view        视图
     * @param visible     显示／隐藏
     * @param othersValue 不显示两种特征值 true为gone false 为invisible
     */
    protected void setViewVisibleOrHide(View view, boolean visible, boolean othersValue) {
        if (view != null) {
            // For example, visible false with othersValue true gives GONE, which frees the space;
            // with othersValue false it gives INVISIBLE, which keeps the space.
            view.setVisibility(visible ? View.VISIBLE : othersValue ? View.GONE : View.INVISIBLE);
        }
    }

    protected void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            // cancel() also fires any cancel listener set on the dialog, unlike a plain dismiss().
            dialog.cancel();
        }
    }

    /**
     * 加载dialog
     */
    protected void showLoadingDialog() {
        // A dialog that is already showing is cancelled and shown again rather than stacked; if it
        // is not showing, it is simply shown.
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(this);
        } else if (loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        if (!loadingDialog.isShowing())
            loadingDialog.show();
    }

    /**
     * 显示带文本的的dialog
     */
    protected void showLoadingDialogWithText(String dialogMessage) {
        // The message is applied only when the dialog is first created; later calls reuse the
        // existing dialog and keep its original text.
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(this,dialogMessage);
        } else if (loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        if (!loadingDialog.isShowing())
            loadingDialog.show();
    }

    /**
     * Any failure getting the input manager or hiding the keyboard is only logged.
     */
    protected void hideKeyboard(@NonNull EditText edit){
        try {
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

/*
 * Base class for FragmentActivity screens, giving them the same shared helpers as the AppCompat
 * base, minus the loading dialog and lifecycle hooks. On resume and pause it reports to
 * MobclickAgent. It can swap a LoadingView with a content view based on connectivity, build
 * PV-extended request parameters with a fallback to the plain pairs, start a PV request, and show
 * or hide a view.
 */
package com.evvifen.student.activities;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.evvifen.student.dao.CommonPvRequest;
import com.evvifen.student.foundation.PvParameterGenerate;
import com.evvifen.student.utils.NetworkUtils;
import com.evvifen.student.utils.RequestHelper;
import com.evvifen.student.views.LoadingView;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;

public class CommonFragmentActivity extends FragmentActivity {
    @Override
    protected void onResume() {
        super.onResume();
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
        // Shows a response-failure image when a network is available, and a not-connected image
        // otherwise.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            showLoadStateView(LoadingView.NetState.RESPONSE_FAILURE, loadingView, contentView);
        } else {
            showLoadStateView(LoadingView.NetState.NOTCONNECTED, loadingView, contentView);
        }
    }

    protected void showLoadStateView(LoadingView.NetState state, LoadingView loadingView, View contentView) {
        // Exceptions are caught here, so a null view does not interrupt a response handler.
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
        // Not guarded by a try, so a null view throws to the caller.
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }


    protected ArrayList<BasicNameValuePair> buildSignedParams(String[] parms) {
        PvParameterGenerate generator = new PvParameterGenerate();
        ArrayList<BasicNameValuePair> params = null;
        try{
            String[] entities = generator.generatePvParameter(parms);
            // The generated array is used only when its length is even, so it splits into
            // key/value pairs; otherwise, or on an exception, the plain parms are used.
            if (entities.length % 2 == 0)
                params = RequestHelper.buildParams(entities);
            else
                params = RequestHelper.buildParams(parms);
        }catch(Exception e){
            e.printStackTrace();
            params = RequestHelper.buildParams(parms);
        }
        return params;
    }

    protected ArrayList<BasicNameValuePair> buildSignedParamsWithPrefix(String prefixKey, String prefixValue, String[] parms){
        PvParameterGenerate generator = new PvParameterGenerate();
        ArrayList<BasicNameValuePair> params = null;
        try{
            // Same fallback as buildSignedParams, with an extra leading key and value passed to
            // the generator.
            String[] entities = generator.generatePvParameter(prefixKey, prefixValue, parms);
            if (entities.length % 2 == 0)
                params = RequestHelper.buildParams(entities);
            else
                params = RequestHelper.buildParams(parms);
        }catch(Exception e){
            e.printStackTrace();
            params = RequestHelper.buildParams(parms);
        }
        return params;
    }

    protected void requestPv(Activity activity){

        try {
            // Any exception from building or running the PV request is only logged.
            CommonPvRequest pvRequest = new CommonPvRequest(null);
            pvRequest.requstPvTask(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void setViewVisible(View view, boolean visiable){
        if (view != null){
            // A null view is ignored; false means GONE, so the view also gives up its layout
            // space.
            view.setVisibility(visiable ? View.VISIBLE : View.GONE);
        }
    }

}

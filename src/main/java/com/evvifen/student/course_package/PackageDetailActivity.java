/*
 * Shows one course package: it reads the package id from the launching Intent, asks a
 * PackageDetailPresenter to load it, and fills a RecyclerView adapter from the presenter's
 * callbacks. The presenter answers through the PackageContract.PackageDetailView methods:
 * showBaseInfo and showSuggestPackages feed the adapter and the bottom bar, onBusinessSuccess
 * swaps in the course list, and onBusinessFailed shows the error state. onCreate must set up
 * refreshLayout, the adapter and layoutManager before initData runs, because initData and the
 * callbacks use them. A new Intent with another id, or a result code of 257, reloads the screen.
 */
package com.evvifen.student.course_package;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvifen.student.R;
import com.evvifen.student.course.course_list.ICourseItem;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.SensorsFocusHelper;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.ToolbarCommonOperatorImpl;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageDetailActivity extends BaseCompatActivity implements View.OnClickListener,
        PackageContract.PackageDetailView,ScreenAutoTracker
{
    private LoadingView loadingView;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private PackageDetailAdapter packageAdapter;
    /**
     * Null until initIntent reads the "package_id" extra; it is handed to the presenter as is,
     * even when still null.
     */
    private String packageId = null;
    /**
     * Created at construction with this activity as its view, so callbacks arrive here for the
     * activity's whole life.
     */
    private final PackageContract.DetailPresenter presenter = new PackageDetailPresenter(this);
    private Button buyButton;
    private TextView tipView;

    public PackageDetailActivity(){}

    /**
     * When online, onNetworkChanged(true) shows the refresh spinner before the request starts;
     * when offline, only the network-state view is shown and nothing is requested. Any exception
     * is just printed.
     */
    private void initData() {
        try {
            if (CheckUtils.isNetworkAvailable(PackageDetailActivity.this)) {
                onNetworkChanged(true);
                loadPackageDetail();
            } else {
                showNetStateView(loadingView, refreshLayout);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * A missing extra sets packageId to null; a null Intent leaves the previous id in place.
     */
    private void initIntent() {
        Intent intent = this.getIntent();
        if (intent != null) {
            this.packageId = intent.getStringExtra("package_id");
        }
    }


    private void loadPackageDetail() {
        this.presenter.loadDetail(this.packageId);
    }

    /**
     * Scrolls back to the top, re-reads the id from the current Intent and loads again;
     * onNewIntent calls setIntent first, so the new id is the one read here.
     */
    private void reloadPackage() {
        try {
            layoutManager.scrollToPosition(0);
        }catch(Exception e){
            e.printStackTrace();
        }
        initIntent();
        initData();
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        JSONObject jobj=null;
        try {
            jobj = SensorsFocusHelper.getCachedDetail(this.packageId,SensorsFocusHelper.SFType.PACKEGEDETAIL);
        }catch (Exception ex){
            ex.printStackTrace();
        }
            return  jobj;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // For request 33, onEffectEnd(null, false, 1000L) runs only when isNotPaid(data) is true;
        // any exception in that check is just printed.
        if (requestCode == 33) {
            try {
                if (isNotPaid(data)) {
                    onEffectEnd(null, false, 1000L);
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        // Checked independently of requestCode: a result of 257 is passed on as this activity's
        // own result and the package is reloaded, so request 33 with result 257 runs both blocks.
        if(resultCode == 257){
            this.setResult(resultCode);
            reloadPackage();
        }
    }

    @Override
    public void onBusinessFailed(String msg, String errorCode) {
        // The refresh spinner is stopped first in every failure case, including the logout path.
        onNetworkChanged(false);

        // On a special error code the user is logged out and loading starts again from scratch,
        // and the error view is not shown.
        if(isSpecialErrorCode(errorCode)){
            logout2();
            initData();
            return;
        }
        showNetStateView(loadingView, refreshLayout);
        // msg is shown as the message text; when it is empty, the generic retry string is used
        // instead.
        String temp = TextUtils.isEmpty(msg) ? this.getString(R.string.faile_try_again_later) : msg;
        showSnackbar2(refreshLayout, -1, temp, null);
    }

    @Override
    public void onBusinessSuccess(ArrayList<ICourseItem> courseList) {
        showContentView(loadingView, new View[]{this.refreshLayout});
        packageAdapter.replaceData(courseList);
        onNetworkChanged(false);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The tracking call below runs for every click; checkout opens only when logged in,
        // otherwise the click does nothing else.
        if (v.getId() == R.id.package_bar_buy_btn) {

            if (Constant.isLogin(this)) {
                IntentUtils.openCheckoutNew(this, new String[]{this.packageId}, true,false);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_package_detail);
        // The id is read first so initData at the end loads the right package.
        this.initIntent();
        this.onResumeHook();
        // Despite their names, unregisterReceivers sets up refreshLayout with pull-to-refresh and
        // registerReceivers builds the RecyclerView, adapter and layoutManager; both must run
        // before initData, which uses refreshLayout.
        this.unregisterReceivers();
        this.registerReceivers();
        this.initListeners();
        this.buyButton = findViewById(R.id.package_bar_buy_btn);
        this.tipView = findViewById(R.id.tv_tip);
        if (buyButton != null) {
            buyButton.setOnClickListener(this);
        }

        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // TextUtils.equals treats two nulls as equal: the same id only scrolls to the top, while a
        // different id reloads from the Intent just set.
        if (TextUtils.equals(this.packageId, getIntent().getStringExtra("package_id"))) {
            layoutManager.scrollToPosition(0);
        } else {
            reloadPackage();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void initListeners() {
        // Tapping the loading view retries through initData, so the network check runs again.
        this.loadingView = findViewById(R.id.LoadingView);
        try {
            loadingView.setClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    initData();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void registerReceivers() {
        RecyclerView recyclerView = (RecyclerView)this.findViewById(R.id.common_recyclerview);
        this.packageAdapter = new PackageDetailAdapter(this);
        // The adapter is given the full screen width to lay out its items.
        this.packageAdapter.setContainerWidth(ViewUtils.getScreenWidth(this));
        this.layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(this.layoutManager);
        recyclerView.setAdapter(this.packageAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void unregisterReceivers() {
        this.refreshLayout = (SwipeRefreshLayout)this.findViewById(R.id.common_swiperefresh);
        refreshLayout.setColorSchemeResources(this.colorScheme);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh calls the presenter directly and skips initData's network check.
                loadPackageDetail();
            }
        });
    }

    @Override
    protected void onResumeHook() {
        try {
            final Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar_common);
            // Elevation is cleared only on API 21 and above, where setElevation exists.
            if (Build.VERSION.SDK_INT >= 21) {
                toolbar.setElevation(0.0F);
            }

            final View rightImg = toolbar.findViewById(R.id.toolbar_right_img_common);
            ToolbarCommonOperatorImpl operator = new ToolbarCommonOperatorImpl(toolbar, new ToolbarCommonOperatorImpl.SimpleToolbarCallback() {
                @Override
                public void onBackClick() {
                    finish();
                }

                @Override
                public void onRightImgClick() {
                    // Opens search with request code 255, passing the search icon and title as
                    // shared views for the transition.
                    IntentUtils.openSearchWithTransition(PackageDetailActivity.this, 255,
                            PackageDetailActivity.class.getSimpleName(),
                            new View[]{rightImg, toolbar.findViewById(R.id.toolbar_title_text_common)});
                }
            });
            operator.setTitleRes(R.string.course_package_detail);
            operator.setRightImgVisible(true);
            operator.setRightImgClickable(true);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void showBaseInfo(PackageDetail.BaseInfoEntity baseInfoEntity) {
        // A non-empty tips value replaces the button text and makes it unclickable; for example
        // tips "Sold out" shows that text with no checkout. An empty marchTip hides tipView
        // entirely.
        packageAdapter.setBaseInfo(baseInfoEntity);

        String tips = baseInfoEntity.getTips();
        if (!TextUtils.isEmpty(tips)) {
            buyButton.setText(tips);
            buyButton.setClickable(false);
        } else {
            buyButton.setText(R.string.buy_now);
            buyButton.setClickable(true);
        }

        String mTipText = baseInfoEntity.getMarchTip();
        if(!TextUtils.isEmpty(mTipText)){
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(mTipText);
        }else{
            tipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSuggestPackages(ArrayList<PackageDetail.SuggestPackage> suggestPackages) {
        packageAdapter.setSuggestPackages(suggestPackages);
    }

    /**
     * Empty: this callback changes nothing on screen.
     */
    @Override
    public void onDetailError() {

    }

    @Override
    protected void onNetworkChanged(boolean refreshVisibility) {
        // true shows the pull-to-refresh spinner, false hides it.
        refreshLayout.setRefreshing(refreshVisibility);
    }

    @Override
    public String getScreenUrl() {
        // No screen URL is reported for tracking.
        return null;
    }

}

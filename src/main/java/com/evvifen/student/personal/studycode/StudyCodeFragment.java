package com.evvifen.student.personal.studycode;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.personal.coupon.Coupon;
import com.evvifen.student.personal.coupon.CouponAdapter;
import com.evvifen.student.utils.NetworkUtils;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.dialog.LearnCodeDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Lists the user's coupons and lets them bind a learn code through a dialog. The presenter reports
 * back through the view callbacks below.
 */
public class StudyCodeFragment extends BaseFragment implements View.OnClickListener, LearnCodeContract.View, LearnCodeDialog.Callback {


    private FloatingActionButton fab;
    private LearnCodeDialog learnCodeDialog;
    private LoadingView loadingView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private CouponAdapter adapter;

    /**
     * Built with the fragment, so it already exists when onViewCreated starts the first load.
     */
    private final LearnCodeContract.Presenter presenter = new LearnCodePresenter(this);

    public StudyCodeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_discount_or_learn_code, container, false);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Set again on every resume and cleared by showCoupons, so shouldDoPvOrVv is true only
        // until a list arrives after each resume.
        doPvOrVv=true;

        try {
            // Catches Error as well as Exception, so an analytics failure cannot abort resume.
            MobclickAgent.onResume(getContext());
        }catch (Exception| Error e){
            e.printStackTrace();
        }

        // The dialog is only built on the first fab click, so it may still be null here.
        if(learnCodeDialog!=null){
            learnCodeDialog.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            MobclickAgent.onPause(getContext());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        fab = (FloatingActionButton) view.findViewById(R.id.fab_add_discount_or_learncode);
        fab.setOnClickListener(this);

        initSwipView(view);

        initRecyclerView(view);

        initLoadingView(view);

        // The spinner starts before the first load. initData's offline branch, showCoupons and
        // onBusinessFailed stop it.
        showSwipRefresh(true);

        initData();
    }

    @Override
    protected   void initData(){
        // When offline, no request is sent. The network state view is shown and the spinner stops,
        // so pull-to-refresh is not left spinning.
        if(NetworkUtils.isNetworkAvailable(getActivity())){
            loadCoupons();
        }else{
            showNetWorkState(loadingView,recyclerView);
            showSwipRefresh(false);
        }
    }

    /**
     * 供外界调用刷新数据
     */
    public void refreshData(){
        initData();
    }


    @Override
    protected   void initSwipView(@NonNull View view){
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.common_swiperefresh);
        swipeRefresh.setColorSchemeResources(COLOR_SCHEME);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
    }

    @Override
    protected void initRecyclerView(View view) {
        recyclerView=(RecyclerView) view.findViewById(R.id.common_recyclerview);
        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CouponAdapter(getActivity(),2);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initLoadingView(View view) {
        loadingView = (LoadingView)view.findViewById(R.id.LoadingView);
        try {
            loadingView.setClickListener(new LoadingView.ClickListener() {
                @Override
                public void faiedLayoutClick() {
                    // Retrying from the failed layout calls the presenter directly, without
                    // initData's connectivity check.
                    loadCoupons();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void showSwipRefresh(boolean showRefresh) {
        if(swipeRefresh!=null){
            swipeRefresh.setRefreshing(showRefresh);
        }
    }

    /**
     * 拉去用户拿到的优惠券列表
     */
    private void loadCoupons(){
        presenter.loadCoupons();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.fab_add_discount_or_learncode:
                // The fab slides away while the dialog is open, and onDismiss slides it back.
                hideFab();
                showLearnCodeDialog();
                break;

        }
    }


    /**
     * 显示学习码对话框
     */
    private void showLearnCodeDialog(){
        // The dialog is built once and reused. One that is already showing is dismissed first, so
        // show is never called on a visible dialog.
        if(learnCodeDialog==null){
            learnCodeDialog=new LearnCodeDialog(getActivity(),-1);
            learnCodeDialog.setErrorText(R.string.binding_learn_code_error_notice_text);
            learnCodeDialog.setCallback(this);
            learnCodeDialog.setTitle(R.string.binding_learn_code);
            learnCodeDialog.setHint(R.string.binding_learn_code_hint_notice_text);
        }
        if(learnCodeDialog.isShowing()) {
            learnCodeDialog.dismiss();
        }
        learnCodeDialog.show(fab.getRootView());
    }

    @Override
    public void onConfirm(String code) {
        if(NetworkUtils.isNetworkAvailable(getContext())){
            bindLearnCode(code);
        }else{
            showSnackbar(recyclerView, R.string.dlg_network_fail_content,  null, null);
        }
    }

    @Override
    public void onDismiss() {
        showFab();
    }

    /**
     * 显示fabButton
     */
    private void showFab(){
        fab.animate().translationY(0)
                .setInterpolator(new DecelerateInterpolator(3.f))
                .start();
    }

    /**
     * 隐藏FabButton
     */
    private void hideFab(){
        ViewGroup.MarginLayoutParams lp=(ViewGroup.MarginLayoutParams) fab.getLayoutParams();
        // Moves down by its bottom margin plus its height, e.g. 16 + 56 = 72 px, which puts it
        // fully past its own bottom edge.
        fab.animate().translationY( lp.bottomMargin+ fab.getHeight())
                .setInterpolator(new AccelerateInterpolator(3.f))
                .start();
    }

    /**
     * 绑定学习码
     *
     * @param learnCode
     */
    private void bindLearnCode(@NonNull  String learnCode){
        presenter.bindLearnCode( learnCode);
    }

    /**
     * 绑定成功回调
     */
    @Override
    public void onBindSuccess() {
        showSnackbar(recyclerView,R.string.binding_success, null, null);

        // After a bind, the dialog closes and the list reloads so the new coupon appears.
        if(learnCodeDialog!=null){
            learnCodeDialog.dismiss();
        }
        loadCoupons();
    }

    @Override
    public void onError(int errCode) {

    }

    /**
     * 绑定失败回调
     */
    @Override
    public void onBindFailed(String message) {
        // A null or empty server message falls back to a generic retry text.
        if(TextUtils.isEmpty(message)){
            message=getString(R.string.active_failed_retry);
        }
        if(learnCodeDialog!=null){
            learnCodeDialog.showError(message);
        }
    }

    @Override
    public boolean isSelfHandled() {
        return false;
    }

    @Override
    public boolean shouldDoPvOrVv() {
        return doPvOrVv;
    }

    /**
     * 显示优惠券列表
     * @param couponArrayList
     */
    public void showCoupons(ArrayList<Coupon> couponArrayList){
        cancelLoadingDialog(mLoadingDialog);
        setWaitGone(loadingView,recyclerView);
        showSwipRefresh(false);

        doPvOrVv=false;   // vv pv统计

        // A non-empty list replaces the adapter data. An empty list keeps the old rows and only
        // shows a notice. Null only clears the loading states.
        if(couponArrayList!=null&&adapter!=null&&couponArrayList.size()>0) {
            adapter.setData(couponArrayList);
        }else if(couponArrayList!=null&&couponArrayList.size()==0){
            showSnackbar(recyclerView, R.string.learn_code_null_notice,  null, null);
        }
    }

    @Override
    public void onBusinessSuccess(Object o) {
        // Unchecked cast: the presenter must deliver an ArrayList<Coupon>, and any other type
        // throws ClassCastException here.
        showCoupons((ArrayList<Coupon>)o);
    }

    @Override
    public void onBusinessFailed(String mess, String errorCode) {
        cancelLoadingDialog(mLoadingDialog);
        showSwipRefresh(false);
        // An auth error closes the hosting activity and skips the rest.
        if(isAuthError(errorCode)){
            getActivity().finish();
            return;
        }
        // Other failures show a notice only when the list is still empty. Existing rows stay.
        if(adapter!=null&&adapter.getItemCount()==0){
            showSnackbar(recyclerView, R.string.learn_code_null_notice,  null, null);
        }
    }
}

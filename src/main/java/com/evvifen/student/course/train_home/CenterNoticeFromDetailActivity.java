/*
 * Shows the notice-center screen that is opened from a detail page. It reads the training id, the
 * title and several flag booleans from the launching Intent, asks a NoticeFollowPresenter for that
 * training's notices, and turns the reply into rows for a NoticeFollowAdapter. Whether the data
 * panel or the empty panel shows is worked out in one place, from the two flags and the row list.
 * That happens after a load, after a load error and after an RxBus refresh event. EventBus events,
 * the back button and the entry button all close the screen; back also returns RESULT_OK with the
 * launching Intent.
 */
package com.evvifen.student.course.train_home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.foundation.activities.WebviewActivity;
import com.evvifen.student.utils.EventModel;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.RxBus;
import com.evvifen.student.utils.event.FollowClassEvent;
import com.evvifen.student.utils.event.NotFollowReasonEvent;
import com.evvifen.student.views.ToolbarCommonOperatorImpl;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能：从详情页进来的 消息中心页面。
 */
public class CenterNoticeFromDetailActivity extends BaseCompatActivity
    implements NoticeListContract.View {

    /**
     * Filled by the generated binding class during ButterKnife.bind in onCreate, so these fields
     * are null before that call.
     */
    @BindView(R.id.toolbar_common) Toolbar toolbarCommon;
    @BindView(R.id.rl_required_flag) RelativeLayout rlRequiredFlag;
    @BindView(R.id.rl_paper_materials_notice) RelativeLayout rlPaperMaterialsNotice;
    @BindView(R.id.ll_have_data) LinearLayout llHaveData;
    @BindView(R.id.ll_no_data) LinearLayout llNoData;
    @BindView(R.id.btn_entry_learn2) AppCompatButton btnEntryLearn2;
    @BindView(R.id.tv_required_flag) TextView tvRequiredFlag;



    /**
     * Intent extra keys that callers use to launch this screen; when absent, KEY_HAS_FLAG reads as
     * true and KEY_GET_MATERIAL and KEY_FROM_WEJOB_DETAILS read as false.
     */
    public static String KEY_TRAIN_ID = "train_id";
    public static String KEY_HAS_FLAG = "has_flag";
    public static String KEY_TRAIN_TITLE = "train_title";
    public static String KEY_GET_MATERIAL = "get_material";
    public static String KEY_NOT_FOLLOW_BTN_SHOW = "not_follow_btn_show";
    public static String KEY_FROM_WEJOB_DETAILS = "from_wejob_details";

    private String trainId = "";
    private RecyclerView followClassList;
    private NoticeFollowAdapter followAdapter;
    /**
     * Created when the field is initialized, with this activity as its view; it answers through
     * showNotices or showError.
     */
    private NoticeListContract.Presenter presenter = new NoticeFollowPresenter(this);
    /**
     * Last row list built by showNotices; it is null until the first successful load, and
     * updateViewVisibility counts it.
     */
    private ArrayList<FollowClassSortBean> followClassSortList;
    private String trainTitle = "";
    /**
     * true hides the required-flag row; false on its own is enough to show the data panel with
     * that row.
     */
    private boolean hasFlag;
    /**
     * true on its own is enough to show the data panel, and it shows the paper-materials row.
     */
    private boolean getMaterial;
    private boolean fromWejobDetails;
    private LinearLayout tipsLayout;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_center_notice_from_detail);
        // Must run after setContentView so the annotated fields find their views, and before
        // initView, which uses toolbarCommon.
        ButterKnife.bind(this);
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The extras are read before initRecyclerView because the adapter is built with trainId
        // and trainTitle.
        hasFlag = getIntent().getBooleanExtra(KEY_HAS_FLAG,true);
        getMaterial = getIntent().getBooleanExtra(KEY_GET_MATERIAL, false);
        trainId = getIntent().getStringExtra(KEY_TRAIN_ID);
        fromWejobDetails = getIntent().getBooleanExtra(KEY_FROM_WEJOB_DETAILS, false);
        trainTitle = getIntent().getStringExtra(KEY_TRAIN_TITLE);
        initView();
        initRecyclerView();
        // The loading dialog stays up until showNotices or showError dismisses it.
        showLoading2();
        registerRxBus();
        initData();
    }

    private void initData() {
        if (presenter != null) {
            // A null or empty id is sent as "", so the presenter gets no null.
            if (TextUtils.isEmpty(trainId)) {
                trainId = "";
            }
            presenter.loadNotices(trainId);
        }
    }

    private void initView() {
        ToolbarCommonOperatorImpl operator = new ToolbarCommonOperatorImpl(
            toolbarCommon, new ToolbarCommonOperatorImpl.SimpleToolbarCallback() {
            @Override public void onBackClick() {
                super.onBackClick();
                // Back hands the launching Intent back unchanged, so the caller receives the same
                // extras it sent.
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });
        operator.setTitleRes(R.string.center_notice);
        // The tv_tips view is looked up as a LinearLayout; only the data branch of
        // updateViewVisibility makes it visible.
        tipsLayout = findViewById(R.id.tv_tips);
    }

    @OnClick({R.id.rl_required_flag,R.id.btn_entry_learn2,R.id.rl_paper_materials_notice})
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_required_flag:
                // Both rows open a web page in WebviewActivity with the current trainId appended
                // as a query parameter.
                openWebview("https://edu.example/center/wejob/center/user-info-app?train_id="
                    +trainId);
                break;
            case R.id.rl_paper_materials_notice:
                openWebview("https://edu.example/center/wejob/user/get-data-app?train_id="
                    +trainId);
                break;
            case R.id.btn_entry_learn2:
                // When launched from the wejob details page, the entry button acts like back;
                // otherwise it opens the training home for trainId and closes this screen.
                if(fromWejobDetails){
                    setResult(RESULT_OK, getIntent());
                    finish();
                }else{
                    IntentUtils.openTrainHome(this, trainId);
                    finish();
                }
                break;
        }
        // Click tracking runs after every branch, including for ids not handled above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void openWebview(String url){
        Intent intent = new Intent(CenterNoticeFromDetailActivity.this, WebviewActivity.class);
        // WebviewActivity is given the address under this extra key.
        intent.putExtra("URL_KEY",url);
        startActivity(intent);
    }

    private void initRecyclerView() {
        followClassList = (RecyclerView) findViewById(R.id.rv_follow_class);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        followClassList.setLayoutManager(layoutManager);
        // The third argument is null; rows arrive later through setData in showNotices.
        followAdapter = new NoticeFollowAdapter(
            CenterNoticeFromDetailActivity.this, trainId, null,trainTitle);
        followClassList.setAdapter(followAdapter);
        followClassList.setItemAnimator(new DefaultItemAnimator());
    }

    private void registerRxBus() {
        addDisposable(RxBus.getInstance().register(EventModel.class,new Consumer<EventModel>() {
            @Override
            public void accept(EventModel rxModel) throws Exception {
                // Only EventModel events named event_refresh_center_notice are handled; all others
                // are ignored.
                if (TextUtils.equals(rxModel.getEvent(), "event_refresh_center_notice")) {
                    Logger.log(Logger.Level.DEBUG,"---initRxBus----EVENT_REFRESH_CENTER_NOTICE");
                    try {
                        String flag = rxModel.getFlag();
                        // Flag "flag" sets hasFlag, which hides the required-flag row, and "data"
                        // clears getMaterial, which hides the paper-materials row; any other flag
                        // only recomputes the panels.
                        if(TextUtils.equals(flag,"flag")){
                            hasFlag = true;
                        }else if(TextUtils.equals(flag,"data")){
                            getMaterial = false;
                        }
                        updateViewVisibility();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }));
    }

    private void updateViewVisibility(){
        try {
            // Example: hasFlag true, getMaterial false and zero rows gives the empty panel, while
            // hasFlag false with zero rows still gives the data panel with the required-flag row.
            if (!hasFlag||getMaterial||
                (followClassSortList != null && followClassSortList.size() != 0)) {
                llHaveData.setVisibility(View.VISIBLE);
                llNoData.setVisibility(View.GONE);
                if(hasFlag){
                    rlRequiredFlag.setVisibility(View.GONE);
                }else{
                    rlRequiredFlag.setVisibility(View.VISIBLE);
                }
                if(getMaterial){
                    rlPaperMaterialsNotice.setVisibility(View.VISIBLE);
                }else{
                    rlPaperMaterialsNotice.setVisibility(View.GONE);
                }
                tipsLayout.setVisibility(View.VISIBLE);
            } else {
                llHaveData.setVisibility(View.GONE);
                llNoData.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the isRegistered check in onCreate, so unregistering happens only when
        // registration took place.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void showError(String reason) {
        try {
            dismissDialog(loadingDialog);
            // On error the panels are still recomputed from the rows of any earlier successful
            // load, or from null, so with no earlier load the flags alone decide the result.
            updateViewVisibility();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showNotices(NoticeFollowBean bean) {
        try {
            dismissDialog(loadingDialog);
            // A null reply hides the dialog but leaves the panels in their current state.
            if (bean == null || followAdapter == null) {
                return;
            }
            List<NoticeFollowBean.TrainTempList> trainTempList = bean.getTrainTempList();
            ArrayList<FollowClassSortBean> list = new ArrayList<>();
            // Each non-null template becomes a type 0 row with its not-follow button hidden; null
            // entries are skipped.
            if (trainTempList != null && trainTempList.size() != 0) {
                for (int i = 0; i < trainTempList.size(); i++) {
                    NoticeFollowBean.TrainTempList trainTemp = trainTempList.get(i);
                    if (trainTemp != null) {
                        FollowClassSortBean sortBean = new FollowClassSortBean();
                        sortBean.setContent(trainTemp.getTitle());
                        sortBean.setKey(trainTemp.getKey());
                        sortBean.setType(0);
                        sortBean.setNotFollowbtnShow(false);
                        sortBean.setTemp_url(trainTemp.getTemp_url());
                        sortBean.setIs_read(trainTemp.getIs_read());
                        list.add(sortBean);
                    }
                }
            }

            NoticeFollowBean.TransferUser transferUser = bean.getTransferUser();
            // The transfer user is added as the last row only when it has a title: type 1, no
            // template URL, unread, and its button visibility taken from getShow.
            if (transferUser != null && !TextUtils.isEmpty(transferUser.getTitle())) {
                FollowClassSortBean sortBean = new FollowClassSortBean();
                sortBean.setContent(transferUser.getTitle());
                sortBean.setKey(transferUser.getKey());
                sortBean.setType(1);
                sortBean.setNotFollowbtnShow(transferUser.getShow());
                sortBean.setTemp_url("");
                sortBean.setIs_read(false);
                list.add(sortBean);
            }
            followAdapter.setData(list);
            // Stored after setData so that updateViewVisibility counts the same rows the adapter
            // shows; for example, two templates plus a titled transfer user give three rows and
            // the data panel.
            followClassSortList = list;
            updateViewVisibility();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Either EventBus event closes the screen on the main thread without setting a result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowClassEvent(FollowClassEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotFollowReasonEvent(NotFollowReasonEvent event) {
        finish();
    }
}

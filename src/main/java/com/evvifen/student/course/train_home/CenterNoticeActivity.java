/*
 * Screen shown before a learner enters a training class. It reads the train id, the train name and
 * some flags from the launching Intent, then shows a tagged notice and a welcome line. Rows and a
 * button open web pages in WebviewActivity, and the entry buttons move on to the class. onCreate
 * binds views with ButterKnife, registers with EventBus, reads the extras, then calls initView and
 * initRxBus. Afterwards an RxBus refresh event can update the flags and an EventBus
 * EnterClassEvent closes the screen.
 */
package com.evvifen.student.course.train_home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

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
import com.evvifen.student.utils.event.EnterClassEvent;
import com.evvifen.student.views.ToolbarCommonOperatorImpl;
import com.evvifen.student.views.text.MyImageSpan;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sobot.chat.camera.util.ScreenUtils;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CenterNoticeActivity extends BaseCompatActivity {
    /**
     * Intent extra keys shared with callers; EXTRA_TRAIN_NAME is declared further down with the
     * same role.
     */
    public static String EXTRA_HAS_FLAG = "has_flag";
    public static String EXTRA_GET_MATERIAL = "get_material";
    public static String EXTRA_TRAIN_ID = "train_id";
    public static String EXTRA_FROM_WEJOB_DETAILS = "from_wejob_details";
    private boolean hasFlag;
    private boolean getMaterial;
    /**
     * onCreate replaces these empty defaults with getStringExtra, which gives null for a missing
     * extra; string concatenation then writes the text null into the URLs and the welcome line.
     */
    private String trainId = "";
    private String trainName = "";
    /**
     * Decides what the entry buttons do: return a result to the caller, or open the train home.
     */
    private boolean fromWejobDetails;

    @BindView(R.id.toolbar_common)
    Toolbar toolbarCommon;
    @BindView(R.id.rl_required_flag)
    RelativeLayout rlRequiredFlag;
    @BindView(R.id.rl_paper_materials_notice)
    RelativeLayout rlPaperMaterialsNotice;
    @BindView(R.id.btn_entry_learn)
    AppCompatButton btnEntryLearn;
    @BindView(R.id.ll_have_data)
    LinearLayout llHaveData;
    @BindView(R.id.ll_no_data)
    LinearLayout llNoData;
    @BindView(R.id.btn_entry_learn2)
    AppCompatButton btnEntryLearn2;
    @BindView(R.id.tv_required_flag)
    TextView tvRequiredFlag;
    @BindView(R.id.tv_required_flag_new)
    TextView tvRequiredFlagNew;

    private void initView() {
        // Toolbar back reports RESULT_OK and hands back the launching Intent unchanged, so the
        // caller always gets a result on this path.
        new ToolbarCommonOperatorImpl(toolbarCommon, new ToolbarCommonOperatorImpl.SimpleToolbarCallback() {
            @Override
            public void onBackClick() {
                super.onBackClick();
                setResult(Activity.RESULT_OK,getIntent());
                finish();
            }
        }).setTitle("");
        StringBuilder mSlogan = new StringBuilder(getString(R.string.required_materials_notice));
        MyImageSpan requireImageSpan = new MyImageSpan(this,
                R.drawable.ic_require_tag, 2);
        String expText = mSlogan.toString().trim();
        // The leading space is a placeholder character for the image span set on range 0 to 1 to
        // draw over, so the tag icon appears before the notice text.
        SpannableString imageSpannable = new SpannableString(" " + expText);
        imageSpannable.setSpan(requireImageSpan, 0, 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvRequiredFlag.setText(imageSpannable);
        // Welcome line built around the train name read in onCreate.
        tvRequiredFlagNew.setText("欢迎加入"+trainName+"班级,请先完成进班任务吧~");

        Button btnEnter=(AppCompatButton)findViewById(R.id.btn_enter_next);
        ImageView imageSize=(ImageView)findViewById(R.id.iv_centernotice_top);
        // Makes the top image full screen width with a height of 1.048 times that width, for
        // example 1080 px wide gives 1131.84, cast down to 1131 px; the cast requires the image's
        // parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)imageSize.getLayoutParams();
        layoutParams.width= ScreenUtils.getScreenWidth(this);
        layoutParams.height=(int)(layoutParams.width*1.048);
        imageSize.setLayoutParams(layoutParams);
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Same user-info page as the required-flag row but with isnewversion=1 appended,
                // for example trainId 42 gives ...?train_id=42&isnewversion=1; trainId is read
                // when the click happens, not when the listener is set.
                String url = "https://learn.example/center/wejob/center/user-info-app" + "?train_id=" + trainId + "&isnewversion=1";
                openUrl(url);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });


        showContent();
    }

    /**
     * Every web link on this screen passes through here, with the URL stored under the URL_KEY
     * extra.
     */
    private void openUrl(String url) {
        Intent wjIntent = new Intent(this, WebviewActivity.class);
        wjIntent.putExtra("URL_KEY", url);
        startActivity(wjIntent);
    }


    /**
     * Listens on RxBus for EventModel and reacts only to event_refresh_center_notice: a flag of
     * flag sets hasFlag, a flag of data clears getMaterial, any other flag changes neither, and
     * showContent runs in each case. Exceptions are printed and swallowed so one bad event does
     * not end the subscription. The Disposable is handed to addDisposable in the base class.
     */
    private void initRxBus() {
        addDisposable(RxBus.getInstance().register(EventModel.class, new Consumer<EventModel>() {
            @Override
            public void accept(EventModel eventModel) throws Exception {
                if (TextUtils.equals(eventModel.getEvent(),
                        "event_refresh_center_notice")) {
                    Logger.log(Logger.Level.DEBUG, "---initRxBus----EVENT_REFRESH_CENTER_NOTICE");

                    try {
                        String flag = eventModel.getFlag();
                        if (TextUtils.equals(flag, "flag")) {
                            hasFlag = true;
                        } else if (TextUtils.equals(flag, "data")) {
                            getMaterial = false;
                        }
                        showContent();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }));
    }

    /**
     * Shows the data layout and hides the empty layout; every caller shown here gets this same
     * result.
     */
    private void showContent() {
        llHaveData.setVisibility(View.VISIBLE);
        llNoData.setVisibility(View.GONE);
    }

    /**
     * Shared click handler for the two notice rows and the two entry buttons. The rows open the
     * user-info or get-data web page for the current trainId. Both entry buttons close the screen:
     * when launched from the details flow they first set RESULT_OK with the launching Intent;
     * otherwise they first open the train home. Click tracking runs after the switch for every id.
     */
    @OnClick({R.id.btn_entry_learn, R.id.btn_entry_learn2, R.id.rl_required_flag, R.id.rl_paper_materials_notice})
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_required_flag:
                String url = "https://learn.example/center/wejob/center/user-info-app" + "?train_id=" + trainId;
                openUrl(url);
                break;
            case R.id.rl_paper_materials_notice:
                String url2 = "https://learn.example/center/wejob/user/get-data-app" + "?train_id=" + trainId;
                openUrl(url2);
                break;
            case R.id.btn_entry_learn:
            case R.id.btn_entry_learn2:
                if(fromWejobDetails){
                    setResult(Activity.RESULT_OK,getIntent());
                    finish();
                }else{
                    IntentUtils.openTrainHome(this, trainId);
                    finish();
                }
                break;

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_center_notice);
        ButterKnife.bind(this);
        // The guard avoids the exception EventBus throws when the same subscriber is registered
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Defaults when the caller omits an extra: hasFlag true, getMaterial false,
        // fromWejobDetails false.
        hasFlag = getIntent().getBooleanExtra(EXTRA_HAS_FLAG, true);
        getMaterial = getIntent().getBooleanExtra(EXTRA_GET_MATERIAL, false);
        trainId = getIntent().getStringExtra(EXTRA_TRAIN_ID);
        trainName = getIntent().getStringExtra(EXTRA_TRAIN_NAME);
        fromWejobDetails=getIntent().getBooleanExtra(EXTRA_FROM_WEJOB_DETAILS,false);
        // Runs after the extras are read, because initView puts trainName into the welcome text
        // right away.
        initView();
        initRxBus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the registration in onCreate so EventBus keeps no reference to a destroyed
        // activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public static String EXTRA_TRAIN_NAME = "train_name";
    /**
     * Delivered on the main thread; any non-null EnterClassEvent closes this screen without
     * setting a result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEnterClassEvent(EnterClassEvent event){
        if(event==null){
            return;
        }
        finish();
    }
}

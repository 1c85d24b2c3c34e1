/*
 * Shows the full ranking list for one exam. The activity reads the exam id and version from its
 * launching intent, builds a RecyclerView with a ranking adapter and a divider decoration, and
 * then asks a BankPresenter to load the ranking. The presenter answers through the
 * RankContract.View callbacks, and only showRank acts on the result, handing the current user's
 * entry and the ranked list to the adapter. onCreate's order matters: the extras must be read
 * before the load request uses them, and the adapter must exist before a showRank reply can reach
 * it.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_all_bank;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvifen.student.R;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.QuestionInfo;
import com.evvifen.student.course.train_home.train_question_bank.train_point_bank.BankPresenter;
import com.evvifen.student.course.train_home.train_question_bank.train_point_bank.HeaderData;
import com.evvifen.student.course.train_home.train_question_bank.train_point_bank.RankContract;
import com.evvifen.student.course.train_home.train_question_bank.train_point_bank.RankData;
import com.evvifen.student.course.train_home.train_question_bank.train_point_bank.ResCompat;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.ui.ViewUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class TrainAllBankActivity extends BaseCompatActivity implements View.OnClickListener,RankContract.View<RankData>{

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private ImageView backImg;
    private TrainAllRankAdapter adapter;
    private String examId;
    /**
     * Starts empty, but readIntentExtras overwrites it with getStringExtra, which gives null when
     * the launching intent has no "version" extra.
     */
    private String version = "";
    /**
     * Built at field initialisation with this activity as its view, so it already exists when
     * onCreate calls initData.
     */
    private RankContract.Presenter presenter = new BankPresenter(this);

    private void initData() {
        // Uses examId and version exactly as readIntentExtras left them; the ranking comes back
        // through showRank.
        presenter.loadRank(0,examId,"100",version);
    }


    private void readIntentExtras() {
        Intent intent = getIntent();
        examId = intent.getStringExtra("examId");
        version = intent.getStringExtra("version");
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The tracking call below runs for every click, not only for the back image.
        if (v.getId() == R.id.train_home_back_img) finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onBusinessSuccess(RankData o) {

    }

    @Override
    public void onBusinessFailed(String message, String code) {

    }

    @Override
    public void showStatus(int status) {

    }

    @Override
    public void showBestScore(HeaderData data) {

    }

    @Override
    public void showAnswers(List<QuestionInfo> questions, int year, boolean isEconomy) {

    }

    @Override
    public void showRank(RankData data) {
        // The user's own entry is stored before the list is replaced, because binding the header
        // reads it.
        ArrayList<RankData.DataBean.ListBean> all = (ArrayList<RankData.DataBean.ListBean>) data.getData().getList();
        RankData.DataBean.MyBean my = data.getData().getMy();
        adapter.setMyRank(my);
        adapter.replaceData(all);
    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void scrollTo(int position) {

    }

    @Override
    public boolean canScrollMore() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.train_all_bank_activity);
        // On API 21 and above the layout extends under a transparent status bar; older versions
        // keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        getSupportActionBar().hide();
        // Extras come first so initData has examId, and the list setup comes before initData so
        // the adapter exists when the reply arrives.
        readIntentExtras();
        registerReceivers();
        unregisterReceivers();
        initData();
    }

    @Override
    protected void registerReceivers() {
        // Despite its name, this finds the list and back button and wires the adapter and divider;
        // onCreate calls it right after setContentView.
        recyclerView = (RecyclerView) findViewById(R.id.common_recyclerview);
        backImg = (ImageView) findViewById(R.id.train_home_back_img);
        backImg.setOnClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        adapter = new TrainAllRankAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ViewDecoration(this));
    }

    @Override
    protected void unregisterReceivers() {
        super.unregisterReceivers();
        // Runs after the base implementation, then configures the pull-to-refresh container.
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.common_swiperefresh);
        swipeRefreshLayout.setColorSchemeResources(colorScheme);
        // Pull-to-refresh is switched off, and the listener below does nothing, so the list only
        // loads once, from onCreate.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }
        });
    }

    /**
     * Draws a divider line below list items, inset from both sides.
     */
    public class ViewDecoration extends RecyclerView.ItemDecoration {
        private Drawable dividerDrawable;
        public ViewDecoration(Context context) {
            dividerDrawable = ResCompat.getDrawable(context, R.drawable.devider_item);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Reserves a gap under every item equal to the divider's height, and onDrawOver paints
            // into that gap.
            outRect.set(0, 0, 0, dividerDrawable.getIntrinsicHeight());
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Insets by 30 dp on each side; at a density of 2, a left padding of 0 gives left = 0
            // + 60 px.
            int left = parent.getPaddingLeft() + ViewUtils.dpToPx(parent.getContext(), 30.0f);
            int right = parent.getWidth() - parent.getPaddingRight() -ViewUtils.dpToPx(parent.getContext(), 30.0f);
            int childCount = parent.getChildCount();

            // No divider below the header and the last visible child
            for (int i = 1; i < childCount - 1; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + dividerDrawable.getIntrinsicHeight();
                dividerDrawable.setBounds(left, top, right, bottom);
                dividerDrawable.draw(c);
            }
        }
    }
}

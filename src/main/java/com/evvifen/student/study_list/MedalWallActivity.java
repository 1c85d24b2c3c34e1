/*
 * Shows the medal wall: a three-column grid of seven medal slots and a count of how many medals
 * have been earned. onCreate binds the views, sets the title and starts a StudyListPresenter with
 * this activity as its view. When showDaySign delivers the finish count, it stores the count and
 * calls registerReceivers, which builds the list and attaches the adapter. buildMedalList decides
 * each slot's icon by comparing the count with the thresholds 3, 7, 14, 21, 30 and 45; the final
 * slot is always the placeholder.
 */
package com.evvifen.student.study_list;

import android.os.Bundle;
import android.util.Pair;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 勋章墙界面
 */
public class MedalWallActivity extends BaseCompatActivity implements StudyListContract.IView {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_get)
    TextView tvGet;
    /**
     * Holds the finish count from the last showDaySign call; until then it is 0, which builds a
     * wall with no earned medals.
     */
    private int signDays;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medal);
        ButterKnife.bind(this);
        setupTitleBar("勋章·彩蛋",true,false);
        // The presenter is not kept in a field; this activity is passed both as the context and as
        // the contract view that receives the results.
        new StudyListPresenter(this, this).release();
    }



    /**
     * One grid cell: an icon resource plus the threshold count, where -1 marks the placeholder
     * that MedalAdapter captions differently.
     */
    class Medalbean {
        int iconRes;
        int days;
        public Medalbean(int iconRes,int days) {
            this.iconRes = iconRes;
            this.days=days;
        }

        public int getIconRes() {
            return iconRes;
        }

        public int getDays() {
            return days;
        }

        public void setIconRes(int iconRes) {
            this.iconRes = iconRes;
        }

        public void setDays(int days) {
            this.days = days;
        }
    }

    /**
     * Left empty because this screen uses only the sign count from the contract.
     */
    @Override
    public void showStudyList(StudyListBean studyListBean) {

    }

    @Override
    public void showStudyRecords(List<StudyRecordBean.DataBean> studyRecords, boolean studyPlanDone) {

    }

    @Override
    public void showLearnTime(boolean isDone, LearnTimeInfo studyTimer) {

    }

    /**
     * Builds the wall only after the count arrives, so the grid is empty before this call.
     */
    @Override
    public void showDaySign(DaySignBean daySignBean) {
        signDays = daySignBean.getFinishCount();
        registerReceivers();
    }

    @Override
    protected void registerReceivers() {
        super.registerReceivers();
        // first is the seven-entry list and second is the earned count; a count of 10 gives 2.
        Pair<ArrayList<Medalbean>, Integer> result = buildMedalList(signDays);
        // With 2 earned medals the label reads "(已获得2枚)".
        tvGet.setText("(已获得"+result.second+"枚)");
        // Three columns laid out vertically, so the seven entries take three rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false));
        // The adapter gets the list itself, and each call replaces the previous adapter.
        MedalAdapter adapter = new MedalAdapter(R.layout.medal_item,result.first );
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showError(int errorCode, String msg) {

    }
    /**
     * Returns seven entries in fixed threshold order plus the earned count. Every threshold at or
     * below signTimes uses the earned icon and the rest use the unearned one. For example, 21
     * reaches the fifth branch: 3, 7, 14 and 21 are earned and the count is 4.
     */
    private Pair<ArrayList<Medalbean>, Integer> buildMedalList(int signTimes) {
        ArrayList<Medalbean> medalList = new ArrayList<>();
        int hasMedalNums = 0;


        // Negative counts also land here, giving an all-unearned wall and a count of 0.
        if(signTimes<3) {
            hasMedalNums = 0;
            medalList.add(new Medalbean(R.drawable.icon_study_medal_unget_3, 3));
            medalList.add(new Medalbean(R.drawable.icon_study_medal_unget_7, 7));
            medalList.add(new Medalbean(R.drawable.icon_study_medal_unget_14, 14));
            medalList.add(new Medalbean(R.drawable.icon_study_medal_unget_21, 21));
            medalList.add(new Medalbean(R.drawable.icon_study_medal_unget_30, 30));
            medalList.add(new Medalbean(R.drawable.icon_study_medal_unget_45, 45));
            medalList.add(new Medalbean(R.drawable.icon_study_medal_expect,-1));
            return new Pair<>(medalList, hasMedalNums);

        }else if(signTimes<7) {
            hasMedalNums=1;
            medalList.add(new Medalbean(R.drawable.icon_study_medal_3, 3));
            medalList.add(new Medalbean(R.drawable.icon_study_medal_unget_7, 7));
            medalList.add(new Medalbean(R.drawable.icon_study_medal_unget_14, 14));
            medalList.add(new Medalbean(R.drawable.icon_study_medal_unget_21, 21));
            medalList.add(new Medalbean(R.drawable.icon_study_medal_unget_30, 30));
            medalList.add(new Medalbean(R.drawable.icon_study_medal_unget_45, 45));
            medalList.add(new Medalbean(R.drawable.icon_study_medal_expect,-1));

            return new Pair<>(medalList, hasMedalNums);

        }else if(signTimes<14){
            hasMedalNums=2;
            medalList.add(new Medalbean(R.drawable.icon_study_medal_3, 3));
            medalList.add(new Medalbean(R.drawable.icon_study_medal_7, 7));
            medalList.add(new Medalbean(R.drawable.icon_study_medal_unget_14, 14));
            medalList.add(new Medalbean(R.drawable.icon_study_medal_unget_21, 21));
            medalList.add(new Medalbean(R.drawable.icon_study_medal_unget_30, 30));
            medalList.add(new Medalbean(R.drawable.icon_study_medal_unget_45, 45));
            medalList.add(new Medalbean(R.drawable.icon_study_medal_expect,-1));
            return new Pair<>(medalList, hasMedalNums);
        }else if(signTimes<21){
            hasMedalNums=3;
            medalList.add(new Medalbean(R.drawable.icon_study_medal_3, 3));
            medalList.add(new Medalbean(R.drawable.icon_study_medal_7, 7));
            medalList.add(new Medalbean(R.drawable.icon_study_medal_14, 14));
            medalList.add(new Medalbean(R.drawable.icon_study_medal_unget_21, 21));
            medalList.add(new Medalbean(R.drawable.icon_study_medal_unget_30, 30));
            medalList.add(new Medalbean(R.drawable.icon_study_medal_unget_45, 45));
            medalList.add(new Medalbean(R.drawable.icon_study_medal_expect,-1));
            return new Pair<>(medalList, hasMedalNums);
        }else if(signTimes<30) {
            hasMedalNums = 4;
            medalList.add(new Medalbean(R.drawable.icon_study_medal_3, 3));
            medalList.add(new Medalbean(R.drawable.icon_study_medal_7, 7));
            medalList.add(new Medalbean(R.drawable.icon_study_medal_14, 14));
            medalList.add(new Medalbean(R.drawable.icon_study_medal_21, 21));
            medalList.add(new Medalbean(R.drawable.icon_study_medal_unget_30, 30));
            medalList.add(new Medalbean(R.drawable.icon_study_medal_unget_45, 45));
            medalList.add(new Medalbean(R.drawable.icon_study_medal_expect,-1));
            return new Pair<>(medalList, hasMedalNums);
        }else if(signTimes<45){
            hasMedalNums=5;
            medalList.add(new Medalbean(R.drawable.icon_study_medal_3, 3));
            medalList.add(new Medalbean(R.drawable.icon_study_medal_7, 7));
            medalList.add(new Medalbean(R.drawable.icon_study_medal_14, 14));
            medalList.add(new Medalbean(R.drawable.icon_study_medal_21, 21));
            medalList.add(new Medalbean(R.drawable.icon_study_medal_30, 30));
            medalList.add(new Medalbean(R.drawable.icon_study_medal_unget_45, 45));
            medalList.add(new Medalbean(R.drawable.icon_study_medal_expect,-1));
            return new Pair<>(medalList, hasMedalNums);
        }else if(signTimes>45||signTimes==45){
            hasMedalNums=6;
            medalList.add(new Medalbean(R.drawable.icon_study_medal_3, 3));
            medalList.add(new Medalbean(R.drawable.icon_study_medal_7, 7));
            medalList.add(new Medalbean(R.drawable.icon_study_medal_14, 14));
            medalList.add(new Medalbean(R.drawable.icon_study_medal_21, 21));
            medalList.add(new Medalbean(R.drawable.icon_study_medal_30, 30));
            medalList.add(new Medalbean(R.drawable.icon_study_medal_45, 45));
            medalList.add(new Medalbean(R.drawable.icon_study_medal_expect,-1));
            return new Pair<>(medalList, hasMedalNums);
        }

        // Returns an empty list and 0; the branches above cover every int value, so each call
        // returns earlier.
        return new Pair<>(medalList, hasMedalNums);
    }
}

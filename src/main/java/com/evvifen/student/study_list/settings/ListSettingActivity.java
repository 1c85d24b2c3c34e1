/*
 * Lets the user set study weekdays, time per session and course order, then saves all three
 * through the presenter. Courses come in pages: loadFirstPage resets to page 1 and asks for
 * settings and the first page, scrolling calls loadNextPage, and onCoursesLoaded replaces or
 * appends rows and adopts the server's page number. Weekdays and time start from defaults and may
 * be replaced by server values in onWeekAndTimeLoaded or by picker screens in onActivityResult.
 * The order button toggles a drag mode on the adapter, and saving turns the current row order into
 * ranked JSON.
 */
package com.evvifen.student.study_list.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.study_list.StudyDayActivity;
import com.evvifen.student.study_list.StudyWeeklyActivity;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.UIUtils;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.MultiStateView;
import com.evvifen.student.views.recyclerview.CustomLoadMoreView;
import com.evvifen.student.views.recyclerview.DividerItemDecoration;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListSettingActivity  extends BaseCompatActivity implements ListSettingContract.View<ArrayList<LearnListModel>>
        ,BaseQuickAdapter.RequestLoadMoreListener,View.OnClickListener,MultiStateView.RefreshListener {
    @BindView(R.id.toolbar_right_tv_common)
    TextView toolbarRightTvCommon;
    private TextView orderSettingText;
    private LinearLayout weekLayout;
    private LinearLayout timeLayout;
    private TextView weekText;
    private TextView timeDefaultText;
    private ImageView quoteImage;
    /**
     * Request codes that onActivityResult uses to tell a weekday result from a study-time result.
     */
    public static  final int REQUEST_WEEK=21;
    public static final  int REQUEST_TIME=22;
    private  CourseAdapter courseAdapter;
    /**
     * Rows as last loaded; null until the first page arrives, and read by getOrderJson when
     * saving.
     */
    private  List<LearnListModel> courses;
    private  ItemTouchHelper itemTouchHelper;
    private  ItemDragAndSwipeCallback dragCallback;
    private ListSettingContract.Presenter presenter = new ListSettingPresenter(this);
    @BindView(R.id.rv_course)
    RecyclerView rvCourse;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.mv_state)
    MultiStateView mvState;
    private int page=1;
    private  boolean hasMoreData = true;
    private String studyTime="90";
    private  Integer[] defaultWeeks={2,4,6};
    /**
     * Index 0 names day 1, so a day value d prints as weekNames[d - 1].
     */
    private  String[] weekNames={"一","二","三","四","五","六","日"};
    /**
     * Starts as a mutable copy of days 2, 4 and 6; later replaced whole by server data or the
     * weekday picker.
     */
    private  ArrayList<Integer> selectedWeeks=new ArrayList<>(Arrays.asList(defaultWeeks));

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_setting);
        // Views must be bound before initView uses them, and the adapter must exist before
        // initData can lead to callbacks that fill it.
        ButterKnife.bind(this);

        initView();
        initData();
    }

    private  void initData(){
        // Offline, the state view shows its no-network page and nothing is requested; its refresh
        // action runs this check again.
        if (!CheckUtils.isNetworkAvailable(this)) {
            UIUtils.showNetState(mvState, UIUtils.NetState.NOTCONNECTED,"无网络");
              return;
        }
        loadFirstPage();

    }

    private  void initView(){
        refreshLayout.setColorSchemeResources(colorScheme);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFirstPage();
            }
        });
        View headerView= LayoutInflater.from(this).inflate(R.layout.header_order_list,null);
        quoteImage=headerView.findViewById(R.id.iv_quote_recommend);
        weekText=headerView.findViewById(R.id.tv_study_every_week);
        weekLayout=headerView.findViewById(R.id.rl_study_every_week);
        timeDefaultText=headerView.findViewById(R.id.tv_study_time_every_time_default);
        timeLayout=headerView.findViewById(R.id.rl_study_time_every_time);
        orderSettingText=headerView.findViewById(R.id.tv_order_setting) ;
        weekLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        orderSettingText.setOnClickListener(this);
        toolbarRightTvCommon.setOnClickListener(this);
        // courses is still null here; rows arrive later through onCoursesLoaded.
        courseAdapter=new CourseAdapter(courses);
        courseAdapter.addHeaderView(headerView);
        //启用拖拽
        dragCallback=new ItemDragAndSwipeCallback(courseAdapter);
        itemTouchHelper=new ItemTouchHelper(dragCallback);
        // The helper is attached once, but dragging stays off until the order button enables it
        // with this same helper.
        itemTouchHelper.attachToRecyclerView(rvCourse);
        //不启用侧滑删除
        courseAdapter.disableSwipeItem();
        courseAdapter.disableDragItem();
        //添加每个item的分割线
        DividerItemDecoration decoration=new DividerItemDecoration(getResources().getDrawable(R.drawable.transparent_divider),10);
        rvCourse.addItemDecoration(decoration);
        rvCourse.setLayoutManager(new LinearLayoutManager(this));
        rvCourse.setAdapter(courseAdapter);
        courseAdapter.setLoadMoreView(new CustomLoadMoreView());
        // Scrolling near the end calls onLoadMoreRequested, which requests the next page.
        courseAdapter.setOnLoadMoreListener(this, rvCourse);
        mvState.setRefreshListener(this);

    }

    private void showWeeks(List<Integer> weeks){

        if (weeks ==null)return;
        weekText.setText(formatWeeks(weeks));
    }

    private void showStudyTime(String time) {

        timeDefaultText.setText(String.format(getResources().getString(R.string.study_time),time));
    }

    /**
     * Ranks rows in reverse: with n rows, row i gets sort number n-1-i, so three rows get "2",
     * "1", "0" from the top down. Each entry pairs that rank with the row's mainId, Gson writes
     * the list as a JSON array, and no rows give an empty string.
     */
    private String getOrderJson(){
       ArrayList<CourseModel>models =new ArrayList<>();
        if (courses==null||courses.size()==0){
            return "";
        }
        for (int i=0;i<courses.size();i++){
            models.add(new CourseModel(courses.get(i).getMainId(),(courses.size()-1-i)+""));
        }
        if (models.size()==0){
            return "";
        }else{
            return new Gson().toJson(models);
        }

    }
    private  String getWeeksString(){

        // Example: [2, 4, 6] prints as "[2, 4, 6]", then loses spaces and brackets to give
        // "2,4,6"; an empty selection gives an empty string.
        String weeks= Arrays.toString(selectedWeeks.toArray()).replaceAll(" ","").replaceAll("[\\[\\]]","");
        return weeks;
    }

    private  void loadNextPage(){
        // Incremented before the request so it names the page being asked for.
        page++;
        presenter.loadCoursePage(Constant.getUserId(),page);
    }

    private void loadFirstPage() {
        page=1;
        // Load-more stays off while page 1 reloads and is turned back on in onCoursesLoaded, so
        // scrolling cannot ask for a later page mid-reload.
        courseAdapter.setEnableLoadMore(false);
        presenter.loadCourses(Constant.getUserId());//获取学习清单页面需要的数据
        presenter.loadCoursePage(Constant.getUserId(),page);
    }

    /**
     * Returns the order button to its non-edit look and stops dragging; used when a fresh first
     * page ends edit mode.
     */
    private  void resetOrderButton(){
        courseAdapter.disableDragItem();
        orderSettingText.setText(getResources().getText(R.string.order_setting));
        orderSettingText.setTextColor(getResources().getColor(R.color.third_text));

        orderSettingText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_order_setting,0, 0, 0);
    }


    @Override
    public void onLoadMoreRequested() {
         loadNextPage();
    }

    private String formatWeeks(List<Integer> weeks) {

        String finalWeeks="";
        // No days give an empty string, seven entries give the full-week label, and a single day
        // gives 周 plus its name.
        if (weeks.size()==0){
            return finalWeeks;
        }else if (weeks.size()==7){
            return "全周";
        }else if (weeks.size()==1){
            finalWeeks="周"+weekNames[weeks.get(0)-1];
            return  finalWeeks;
        }
        StringBuffer weeksBuffer=new StringBuffer("");
        // With [2, 4, 6] the buffer holds 二、四、六、 and the trailing separator is cut, giving 周二、四、六;
        // a value outside 1 to 7 throws ArrayIndexOutOfBoundsException.
        for (int i=0;i<weeks.size();i++){
            weeksBuffer.append(weekNames[weeks.get(i)-1]+"、");
        }
          finalWeeks="周"+weeksBuffer.substring(0,weeksBuffer.length()-1);
         return finalWeeks;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only accepted results are applied: a weekday result replaces the whole selection, a time
        // result replaces studyTime, and each label updates at once.
        if (resultCode ==RESULT_OK&&REQUEST_WEEK ==requestCode){
            selectedWeeks= data.getIntegerArrayListExtra("week");
            showWeeks(selectedWeeks);
        }else if (resultCode==RESULT_OK&&REQUEST_TIME==requestCode){
             studyTime = data.getStringExtra("time");
             showStudyTime(studyTime);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key shows the confirmation dialog instead, so the screen closes
        // through its confirm button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showExitDialog() {
        final Dialog dialog=new Dialog(this,R.style.dialog);
        dialog.setContentView(R.layout.my_answer_dialog);
        TextView content=dialog.findViewById(R.id.dialog_content);
        content.setText("确定退出清单设置?");
        final Button dialogOk=dialog.findViewById(R.id.dialog_sure);
        final Button dialogCancel=dialog.findViewById(R.id.dialog_cancle);
        dialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                dialog.dismiss();
                // The dialog is dismissed before finishing so it is not left attached to the
                // closing activity.
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onRefresh() {
        // The state view's retry runs the same network check and reload as the first launch.
        initData();
    }


    @Override
    public void onOrderDataRefreshed() {
        // Any exception from showing the loading dialog is printed and swallowed so the request
        // flow goes on.
        try {
            showLoading2();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOrderDataLoaded() {
        try {
            dismissDialog(loadingDialog);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onCoursesLoaded(ArrayList<LearnListModel> courseList,boolean haveNext,String pageCount) {
        // Ends the pull spinner and re-enables the load-more that loadFirstPage turned off.
        refreshLayout.setRefreshing(false);
        courseAdapter.setEnableLoadMore(true);
        hasMoreData=haveNext;
        // The server sends the page number as a string; a non-numeric value throws
        // NumberFormatException here.
        page = Integer.valueOf(pageCount);
        // Page 1 replaces all rows and leaves edit mode if it was on; later pages are appended.
        if (page ==1){
            courses=courseList;
            courseAdapter.setNewData(courseList);
            if (courseAdapter.isEditMode()){
              courseAdapter.setEditMode(!courseAdapter.isEditMode());
              resetOrderButton();
            }
        }else{
            courseAdapter.addData(courseList);
            // courses now points at the adapter's own list, so getOrderJson reads the rows the
            // adapter holds.
            courses=courseAdapter.getData();
        }
        // loadMoreEnd marks the list finished so no more load requests come; loadMoreComplete
        // allows the next one.
        if (haveNext){
            courseAdapter.loadMoreComplete();
        }else{
            courseAdapter.loadMoreEnd();
        }
  }

    @Override
    public void onSettingsSaved() {
        showErrorToast(-1,getString(R.string.settings_success));
        finish();
    }

    @Override
    public void onWeekAndTimeLoaded( ArrayList<Integer> weeks, String averageTime) {
        mvState.setViewState(0);
        // A missing or empty server list keeps the current selection, at first days 2, 4 and 6.
        if (weeks == null || weeks.size() == 0) {
            showWeeks(selectedWeeks);
        } else {
            selectedWeeks=weeks;
            showWeeks(selectedWeeks);
        }

        // An empty server time keeps the current studyTime, at first "90".
        if (!TextUtils.isEmpty(averageTime)) {
            studyTime=averageTime;
            timeDefaultText.setText(String.format(getResources().getString(R.string.study_time), averageTime));
        } else {
            timeDefaultText.setText(String.format(getResources().getString(R.string.study_time), studyTime));
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()){
            case  R.id.toolbar_right_tv_common:
                  // Saving with no weekday is refused; the click is tracked here because the
                  // return skips the tracking call at the end.
                  if (selectedWeeks.size() ==0){
                      ViewUtils.showToastRes(this,com.evvifen.student.R.string.week_no_setting_error);
                      SensorsDataAutoTrackHelper.trackViewOnClick(view);
                      return;
                  }
                  if (courses != null) {
                      for (LearnListModel model: courses
                           ) {
                           Logger.log(Logger.Level.DEBUG,"MainId:"+model.getMainId());

                      }
                  }
                  Logger.log(Logger.Level.DEBUG,"lang_time:"+studyTime+"---weeks:"+getWeeksString()+"--order:"+getOrderJson());
                  // Sends the ranked order JSON, the weekdays as a comma list such as "2,4,6", and
                  // studyTime.
                  presenter.saveOrder(Constant.getUserId(),getOrderJson(),getWeeksString(),studyTime);
                  break;
            case  R.id.rl_study_every_week:
                //每周学习天数设置
                Intent weekIntent=new Intent(this,StudyWeeklyActivity.class);
                // Pickers get the current values, and their results return through
                // onActivityResult under these request codes.
                weekIntent.putIntegerArrayListExtra("week",selectedWeeks);
                startActivityForResult(weekIntent,REQUEST_WEEK);
                  break;
            case  R.id.rl_study_time_every_time:
                //每天学习时间设置
                Intent  timeIntent=new Intent(this,StudyDayActivity.class);
                timeIntent.putExtra("time",studyTime);
                startActivityForResult(timeIntent,REQUEST_TIME);
                break;
            case  R.id.tv_order_setting:
                courseAdapter.setEditMode(!courseAdapter.isEditMode());
                if (courseAdapter.isEditMode()){
                    orderSettingText.setText(getResources().getText(R.string.sure_text));
                    orderSettingText.setTextColor(getResources().getColor(R.color.primary));
                    orderSettingText.setCompoundDrawablesWithIntrinsicBounds(0,0, 0
                            , 0);
                    courseAdapter.enableDragItem(itemTouchHelper);
                    // Pull-to-refresh is off while dragging, since a refresh would ask for page 1
                    // again and a page 1 reply ends edit mode.
                    refreshLayout.setEnabled(false);

                }else{
                    courseAdapter.disableDragItem();
                    orderSettingText.setText(getResources().getText(R.string.order_setting));
                    orderSettingText.setTextColor(getResources().getColor(R.color.third_text));
                    orderSettingText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_order_setting,0, 0, 0);
                    refreshLayout.setEnabled(true);
                }
                break;

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    @Override
    public void onBusinessFailed(String msg, String code) {
        // Clears the state view and spinner and shows the server message; the code argument is not
        // used.
        mvState.setViewState(0);
        refreshLayout.setRefreshing(false);
        ViewUtils.showToast((Context) this, (CharSequence) msg);
    }

    /**
     * Shape of one entry in the saved order JSON; Gson writes its field names as the keys.
     */
    private class  CourseModel{
        private String mainId;
        private String sortNumber;

        public  CourseModel(String id, String sort){
            this.mainId=id;
            this.sortNumber=sort;
        }
    }
}

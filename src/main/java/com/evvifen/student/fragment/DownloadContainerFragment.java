/*
 * Hosts a downloads screen that swaps one of two child fragments into a container: a course list
 * (MyDownloadActivityFragment, mode 1) or a chapter list (MyDownloadingFragment, mode 2). While
 * resumed it binds to FileTransferService and registers a callback whose progress and change
 * events are posted to a handler, which forwards them to whichever child the mode field names. The
 * children call back through DownloadCallback to start or stop downloads, report counts and
 * select-all state, and switch lists. Starting checks Wi-Fi, mobile network and the
 * mobile-download setting first, and marks a chapter state 6 when its storage location cannot be
 * used. The shared editing flag blocks every start and stop call and also blocks course updates
 * from progress events, so edit mode must be left before downloads are driven again.
 */
package com.evvifen.student.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evvifen.student.R;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.beans.Chapter;
import com.evvifen.student.views.dialog.ConfirmDialog;
import com.evvifen.student.download_new.BindlerCallbackImpl;
import com.evvifen.student.services.FileTransferService;
import com.evvifen.student.utils.ChapterCache;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.DbManagerHolder;
import com.evvifen.student.utils.DownloadUtilNew;
import com.evvifen.student.utils.NetworkUtils;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.utils.StorageInfo;
import com.evvifen.student.utils.ui.ViewUtils;
import com.google.android.exoplayer.core.PlayerLauncher;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Implements View.OnClickListener for the header and edit controls, and DownloadCallback so the
 * two child fragments can drive downloads and header state through this container.
 */
public class DownloadContainerFragment  extends CommonFragment implements View.OnClickListener,DownloadCallback {


    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    public static final String IS_FROM_COURSE_DETAIL_KEY = "is_from_course_detail";
    public static final String COURSE_ID_KEY = "course_id_key";

    /**
     * When true, the screen opens on the chapter list, the back button stays visible, and the back
     * key and back button hand control to the host or finish the activity.
     */
    boolean fromCourseDetail;
    View backButton;

    private TextView storageSpaceView;
    private TextView totalCountView;

    private Button otherButton;

    private Button startStopAllButton;

    private View topLabel;

    /**
     * Filled by readMainActivityState from a DownloadTabHost host; both stay at false and 0 for
     * any other host.
     */
    private boolean fromMainTab;
    private int mainTabIndex;

    private TextView finishView ;
    private View editLabel;
    private CheckBox editCheck;

    private boolean editing =  false; // 是否是编辑模式
    private boolean allChecked =  false; // 是否全选

    MyDownloadActivityFragment activityFragment;
    MyDownloadingFragment downloadingFragment;

    DbUtils dbManager;

    /**
     * Stays 0 until onViewCreated shows a child; in that state handleBackKey returns false and
     * applyEditMode does nothing.
     */
    private int mode; //1 下载列表 , 2 下载中

    private String courseId =null;

    /**
     * Set in onAttach and cleared in onDetach; refreshChapterCourse and notifyCourseRefresh return
     * early while it is false, because delayed handler messages can still arrive after detach.
     */
    private boolean attached ;

    /**
     * Turns service events into UI updates on the thread that created it. It holds the fragment
     * through a WeakReference, so queued or delayed messages do not keep the fragment reachable.
     * what 1 carries progress data, what 2 asks for a list refresh.
     */
    static class DownloadHandler extends Handler{

        private WeakReference<DownloadContainerFragment>fragmentRef;

        public DownloadHandler(DownloadContainerFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    if(fragmentRef.get()!=null){

                        String courseId = null;

                        // A missing course id leaves courseId null, and updateDownloadingCourse
                        // passes null through to the child unchanged.
                        try{
                            courseId = msg.getData().getString("course_id");
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        fragmentRef.get().updateDownloadingCourse(courseId);

                        // Defaults to -1 when the bundle has no progress entry, so the list child
                        // gets a value outside the normal 0 to 1 range.
                        float progress = msg.getData().getFloat("progress",-1);
                        fragmentRef.get().updateProgress(progress);

                        String chapterName = msg.getData().getString("chapter_name",null);
                        fragmentRef.get().updateChapterName(chapterName);

                    }

                    break;

                case 2: //chapter update
                    // nodeUpdate true lets the course list refresh as well; with false,
                    // refreshChapterCourse updates only the chapter list in mode 2.
                    fragmentRef.get().refreshChapterCourse(true,null);
                    fragmentRef.get().notifyCourseRefresh(null);

                    break;

            }
        }
    }

    DownloadHandler handler ;

    /**
     * Registered on the service in onServiceConnected and cleared in onDetach. Both methods only
     * post messages, so the fragment's views are touched on the handler's thread. Once onDestroy
     * has nulled the handler, both methods do nothing.
     */
    BindlerCallbackImpl callback = new BindlerCallbackImpl(){
        @Override
        public void onUpdateProgress(Chapter chapter) {
            String courseId = chapter.getCourse_id(), chapterId = chapter.getId(), chapterName = chapter.getTitle();
            int duration = chapter.getTotalsize(), time = chapter.getSize();

            if(handler!=null){
                // Drops any progress message not yet handled, so only the newest update stays
                // queued; three updates arriving before the UI thread runs lead to one handled
                // message.
                handler.removeMessages(1);

                Message message = handler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("course_id", courseId);
                bundle.putString("chapter_id", chapterId);
                bundle.putString("chapter_name",chapterName);

                // The cast makes this float division: size 25 of totalsize 100 gives 0.25. A
                // totalsize of 0 gives Infinity, or NaN when size is also 0, rather than an
                // exception.
                float progress = (float)time / duration;
                bundle.putFloat("progress",progress);

                message.setData(bundle);
                message.what = 1;
                handler.sendMessage(message);
            }
        }

        @Override
        public void updateMessage() {

            if(handler!=null){
                // Debounces refreshes: removing the pending what-2 message and posting a new one
                // three seconds later means a burst of calls leads to one refresh, three seconds
                // after the last call.
                handler.removeMessages(2);
                Message message = handler.obtainMessage();
                message.what = 2;

                handler.sendMessageDelayed(message,1000*3);

            }
        }

    };


    /**
     * Bound in onResume and unbound in onPause. If setting the callback throws, the error is only
     * printed: binder stays set, so start and stop calls still work, but no progress reaches this
     * fragment.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder  = (FileTransferService.MyBinder) service;
            try{
                binder.getServiceInstance().setCallback(callback);

            }catch (Exception e){
                e.printStackTrace();
            }
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this only when the service connection is lost, not on a normal unbind.
            // After a normal unbind, binder keeps its last value until onDetach clears it.
            binder = null;
        }
    };
    /**
     * Each start and stop method returns early while this is null, so actions taken before the
     * connection completes are silently ignored.
     */
    FileTransferService.MyBinder binder;


    /**
     * courseId may be null. onCreate reads both values back, but onViewCreated shows the chapter
     * list with a null course id whatever value courseId holds.
     */
    public static DownloadContainerFragment newInstance(boolean isFromDetail, String courseId){
        DownloadContainerFragment fragment = new DownloadContainerFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_FROM_COURSE_DETAIL_KEY, isFromDetail);
        bundle.putString(COURSE_ID_KEY,courseId);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            fromCourseDetail = bundle.getBoolean(IS_FROM_COURSE_DETAIL_KEY, false);
            courseId = bundle.getString(COURSE_ID_KEY,null);
        }

        // Created here, before onResume binds the service, so the callback always finds a handler
        // once the service can call it.
        handler = new DownloadHandler(this);
        initDbManager();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.activity_my_download,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: the edit and top views, then setupTitleBar (which sets backButton), must
        // all exist before showDownloadingView or showActivityView change their visibility.
        initEditViews(view);
        initTopViews(view);


        setupTitleBar(view,getString(R.string.title_activity_my_download),true);


        storageSpaceView = (TextView) view.findViewById(R.id.my_download_storage_space);
        storageSpaceView.setVisibility(View.VISIBLE);

        // Must run before the branch below, because fromMainTab is only set here.
        readMainActivityState();

        if(fromCourseDetail ||fromMainTab ){
            showDownloadingView();
                if(fromMainTab){
                    if(downloadingFragment!=null){
                        // Hands the host's downloading position to the new chapter list child.
                        downloadingFragment.setSelectedPosition(mainTabIndex);

                    }

                }

        }else{
            showActivityView();
        }

    }


    /**
     * Only a DownloadTabHost host can request the chapter list; any exception here is printed and
     * leaves fromMainTab false.
     */
    private void readMainActivityState(){
        try{
            if(getActivity()!=null && (getActivity() instanceof DownloadTabHost )){

               DownloadTabHost activity = (DownloadTabHost) getActivity();
                if(activity!=null){
                    fromMainTab = activity.isOpenDownloading();
                    if(fromMainTab){
                        mainTabIndex = activity.getDownloadingPosition();
            }
        }
      }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Opens the chapter list for all courses (null course id), then shows the start/stop-all
     * button and top label. Setting mode to 2 routes later progress and edit calls to this child.
     */
    private void showDownloadingView(){

        FragmentManager fragmentManager  = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        downloadingFragment = MyDownloadingFragment.newInstance(null);
        downloadingFragment.setCallback(this);
        fragmentTransaction.replace(R.id.my_download_container,downloadingFragment,MyDownloadingFragment.TAG);
        fragmentTransaction.commit();
        mode = 2;


        setButtonsVisible(true);
        backButton.setVisibility(View.VISIBLE);
        topLabel.setVisibility(View.VISIBLE);

        if(fromMainTab || fromCourseDetail){
            otherButton.setVisibility(View.GONE);
        }

    }

    /**
     * Opens the course list in mode 1; the start/stop-all button stays hidden from initTopViews
     * and the top label is hidden.
     */
    private void showActivityView(){

        FragmentManager fragmentManager  = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        activityFragment = new MyDownloadActivityFragment();
        activityFragment.setCallback(this);
        fragmentTransaction.replace(R.id.my_download_container,activityFragment,MyDownloadActivityFragment.TAG);
        fragmentTransaction.commit();

        setOtherButtonVisible(false);

        mode = 1;

        topLabel.setVisibility(View.GONE);


    }

    /**
     * Takes the shared DbUtils instance and enables transactions on it; onDownloadClick repeats
     * this if dbManager is null.
     */
    private void initDbManager(){
        dbManager = DbManagerHolder.getInstance().getDbManager(getContext());
        dbManager.configAllowTransaction(true);
    }

    /**
     * Finds and fills the storage text; if any step throws, it tries to hide the view instead, and
     * a second failure is only printed.
     */
    private void initStorageView(View view){

        try{
            storageSpaceView = (TextView) view.findViewById(R.id.my_download_storage_space);
            storageSpaceView.setVisibility(View.VISIBLE);
            updateStorageText();
        }catch (Exception  e){
            e.printStackTrace();
            try{
                storageSpaceView.setVisibility(View.GONE);
            }catch (Exception  ex){
                ex.printStackTrace();
            }
        }


    }

    /**
     * Skipped while editing so incoming progress does not disturb a selection, and sent only in
     * mode 2, when the chapter list is showing.
     */
    private void updateDownloadingCourse(String courseId){
        try{
            if(!editing){
                if(downloadingFragment!=null && mode ==2){
                    downloadingFragment.onCourseChanged(courseId);

                }

            }

        }catch (Exception e){
            e.printStackTrace();

        }
    }

    /**
     * Progress and chapter name go only to the course list, and only in mode 1.
     */
    private void updateProgress(float progress){
        if(mode==1 && activityFragment!=null){
            activityFragment.setDownloadProgress(progress);
        }
    }

    private void updateChapterName(String name){
        if(mode==1 && activityFragment!=null){

            activityFragment.setFixedItemName(name);
        }

    }


    @Override
    public void updateStorageText() throws  Exception{

        // Storage type 2 shows external storage totals, 1 shows SD card totals, and any other
        // value shows the not-mounted text. A null storageSpaceView throws here, so callers wrap
        // this call in try.
        int config = CtoApplication.getInstance().getNormalPrefs().getStorageType();

        if(config ==2){
        storageSpaceView.setText(String.format("总空间：%s/可用空间：%s", StringUtils.formatFileSize(StorageInfo.getExternalTotalSize()), StringUtils.formatFileSize(StorageInfo.getExternalFreeSize())));
        }else if(config ==1){
            storageSpaceView.setText(String.format("总空间：%s/可用空间：%s", StringUtils.formatFileSize(StorageInfo.getSdcardTotalSize()), StringUtils.formatFileSize(StorageInfo.getSdcardFreeSize())));
        }else{
            storageSpaceView.setText(R.string.storage_not_mounted);
        }

    }

    /**
     * Both header buttons start hidden; the show methods and onDownloadStateChanged reveal them
     * later.
     */
    private void initTopViews(View root){

        topLabel =  root.findViewById(R.id.my_download_top_label);
        totalCountView = (TextView) root.findViewById(R.id.my_download_total_count_tv);
        otherButton = (Button) root.findViewById(R.id.my_download_other_tv);
        otherButton.setVisibility(View.GONE);
        otherButton.setOnClickListener(this);

        startStopAllButton = (Button) root.findViewById(R.id.my_download_start_stop_all);
        startStopAllButton.setVisibility(View.GONE);
        startStopAllButton.setOnClickListener(this);
    }




    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("DownloadContainerFragment");

        try{
            // Refreshes free space on every return to the screen, since downloads or deletions
            // elsewhere may have changed it.
            updateStorageText();
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            // BIND_AUTO_CREATE starts the service if it is not running. Each bind here is paired
            // with the unbind in onPause.
            Intent intent = new Intent(getActivity(),FileTransferService.class);
            getActivity().bindService(intent,serviceConnection, Context.BIND_AUTO_CREATE);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DownloadContainerFragment");

        try{
            // Unbinding without a matching bind throws IllegalArgumentException, which the catch
            // only prints.
            getActivity().unbindService(serviceConnection);
        }catch (Exception e){
            e.printStackTrace();
        }


    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = true;

    }

    @Override
    public void onDetach() {
        super.onDetach();

        attached = false;

        // Clears the service's reference to this fragment's callback. If binder is already null,
        // the NullPointerException is caught and nothing is cleared.
        try{
            this.binder.getServiceInstance().setCallback(null);
            this.binder = null;
        }catch (Exception e){
            e.printStackTrace();;
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            if(this.handler!=null){
                // Removes queued progress and the delayed refresh. The handler and callback are
                // then nulled, so any late service call on the callback posts nothing.
                this.handler.removeCallbacksAndMessages(null);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        handler = null;
        callback = null;

    }

    /**
     * Returns true when the key was consumed and false to let the host handle it. For example,
     * mode 2, not editing and not from course detail switches to the course list and returns true.
     * Mode 1 from the main tab clears the chapter list's selected position and returns false. Mode
     * 0 and any other key return false.
     */
    public boolean handleBackKey(int keyCode){

        boolean retVal = true;

        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(mode ==1){
                if(editing){
                    // Leaving edit mode consumes the key in both modes.
                    resetToList();
                    retVal= true;
                }else if(fromCourseDetail){
                    retVal= false;
                }else if( fromMainTab){
                    if(downloadingFragment!=null){
                        downloadingFragment.setSelectedPosition(-1);

                    }

                    retVal =false;
                }else{
                    retVal= false;
                }
        }else if(mode==2){
          if(editing){

              resetToList();
              retVal= true;

          }else if(fromCourseDetail){
              retVal= false;
          }else if( fromMainTab){

              switchToActivityList();
              retVal= true;

          }else{
              switchToActivityList();
              retVal= true;

          }

      }else{
          retVal= false;
      }
        }else{
            retVal= false;
        }


        return retVal;
    }


    /**
     * Leaves edit mode on both children, then replaces the container with a fresh course list that
     * carries selectedChapter. Any exception, such as a missing fragment manager, is printed and
     * the screen stays as it was.
     */
    @Override
    public void switchToActivityList(){

        setFragmentEditMode(this.downloadingFragment,false);
        setFragmentEditMode(this.activityFragment,false);
        try{
            FragmentManager fragmentManager  = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            activityFragment = new MyDownloadActivityFragment();
            // Null until reloadChapters has found a chapter.
            activityFragment.setCurrentChapter(selectedChapter);
            activityFragment.setCallback(this);

            fragmentTransaction.replace(R.id.my_download_container,activityFragment,MyDownloadActivityFragment.TAG);
            fragmentTransaction.commit();

            mode = 1;
            exitEditMode();
            setButtonsVisible(false);
            setOtherButtonVisible(false);
            // INVISIBLE keeps the button's space in the title bar, unlike the GONE used in
            // setupTitleBar.
            backButton.setVisibility((fromCourseDetail ?  View.VISIBLE: View.INVISIBLE));
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * The delete button is kept only as a local, because onClick identifies it by view id.
     */
    private void initEditViews(View root){
        editLabel = root.findViewById(R.id.my_download_edit_label);
        editCheck = (CheckBox) root.findViewById(R.id.my_download_edit_check);
        Button deleteButton = (Button) root.findViewById(R.id.my_download_edit_delete_btn);

        editCheck.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

    }


    /**
     * The start/stop-all button and the top label always change together here; showDownloadingFor
     * changes the button again right after calling this.
     */
    private void setButtonsVisible(boolean visible){
        startStopAllButton.setVisibility(visible?View.VISIBLE: View.GONE);
        topLabel.setVisibility(visible ? View.VISIBLE : View.GONE );
    }

    public void setOtherButtonVisible(boolean visible){
        otherButton.setVisibility(((visible ? View.VISIBLE : View.GONE )));
    }



    /**
     * Whatever isFinish is, the back button ends up visible only when opened from course detail.
     */
    protected void setupTitleBar(View view, String title,boolean isFinish) {
        TextView titleText = (TextView) view.findViewById(R.id.tv_title);
        if (NetworkUtils.hasValue(title)) titleText.setText(title);
        backButton = view.findViewById(R.id.btn_back);


        if(isFinish){
            if(!fromCourseDetail){
                backButton.setVisibility(View.GONE);
            }else{
                backButton.setVisibility(View.VISIBLE);
            }

        }else{
            if(!fromCourseDetail){
                backButton.setVisibility(View.GONE);
            }else{
                backButton.setVisibility(View.VISIBLE);
            }
        }


        bindBackButton();

        finishView =(TextView)  view.findViewById(R.id.tv_finish);

        // Sets the edit/finish text for the current editing state; the toggle itself stays hidden
        // until onCountChanged reports a count above 0.
        updateEditText();
        finishView.setVisibility(View.GONE);
        finishView.setOnClickListener(this);


    }

    private  void bindBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackAction();
            }
        });
    }

    /**
     * In mode 1 it acts only when opened from course detail. In mode 2 it finishes the activity
     * for course detail, and otherwise rebuilds the course list like switchToActivityList, but
     * without passing selectedChapter and without changing the back button.
     */
    final void onBackAction() {

        if(mode == 1){
            if(fromCourseDetail){
                getActivity().finish();
            }

        }else if(mode ==2){ //下载页面


            if(fromCourseDetail){
                getActivity().finish();
            }else {
                setFragmentEditMode(this.downloadingFragment,false);
                FragmentManager fragmentManager  = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                activityFragment = new MyDownloadActivityFragment();
                activityFragment.setCallback(this);

                fragmentTransaction.replace(R.id.my_download_container,activityFragment,MyDownloadActivityFragment.TAG);
                fragmentTransaction.commit();

                mode = 1;
                exitEditMode();
                setButtonsVisible(false);
                setOtherButtonVisible(false);

            }

        }

    }

    /**
     * Toggles editing, updates the toggle text and edit label, passes the new state to the visible
     * child, clears the select-all box and hides the storage line while editing.
     */
    private void switchEditMode(){
        editing = !editing;
        updateEditText();
        applyEditMode(editing);
        editCheck.setChecked(false);
        storageSpaceView.setVisibility(editing ? View.GONE:View.VISIBLE);
    }

    private void  updateEditText(){
        try{
        if(!editing){
            finishView.setText(R.string.edit_text);
            editLabel.setVisibility(View.GONE);

        }else{
            finishView.setText(R.string.finish_text);
            editLabel.setVisibility(View.VISIBLE);

        }
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_finish : //switch  edit mode
                switchEditMode();
                break;
            case R.id.my_download_edit_delete_btn:   //delete selected
                deleteSelected();
                break;

            case R.id.my_download_edit_check:   //check all selected
                // allChecked changes only through setAllChecked, so a child must report back after
                // each request; otherwise every click asks for the same state again.
                applyCheckAll(!allChecked);
                break;

            case R.id.my_download_other_tv:
                // Both header buttons act only in mode 2, because only the chapter list supports
                // these actions.
                if(mode ==2){
                    downloadingFragment.openChoiceDownloadList();
                }

                break;

            case R.id.my_download_start_stop_all:
                if(mode ==2){
                    downloadingFragment.showDownloadingList();
                }

                break;

        }
    }




    /**
     * refresh is the requested select-all state. Any mode other than 1, including 0, goes to the
     * chapter list; a failure there, such as a null child, shows a failure toast.
     */
    private void applyCheckAll(boolean refresh){

        if(mode == 1){
            try{
                activityFragment.requestSelectAll(refresh);
            }catch (Exception e){
                e.printStackTrace();
                ViewUtils.showToast(getContext(),"操作失败");
            }


        }else{
            try{
                downloadingFragment.requestSelectAll(refresh);
            }catch (Exception e){
                e.printStackTrace();
                ViewUtils.showToast(getContext(),"操作失败");
            }


        }

    }


    /**
     * Sends the flag to the child that matches mode; mode 0 changes nothing.
     */
    private void applyEditMode(boolean editing){

        if(mode == 1){
            setFragmentEditMode(activityFragment,editing);

        }else if(mode ==2){
            setFragmentEditMode(downloadingFragment,editing);
        }

    }

    /**
     * Deletes the visible child's selection after a confirm dialog, or shows a toast when nothing
     * is selected. The child performs the deletion itself when OK is pressed.
     */
    private void deleteSelected(){

        if(mode == 1){
            try{

                TreeMap<Integer,String> downloadingSparseArray = activityFragment.getSelectedItems();
                if(downloadingSparseArray!=null && downloadingSparseArray.size() >0){
                    new ConfirmDialog(getActivity(), this.getString(R.string.confirm),
                            getString(R.string.delete_notice_choice_course),
                            getString(R.string.ok), this.getString(R.string.not),
                            new ConfirmDialog.Callback() {
                                @Override
                                public void onClickCancelButton() {
                                }

                                @Override
                                public void onClickOKButton() {

                                    activityFragment.deleteSelectedItems();

                                }
                            }).show();

                }else{
                    ViewUtils.showToast(getContext(),this.getString(R.string.delete_has_not_choice));
                }


            }catch (Exception e){
                e.printStackTrace();

                ViewUtils.showToast(getContext(), this.getString(R.string.delete_course_faile));
            }


        }else{
            if(downloadingFragment==null){
                return;
            }

            try{

                TreeMap<Integer,String> downloadingSparseArray = downloadingFragment.getSelectedItems();
                if(downloadingSparseArray!=null && downloadingSparseArray.size() >0){

                       final List<Chapter> chapters = downloadingFragment.getChapters();
                        // The chapters are collected before the dialog opens. The list does not
                        // reload in edit mode, so confirming deletes the selection as it was at
                        // that moment.
                        final ArrayList<Chapter> list = new ArrayList<>();

                        // TreeMap keys are list positions in ascending order. For example, a
                        // selection {0, 2} collects chapters 0 and 2. A key at or past the list
                        // size throws IndexOutOfBoundsException, which the outer catch turns into
                        // the delete-failure toast.
                        Iterator<Map.Entry<Integer,String>> iterator = downloadingSparseArray.entrySet().iterator();

                        while (iterator.hasNext()){
                            Map.Entry<Integer,String> entry =iterator.next();
                            int selectedPosition =entry.getKey();

                            Chapter chapter = chapters.get(selectedPosition);
                            list.add(chapter);

                        }

                        new ConfirmDialog(getActivity(), this.getString(R.string.confirm),
                                getString(R.string.delete_notice_choice_chapter),
                                getString(R.string.ok), this.getString(R.string.not),
                                new ConfirmDialog.Callback() {
                                    @Override
                                    public void onClickCancelButton() {
                                    }

                                    @Override
                                    public void onClickOKButton() {

                                        downloadingFragment.deleteSelectedItems();
                                    }
                                }).show();


                }else{
                    ViewUtils.showToast(getContext(),"您还未选择要删除的课时");
                }

            }catch (Exception e){
                e.printStackTrace();
                ViewUtils.showToast(getContext(),"删除课程失败");
            }

        }

    }

    /**
     * Ends edit mode on both children and the header; any exception is printed and leaves the rest
     * of the header unchanged.
     */
    private void  resetToList(){
        try{
            setFragmentEditMode(downloadingFragment,false);
            setFragmentEditMode(activityFragment,false);
            exitEditMode();

            // editing was just cleared by exitEditMode, so this always shows the storage line.
            storageSpaceView.setVisibility(editing? View.GONE: View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Only resets the header flag and text; callers switch the children with setFragmentEditMode
     * themselves.
     */
    private void exitEditMode(){
        editing = false;
        updateEditText();
    }



    @Override
    public void reloadChapters() {
        // Clears edit mode and hides the tab badge before looking up the chapter to highlight.
        resetToList();
        switchMainTab(-1);

        try{
            // Takes the first of the current user's chapters not in state 3, the state
            // onDownloadClick treats as playable. findFirst returns null when no row matches, so
            // selectedChapter can become null.
            this.selectedChapter = (Chapter)dbManager.findFirst(Selector.from(Chapter.class)
                    .where("user_id", "=", CtoApplication.getInstance().getNormalPrefs().getUserId())
                    .where("state", "!=", 3)
                    .orderBy("id ASC,indexInCoursedetail ASC,course_id",false));

            // Only a DbException is caught here, so this call relies on activityFragment being
            // set.
            activityFragment.setCurrentChapter(selectedChapter);

        }catch (DbException e){
            e.printStackTrace();
        }

    }


    /**
     * Called by a child to keep the header box and allChecked in step with its own selection.
     */
    @Override
    public void setAllChecked(boolean checked) {
        editCheck.setChecked(checked);
        this.allChecked=checked;
    }

    @Override
    public void onDownloadClick(String chapterId, int state) {

        try{
            // In mode 1 the id is passed on to showDownloadingFor, which uses it as a course id.
            if(mode==1){ //download show cource's chapter
                showDownloadingFor(chapterId);
            }else{
                // State 3 loads the chapter and plays it. -1 is ignored, 0, 1 and 4 show the
                // waiting notice, 2 and 5 show the finish notice, and any other state does
                // nothing.
                if(state ==3){

                    if(dbManager ==null){
                        dbManager= DbManagerHolder.getInstance().getDbManager(getContext());
                        dbManager.configAllowTransaction(true);
                    }
                    Chapter chapter = dbManager.findById(Chapter.class,chapterId);
                    new PlayerLauncher(getContext()).playWithExoPlayer(chapter,true,false);
                }else if( state !=-1){
                    switch (state){
                        case 0:
                        case 1:
                        case 4:
                            //等待下载
                            ViewUtils.showToast(getContext(),this.getString(R.string.waiting_for_download_notice));
                            break;
                        case 2:
                        case 5:
                            ViewUtils.showToast(getContext(),this.getString(R.string.to_download_finish_notice));
                            break;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Replaces the container with a chapter list for one course, or all courses when courseId is
     * null, then switches to mode 2 and leaves edit mode.
     */
    private void showDownloadingFor(String courseId){

        downloadingFragment = MyDownloadingFragment.newInstance(courseId);
        Chapter selectedChapter = null;

        try{
            // The cached current chapter's id is parsed as the list position to select. A
            // non-numeric id throws NumberFormatException, which is printed and leaves no position
            // set.
            selectedChapter = ChapterCache.getInstance().getCurrentChapter();
            if(selectedChapter !=null){
                downloadingFragment.setSelectedPosition(Integer.parseInt(selectedChapter.getId()));

            }
        }catch (Exception e){
            e.printStackTrace();
        }

        FragmentManager manager = getFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        downloadingFragment.setCourseId(courseId);
        downloadingFragment.setCallback(this);
        fragmentTransaction.replace(R.id.my_download_container,downloadingFragment,MyDownloadingFragment.TAG);
        fragmentTransaction.commit();


        mode = 2;
        setFragmentEditMode(activityFragment,false);

        exitEditMode();


        setButtonsVisible(true);
        // A specific course hides start/stop-all: "12" hides it, while null shows it.
        boolean visiable = (courseId ==null);
        startStopAllButton.setVisibility( visiable ? View.VISIBLE:View.GONE );
        backButton.setVisibility(( View.VISIBLE));

    }


    //更新章节状态
    @Override
    public void onCountChanged(int count, int byteSize,DownloadCallback.ChapterStatus chapterStatus) {

        // Counts the current user's chapters whose state is not "3". The count is shown as the tab
        // badge; 0 still shows a badge, since switchMainTab hides it only for -1.
        long downloadingCount=0;
        try{
            downloadingCount= dbManager.count(Selector.from(Chapter.class)
            .where("state","!=", "3")
            .and("user_id","=",Constant.getUserId())
            );

            int mainTabNeedCount = (int)downloadingCount;

            switchMainTab(mainTabNeedCount);


        }catch (DbException e){
            e.printStackTrace();
        }

        // DOWNLOADING_CHAPTER shows the other button only for a course-specific list where count
        // differs from byteSize: 3 and 5 show it, 5 and 5 hide it. DOWNLOAD_COURSE also passes the
        // database count to the course list.
        switch (chapterStatus){
            case DOWNLOADING_CHAPTER:
                if(downloadingFragment !=null && downloadingFragment.hasCourseId()){
                    setOtherButtonVisible(count!= byteSize);
                }else{
                    setOtherButtonVisible(false);
                }
                totalCountView.setText(String.format(getContext().getString(R.string.download_chapter_count_format),count));

                break;
            case DOWNLOAD_COURSE:
                totalCountView.setText(String.format(getContext().getString(R.string.download_course_count_format),count));

            if(activityFragment!=null){
              activityFragment.setDownloadingCount((int)downloadingCount);
            }

                break;

        }

        try{
            // The edit toggle is shown only when the list reports at least one item.
            finishView.setVisibility( (count > 0  ? View.VISIBLE: View.GONE ));

        }catch (Exception e){
            e.printStackTrace();
        }



    }


    /**
     * Ignored while unbound or editing. After a successful multiStop, the button offers "start
     * all".
     */
    @Override
    public void stopChapters(List<Chapter> chapters) {


        if(binder == null){
            return;
        }
        if(editing){
            return;
        }
        try{
            binder.multiStop(chapters);
            startStopAllButton.setText(getString(R.string.start_all_downloading));

        }catch (Exception e){
            e.printStackTrace();
            ViewUtils.showToast(getContext(),getString(R.string.multi_stop_failure));
        }


    }



    /**
     * Wi-Fi starts at once. On another network, a disabled mobile-download setting shows a notice
     * whose OK starts nothing; an enabled one asks first and starts on OK. With no network, it
     * only shows a toast.
     */
    @Override
    public void startChapters(final List<Chapter> chapters) {


        //下载WIFI环境
        if(NetworkUtils.isWifiConnected(CtoApplication.getInstance())){
            prepareChapters(chapters);

        }else if(NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())){

            if(!CtoApplication.getInstance().getSettings().isMobileDownloadEnabled()){

                new ConfirmDialog(getActivity(), getString(R.string.confirm),
                        getString(R.string.config_unable_download_in_mobile_network),
                        getString(R.string.sure_text), null,new ConfirmDialog.Callback() {
                            @Override
                            public void onClickCancelButton() {
                            }

                    @Override
                    public void onClickOKButton() {

                    }
                }).show();

            }else{
                new ConfirmDialog(getActivity(), getString(R.string.confirm),
                        getString(R.string.download_in_mobile_network),
                        getString(R.string.continue_download), getString(R.string.dismiss_text),
                        new ConfirmDialog.Callback() {
                            @Override
                            public void onClickCancelButton() {
                            }

                            @Override
                            public void onClickOKButton() {

                                prepareChapters(chapters);

                            }
                        }).show();

            }

        }else{
            ViewUtils.showToast(getContext(), getString(R.string.network_isnot_connected));
        }


    }

    /**
     * Only the first chapter's storage location is checked; the rest are passed on unchecked. A
     * null full path ends the call without resuming anything.
     */
    private void prepareChapters(List<Chapter> chapters){

        try{
            if(chapters.size() >0) {

                ArrayList<Chapter>invalidChapters= new ArrayList<>();

                Chapter chapter = chapters.get(0);

                String fileCachePath = chapter.getFileSavePath();

                String playUrl = DownloadUtilNew.getInstance().getFullpath(chapter,fileCachePath);
                if(playUrl!=null){

                    boolean pathEnable = DownloadUtilNew.getInstance().isEnableToPath(chapter,playUrl,true);
                    if(!pathEnable){

                        try{
                            //文件存储位置无法使用
                            chapter.setState(6);
                            dbManager.saveOrUpdate(chapter);
                        }catch (Exception e){
                            e.printStackTrace();


                        }
                        invalidChapters.add(chapter);

                    }

                    for(Chapter invalidChapter : invalidChapters){
                        // Removes every entry with that id. If the only chapter was dropped,
                        // chapters.get(0) below throws, and the catch skips both the refresh and
                        // the resume.
                        removeChapterById(chapters,invalidChapter.getId());
                    }

                    // With nodeUpdate false, only the chapter list refreshes, and only in mode 2.
                    refreshChapterCourse(false,chapters.get(0).getCourse_id());
                    notifyCourseRefresh(chapters.get(0).getCourse_id());

                    resumeChapters(chapters);
                }

            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }



    private void removeChapterById(List<Chapter>list,String id){
        if(list==null || id==null){
            return;
        }

        // Removes through the iterator so the list can change while it is being walked without a
        // ConcurrentModificationException.
        Iterator<Chapter> iterator = list.iterator();

        while (iterator.hasNext()) {
            Chapter chapter = iterator.next();
            if (chapter.getId().equals(id)) {
                iterator.remove();
            }
        }

    }

    /**
     * Same guards as stopChapters. After a successful multiResume, the button offers "stop all".
     */
    private void resumeChapters(List<Chapter> chapters){

        if(binder == null){
            return;
        }
        if(editing){
            return;
        }
        try{
            binder.multiResume(chapters);
            startStopAllButton.setText(getString(R.string.stop_all_downloading));

        }catch (Exception e){
            e.printStackTrace();
            ViewUtils.showToast(getContext(), getString(R.string.multi_resume_failure));
        }


    }


    /**
     * Stops one chapter; like the batch calls, it is skipped while unbound or editing.
     */
    @Override
    public void stopChapter(String chapterId) {

        if(binder == null){
            return;
        }
        if(editing)
        {
            return;

        }
        try{
            binder.stop(chapterId);

        }catch (Exception e){
            e.printStackTrace();
            ViewUtils.showToast(getContext(), getString(R.string.single_stop_failure));
        }

    }

    /**
     * Same network and mobile-setting gate as startChapters, leading to the path-checked single
     * start.
     */
    @Override
    public void startChapter(final String chapterId) {

        //下载WIFI环境
        if(NetworkUtils.isWifiConnected(CtoApplication.getInstance())){
            startChapterNow(chapterId);

        }else if(NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())){

            if(!CtoApplication.getInstance().getSettings().isMobileDownloadEnabled()){

                new ConfirmDialog(getActivity(), getString(R.string.confirm),
                        getString(R.string.config_unable_download_in_mobile_network),
                        getString(R.string.sure_text), null,new ConfirmDialog.Callback() {
                            @Override
                            public void onClickCancelButton() {
                            }

                    @Override
                    public void onClickOKButton() {

                    }
                }).show();

            }else{

                new ConfirmDialog(getActivity(), getString(R.string.confirm),
                        getString(R.string.download_in_mobile_network),
                        getString(R.string.continue_download), getString(R.string.dismiss_text),
                        new ConfirmDialog.Callback() {
                            @Override
                            public void onClickCancelButton() {
                            }

                            @Override
                            public void onClickOKButton() {

                                startChapterNow(chapterId);

                            }
                        }).show();

            }

        }else{
            ViewUtils.showToast(getActivity(), getString(R.string.network_isnot_connected));
        }


    }


    /**
     * Same gate as startChapter, but it ends in forceStartChapter, which skips the storage path
     * check.
     */
    @Override
    public void requestStartChapter(final String chapterId) {

        //下载WIFI环境
        if(NetworkUtils.isWifiConnected(CtoApplication.getInstance())){
            forceStartChapter(chapterId);

        }else if(NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())){

            if(!CtoApplication.getInstance().getSettings().isMobileDownloadEnabled()){

                new ConfirmDialog(getActivity(), getString(R.string.confirm),
                        getString(R.string.config_unable_download_in_mobile_network),
                        getString(R.string.sure_text), null,new ConfirmDialog.Callback() {
                            @Override
                            public void onClickCancelButton() {
                            }

                    @Override
                    public void onClickOKButton() {

                    }
                }).show();

            }else{

                new ConfirmDialog(getActivity(), getString(R.string.confirm),
                        getString(R.string.download_in_mobile_network),
                        getString(R.string.continue_download), getString(R.string.dismiss_text),
                        new ConfirmDialog.Callback() {
                            @Override
                            public void onClickCancelButton() {
                            }

                            @Override
                            public void onClickOKButton() {
                                forceStartChapter(chapterId);
                            }
                        }).show();

            }

        }else{
            ViewUtils.showToast(getContext(), getString(R.string.network_isnot_connected));
        }


    }


    /**
     * Asks the service to force-wait the chapter for download, subject to the same binder and
     * editing guards.
     */
    final void forceStartChapter(String chapterId){

       if(binder == null){
           return;
       }
       if(editing){
           return;

       }
       try{
           binder.forceWaitingToDownload(chapterId);
       }catch (Exception e){
           e.printStackTrace();
           ViewUtils.showToast(getContext(),getString(R.string.single_start_failure));
       }


    }

    final void startChapterNow(String chapterId){
        checkAndStartChapter(chapterId);
    }

    /**
     * Resumes one chapter; it is reached only after checkAndStartChapter has found a usable path.
     */
    private void resumeChapter(String chapterId){

        if(binder == null){
            return;
        }
        if(editing){
            return;

        }
        try{
            binder.resume(chapterId);
        }catch (Exception e){
            e.printStackTrace();
            ViewUtils.showToast(getContext(),getString(R.string.single_start_failure));
        }

    }
    /**
     * Set by reloadChapters and read when the course list is rebuilt; showDownloadingFor uses a
     * local of the same name instead.
     */
    Chapter selectedChapter;

    /**
     * Loads the chapter for the current user. A missing row makes the next call throw, which is
     * caught, so nothing starts. A usable path resumes the chapter; otherwise it is saved as state
     * 6 and both lists refresh for its course.
     */
    private void checkAndStartChapter(String chapterId){

        try{

            Chapter chapter = (Chapter)dbManager.findFirst(Selector.from(Chapter.class).where("id", "=", chapterId)
                    .and("user_id", "=",CtoApplication.getInstance().getNormalPrefs().getUserId()));


            String fileCachePath = chapter.getFileSavePath();

            String playUrl = DownloadUtilNew.getInstance().getFullpath(chapter,fileCachePath);
            if(playUrl!=null){

                boolean enableToPath = DownloadUtilNew.getInstance().isEnableToPath(chapter,playUrl,true);
                if(enableToPath){

                    resumeChapter(chapterId);

                }else{

                    try{
                        //文件存储位置无法使用
                        chapter.setState(6);
                        dbManager.saveOrUpdate(chapter );


                        refreshChapterCourse(false,chapter.getCourse_id());
                        notifyCourseRefresh(chapter.getCourse_id());

                    }catch (Exception e){
                        e.printStackTrace();
                    }



                }

            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }


    @Override
    public void onDownloadStateChanged(DownloadCallback.DownloadStatus status) {


        // The course list never shows start/stop-all. In mode 2 the text follows the status, and
        // ALL_SUCCESS hides the button; mode 0 changes nothing.
        if(mode == 1){
            startStopAllButton.setVisibility(View.GONE);
        }else if(mode ==2){
            switch (status){
                case HAS_DOWNLOADING:
                    startStopAllButton.setText(R.string.stop_all_downloading);
                    startStopAllButton.setVisibility(View.VISIBLE);
                    break;
                case NO_DOWNLOADING:
                    startStopAllButton.setText(R.string.start_all_downloading);
                    startStopAllButton.setVisibility(View.VISIBLE);
                    break;
                case ALL_SUCCESS:
                    startStopAllButton.setVisibility(View.GONE);

                    break;

            }
        }



    }


    /**
     * Accepts either child through DownloadPageCallback; a null child is skipped, and a failing
     * request is only printed.
     */
    private void setFragmentEditMode(DownloadPageCallback callback,boolean editing){

        if(callback!=null){
            try{
                callback.requestEditMode(editing);
            }catch (Exception e){
                e.printStackTrace();
            }

        }


    }


    /**
     * -1 hides the download badge; any other value is shown as the badge count. This does nothing
     * unless the host is a DownloadTabHost.
     */
    private void switchMainTab(int tabIndex){
        try{
            if(getActivity()!=null && (getActivity() instanceof DownloadTabHost )){

                if(tabIndex==-1){
                    ((DownloadTabHost) getActivity()).hideDownloadBadge();

                }else{
                    ((DownloadTabHost) getActivity()).updateDownloadBadge(tabIndex);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * In mode 1 only a nodeUpdate refresh reaches the course list. Mode 2 always refreshes the
     * chapter list. A null courseId, as sent by the handler, is passed through unchanged.
     */
    private void refreshChapterCourse(boolean nodeUpdate,String courseId){

        if(!attached){
            return;
        }

        if(mode == 1 && nodeUpdate){
            //list refresh
            if(activityFragment!=null){
                activityFragment.onCourseChanged(courseId);
            }

        }else if(downloadingFragment!=null && mode ==2){
            downloadingFragment.onCourseChanged(courseId);
        }

    }

    /**
     * Any mode other than 1, including 0, goes to the chapter list; a null child throws, and the
     * exception is caught and printed.
     */
    final void notifyCourseRefresh(String courseId){
        try{
            if(!attached){
                return;
            }
            if(mode ==1){
                activityFragment.onCourseUpdated(courseId);
            }else{
                downloadingFragment.onCourseUpdated(courseId);

            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Leaves edit mode on both children in every case, but rebuilds the course list only when it
     * is not already showing.
     */
    public void showActivityListIfNeeded(){

        setFragmentEditMode(this.downloadingFragment,false);
        setFragmentEditMode(this.activityFragment,false);
        try{

            if(mode != 1){
                FragmentManager fragmentManager  = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                activityFragment = new MyDownloadActivityFragment();
                activityFragment.setCurrentChapter(selectedChapter);
                activityFragment.setCallback(this);

                fragmentTransaction.replace(R.id.my_download_container,activityFragment,MyDownloadActivityFragment.TAG);
                fragmentTransaction.commit();

                mode = 1;
                exitEditMode();
                setButtonsVisible(false);
                setOtherButtonVisible(false);
                backButton.setVisibility((fromCourseDetail ?  View.VISIBLE: View.INVISIBLE));

            }

        }catch (Exception e){
            e.printStackTrace();
        }


    }


    /**
     * Closes the chapter list's loading dialog, if any, before returning to the course list.
     */
    public void refreshAll(){

        try{
            if(downloadingFragment!=null){
                downloadingFragment.dismissLoadingDialog();
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        showActivityListIfNeeded();

    }


}

/*
 * Receives callbacks from the WeChat OpenSDK: each incoming intent, at creation or through
 * onNewIntent, goes to handleIntent, which calls back onReq or onResp. For messages opened from
 * WeChat, onReq reads the message's extra text and picks a course, package or live detail screen.
 * It then either reuses the running MainActivity task or launches the app through its launcher
 * intent. onResp turns payment and login results into local broadcasts, or a toast on payment
 * error, and then finishes. isActivityRunning stores a task id in taskId that
 * bringTaskToFrontAndStart reads, so the two must be called in that order.
 */
package com.evvifen.student.wxapi;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evvifen.student.R;
import com.evvifen.student.course.detail.CoursePlayActivity;
import com.evvifen.student.course.master_live.LiveDetailsActivity;
import com.evvifen.student.course_package.PackageDetailActivity;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.utils.AppIdUtils;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.ui.ViewUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import java.util.Iterator;
import java.util.List;

public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {
    private IWXAPI api;
    /**
     * Id of the task whose base activity is MainActivity, set by isActivityRunning; while it is
     * -1, bringTaskToFrontAndStart does nothing.
     */
    private int taskId = -1;

    /**
     * 判断是否在运行该Activity，若在运行则记录其所在任务的id
     *
     * @param activityClass 被判断的Activity
     * @return true 代表正在运行，false 代表不是正在运行
     */
    private boolean isActivityRunning(@NonNull Context mContext, Class<?> activityClass) {
        // Resolving through the package manager gives the component name that is compared with
        // each task's base activity; if the class does not resolve, the method returns false.
        Intent activityIntent = new Intent(mContext, activityClass);
        ComponentName cmpNameTemp = activityIntent.resolveActivity(mContext.getPackageManager());
        if (null != cmpNameTemp) {
            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the first 10 tasks from getRunningTasks are examined, and the first one whose
            // base activity matches wins.
            Iterator<ActivityManager.RunningTaskInfo> iterator = am.getRunningTasks(10).iterator();
            while (iterator.hasNext()) {
                ActivityManager.RunningTaskInfo taskInfo = iterator.next();
                if (taskInfo.baseActivity.equals(cmpNameTemp)) {
                    Logger.log(Logger.Level.DEBUG, "---isLaunchedActivity--taskInfo.id:" + taskInfo.id);
                    // Stored as a side effect for bringTaskToFrontAndStart to use.
                    taskId = taskInfo.id;
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        // The app id comes from AppIdUtils; handleIntent dispatches the launching intent to onReq
        // or onResp on this object.
        api = WXAPIFactory.createWXAPI(this, AppIdUtils.getValueFour());
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent before that intent is handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * do some thing here when app was start by wechat
     */
    @Override
    public void onReq(BaseReq baseReq) {
        String transaction = "onReq: " + baseReq;
        // Only messages shown from WeChat are handled here; any other request falls through
        // without calling finish.
        if (baseReq.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX && baseReq instanceof ShowMessageFromWX.Req) {
            ShowMessageFromWX.Req showReq = (ShowMessageFromWX.Req)baseReq;
            String extInfo = showReq.message.messageExt;
            // When MainActivity is found at the base of a running task, this call also fills
            // taskId.
            boolean isRunning = isActivityRunning(WXEntryActivity.this,MainActivity.class);
            String isRunningMsg = "isRunning:"+isRunning;
            String extInfoMsg = "onReq---extInfo:"+extInfo;

            Intent intent = new Intent();
            // Keywords are checked in the order course, pack, broadcast, so text containing both
            // course and pack opens the course screen; text matching none of them starts nothing.
            if(!TextUtils.isEmpty(extInfo)){
                if(extInfo.contains("course")){ //课程分享 跳转课程详情页面
                    // The id is the text after the first '=' and before any second one, so the
                    // extra text must contain '=' followed by text: for course=42 the split gives
                    // [course, 42] and course_id becomes 42.
                    intent.putExtra("course_id",extInfo.split("=")[1]);
                    intent.putExtra("orig_type","3");
                    intent.setClass(this, CoursePlayActivity.class);
                    if(isRunning){
                        // A running app gets the target screen started on top of its task;
                        // otherwise the app is launched fresh and carries the target in its
                        // extras.
                        bringTaskToFrontAndStart(this,intent);
                    }else{
                        startAppWithIntent(intent);
                    }

                }else if (extInfo.contains("pack")){ // 专题分享 跳转专题详情页面
                    IntentUtils.putPackageId(extInfo.split("=")[1], intent);
                    intent.setClass(this, PackageDetailActivity.class);
                    if(isRunning){
                        bringTaskToFrontAndStart(this,intent);
                    }else{
                        startAppWithIntent(intent);
                    }
                }else if(extInfo.contains("broadcast")){//直播分享 跳转直播详情页面
                    intent.putExtra("live_id",extInfo.split("=")[1]);
                    intent.setClass(this,LiveDetailsActivity.class);
                    if(isRunning){
                        bringTaskToFrontAndStart(this,intent);
                    }else{
                        startAppWithIntent(intent);
                    }
                }
            }else{
                // With no extra text, a running app is only moved to the front; otherwise the
                // empty intent yields a plain launcher start whose cls extra is null.
                if(isRunning){//直接打开应用
                  bringAppToFront(this);
                }else{//如果app进程没有开启的话，打开应用
                    startAppWithIntent(intent);
                }

            }
            // Finishes after every show-message request, whichever branch ran.
            finish();
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        if(resp.getType()==ConstantsAPI.COMMAND_PAY_BY_WX)
        {
            // Payment results: 0 broadcasts success with code 0, and -1 only shows a toast with
            // the response's error text or the pay_failure string, sending no broadcast. -2
            // broadcasts failure with ERR_USER_CANCEL, and any other code just finishes.
            switch (resp.errCode) {
                case 0:
                    sendPayResultBroadcast(true , 0);
                    finish();
                    break;
                case -1:
                    String errStr = resp.errStr;
                    if(TextUtils.isEmpty(errStr)){
                        ViewUtils.showTextToast(getApplicationContext(), (CharSequence) getString(R.string.pay_failure));
                    }else {
                        ViewUtils.showTextToast(getApplicationContext(), (CharSequence) errStr);
                    }
                    finish();
                    break;
                case -2:
                    sendPayResultBroadcast(false , BaseResp.ErrCode.ERR_USER_CANCEL);
                    finish();
                    break;
                default:
                    finish();
                    break;
            }
        }
        else if (resp.getType() ==  ConstantsAPI.COMMAND_SENDAUTH)
        {
            // code stays null when the response is not a SendAuth.Resp, and the broadcast then
            // sets result_ok_key to false.
            String code = null;
            if(resp instanceof SendAuth.Resp){
                SendAuth.Resp sendResp = (SendAuth.Resp) resp;
                code = sendResp.code;
            }
            sendAuthCodeBroadcast(code);
            finish();
        }
        else if (resp.getType() == 19) {
            int errCode = resp.errCode;
            String errStr = resp.errStr;

            String targetMsg = "errCode:"+errCode+"--errStr:"+errStr;
            Logger.log(Logger.Level.DEBUG,targetMsg);

        }
        else
        {
            // Any other type goes to the superclass handler before the activity finishes.
            super.onResp(resp);
            finish();
        }
    }

    /**
     * 返回app 先前状态
     */
    private void bringAppToFront(Context context){
        //打开应用
        ActivityManager am = (ActivityManager)context.getSystemService(ACTIVITY_SERVICE);
        // Scans up to 20 running tasks and moves the first one whose base activity belongs to this
        // package to the front, with home kept behind it; if none matches, nothing happens.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(20);
        for (ActivityManager.RunningTaskInfo taskInfo : runningTaskInfos) {
            if ( taskInfo.baseActivity.getPackageName().equals(context.getPackageName())) {
                String targetMsg = "---isRunningForegroundToApp--taskInfo.id:"+taskInfo.id;
                Logger.log(Logger.Level.DEBUG,targetMsg);
                am.moveTaskToFront(taskInfo.id, ActivityManager.MOVE_TASK_WITH_HOME);
                break;
            }
        }
    }

    /**
     * 打开微信分享跳转页面
     */
    private void bringTaskToFrontAndStart(Context context, Intent intent){
        ActivityManager am = (ActivityManager)context.getSystemService(ACTIVITY_SERVICE);
        // Relies on taskId having been set by an earlier isActivityRunning call on this same
        // instance.
        if(taskId != -1){
            //将栈内位于前台Task的调到最上层
            am.moveTaskToFront(taskId, ActivityManager.MOVE_TASK_WITH_HOME);

            // The target screen is started only after the MainActivity task has been moved to the
            // front.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(intent);

        }
    }


    /**
     * 判断任务栈中是否已有本应用的界面
     */
    private boolean hasActivitiesInTask() {
        // Any exception while querying tasks is printed and the result is false.
        try {
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            if(activityManager != null){
                boolean flag = false;
                // From Android M, the app's own tasks are read and true is returned as soon as one
                // holds more than one activity; before M, true means some running task has
                // MainActivity as its base.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    List<ActivityManager.AppTask> appTaskList = activityManager.getAppTasks();
                    if (appTaskList == null || appTaskList.isEmpty()) {
                        flag = false;
                    } else {
                        for (ActivityManager.AppTask task : appTaskList) {
                            if (task.getTaskInfo().numActivities > 1) {
                                return true;
                            }
                        }
                    }
                } else {
                    List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(Integer.MAX_VALUE);
                    if (tasksInfo == null || tasksInfo.isEmpty()) {
                        flag = false;
                    } else {
                        for (ActivityManager.RunningTaskInfo info : tasksInfo) {
                            if(info.baseActivity.getClassName().equals(MainActivity.class.getName())){
                                flag = true;
                                break;
                            }
                        }
                    }
                }
                return flag;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 启动应用
     * @param originIntent
     */
    private void startAppWithIntent(Intent originIntent){
        // Builds a launcher intent limited to this package, so the system opens the app's launcher
        // activity instead of the target screen.
        Intent launchIntentForPackage = new Intent();
        launchIntentForPackage.setPackage(getPackageName());
        launchIntentForPackage.setAction(Intent.ACTION_MAIN);
        launchIntentForPackage.addCategory(Intent.CATEGORY_DEFAULT);
        launchIntentForPackage.addCategory(Intent.CATEGORY_LAUNCHER);
        if(originIntent != null){
            // The target component is stored under cls, and then all of originIntent's extras, cls
            // included, are copied onto the launcher intent; the component itself is not carried
            // over.
            originIntent.putExtra("cls",originIntent.getComponent());
            launchIntentForPackage.putExtras(originIntent);
        }
        startActivity(launchIntentForPackage);
    }


    /**
     * Sends the login result only inside the app: result_ok_key is true exactly when code is
     * non-null, and wx_code carries the code itself.
     */
    private void sendAuthCodeBroadcast(String code){
        Intent intent  = new Intent();
        intent.putExtra("result_ok_key", code != null);
        intent.putExtra("wx_code", code);
        intent.setAction("wechat_auth_cast_action");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Local broadcast with the success flag and a code, which is 0 on success or ERR_USER_CANCEL
     * on cancel as onResp calls it.
     */
    private void sendPayResultBroadcast(boolean isSuccess , int failureCode ){
        Intent intent  = new Intent();
        intent.putExtra("wechat_pay_result_state_key", isSuccess );
        intent.putExtra("wechat_pay_result_code_key", failureCode);
        intent.setAction("wechat_pay_cast_action");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }
}

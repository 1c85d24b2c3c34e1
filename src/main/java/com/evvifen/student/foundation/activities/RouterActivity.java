/*
 * Receives external links and turns them into in-app navigation, then usually closes itself. The
 * "app" scheme just opens the launcher screen. The edu1a2b3c scheme picks a course, package or
 * live page from the last path segment and the id query parameter, cto51 links go to
 * IntentUtils.handleRouterJump, and every other link is classified by ComponentMatcher into a
 * numbered page type. When the app already has another screen running, the target activity is
 * started directly. Otherwise the target intent travels as extras on a launch of the app's
 * launcher activity, so the main screen comes up first. Checkout and login branches keep this
 * activity open until onActivityResult finishes it.
 */
package com.evvifen.student.foundation.activities;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.evvifen.student.R;
import com.evvifen.student.course.course_list.RevisionNavigationActivity;
import com.evvifen.student.course.detail.CoursePlayActivity;
import com.evvifen.student.course.master_live.LiveDetailsActivity;
import com.evvifen.student.course_package.PackageDetailActivity;
import com.evvifen.student.foundation.ComponentMatcher;
import com.evvifen.student.foundation.NewTrainActivity;
import com.evvifen.student.lecturer.RevisionLecturerDetailActivity;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.Logger;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 外部链接跳转入口:
 * 处理 app、edu1a2b3c、cto51 及其它(http(s))链接
 */
public class RouterActivity extends AppCompatActivity {
    /**
     * Captures the first run of digits that find() reaches. For example, segment "12345.html"
     * gives "12345", and "abc12x" gives "12".
     */
    private static final Pattern ID_PATTERN = Pattern.compile("(\\d+).*", Pattern.CASE_INSENSITIVE);

    /**
     * 判断TaskList中是否有除MAIN之外Activity在运行
     *
     * @return true: 有
     */
    private boolean isAppTaskRunning() {
        try {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    List<ActivityManager.AppTask> list = am.getAppTasks();
                    if (list == null || list.isEmpty())
                        return false;
                    for (ActivityManager.AppTask appTask : list) {
                        ActivityManager.RecentTaskInfo taskInfo = appTask.getTaskInfo();
                        if (taskInfo.numActivities > 1)
                            return true;
                    }

                } else {
                    List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(Integer.MAX_VALUE);
                    if (list == null || list.isEmpty())
                        return false;
                    for (ActivityManager.RunningTaskInfo appTask : list) {
                        if (appTask.baseActivity.getClassName().equals(MainActivity.class.getName())) {
                            return true;

                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void handleCtoScheme(Uri data) {
//url: cto51://pageType
        try {
            System.out.println("AppRouter-------scheme--" + data.getScheme());
            if (data != null) {
                String scheme = data.getScheme();
                String host = data.getHost();
                String pageType = data.getQueryParameter("pageType");
                String videoType = data.getQueryParameter("customId");
                if ("cto51".equals(scheme)) {
                    int type = -1;
                    if (TextUtils.isEmpty(host)) {
                        type = Integer.valueOf(pageType);
                    } else {
                        type = Integer.valueOf(host);
                    }
                    IntentUtils.handleRouterJump(RouterActivity.this, type, videoType, data);


                }

            }
        } catch (Exception e) {
            System.out.println("debug------routerActivity-Exception--");

            e.printStackTrace();
        }
    }

    /**
     * Builds an implicit MAIN/LAUNCHER intent limited to this package. When a target is given, its
     * component is stored under "cls" and all of its extras are copied across, so the launcher
     * activity can forward to it. A null target is a plain launch.
     */
    private void launchMainWithIntent(Intent intent) {
        try {
            Intent mainIntent = new Intent();
            mainIntent.setPackage(getPackageName());
            mainIntent.setAction(Intent.ACTION_MAIN);
            mainIntent.addCategory(Intent.CATEGORY_DEFAULT);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            if (intent != null) {
                intent.putExtra("cls",intent.getComponent());
                mainIntent.putExtras(intent);
            }

            startActivity(mainIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        // Uses the same stay animation for both sides, so closing this activity shows no visible
        // transition.
        super.finish();
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_stay);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 257 carries the ids chosen at checkout. Only a single id leads on to a package
        // page or a course page, depending on is_course_package.
        if (resultCode == 257) {
//            解析结算后数据，并跳转
            if(data!=null) {
                String[] courseIds = data.getStringArrayExtra("course_ids");
                boolean isCoursePackage = data.getBooleanExtra("is_course_package", false);
                if (courseIds!=null && courseIds.length == 1) {
                        if(isCoursePackage) {
                            // 课程包详情
                            IntentUtils.openPackageDetail(this, courseIds[0]);
                        }else{
                            // 课程播放页
                            IntentUtils.startCourseDetailTracked(this, courseIds[0], null);
                        }
                }
            }

        }
        // Every result, 257 or not, is passed back to the caller and ends this activity.
        setResult(resultCode);
        finish();
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Branches that start a flow and wait for its result clear this flag, so the activity
        // stays open until onActivityResult.
        boolean shouldFinish = true;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // No dimming and no entry animation, so the activity is not visible while it routes.
        getWindow().setDimAmount(0);
        overridePendingTransition(-1, -1);
        Intent intent = getIntent();
        Uri data = intent.getData();
        String scheme = intent.getScheme();
        String path = data.getPath();
        String authority = data.getAuthority();
        String query = data.getQuery();
        String videoId = data.getQueryParameter("id");
        String segment = data.getLastPathSegment();
        Logger.log(Logger.Level.DEBUG,
                "uri:" + data.toString() +
                        "---scheme:" + scheme +
                        "--path：" + path +
                        "--authority：" + authority +
                        "--query：" + query +
                        "--lastPathSegment:" + segment +
                        "--id:" + videoId);

        // Checked once, before branching, and used by every branch that decides between a direct
        // start and going through the launcher.
        boolean taskRunning = isAppTaskRunning();
        Class<?> cls = null;
        if ("app".equals(scheme)) {
            launchMainWithIntent(null);

        } else if (TextUtils.equals(scheme, "edu1a2b3c")) {
            Intent temp = new Intent();
            if (TextUtils.equals(segment, "course")) {
                if (!TextUtils.isEmpty(videoId)) {
//                    先传id
                    IntentUtils.putCourseIdAndType(videoId, null, temp);
                    temp.setClass(this, CoursePlayActivity.class);
                    if (taskRunning) {
                        try {
                            startActivity(temp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        launchMainWithIntent(temp);
                    }

                }
            } else if (TextUtils.equals(segment, "pack")) {
                if (!TextUtils.isEmpty(videoId)) {
                    IntentUtils.putPackageId(videoId, temp);
                    temp.setClass(this, PackageDetailActivity.class);

                    if (taskRunning) {
                        try {
                            startActivity(temp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        launchMainWithIntent(temp);
                    }
                }
            } else if (TextUtils.equals(segment, "broadcast")) {
                if (!TextUtils.isEmpty(videoId)) {
                    temp.putExtra("live_id", videoId);
                    temp.setClass(this, LiveDetailsActivity.class);

                    if (taskRunning) {
                        try {
                            startActivity(temp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        launchMainWithIntent(temp);
                    }
                }
            } else {
                // An unknown segment falls back to the launcher screen with an empty target
                // intent.
                launchMainWithIntent(temp);
            }

        } else if (TextUtils.equals(scheme, "cto51")) {
            handleCtoScheme(data);
        } else {
            //http(s)
            Intent temp = new Intent();
            // Classifies the web link into a numbered page type. The numbers are only meaningful
            // through the cases below; unmatched types go to default and launch the main screen
            // with an empty intent.
            int type = new ComponentMatcher().safeMatch(data);
            // A null segment becomes an empty string, so find() simply fails instead of throwing.
            Matcher matcher = ID_PATTERN.matcher(segment != null ? segment : "");
            switch (type) {
                case 1:
                    if (matcher.find()) {
                        String courseId = matcher.group(1);
                        String courseType = null;
                        IntentUtils.putCourseIdAndType(courseId, courseType, temp);
                        cls = CoursePlayActivity.class;
                    }
                    break;
                case 2:
                    if (matcher.find()) {
                        cls = PackageDetailActivity.class;
                        String packageId = matcher.group(1);
                        IntentUtils.putPackageId(packageId, temp);
                    }
                    break;
                case 3:
                    // Example: query "a=1&course_id=88" gives group(2) "88", which is sent to
                    // checkout as a single course.
                    Pattern pattern = Pattern.compile("(.*)course_id=(\\d+).*", Pattern.CASE_INSENSITIVE);
                    matcher = pattern.matcher(data.getQuery());
                    if (matcher.find()) {
                        // A user who is not logged in is sent to login instead, and the activity
                        // stays open for that result.
                        if (!Constant.isLogin()) {
                            IntentUtils.openLoginOrOneKey(this, 1);
                            shouldFinish = false;
                            break;
                        }
                        IntentUtils.openCheckoutNew(this,new String[]{matcher.group(2)},false,false);
                        shouldFinish = false;
                    }
                    break;
                case 7:
                    cls = NewTrainActivity.class;
                    IntentUtils.putCateIdNativePage(data.getQueryParameter("cid"), temp);
                    break;
                case 8:
                    if (matcher.find()) {
                        cls = RevisionLecturerDetailActivity.class;
                        String teacherId = matcher.group(1);
                        IntentUtils.putTeacherId(teacherId, temp);
//                        跳转到讲师教师的页面

                    }
                    break;
                case 5:
                    // The greedy prefix makes the match take the last "id=" in the query. For
                    // example, "course_id=5&id=7" gives "7". The id goes to checkout with the
                    // package flag true.
                    pattern = Pattern.compile("(.*)id=(\\d+).*", Pattern.CASE_INSENSITIVE);
                    matcher = pattern.matcher(data.getQuery());
                    if (matcher.find()) {
                        if (!Constant.isLogin()) {
                            IntentUtils.openLoginOrOneKey(this, 1);
                            shouldFinish = false;
                            break;
                        }
                        IntentUtils.openCheckoutNew(this,new String[]{matcher.group(2)},true,false);
                        shouldFinish = false;
                    }
                    break;
                case 6:
                    IntentUtils.openLoginOrOneKey(this, 1);
                    shouldFinish = false;
                    break;
                case 4:
                    cls = RevisionNavigationActivity.class;

                    String fristCateId = data.getQueryParameter("fristCateId");
                    String fristCateName = data.getQueryParameter("fristCateName");
                    String secCateId = data.getQueryParameter("secCateId");
                    String secCateName = data.getQueryParameter("secCateName");
                    String sortCate = data.getQueryParameter("sortCate");
                    String hard = data.getQueryParameter("hard");
                    String choice = data.getQueryParameter("choice");
                    // Missing filter values default to "0"; the two category names are passed on
                    // as they are, even when absent.
                    fristCateId = TextUtils.isEmpty(fristCateId) ? "0" : fristCateId;
                    secCateId = TextUtils.isEmpty(secCateId) ? "0" : secCateId;
                    sortCate = TextUtils.isEmpty(sortCate) ? "0" : sortCate;
                    choice = TextUtils.isEmpty(choice) ? "0" : choice;
                    hard = TextUtils.isEmpty(hard) ? "0" : hard;
                    IntentUtils.putRevisionExtras(fristCateId, fristCateName, secCateId, secCateName,
                            sortCate, choice, hard, temp);
                    break;
                default:
                    break;
            }


            if (cls != null) {
                temp.setClass(this, cls);
            }

            // Direct start needs both a running app and a resolved target class. Otherwise, when
            // finishing is allowed, the intent goes through the launcher, which for unresolved
            // types just opens the main screen.
            if (taskRunning && cls != null) {
                try {
                    startActivity(temp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (shouldFinish) {
                launchMainWithIntent(temp);
            }
        }
        if (shouldFinish) finish();


    }
}

/*
 * Decides where a course link should lead, then closes itself. It shows a loading layout, checks
 * the network, and asks the presenter whether the user bought the course. A user who has not
 * bought it, or is not logged in, is sent to a web page. A buyer with a chapter extra goes
 * straight to playback. Otherwise the presenter loads the center notice, which picks the train
 * home or the notice page. The presenter is created with this activity as its view, and every
 * result comes back through the CheckView callbacks.
 */
package com.evvifen.student.course.train_detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.course.train_home.CenterNotice;
import com.evvifen.student.foundation.UrlGenerator;
import com.evvifen.student.player.LivePlaybackActivity;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.StringUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class TrainCheckActivity extends Activity implements TrainDetailContract.CheckView {
    private String courseId;
    private String fileCourseId;
    /**
     * Created in the constructor, before onCreate, so it exists by the time checkPurchase is
     * called.
     */
    private TrainDetailContract.Presenter presenter;
    private String urlSuffix;

    public TrainCheckActivity() {
        presenter = new TrainDetailPresenter(this);
    }

    @Override
    public void finish() {
        // Every exit path below goes through this override, so each one uses the same
        // activity_stay animation.
        super.finish();
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_stay);
    }

    @Override
    public void onBusinessFailed(String message, String code) {
        // For state -3 the presenter has already passed the server message to AuthManager.openUrl,
        // so the screen closes without a toast. Any other code, including the null code sent on a
        // network failure, shows the message or the fallback string.
        if ("-3".equals(code)) {
            finish();
        } else {
            Toast.makeText(this, !TextUtils.isEmpty(message) ? message : getString(R.string.faile_try_again_later), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The loading layout stays visible while the purchase check and any notice request are in
        // flight.
        setContentView(R.layout.dialog_loading);
        Intent intent = getIntent();
        // courseId drives both requests, fileCourseId only reaches the file player, and a
        // non-empty suffix selects the suffix URL builder.
        this.courseId = intent.getStringExtra("course_id_key");
        this.fileCourseId = intent.getStringExtra("fileCourseId");
        this.urlSuffix = intent.getStringExtra("suffix");
        overridePendingTransition(-1, -1);
        // With no connection no request is made, and the activity closes after the toast.
        if (!CheckUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        this.presenter.checkPurchase(this.courseId);
    }

    @Override
    public void onCheckFailed(String message, String code) {
        // Called when the center notice request fails, and handled the same way as a failed
        // purchase check.
        if ("-3".equals(code)) {
            finish();
        } else {
            Toast.makeText(this, !TextUtils.isEmpty(message) ? message : getString(R.string.faile_try_again_later), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onPurchaseChecked(boolean success) {
        Chapter chapter = null;
        // Not having bought the course and not being logged in both lead to the web page, so the
        // login check also covers a purchase flag from an earlier session. The URL is built once
        // for the log and again for the page.
        if (!success || !Constant.isLogin()) {
            UrlGenerator urlGenerator = new UrlGenerator();
            if (!TextUtils.isEmpty(this.urlSuffix)) {
                Logger.log(Logger.Level.DEBUG, "TrainH5Url：" + urlGenerator.buildSuffixJumpUrl(this.courseId, this.urlSuffix));
                IntentUtils.openWebviewPage(this, urlGenerator.buildSuffixJumpUrl(this.courseId, this.urlSuffix), null, false);
            } else {
                Logger.log(Logger.Level.DEBUG, "TrainH5Url：" + urlGenerator.buildJumpUrl(this.courseId));
                IntentUtils.openWebviewPage(this, urlGenerator.buildJumpUrl(this.courseId), null, false);
            }
            finish();
            return;
        }
        Intent intent = getIntent();
        if (intent != null) {
            // The chapter extra is optional. When it is present playback starts at once, and the
            // notice request is skipped.
            chapter = (Chapter) intent.getParcelableExtra("chapter");
        }
        if (chapter != null) {
            String moduleId = chapter.getModuleId();
            // Chapters with module id "-1" open in LivePlaybackActivity, and every other module
            // goes to the file-based train player.
            if ("-1".equals(moduleId)) {
                Intent play = new Intent(this, LivePlaybackActivity.class).putExtra("content_local", false).putExtra("CHAPTER_PLAY_ENABLE", true).putExtra("CHAPTER_KEY", chapter);
                // Compares the parsed finish rate with exactly 100. A rate of "100" restarts at 0,
                // while "42.5" with a last time of "318" resumes at 318.
                if (StringUtils.toFloat(chapter.getFinishRate()) != 100.0f) {
                    play.putExtra("LAST_POSTION", StringUtils.toInt(chapter.getLastTime()));
                } else {
                    play.putExtra("LAST_POSTION", 0);
                }
                startActivity(play);
                finish();
                return;
            }
            IntentUtils.openTrainPlayWithFile(this, this.courseId, moduleId, chapter, null, this.fileCourseId);
            finish();
            return;
        }
        // The answer arrives later in onNoticeLoaded or onCheckFailed.
        this.presenter.loadCenterNotice(this.courseId);
    }

    @Override
    public void onNoticeLoaded(CenterNotice center, String courseId) {
        // When the check flag is set, the train home is opened with its special and exercise flags
        // passed as "1" or "0".
        if (center.isCheckFlag()) {
            IntentUtils.openTrainHomeSpecial(this, courseId, center.isSpecail() ? "1" : "0", !center.isDoExercises() ? "0" : "1");
            finish();
            return;
        }
        CenterNotice.Train train = center.getTrain();
        // A missing train object gives an empty name instead of a null.
        String trainName = train != null ? train.getName() : "";
        IntentUtils.openCenterNotice(this, center.isUserMessage(), center.isWejobData(), courseId, trainName);
        finish();
    }

    @SensorsDataInstrumented
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Hands new intents to the Sensors Data push tracking helper.
        PushAutoTrackHelper.onNewIntent(this, intent);
    }
}

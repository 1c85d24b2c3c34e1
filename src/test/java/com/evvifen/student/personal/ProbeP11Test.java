package com.evvifen.student.personal;

import android.app.Activity;
import android.content.Intent;

import com.evvifen.student.AppRule;
import com.evvifen.student.personal.credit.CreditActivity;
import com.evvifen.student.personal.credit.CreditDetailActivity;
import com.evvifen.student.personal.detail.PersonalDetailActivity;
import com.evvifen.student.personal.feedback.FeedbackActivity;
import com.evvifen.student.personal.manageClass.ClassListActivity;
import com.evvifen.student.personal.settings.AboutActivity;
import com.evvifen.student.personal.settings.SettingDownloadPathActivity;
import com.evvifen.student.personal.settings.SettingsActivity;
import com.evvifen.student.utils.IntentUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProbeP11Test {
    @Rule
    public AppRule app = new AppRule();

    private void probe(String name, Intent intent) {
        try {
            Activity a = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
            long end = System.currentTimeMillis() + 2500;
            AppRule.waitFor(() -> System.currentTimeMillis() > end);
            System.out.println("SCREEN " + name + ": " + Mine.texts(a));
        } catch (Throwable t) {
            System.out.println("SCREEN " + name + " FAILED: " + t);
            t.printStackTrace(System.out);
        }
    }

    @Test
    public void probe() {
        Mine.login(app, "13800000001");
        app.server.state().data("1001").favourites.add(com.evvifen.server.Json.obj("courseId", "101", "millis", System.currentTimeMillis()));
        app.server.state().data("1001").studyRecords.add(com.evvifen.server.Json.obj("lessonId", "1012", "progressDuration", "400", "learningDuration", "300"));
        android.content.Context c = RuntimeEnvironment.getApplication();
        for (int mode = 1; mode <= 4; mode++) {
            Intent i = new Intent(c, RecordOrFavouriteActivity.class);
            i.putExtra("learn_record_or_favourite_start_key", mode);
            probe("record" + mode, i);
        }
        Intent coupon = new Intent(c, CouponLearnCodeActivity.class);
        coupon.putExtra(CouponLearnCodeActivity.START_TYPE_KEY, 1);
        probe("coupon", coupon);
        probe("credit", new Intent(c, CreditActivity.class));
        probe("creditDetail", new Intent(c, CreditDetailActivity.class));
        probe("feedback", new Intent(c, FeedbackActivity.class));
        probe("settings", new Intent(c, SettingsActivity.class));
        probe("about", new Intent(c, AboutActivity.class));
        probe("downloadPath", new Intent(c, SettingDownloadPathActivity.class));
        probe("detail", new Intent(c, PersonalDetailActivity.class));
        probe("classes", new Intent(c, ClassListActivity.class));
        System.out.println("LOG: " + app.server.requestLog());
    }
}

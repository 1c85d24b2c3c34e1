/*
 * Starts LoadingActivity three times. The first start accepts the agreement dialog, and afterwards
 * a failed download is written to the error log. The second start must upload that log as an
 * errorlog report. The third must send nothing new, showing that the uploaded log was deleted.
 * Reports are read from the server's shared reports list.
 */
package com.evvifen.student.foundation;

import android.content.Intent;

import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.foundation.analytics.LogWriterManager;
import com.evvifen.student.loading.LoadingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertTrue;

/** Error logs the app writes reach the server at the next start, and are then deleted. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    @Rule
    public AppRule app = new AppRule();

    @SuppressWarnings("unchecked")
    private List<String> reports() {
        Object reports = app.server.state().shared.get("reports");
        // Before any upload the key is absent, which counts as no reports.
        return reports == null ? List.of() : (List<String>) reports;
    }

    @Test
    public void aWrittenErrorLogIsUploadedAtTheNextStartAndOnlyOnce() throws Exception {
        LoadingActivity first = Robolectric.buildActivity(LoadingActivity.class, new Intent()).setup().get();
        // The first start shows the agreement dialog; agreeing lets it go on to the next screen,
        // which nextStarted then consumes.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
        AppRule.nextStarted(first);
        // What a failed download records.
        LogWriterManager.getInstance().writeLog(LogWriterManager.LogType.DOWNLOAD, "http://127.0.0.1/v.mp4", "404", "not found");

        Robolectric.buildActivity(LoadingActivity.class, new Intent()).setup();
        AppRule.waitFor(() -> reports().stream().anyMatch(r -> r.startsWith("errorlog") && r.contains("v.mp4")));

        // The count after the upload is the baseline the third start must not change.
        int sent = reports().size();
        LoadingActivity third = Robolectric.buildActivity(LoadingActivity.class, new Intent()).setup().get();
        AppRule.nextStarted(third);
        // Exactly one errorlog report and no report of any kind added by the third start.
        assertTrue(reports().stream().filter(r -> r.startsWith("errorlog")).count() == 1 && reports().size() == sent);
    }
}

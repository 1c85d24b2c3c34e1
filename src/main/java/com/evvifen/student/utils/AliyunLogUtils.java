/*
 * Packs a failed answer submission into a JSON report (type, user id, answer text, current time in
 * epoch milliseconds) and hands its text to an upload presenter.
 */
package com.evvifen.student.utils;

import com.evvifen.student.loading.buried.BuriedContract;
import com.evvifen.student.loading.buried.UploadPresenter;

import org.json.JSONObject;

/**
 * Remote trace of failed question-bank submissions, sent through the app's log report channel.
 */
public class AliyunLogUtils {

    public static void sendFailureLog(String answer, String userId) {
        try {
            JSONObject report = new JSONObject();
            report.put("type", "answer_submit_failed");
            report.put("uid", userId);
            report.put("answer", answer);
            report.put("time", System.currentTimeMillis());
            // The view only logs a failed upload and ignores success, so the caller gets no result
            // back.
            new UploadPresenter(new BuriedContract.View() {
                @Override
                public void onUploadFailed() {
                    Logger.log(Logger.Level.ERROR, "failure log not sent");
                }

                @Override
                public void onUploadSuccess() {
                }
            }).uploadReport(report.toString());
        } catch (Exception e) {
            // Any exception while building or sending the report is printed and swallowed, so
            // reporting never throws into the caller.
            e.printStackTrace();
        }
    }
}

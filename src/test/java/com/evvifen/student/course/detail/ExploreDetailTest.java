package com.evvifen.student.course.detail;

import android.app.Activity;
import android.content.Intent;

import com.evvifen.server.Json;
import com.evvifen.server.Request;
import com.evvifen.student.AppRule;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.personal.AccountBusiness;
import com.evvifen.student.utils.IntentUtils;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ExploreDetailTest {
    @Rule
    public AppRule app = new AppRule();

    void login(String mobile) throws Exception {
        call("api", "sendCode", "mobile", mobile, "checkMobile", "0");
        String body = call("api", "mobile-login", "mobile", mobile, "code", app.server.lastCode(mobile));
        new AccountBusiness().parseUserInfo(new JSONObject(body).getJSONObject("result"));
    }

    String call(String d, String m, String... kv) throws Exception {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("do", d);
        p.put("m", m);
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        Object reply = app.server.dispatch(new Request("GET", "/api.php", p, Collections.emptyMap(), app.server.origin(), "127.0.0.1"));
        java.lang.reflect.Field f = reply.getClass().getDeclaredField("body");
        f.setAccessible(true);
        return Json.GSON.toJson(f.get(reply));
    }

    @Test
    public void detail() throws Exception {
        CtoApplication.getInstance().getConfigPrefs().setLicenceAgreed(true);
        login("13800000001");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtils.startCourseDetailTracked(host, "101", "3");
        Intent next = AppRule.nextStarted(host);
        System.out.println("NEXT: " + next);
        ActivityController<CoursePlayActivity> c = Robolectric.buildActivity(CoursePlayActivity.class, next).setup();
        for (int i = 0; i < 40; i++) AppRule.waitFor(() -> true);
        System.out.println("SCREEN: " + AppRule.texts(c.get().getWindow().getDecorView()));
        System.out.println("LOG: " + String.join("\n", app.server.requestLog()));
    }
}

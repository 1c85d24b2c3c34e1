// Stand-in for the app's API server: the foundation's calls (web-page links, analytics and log reports).
package com.evvifen.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * other/* turn the app's scrambled link ("g", "t") back into its target and user and answer with
 * that web page; the reports are kept in the state under "reports" for the tests to read.
 */
public final class FoundationHandlers implements Part {

    @Override
    public void install(StandInServer server) {
        for (String m : new String[]{"jumpwapview", "toblog", "toedu", "credit", "converts", "prize"}) {
            server.register("other", m, req -> {
                String[] target = unscramble(req.require("g"), req.require("t"),
                        Json.str(server.catalogue().config(), "webKey")).split("\\{SY\\}", -1);
                String page = "<html><body><h1>" + m + "</h1><p>" + target[0] + req.param("suffix", "")
                        + "</p><p>user " + (target.length > 1 ? target[1] : "") + "</p></body></html>";
                return Reply.page(page);
            });
        }
        server.register("download", "errorlog", req -> report(server, "errorlog", req.require("log")));
        server.register("index", "save-download-log", req -> report(server, "download",
                req.userId() + ":" + req.require("courseId") + ":" + req.param("lessonIds") + ":" + req.param("type")));
        server.register("user", "saveStudyRecordOffline", req -> report(server, "offline", req.require("pointInfoList")));
        server.register("schema", "fields", req -> {
            JsonObject course = server.catalogue().find("courses", req.require("pid"));
            if (course == null) {
                throw new ApiError(-1, "no such item");
            }
            JsonObject fields = new JsonObject();
            for (String name : new String[]{"title", "price", "lecturerId", "categoryId"}) {
                if (course.has(name)) {
                    fields.add(name, course.get(name));
                }
            }
            return Reply.ok(Json.obj("fields", fields));
        });
    }

    @SuppressWarnings("unchecked")
    private static Reply report(StandInServer server, String kind, String value) {
        ((List<String>) server.state().shared.computeIfAbsent("reports", k -> new ArrayList<String>())).add(kind + " " + value);
        return Reply.ok();
    }

    /** Reverses UrlGenerator's scrambling: md5(t + key)'s characters were put into the text one by one. */
    static String unscramble(String g, String t, String key) {
        String text = new String(Base64.getDecoder().decode(g), StandardCharsets.UTF_8);
        char[] md5 = ClientCipher.md5Hex(t + key).toCharArray();
        for (int i = md5.length - 1; i >= 0; i--) {
            int position = md5[i] % (text.length() - 1);
            text = text.substring(0, position) + text.substring(position + 1);
        }
        return text;
    }
}

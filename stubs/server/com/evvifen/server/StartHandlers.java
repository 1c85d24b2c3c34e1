// Stand-in for the app's API server: start path (index/startup, index/app-init, index/getAppKey, user/version, home categories).
package com.evvifen.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Calls made while the app starts and shows its home strip. Answers come from the catalogue's
 * "config" and "categories" and from the request.
 */
public final class StartHandlers implements Part {

    @Override
    public void install(StandInServer server) {
        Catalogue catalogue = server.catalogue();
        State state = server.state();

        // The session key the app signs its later calls with, sent in the app's key wire form.
        server.register("index", "getAppKey", req -> {
            String time = req.require("time");
            String key = state.randomHex(24);
            state.appKeys.put(time, key);
            JsonObject config = catalogue.config();
            JsonObject result = new JsonObject();
            result.addProperty("appKey", ClientCipher.encodeAppKey(key));
            result.addProperty("ip", req.remoteAddress);
            result.addProperty("aliDns", Json.str(config, "aliDns").isEmpty() ? "0" : Json.str(config, "aliDns"));
            if (config.has("payType")) {
                result.add("payType", config.get("payType"));
            }
            return Reply.ok(result);
        });

        // Start-up settings and the splash ad, sized for the reported screen.
        server.register("index", "startup", req -> {
            Map<String, String> device = new LinkedHashMap<>();
            for (String name : new String[]{"userId", "width", "height", "device_cat", "nettype", "mac",
                    "device_type", "device_brand", "lal", "os", "os_ver", "channel", "ver"}) {
                device.put(name, req.param(name));
            }
            state.devices.add(device);

            JsonObject config = catalogue.config();
            JsonObject result = new JsonObject();
            copy(config, result, "appID", "payType", "shortVideoComment", "serveVersionId", "privacyVersionId");
            String hasAd = Json.str(config, "hasAd");
            result.addProperty("hasAd", hasAd.isEmpty() ? "0" : hasAd);
            if (config.has("indexAd") && config.get("indexAd").isJsonObject()) {
                JsonObject indexAd = config.getAsJsonObject("indexAd").deepCopy();
                indexAd.addProperty("imgUrl", req.abs(Json.str(indexAd, "imgUrl")));
                result.add("indexAd", indexAd);
            }
            JsonObject ad = config.has("ad") && config.get("ad").isJsonObject() ? config.getAsJsonObject("ad") : null;
            if (ad != null && !Json.str(ad, "imgUrl").isEmpty()) {
                JsonObject answer = new JsonObject();
                String img = req.abs(Json.str(ad, "imgUrl"));
                if (req.has("width") && req.has("height")) {
                    img += "?w=" + req.intParam("width", 0) + "&h=" + req.intParam("height", 0);
                }
                answer.addProperty("imgUrl", img);
                answer.addProperty("jumpUrl", Json.str(ad, "jumpUrl"));
                answer.addProperty("adPeriod", Json.str(ad, "adPeriod").isEmpty() ? "3000" : Json.str(ad, "adPeriod"));
                result.add("ad", answer);
            } else {
                result.addProperty("isExist", "0");
            }
            return Reply.ok(result);
        });

        // Short-video score rules and the tab the app opens on.
        server.register("index", "app-init", req -> {
            JsonObject config = catalogue.config();
            JsonObject result = new JsonObject();
            JsonObject score = config.has("shortVideoScore") ? config.getAsJsonObject("shortVideoScore").deepCopy() : new JsonObject();
            result.add("short_video_score", score);
            result.addProperty("app_main_menu", Json.str(config, "appMainMenu"));
            return Reply.ok(result);
        });

        // Update check: status 0 up to date, 1 optional update, 2 required update (below minVersion).
        server.register("user", "version", req -> {
            JsonObject latest = catalogue.config().has("latestVersion")
                    ? catalogue.config().getAsJsonObject("latestVersion") : new JsonObject();
            String current = req.require("appVersion");
            String newest = Json.str(latest, "version");
            String minimum = Json.str(latest, "minVersion");
            int status;
            if (newest.isEmpty() || compareVersions(current, newest) >= 0) {
                status = 0;
            } else if (!minimum.isEmpty() && compareVersions(current, minimum) < 0) {
                status = 2;
            } else {
                status = 1;
            }
            JsonObject result = new JsonObject();
            result.addProperty("status", String.valueOf(status));
            result.addProperty("version", newest);
            result.addProperty("updateInfo", status == 0 ? "" : Json.str(latest, "updateInfo"));
            result.addProperty("downUrl", status == 0 ? "" : req.abs(Json.str(latest, "downUrl")));
            return Reply.ok(result);
        });

        // Home tab strip: the top-level categories in their order.
        server.register("index-v2", "get-parent-category", req -> {
            List<JsonObject> categories = new ArrayList<>(catalogue.list("categories"));
            categories.sort(Comparator.comparingInt(c -> Json.integer(c, "sort", 0)));
            JsonArray manual = new JsonArray();
            for (JsonObject c : categories) {
                JsonObject item = new JsonObject();
                item.addProperty("cate_id", Json.str(c, "cate_id"));
                item.addProperty("cate_name", Json.str(c, "cate_name"));
                item.addProperty("cate_img", req.abs(Json.str(c, "cate_img")));
                item.addProperty("sort", Json.integer(c, "sort", 0));
                manual.add(item);
            }
            JsonObject result = new JsonObject();
            result.add("manualData", manual);
            return Reply.ok(result);
        });
    }

    private static void copy(JsonObject from, JsonObject to, String... names) {
        for (String name : names) {
            JsonElement e = from.get(name);
            if (e != null && !e.isJsonNull()) {
                to.add(name, e.deepCopy());
            }
        }
    }

    /** Compares dotted versions numerically ("5.10" is newer than "5.9"). */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0;
            int q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int number(String s) {
        String digits = s.replaceAll("\\D.*$", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}

// Stand-in for the app's API server: one incoming call (its do/m and parameters).
package com.evvifen.server;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One call: the query parameters merged with the form fields of a POST body (urlencoded or
 * multipart; a body field wins over a query parameter of the same name), the uploaded files, and
 * the server's own origin for building absolute links.
 */
public final class Request {
    public final String method;
    public final String path;
    public final String doName;
    public final String m;
    public final String remoteAddress;
    private final Map<String, String> params;
    private final Map<String, Upload> files;
    private final String origin;

    /** A file part of a multipart body. */
    public static final class Upload {
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        public Upload(String fileName, String contentType, byte[] data) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    public Request(String method, String path, Map<String, String> params, Map<String, Upload> files,
                   String origin, String remoteAddress) {
        this.method = method;
        this.path = path;
        this.params = new LinkedHashMap<>(params);
        this.files = new LinkedHashMap<>(files);
        this.origin = origin;
        this.remoteAddress = remoteAddress;
        this.doName = param("do");
        this.m = param("m");
    }

    /** All parameters (read-only). */
    public Map<String, String> params() {
        return Collections.unmodifiableMap(params);
    }

    public Map<String, Upload> files() {
        return Collections.unmodifiableMap(files);
    }

    public boolean has(String name) {
        String v = params.get(name);
        return v != null && !v.isEmpty();
    }

    /** The parameter, or "" when absent. */
    public String param(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    public String param(String name, String fallback) {
        return has(name) ? params.get(name) : fallback;
    }

    public int intParam(String name, int fallback) {
        try {
            return has(name) ? Integer.parseInt(params.get(name).trim()) : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The parameter; a missing or empty one fails the call with "缺少参数 name". */
    public String require(String name) {
        if (!has(name)) {
            throw new ApiError(-1, "缺少参数 " + name);
        }
        return params.get(name);
    }

    /** The calling user's id: "userId" (or "uid"), "" when not sent or "0". */
    public String userId() {
        String id = param("userId", param("uid", ""));
        return "0".equals(id) ? "" : id;
    }

    /** Absolute link on this server for a path such as "/static/x.png" (absolute links pass). */
    public String abs(String pathOrUrl) {
        if (pathOrUrl == null || pathOrUrl.isEmpty() || pathOrUrl.contains("://")) {
            return pathOrUrl;
        }
        return origin + (pathOrUrl.startsWith("/") ? "" : "/") + pathOrUrl;
    }

    @Override
    public String toString() {
        return method + " " + doName + "/" + m + " " + params;
    }
}

/*
 * Builds, signs and sends the app's HTTP requests over one lazily built okhttp client. Parameter
 * maps pass through addCommonParams (channel, ver, time) and then get a sign, which joinSorted and
 * sign compute over every field except sign itself. The key is the session key once CtoApplication
 * holds one, and the build's APP_KEY before that. The maps then become a GET query string, a form
 * body or multipart fields. Asynchronous calls hand every outcome, including a bad address, to a
 * Callback; blocking calls throw instead and leave the Response for the caller to close.
 */
package com.evvifen.student.utils.net;

import android.text.TextUtils;
import android.util.Base64;

import com.evvifen.student.BuildConfig;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.utils.Constant;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's HTTP layer (okhttp 3).
 * <p>
 * Requests carry their parameters as a map: as the query string of a GET or as the fields of a
 * form POST. {@link #addChannelParams(TreeMap)} adds the common fields and the "sign" computed
 * over all sorted fields with the session key ({@link CtoApplication#getSign()}, obtained from
 * index/getAppKey). Asynchronous calls take an okhttp {@link Callback}; an
 * {@link HttpResponseHandler} (and so a {@link BaseResponseHandler}) gets its result on the main
 * thread. The blocking calls return the okhttp {@link Response} and must run off the main thread.
 */
public class HttpUtils {

    /**
     * volatile so that the unlocked first read in client() sees a fully built client; initClient
     * replaces it outright, and calls already made keep the client they started on.
     */
    private static volatile OkHttpClient client;

    /**
     * Stands in for a null callback: failures are dropped, and responses are closed so their
     * connections go back to the pool.
     */
    private static final Callback IGNORE = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
        }

        @Override
        public void onResponse(Call call, Response response) {
            response.close();
        }
    };

    /**
     * (Re)builds the shared client. With useDns the host names are resolved through
     * {@link CtoDns}; otherwise through the system resolver.
     */
    public static synchronized void initClient(boolean useDns) {
        // Each rebuild starts a fresh client with its own connection pool and these timeouts: 15 s
        // to connect, 30 s per read or write.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
        // Without an application instance the system resolver is used, even when useDns is true.
        if (useDns && CtoApplication.getInstance() != null) {
            builder.dns(CtoDns.getInstance(CtoApplication.getInstance()));
        }
        client = builder.build();
    }

    private static OkHttpClient client() {
        // Double-checked, so the common path takes no lock. initClient is synchronized on the same
        // class monitor, so calling it inside the block just re-enters it. The DNS choice is read
        // from the app on first use only.
        if (client == null) {
            synchronized (HttpUtils.class) {
                if (client == null) {
                    CtoApplication app = CtoApplication.getInstance();
                    initClient(app != null && app.isDnsEnabled());
                }
            }
        }
        return client;
    }

    /** Current time in whole seconds, as text. */
    public static String getTimestamp() {
        // Whole seconds by integer division: 12,999 ms gives "12".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * Adds the common fields that are not already present: channel, ver (app version) and time.
     * Changes and returns the given map.
     */
    public static TreeMap<String, String> addCommonParams(TreeMap<String, String> params) {
        // A null map is replaced by a new one, so callers must use the returned map, not their
        // argument.
        if (params == null) {
            params = new TreeMap<>();
        }
        CtoApplication app = CtoApplication.getInstance();
        // With no app instance or no channel code, the field is left out rather than sent empty.
        if (!params.containsKey("channel") && app != null && app.getChannelCode() != null) {
            params.put("channel", app.getChannelCode());
        }
        if (!params.containsKey("ver")) {
            params.put("ver", BuildConfig.VERSION_NAME);
        }
        // Fields the caller already set win, so a fixed time or version passes through unchanged.
        if (!params.containsKey("time")) {
            params.put("time", getTimestamp());
        }
        return params;
    }

    /**
     * Adds the common fields and then "sign" over all fields with the session key. Changes and
     * returns the given map, so fields put afterwards are not covered by the sign.
     */
    public static TreeMap<String, String> addChannelParams(TreeMap<String, String> params) {
        // The common fields go in first so the sign covers them; a sign already in the map is left
        // out of the hash by sign() and then overwritten.
        params = addCommonParams(params);
        params.put("sign", buildSignature(params));
        return params;
    }

    /** Same as {@link #addChannelParams(TreeMap)}. */
    public static TreeMap<String, String> buildParams(TreeMap<String, String> params) {
        return addChannelParams(params);
    }

    /**
     * For requests made before the session key exists (index/getAppKey): adds the common fields
     * with the given time, and a sign keyed by the app key and that time.
     */
    public static TreeMap<String, String> addSignedParams(TreeMap<String, String> params, String timestamp) {
        if (params == null) {
            params = new TreeMap<>();
        }
        // time goes in before addCommonParams so that no second, current time is added; if the map
        // already holds a time, that value is sent while the key is built from the timestamp
        // argument.
        if (!params.containsKey("time")) {
            params.put("time", timestamp);
        }
        addCommonParams(params);
        params.put("sign", sign(params, BuildConfig.APP_KEY + timestamp));
        return params;
    }

    /**
     * Sign of the given fields (all but "sign" itself, sorted by name, joined as name=value&...)
     * with the session key.
     */
    public static String buildSignature(Map<String, String> params) {
        return sign(params, signKey());
    }

    /** Same sign as {@link #buildSignature(Map)}; used for the video request's "sign". */
    public static String generateSimpleSign(Map<String, String> params) {
        return buildSignature(params);
    }

    /**
     * The video request's "signNew": MD5 of the sorted fields (without sign and signNew) followed
     * by the MD5 of the session key.
     */
    public static String generateNewVideoSign(Map<String, String> params) {
        // Works on a copy so the caller's map keeps its fields. Removing both sign fields makes
        // the result the same whether or not they were set. Unlike sign(), this is one MD5 with
        // plain hex output.
        TreeMap<String, String> copy = new TreeMap<>(params);
        copy.remove("sign");
        copy.remove("signNew");
        return Md5.md5Hex(joinSorted(copy) + Md5.md5Hex(signKey()));
    }

    /** The short-video "score_sign": MD5 over lesson id, play time, user id and the session key. */
    public static String generateVideoSignHash(String lessonId, String scoreTime, String userId) {
        // Null parts become empty: lesson "7", time "30" and user null hash "7_30__" followed by
        // the key.
        return Md5.md5Hex(nonNull(lessonId) + "_" + nonNull(scoreTime) + "_" + nonNull(userId) + "_" + signKey());
    }

    private static String signKey() {
        CtoApplication app = CtoApplication.getInstance();
        String key = app == null ? null : app.getSign();
        // An empty or absent session key falls back to the build's APP_KEY, so signing still works
        // before a session key is stored.
        return TextUtils.isEmpty(key) ? BuildConfig.APP_KEY : key;
    }

    /** base64(md5(md5(query + md5(key)))) in lower case, with - _ for + / and no padding. */
    private static String sign(Map<String, String> params, String key) {
        TreeMap<String, String> copy = new TreeMap<>(params);
        copy.remove("sign");
        // Example over {a=1, b=2}: the text "a=1&b=2" plus md5(key) is hashed twice, giving 32 hex
        // characters; their 32 ASCII bytes encode to 44 Base64 characters ending in one '='.
        String hash = Md5.md5Hex(Md5.md5Hex(joinSorted(copy) + Md5.md5Hex(key)));
        // Lowercasing leaves + and / alone. After the swaps and dropping '=', the result is 43
        // characters of a-z, 0-9, - and _, which need no URL escaping.
        return Base64.encodeToString(hash.getBytes(), Base64.NO_WRAP).toLowerCase()
                .replace('/', '_').replace('+', '-').replace("=", "");
    }

    private static String joinSorted(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        // The TreeMap copy sorts names in String order, which is case-sensitive ("B" before "a");
        // a null value joins as an empty one, so {b=2, a=null} gives "a=&b=2".
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(nonNull(entry.getValue()));
        }
        return builder.toString();
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * Pairs from a flat array {name, value, name, value, ...} plus ver and time. A null value is
     * taken as empty.
     */
    public static ArrayList<BasicNameValuePair> buildNameValuePairs(String[] keyVals, String time) {
        ArrayList<BasicNameValuePair> list = new ArrayList<>();
        // ver always comes first and time last, whatever the array holds.
        list.add(new BasicNameValuePair("ver", BuildConfig.VERSION_NAME));
        if (keyVals != null) {
            // Steps two at a time and stops when no value follows, so a trailing name without a
            // value is dropped: {"id","5","page"} gives ver, id=5, time.
            for (int i = 0; i + 1 < keyVals.length; i += 2) {
                list.add(new BasicNameValuePair(keyVals[i], nonNull(keyVals[i + 1])));
            }
        }
        list.add(new BasicNameValuePair("time", time));
        return list;
    }

    /** Base address with the pairs sorted by name and signed with the app key. */
    public static String buildLegacyUrl(ArrayList<BasicNameValuePair> params) {
        ArrayList<BasicNameValuePair> sorted = new ArrayList<>(params);
        // Collections.sort is stable, so pairs with the same name keep their order.
        Collections.sort(sorted, new Comparator<BasicNameValuePair>() {
            @Override
            public int compare(BasicNameValuePair a, BasicNameValuePair b) {
                return a.getName().compareTo(b.getName());
            }
        });
        // For a repeated name the map keeps the last value, so the sign covers only that one while
        // the query carries all of them.
        TreeMap<String, String> map = toMap(sorted);
        // Keyed by the build's APP_KEY, not by the session key as buildUrl is.
        return withQuery(Constant.Address.baseUrl, encodeQuery(sorted) + "&sign=" + sign(map, BuildConfig.APP_KEY));
    }

    /** Base address with the pairs in their order, signed with the session key. */
    public static String buildUrl(ArrayList<BasicNameValuePair> params) {
        // The query keeps the caller's order, but the sign sorts its own copy, so the order never
        // changes the sign.
        return withQuery(Constant.Address.baseUrl, encodeQuery(params) + "&sign=" + buildSignature(toMap(params)));
    }

    private static TreeMap<String, String> toMap(ArrayList<BasicNameValuePair> pairs) {
        TreeMap<String, String> map = new TreeMap<>();
        for (BasicNameValuePair pair : pairs) {
            map.put(pair.getName(), pair.getValue());
        }
        return map;
    }

    private static String encodeQuery(ArrayList<BasicNameValuePair> pairs) {
        StringBuilder builder = new StringBuilder();
        for (BasicNameValuePair pair : pairs) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            // Form encoding: "a b&c" becomes "a+b%26c", and a null value is sent as an empty one.
            builder.append(encode(pair.getName())).append('=').append(encode(pair.getValue()));
        }
        return builder.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(nonNull(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return nonNull(value);
        }
    }

    private static String withQuery(String url, String query) {
        if (url.contains("?")) {
            // Joins onto an address that already has a query: ".../api?x=1" gets "&" first, while
            // ".../api?" or ".../api?x=1&" gets nothing more.
            return url + (url.endsWith("?") || url.endsWith("&") ? "" : "&") + query;
        }
        return url + "?" + query;
    }

    private static Request buildGet(String url, Map<String, String> params, Object tag) throws IOException {
        // parse returns null for anything but a well-formed http or https address; turning that
        // into an IOException lets asynchronous callers receive it through onFailure like any
        // other failure.
        HttpUrl base = HttpUrl.parse(url);
        if (base == null) {
            throw new IOException("bad url: " + url);
        }
        HttpUrl.Builder builder = base.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Parameters follow the map's iteration order, which is sorted by name for a
                // TreeMap; okhttp encodes them.
                builder.addQueryParameter(entry.getKey(), nonNull(entry.getValue()));
            }
        }
        Request.Builder request = new Request.Builder().url(builder.build()).get();
        if (tag != null) {
            request.tag(tag);
        }
        return request.build();
    }

    private static Request buildPost(String url, Map<String, String> params, Object tag) throws IOException {
        HttpUrl base = HttpUrl.parse(url);
        if (base == null) {
            throw new IOException("bad url: " + url);
        }
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), nonNull(entry.getValue()));
            }
        }
        Request.Builder request = new Request.Builder().url(base).post(form.build());
        if (tag != null) {
            request.tag(tag);
        }
        return request.build();
    }

    private static Call enqueue(Request request, IOException error, Callback callback) {
        Callback target = callback == null ? IGNORE : callback;
        // A request that could not be built is reported at once on the calling thread with a null
        // Call, and null is returned; HttpResponseHandler allows for the null Call and still moves
        // the result to the main thread.
        if (request == null) {
            target.onFailure(null, error);
            return null;
        }
        Call call = client().newCall(request);
        call.enqueue(target);
        return call;
    }

    /** Asynchronous GET with the parameters as query string. */
    public static void enqueueGet(String url, Map<String, String> params, Callback callback) {
        Request request = null;
        IOException error = null;
        try {
            request = buildGet(url, params, null);
        } catch (IOException e) {
            error = e;
        }
        enqueue(request, error, callback);
    }

    /**
     * Asynchronous GET; a map that carries no "sign" yet is sent with one (the map itself is not
     * changed).
     */
    public static void enqueueSignedGet(String url, Map<String, String> params, Callback callback) {
        Map<String, String> signed = params;
        // The sign is taken over the caller's fields only, with no common fields added; a null map
        // goes out unsigned and with no query.
        if (params != null && !params.containsKey("sign")) {
            signed = new TreeMap<>(params);
            signed.put("sign", buildSignature(params));
        }
        enqueueGet(url, signed, callback);
    }

    /** Same as {@link #enqueueGet(String, Map, Callback)}. */
    public static void executeGet(String url, Map<String, String> params, Callback callback) {
        enqueueGet(url, params, callback);
    }

    /** Same as {@link #enqueueGet(String, Map, Callback)}. */
    public static void sendRequest(String url, Map<String, String> params, Callback callback) {
        enqueueGet(url, params, callback);
    }

    /** Same as {@link #enqueueGet(String, Map, Callback)}. */
    public static void request(String url, Map<String, String> params, Callback callback) {
        enqueueGet(url, params, callback);
    }

    /** Asynchronous form POST. */
    public static void requestAsync(String url, Map<String, String> params, Callback callback) {
        enqueueFormWithTag(null, url, params, callback);
    }

    /**
     * Asynchronous form POST whose request carries the tag (read back with
     * call.request().tag()). Returns the call, or null when the address is not valid.
     */
    public static Call enqueueFormWithTag(Object tag, String url, Map<String, String> params, Callback callback) {
        Request request = null;
        IOException error = null;
        try {
            request = buildPost(url, params, tag);
        } catch (IOException e) {
            error = e;
        }
        // The returned Call can be canceled, and HttpResponseHandler skips onFailure for a
        // canceled call.
        return enqueue(request, error, callback);
    }

    /** Blocking GET. */
    public static Response executeGet(String url, Map<String, String> params) throws IOException {
        // Blocks until the reply arrives. The caller must close the Response, and a bad address
        // throws before anything is sent.
        return client().newCall(buildGet(url, params, null)).execute();
    }

    /** Same as {@link #executeGet(String, Map)}. */
    public static Response buildGetRequest(String url, Map<String, String> params) throws IOException {
        return executeGet(url, params);
    }

    /** Blocking form POST. */
    public static Response postForm(String url, Map<String, String> params) throws IOException {
        // Same rules as executeGet: it blocks, and the caller closes the Response.
        return client().newCall(buildPost(url, params, null)).execute();
    }

    /**
     * Blocking multipart POST of the fields and the file (part "file"), reporting bytes written to
     * the listener (which may be null).
     */
    public static Response uploadFile(String url, File file, Map<String, String> params, String mimeType,
                                      CountingFileRequestBody.ProgressListener listener) throws IOException {
        // file must not be null, since its name labels the part; the form fields come before the
        // file part in the body.
        HttpUrl base = HttpUrl.parse(url);
        if (base == null) {
            throw new IOException("bad url: " + url);
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                body.addFormDataPart(entry.getKey(), nonNull(entry.getValue()));
            }
        }
        body.addFormDataPart("file", file.getName(), new CountingFileRequestBody(file, mimeType, listener));
        Request request = new Request.Builder().url(base).post(body.build()).build();
        return client().newCall(request).execute();
    }
}

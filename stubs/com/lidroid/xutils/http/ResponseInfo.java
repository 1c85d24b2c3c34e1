// Stand-in for xUtils 2's response holder (com.lidroid.xutils.http.ResponseInfo).
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    public final T result;
    public final boolean resumableRequest;
    public final int statusCode;
    public final String reasonPhrase;
    public final long contentLength;

    public ResponseInfo(T result, boolean resumableRequest, int statusCode, String reasonPhrase, long contentLength) {
        this.result = result;
        this.resumableRequest = resumableRequest;
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
        this.contentLength = contentLength;
    }
}

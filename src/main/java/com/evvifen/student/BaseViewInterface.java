/*
 * Callbacks for a request's result: typed data on success, and message plus code on failure.
 */
package com.evvifen.student;

public interface BaseViewInterface<T> {

    void onBusinessSuccess(T data);

    void onBusinessFailed(String msg, String code);

}

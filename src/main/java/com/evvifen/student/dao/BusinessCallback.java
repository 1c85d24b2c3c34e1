/*
 * Receives the outcome of an older request in one of three ways: the data, the server's refusal
 * message, or the HTTP status of a failed connection.
 */
package com.evvifen.student.dao;

/**
 * Answer of an older-version request: the data, the server's refusal with its message, or a
 * failed connection with its HTTP status.
 */
public interface BusinessCallback {

    void onBusinessSuccess(Object object);

    void onBusinessFailed(String reason);

    void onFailured(int statusCode);
}

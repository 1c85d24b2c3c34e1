/*
 * Gives read access to the envelope's three parts and has no setters; Gson fills the fields by
 * name, with one @SerializedName.
 */
package com.evvifen.student.beans;

import com.google.gson.annotations.SerializedName;

/**
 * The older screens' reading of the server's reply envelope {"success": 0, "msg": "...",
 * "result": {...}}: api_code is its success code ("0" for a success, as the main reply parser
 * reads it), msg its message and result its result object.
 */
public class ApiBaseResponse<T> {
    public static final String SUCCESS_CODE = "0";

    /**
     * The key is success, but the value is a code, compared as text with SUCCESS_CODE.
     */
    @SerializedName("success")
    private String api_code;
    private String msg;
    private T result;

    public String getApi_code() {
        return api_code;
    }

    public String getMsg() {
        return msg;
    }

    public T getResult() {
        return result;
    }
}

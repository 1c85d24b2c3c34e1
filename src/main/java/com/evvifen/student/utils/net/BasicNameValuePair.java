/*
 * Mutable holder that pairs a name with a value; the constructor's key and data become name and
 * value, and each can be replaced later through its setter.
 */
package com.evvifen.student.utils.net;

public class BasicNameValuePair {

    private String name;
    private String value;

    public BasicNameValuePair(String key, String data) {
        this.name = key;
        this.value = data;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

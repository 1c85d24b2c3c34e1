/*
 * Implementers read their fields from a JSONObject in parseJson and return a JsonBean.
 */
package com.evvifen.student.beans;

import org.json.JSONObject;

/**
 * A bean that builds itself from a server response.
 */
public interface JsonBean {
    JsonBean parseJson(JSONObject jsonObject);
}

/*
 * Holds one live training card as five strings with plain getters and setters, kept through code
 * shrinking by @Keep. LiveTrainingAdapter shows name, description and list_image, puts a currency
 * sign before now_price, and opens url with "&user_key=" and the user's key appended.
 */
package com.evvifen.student.course.featured;

import androidx.annotation.Keep;

@Keep
public class LiveTraining {

    private String url;
    private String list_image;
    private String name;
    private String description;
    private String now_price;

    public String getDescription() {
        return description;
    }

    public String getList_image() {
        return list_image;
    }

    public String getName() {
        return name;
    }

    public String getNow_price() {
        return now_price;
    }

    public String getUrl() {
        return url;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setList_image(String list_image) {
        this.list_image = list_image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNow_price(String now_price) {
        this.now_price = now_price;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

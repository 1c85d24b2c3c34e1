/*
 * Holds one home tag: its index id, name and url. Gson fills it from the "manualData" array in
 * SVHomePresenter.loadTags, and @Keep keeps these field names intact through code shrinking so
 * parsing still matches the JSON keys.
 */
package com.evvifen.student.course.shortVideo;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class SVHomeTagBean implements Serializable {

    private String tag_index_id;
    private String tag_name;
    private String url;

    public String getTag_index_id() {
        return tag_index_id;
    }

    public String getTag_name() {
        return tag_name;
    }

    public String getUrl() {
        return url;
    }

    public void setTag_index_id(String tag_index_id) {
        this.tag_index_id = tag_index_id;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

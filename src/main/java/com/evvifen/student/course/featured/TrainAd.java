/*
 * Plain holder for one training advertisement: id, title, description, link url, name and name
 * description, all Strings behind unchecked getters and setters. TrainAdNewViewHolder shows its
 * title and train_desc, and opens its url when the matching slot is tapped. Unlike Seckill, it is
 * not Serializable.
 */
package com.evvifen.student.course.featured;

import androidx.annotation.Keep;

@Keep
public class TrainAd {

    private String id;
    private String title;
    private String train_desc;
    private String url;
    private String name;
    private String name_desc;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getName_desc() {
        return name_desc;
    }

    public String getTitle() {
        return title;
    }

    public String getTrain_desc() {
        return train_desc;
    }

    public String getUrl() {
        return url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setName_desc(String name_desc) {
        this.name_desc = name_desc;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrain_desc(String train_desc) {
        this.train_desc = train_desc;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

package com.evvifen.student.course.featured;

import androidx.annotation.Keep;

/**
 * One blog article line (blogList of index-v2/index-data and index/indexcore): an optional tag
 * shown in a frame before the title; link is the blog path that UrlGenerator.buildBlogUrl opens.
 */
@Keep
public class Blog {
    private String title;
    private String tag;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getTag() {
        return tag;
    }

    public String getLink() {
        return link;
    }
}

package com.evvifen.student.course.featured_articles;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * One row of the featured articles list: a line of the blog list (blogList of index/indexcore,
 * read by Gson). link is the blog path that UrlGenerator.buildBlogUrl opens.
 */
@Keep
public class FeaturedArticlesBean {
    private String title;
    private String author;
    private String time;
    private String thumb;
    @SerializedName("link")
    private String url;
    private String articleId;

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    /** The publishing time in milliseconds, as text. */
    public String getTime() {
        return time;
    }

    public String getThumb() {
        return thumb;
    }

    public String getUrl() {
        return url;
    }

    public String getArticleId() {
        return articleId;
    }
}

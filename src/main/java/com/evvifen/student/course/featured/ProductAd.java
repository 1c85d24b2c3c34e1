package com.evvifen.student.course.featured;

import androidx.annotation.Keep;

/**
 * One card of the specialAdv block on the featured page (index-v2/index-data); a tap opens url.
 */
@Keep
public class ProductAd {
    private String title;
    private String subtitle;
    private String url;
    private String img_url;
    private String jump_type;
    private String native_page;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getUrl() {
        return url;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getJump_type() {
        return jump_type;
    }

    public String getNative_page() {
        return native_page;
    }
}

// Stand-in for the Qiyu SDK's product card (com.qiyukf.unicorn.api.ProductDetail) and its Builder.
package com.qiyukf.unicorn.api;

import java.io.Serializable;

public class ProductDetail implements Serializable {

    private String picture;
    private String title;
    private String url;
    private String desc;

    public String getPicture() {
        return picture;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getDesc() {
        return desc;
    }

    public static class Builder {
        private final ProductDetail detail = new ProductDetail();

        public Builder setPicture(String picture) {
            detail.picture = picture;
            return this;
        }

        public Builder setTitle(String title) {
            detail.title = title;
            return this;
        }

        public Builder setUrl(String url) {
            detail.url = url;
            return this;
        }

        public Builder setDesc(String desc) {
            detail.desc = desc;
            return this;
        }

        public ProductDetail create() {
            return detail;
        }
    }
}

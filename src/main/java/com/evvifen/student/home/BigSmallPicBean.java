/*
 * Holds the parsed JSON reply for a category home page's adverts. The field names are the reply
 * keys, and @Keep stops the shrinker from removing or renaming them. The beans have no setters, so
 * they are only filled through parsing.
 */
package com.evvifen.student.home;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Reply of category-list/adv-list for a category home page: the big picture adverts and the small
 * picture adverts drawn beside them.
 */
@Keep
public class BigSmallPicBean {
    /**
     * Is null when the reply has no big_pic_adv key, so callers must check before iterating.
     */
    private List<BigPicAdvBean> big_pic_adv;
    private List<SmallPicAdvBean> small_pic_adv;

    public List<BigPicAdvBean> getBig_pic_adv() {
        return big_pic_adv;
    }

    public List<SmallPicAdvBean> getSmall_pic_adv() {
        return small_pic_adv;
    }

    /**
     * One big-picture advert: its title, the image to draw, and url, the link it opens.
     */
    @Keep
    public static class BigPicAdvBean {
        private String title;
        private String img_url;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Has the same three fields as BigPicAdvBean but is kept as its own type, so the two lists can
     * be told apart.
     */
    @Keep
    public static class SmallPicAdvBean {
        private String title;
        private String img_url;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getUrl() {
            return url;
        }
    }
}

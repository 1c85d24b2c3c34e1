/*
 * Plain holder for seven string values: adv and url pairs for the tool bar, index gif and mine-top
 * slots, plus showActivityTabBar. It only stores and returns them, and @Keep stops code shrinking
 * from removing or renaming the class.
 */
package com.evvifen.student.course.featured;

import androidx.annotation.Keep;

@Keep
public class AdvSummary {

    private String toolBarAdv;
    private String toolBarUrl;
    private String indexGifAdv;
    private String indexGifUrl;
    private String mineTopAdv;
    private String mineTopUrl;
    /**
     * Stored as a String; nothing here parses it or checks its value.
     */
    private String showActivityTabBar;

    public String getIndexGifAdv() {
        return indexGifAdv;
    }

    public String getIndexGifUrl() {
        return indexGifUrl;
    }

    public String getMineTopAdv() {
        return mineTopAdv;
    }

    public String getMineTopUrl() {
        return mineTopUrl;
    }

    public String getShowActivityTabBar() {
        return showActivityTabBar;
    }

    public String getToolBarAdv() {
        return toolBarAdv;
    }

    public String getToolBarUrl() {
        return toolBarUrl;
    }

    public void setIndexGifAdv(String indexGifAdv) {
        this.indexGifAdv = indexGifAdv;
    }

    public void setIndexGifUrl(String indexGifUrl) {
        this.indexGifUrl = indexGifUrl;
    }

    public void setMineTopAdv(String mineTopAdv) {
        this.mineTopAdv = mineTopAdv;
    }

    public void setMineTopUrl(String mineTopUrl) {
        this.mineTopUrl = mineTopUrl;
    }

    public void setShowActivityTabBar(String showActivityTabBar) {
        this.showActivityTabBar = showActivityTabBar;
    }

    public void setToolBarAdv(String toolBarAdv) {
        this.toolBarAdv = toolBarAdv;
    }

    public void setToolBarUrl(String toolBarUrl) {
        this.toolBarUrl = toolBarUrl;
    }
}

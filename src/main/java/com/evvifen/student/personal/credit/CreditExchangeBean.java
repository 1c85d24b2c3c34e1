/*
 * Holds one exchange tile read from a reply: two lines of text and the page address the tile
 * opens. The fields are exposed only through getters, and @Keep stops shrinking from renaming or
 * removing them.
 */
package com.evvifen.student.personal.credit;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * One exchange tile of user-app-sign/nav-list "manualData": two lines of text and the page it
 * opens.
 */
@Keep
public class CreditExchangeBean implements Serializable {
    private String text1;
    private String text2;
    private String url;

    public String getText1() {
        return text1;
    }

    public String getText2() {
        return text2;
    }

    public String getUrl() {
        return url;
    }
}

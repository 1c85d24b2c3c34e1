/*
 * Holds two plain strings, the attachment's file name and its stored address, each with a getter
 * and a setter and no checks on either.
 */
package com.evvifen.student.bbs.editor;

/**
 * An uploaded attachment: file name and the address it was stored at.
 */
public class Attach {

    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}

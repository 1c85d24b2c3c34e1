/*
 * Maps web URIs to integer screen codes through one static UriMatcher filled once at class load.
 * safeMatch and isMatch return a fixed result for null, while match passes the URI straight
 * through.
 */
package com.evvifen.student.foundation;

import android.content.UriMatcher;
import android.net.Uri;

public class ComponentMatcher {

    /**
     * 课程详情用 "/course/"
     * Topic详情用 "/topic/"
     */
    public static final int COURSE = 1;
    public static final int TOPIC = 2;

    public static final int COURSE_INDEX = 3;
    public static final int COURSE_LIST = 4;
    public static final int SPECIAL_INDEX = 5;

    public static final int LOGIN = 6;
    public static final int TOPIC_LIST = 7;

    public static final int LECTURER = 8;

    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {

        // A star matches exactly one path segment, so course/abc matches but course/abc/def does
        // not.
        uriMatcher.addURI("portal.example","course/*",COURSE);
        uriMatcher.addURI("m.portal.example","course/*",COURSE);

        uriMatcher.addURI("portal.example","topic/*",TOPIC);
        uriMatcher.addURI("m.portal.example","topic/*",TOPIC);

        // Topic lists, course lists, index pages, login and lecturer pages are registered only for
        // the portal.example host, not the m. host.
        uriMatcher.addURI("portal.example","topiclist/*", TOPIC_LIST);


        uriMatcher.addURI("portal.example", "courselist/*",COURSE_LIST);
        // The second pattern lets course lists with two trailing segments match too.
        uriMatcher.addURI("portal.example", "courselist/*/*",COURSE_LIST);
        uriMatcher.addURI("portal.example","center/course/index/*",COURSE_INDEX);
        uriMatcher.addURI("portal.example","center/special/index/*",SPECIAL_INDEX);

        uriMatcher.addURI("portal.example","user/loginWap.html",LOGIN);

        uriMatcher.addURI("portal.example","lecturer/*",LECTURER);

    }



    public int safeMatch(Uri uri) {
        if (uri == null) {
            // -1 equals UriMatcher.NO_MATCH, so a null URI reads as no match.
            return -1;
        }
        return uriMatcher.match(uri);
    }

    public boolean isMatch(Uri uri) {
        if (uri == null) {
            return false;
        }
        // Every registered code is positive, so any value above zero means a match.
        return uriMatcher.match(uri) > 0;
    }

    public int match(Uri uri) {
        return uriMatcher.match(uri);
    }
}

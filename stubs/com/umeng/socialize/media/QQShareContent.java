// Stand-in for the old (4.x/5.x) Umeng Share content class com.umeng.socialize.media.QQShareContent.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}

/*
 * Read-only view of one forum list row, exposing every field as a string, with only the "is new"
 * flag also writable through a setter.
 */
package com.evvifen.student.bbs;

public interface BBSListEntity  {

    public String getId();

    public String getAuthor();

    public String getTitle();

    public String getTime() ;

    public String getNoticeId() ;

    public String getType() ;

    public String getForumId() ;

    public String getAuthorUrl() ;

    public String getReviewCount() ;

    public String getReadCount() ;


    public String getIsNew();

    public void setIsNew(String isNew);

    public String getForumName() ;
}

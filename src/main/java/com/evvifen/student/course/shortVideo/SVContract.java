/*
 * Pairs a presenter that loads short-video details, lists and comments with a view that renders
 * the results. The presenter also sends likes, follows, comments, reports and submissions. Most
 * view methods take parsed beans, counts or indexes; others take a message string with a code.
 */
package com.evvifen.student.course.shortVideo;

import android.widget.TextView;

import com.evvifen.student.BaseScrollViewInterface;

import java.util.ArrayList;

public interface SVContract {
  interface Presenter {

    void loadSvDetail(int userType,String userId,int page,String videoId,String pos,String sign,String token);

    void loadVideoDetail(int page, String baseCY, int userId, String platformId, String channel, String token, String memberId);

    void loadVideos();

    void likeVideo(int userType, String userId, String favVideoId);

    void replyComment(String userId, String replyToId,final TextView tvCommentCount);

    void sendComment(final String videoId, String userId);

    void followUser(int userType, String userId, boolean followed);

    void loadVideoById(String userId);

    void reportVideo(String postId,String userId,String url);

    void submitVideo(String videoId,String userId,String platformId,String channel,String name,String imageUrl,String introduce,String token,boolean isGrpl);

    void loadComments(int page, String userId);

    void loadCommentsPage(int curPage,String videoId,int type);
  }

  /**
   * T is passed straight through to BaseScrollViewInterface; this interface adds no bound on it.
   */
  interface View  <T> extends BaseScrollViewInterface<T> {

    void showCoverImage(String msg, String code);

    void showVideo(SVSingleBean svSingleBean);

    void showPlayPosition(int position);

    /**
     * Takes the full list and a position within it, whereas showVideoList takes only the list.
     */
    void showVideosAt(ArrayList<SVSingleBean> videos, int position);

    void showVideoList(ArrayList<SVSingleBean> videos);

    void showComments(TextView tv,ArrayList<CommentSvBean> comments);

    void setFollowed(int userType,boolean followed);

    void showTagInfo(String msg, String code);

    void showAuthorInfo(String msg, String code);

    void showCommentCount(int commentCount);

    void showLikeCount(int likeCount);

    void showTitle(String title);

    void showCommentReply(int position,int rst,String msg);

    void showSelectedIndex(int index);

    void showPageCount(int pageCount);
  }
}

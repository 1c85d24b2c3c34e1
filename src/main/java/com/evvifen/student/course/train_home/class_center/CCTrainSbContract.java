package com.evvifen.student.course.train_home.class_center;

import com.evvifen.student.BaseScrollViewInterface;

/**
 * Pairs each request the post presenter can make with the view callback that answers it. Every
 * post action is keyed by trainId and articleId and has a matching View method, called after the
 * server accepts the request. loadList feeds the paging methods that View inherits from
 * BaseScrollViewInterface.
 */
public interface CCTrainSbContract {

    interface Presenter {
        void loadList(int page, String trainId, String type);
        void setTop(String trainId,String articleId, int optType);
        void publish(String trainId,String articleId);
        void delete(String trainId,String articleId);
        void hide(String trainId,String articleId);
        void setPraise(String trainId,String articleId, int optType);
        void changeType(String trainId,String articleId,String type);
        void setEssence(String trainId,String articleId, int optType);
    }

    /**
     * In the shown presenter, the three callbacks that take opt_type receive the value that was
     * sent, not one read from the response.
     */
    interface View<T> extends BaseScrollViewInterface<T> {
        //doTop
        void onTopSet(int opt_type);
        //doPublish
        void onPublished();
        //doDelete
        void onDeleted();
        //doHide
        void onHidden();
        //doStar
        void onPraiseSet(int opt_type);
        //doLocation
        void onTypeChanged();
        //doEssence
        void onEssenceSet(int opt_type);
    }
}

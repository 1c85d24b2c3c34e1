/*
 * Declares the view and presenter pair for the favourites screen. The view extends
 * BaseScrollViewInterface with empty, message, loading and short-video display, and the presenter
 * covers paging, favourite changes, search, and select and delete by id.
 */
package com.evvifen.student.personal.favourite;

import com.evvifen.student.BaseScrollViewInterface;

import java.util.ArrayList;

/**
 * MVP契约类
 */
interface FavouriteContract {

    interface View<T> extends BaseScrollViewInterface<T> {

        void showEmptyView();

        void showMessage(String errorMsg,String code);

        void hideLoading();

        void showShortVideos(ArrayList<FavouriteSvBean> shortVideos);

    }

    interface Presenter {

        void loadNextPage(int page);

        void toggleFavourite(String index);

        void removeFavourite(String index);

        void refreshPage(int page);

        void searchFavourites(String query);

        void loadPage(int page);

        void deleteByIds(String ids);

        void selectByIds(String ids);

    }

}

/*
 * Declares the contract between the live list screen and its presenter. The view receives live
 * info, the header, live and replay lists in the same shape LiveListAdapter.setData takes, detail
 * navigation requests, and messages, alerts and errors. The presenter loads pages by index, loads
 * one live's info, refreshes, and loads more after a given last id.
 */
package com.evvifen.student.course.master_live;

import com.evvifen.student.BaseScrollViewInterface;
import com.evvifen.student.course.featured.LiveInfo;
import com.evvifen.student.course.featured.MasterLive;

import java.util.List;

interface LiveListContract {
    interface View<T> extends BaseScrollViewInterface<T> {

        void showLiveInfo(LiveInfo liveInfo);

        void showLiveList(MasterLive headerLive, List<MasterLive> liveList, List<MasterLive> replayList);

        void showLiveDetail(String liveId, String buttonType, String lecturerAccid);

        boolean shouldLoadMore(boolean isLoadMore);

        public void showReserveSuccess(String message);

        public void showSnackbar3(String message, String code);

        void showMessage(String title, String message);

        void showError(String status, String type);

        void showAlert(String message, String code);
    }

    interface Presenter {
        void loadPage(int pageIndex);

        void loadLiveInfo(String liveId);

        void refresh();

        void loadMore(String lastId);
    }

}

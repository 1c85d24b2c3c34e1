/*
 * Fetches lecturer pages through LecturerBusiness and keeps the list shown so far, handing results
 * back to the view. Each request sends the user id, device token, page number and keyword; the
 * callback forwards the total page count to scrollTo, failures to onBusinessFailed and the merged
 * list to onBusinessSuccess.
 */
package com.evvifen.student.lecturer;

import com.evvifen.student.BaseScrollViewInterface;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.utils.Constant;

import java.util.ArrayList;

public class LecturerListPresenter implements LecturerContract.ListPresenter {
    private final BaseScrollViewInterface<ArrayList<Lecturer>> view;
    private final LecturerBusiness business;
    /**
     * List handed to the view after each success; a fresh load replaces it and a load-more grows
     * it.
     */
    private ArrayList<Lecturer> lecturers;

    public LecturerListPresenter(BaseScrollViewInterface<ArrayList<Lecturer>> view) {
        lecturers = new ArrayList<>();
        this.view = view;
        business = new LecturerBusiness();
    }

    @Override
    public void loadLecturerList(String keyWord, String pageNum) {
        business.getLecturerList(Constant.getUserId(), CtoApplication.getInstance().getDeviceToken(), pageNum, keyWord, new RequestCallBack.BusinessListBaseCallBack<ArrayList<Lecturer>>() {
            @Override
            public void onBusinessFailed(String errorDesc, String errorCode) {
                view.onBusinessFailed(errorDesc, errorCode);
            }

            @Override
            public void onListLoaded(int totalCount, int currentPageNo, int totalPageSize) {
                view.scrollTo(totalPageSize);
            }

            @Override
            public void onBusinessSuccess(ArrayList<Lecturer> result) {
                // Append while loading more pages, otherwise replace the list
                if (view.canScrollMore()) {
                    // A null page during load-more leaves the list unchanged but still notifies
                    // the view.
                    if (result != null) {
                        lecturers.addAll(result);
                    }
                } else {
                    if (result != null) {
                        // The presenter keeps the result list itself, so later pages are appended
                        // to it.
                        lecturers = result;
                    } else {
                        // A null first page empties the list so nothing stale stays shown.
                        lecturers.clear();
                    }
                }
                view.onBusinessSuccess(lecturers);
            }
        });
    }
}

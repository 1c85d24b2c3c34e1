/*
 * Declares how a center notice for a train and course is fetched and returned through a typed
 * callback.
 */
package com.evvifen.student.course.train_home;

import androidx.annotation.NonNull;

import com.evvifen.student.foundation.RequestCallBack;

public interface ICenterNoticeBusiness {

    void fetchCenterNotice(@NonNull String trainId, @NonNull String courseId, RequestCallBack.ModelBaseCallBack<CenterNotice> callBack);
}

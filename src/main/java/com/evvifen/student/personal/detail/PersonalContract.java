/*
 * Pairs a presenter with a view. The presenter loads by user id, by numeric id or with no
 * argument, and is released when done. The view shows loading, empty, error and message states and
 * supplies an avatar Uri.
 */
package com.evvifen.student.personal.detail;

import android.net.Uri;

import com.evvifen.student.BaseViewInterface;

public interface PersonalContract {

    interface Presenter {

        void load(String user_id);

        void load(int checkId);

        void load();

        void release();
    }

    interface View extends BaseViewInterface {

        void showLoading();

        Uri getAvatarUri();

        void hideLoading();

        void showEmpty();

        void showError(String message);

        void showMessage(String message);

        void showToast(String message);

        void showDialog(String message);

        void showWarning(String message);

    }
}

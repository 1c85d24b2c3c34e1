/*
 * Contract for uploading a report string, with a view told whether the upload succeeded or failed.
 */
package com.evvifen.student.loading.buried;

public interface BuriedContract {
    interface View{

        void onUploadFailed();

        void onUploadSuccess();
    }

    void uploadReport(String report);

}

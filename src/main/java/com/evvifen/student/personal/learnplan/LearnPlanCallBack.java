/*
 * Extends the shared list callback with onMessage, which carries the server's message text for the
 * learn-plan list.
 */
package com.evvifen.student.personal.learnplan;

import com.evvifen.student.foundation.RequestCallBack;

public interface LearnPlanCallBack {

    interface LearnPlanBusinessListBaseCallBack<T> extends RequestCallBack.BusinessListBaseCallBack<T> {

        void onMessage(String msg);
    }
}

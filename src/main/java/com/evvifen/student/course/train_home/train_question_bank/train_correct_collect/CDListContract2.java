/*
 * Pairs presenter requests for the wrong-answer and collection lists with the callbacks a screen
 * implements to receive their results. The view calls load and save methods with its current
 * filters and page, and the presenter answers through View methods such as onExerciseLoaded,
 * setHasNextPage, showTabCounts and setSwitchChecked. Both sides pass ids, statuses and filters as
 * strings.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_correct_collect;

import com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical.CorrectErrCountBean;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.DataBean;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.ExamineBean;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.ExamineInfoDB;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.ExerciseData;

import java.util.List;

public interface CDListContract2 {

    interface Presenter {
        /**
         * CDCorrectFragment passes page 1 on every reload and one more for each scroll load, mType
         * "0" or "1" for its tabs and mClassType "1" or "0".
         */
        void loadWrongList(String sectionId, String version, String trainId, int page, String mType, String mClassType);

        void loadCollectList(String sectionId, String version, String trainId, int page, String mType, String mClassType);

        void loadCollectCount(String trainId, String mClassType);

        /**
         * CDCorrectFragment expects the answer through showTabCounts.
         */
        void loadWrongCount(String trainId, String mClassType);

        /**
         * CDCorrectFragment expects the answer through setSwitchChecked.
         */
        void loadSwitchConfig(String trainId);

        /**
         * CDCorrectFragment sends "1" to turn automatic removal on and "2" to turn it off.
         */
        void switchAutoRemove(String switchStatus, String trainId);

        void clearExamLog(String examId, String startTime, String isEssence);

        void saveProgress(String mAnswer, String questionID, String questionIndex, String useTime, String trainId,
                          String sectionId, String examId, String version, String chapterId, String resId,
                          String isEssence, String exercisenumber, String exerciseUsetime, String isRedo);

        void saveSectionProgress(String mAnswer, String questionID, String questionIndex, String useTime, String trainId, String sectionId, String examId, String version, String chapterId, String resId, String isEssence, String exercisenumber, String exerciseUsetime, String isRedo);

        void submitError(String item,String trainId, String exercisenumber, int loadNum);

        void submitTask(String examId, String taskId, String useTime, String exercisenumber, String versionId, String className);

        void checkCanSubmitError(String exerciseVals, int errorNum);

        void onIndexChanged(int index);

        ExamineBean getExamineBean(int position);

        List<DataBean> getDataBeans(int code);

        void onExamineLoaded(ExamineBean examBean, long mCountDownTime);

        void onTextChanged(String charSequence);
    }

    interface View {
        void toggleSwitch();

        /**
         * allCount goes to the first ("all") tab label and secondCount to the second one: today's
         * collections, or the high-frequency errors.
         */
        void showTabCounts(String allCount, String secondCount);

        /**
         * CDCorrectFragment requests another page on scroll only while the last value received
         * here is true.
         */
        void setHasNextPage(boolean hasNext);

        /**
         * CDCorrectFragment treats 1 as on and any other value as off.
         */
        void setSwitchChecked(int data);

        /**
         * CDCorrectFragment replaces its rows when its current page is 1 and appends them
         * otherwise.
         */
        void onExerciseLoaded(ExerciseData data, ExamineInfoDB examineInfoDB);

        void onLoadingChanged(boolean isLoading);


        void onCorrectErrCheck(CorrectErrCountBean data, String id, int exerciseNum);

        void onSubmitSuccess(int stateCode, String msg);

        void onLoading(boolean isloading);

        void onSubmitFailed(String msg, String errCode);

        void onReset();

        void onCollectError(String errCode, String msg);

        void onResultReady(String url);

        void onLoadFailed(String msg, String errCode);

        void onSaveFailed(String msg, String errCode);

        /**
         * CDCorrectFragment stops its refresh spinner and shows its empty layout here.
         */
        void onBusinessFailed(String msg, String errCode);

        void onResetRequested();

        void onError(String message, String code);



    }
}

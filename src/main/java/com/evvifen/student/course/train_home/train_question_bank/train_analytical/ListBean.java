package com.evvifen.student.course.train_home.train_question_bank.train_analytical;

import androidx.annotation.Keep;

/**
 * One entry of the "list" array in the answer-result reply (analyData.list). No caller reads its
 * fields, so none are mapped.
 */
@Keep
public class ListBean {
}

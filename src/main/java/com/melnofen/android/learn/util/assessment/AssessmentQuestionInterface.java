/*
 * Contract for each question type: displayQuestion renders the question into the activity,
 * saveAnswer captures input from those views, isQuestionAnswered checks it, and
 * getAnswerKeyValuePairs keys it by question index.
 */
package com.melnofen.android.learn.util.assessment;

import android.app.Activity;

import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.learn.uiwrapper.AssessmentQuestionViewObject;

import java.util.List;

public interface AssessmentQuestionInterface {
    boolean isQuestionAnswered();
    void saveAnswer(Activity activity);
    List<CollectionUtil.Pair<String,String>> getAnswerKeyValuePairs(int questionIndex);
    void displayQuestion(Activity activity, AssessmentQuestionViewObject question);
}

/*
 * Collects a single line of free text for a question. displayQuestion shows an edit box filled
 * with the last saved answer, and saveAnswer copies its text and hides the keyboard. The question
 * stays unanswered until saveAnswer copies non-empty text, and that text is sent under the
 * question's answer-text key.
 */
package com.melnofen.android.learn.util.assessment;

import android.app.Activity;
import android.widget.EditText;

import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.KeyboardUtil;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.activity.AssessmentAnswerQuestionActivity;
import com.melnofen.android.learn.uiwrapper.AssessmentQuestionViewObject;
import com.melnofen.shared.util.StringUtil;

import java.util.List;

public class AssessmentQuestionFillInOneBlank implements AssessmentQuestionInterface {
    private EditText _fillInBlankView;
    private String _answer = "";

    @Override
    public boolean isQuestionAnswered() {
        return StringUtil.isNotEmpty(_answer);
    }

    @Override
    public void saveAnswer(Activity activity) {
        // Must run after displayQuestion, which finds the edit box read here.
        _answer = _fillInBlankView.getText().toString();
        KeyboardUtil.hideKeyboard(activity, _fillInBlankView);
    }

    @Override
    public List<CollectionUtil.Pair<String,String>> getAnswerKeyValuePairs(int questionIndex) {
        return CollectionUtil.newArrayList(CollectionUtil.pair(AssessmentAnswerQuestionActivity.getAnswerTextKey(questionIndex), _answer));
    }

    @Override
    public void displayQuestion(Activity activity, AssessmentQuestionViewObject question) {
        activity.setContentView(R.layout.assessment_question_fill_in_one_blank);
        _fillInBlankView = (EditText) activity.findViewById(R.id.assessment_question_fill_in_one_blank);
        _fillInBlankView.setText(_answer);
    }
}

/*
 * Presents a two-option question as a checkable list, with the question's true label as the first
 * row and its false label as the second, and reports the chosen label's text. displayQuestion must
 * run first because it creates the list that saveAnswer and getAnswerKeyValuePairs read. A choice
 * counts only once saveAnswer records it, and the saved row is checked again when the question is
 * shown again.
 */
package com.melnofen.android.learn.util.assessment;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.activity.AssessmentAnswerQuestionActivity;
import com.melnofen.android.learn.uiwrapper.AssessmentQuestionViewObject;

import java.util.List;

public class AssessmentQuestionBinaryChoice implements AssessmentQuestionInterface {
    private ListView _listView;
    /**
     * Row position of the saved choice; -1 means nothing has been saved yet, and ListView also
     * reports -1 when no row is checked.
     */
    private int _selectedItemPosition = -1;

    @Override
    public boolean isQuestionAnswered() {
        return _selectedItemPosition > -1;
    }

    @Override
    public void saveAnswer(Activity activity) {
        _selectedItemPosition = _listView.getCheckedItemPosition();
    }

    @Override
    public List<CollectionUtil.Pair<String,String>> getAnswerKeyValuePairs(int questionIndex) {
        String answerChoice = "";
        if (isQuestionAnswered()) {
            // Sends the row's label text, not its position; an unanswered question sends "".
            answerChoice = (String) _listView.getAdapter().getItem(_selectedItemPosition);
        }
        return CollectionUtil.newArrayList( CollectionUtil.pair(AssessmentAnswerQuestionActivity.getAnswerTextKey(questionIndex), answerChoice));
    }

    @Override
    public void displayQuestion(Activity activity, AssessmentQuestionViewObject question) {
        activity.setContentView(R.layout.assessment_question_options);
        List<String> answerChoices = CollectionUtil.newArrayList();
        answerChoices.add(question.getTrueLabel());
        answerChoices.add(question.getFalseLabel());

        _listView = (ListView) activity.findViewById(android.R.id.list);
        _listView.setAdapter(new ArrayAdapter<String>(activity, R.layout.assessment_custom_checkbox, answerChoices));
        _listView.setItemChecked(_selectedItemPosition, true);
    }
}

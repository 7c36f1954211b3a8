/*
 * Handles a free-text assessment question. displayQuestion inflates the layout, caps input at the
 * 300-character limit and wires a live remaining-characters counter. saveAnswer copies the field's
 * text into _answer and hides the keyboard. isQuestionAnswered and getAnswerKeyValuePairs read
 * only that saved copy, so unsaved edits are not seen. displayQuestion must run before saveAnswer,
 * because it is what assigns _shortAnswerEditText.
 */
package com.melnofen.android.learn.util.assessment;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.KeyboardUtil;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.activity.AssessmentAnswerQuestionActivity;
import com.melnofen.android.learn.uiwrapper.AssessmentQuestionViewObject;
import com.melnofen.shared.util.StringUtil;

import java.util.List;

public class AssessmentQuestionShortAnswer implements AssessmentQuestionInterface
{
    /**
     * Starts empty, so a question that was never saved counts as unanswered and submits an empty
     * string. displayQuestion writes it back into the field when the question is shown again.
     */
    private String _answer = "";

    private EditText _shortAnswerEditText;
    /**
     * Updates only the counter text; the length cap itself comes from the InputFilter set in
     * displayQuestion.
     */
    private class ShortAnswerTextWatcher implements TextWatcher
    {
        /**
         * The same value feeds the InputFilter.LengthFilter, so the counter and the cap always
         * agree.
         */
        public static final int MAXIMUM_STRING_LENGTH_ON_SERVER = 300;
        private Activity _activity;
        private TextView _remainingCharactersView;

        public ShortAnswerTextWatcher(Activity activity, TextView remainingCharactersView)
        {
            _activity = activity;
            _remainingCharactersView = remainingCharactersView;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count)
        {
            // With 280 characters typed this gives 20. The LengthFilter stops input at 300, so the
            // result does not drop below zero.
            int charactersRemaining = MAXIMUM_STRING_LENGTH_ON_SERVER - charSequence.length();
            _remainingCharactersView.setText(_activity.getString(R.string.characters_remaining, charactersRemaining));
        }

        @Override
        public void afterTextChanged(Editable editable)
        {

        }
    }

    @Override
    public boolean isQuestionAnswered()
    {
        return StringUtil.isNotEmpty(_answer);
    }

    @Override
    public void saveAnswer(Activity activity)
    {
        // Throws if displayQuestion has not yet assigned the field.
        _answer = _shortAnswerEditText.getText().toString();
        KeyboardUtil.hideKeyboard(activity, _shortAnswerEditText);
    }

    @Override
    public List<CollectionUtil.Pair<String, String>> getAnswerKeyValuePairs(int questionIndex)
    {
        return CollectionUtil.newArrayList(CollectionUtil.pair(AssessmentAnswerQuestionActivity.getAnswerTextKey(questionIndex),
                _answer));
    }

    @Override
    public void displayQuestion(Activity activity, AssessmentQuestionViewObject question)
    {
        activity.setContentView(R.layout.assessment_question_short_answer);
        TextView remainingCharactersView = (TextView)activity.findViewById(R.id.assessment_remaining_characters);
        // Shows the full allowance before any typing, because the watcher only fires on a change.
        remainingCharactersView.setText(activity.getString(R.string.characters_remaining, ShortAnswerTextWatcher.MAXIMUM_STRING_LENGTH_ON_SERVER));

        _shortAnswerEditText = (EditText)activity.findViewById(R.id.assessment_question_short_answer);
        InputFilter [] filterArray = {new InputFilter.LengthFilter(ShortAnswerTextWatcher.MAXIMUM_STRING_LENGTH_ON_SERVER)};
        _shortAnswerEditText.setFilters(filterArray);
        // The watcher is attached before setText, so restoring a saved answer fires onTextChanged
        // and the counter shows that answer's length right away.
        _shortAnswerEditText.addTextChangedListener(new ShortAnswerTextWatcher(activity, remainingCharactersView));
        _shortAnswerEditText.setText(_answer);
    }
}

/*
 * Shows an assessment's questions as a list that can be switched between all, unanswered and
 * flagged questions, and submits the answers. Each resume enqueues an assessment-details request.
 * populateView receives the AssessmentsResponse, gives each unanswered question of a handled type
 * an empty answer object, rebuilds the unanswered and flagged lists, and shows the list that
 * _pressedButtonId selects. Tapping a row opens AssessmentAnswerQuestionActivity at that
 * question's index. Submitting sends every question's id, answer pairs and attachments; the
 * OKResponse then clears the cached details, sets RESULT_OK and finishes, while cancel and the
 * back key ask for confirmation before clearing the cache and finishing.
 */
package com.melnofen.android.learn.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.melnofen.android.core.dialog.BbAlertDialog;
import com.melnofen.android.core.exception.MobileRuntimeException;
import com.melnofen.android.core.task.RequestCallSpec;
import com.melnofen.android.core.util.AttachmentBean;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.DialogUtil;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.activity_helper.LearnDataListActivity;
import com.melnofen.android.learn.uiwrapper.AssessmentQuestionViewObject;
import com.melnofen.android.learn.util.AssessmentQuestionListAdapter;
import com.melnofen.android.learn.util.CallBuilderUtil;
import com.melnofen.android.learn.util.assessment.AssessmentQuestionBinaryChoice;
import com.melnofen.android.learn.util.assessment.AssessmentQuestionFileUpload;
import com.melnofen.android.learn.util.assessment.AssessmentQuestionFillInMultipleBlanks;
import com.melnofen.android.learn.util.assessment.AssessmentQuestionFillInOneBlank;
import com.melnofen.android.learn.util.assessment.AssessmentQuestionHotSpot;
import com.melnofen.android.learn.util.assessment.AssessmentQuestionInterface;
import com.melnofen.android.learn.util.assessment.AssessmentQuestionMultipleChoice;
import com.melnofen.android.learn.util.assessment.AssessmentQuestionNumeric;
import com.melnofen.android.learn.util.assessment.AssessmentQuestionShortAnswer;
import com.melnofen.android.learn.util.assessment.AssessmentQuestionTrueFalse;
import com.melnofen.shared.exception.MobileExpectedErrorException;
import com.melnofen.shared.xml.learn.OK.OKResponse;
import com.melnofen.shared.xml.learn.assessments.AssessmentsResponse;

import java.util.List;

/**
 * The request lifecycle runs through the inherited _dataLoadHelper, _hasBeenPopulated flag and
 * populateView and handleTaskException hooks.
 */
public class AssessmentQuestionListActivity extends LearnDataListActivity {

    /**
     * Holds the id of the filter button last chosen. It starts as the all-questions id set in
     * safeOnCreate, and populateView uses it after each reload so the chosen filter stays in
     * place.
     */
    private int _pressedButtonId;
    /**
     * Read from the launching intent and used for the details request and the submit request, and
     * passed on to the answer screen.
     */
    private String _assessmentId; // assessment_id
    /**
     * Kept so that the same call spec can be removed from the request manager's cache on cancel or
     * after a successful submit.
     */
    private RequestCallSpec _assessmentsCall;

    /**
     * Null until the first AssessmentsResponse arrives and replaced on each one. The other two
     * lists hold the same question objects, picked out of this one.
     */
    private List<AssessmentQuestionViewObject> _allQuestionsList;
    private List<AssessmentQuestionViewObject> _unansweredQuestionsList;
    private List<AssessmentQuestionViewObject> _flaggedQuestionsList;

    private Button _allQuestionsButton;
    /**
     * View ids are cached once the buttons are found so that click handlers can compare a clicked
     * view's id against them.
     */
    private int _allQuestionsButtonId;
    private Button _unansweredQuestionsButton;
    private int _unansweredQuestionsButtonId;
    private Button _flaggedQuestionsButton;
    private int _flaggedQuestionsButtonId;

    /**
     * Shown while a submission is in flight. It is dismissed on OKResponse or on the
     * UNEXPECTED_ERROR failure path.
     */
    private ProgressDialog _progressDialog;

    @Override
    public void safeOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.assessment_question_list_view);
        // The header text comes from the "content_name" extra.
        _assessmentId = getIntent().getStringExtra("assessment_id");
        String contentName = getIntent().getStringExtra("content_name");

        TextView headerView = (TextView) findViewById(R.id.list_header_title);
        headerView.setText(contentName);
        
        // Created once here and reused for every submission.
        _progressDialog = new ProgressDialog(this);
        _progressDialog.setTitle("");
        _progressDialog.setMessage(getString(R.string.processing));

        _allQuestionsButton = (Button) findViewById(R.id.all_questions_button);
        _unansweredQuestionsButton = (Button) findViewById(R.id.unanswered_questions_button);
        _flaggedQuestionsButton = (Button) findViewById(R.id.flagged_questions_button);
        _allQuestionsButton.setOnClickListener(new DisplayQuestionsOnClickListener());
        _unansweredQuestionsButton.setOnClickListener(new DisplayQuestionsOnClickListener());
        _flaggedQuestionsButton.setOnClickListener(new DisplayQuestionsOnClickListener());

        _allQuestionsButtonId = _allQuestionsButton.getId();
        _unansweredQuestionsButtonId = _unansweredQuestionsButton.getId();
        _flaggedQuestionsButtonId = _flaggedQuestionsButton.getId();

        // Selects the all-questions filter before any data arrives, so the first populateView
        // shows the full list and that button starts disabled.
        toggleButtonStates(_allQuestionsButtonId);

        Button cancelButton = (Button) findViewById(R.id.assessment_cancel_button);
        cancelButton.setOnClickListener(new CancelButtonOnClickListener());
        Button submitButton = (Button) findViewById(R.id.assessment_submit_button);
        submitButton.setOnClickListener(new SubmitButtonOnClickListener());
        // Registers both response types, so populateView gets the details response and the submit
        // result.
        _dataLoadHelper.setResponseTypes(AssessmentsResponse.class, OKResponse.class);
        _dataLoadHelper.registerListeners(this);
    }

    @Override
    public void startDataLoad() {
        // A new call spec is built on each load and overwrites _assessmentsCall, so removeCache
        // targets the latest details request.
        _assessmentsCall = CallBuilderUtil.getAssessmentDetailsCall(this, _assessmentId);
        _dataLoadHelper._manager.enqueueRequest(_assessmentsCall);
    }

    @Override
    protected void safeOnResume() {
        // reset _hasBeenPopulated
        _hasBeenPopulated = false;
        // Reloads on each resume so that the lists reflect answers or flags changed in the answer
        // screen.
        startDataLoad();
    }
    
    /**
     * Handle back button to cancel taking of assessment.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the cancel confirmation instead of leaving directly, and returning
        // true marks it as handled.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            cancelAssessment();
            return true;
        }
        return false;
    }

    /**
     * Confirming drops the cached details response before finishing, so a later visit does not
     * reuse it. Declining only closes the dialog.
     */
    private void cancelAssessment() {
        // Display dialog asking if you really want to cancel the assessment
        
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                removeCache();
                finish();
            }
        };

        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        };
        
        BbAlertDialog alertDialog = new BbAlertDialog(this, BbAlertDialog.NO_TITLE, R.string.quit_assessment, false,
                R.string.yes, positiveListener, R.string.no, negativeListener);
        alertDialog.show();
    }

    /**
     * Remove the cached assessments data
     */
    private void removeCache() {
        _dataLoadHelper._manager.removeFromCache(_assessmentsCall);
    }
    
    /**
     * Builds form fields keyed by a zero-based index. For example, question number 3 gives index
     * 2, the field "answer2.id" carrying its id, and then any pairs its answer object returns for
     * index 2. Each question sends its id even without an answer, and the total count is passed as
     * _allQuestionsList.size().
     */
    private void submitAnswers() {
        // The course id comes from the launching intent's "course_bbid" extra.
        String courseBbid = getIntent().getStringExtra("course_bbid");

        List<CollectionUtil.Pair<String, String>> paramsMultiPart = CollectionUtil.newArrayList();
        List<CollectionUtil.Pair<String, AttachmentBean>> attachmentBeanPairs = CollectionUtil.newArrayList();

        // Go through _allQuestionsList and add answers if they exist
        for (AssessmentQuestionViewObject question : _allQuestionsList) {
            int questionIndex = question.getQuestionNumber() - 1;

            paramsMultiPart.add(CollectionUtil.pair("answer" + questionIndex + ".id", question.getId()));

            AssessmentQuestionInterface answer = question.getAnswer();

            if (answer != null) {
                        
                List<CollectionUtil.Pair<String, String>> keyValuePairs = answer
                        .getAnswerKeyValuePairs(questionIndex);
                
                // only add question answers if there are any
                if (CollectionUtil.isNotEmpty(keyValuePairs)) {
                    paramsMultiPart.addAll(keyValuePairs);
                }
            }

            // make sure to attach file attachments if there are any
            if (answer instanceof AssessmentQuestionFileUpload) {
                AssessmentQuestionFileUpload fileUploadAnswer = (AssessmentQuestionFileUpload) answer;
                List<CollectionUtil.Pair<String, AttachmentBean>> attachmentBeanPairsTemp = 
                    fileUploadAnswer.getAttachmentBeanPairs(questionIndex);

                if (CollectionUtil.isNotEmpty(attachmentBeanPairsTemp)) {
                    attachmentBeanPairs.addAll(attachmentBeanPairsTemp);
                }
            }
        }

        // Shown before the request is enqueued and dismissed in populateView or
        // handleTaskException.
        _progressDialog.show();
        
        // Reset before this request, just as safeOnResume does before a reload.
        _hasBeenPopulated = false;
        RequestCallSpec submitResponseCall =
            CallBuilderUtil.submitAssessmentCall(this, courseBbid, _assessmentId,
                _allQuestionsList.size(), paramsMultiPart, attachmentBeanPairs);
        
        _dataLoadHelper._manager.enqueueRequest(submitResponseCall);
    }

    /**
     * Only a MobileRuntimeException that wraps a MobileExpectedErrorException with code
     * "UNEXPECTED_ERROR" is handled here, by dismissing the progress dialog and showing the
     * unable-to-submit message. Every other failure, including other error codes, goes to the
     * superclass. The request is not checked, so that code from the details call takes this path
     * too.
     */
    @Override
    public void handleTaskException(Throwable e, Class expectedResultClass,
        RequestCallSpec xmlCallSpec) {
        if (e instanceof MobileRuntimeException) {
            MobileRuntimeException rte = (MobileRuntimeException) e;
            if (rte.getCause() instanceof MobileExpectedErrorException) {
                MobileExpectedErrorException errorException =
                    (MobileExpectedErrorException) rte.getCause();
                String errorCode = errorException.getErrorCode();

                // Error on submitting assessment. Display error message
                if ("UNEXPECTED_ERROR".equals(errorCode)) {
                    dismissProgressDialog();

                    DialogUtil.displayMessage(this, R.string.error,
                                              getString(R.string.unable_to_submit_answers),
                                              R.string.dismiss);
                    return;
                }
            }
        }
        
        super.handleTaskException(e, expectedResultClass, xmlCallSpec);
    }
    
    /**
     * Does nothing when the dialog is missing or not showing, so both the success path and the
     * error path can call it.
     */
    private void dismissProgressDialog() {
        // Remove progress dialog if it is showing
        if (_progressDialog != null && _progressDialog.isShowing()) {
            _progressDialog.dismiss();
        }
    }
    
    @Override
    public void safeOnListItemClick(ListView listView, View view, int position, long id) {
        // The item comes from the adapter on screen, so position indexes the filtered list. The
        // index passed on comes from the question number instead: for example, the third row of
        // the unanswered list could be question 7, which gives index 6.
        Adapter adapter = listView.getAdapter();
        AssessmentQuestionViewObject question
                = (AssessmentQuestionViewObject) adapter.getItem(position);

        int questionIndex = question.getQuestionNumber() - 1;

        Intent intent = new Intent(this, AssessmentAnswerQuestionActivity.class);
        intent.putExtra("assessment_id", _assessmentId);
        intent.putExtra("selected_question_index", questionIndex);

        startActivity(intent);
    }

    /**
     * One class serves all three filter buttons, and the clicked view's id picks the filter.
     */
    private class DisplayQuestionsOnClickListener implements Button.OnClickListener {

        public void onClick(View view) {
            int buttonId = view.getId();
            toggleButtonStates(buttonId);
            displayQuestions(buttonId);
        }
    }

    /**
     * The chosen filter's button is disabled and the other two are enabled. An id matching none of
     * them is still stored but leaves every button as it was.
     */
    private void toggleButtonStates(int buttonId) {
        _pressedButtonId = buttonId;

        if (_allQuestionsButtonId == buttonId) {
            _allQuestionsButton.setEnabled(false);
            _unansweredQuestionsButton.setEnabled(true);
            _flaggedQuestionsButton.setEnabled(true);
        } else if (_unansweredQuestionsButtonId == buttonId) {
            _allQuestionsButton.setEnabled(true);
            _unansweredQuestionsButton.setEnabled(false);
            _flaggedQuestionsButton.setEnabled(true);
        } else if (_flaggedQuestionsButtonId == buttonId) {
            _allQuestionsButton.setEnabled(true);
            _unansweredQuestionsButton.setEnabled(true);
            _flaggedQuestionsButton.setEnabled(false);
        }
    }

    private void displayQuestions(int buttonId) {

        List<AssessmentQuestionViewObject> questionsList;

        // Any id other than the unanswered or flagged one falls back to the full list, and a new
        // adapter is built on every call.
        if (_unansweredQuestionsButtonId == buttonId) {
            questionsList = _unansweredQuestionsList;
        } else if (_flaggedQuestionsButtonId == buttonId) {
            questionsList = _flaggedQuestionsList;
        } else {
            questionsList = _allQuestionsList;
        }

        AssessmentQuestionListAdapter listAdapter =
            new AssessmentQuestionListAdapter(this, questionsList,
                R.layout.assessment_question_list_item);

        setListAdapter(listAdapter);
    }

    @Override
    protected void populateView(Object response) {
        if (response instanceof AssessmentsResponse) {
            AssessmentsResponse assessmentResponse = (AssessmentsResponse) response;
    
            // The filtered lists are rebuilt from scratch on each response, so questions answered
            // since the last load drop out of the unanswered list.
            _allQuestionsList = assessmentResponse.getAssessmentQuestions();
            _unansweredQuestionsList = CollectionUtil.newArrayList();
            _flaggedQuestionsList = CollectionUtil.newArrayList();

            for (AssessmentQuestionViewObject question : _allQuestionsList) {
                AssessmentQuestionInterface questionInterface = question.getAnswer();

                // Only questions that arrive without an answer get one; an answer already in the
                // response is kept.
                if (questionInterface == null) {
                    // create an empty answer matching the question type
                    switch (question.getType()) {
                        case 30:
                            questionInterface = new AssessmentQuestionBinaryChoice();
                            break;
                        case 31:
                            questionInterface =
                                new AssessmentQuestionFillInMultipleBlanks(question.getText());
                            break;
                        case 32:
                            questionInterface = new AssessmentQuestionFileUpload();
                            break;
                        case 33:
                            questionInterface = new AssessmentQuestionFillInOneBlank();
                            break;
                        case 34:
                            questionInterface = new AssessmentQuestionHotSpot();
                            break;
                        case 35:
                            questionInterface = new AssessmentQuestionMultipleChoice();
                            break;
                        case 36:
                            questionInterface = new AssessmentQuestionNumeric();
                            break;
                        case 37:
                            questionInterface = new AssessmentQuestionShortAnswer();
                            break;
                        case 38:
                            questionInterface = new AssessmentQuestionTrueFalse();
                            break;
                        default:
                            questionInterface = null;
                    }

                    if (questionInterface != null) {
                        question.setAnswer(questionInterface);
                    }
                }

                // Checked after the empty answer is attached. A question can appear in both the
                // unanswered and the flagged list.
                if (!question.isQuestionAnswered()) {
                    _unansweredQuestionsList.add(question);
                }

                if (question.isQuestionFlagged()) {
                    _flaggedQuestionsList.add(question);
                }
            }

            // Button labels show the counts through format strings; for example, 4 unanswered
            // questions fill the count into number_unanswered.
            _unansweredQuestionsButton.setText(
                getString(R.string.number_unanswered, _unansweredQuestionsList.size()));
            _flaggedQuestionsButton.setText(
                getString(R.string.number_flagged, _flaggedQuestionsList.size()));

            // Shows the filter the user last chose instead of resetting to all questions.
            displayQuestions(_pressedButtonId);
        } else if (response instanceof OKResponse) {
            // After a successful submit, the cached details are dropped, RESULT_OK goes back to
            // the caller, the progress dialog closes and the screen finishes.
            removeCache(); // remove cached assessment data

            setResult(Activity.RESULT_OK);
            dismissProgressDialog();

            finish();
        }
    }

    private class CancelButtonOnClickListener implements Button.OnClickListener {
        public void onClick(View view) {
            cancelAssessment();
        }
    }

    /**
     * Asks for confirmation. The submit choice runs submitAnswers and then closes the dialog,
     * while cancel only closes it.
     */
    private class SubmitButtonOnClickListener implements Button.OnClickListener {
        public void onClick(View view) {
            
            DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            };

            DialogInterface.OnClickListener submitListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    submitAnswers();
                    dialog.cancel();
                }
            };

            BbAlertDialog alertDialog = new BbAlertDialog(AssessmentQuestionListActivity.this,
                    R.string.submit_answers, R.string.are_you_sure_you_want_to_submit, false,
                    R.string.cancel, cancelListener, R.string.submit, submitListener);
            alertDialog.show();
        }
    }
}

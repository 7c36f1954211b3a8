/*
 * Walks a user through an assessment's questions one at a time, keeps each answer keyed by
 * question index, and sends all of them to the server in one multipart request after the last
 * question. populateView receives the question list and builds the choice lists, and
 * displayQuestion then shows the input widget that matches the current question's numeric type and
 * restores any stored answer. Every move by button, Enter or Back first hides the keyboard and
 * calls saveAnswer, which reads the visible widget into _answerSelectedMap. That save must happen
 * before _currentQuestionIndex changes. Hot-spot taps and picked attachments wait in fields until
 * they are saved, and an OKResponse to the submission closes the activity.
 */
package com.melnofen.android.learn.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melnofen.android.core.dialog.BbAlertDialog;
import com.melnofen.android.core.task.RequestCallSpec;
import com.melnofen.android.core.util.AttachmentBean;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.DataCallUtil;
import com.melnofen.android.core.util.KeyboardUtil;
import com.melnofen.android.core.view.LoadingImageView;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.activity_helper.LearnDataListActivity;
import com.melnofen.android.learn.uiwrapper.UploadAttachmentViewObject;
import com.melnofen.android.learn.util.AssessmentAnswerHotSpot;
import com.melnofen.android.learn.util.AttachmentUtil;
import com.melnofen.android.learn.util.CallBuilderUtil;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.learn.OK.OKResponse;
import com.melnofen.shared.xml.learn.assessments.AssessmentQuestion;
import com.melnofen.shared.xml.learn.assessments.AssessmentsResponse;

import java.util.List;
import java.util.Map;

/**
 * <p> Navigates and captures responses to the questions of an assessment, one question at a time.
 * On the last question the collected responses are submitted to the server.
 */
public class AssessmentQuestionsActivity extends LearnDataListActivity {

    /**
     * Request code for the attachment picker; safeOnActivityResult ignores any result that carries
     * a different code.
     */
    private static final int REQUEST_CODE_PICK_ATTACHMENT = 10;

    /**
     * Intent extra keys. The course name becomes the header, the assessment id is used both to
     * fetch and to submit, and the course BBID is used only for submission.
     */
    public static final String COURSE_BBID     = "course_bbid";
    public static final String COURSE_NAME     = "course_name";
    public static final String ASSESSMENT_ID   = "assessment_id";

    private TextView     _questionTextView;
    private TextView     _questionIndicatorView;
    private EditText     _editText;
    private RelativeLayout _attachmentLayout;
    private TextView     _attachmentTitle;
    private ImageView    _attachmentThumbnail;
    private ImageButton  _addRemoveAttachmentButton;
    private FrameLayout _hotSpotLayout;
    private LoadingImageView _hotSpotImageView;
    private ImageView    _hotSpotMarker;
    /**
     * Half of the marker drawable's minimum size. placeMarkerOnImage subtracts these so the
     * marker's centre, not its top-left corner, lands on the tapped point.
     */
    private int          _hotSpotMarkerWidthOffset;
    private int          _hotSpotMarkerHeightOffset;
    private Button       _previousButton;
    private Button       _nextButton;
    private ProgressDialog _progressDialog;
    private UploadAttachmentViewObject _uploadAttachmentViewObject;
    /**
     * Tap on the current hot-spot question that has not been saved yet; it is null when there has
     * been no new tap since the last save.
     */
    private AssessmentAnswerHotSpot    _hotSpotAnswer;
    /**
     * Zero-based position in _questionsList, and the key used by both answer maps.
     */
    private int _currentQuestionIndex = 0;
    private List<AssessmentQuestion> _questionsList;
    /**
     * Choice labels per question index, filled by populateView only for types 30, 35 and 38.
     */
    private Map<Integer, List<String>> _answerChoiceMap;
    /**
     * Saved answer per question index. The value's class depends on the type: Integer checked
     * position for 30/35/38, String for 33/36/37, AssessmentAnswerHotSpot for 34 and
     * UploadAttachmentViewObject for 32. A missing key means there is no answer.
     */
    private Map<Integer, Object> _answerSelectedMap;

    @Override
    public void safeOnCreate(Bundle savedInstanceState) {
        getListView().setBackgroundColor(R.color.black);
        setContentView(R.layout.assessment_list_view);
        _questionTextView = (TextView) findViewById(R.id.assessment_header_text);
        _questionIndicatorView = (TextView) findViewById(R.id.assessment_footer_text);

        _editText = (EditText) findViewById(R.id.assessment_edit_text);
        _editText.setOnKeyListener(new GoOnKeyListener());

        _attachmentLayout = (RelativeLayout) findViewById(R.id.assessment_attachment_layout);
        _attachmentTitle = (TextView) findViewById(R.id.assessment_attachment_title);
        _attachmentThumbnail = (ImageView) findViewById(R.id.assessment_attachment_thumbnail);

        _hotSpotLayout = (FrameLayout) findViewById(R.id.assessment_image_frame_layout);
        _hotSpotImageView = (LoadingImageView) findViewById(R.id.assessment_image_view);
        _hotSpotMarker = (ImageView) findViewById(R.id.assessment_image_marker);
        // A marker drawable 32 pixels wide gives a width offset of 16.
        int hotSpotMarkerWidth = _hotSpotMarker.getDrawable().getMinimumWidth();
        int hotSpotMarkerHeight = _hotSpotMarker.getDrawable().getMinimumHeight();
        _hotSpotMarkerWidthOffset = hotSpotMarkerWidth / 2;
        _hotSpotMarkerHeightOffset = hotSpotMarkerHeight / 2;

        _addRemoveAttachmentButton = (ImageButton) findViewById(R.id.assessment_add_remove_attachment);
        _addRemoveAttachmentButton.setOnClickListener(new AddRemoveAttachmentClickListener());

        _previousButton = (Button) findViewById(R.id.assessment_previous_button);
        _previousButton.setOnClickListener(new PreviousOnClickListener());

        _nextButton = (Button) findViewById(R.id.assessment_next_button);
        _nextButton.setOnClickListener(new NextOnClickListener());

        // Shown while the submission is pending and dismissed by populateView when the OKResponse
        // arrives.
        _progressDialog = new ProgressDialog(this);
        _progressDialog.setTitle("");
        _progressDialog.setMessage(getString(R.string.processing));

        _answerChoiceMap    = CollectionUtil.newHashMap();
        _answerSelectedMap  = CollectionUtil.newHashMap();

        String courseName = getIntent().getStringExtra(COURSE_NAME);
        // The two response classes passed here are the ones populateView tells apart: the question
        // list and the submission acknowledgement.
        _dataLoadHelper.setHeader(this, courseName, null);
        _dataLoadHelper.displayLoadingSign(this, R.color.white, R.string.loading);
        _dataLoadHelper.initiateDataLoad(this, AssessmentsResponse.class, OKResponse.class);
    }

    /**
     * Must run while _currentQuestionIndex still points at the question being left, because
     * saveAnswer reads the answer through getCurrentQuestion.
     */
    private void doChangeQuestion() {
        KeyboardUtil.hideKeyboard(this, _editText);
        saveAnswer();
    }

    @Override
    protected void safeOnActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick leaves the current attachment as it is. A successful pick is held only
        // in _uploadAttachmentViewObject until saveAnswer copies it into the map.
        if(requestCode == REQUEST_CODE_PICK_ATTACHMENT && resultCode == Activity.RESULT_OK){
            Uri contentUri = data.getData();
            String unknown = getString(R.string.attachment_lower);
            _uploadAttachmentViewObject =
                    AttachmentUtil.getUploadAttachmentViewObject(this, contentUri, unknown);
            setAttachmentLayout(_uploadAttachmentViewObject);
        }
    }

    /**
     * With null it shows the no-attachment state. The title text it writes also serves as the
     * add-or-remove state that AddRemoveAttachmentClickListener tests.
     */
    private void setAttachmentLayout(UploadAttachmentViewObject uploadAttachmentViewObject) {
        if(uploadAttachmentViewObject != null){
            Uri contentUri = uploadAttachmentViewObject.getAttachmentBean().getDataUri();
            String mimeType = uploadAttachmentViewObject.getAttachmentBean().getMimeType();
            _attachmentTitle.setText(uploadAttachmentViewObject.getTitle());
            AttachmentUtil.setThumbnailIfAvailable(this, contentUri, mimeType, _attachmentThumbnail);
            _addRemoveAttachmentButton.setImageResource(android.R.drawable.ic_delete);
        }else{
            _attachmentTitle.setText(R.string.no_attachment);
            _attachmentThumbnail.setVisibility(View.GONE);
            _addRemoveAttachmentButton.setImageResource(android.R.drawable.ic_input_add);
        }
    }

    private class AddRemoveAttachmentClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Chooses between add and remove by comparing the title with the no_attachment text
            // that setAttachmentLayout(null) writes. Removing clears both the pending field and
            // the stored map entry, so an attachment saved earlier is dropped too.
            if(_attachmentTitle.getText().equals(getString(R.string.no_attachment))){
                Intent intent = AttachmentUtil.getBrowseAttachmentIntent(AssessmentQuestionsActivity.this);
                startActivityForResult(intent, REQUEST_CODE_PICK_ATTACHMENT);
            }else{
                _uploadAttachmentViewObject = null;
                setAttachmentLayout(_uploadAttachmentViewObject);
                _answerSelectedMap.remove(_currentQuestionIndex);
            }
        }
    }

    /**
     * No bounds check is made here; both callers only call it when the index is above zero.
     */
    private void goToPreviousQuestion() {
        doChangeQuestion();
        _currentQuestionIndex--;
        displayQuestion();
    }

    private class PreviousOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if(_currentQuestionIndex > 0){
                goToPreviousQuestion();
            }
        }
    }

    /**
     * Saves before it validates, so for a choice question with nothing checked a -1 position is
     * stored and the user stays on that question. Text, hot-spot and attachment questions may be
     * left blank.
     */
    private void goToNextQuestion() {
        // Handle multiple choice type questions with no answers:
        doChangeQuestion();
        int currentQuestionType = getCurrentQuestion().getType();
        // getCheckedItemPosition is negative when no row is checked in single-choice mode.
        if((currentQuestionType == 30
                || currentQuestionType == 35
                || currentQuestionType == 38)
                && getListView().getCheckedItemPosition() < 0){
            Toast.makeText(this, R.string.finish_question_before_proceeding, Toast.LENGTH_LONG).show();
            return;
        }
        // Below the last index this advances; on the last question, whose button reads Submit, it
        // builds and sends the submission.
        if(_currentQuestionIndex < _questionsList.size() - 1){
            _currentQuestionIndex++;
            displayQuestion();
        }else{
            // Submit assessment here
            _progressDialog.show();
            _hasBeenPopulated = false;      // Wait for OK response for submission
            String courseId = getIntent().getStringExtra(COURSE_BBID);
            String assessmentId = getIntent().getStringExtra(ASSESSMENT_ID);

            // Each question adds two entries: "id<i>" mapped to the question id, and "answer<i>"
            // (or "answer<i>.fileName" for type 32) mapped to the answer text, which is empty when
            // unanswered. For example, question 0 gives "id0" and "answer0".
            List<CollectionUtil.Pair<String, String>> paramsMultiPart = CollectionUtil.newArrayList();
            List<CollectionUtil.Pair<String, AttachmentBean>> attachmentBeanPairs = CollectionUtil.newArrayList();
            for(int i = 0; i < _questionsList.size(); i++){
                AssessmentQuestion assessmentQuestion = _questionsList.get(i);
                int questionType = assessmentQuestion.getType();
                Object answerObject = _answerSelectedMap.get(i);
                StringBuilder id = new StringBuilder("id");
                String questionId = assessmentQuestion.getId();
                StringBuilder answer = new StringBuilder("answer");
                String answerString = "";
                if(answerObject != null){
                    switch(questionType){
                        case 30:
                        case 38:
                            // The stored position indexes the list built in populateView, so for
                            // type 30 position 1 sends the false label's text.
                            Integer answerChoiceIndex = (Integer)answerObject;
                            List<String> answerListString = _answerChoiceMap.get(i);
                            if(answerListString != null){
                                answerString = answerListString.get(answerChoiceIndex);
                            }
                            break;
                        case 35:
                            // Type 35 sends the position itself as digits; for example, the third
                            // choice sends "2".
                            answerString = String.valueOf(((Integer)answerObject).intValue());
                            break;
                        case 33:
                        case 36:
                        case 37:
                            answerString = (String)answerObject;
                            break;
                        case 34:
                            AssessmentAnswerHotSpot answerHotSpot = (AssessmentAnswerHotSpot)answerObject;
                            // Sends coordinates in the image's response space, for example
                            // "200,150".
                            answerString = answerHotSpot.getXCoordinate() + "," + answerHotSpot.getYCoordinate();
                            break;
                        case 32:
                            UploadAttachmentViewObject uploadAttachmentViewObject =
                                    (UploadAttachmentViewObject)answerObject;
                            if(uploadAttachmentViewObject != null){
                                answerString = uploadAttachmentViewObject.getAttachmentBean().getFileName();
                            }
                            // Copies "answer" before the index is appended below, so question 2
                            // gets an upload part "answer2.upload" next to "answer2.fileName". A
                            // type 32 question with no saved attachment adds no upload part.
                            StringBuilder answerUpload = new StringBuilder(answer);
                            answerUpload.append(i);
                            answerUpload.append(".upload");
                            attachmentBeanPairs.add(
                                    CollectionUtil.pair(answerUpload.toString(),
                                        uploadAttachmentViewObject.getAttachmentBean()));
                            break;
                        default:
                            break;
                    }
                }

                id.append(i);
                paramsMultiPart.add(CollectionUtil.pair(id.toString(), questionId));
                answer.append(i);
                // Upload questions send the file name under a suffixed key; the file itself
                // travels in attachmentBeanPairs.
                if(questionType == 32) {
                    answer.append(".fileName");
                }
                paramsMultiPart.add(CollectionUtil.pair(answer.toString(), answerString));
            }

            // The request is also given the question count alongside both parameter lists.
            RequestCallSpec call = CallBuilderUtil.submitAssessmentCall(
                    this, courseId, assessmentId, _questionsList.size(), paramsMultiPart, attachmentBeanPairs);
            this._dataLoadHelper._manager.enqueueRequest(call);
        }
    }

    private class NextOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            goToNextQuestion();
        }
    }

    /**
     * Enter is consumed on both key down and key up but advances only on key down, so one press
     * moves one question. Other keys return false, so the EditText still receives typing.
     */
    private class GoOnKeyListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if(keyCode == KeyEvent.KEYCODE_ENTER){
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    goToNextQuestion();
                }
            }else{
                return false;
            }
            return true;
        }
    }

    /**
     * Choice types store the checked position even when it is -1, and text types store the trimmed
     * text even when empty. Types 34 and 32 overwrite only when a new value is pending and then
     * clear the field, so the value is not carried onto another question.
     */
    private void saveAnswer() {
        AssessmentQuestion assessmentQuestion = getCurrentQuestion();
        switch(assessmentQuestion.getType()){
            case 30:
            case 35:
            case 38:
                _answerSelectedMap.put(_currentQuestionIndex, getListView().getCheckedItemPosition());
                break;
            case 33:
            case 36:
            case 37:
                String answer = _editText.getText().toString().trim();
                _answerSelectedMap.put(_currentQuestionIndex, answer);
                break;
            case 34:
                if(_hotSpotAnswer != null){
                    // Records the image's response dimensions at save time, so that
                    // displayQuestion can later redraw the marker with placeMarkerOnImage at the
                    // same scale.
                    _hotSpotAnswer.setResponseDimensions(_hotSpotImageView.getResponseWidth(),
                            _hotSpotImageView.getResponseHeight());
                    _answerSelectedMap.put(_currentQuestionIndex, _hotSpotAnswer);
                    _hotSpotAnswer = null;
                }
                break;
            case 32:
                if(_uploadAttachmentViewObject != null){
                    _answerSelectedMap.put(_currentQuestionIndex, _uploadAttachmentViewObject);
                    _uploadAttachmentViewObject = null;
                }
                break;
            default:
                break;
        }
    }

    private AssessmentQuestion getCurrentQuestion() {
        return _questionsList.get(_currentQuestionIndex);
    }

    @Override
    public void startDataLoad() {
        String assessmentId = getIntent().getStringExtra(ASSESSMENT_ID);
        RequestCallSpec gradesCall = CallBuilderUtil.getAssessmentDetailsCall(this, assessmentId);
        this._dataLoadHelper._manager.enqueueRequest(gradesCall);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        boolean handled;

        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
                if(_currentQuestionIndex > 0){
                    goToPreviousQuestion();
                }else{
                    DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            AssessmentQuestionsActivity.this.finish();
                        }
                    };
                    DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    };
                    BbAlertDialog alertDialog = new BbAlertDialog(
                            this, BbAlertDialog.NO_TITLE, R.string.quit_assessment, false,
                            R.string.yes, positiveListener, R.string.no, negativeListener);
                    alertDialog.show();
                }
                handled = true;
                break;
            default:
                handled = false;
                break;
        }

        return handled;
    }

    /**
     * Consumes ACTION_DOWN and requests focus on the view so that the following ACTION_UP is
     * delivered. ACTION_UP converts the touch into response-space coordinates, keeps it as the
     * pending answer and draws the marker. ACTION_CANCEL is consumed without recording an answer.
     */
    private class HotSpotOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean handled;

            switch(event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    v.requestFocus();
                    handled = true;
                    break;
                case MotionEvent.ACTION_UP:
                    // Scales the view coordinate to the response size; for example, on a view 400
                    // wide with a response width of 800, a tap at x 100 gives 100*800/400 = 200.
                    int xCoordinate =
                       (int) (event.getX() * _hotSpotImageView.getResponseWidth()) / _hotSpotImageView.getWidth();
                    int yCoordinate =
                       (int) (event.getY() * _hotSpotImageView.getResponseHeight()) / _hotSpotImageView.getHeight();
                    _hotSpotAnswer = new AssessmentAnswerHotSpot(xCoordinate, yCoordinate);
                    placeMarkerOnImage(
                            xCoordinate, yCoordinate,
                            _hotSpotImageView.getResponseWidth(), _hotSpotImageView.getResponseHeight());
                    handled = true;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    handled = true;
                    break;
                default:
                    handled = false;
                    break;
            }

            return handled;
        }
    }

    /**
     * The inverse of the touch mapping. Continuing the example, 400*200/800 = 100, and with a
     * width offset of 16 the left margin becomes 84. Using NO_GRAVITY with top and left margins
     * positions the marker absolutely inside the FrameLayout.
     */
    private void placeMarkerOnImage(
            int xResponseCoordinate,
            int yResponseCoordinate,
            int xResponseMax,
            int yResponseMax) {

        int x = _hotSpotImageView.getWidth() * xResponseCoordinate / xResponseMax;
        int y = _hotSpotImageView.getHeight() * yResponseCoordinate / yResponseMax;
        x = x - _hotSpotMarkerWidthOffset;
        y = y - _hotSpotMarkerHeightOffset;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.NO_GRAVITY);
        params.setMargins(x, y, 0, 0);
        _hotSpotMarker.setLayoutParams(params);

        _hotSpotMarker.setVisibility(View.VISIBLE);
    }

    /**
     * Shows exactly one of the four input areas for a known type and hides all of them for any
     * other type. It then sets the navigation buttons and the question text.
     */
    private void displayQuestion(){
        AssessmentQuestion assessmentQuestion = getCurrentQuestion();
        int questionType = assessmentQuestion.getType();
        Object answerObject = _answerSelectedMap.get(_currentQuestionIndex);
        ListView listView = getListView();
        switch(questionType){
            case 30:
            case 35:
            case 38:
                List<String> answerChoices = _answerChoiceMap.get(_currentQuestionIndex);
                if(answerChoices != null) {
                    setListAdapter(
                        new ArrayAdapter<String>(this, R.layout.assessment_custom_checkbox, answerChoices));
                    listView.setItemsCanFocus(false);
                    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    // A stored -1, or no stored entry, clears the checked row so that no selection
                    // appears on the new list.
                    if(answerObject != null && answerObject instanceof Integer){
                        Integer answerChoiceIndex = (Integer)answerObject;
                        if(answerChoiceIndex > -1){
                            listView.setItemChecked(answerChoiceIndex, true);
                        }else{
                            listView.clearChoices();
                        }
                    }else{
                        listView.clearChoices();
                    }
                }
                listView.setDivider(null);
                listView.setVisibility(View.VISIBLE);
                _editText.setVisibility(View.GONE);
                _attachmentLayout.setVisibility(View.GONE);
                _hotSpotLayout.setVisibility(View.GONE);
                break;
            case 33:
            case 36:
            case 37:
                if(answerObject != null && answerObject instanceof String){
                    String answerString = (String)answerObject;
                    if(StringUtil.isNotEmpty(answerString)){
                        _editText.setText(answerString);
                    }else{
                        _editText.setText(null);
                    }
                }else{
                    _editText.setText(null);
                }
                listView.setVisibility(View.GONE);
                _editText.setVisibility(View.VISIBLE);
                _attachmentLayout.setVisibility(View.GONE);
                _hotSpotLayout.setVisibility(View.GONE);
                break;
            case 34:
                if(answerObject != null && answerObject instanceof AssessmentAnswerHotSpot){
                    AssessmentAnswerHotSpot answerHotSpot = (AssessmentAnswerHotSpot) answerObject;
                    placeMarkerOnImage(
                            answerHotSpot.getXCoordinate(),
                            answerHotSpot.getYCoordinate(),
                            answerHotSpot.getResponseWidth(),
                            answerHotSpot.getResponseHeight());
                }else{
                    _hotSpotMarker.setVisibility(View.GONE);
                }
                // Reloads the image from the learn host plus the question's image URL each time
                // the question is shown, and attaches a new touch listener.
                _hotSpotImageView.setLoadingSign(R.drawable.spinner_white);
                _hotSpotImageView.loadImage(
                        DataCallUtil.getLearnHostString(this) + assessmentQuestion.getImageURL());

                _hotSpotImageView.setOnTouchListener(new HotSpotOnTouchListener());
                listView.setVisibility(View.GONE);
                _editText.setVisibility(View.GONE);
                _attachmentLayout.setVisibility(View.GONE);
                _hotSpotLayout.setVisibility(View.VISIBLE);
                break;
            case 32:
                // Copies the saved attachment back into the pending field, so that saveAnswer
                // stores it again when the user leaves and the remove button can clear it.
                if(answerObject != null && answerObject instanceof UploadAttachmentViewObject){
                    _uploadAttachmentViewObject = (UploadAttachmentViewObject)answerObject;
                }else{
                    _uploadAttachmentViewObject = null;
                }
                setAttachmentLayout(_uploadAttachmentViewObject);
                listView.setVisibility(View.GONE);
                _editText.setVisibility(View.GONE);
                _attachmentLayout.setVisibility(View.VISIBLE);
                _hotSpotLayout.setVisibility(View.GONE);
                break;
            default:
                listView.setVisibility(View.GONE);
                _editText.setVisibility(View.GONE);
                _attachmentLayout.setVisibility(View.GONE);
                _hotSpotLayout.setVisibility(View.GONE);
                break;
        }
        // Previous is disabled on the first question. Next reads Submit on the last question,
        // which matches the submit branch of goToNextQuestion.
        if(_currentQuestionIndex == 0){
            _previousButton.setEnabled(false);
        }else{
            _previousButton.setEnabled(true);
        }
        if(_currentQuestionIndex + 1 == _questionsList.size()){
            _nextButton.setText(R.string.submit);
        }else{
            _nextButton.setText(R.string.next);
        }
        _questionTextView.setText(assessmentQuestion.getText());
        // The indicator is one-based; for example, index 2 of 5 questions passes 3 and 5.
        _questionIndicatorView.setText(
                getString(R.string.question_indicator, _currentQuestionIndex + 1, _questionsList.size()));
    }

    @Override
    protected void populateView(Object response) {
        getListView().setDivider(null);
        if(response instanceof AssessmentsResponse){
            AssessmentsResponse questionResponse = (AssessmentsResponse)response;
            _questionsList = questionResponse.getAssessmentQuestions();
            for(int i = 0; i < _questionsList.size(); i++) {
                AssessmentQuestion assessmentQuestion = _questionsList.get(i);
                List<String> answerChoices = null;
                switch(assessmentQuestion.getType()){
                    case 30:
                    case 38:
                        // Two-choice questions offer the true and false labels
                        answerChoices = CollectionUtil.newArrayList();
                        answerChoices.add(assessmentQuestion.getTrueLabel());
                        answerChoices.add(assessmentQuestion.getFalseLabel());
                        break;
                    case 35:
                        // Type 35 uses the server-supplied answers as its choices.
                        answerChoices = assessmentQuestion.getAnswers();
                        break;
                    default:
                        break;
                }
                // Only choice types get an entry; displayQuestion and the submission both check
                // for null before using the list.
                if(answerChoices != null){
                    _answerChoiceMap.put(i, answerChoices);
                }
            }
            displayQuestion();
        }else if(response instanceof OKResponse){
            // Reached after goToNextQuestion enqueues the submission, so the progress dialog shown
            // there is closed before the activity finishes.
            if(_progressDialog != null && _progressDialog.isShowing()){
                _progressDialog.dismiss();
            }
            Toast.makeText(this, R.string.submission_recorded, Toast.LENGTH_LONG).show();
            finish();
        }
    }
}

/*
 * Shows one assessment question at a time. The assessment details are loaded through the data load
 * helper, and populateView keeps the question list and renders the entry at the selected index.
 * That index starts from the launching intent and moves one step at a time through the previous
 * and next buttons. Before each move, and on pause, the current answer handler's state is copied
 * back into its question object. Activity results are passed to file-upload handlers, and the flag
 * state is stored on the question object.
 */
package com.melnofen.android.learn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnofen.android.core.task.RequestCallSpec;
import com.melnofen.android.core.util.WebViewUtil;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.activity_helper.LearnDataActivity;
import com.melnofen.android.learn.uiwrapper.AssessmentQuestionViewObject;
import com.melnofen.android.learn.util.CallBuilderUtil;
import com.melnofen.android.learn.util.assessment.AssessmentQuestionFileUpload;
import com.melnofen.android.learn.util.assessment.AssessmentQuestionInterface;
import com.melnofen.shared.xml.learn.assessments.AssessmentsResponse;

import java.util.List;

/**
 * housing one question and its response at a time
 */
public class AssessmentAnswerQuestionActivity extends LearnDataActivity
{
	/**
	 * Request codes handled in safeOnActivityResult; only REQUEST_CODE_CHOOSE_EXISTING is tested
	 * there, and every code is passed on to the upload handler.
	 */
	public static final int REQUEST_CODE_CHOOSE_EXISTING = 5;
	public static final int REQUEST_CODE_TAKE_PHOTO = 15; 
	
	public static final String SELECTED_QUESTION_INDEX = "selected_question_index";
	
	public static final String SPAN_START_TAG = "<span style='font-size:15pt;font-weight:bold;'>";
	public static final String SPAN_END_TAG = "</span>";
	
	private List<AssessmentQuestionViewObject> _questionList; 
	private AssessmentQuestionViewObject _question;
	private int _selectedQuestionIndex;
	private AssessmentQuestionInterface _questionInterface;
	private TextView _flagUnFlagView;
	
	@Override
	public void safeOnCreate(Bundle savedInstanceState)
	{
		// Defaults to 0, the first list entry, when the extra is absent; it is used only after the
		// data has loaded.
		_selectedQuestionIndex = getIntent().getIntExtra(SELECTED_QUESTION_INDEX, 0);
		
		_dataLoadHelper.initiateDataLoad(this, AssessmentsResponse.class);
	}
	
	@Override
	public void startDataLoad()
	{
		String assessmentId = getIntent().getStringExtra("assessment_id");

		RequestCallSpec call = CallBuilderUtil.getAssessmentDetailsCall(this, assessmentId);
		_dataLoadHelper._manager.enqueueRequest(call);
	}
	
	@Override
    protected void safeOnPause()
    {
		// Writes the answer back whenever the activity pauses, so the state survives another
		// activity opening on top.
		doSaveAnswer();
    }
	
    private void doSaveAnswer()
    {
		// The handler is null until a question is displayed, and for questions without one, so
		// there is nothing to save.
		if (_questionInterface == null)
		{
			return;
		}
		_questionInterface.saveAnswer(this);
		// The handler saves its own input first, so that the question then stores the updated
		// handler and an answered flag that reflects it.
		_question.setAnswer(_questionInterface);
		_question.setQuestionAnswered(_questionInterface.isQuestionAnswered());
    }
    
    @Override
	protected void safeOnActivityResult(int requestCode, int resultCode, Intent data)
	{
        // Results other than RESULT_OK, and results for questions that are not file uploads, are
        // ignored.
        if ((resultCode == RESULT_OK) && (_questionInterface instanceof AssessmentQuestionFileUpload))
        {
        	AssessmentQuestionFileUpload fileUploadQuestion = (AssessmentQuestionFileUpload)_questionInterface;
        	if (requestCode == REQUEST_CODE_CHOOSE_EXISTING)
        	{
				// The returned intent's data is read only for the choose-existing request.
				fileUploadQuestion.setChooseExistingUri(data.getData());
        	}

        	fileUploadQuestion.attachImage(requestCode, this);
        	fileUploadQuestion.setAttachmentBean(requestCode, this);
        }
	}	
    
    public static String getAnswerTextKey(int questionNumber)
    {
		// For example, question 3 gives "answer3.text".
		return "answer" + questionNumber + ".text";
    }
    
	private boolean isFirstQuestion()
	{
		return _question.getQuestionNumber()  == 1;
	}
	
	private boolean isLastQuestion()
	{
		// Assumes question numbers are 1-based and match list positions, so with five questions,
		// number 5 is the last.
		return _question.getQuestionNumber()  == _questionList.size();
	}
	
	private class PreviousQuestionListener implements View.OnClickListener
	{
		
		public void onClick(View v)
		{
			if (!isFirstQuestion())
			{
				doSaveAnswer();
				// The index moves together with the question number checked above, which keeps it
				// inside the list.
				_selectedQuestionIndex--;
				displayQuestion();
			}
		}

	}
	
	private class NextQuestionListener implements View.OnClickListener
	{
				
		public void onClick(View v)
		{
			if (!isLastQuestion())
			{
				doSaveAnswer();
				_selectedQuestionIndex++;
				displayQuestion();
			}
		}

	}
	
	private class FlagUnFlagOnClickListener implements View.OnClickListener
	{
		public void onClick(View v)
		{			
			if (_question.isQuestionFlagged())
			{
			    _question.setQuestionFlagged(false);
				_flagUnFlagView.setText(R.string.flag_for_later);
			}
			else
			{
			    _question.setQuestionFlagged(true);
				_flagUnFlagView.setText(R.string.unflag);
			}
		}
	}
	
	private void displayQuestion()
	{
		// An index from the intent that lies past the list's end throws here.
		_question = _questionList.get(_selectedQuestionIndex);
				
		String sQuestionText = _question.getText();
		String sQuestionTypeName = _question.getTypeName();
		int intQuestionPoints = _question.getPoints(); 
		int intQuestionType = _question.getType();
		
		String sPoints = getString(R.string.type_points, sQuestionTypeName, intQuestionPoints);
				
		AssessmentQuestionInterface item = _question.getAnswer();
		_questionInterface = item;
		if (item != null)
		{
		    _questionInterface.displayQuestion(this, _question);
		}
		else
		{
			// a question of a kind that the app has no answer for shows its header alone
			setContentView(R.layout.assessment_question_header);
		}
		
        StringBuilder result = new StringBuilder();
        // The question text is placed inside the span without escaping, so any markup it holds is
        // rendered by the WebView.
        result.append(SPAN_START_TAG).append(sQuestionText).append(SPAN_END_TAG);
		WebView webview = (WebView)findViewById(R.id.assessment_question_text);

		if (webview != null)
		{
			webview.setBackgroundColor(0x0); // make background transparent
			// question type 31 does not show its text here
			if(intQuestionType != 31)
			{			
				WebViewUtil.loadData(this, webview, result.toString(), R.string.no_text, null);
			}
		}
				
		TextView textView = (TextView)findViewById(R.id.assessment_question_type_points);
		
		if (textView != null)
		{
			textView.setText(sPoints);
		}
		
		textView = (TextView)findViewById(R.id.assessment_question_indicator);
		textView.setText(getString(R.string.question_indicator, _question.getQuestionNumber(), _questionList.size()));
		
		ImageButton buttonPrevious = (ImageButton)findViewById(R.id.assessment_previous_question_button);
		// A new listener is set on each display; it reads the fields when clicked, so it always
		// acts on the current question.
		buttonPrevious.setOnClickListener(new PreviousQuestionListener());
		
		buttonPrevious.setEnabled(!isFirstQuestion());
		
		
		ImageButton buttonNext = (ImageButton)findViewById(R.id.assessment_next_question_button);
		buttonNext.setOnClickListener(new NextQuestionListener());
		
		buttonNext.setEnabled(!isLastQuestion());
		
		 _flagUnFlagView = (TextView)findViewById(R.id.assessment_flag_unflag);
		 _flagUnFlagView.setOnClickListener(new FlagUnFlagOnClickListener());
		
		ImageView imageview = (ImageView)findViewById(R.id.assessment_flag_resource);
		// Both the label and the flag icon toggle the same flag.
		imageview.setOnClickListener(new FlagUnFlagOnClickListener());
		
		// Sets the label to match the stored flag; each branch writes back the value it has just
		// read.
		if (_question.isQuestionFlagged())
		{
		    _question.setQuestionFlagged(true);
			_flagUnFlagView.setText(R.string.unflag);
		}
		else
		{
		    _question.setQuestionFlagged(false);
			_flagUnFlagView.setText(R.string.flag_for_later);
		}
	}

	@Override
	protected void populateView(Object responseObject)
	{
		AssessmentsResponse response = (AssessmentsResponse) responseObject;
					
		// Replaces the question list with the loaded one; the index is kept, so the intent's
		// question is shown first.
		_questionList = response.getAssessmentQuestions();
		
		displayQuestion();
	}
	
}

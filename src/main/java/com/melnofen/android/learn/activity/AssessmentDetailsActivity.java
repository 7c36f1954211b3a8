package com.melnofen.android.learn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnofen.android.core.task.RequestCallSpec;
import com.melnofen.android.core.util.DialogUtil;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.activity_helper.LearnDataActivity;
import com.melnofen.android.learn.util.CallBuilderUtil;
import com.melnofen.shared.xml.learn.assessments.AssessmentsResponse;

/**
 * This Activity guides the user to the Assessment Question List screen
 */
public class AssessmentDetailsActivity extends LearnDataActivity
{
	/**
	 * Only needs to be unique within this activity, so reusing 5 from the answer screen does not
	 * clash.
	 */
	private static final int REQUEST_CODE_ANSWERS_SUBMITTED = 5;

	/** request call spec */
	private RequestCallSpec _gradesCall;
	
	/** hold content assessment id */
	private String _assessmentId; 
	
	/** hold assessment content name */
	private String _contentName;
	
    @Override
    public void safeOnCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.assessment_details_view); 
        
    	_contentName = getIntent().getStringExtra("content_name");
    	_assessmentId = getIntent().getStringExtra("assessment_id");
    	// Replaces the details layout set just above with the loading layout. populateView puts
    	// the details layout back.
    	putUpLoadingSign();
        // call to fetch assessment data
    	_dataLoadHelper.initiateDataLoad(this, AssessmentsResponse.class);
    }

    private void putUpLoadingSign()
    {
    	setContentView(R.layout.loading_dialog_activity);
    	LinearLayout linearLayout = (LinearLayout)findViewById(R.id.loading_dialog_root_layout);
        linearLayout.setBackgroundResource(R.drawable.application_background);
    	ImageView loadingSign = (ImageView) findViewById(R.id.loading_spinner);
		loadingSign.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate));
    }
 
    /**
     * A successful submission from the question list shows a message, then reloads the details
     * from the server.
     */
    @Override
    protected void safeOnActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == REQUEST_CODE_ANSWERS_SUBMITTED)
        {
            if (resultCode != RESULT_OK)
            {
                return;
            }
                       
            DialogUtil.displayMessage(this, R.string.answers_submitted, getString(R.string.answers_submitted_successfully), R.string.dismiss);
                              
            // remove from cache memory
            _dataLoadHelper._manager.removeFromCache(_gradesCall);
            
            // mark the view as needing to be populated again
            _hasBeenPopulated = false;
            
            // reload the assessment data
            startDataLoad();
        }
    }
    
	@Override
	public void startDataLoad()
	{
        // get assessment details using learn server API
        _gradesCall = CallBuilderUtil.getAssessmentDetailsCall(this, _assessmentId);
        _dataLoadHelper._manager.enqueueRequest(_gradesCall);
	}
	
	/**
	 * Swapping the layout back here removes the loading spinner.
	 */
	@Override
	protected void populateView(Object responseObject)
	{
        // set the interface to assessment details screen				
        setContentView(R.layout.assessment_details_view);
        
        // set the title of the assessment details
        TextView  assessmentDetailsName = (TextView)findViewById(R.id.assessment_detail_header);					
        assessmentDetailsName.setText(_contentName);	
        
        // set up the handler for the button "start assessment" button
        Button startAssessmentButton = (Button)findViewById(R.id.start_assessment_button);
        startAssessmentButton.setOnClickListener(new StartAssessmentOnClickListener());
        
        // get details from the responseObject 
        AssessmentsResponse assessmentResponse = (AssessmentsResponse) responseObject;
		
        //get assessment description from assessment response object
        String assessmentDetailsDescription = assessmentResponse.getDescription();
        
        // set the description to the Description TextView
        TextView  assessmentDescription = (TextView)findViewById(R.id.assessment_detail_description);
        assessmentDescription.setText(assessmentDetailsDescription);
        
        //get assessment instructions from assessment response object
        String assessmentInstructions = assessmentResponse.getInstructions();
        
        // set the instructions to Instruction TextView
        TextView  assessmentDetailsInstructions = (TextView)findViewById(R.id.assessment_detail_instructions);
        assessmentDetailsInstructions.setText(assessmentInstructions); 
	}
	
	private class StartAssessmentOnClickListener implements View.OnClickListener
    {
        public void onClick(View v)
        {
			// Course, name and id are passed on because the question list screen reads them. Its
			// result comes back under REQUEST_CODE_ANSWERS_SUBMITTED.
			String courseBbId = getIntent().getStringExtra("course_bbid");
            
        	Intent intent = new Intent(AssessmentDetailsActivity.this, AssessmentQuestionListActivity.class);
    		intent.putExtra("course_bbid", courseBbId);
    		intent.putExtra("content_name", _contentName);
    		intent.putExtra("assessment_id", _assessmentId);

    		// start the next screen
    		startActivityForResult(intent, REQUEST_CODE_ANSWERS_SUBMITTED);
        }
    }

}

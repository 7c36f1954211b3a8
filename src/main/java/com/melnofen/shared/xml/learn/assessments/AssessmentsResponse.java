/*
 * Holds an assessment's settings, taken from the assessment element's attributes, together with
 * the AssessmentQuestion objects built from its q elements. Every value is passed to the
 * constructor once and read through getters; there are no setters.
 */
package com.melnofen.shared.xml.learn.assessments;

import com.melnofen.shared.xml.HappyVector;

/**
 * 響應。
 * 
 */
public class AssessmentsResponse {
	
	// ---------------------------------------------------------------------------
	// Assessments instance values.
    // ---------------------------------------------------------------------------
    private String _bbid;
    private String _title;
    private String _description;
    private String _instructions;
    private boolean _unlimitedAttempts;
    private boolean _randomizedQuestions;
    /**
     * _timeLimit is the integer parsed from the timeLimit attribute, with no unit or range
     * checked.
     */
    private int _timeLimit;
    private boolean _passwordIndicator;
    private boolean _backtrackProhibited;
    private boolean _forcedCompletion;
    /**
     * _feedback is the handler's NO_FEEDBACK code (10) when the feedback attribute equals
     * NO_FEEDBACK, and 0 when no assessment element set it.
     */
    private int _feedback;

    /**
     * Questions are in document order, and each has a questionNumber equal to its 1-based index in
     * this list.
     */
    private HappyVector _assessmentQuestions;
    
    // ---------------------------------------------------------------------------
    // Constructor
    // ---------------------------------------------------------------------------
    public AssessmentsResponse( 
                String bbid, 
                String title, 
                String description, 
                String instructions, 
                boolean unlimitedAttempts, 
                boolean randomizedQuestions, 
                int timeLimit, 
                boolean passwordIndicator, 
                boolean backtrackProhibited, 
                boolean forcedCompletion, 
                int feedback, 
                HappyVector assessmentQuestions 
    ) {
        _bbid = bbid;
        _title = title;
        _description = description;
        _instructions = instructions;
        _unlimitedAttempts = unlimitedAttempts;
        _randomizedQuestions = randomizedQuestions;
        _timeLimit = timeLimit;
        _passwordIndicator = passwordIndicator;
        _backtrackProhibited = backtrackProhibited;
        _forcedCompletion = forcedCompletion;
        _feedback = feedback;
        // The list is kept by reference, so it is the same object the handler filled.
        _assessmentQuestions = assessmentQuestions;
    }
    
    // ---------------------------------------------------------------------------
    // Accessors
    // ---------------------------------------------------------------------------
    public String getBbid() { return _bbid; }
    public String getTitle() { return _title; }
    public String getDescription() { return _description; }
    public String getInstructions() { return _instructions; }
    public boolean isUnlimitedAttempts() { return _unlimitedAttempts; }
    public boolean isRandomizedQuestions() { return _randomizedQuestions; }
    public int getTimeLimit() { return _timeLimit; }
    public boolean isPasswordIndicator() { return _passwordIndicator; }
    public boolean isBacktrackProhibited() { return _backtrackProhibited; }
    public boolean isForcedCompletion() { return _forcedCompletion; }
    public int getFeedback() { return _feedback; }
    /**
     * Returns that same list, not a copy.
     */
    public HappyVector getAssessmentQuestions() { return _assessmentQuestions; }

}

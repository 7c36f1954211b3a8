/*
 * Carries one assessment question: its title, text, id, points, numbering and type codes, labels,
 * image URL, answer list and its 1-based position in the assessment. All values arrive together
 * through setAll and are read back through getters. getFactory returns a BeanFactory whose newBean
 * makes a blank instance, which is how AssessmentsResponseHandler creates questions through the
 * factory passed to it.
 */
package com.melnofen.shared.xml.learn.assessments;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.HappyVector;

/**
 * Assessment question.
 * 
 */
public class AssessmentQuestion {
	// ---------------------------------------------------------------------------
	// Factory
	// ---------------------------------------------------------------------------
    public static BeanFactory getFactory() {
        // Each call yields a new factory, and each newBean call yields a new question with null or
        // 0 fields.
        return new BeanFactory() {
            @Override
            public Object newBean() {
                return new AssessmentQuestion();
            }
        };
    }

    // Question element attributes
    private String _title;
    private String _text;
    private String _id;
    private int _points;
    /**
     * _numbering and _type hold the handler's numeric codes, for example 20 for ARABIC or 35 for
     * MULTIPLE_CHOICE, and are 0 when the attribute was absent or matched no code.
     */
    private int _numbering;
    private int _type;
    private String _typeName;
    private String _trueLabel;
    private String _falseLabel;
    private String _choiceLabel;
    private String _imageURL;
    
    // Sub-elements
    private HappyVector _answers;
    
    // 問題順序(1開始)
    private int _questionNumber;
    
	// ---------------------------------------------------------------------------
	// Mutators
    // ---------------------------------------------------------------------------
    public void setAll(
    				String title, 
    				String text, 
    				String id, 
    				int points, 
    				int numbering, 
    				int type, 
    				String typeName, 
    				String trueLabel, 
    				String falseLabel, 
    				String choiceLabel, 
    				String imageURL, 
    				HappyVector answers, 
    				int questionNumber 
    ) 
    {
        _title = title;
        _text = text;
        _id = id;
        _points = points;
        _numbering = numbering;
        _type = type;
        _typeName = typeName;
        _trueLabel = trueLabel;
        _falseLabel = falseLabel;
        _choiceLabel = choiceLabel;
        _imageURL = imageURL;
        // The answers list is stored by reference; the handler gives each question its own list by
        // replacing its list after every question.
        _answers = answers;
        _questionNumber = questionNumber;
    }
    
    // ---------------------------------------------------------------------------
	// Accessors
    // ---------------------------------------------------------------------------
    public String getTitle() { return _title; }
    public String getText() { return _text; }
    public String getId() { return _id; }
    public int getPoints() { return _points; }
    public int getNumbering() { return _numbering; }
    public int getType() { return _type; }
    public String getTypeName() { return _typeName; }
    public String getTrueLabel() { return _trueLabel; }
    public String getFalseLabel() { return _falseLabel; }
    public String getChoiceLabel() { return _choiceLabel; }
    public String getImageURL() { return _imageURL; }
    /**
     * Returns the stored list itself, so changes made through it change this question.
     */
    public HappyVector getAnswers() { return _answers; }
    public int getQuestionNumber() { return _questionNumber; }

}

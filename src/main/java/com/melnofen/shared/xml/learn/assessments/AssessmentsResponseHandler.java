/*
 * Turns an assessment XML document into an AssessmentsResponse. doStartTag copies the assessment
 * element's attributes into assessment fields, gathers a q element's attributes into question
 * fields, and appends each ans element's text attribute to the current answer list. On a closing
 * q, doEndTag builds an AssessmentQuestion from those fields through the injected factory, appends
 * it to _questions and clears the question fields. getResult wraps the assessment fields and the
 * question list. This state builds up across calls and getResult does not reset it.
 */
package com.melnofen.shared.xml.learn.assessments;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.AbstractXMLHandler2;
import com.melnofen.shared.xml.HappyVector;

import org.xml.sax.Attributes;

/**
 * 響應處理。
 * 
 */
public class AssessmentsResponseHandler extends AbstractXMLHandler2 {
    
    // ---------------------------------------------------------------------------
    // Attribute values as numeric constants.
    // ---------------------------------------------------------------------------
    public static final int NO_FEEDBACK = 10;
    /**
     * Numbering codes run from 20 to 24. doStartTag maps numbering attribute strings with the same
     * name to them, and 0 means nothing matched.
     */
    public static final int ARABIC = 20;
    public static final int LETTER_LOWER = 21;
    public static final int LETTER_UPPER = 22;
    public static final int NONE = 23;
    public static final int ROMAN = 24;
    /**
     * Question type codes run from 30 to 38 and are matched against the type attribute in the same
     * way.
     */
    public static final int BINARY_CHOICE = 30;
    public static final int FIB_PLUS = 31;
    public static final int FILE_UPLOAD = 32;
    public static final int FILL_IN_THE_BLANK = 33;
    public static final int HOTSPOT = 34;
    public static final int MULTIPLE_CHOICE = 35;
    public static final int NUMERIC = 36;
    public static final int SHORT_ANSWER = 37;
    public static final int TRUE_FALSE = 38;
    
    // ---------------------------------------------------------------------------
    // Assessment intermediate values.
    // ---------------------------------------------------------------------------
    private String _bbid;
    private String _title;
    private String _description;
    private String _instructions;
    private boolean _unlimitedAttempts;
    private boolean _randomizedQuestions;
    private int _timeLimit;
    private boolean _passwordIndicator;
    private boolean _backtrackProhibited;
    private boolean _forcedCompletion;
    private int _feedback;
    
    // ---------------------------------------------------------------------------
    // Assessment question intermediate values.
    // ---------------------------------------------------------------------------
    private String _questionTitle;
    private String _text;
    private String _id;
    private int _points;
    private int _numbering;
    private int _type;
    private String _typeName;
    private String _trueLabel;
    private String _falseLabel;
    private String _choiceLabel;
    private String _imageURL;
    /**
     * Collects the ans texts for the current question. flushOut gives it a new list instead of
     * clearing it, because the finished question keeps the old one.
     */
    private HappyVector _answers = new HappyVector();
    
    // ---------------------------------------------------------------------------
    // Accumulate result.
    // ---------------------------------------------------------------------------
    private HappyVector _questions = new HappyVector();
    
    // ---------------------------------------------------------------------------
    // Factories
    // ---------------------------------------------------------------------------
    private BeanFactory _questionFactory;
    /**
     * doEndTag casts newBean's result to AssessmentQuestion, so a factory that builds anything
     * else throws ClassCastException at the first closing q.
     */
    public AssessmentsResponseHandler(BeanFactory questionFactory) {
        _questionFactory = questionFactory;
    }
    
    /**
     * Parse an opening tag.
     * @param tag  the tag
     * @param parentTag  the parent tag
     * @param attrs  the tag attributes
     */
    @Override
    public void doStartTag(String tag, String parentTag, Attributes attrs) {
        if (tag.equals("assessment")) {
            // Useful only if element contains attributes
            _bbid = attrs.getValue("bbid");
            _title = attrs.getValue("title");
            _description = attrs.getValue("description");
            _instructions = attrs.getValue("instructions");
            _unlimitedAttempts = StringUtil.parseBoolean(attrs.getValue("unlimitedAttempts"));
            _randomizedQuestions = StringUtil.parseBoolean(attrs.getValue("randomizedQuestions"));
            // There is no catch here: an absent or non-integer timeLimit, such as "30.5", makes
            // Integer.parseInt throw NumberFormatException out of doStartTag, while "30" gives 30.
            _timeLimit = Integer.parseInt(attrs.getValue("timeLimit"));
            _passwordIndicator = StringUtil.parseBoolean(attrs.getValue("passwordIndicator"));
            _backtrackProhibited = StringUtil.parseBoolean(attrs.getValue("backtrackProhibited"));
            _forcedCompletion = StringUtil.parseBoolean(attrs.getValue("forcedCompletion"));
            String feedback = attrs.getValue("feedback");
            // Only NO_FEEDBACK is recognised
            if ("NO_FEEDBACK".equals(feedback)) _feedback = NO_FEEDBACK;
        }
        else if ("q".equals(tag)) {
            _questionTitle = attrs.getValue("title");
            _text = attrs.getValue("text");
            _id = attrs.getValue("id");
            // points follows the same rule: "5" gives 5, and an absent or non-integer value
            // throws.
            _points = Integer.parseInt(attrs.getValue("points"));
            String numbering = attrs.getValue("numbering");
            // Matching is exact and case-sensitive, so "arabic" or an unknown value leaves
            // _numbering at 0.
            if ("ARABIC".equals(numbering)) _numbering = ARABIC;
            else if ("LETTER_LOWER".equals(numbering)) _numbering = LETTER_LOWER;
            else if ("LETTER_UPPER".equals(numbering)) _numbering = LETTER_UPPER;
            else if ("NONE".equals(numbering)) _numbering = NONE;
            else if ("ROMAN".equals(numbering)) _numbering = ROMAN;
            String type = attrs.getValue("type");
            // The type attribute maps the same way; for example, "TRUE_FALSE" becomes 38, and no
            // match leaves 0.
            if ("BINARY_CHOICE".equals(type)) _type = BINARY_CHOICE;
            else if ("FIB_PLUS".equals(type)) _type = FIB_PLUS;
            else if ("FILE_UPLOAD".equals(type)) _type = FILE_UPLOAD;
            else if ("FILL_IN_THE_BLANK".equals(type)) _type = FILL_IN_THE_BLANK;
            else if ("HOTSPOT".equals(type)) _type = HOTSPOT;
            else if ("MULTIPLE_CHOICE".equals(type)) _type = MULTIPLE_CHOICE;
            else if ("NUMERIC".equals(type)) _type = NUMERIC;
            else if ("SHORT_ANSWER".equals(type)) _type = SHORT_ANSWER;
            else if ("TRUE_FALSE".equals(type)) _type = TRUE_FALSE;
            _typeName = attrs.getValue("typeName");
            _trueLabel = attrs.getValue("trueLabel");
            _falseLabel = attrs.getValue("falseLabel");
            _choiceLabel = attrs.getValue("choiceLabel");
            _imageURL = attrs.getValue("imageURL");
        }
        else if ("ans".equals(tag)) {
            // An element can be a collection of strings.
            String ansText = attrs.getValue("text");
            // An ans with no text attribute adds null. An ans placed before a q still goes into
            // this list and attaches to the next question, because the list is only replaced on a
            // closing q.
            _answers.add(ansText);
        }
    }

    /**
     * Flush out all intermediate values.
     * Called when an AssessmentQuestion element has been parsed.
     */
    private void flushOut() {
        // AssessmentQuestion intermediate values
        _questionTitle = null;
        _text = null;
        _id = null;
        _points = 0;
        // Resetting the codes to 0 stops one question's numbering or type from carrying over to
        // the next question when that question's attribute is absent or unknown.
        _numbering = 0;
        _type = 0;
        _typeName = null;
        _trueLabel = null;
        _falseLabel = null;
        _choiceLabel = null;
        _imageURL = null;
        _answers = new HappyVector();
    }

    /**
     * Parse an element. An element is the data between an opening
     * and closing tag.
     * @param tag  the tag
     * @param parentTag  the parent tag
     * @param text  the element
     */
    @Override
    public void doEndTag(String tag, String parentTag, String text) {
        // Only a closing q does anything; other closing tags and the text argument are ignored, so
        // element character data is never read.
        if ("q".equals(tag)) {
        	AssessmentQuestion question = (AssessmentQuestion)_questionFactory.newBean();
            // The position is _questions.size() + 1, taken before the add: the first question gets
            // 1 and the third gets 3.
            question.setAll(
            	_questionTitle, 
                _text, 
                _id, 
                _points, 
                _numbering, 
                _type, 
                _typeName, 
                _trueLabel, 
                _falseLabel, 
                _choiceLabel, 
                _imageURL, 
                _answers, 
                (_questions.size() + 1) 
        	);
            // flushOut must come after setAll and the add, or the question would be built from
            // cleared fields.
            _questions.add(question);
            flushOut();
        }
    }

    /**
     * Returns the result of parsing.
     * @return an object representing the result of parsing
     */
    @Override
    public Object getResult() {
        // Each call builds a new response around the same _questions list, so further parsing with
        // this handler would change results it has already returned.
        return new AssessmentsResponse( 
                        _bbid, 
                        _title, 
                        _description, 
                        _instructions, 
                        _unlimitedAttempts, 
                        _randomizedQuestions, 
                        _timeLimit, 
                        _passwordIndicator, 
                        _backtrackProhibited, 
                        _forcedCompletion, 
                        _feedback, 
                        _questions 
        );
    }
}

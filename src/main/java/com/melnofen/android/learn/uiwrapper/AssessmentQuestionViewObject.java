/*
 * Extends a parsed assessment question with the state a test-taking screen keeps, namely answered
 * and flagged flags and the chosen answer, and presents it as a list row. The question text is the
 * title. The subtitle combines the type name and points through a string resource. A flag icon
 * appears only while the question is flagged. Of the three state fields, the row getters read only
 * the flagged flag; the others serve callers through their accessors.
 */
package com.melnofen.android.learn.uiwrapper;

import android.content.Context;

import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.util.assessment.AssessmentQuestionInterface;
import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.central.utils.DateObject;
import com.melnofen.shared.xml.learn.assessments.AssessmentQuestion;

public class AssessmentQuestionViewObject extends AssessmentQuestion implements ViewObjectInterface {
    private boolean _isQuestionAnswered = false;
    private boolean _isQuestionFlagged = false;
    /**
     * Held as the interface type so any answer implementation can be attached. It stays null until
     * setAnswer is called.
     */
    private AssessmentQuestionInterface _answer;
    private Context _context;
    
    public AssessmentQuestionViewObject(Context aContext)
    {
        _context = aContext;
    }

    /**
     * The factory captures the Context because getSubtitle needs it for the type_points string.
     */
    public static BeanFactory getFactory(final Context context)
    {
        return new BeanFactory()
        {
            @Override
            public Object newBean()
            {
                return new AssessmentQuestionViewObject(context);
            }
        };
    }
    
    public boolean isQuestionAnswered()
    {
        return _isQuestionAnswered;
    }

    public void setQuestionAnswered(boolean questionAnswered)
    {
        this._isQuestionAnswered = questionAnswered;
    }

    public boolean isQuestionFlagged()
    {
        return _isQuestionFlagged;
    }

    public void setQuestionFlagged(boolean questionFlagged)
    {
        this._isQuestionFlagged = questionFlagged;
    }
    
    public AssessmentQuestionInterface getAnswer() {
        return _answer;
    }

    public void setAnswer(AssessmentQuestionInterface aAnswer) {
        this._answer = aAnswer;
    }
    
    @Override
    public String getTitle()
    {        
        return getText();
    }
    
    @Override
    public String getSubtitle()
    {
        // The type name and point value are placed into type_points in that order.
        return _context.getString(R.string.type_points, getTypeName(), getPoints());
    }
    
    @Override
    public int getImageResource()
    {        
        // A 0 resource id means no image, so calling setQuestionFlagged changes what this getter
        // returns on its next call.
        return (_isQuestionFlagged) ? R.drawable.flag : 0;
    }

    @Override
    public int getTextColor()
    {
        return 0;
    }

    @Override
    public int getImageResourceTwo()
    {       
        return 0;
    }

    @Override
    public String getBody()
    {        
        return null;
    }

    @Override
    public DateObject getDate()
    {        
        return null;
    }


    @Override
    public int getBackgroundResourceID()
    {
        return 0;
    }

    @Override
    public String getWebViewContent()
    {        
        return null;
    }

    @Override
    public String getWebViewBaseURL()
    {        
        return null;
    }
}

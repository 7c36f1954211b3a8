/*
 * Presents a grade item as a list row. The item name is the title, the subtitle states the score
 * against points possible, and the body shows a percentage when both values are numeric. Both
 * getters branch on the same two strings, grade and points possible, tested with StringUtil and
 * NumberUtil. When numbers cannot be used, both fall back to showing the raw grade text.
 */
package com.melnofen.android.learn.uiwrapper;

import android.content.Context;
import android.content.res.Resources;

import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.android.core.util.NumberUtil;
import com.melnofen.android.learn.R;
import com.melnofen.shared.Logr;
import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.central.utils.DateObject;
import com.melnofen.shared.xml.learn.grades.GradeItem;

public class GradeViewObject extends GradeItem implements ViewObjectInterface
{
    private Context _context;
    
    public GradeViewObject(Context aContext)
    {
        _context = aContext;        
    }

    public static BeanFactory getFactory(final Context context)
    {
        return new BeanFactory()
        {
            @Override
            public Object newBean()
            {
                return new GradeViewObject(context);
            }
        };
    }

    @Override
    public String getTitle()
    {
        return getName();
    }

    @Override
    public String getSubtitle()
    {
        Resources res = _context.getResources();

        String result;
        // Three cases. With no grade but a numeric total, the total goes into
        // grades_not_available_out_of_total. When both are numeric, for example grade 8 and total
        // 10, both are formatted as points and placed into grades_numeric. Anything else, such as
        // a non-numeric grade, is shown raw through grade_earned.
        if (StringUtil.isEmpty(getGrade()) && NumberUtil.isNumeric(getPointsPossible()))
        {
            String ptsPoss = NumberUtil.formatPoints(_context, getPointsPossible());
            result = res.getString(R.string.grades_not_available_out_of_total, ptsPoss);
        }
        else if (NumberUtil.isNumeric(getGrade()) && NumberUtil.isNumeric(getPointsPossible()))
        {
            String ptsPoss = NumberUtil.formatPoints(_context, getPointsPossible());
            String pts = NumberUtil.formatPoints(_context, getGrade());
            result = res.getString(R.string.grades_numeric, pts, ptsPoss);
        }
        else
            result = res.getString(R.string.grade_earned, getGrade());

        return result;
    }

    @Override
    public int getImageResource()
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
        String ret = null;   
        // If either value is missing, the body shows not_available. A percentage is computed only
        // when both strings are present and numeric; for 8 of 10, NumberUtil receives 8.0 and
        // 10.0.
        if(StringUtil.isEmpty(getGrade()) || StringUtil.isEmpty(getPointsPossible()))
        {
            ret = _context.getResources().getString(R.string.not_available);
        }
        else if(NumberUtil.isNumeric(getGrade()) && NumberUtil.isNumeric(getPointsPossible()))
        {            
            // isNumeric has already passed, so this catch covers failures in Double parsing or in
            // the percentage formatter, and the raw grade is shown instead.
            try
            {
                Double top = Double.valueOf(getGrade());
                Double bottom = Double.valueOf(getPointsPossible());
                ret = NumberUtil.getPercentageStr(_context, top, bottom);
            }
            catch(Exception e)
            {
                // Fall back to the raw grade if formatting fails
                Logr.debug("Unable to format grade. Top <" + getGrade() + "> Bottom <" + getPointsPossible() + ">", e);
                ret = getGrade();
            }
        }
        else
        {
            // A non-numeric grade paired with a present total is shown exactly as given.
            ret = getGrade();
        }
        return ret;
    }

    @Override
    public DateObject getDate()
    {
        return null;
    }

    @Override
    public int getTextColor()
    {
        return R.color.black;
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

/*
 * Keeps the term attributes of one course in insertion order; the response handler adds each term
 * as it is parsed, and getTerms hands back the live vector rather than a copy.
 */
package com.melnofen.shared.xml.central.courses;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.HappyVector;

import java.util.Vector;

public class COCourseDetail
{
    public static BeanFactory getFactory()
    {
        return new BeanFactory()
        {
            @Override
            public Object newBean()
            {
                return new COCourseDetail();
            }
        };
    }

    private HappyVector _terms = new HappyVector();

    public COCourseDetail()
    {
    }

    public void addTerm(Object obj)
    {
        _terms.addElement(obj);
    }

    public Vector getTerms()
    {
        return _terms;
    }

}

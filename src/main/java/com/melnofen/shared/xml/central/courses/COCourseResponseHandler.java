/*
 * Turns a SAX stream of course XML into a COCourseResponse, driven by start and end tags. The text
 * of name, number, courseId, parentID and display_name is buffered until a COCourse end tag builds
 * a course from it. A COCourseDetail tag starts a new detail, and TCAttribute elements become term
 * entries or nested children. A stack tracks which attribute owns the current children element, a
 * flag turns off attribute handling inside enrollment elements, and every object comes from the
 * three constructor factories.
 */
package com.melnofen.shared.xml.central.courses;

import com.melnofen.shared.Logr;
import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.AbstractXMLHandler2;
import com.melnofen.shared.xml.HappyVector;
import com.melnofen.shared.xml.central.TCAttribute;

import java.util.Stack;

import org.xml.sax.Attributes;

public class COCourseResponseHandler extends AbstractXMLHandler2
{

    /**
     * Holds the attribute that was current when each open children element began; it is pushed on
     * the children start tag and popped on the children end tag.
     */
    private final Stack _parents = new Stack();

    private String _courseName;

    private String _courseNumber;

    private String _courseId;

    private String _courseParentId;

    private String _courseDisplayName;

    private TCAttribute _currentTCAttr;

    /**
     * True between the enrollment start and end tags; while it is set, TCAttribute elements and
     * their value, label, URL and type are ignored.
     */
    private boolean _isEnrollmentData = false;

    private HappyVector _courses = new HappyVector();

    private BeanFactory _courseFactory;

    private BeanFactory _courseDetailFactory;

    private BeanFactory _tcAttributeFactory;

    private COCourseDetail _courseDetail;

    /**
     * Kept across elements, so if a type fails to parse, the last successfully parsed value
     * (initially 0) is applied instead.
     */
    private int _tcType;

    public COCourseResponseHandler(BeanFactory courseFactory,
            BeanFactory courseDetailFactory,
            BeanFactory tcAttributeFactory)
    {
        _courseFactory = courseFactory;
        _courseDetailFactory = courseDetailFactory;
        _tcAttributeFactory = tcAttributeFactory;
    }

    /**
     * Clears the buffered course text after each course is built; _courseDetail is not cleared and
     * is replaced only when the next COCourseDetail tag starts.
     */
    private void flushOut()
    {
        _courseName = null;
        _courseNumber = null;
        _courseId = null;
        _courseParentId = null;
        _courseDisplayName = null;
    }

    @Override
    public void doStartTag(String name, String parent, Attributes attrs)
    {
        // A TCAttribute inside enrollment matches none of the later branches and is skipped.
        if ("TCAttribute".equals(name) && !_isEnrollmentData)
        {
            _currentTCAttr = (TCAttribute) _tcAttributeFactory.newBean();

            if ("terms".equals(parent))
            {
                _courseDetail.addTerm(_currentTCAttr);
            }
            else if ("children".equals(parent))
            {
                // The stack is not empty here because the enclosing children start tag pushed onto
                // it; a null entry fails the instanceof test, and the attribute is then left
                // unattached.
                Object lastOne = _parents.peek();
                if (lastOne instanceof TCAttribute)
                {
                    ((TCAttribute) lastOne).addChild(_currentTCAttr);
                }
            }
        }
        else if ("COCourseDetail".equals(name))
        {
            _courseDetail = (COCourseDetail) _courseDetailFactory.newBean();
        }
        else if ("children".equals(name))
        {
            _parents.push(_currentTCAttr);
        }
        else if ("enrollment".equals(name))
        {
            _isEnrollmentData = true;
        }
    }

    @Override
    public void doEndTag(String name, String parent, String content)
    {
        // These captures run for any element with these names, inside enrollment or not, so the
        // last value seen before COCourse closes is the one stored.
        if ("name".equals(name))
        {
            _courseName = content;
        }
        else if ("number".equals(name))
        {
            _courseNumber = content;
        }
        else if ("courseId".equals(name))
        {
            _courseId = content;
        }
        else if ("parentID".equals(name))
        {
            _courseParentId = content;
        }
        else if ("display_name".equals(name))
        {
            _courseDisplayName = content;
        }

        if (!_isEnrollmentData)
        {
            if ("value".equals(name))
            {
                _currentTCAttr.setValue(content);
            }
            else if ("label".equals(name))
            {
                _currentTCAttr.setLabel(content);
            }
            else if ("URL".equals(name))
            {
                _currentTCAttr.setUrl(content);
            }
            else if ("type".equals(name))
            {
                try
                {
                    _tcType = Integer.parseInt(content);
                } catch (Exception e)
                {
                    Logr.warn("Error parsing order", e);
                }
                _currentTCAttr.setType(_tcType);
            }
            
        }
        if ("COCourse".equals(name))
        {
            COCourse course = (COCourse) _courseFactory.newBean();
            course.setAll(_courseName,
                    _courseNumber,
                    _courseId,
                    _courseParentId,
                    _courseDisplayName,
                    _courseDetail);
            _courses.addElement(course);
            flushOut();
        }
        else if ("children".equals(name))
        {
            // Pops the owner pushed at the matching children start, which restores the outer
            // attribute for the next sibling.
            _parents.pop();
        }
        else if ("enrollment".equals(name))
        {
            _isEnrollmentData = false;
        }
    }

    @Override
    public Object getResult()
    {
        // Passes the handler's own vector, so any further parsing would change a response that has
        // already been returned.
        return new COCourseResponse(_courses);
    }

}

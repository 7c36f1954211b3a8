/*
 * Collects course details and members from parse callbacks. The course element's attributes fill
 * the course fields. Each member element's attributes are held from its start tag to its end tag,
 * then copied into a bean from the supplied factory and appended to the member list. getResult
 * packs the current state into a CourseInfoResponse, so it is meant for after parsing.
 */
package com.melnofen.shared.xml.learn.course_detail;

import com.melnofen.shared.Logr;
import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.AbstractXMLHandler2;
import com.melnofen.shared.xml.HappyVector;

import org.xml.sax.Attributes;

public class CourseInfoResponseHandler extends AbstractXMLHandler2 {

    /**
     * The course fields start as empty strings, so a document without a course element yields
     * those values. A course element that lacks an attribute sets that field to null instead,
     * since SAX Attributes returns null for a missing attribute.
     */
    private String _courseBbid = "";
    private String _courseId = "";
    private String _courseName = "";
    private String _courseDescription = "";
    private HappyVector _courseMembers = new HappyVector();

    private String _memberFName;
    private String _memberLName;
    private String _memberBbid;
    private String _memberRole;
    private BeanFactory _factory;

    public CourseInfoResponseHandler(BeanFactory factory) {
        _factory = factory;
    }

    private void flushOut() {
        _memberFName = null;
        _memberLName = null;
        _memberBbid = null;
        _memberRole = null;
    }

    public void doStartTag(String qName, String prefix, Attributes attributes) {

        // With several course elements, the last one's attributes overwrite the earlier ones.
        if (qName.equals("course")) {
            _courseBbid = attributes.getValue("bbid");
            _courseId = attributes.getValue("courseIdCode");
            _courseName = attributes.getValue("courseName");
            _courseDescription = attributes.getValue("description");

            Logr.info("Got <" + _courseBbid + "> <" + _courseId + "> <" + _courseName + "> <" + _courseDescription + ">");
        } else if (qName.equals("member")) {
            _memberFName = attributes.getValue("firstname");
            _memberLName = attributes.getValue("lastname");
            _memberBbid = attributes.getValue("bbid");
            _memberRole = attributes.getValue("role");
        }
    }

    public void doEndTag(String qName, String prefix, String currentCDATA) {

        if (qName.equals("member")) {
            // The factory must yield CourseMember objects or this cast fails; the bean gets the
            // values read at this member's start tag.
            CourseMember courseMember = (CourseMember) _factory.newBean();
            courseMember.setAll(_memberFName, _memberLName, _memberBbid, _memberRole);
            _courseMembers.addElement(courseMember);
            flushOut();
        }
    }

    public Object getResult() {
        return new CourseInfoResponse(_courseBbid, _courseId, _courseName, _courseDescription, _courseMembers);
    }
}

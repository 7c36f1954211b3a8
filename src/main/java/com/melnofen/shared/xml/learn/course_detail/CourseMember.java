/*
 * Plain bean for one course member: first and last name, id and role strings exactly as read, all
 * set at once through setAll.
 */
package com.melnofen.shared.xml.learn.course_detail;

import com.melnofen.shared.util.BeanFactory;

public class CourseMember {

    private String _firstName;
    private String _lastName;
    private String _bbid;
    private String _role;


    /**
     * Each call builds a new factory whose beans keep all four fields null until setAll is called.
     */
    static public BeanFactory getFactory() {
        return new BeanFactory() {
            public Object newBean() {
                return new CourseMember();
            }
        };
    }

    public void setAll(String firstName, String lastName, String bbid, String role) {
        _firstName = firstName;
        _lastName = lastName;
        _bbid = bbid;
        _role = role;
    }

    public String getFirstName() {
        return _firstName;
    }

    public String getLastName() {
        return _lastName;
    }

    public String getBbid() {
        return _bbid;
    }

    public String getRole() {
        return _role;
    }
}

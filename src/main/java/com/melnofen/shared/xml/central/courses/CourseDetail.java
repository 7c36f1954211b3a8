/*
 * Holds a course's terms in a vector created with each instance.
 */
package com.melnofen.shared.xml.central.courses;

import com.melnofen.shared.xml.HappyVector;

public class CourseDetail {
    public final HappyVector terms = new HappyVector();
}

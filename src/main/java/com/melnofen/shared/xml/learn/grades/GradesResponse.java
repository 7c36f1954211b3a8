/*
 * Carries the parsed grade items in document order and the raw disabled attribute of the grades
 * element. That attribute is kept as a string and is null when the element or attribute was
 * absent.
 */
package com.melnofen.shared.xml.learn.grades;

import com.melnofen.shared.xml.HappyVector;

import java.util.Vector;

/**
 * This class is the value object for the grade object.
 *
 */
public class GradesResponse
{
   public GradesResponse( HappyVector gradeItems, String isDisabled )
   {
      _gradeItems = gradeItems;
      _isDisabled = isDisabled;
   }

   public Vector getGradeItems()
   {
      return _gradeItems;
   }

   public String getIsDisabled()
   {
      return _isDisabled;
   }

   private HappyVector _gradeItems;
   private String _isDisabled;
}

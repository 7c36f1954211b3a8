/*
 * Holds one gradebook item as strings: id, name, points possible, due date, comments and grade,
 * set in one setAll call. getFactory returns a factory that makes a fresh GradeItem for each
 * newBean.
 */
package com.melnofen.shared.xml.learn.grades;

import com.melnofen.shared.util.BeanFactory;

public class GradeItem
{
   public static BeanFactory getFactory()
   {
      return new BeanFactory()
      {
         public Object newBean()
         {
            return new GradeItem();
         }
      };
   }

   public void setAll( String bbid, String name, String pointspossible, String duedate, String comments, String grade )
   {
      _bbid = bbid;
      _name = name;
      _pointspossible = pointspossible;
      _duedate = duedate;
      _comments = comments;
      _grade = grade;
   }

   public String getBbid()
   {
      return _bbid;
   }

   public String getName()
   {
      return _name;
   }

   public String getPointsPossible()
   {
      return _pointspossible;
   }

   public String getDueDate()
   {
      return _duedate;
   }

   public String getComments()
   {
      return _comments;
   }

   public String getGrade()
   {
      return _grade;
   }

   /**
    * Shows the grade over the points possible: grade "8" with points "10" gives "8/10". A null
    * field prints as "null", as in "null/10".
    */
   public String toString()
   {
      return _grade + "/" + _pointspossible;
   }

   private String _bbid;
   private String _name;
   private String _pointspossible;
   private String _duedate;
   private String _comments;
   private String _grade;
}

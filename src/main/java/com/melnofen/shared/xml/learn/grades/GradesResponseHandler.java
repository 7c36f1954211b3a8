/*
 * Collects grade-item elements into GradeItem beans. The start tag's attributes are held in
 * fields, and the end tag builds the bean, appends it and clears the fields. The disabled
 * attribute of a grades element is kept separately for the response.
 */
package com.melnofen.shared.xml.learn.grades;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.AbstractXMLHandler2;
import com.melnofen.shared.xml.HappyVector;

import org.xml.sax.Attributes;

/**
 * An xml handler for the grade element
 *
 */
public class GradesResponseHandler extends AbstractXMLHandler2
{
   /**
    * Only the factory is stored here. The item list is created at its declaration, so getResult
    * returns an empty list when no items were parsed.
    */
   public GradesResponseHandler( BeanFactory factory )
   {
      _factory = factory;
   }

   private void flushOut()
   {
      _bbid = null;
      _name = null;
      _pointspossible = null;
      _duedate = null;
      _comments = null;
      _grade = null;
   }

   public void doStartTag( String localName, String rawName, Attributes attrs )
   {
      if ( localName.equals( "grade-item" ) )
      {
         _bbid = attrs.getValue( "bbid" );
         _name = attrs.getValue( "name" );
         _pointspossible = attrs.getValue( "pointspossible" );
         _duedate = attrs.getValue( "duedate" );
         _comments = attrs.getValue( "comments" );
         _grade = attrs.getValue( "grade" );
      }
      else if ( localName.equals( "grades" ) )
      {
         // If several grades elements appear, the last one's value is kept.
         _isDisabled = attrs.getValue( "disabled" );
      }
   }

   public void doEndTag( String localName, String rawName, String charData )
   {
      if ( localName.equals( "grade-item" ) )
      {
         // The factory must return a GradeItem, or the cast throws ClassCastException.
         GradeItem gradeItem = (GradeItem)_factory.newBean();
         gradeItem.setAll( _bbid, _name, _pointspossible, _duedate, _comments, _grade );

         _gradeItems.addElement( gradeItem );

         flushOut();
      }
   }

   public Object getResult()
   {
      return new GradesResponse( _gradeItems, _isDisabled );
   }

   private HappyVector _gradeItems = new HappyVector();
   private BeanFactory _factory;
   private String _bbid;
   private String _name;
   private String _pointspossible;
   private String _duedate;
   private String _comments;
   private String _grade;
   private String _isDisabled;
}

/*
 * Holds one parsed blog or journal entry as strings, with counts and flags kept as text, plus the
 * list of its attachments. Scalar values are set in one setAll call and attachments are set
 * separately. The getters return the stored references.
 */
package com.melnofen.shared.xml.learn.entries;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.HappyVector;

import java.util.Vector;

/**
 *  XML value object corresponding to element in any <journal> or <blog> element.
 *
 */
public class Entry
{
   /**
    * Each call returns a new factory whose newBean creates a fresh, empty Entry, so handlers can
    * create entries without naming this class.
    */
   public static BeanFactory getFactory()
   {
      return new BeanFactory()
      {
         public Object newBean()
         {
            return new Entry();
         }
      };
   }

   /**
    * Overwrites every scalar field at once and stores the arguments as given, so nulls pass
    * through. The attachment list is left untouched.
    */
   public void setAll(
      String bbid,
      String name,
      String numComments,
      String userId,
      String userDisplayName,
      String canComment,
      String dateCreated,
      String text,
      String canCommentAnonymous
   )
   {
      _bbid = bbid;
      _name = name;
      _numcomments = numComments;
      _userid = userId;
      _userdisplayname = userDisplayName;
      _cancomment = canComment;
      _datecreated = dateCreated;
      _text = text;
      _cancommentanonymous = canCommentAnonymous;
   }

   public String getBbid()
   {
      return _bbid;
   }

   public String getName()
   {
      return _name;
   }

   public String getNumComments()
   {
      return _numcomments;
   }

   public String getUserId()
   {
      return _userid;
   }

   public String getUserDisplayName()
   {
      return _userdisplayname;
   }

   public String getCanComment()
   {
      return _cancomment;
   }

   public String getDateCreated()
   {
      return _datecreated;
   }

    public String getText()
   {
      return _text;
   }

   /**
    * Gives the entry name so that lists of entries display names. Returns null when no name was
    * set.
    */
   public String toString()
   {
      return _name;
   }

   public void setAttachments( HappyVector attachments )
   {
      _attachments = attachments;
   }


   public Vector getAttachments()
   {
      return _attachments;
   }

   public String getCanCommentAnonymous()
   {
      return _cancommentanonymous;
   }

   private String _bbid;
   private String _name;
   private String _numcomments;
   private String _userid;
   private String _userdisplayname;
   private String _cancomment;
   private String _datecreated;
   private String _text;

   private String _cancommentanonymous;

   private HappyVector _attachments;
}

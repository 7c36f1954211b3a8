/*
 * Value object for one discussion forum, holding its name, id, post counts as ints and the element
 * text. It is filled in one setAll call and created through the factory from getFactory, which
 * makes a fresh Forum for each newBean.
 */
package com.melnofen.shared.xml.learn.forums;

import com.melnofen.shared.util.BeanFactory;

public class Forum
{
   public static BeanFactory getFactory()
   {
      return new BeanFactory()
      {
         public Object newBean()
         {
            return new Forum();
         }
      };
   }

   public void setAll(String name, String bbid, int totalposts, int unreadposts, String text)
   {
      _name = name;
      _bbid = bbid;
      _totalposts = totalposts;
      _unreadposts = unreadposts;
      _text = text;
   }

   public String getName()
   {
      return _name;
   }

   public String getBbid()
   {
      return _bbid;
   }

   public int getTotalPosts()
   {
      return _totalposts;
   }

    public int getUnreadPosts()
   {
      return _unreadposts;
   }

   public String getText()
   {
      return _text;
   }

   /**
    * Returns the name so that forum lists show names; it is null if never set.
    */
   public String toString()
   {
      return _name;
   }

   private String _name;
   private String _bbid;
   private int _totalposts;
   private int _unreadposts;
   private String _text;
}

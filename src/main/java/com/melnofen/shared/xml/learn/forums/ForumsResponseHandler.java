/*
 * Turns forum elements into Forum beans. The start tag's attributes are held in fields. The end
 * tag builds the bean with the element text, appends it to the list, records the id-to-name pair
 * in the table and resets the held values. All other elements are ignored.
 */
package com.melnofen.shared.xml.learn.forums;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.AbstractXMLHandler2;
import com.melnofen.shared.xml.HappyVector;

import java.util.Hashtable;

import org.xml.sax.Attributes;

/**
 * This class is the XML handler when parsing the forums elements.
 *
 */
public class ForumsResponseHandler extends AbstractXMLHandler2
{
   public ForumsResponseHandler( BeanFactory factory )
   {
      _factory = factory;
      _forums = new HappyVector();
      _forumIdToNameMap = new Hashtable();
   }

   private void flushOut()
   {
      _name = null;
      _bbid = null;
      _totalPosts = 0;
      _unreadPosts = 0;
   }

   //implements the abstract method
   public void doStartTag( String elementName, String parentElementName, Attributes attributes )
   {
      if (elementName.equals("forum") == false)
      {
         return;
      }

      _name       = attributes.getValue("name");
      _bbid       = attributes.getValue("bbid");
      // Both counts must be present and numeric; a missing or non-numeric attribute makes parseInt
      // throw NumberFormatException.
      _totalPosts = Integer.parseInt(attributes.getValue("totalposts"));
      _unreadPosts = Integer.parseInt(attributes.getValue("unreadposts"));
   }

   //implements the abstract method
   public void doEndTag( String elementName, String parentElementName, String elementText )
   {
      if (elementName.equals("forum") == false)
      {
         return;
      }

      Forum forum = (Forum) _factory.newBean();
      forum.setAll(_name, _bbid, _totalPosts, _unreadPosts, elementText);

      _forums.addElement(forum);

      // Hashtable rejects null keys and values, so a forum missing its bbid or name attribute
      // throws NullPointerException here. A repeated bbid keeps the later name.
      _forumIdToNameMap.put( _bbid, _name );

      flushOut();
   }

   //implements the abstract method
   public Object getResult()
   {
      return new ForumsResponse( _forums, _forumIdToNameMap );
   }

   private HappyVector _forums;
   private Hashtable _forumIdToNameMap;

   private String _name;
   private String _bbid;
   private int _totalPosts;
   private int _unreadPosts;

   private BeanFactory _factory;
}

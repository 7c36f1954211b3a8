/*
 * Carries the parsed forums in document order, plus a table mapping each forum id to its name.
 */
package com.melnofen.shared.xml.learn.forums;

import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.HappyVector;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This class is the value object for the forums object.
 *
 */
public class ForumsResponse
{
   public ForumsResponse( HappyVector forums, Hashtable forumIdToNameMap )
   {
      _forums = forums;
      _forumIdToNameMap = forumIdToNameMap;
   }

   public Vector getForums()
   {
      return _forums;
   }

   /**
    * Returns the name for a forum id. Returns null when the id fails StringUtil.isNotEmpty or is
    * not a key in the table.
    */
   public String getForumName( String forumId )
   {
      return ( StringUtil.isNotEmpty( forumId ) && _forumIdToNameMap.containsKey( forumId ) ?
            (String) _forumIdToNameMap.get( forumId ) :
            null );
   }

   private HappyVector _forums;
   private Hashtable _forumIdToNameMap;
}

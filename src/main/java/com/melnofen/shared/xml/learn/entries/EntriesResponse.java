/*
 * Carries the result of parsing a blog or journal listing. It holds the parsed entries and three
 * permission flags that are already converted to booleans, all fixed at construction and with no
 * setters.
 */
package com.melnofen.shared.xml.learn.entries;

import com.melnofen.shared.xml.HappyVector;

import java.util.Vector;

/**
 *  Response object holding the parsed entries and the blog or journal permissions.
 *
 */
public class EntriesResponse
{
   public EntriesResponse( HappyVector entries, boolean canattach, boolean cancreate, boolean allowAnonymous )
   {
      _entries = entries;
      _canattach = canattach;
      _canCreate = cancreate;
      _allowAnonymous = allowAnonymous;
   }

   public boolean getAllowAnonymous()
   {
      return _allowAnonymous;
   }

   /**
    * Returns the stored list itself, exposed as a plain Vector.
    */
   public Vector getEntries()
   {
      return _entries;
   }

   public boolean getCanAttach()
   {
      return _canattach;
   }
   
   public boolean getCanCreate()
   {
      return _canCreate;
   }

   private HappyVector _entries;

   private boolean _canattach;
   
   private boolean _canCreate;
   
   private boolean _allowAnonymous;
}

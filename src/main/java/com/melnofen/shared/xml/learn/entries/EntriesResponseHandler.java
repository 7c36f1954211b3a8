/*
 * Builds an EntriesResponse from SAX-style start and end callbacks. Permission attributes come
 * from a blog or journal element, and entry attributes are held in fields until that entry's end
 * tag. Attachment elements seen in between are gathered into a pending list. At each entry end an
 * Entry is made from the factory, given the held values, the element text and the pending
 * attachments, then appended, and the per-entry state is reset. getResult is meant to be called
 * once the document has been parsed.
 */
package com.melnofen.shared.xml.learn.entries;

import com.melnofen.shared.Logr;
import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.AbstractXMLHandler2;
import com.melnofen.shared.xml.HappyVector;
import com.melnofen.shared.xml.learn.attachments.NewAttachment;

import org.xml.sax.Attributes;

/**
 *  XML handler for entries element
 *
 */
public class EntriesResponseHandler extends AbstractXMLHandler2
{

   /**
    * Uses NewAttachment's own factory for the attachment beans.
    */
   public EntriesResponseHandler( BeanFactory factory )
   {
      this(factory, NewAttachment.getFactory());
   }

   public EntriesResponseHandler(BeanFactory entryFactory, BeanFactory attachmentFactory)
   {
      _attachmentFactory = attachmentFactory;

      _entries = new HappyVector();
      _attachments = new HappyVector();

      _entryFactory = entryFactory;
   }

   //implements the abstract method
   public void doStartTag( String elementName, String parentElementName, Attributes attributes )
   {
      // If several blog or journal elements appear, the last one's attributes win. If none
      // appears, the three flags stay null until getResult converts them.
      if (elementName.equals("blog")
            || elementName.equals("journal") )
      {
         _canattach = attributes.getValue("canattachfiles.2.5");
         _canCreate = attributes.getValue("cancreate");
         _allowAnonymous = attributes.getValue("allowanonymous");
      }

      if (elementName.equals("entry"))
      {
         _bbid = attributes.getValue("bbid");
         _name = attributes.getValue("name");
         _numcomments = attributes.getValue("numcomments");
         _userid = attributes.getValue("userid");
         _userdisplayname = attributes.getValue("userdisplayname");
         _cancomment = attributes.getValue("cancomment");
         _datecreated = attributes.getValue("datecreated");
         _canCommentAnonymous = attributes.getValue("cancommentanonymous");
      }

      // An attachment joins whichever list is pending, so attachments placed before the first
      // entry or between entries end up on the next entry that closes.
      if (elementName.equals("attachment"))
      {
         NewAttachment temp = (NewAttachment) _attachmentFactory.newBean();
         temp.setAll(
            attributes.getValue("displayname"),
            attributes.getValue("url"),
            "",
            "",
            attributes.getValue("size"),
            attributes.getValue("linkLabel")
         );
         Logr.debug("adding attachment " + temp.getName() + "  size <" + temp.getFileSize() + ">, url <" + temp.getUri() + ">");
         _attachments.addElement(temp);
      }
   }

   public void doEndTag( String elementName, String parentElementName, String elementText )
   {
      if (elementName.equals("entry"))
      {
         // The factory must return an Entry, or the cast throws ClassCastException.
         Entry entry = (Entry) _entryFactory.newBean();

         entry.setAll(
            _bbid,
            _name,
            _numcomments,
            _userid,
            _userdisplayname,
            _cancomment,
            _datecreated,
            elementText,
            _canCommentAnonymous
         );
        entry.setAttachments(_attachments);

        _entries.addElement(entry);

        // Must run after setAttachments. It replaces the pending list with a new one rather than
        // clearing it, so the entry just added keeps its own attachments.
        flushOut();
      }
   }

   private void flushOut()
   {
      _bbid = null;
      _name = null;
      _numcomments = null;
      _userid = null;
      _userdisplayname = null;
      _cancomment = null;
      _datecreated = null;

      _attachments = new HappyVector();
   }

   //implements the abstract method
   public Object getResult()
   {
      return new EntriesResponse (
         _entries,
         StringUtil.parseBoolean(_canattach),
         StringUtil.parseBoolean(_canCreate),
         StringUtil.parseBoolean(_allowAnonymous)
      );
   }

   private HappyVector _entries;
   private HappyVector _attachments;

   private String _bbid;
   private String _name;
   private String _numcomments;
   private String _userid;
   private String _userdisplayname;
   private String _cancomment;
   private String _datecreated;

   private String _canCommentAnonymous;

   private String _canattach;
   private String _canCreate;

   private String _allowAnonymous;

   private BeanFactory _entryFactory;
   private BeanFactory _attachmentFactory;
}

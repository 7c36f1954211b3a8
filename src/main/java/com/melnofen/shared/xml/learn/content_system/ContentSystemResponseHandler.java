/*
 * Builds a ContentSystemResponse from parse callbacks. A folder element sets the path. Each file
 * element's attributes are held in fields from its start tag to its end tag, where a bean from the
 * supplied factory is filled and appended to the list. getResult wraps whatever has been gathered
 * so far, so it belongs after parsing ends.
 */
package com.melnofen.shared.xml.learn.content_system;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.AbstractXMLHandler2;
import com.melnofen.shared.xml.HappyVector;

import org.xml.sax.Attributes;

public class ContentSystemResponseHandler extends AbstractXMLHandler2 {

    private String _path;
    private String _xyid;
    private String _fileName;
    private String _type;
    private String _mimetype;
    private String _filesize;
    private String _permanenturl;
    private String _datecreated;
    private HappyVector _files = new HappyVector();
    /**
     * The factory must return File objects, or the cast in doEndTag throws ClassCastException.
     */
    private BeanFactory _factory;

    public ContentSystemResponseHandler(BeanFactory factory) {
        _factory = factory;
    }

    private void flushOut() {
        _xyid = null;
        _fileName = null;
        _type = null;
        _mimetype = null;
        _filesize = null;
        _permanenturl = null;
        _datecreated = null;
    }

    public void doStartTag(String qName, String prefix, Attributes attributes) {

        if (qName.equals("folder")) {
            // If several folder elements appear, the last one's path wins; a missing path
            // attribute gives null.
            _path = attributes.getValue("path");
        } else if (qName.equals("file")) {
            _xyid = attributes.getValue("xyid");
            _fileName = attributes.getValue("name");
            _type = attributes.getValue("type");
            _mimetype = attributes.getValue("mimetype");
            _filesize = attributes.getValue("filesize");
            _permanenturl = attributes.getValue("permanenturl");
            _datecreated = attributes.getValue("datecreated");
        }
    }

    public void doEndTag(String qName, String prefix, String currentCDATA) {
        if (qName.equals("file")) {
            // Every field was set at this file's start tag, so the bean gets this file's values
            // only, with null for any attribute it lacked.
            File file = (File) _factory.newBean();
            file.setAll(_xyid, _fileName, _type, _mimetype, _filesize, _permanenturl, _datecreated);
            _files.addElement(file);
            flushOut();
        }
    }

    public Object getResult() {
        return new ContentSystemResponse(_path, _files);
    }
}

/*
 * Abstract SAX handler that reports plist scalar values to subclasses through fillProperty. Start
 * tags set the current type, open an empty buffer for scalar types and raise the depth. Characters
 * append to that buffer or to the current key. End tags report any non-empty buffer with the
 * latest key, type and depth, then clear the buffer and lower the depth.
 */
package com.melnofen.shared.xml.central.utils;

import com.melnofen.shared.Logr;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.HappyVector;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Handles Plist XML.
 */
public abstract class PlistHandler extends DefaultHandler {
    /**
     * Scalar types are non-negative and structural ones are negative; startElement and characters
     * rely on this split through their >= STRING tests.
     */
    protected static final int STRING = 0;
    protected static final int INTEGER = 1;
    protected static final int REAL = 2;
    protected static final int BOOLEAN = 3;

    protected static final int DICT = -1;
    protected static final int ARRAY = -2;
    protected static final int KEY = -3;
    

    protected final HappyVector _response = new HappyVector();
    protected int _curDepth = 0;
    protected int _curType = DICT;

    /**
     * The key is not cleared at end tags, so every later value is reported with the last key read
     * until another key starts.
     */
    protected String _key = null;
    protected String _value = null;

    public abstract void fillProperty(String value, String key, int type, int depth);

    public void startElement(String namespaceURI, String sName, String qName, Attributes attrs) {
        qName = getActualName(sName, qName);
        if (qName.equals("key")) {
            _curType = KEY;
            _key = "";
        }
        else if (qName.equals("array")) {
            _curType = ARRAY;
        }
        else if (qName.equals("dict")) {
            _curType = DICT;
        }
        else if (qName.equals("string")) {
            _curType = STRING;
        }
        else if (qName.equals("integer")) {
            _curType = INTEGER;
        }
        else if (qName.equals("boolean")) {
            _curType = BOOLEAN;
        }
        else if (qName.equals("real")) {
            _curType = REAL;
        }
        // Tags not matched above leave _curType unchanged, so their buffer follows the previous
        // type.
        _value = _curType >= STRING ? "" : null;
        _curDepth++;
    }

    protected String getActualName(String sName, String qName) {
        if (qName.equals("")) {
            qName = sName.trim();
        }
        else {
            qName = qName.trim();
        }
        return qName;
    }

    public void characters(char[] ch, int start, int length) {
        String msg = new String(ch, start, length);
        if (StringUtil.isNotEmpty(msg)) {
            if (_curType >= STRING) {
                // We are a string, integer, real or boolean.
                if (_value != null) {
                    // After an end tag _value is null, so text between elements is skipped until
                    // the next scalar start.
                    _value = safeAppendTextValue(msg, _value);
                }
            }
            else if (_curType == KEY) {
                _key = safeAppendTextValue(msg, _key);
                Logr.debug("Got key! " + _key);
            }
        }
    }

    protected static String safeAppendTextValue(String textValue, String existing) {
        // A null existing value yields the chunk alone; otherwise chunks concatenate, so "na" then
        // "me" build "name".
        if (existing == null) {
            return textValue;
        }
        return existing + textValue;
    }


    public void endElement(String namespaceURI, String sName, String qName) {
        if (_value != null && _value.length() > 0) {
            // Dict, array and key ends, and empty scalars, report nothing. For example,
            // <dict><key>a</key><string>x</string> reports ("x", "a", STRING, 2) because the dict
            // and string starts raise the depth to 1 and then 2.
            fillProperty(_value, _key, _curType, _curDepth);
        }
        _value = null;
        _curDepth--;
    }

    public abstract Object getPlistResultObject();

}

package com.melnofen.shared.xml.central.maps;

import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.central.utils.PlistHandler;

/**
 * Common implementation for the various kinds of map parsing.
 *
 */
public abstract class AbstractMapPlistHandler extends PlistHandler {

  /**
   * Used to signal that a $dict ended within an $array.  This needs special processing
   * when used by the zoom parser specifically to register the object.
   */
  protected static final int DICT_ENDED_ARRAY = -25;

    /**
     * Non-empty text is routed by type: values at STRING or above go to fillProperty, and key text
     * is appended to _key so a key split over several calls is joined.
     */
    public void characters ( char[] ch, int start, int length ) {
      String data = new String(ch, start, length);
      if (StringUtil.isNotEmpty(data)) {
        if (_curType >= STRING) {
          fillProperty (data, _key, _curType, _curDepth);
        }
        else if (_curType == KEY) {
            _key = safeAppendTextValue(data, _key);
        }
      }
      else
        if (_curDepth == 2 && _curType == DICT_ENDED_ARRAY) {
            // At the end of a dict that was part of an array.  If the prop list only
            // exists an array then there is nothing to respond with.
            if(data.indexOf("\n") != -1) {
                // Runs only when StringUtil treats the text as empty, it contains a newline, and a
                // dict closed at depth 3 left the DICT_ENDED_ARRAY marker at depth 2.
                saveProperties(data, _key, _curType, _curDepth);
            }
        }
    }

    public abstract void saveProperties(String data, String key, int type, int depth);
    public abstract void fillProperty(String data, String key, int type, int depth);

    public void endElement (String uri, String localName, String qName) {
        String tag = getActualName(localName, qName);
        //end of a dict inside the array
        if(tag.equals("dict") && _curDepth == 3) {
            // The marker is set before depth drops, so the following text arrives at depth 2 with
            // this type.
            _curType = DICT_ENDED_ARRAY;
        }
        _curDepth--;
    }
}

package com.melnofen.shared.xml;

import com.melnofen.shared.exception.ErrorCode;
import com.melnofen.shared.util.StringUtil;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX base handler that tracks the open element names and each element's text, and passes the
 * parent's name to doStartTag/doEndTag. Once an error or mobileresponse element carries a non-OK
 * status, _isError stays set for the rest of the parse, so an instance serves one document only.
 */
public abstract class AbstractXMLHandler2 extends DefaultHandler {
    /**
     * Holds element names, innermost last; its top is the parent passed to the subclass hooks.
     */
    private final Stack _elementStack = new Stack();
    // Using a stack for the currentElementText variable instead of a scalar variable.
    // Whenever entering a new element, we save any existing text the current element
    // may contain, then read in our children. When we close our tag and go back to our
    // parent, currentElementText is set back to what it was while we were away.
    private final Stack _elementTextStack = new Stack();
    private String _currentElementText = "";

    private String _errorCode;
    private String _errorDetail;
    private boolean _isError = false;

    /**
     * Cleans up the Number format exception which can be thrown when parsing a
     * double.
     *
     * @param data The value we are attempting to parse.
     */
    public static double safeParseDouble(String data) {
        // Only NumberFormatException is caught, so any unparsable text gives 0.0 and a null
        // argument still throws.
        double result;
        try {
            result = Double.parseDouble(data);
        }
        catch (NumberFormatException e) {
            result = 0.0;
        }
        return result;
    }

    /**
     * Cleans up the Number format exception which can be thrown when parsing an
     * int.
     *
     * @param data The value we are attempting to parse.
     */
    protected static Integer safeParseInt(String data) {
        // Unparsable text gives 0, as does out-of-range text such as "99999999999".
        Integer result;
        try {
            result = new Integer(Integer.parseInt(data));
        }
        catch (NumberFormatException e) {
            result = new Integer(0);
        }
        return result;
    }

    /**
     * Cleans up the Number format exception which can be thrown when parsing a
     * float.
     *
     * @param data The value we are attempting to parse.
     */
    protected static float safeParseFloat(String data) {
        float result;
        try {
            result = Float.parseFloat(data);
        }
        catch (NumberFormatException e) {
            result = (float) 0.0;
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public final void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        String elementName = getElementName(localName, qName);

        // Checked before the _isError test, so the error element itself sets the flag and is never
        // reported or pushed.
        if (elementName.equals("error") || elementName.equals("mobileresponse")) {
            setErrorCode(attributes);
        }

        // don't report on tags between the "error" and "/error" tags.
        if (!_isError) {
            // The parent is read before this element is pushed; the root gets "".
            doStartTag(elementName,
                       _elementStack.empty() ? "" : (String) _elementStack.peek(),
                       attributes);
            
            // Save the current text on the elementTextStack and clear it
            // for the new element, then push the element name.
            _elementTextStack.push(_currentElementText);
            _currentElementText = "";
            _elementStack.push(elementName);
        }
    }

    public final void characters(char[] ch, int start, int length)
            throws SAXException {
        // The text is not trimmed here; trimming is done in endElement.

        String characterValue = new String(ch, start, length);
        // &lt; and &gt; are replaced before &amp;, so a chunk "&amp;lt;" ends as "&lt;" rather
        // than "<".
        characterValue = StringUtil.replace(characterValue, "&lt;", "<");
        characterValue = StringUtil.replace(characterValue, "&gt;", ">");
        characterValue = StringUtil.replace(characterValue, "&amp;", "&");
        characterValue = StringUtil.replace(characterValue, "&apos;", "'");
        characterValue = StringUtil.replace(characterValue, "&quot;", "\"");

        // Appended rather than assigned, because the parser may deliver one element's text over
        // several calls.
        _currentElementText = _currentElementText + characterValue;
    }

    @SuppressWarnings("unchecked")
    public final void endElement(String uri, String localName, String qName)
            throws SAXException {
        // Trimmed once, on the whole text, so whitespace between chunks is kept.
        _currentElementText = _currentElementText.trim();

        if (_isError) {
            // The detail is the trimmed text of the first element that closes after the error
            // starts; later elements cannot overwrite it.
            if (_errorDetail == null) {
                _errorDetail = _currentElementText;
            }
        }
        else {
            // Popped before the peek, so the peek yields this element's parent.
            _elementStack.pop();

            String elementName = getElementName(localName, qName);
            doEndTag(elementName,
                     _elementStack.empty() ? "" : (String) _elementStack.peek(),
                     _currentElementText);
        }

        // Restore the text of the enclosing element, if any.
        if (!_elementTextStack.empty()) {
            _currentElementText = (String) _elementTextStack.pop();
        }
        else {
            _currentElementText = "";
        }

    }

    private static String getElementName(String localName, String qName) {
        // qName wins when present; localName is used only when qName is empty.
        return qName.equals("") ? localName.trim() : qName.trim();
    }

    /**
     * Perform processing when a tag is found in an XML document
     *
     * @param entity     the name of the tag being processed.
     * @param parent     the name of the parent tag
     * @param attributes the attributes for this tag.
     */
    public abstract void doStartTag(String entity, String parent, Attributes attributes);

    /**
     * Perform processing when the end of a tag is found in an XML document
     *
     * @param entity the name of the tag being processed.
     * @param parent the name of the parent tag
     * @param value  the value of the tag
     */
    public abstract void doEndTag(String entity, String parent, String value);

    /**
     * return the result object after the XML document has been processed.
     */
    public abstract Object getResult();

    public boolean isError() {
        return _isError;
    }

    public String getErrorCode() {
        // NOT_ALLOWED is reported as API_DISABLED when the detail text contains "API is not
        // enabled".
        if ("NOT_ALLOWED".equals(_errorCode) &&
                (_errorDetail != null) &&
                (_errorDetail.indexOf("API is not enabled") >= 0)) {
            return "API_DISABLED";
        }
        return _errorCode;
    }

    public String getErrorDetail() {
        return _errorDetail;
    }

    /**
     * The status attribute takes precedence over code. An absent value or "OK" is not an error,
     * and a code that ErrorCode does not expect throws and ends the parse.
     */
    private void setErrorCode(Attributes attributes) {
        // Legacy code is <error code="OK"/>
        // New code is <mobileresponse status="NOT_FOUND">text</mobileresponse>
        String errorCode = attributes.getValue("status");
        if (errorCode == null) {
            errorCode = attributes.getValue("code");
        }

        if ((errorCode != null) && !errorCode.equals("OK")) {
            // if we don't understand the error code that implies that we can't
            // handle the error data being sent, so a runtime exception is thrown.
            if (!ErrorCode.isExpected(errorCode)) {
                throw new RuntimeException("Unexpected error code <" + errorCode + '>');
            }

            _isError = true;
            _errorCode = errorCode;
        }
    }
}

package com.melnofen.shared.xml.central.library;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.AbstractXMLHandler2;
import com.melnofen.shared.xml.HappyVector;

import org.xml.sax.Attributes;

/**
 * XML handler for the library search options response.
 * The XML is in the form:
 * 
 * <pre><![CDATA[
 *  <response>
 *    <options>
 *      <value>
 *        <label>Keyword anywhere</label>
 *        <context>0</context>
 *      </value>
 *    </options>
 *  </response>
 * ]]></pre>
 *
 * This handler converts this Xml to a LibrarySearchOptionResponse, which keeps a vector of LibrarySearchOption
 * objects.
 */
public class LibrarySearchOptionsResponseHandler extends AbstractXMLHandler2 {

    // XML tags
    private static final String CONTEXT = "context";
    /**
     * These tags are read only as direct children of value and are ignored elsewhere.
     */
    private static final String LABEL = "label";
    private static final String VALUE = "value";

    // The current LibrarySearchOption object.
    private LibrarySearchOption _librarySearchOption;

    // A list of LibrarySearchOptions
    private final HappyVector _librarySearchOptions;

    // Factory that creates LibrarySearchOptions
    private final BeanFactory _librarySearchOptionFactory;

    /**
     * LibrarySearchOptionsResponseHandler constructor
     * @param librarySearchOptionsFactory factory for creating LibrarySearchOption objects.
     */
    public LibrarySearchOptionsResponseHandler(BeanFactory librarySearchOptionsFactory) {
        // One list per handler; options from every value element accumulate here.
        _librarySearchOptions = new HappyVector();
        _librarySearchOptionFactory = librarySearchOptionsFactory;
    }

    /**
     * {@inheritDoc}
     */
    public void doStartTag(String elementName, String parentElementName, Attributes attributes) {
        // A new option for each value element, so fields never carry over from the previous one.
        if (elementName.equals(VALUE)) {
            _librarySearchOption = (LibrarySearchOption)_librarySearchOptionFactory.newBean();
        }
    }

    /**
     * Fills up the LibrarySearchOption fields with the parsed results of the search and adds the
     * current LibrarySearchOption to the _librarySearchOptions list.
     * @param elementName name of the element
     * @param parentElementName name of the parent element
     * @param elementText the text content of the current XML element
     */
    public void doEndTag(String elementName, String parentElementName, String elementText) {
        // Fields are set only from direct children of value, so a label or context elsewhere never
        // touches the current option.
        if (parentElementName.equals(VALUE)) {
            if (elementName.equals(LABEL)) {
                _librarySearchOption.setLabel(elementText);
            } else if (elementName.equals(CONTEXT)) {
                _librarySearchOption.setContext(elementText);
            }
        } else if (elementName.equals(VALUE)) {
            // The value element's own parent is options, so its end falls through to here, after
            // its children have set label and context.
            _librarySearchOptions.add(_librarySearchOption);
        }

    }

    /**
     * {@inheritDoc}
     */
    public Object getResult() {
        // Wraps the handler's list itself, so a second call sees the same options.
        return new LibrarySearchOptionResponse(_librarySearchOptions);
    }

}

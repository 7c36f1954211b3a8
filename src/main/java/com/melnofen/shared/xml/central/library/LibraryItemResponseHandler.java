package com.melnofen.shared.xml.central.library;

import com.melnofen.shared.Logr;
import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.AbstractXMLHandler2;
import com.melnofen.shared.xml.HappyVector;

import org.xml.sax.Attributes;

/**
 * This handler manages the text retrieved from a XML response. Please see LibraryItem class to
 * understand the XML sent. There are other fields that are ignored.
 * Here is an example of what the XML looks like:
 * <pre><![CDATA[
 * <response>
 *     <menu>
 *      <action>javascript: click_item(&apos;javascript: search(&apos;&apos;XAUTHY&apos;&apos;, &apos;&apos;2593041&apos;&apos;, &apos;&apos;&apos;&apos;);&apos;);</action>
 *      <label>Modern psychology : history, physiology, and sociology of attention</label>
 *     </menu>
 *     <LBItem>
 *      <title>Modern psychology : history, physiology, and sociology of attention</title>
 *      <isbn>0023871504</isbn>
 *      <type>Book</type>
 *      <item_id>2593041</item_id>
 *      <availableString/>
 *      <image_url>https://secure.syndetics.com/index.aspx?isbn=0023871504/SC.GIF&amp;client=blackb&amp;upc=&amp;oclc=</image_url>
 *      <image_url_large>https://secure.syndetics.com/index.aspx?isbn=0023871504/lc.jpg&amp;client=blackb&amp;upc=&amp;oclc=</image_url_large>
 *      <author>Sample, Alex Quinn</author>
 *      <edition>2d ed, rev</edition>
 *      <imprint>New York, Macmillan &amp; Co., 1896</imprint>
 *      <total_results>1</total_results>
 *      <has_more_pages>false</has_more_pages>
 *      <start_index>1</start_index>
 *      <page_size>10</page_size>
 *     </LBItem>
 * </response>
 * ]]></pre>
 */
public class LibraryItemResponseHandler extends AbstractXMLHandler2 {

    // Factory for creating LibraryItem objects
    private BeanFactory _libraryItemFactory;

    //The title of the library item.
    private String _title;

    //The isbn number of the item.
    private String _isbn;

    //The type of the item
    private String _type;

    // The item id for the item.
    private String _itemId;

    // Statement of Responsibility
    private String _statementOfResponsibility;

    // Availability string of the library item
    private String _availableString;

    // The image url
    private String _imageUrl;

    // The large image url.
    private String _imageUrlLarge;

    /**
     * Set from start_index wherever it appears and not reset per item, so the last value parsed
     * applies to the whole response.
     */
    private int _startIndex;

    private int _totalResults;

    private int _pageSize;

    private boolean _hasMorePages;

    /**
     * Filled for the current item, then replaced rather than cleared in flushOut.
     */
    private HappyVector _authors = new HappyVector();

    private HappyVector _editions = new HappyVector();

    private HappyVector _imprints = new HappyVector();

    /**
     * Collects every finished item and is never flushed, so one handler instance serves one
     * document.
     */
    private HappyVector _searchItems = new HappyVector();

    // item description
    private String _description;

    public LibraryItemResponseHandler(BeanFactory libraryItemFactory) {
        _libraryItemFactory = libraryItemFactory;
    }

    /**
     * Flushes out local objects.
     */
    private void flushOut() {
        // Nulling the text fields stops one item's values leaking into the next item when that
        // item lacks the element.
        _title = null;
        _isbn = null;
        _type = null;
        _itemId = null;
        _statementOfResponsibility = null;
        _availableString = null;
        _imageUrl = null;
        _imageUrlLarge = null;
        _description = null;
        // New vectors instead of clear(), because setAll kept references to the old ones; clearing
        // them would empty the item just stored.
        _authors = new HappyVector();
        _editions = new HappyVector();
        _imprints = new HappyVector();
    }

    /**
     * {@inheritDoc}
     */
    public void doStartTag(String elementName, String parentElementName, Attributes attributes) {
        
    }

    /**
     * Fills up the LibraryItem fields with the parsed results of the search
     * @param elementName name of the element
     * @param parentElementName name of the parent element
     * @param elementText the text content of the current XML element
     */
    public void doEndTag(String elementName, String parentElementName, String elementText) {
        // mainly focusing on the following tags in the XML response
        if ("title".equals(elementName)) {
            // Tags are matched by name alone, whatever their parent.
            _title = elementText;
        } else if ("isbn".equals(elementName)) {
            _isbn = elementText;
        } else if ("type".equals(elementName)) {
            _type = elementText;
        } else if ("item_id".equals(elementName)) {
            _itemId = elementText;
        } else if ("description".equals(elementName)) {
            _description = elementText;
        } else if ("statementOfResponsibility".equals(elementName)) {
            _statementOfResponsibility = elementText;
        } else if ("availableString".equals(elementName)) {
            _availableString = elementText;
        } else if ("image_url".equals(elementName)) {
            _imageUrl = elementText;
        } else if ("image_url_large".equals(elementName)) {
            _imageUrlLarge = elementText;
        } else if ("author".equals(elementName)) {
            // Repeated author elements accumulate in document order.
            _authors.addElement(elementText);
        } else if ("edition".equals(elementName)) {
            _editions.addElement(elementText);
        } else if ("imprint".equals(elementName)) {
            _imprints.addElement(elementText);
        } else if ("start_index".equals(elementName)) {
            try {
                // A malformed number is logged and the previous value kept, which is 0 if none was
                // parsed.
                _startIndex = Integer.parseInt(elementText);
            } catch (Exception e) {
                Logr.warn("Error parsing order", e);
            }
        } else if ("total_results".equals(elementName)) {
            try {
                _totalResults = Integer.parseInt(elementText);
            } catch (Exception e) {
                Logr.warn("Error parsing order", e);
            }
        } else if ("page_size".equals(elementName)) {
            try {
                _pageSize = Integer.parseInt(elementText);
            } catch (Exception e) {
                Logr.warn("Error parsing order", e);
            }
        } else if ("has_more_pages".equals(elementName)) {
            // The last value parsed wins.
            _hasMorePages = StringUtil.parseBoolean(elementText);
        }

        // When we hit the end of an LBItem we can create a LibraryItem object and add it to
        // _searchItems
        if ("LBItem".equals(elementName)) {
            // The item's fields come from whatever tags closed since the previous LBItem end.
            LibraryItem item = (LibraryItem)_libraryItemFactory.newBean();
            item.setAll(_title, _isbn, _type, _itemId, _statementOfResponsibility, _availableString,
                    _imageUrl, _imageUrlLarge, _authors, _editions, _imprints, _description);
            _searchItems.addElement(item);
            // Must come after setAll, because flushOut drops the references just handed over.
            flushOut();
        }
    }

    /**
     * {@inheritDoc}
     */
    public Object getResult() {
        // Paging values come from the last occurrence of each tag, which in the sample sits inside
        // an LBItem.
        return new LibraryItemResponse(_startIndex, _totalResults, _pageSize, _hasMorePages,
                _searchItems);
    }
}

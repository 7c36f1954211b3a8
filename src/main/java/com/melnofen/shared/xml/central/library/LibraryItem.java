package com.melnofen.shared.xml.central.library;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.HappyVector;

import java.util.Vector;

/**
 * Example Library Search Result:
 * <LBItem>
 * <title>Modern psychology : history, physiology, and sociology of attention</title>
 * <isbn>0023871504</isbn>
 * <type>Print Book</type>
 * <item_id>2593041</item_id>
 * <availableString>Available: 3</availableString>
 * <image_url>https://secure.syndetics.com/index.aspx?isbn=0023871504/SC.GIF&client=blackb&upc=&oclc=</image_url>
 * <image_url_large>https://secure.syndetics.com/index.aspx?isbn=0023871504/lc.jpg&client=blackb&upc=&oclc=</image_url_large>
 * <author>Sample, Alex Quinn</author>
 * <edition>2d ed, rev</edition>
 * <imprint>New York, Macmillan & Co., 1896</imprint>
 * </LBItem>
 */
public class LibraryItem {
    // title of the item
    protected String _title;
    // isbn number of the item
    protected String _isbn;
    // type of the item (ex: CD)
    protected String _type;
    // item id of the item
    protected String _itemId;
    // Statement Of Responsibility
    protected String _statementOfResponsibility;
    // availableString is a combination of the status and the number of items available.
    // (i.e. Available: 3)
    protected String _availableString;
    // the image url for this item
    protected String _imageUrl;
    // the large image url for this item
    // this will show when you click on the image in the library search details view
    protected String _imageUrlLarge;
    // a list of authors of the item
    protected HappyVector _authors;
    // a list of editions of the item
    protected HappyVector _editions;
    // a list of imprints of the item
    protected HappyVector _imprints;
    // a description of the item (from Central)
    protected String _description;

    /**
     * Get a BeanFactory that can create LibraryItems.
     * @return a BeanFactory for creating LibraryItem objects.
     */
    public static BeanFactory getFactory() {
        // Each newBean call returns a fresh, empty LibraryItem.
        BeanFactory factory = new BeanFactory() {
            public Object newBean() {
                return new LibraryItem();
            }
        };
        return factory;
    }

    /**
     * Set all fields of this library item
     * @param title - the title of this library item
     * @param isbn - the isbn number of this library item
     * @param type - the type of this library item (ex: journal)
     * @param itemId - the item id of this library item
     * @param statementOfResponsibility
     * @param availableString - announces to the user if this item is available
     * @param imageUrl - the image url associated with this library item
     * @param imageUrlLarge - the larger image url associated with this library item
     * @param authors - a list of authors for this library item
     * @param editions - a list of editions for this library item
     * @param imprints - a list of imprints for this library item
     * @param description - the library item's description
     */
    public void setAll(String title,
                       String isbn,
                       String type,
                       String itemId,
                       String statementOfResponsibility,
                       String availableString,
                       String imageUrl,
                       String imageUrlLarge,
                       HappyVector authors,
                       HappyVector editions,
                       HappyVector imprints,
                       String description) {
        _title = title;
        _isbn = isbn;
        _type = type;
        _itemId = itemId;
        _statementOfResponsibility = statementOfResponsibility; // may be null
        _availableString = availableString;
        _imageUrl = imageUrl;
        _imageUrlLarge = imageUrlLarge;
        // The vectors are stored by reference, so a caller must not reuse them for another item.
        _authors = authors;
        _editions = editions;
        _imprints = imprints;
        _description = description;
    }

    /**
     * Get this library item's title.
     * @return the title of this library item
     */
    public String getTitle() {
        return _title;
    }

    /**
     * Get this library item's isbn number.
     * @return the isbn number of this library item
     */
    public String getIsbn() {
        return _isbn;
    }

    /**
     * Get the type of this library item
     * @return the type of this library item
     */
    public String getType() {
        return _type;
    }

    /**
     * Get the item id for this library item
     * @return the item id of this library item
     */
    public String getItemId() {
        return _itemId;
    }

    /**
     * Get the Statement Of Responsibility field, which might be null.
     * @return the Statement Of Responsibility
     */
    public String getStatementOfResponsibility() {
        return _statementOfResponsibility;
    }

    /**
     * Get the availability string
     * @return the availability string associated with this library item
     */
    public String getAvailableString() {
        return _availableString;
    }

    /**
     * Get the image url for this library item
     * @return the image url for this library item
     */
    public String getImageUrl() {
        return _imageUrl;
    }

    /**
     * Get the large image url for this library item
     * @return the large image url for this library item
     */
    public String getImageUrlLarge() {
        return _imageUrlLarge;
    }

    /**
     * Get a list of authors for this library item
     * @return a list of authors for this library item
     */
    public Vector getAuthors() {
        // Returns the stored vector itself, so changes made by the caller change this item.
        return _authors;
    }

    /**
     * Get a list of editions of this library item
     * @return a list of editions for this library item
     */
    public Vector getEditions() {
        return _editions;
    }

    public boolean isVideo () {
        // Case-sensitive substring test: "Video Cassette" counts as a video, "video" does not, and
        // a null or empty type does not.
        return StringUtil.isEmpty(_type) ? false : _type.indexOf("Video") >= 0;
    }

    /**
     * Get all of the editions of this library item
     * @return string of editions
     */
    public String getAllEditions() {
        // Joins with ", ", e.g. ["2d ed", "rev"] gives "2d ed, rev", and no editions gives "".
        // _editions must already be set through setAll.
        StringBuffer editionsBuf = new StringBuffer();
        if (_editions.size() > 0)
            editionsBuf.append(_editions.elementAt(0));
        for (int i = 1; i < _editions.size(); i++)
            editionsBuf.append(", " + _editions.elementAt(i));
        return editionsBuf.toString();
    }

    /**
     * Get all of the imprints of this library item
     * @return string of imprints
     */
    public String getAllImprints() {
        // Same join as getAllEditions, e.g. imprints "A" and "B" give "A, B".
        StringBuffer imprintsBuf = new StringBuffer();
        if (_imprints.size() > 0)
            imprintsBuf.append(_imprints.elementAt(0));
        for (int i = 1; i < _imprints.size(); i++)
            imprintsBuf.append(", " + _imprints.elementAt(i));
        return imprintsBuf.toString();
    }

    /**
     * Returns true if the user should be shown the availability.
     * @return true if _availableString is not empty and starts with a digit
     */
    public boolean showAvailability() {
        // Availability is shown only when the string begins with a digit: "3 Available" does,
        // "Available: 3" does not.
        return (StringUtil.isNotEmpty(_availableString) && Character.isDigit(_availableString.charAt(0)));
    }

    /**
     * Returns true if this item is available.
     * @return true if this item is available
     */
    public boolean isAvailable() {
        // Case-sensitive substring test. Unlike showAvailability, this requires _availableString
        // to be non-null.
        return _availableString.indexOf("Available") >= 0;
    }

    /**
     * Get a list of imprints of this library item
     * @return a list of imprints for this library item
     */
    public Vector getImprints() {
        return _imprints;
    }

    /**
     * toString
     * @return this library item's String representation
     */
    public String toString() {
        // Null until setAll supplies a title.
        return _title;
    }

    /**
     * Convert availableString into a AvailabilityInfo object which has 2 parts: the integer and the
     * status string
     * @param originalString the available string
     * @return AvailabilityInfo that contains the status string and number string
     */
    public AvailabilityInfo getIntegerString(String originalString) {
        // Null input returns null rather than an empty AvailabilityInfo.
        if (originalString == null) {
            return null;
        }
        StringBuffer integerStringBuffer = new StringBuffer();
        StringBuffer newStringBuffer = new StringBuffer();
        AvailabilityInfo info = new AvailabilityInfo();
        // Turns true at the first non-digit and stays true, so only leading digits form the
        // number.
        boolean gettingCharacters = false;
        for (int i = 0; i < originalString.length(); i++) {
            // add the leading integer characters to an integer string buffer
            if (Character.isDigit(originalString.charAt(i)) && (gettingCharacters == false)) {
                // Example: "12 Available" gives number "12" and status " Available", keeping the
                // leading space.
                integerStringBuffer.append(originalString.charAt(i));
            }
            // add the remaining characters to a string buffer
            else {
                // Example: "Available: 3" gives number "" and the whole string as status, because
                // its digit comes after the first non-digit.
                newStringBuffer.append(originalString.charAt(i));
                gettingCharacters = true;
            }
        }
        // Neither part is null here, but either may be empty.
        info._status = newStringBuffer.toString();
        info._number = integerStringBuffer.toString();
        return info;
    }

    /**
     * Get this library item's description
     * @return  the library item's description
     */
    public String getDescription() {
        return _description;
    }

    /**
     * A java bean for storing information about the availability of an item.
     * It separates the integer portion from the string portion for displaying
     * the availability.
     */
    public static class AvailabilityInfo {
        // the number part of the availability String
        String _number;
        // the status part of the availability String
        String _status;

        /**
         * the number part of the availability String
         * @return the number part of the availability String
         */
        public String getNumber() {
            // Leading digits only, or "" when the string did not start with a digit.
            return _number;
        }

        /**
         * The status part of the availability String
         * @return the status part of the availability String
         */
        public String getStatus() {
            return _status;
        }

        /**
         * toString
         * @return string that represents this availability info
         */
        public String toString() {
            return "AvailabilityInfo{" +
                    "_number='" + _number + '\'' +
                    ", _status='" + _status + '\'' +
                    '}';
        }
    }
}

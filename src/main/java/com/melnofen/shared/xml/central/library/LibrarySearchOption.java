package com.melnofen.shared.xml.central.library;

import com.melnofen.shared.util.BeanFactory;

/**
 * A Library Search option, i.e. "Keyword anywhere". This is read from the XML and stored here.
 */

public class LibrarySearchOption {

    // the label of this search option
    private String _label;

    // the context of this search option
    private String _context;

    /**
     * This constructor is protected, it can only be used within the package or inherited.
     */
    protected LibrarySearchOption() {}

    /**
     * Get a BeanFactory that can create LibrarySearchOptions.
     * @return a BeanFactory for creating LibrarySearchOption objects.
     */
    public static BeanFactory getFactory() {
        // Each newBean call returns a new, empty option. Since the constructor is protected, this
        // is the public way to create one.
        BeanFactory factory = new BeanFactory() {
            public Object newBean() {
                return new LibrarySearchOption();
            }
        };
        return factory;
    }

    /**
     * Set this LibrarySearchOption's label.
     * @param label the label of this search option
     */
    public void setLabel(String label) {
        _label = label;
    }

    /**
     * Set this LibrarySearchOption's context.
     * @param context the context of this search option
     */
    public void setContext(String context) {
        // The context stays as text from the XML, e.g. "0", and is not parsed to a number.
        _context = context;
    }

    /**
     * Get this LibrarySearchOption's label.
     * @return the label of this search option
     */
    public String getLabel() {
        return _label;
    }

    /**
     * Get this LibrarySearchOption's context.
     * @return the context of this search option
     */
    public String getContext() {
        return _context;
    }

}

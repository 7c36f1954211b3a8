package com.melnofen.shared.xml.central.library;

import com.melnofen.shared.xml.HappyVector;

import java.util.Vector;

/**
 * This class provides access to a vector of Library Items
 */
public class LibraryItemResponse {

    /**
     * 1-based: the first page of results starts at 1.
     */
    private int _startIndex;
    private int _totalResults;
    /**
     * May be larger than the number of items actually in _searchItems.
     */
    private int _pageSize;
    private boolean _hasMorePages;
    private HappyVector _searchItems;

    /**
     * Constructor
     * @param startIndex the page's start index. the first page of results is 1.
     * @param totalResults real value of the total number of the items in the search
     * @param pageSize the number of items displayed on the list,
     * this number can be larger than the actual number of items shown
     * @param hasMorePages true if there are more pages to view, otherwise false
     * @param searchItems a Vector of LibraryItem objects
     */
    public LibraryItemResponse(int startIndex,
                               int totalResults,
                               int pageSize,
                               boolean hasMorePages,
                               Vector searchItems) {
        _startIndex = startIndex;
        // Total across all pages, not the size of this page.
        _totalResults = totalResults;
        _pageSize = pageSize;
        _hasMorePages = hasMorePages;
        _searchItems = new HappyVector(searchItems);
    }

    /**
     * Get the page's start index. The first page of results is 1.
     * @return the start index
     */
    public int getStartIndex() {
        return _startIndex;
    }

    /**
     * Get the real value of the total number of the items in the search
     * @return the total results
     */
    public int getTotalResults() {
        return _totalResults;
    }

    /**
     * Get the number of items displayed on the list,
     * This number can be larger than the actual number of items shown
     * @return the page size
     */
    public int getPageSize() {
        return _pageSize;
    }

    /**
     * Return true if there are more pages to view, otherwise false
     * @return true if there are more pages to view, otherwise false
     */
    public boolean hasMorePages() {
        return _hasMorePages;
    }

    /**
     * Get the vector of library items
     * @return a vector of library items
     */
    public Vector getSearchItems() {
        // Returns the stored vector itself, so changes made by the caller show in this response.
        return _searchItems;
    }
}

/*
 * Carries HTML content and a base URL for a web-view row that shows an attachment. Both are fixed
 * at construction. Only getWebViewContent and getWebViewBaseURL return data; every other getter
 * returns null or 0.
 */
package com.melnofen.android.learn.uiwrapper.contentdetail;

import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.shared.xml.central.utils.DateObject;

/**
 * View object for the attachment web view
 */
public class AttachmentWebViewObject implements ViewObjectInterface {
    private String _webViewContent;
    private String _baseURL;

    /**
     * Both values are stored exactly as passed; either may be null, and then the matching getter
     * returns null.
     */
    public AttachmentWebViewObject(String webViewContent, String baseURL) {
        _webViewContent = webViewContent;
        _baseURL = baseURL;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public String getBody() {
        return null;
    }

    @Override
    public DateObject getDate() {
        return null;
    }

    @Override
    public int getImageResource() {
        return 0;
    }

    @Override
    public int getImageResourceTwo() {
        return 0;
    }

    @Override
    public int getBackgroundResourceID() {
        return 0;
    }

    @Override
    public int getTextColor() {
        return 0;
    }

    @Override
    public String getWebViewContent() {
        // The content is handed over raw, with no HTML stripping, unlike the blog view objects.
        return _webViewContent;
    }

    @Override
    public String getWebViewBaseURL() {
        return _baseURL;
    }
}

/*
 * Holds a content title and a date string for the header above an attachment list. Both values
 * come in through the constructor and never change. Only the title and subtitle getters return
 * them; every other getter returns null or 0.
 */
package com.melnofen.android.learn.uiwrapper.contentdetail;

import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.shared.xml.central.utils.DateObject;

/**
 * View object for the attachment header
 */
public class AttachmentHeaderViewObject implements ViewObjectInterface {
    private String _contentTitle;
    private String _contentDate;

    /**
     * The values are stored exactly as passed, with no formatting or null checks, so a caller must
     * pass a date string that is already formatted.
     */
    public AttachmentHeaderViewObject(String contentTitle, String contentDate) {
        _contentTitle = contentTitle;
        _contentDate = contentDate;
    }

    @Override
    public String getTitle() {
        return _contentTitle;
    }

    @Override
    public String getSubtitle() {
        // The date is returned as plain subtitle text, not through getDate, which returns null for
        // this header.
        return _contentDate;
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
        return null;
    }

    @Override
    public String getWebViewBaseURL() {
        return null;
    }
}

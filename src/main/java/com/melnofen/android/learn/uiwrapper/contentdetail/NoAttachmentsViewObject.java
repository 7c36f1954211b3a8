/*
 * Provides one row that tells the user there are no attachments. The title is the only non-empty
 * value, and it comes from the no_attachments string resource through the stored context. Every
 * other getter returns null or 0.
 */
package com.melnofen.android.learn.uiwrapper.contentdetail;

import android.content.Context;

import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.android.learn.R;
import com.melnofen.shared.xml.central.utils.DateObject;

public class NoAttachmentsViewObject implements ViewObjectInterface {
    private Context _context;

    public NoAttachmentsViewObject(Context context) {
        // The context is kept because getTitle resolves its resource string on every call.
        _context = context;
    }

    @Override
    public String getTitle() {
        // The string is looked up on each call instead of being cached, so it always comes from
        // the context's current resources.
        return _context.getString(R.string.no_attachments);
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
        return null;
    }

    @Override
    public String getWebViewBaseURL() {
        return null;
    }
}

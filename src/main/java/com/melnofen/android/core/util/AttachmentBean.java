package com.melnofen.android.core.util;

import android.net.Uri;

/**
 * A file picked by the user to be uploaded: where its content is, the name to upload it under
 * and its mime type.
 */
public class AttachmentBean
{
    private final Uri _dataUri;
    private final String _fileName;
    private final String _mimeType;

    public AttachmentBean(Uri dataUri, String fileName, String mimeType)
    {
        _dataUri = dataUri;
        _fileName = fileName;
        _mimeType = mimeType;
    }

    /** The content uri to read the attachment from. */
    public Uri getDataUri()
    {
        return _dataUri;
    }

    public String getFileName()
    {
        return _fileName;
    }

    public String getMimeType()
    {
        return _mimeType;
    }
}

/*
 * Turns a parsed attachment into a list row. The title is the attachment's name, and the subtitle
 * is its formatted file size. The first icon depends on the file type, and a second, arrow icon
 * appears only when the attachment has a URI. After construction, callers can change the state
 * with setIsEmpty, setArrowId and setTextColorId; each getter reads the current values, so the
 * setters take effect on the next read. Once setIsEmpty has been called, both icon getters return
 * 0.
 */
package com.melnofen.android.learn.uiwrapper.contentdetail;

import android.content.Context;

import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.android.core.util.NumberUtil;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.util.AttachmentUtil;
import com.melnofen.shared.Logr;
import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.central.utils.DateObject;
import com.melnofen.shared.xml.learn.attachments.NewAttachment;

public class AttachmentViewObject extends NewAttachment implements ViewObjectInterface {

    private Context _context;
    /**
     * These defaults give black text and the arrow_content drawable until setTextColorId or
     * setArrowId replaces them.
     */
    private int _colorId = R.color.black;
    private int _arrowId = R.drawable.arrow_content;
    /**
     * No method clears this flag, so once setIsEmpty sets it to true, it stays true for the life
     * of the object.
     */
    private boolean _isEmpty = false;

    public AttachmentViewObject(Context context) {
        _context = context;
    }

    public static BeanFactory getFactory(final Context context) {
        return new BeanFactory() {
            @Override
            public Object newBean() {
                // Each call creates a new, separate instance that shares the captured context.
                return new AttachmentViewObject(context);
            }
        };
    }

    public void setIsEmpty() {
        _isEmpty = true;
    }


    @Override
    public String getTitle() {
        return getName();
    }

    @Override
    public String getSubtitle() {
        // Stays null when StringUtil reports the file size as empty, so the row has no subtitle.
        String attachmentSize = null;
        if (StringUtil.isNotEmpty(getFileSize())) {
            // If formatting throws, the raw value is logged and an empty string is returned. One
            // unreadable size then yields a blank subtitle rather than an exception.
            try {
                attachmentSize = NumberUtil.formatFilesize(_context, getFileSize());
            } catch (Exception e) {
                Logr.warn("Unable to format subtitle as filesize <" + getFileSize() + ">");
                attachmentSize = "";
            }
        }
        return attachmentSize;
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
        int imageResourceId = 0;

        // When the flag is set, the method returns 0 without calling AttachmentUtil.
        if (!_isEmpty) {
            // file type codes as returned by AttachmentUtil.getFileType
            switch (AttachmentUtil.getFileType(this)) {
                // For example, a type code of 3 selects content_pdf. Any code outside 1 to 6 falls
                // through to the generic attachment icon.
                case 1:
                    imageResourceId = R.drawable.content_audio;
                    break;
                case 2:
                    imageResourceId = R.drawable.content_image;
                    break;
                case 3:
                    imageResourceId = R.drawable.content_pdf;
                    break;
                case 4:
                    imageResourceId = R.drawable.content_powerpoint;
                    break;
                case 5:
                    imageResourceId = R.drawable.content_video;
                    break;
                case 6:
                    imageResourceId = R.drawable.content_word;
                    break;
                default:
                    imageResourceId = R.drawable.content_generic_attachment;
                    break;
            }
        }

        return imageResourceId;
    }

    public void setArrowId(int arrowId) {
        _arrowId = arrowId;
    }

    @Override
    public int getImageResourceTwo() {
        int imageResId = 0;

        // Both checks must pass. For example, with the flag unset and a non-empty URI, this
        // returns the value from setArrowId, which is arrow_content by default. Otherwise it
        // returns 0.
        if (!_isEmpty && StringUtil.isNotEmpty(getUri())) {
            imageResId = _arrowId;
        }

        return imageResId;
    }

    @Override
    public int getBackgroundResourceID() {
        return 0;
    }

    /**
     * getTextColor returns the value unchanged; nothing checks that it names a real color
     * resource.
     */
    public void setTextColorId(int colorId) {
        _colorId = colorId;
    }

    @Override
    public int getTextColor() {
        return _colorId;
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

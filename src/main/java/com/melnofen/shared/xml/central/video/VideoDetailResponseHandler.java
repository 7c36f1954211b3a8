/*
 * Parses a list of video entries. Each MTContent start gets a fresh VideoDetail from the factory.
 * The text of its direct children and of MTContentDetail children is copied onto that current
 * bean, and the MTContent end appends the bean to the list that getResult wraps. MTContentDetail
 * never creates a bean, so its fields go to whichever bean the latest MTContent start made. The
 * time zone given at construction is attached to every date.
 */
package com.melnofen.shared.xml.central.video;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.AbstractXMLHandler2;
import com.melnofen.shared.xml.HappyVector;
import com.melnofen.shared.xml.central.utils.DateObject;

import java.util.TimeZone;

import org.xml.sax.Attributes;

public class VideoDetailResponseHandler extends AbstractXMLHandler2 {
    private static final String MT_CONTENT = "MTContent";
    private static final String MT_CONTENT_DETAIL = "MTContentDetail";

    private static final String ID = "id";
    private static final String TITLE = "title";
    private static final String DESCRIPTION = "description";
    private static final String CONTENT_LINK = "content_link";
    private static final String IMAGE_LINK_0 = "image_link_0";
    private static final String DATE = "date";
    private static final String TYPE = "type";
    private static final String AUTHOR = "author";
    private static final String PROVIDER = "provider";
    private static final String NUM_RATINGS = "num_ratings";
    private static final String NUM_VIEWS = "num_views";
    private static final String NUM_FAVORITES = "num_favorites";
    private static final String AVERAGE_RATING = "average_rating";
    private static final String THREEGP_FORMAT_6 = "threegp_format_6";

    private final HappyVector _videoDetails = new HappyVector();
    private final BeanFactory _videoDetailFactory;
    /**
     * This zone is shared by every DateObject the handler makes; the date text itself is not
     * parsed here.
     */
    private final TimeZone _timeZone;
    /**
     * Must be set by an MTContent start before any child end tag arrives.
     */
    private VideoDetail _currentVideoDetail;

    public VideoDetailResponseHandler(BeanFactory videoDetailFactory, TimeZone tz) {
        _videoDetailFactory = videoDetailFactory;
        _timeZone = tz;
    }

    public void doStartTag(String qName, String parentName, Attributes attributes) {
        if (qName.equals(MT_CONTENT)) {
            _currentVideoDetail = (VideoDetail) _videoDetailFactory.newBean();
        }
    }

    public void doEndTag(String qName, String parentName, String elementText) {
        // Only direct children are matched. Because of the else-if, a name is checked against one
        // parent's list only, and names not listed are ignored.
        if (parentName.equals(MT_CONTENT)) {
            if (qName.equals(ID)) {
                _currentVideoDetail.setId(elementText);
            }
            else if (qName.equals(TITLE)) {
                _currentVideoDetail.setTitle(elementText);
            }
            else if (qName.equals(DESCRIPTION)) {
                _currentVideoDetail.setDescription(elementText);
            }
            else if (qName.equals(CONTENT_LINK)) {
                _currentVideoDetail.setContentURL(elementText);
            }
            else if (qName.equals(IMAGE_LINK_0)) {
                _currentVideoDetail.setImageURL(elementText);
            }
            else if (qName.equals(DATE)) {
                // The text is wrapped with the handler's zone rather than stored as a bare string.
                _currentVideoDetail.setDate(new DateObject(elementText,_timeZone));
            }
            else if (qName.equals(TYPE)) {
                _currentVideoDetail.setType(elementText);
            }
        }
        else if (parentName.equals(MT_CONTENT_DETAIL)) {
            if (qName.equals(AUTHOR)) {
                _currentVideoDetail.setAuthor(elementText);
            }
            else if (qName.equals(PROVIDER)) {
                _currentVideoDetail.setProvider(elementText);
            }
            else if (qName.equals(NUM_RATINGS)) {
                // Counts and the rating are passed on as raw text, with no numeric parsing here.
                _currentVideoDetail.setNumberOfRatings(elementText);
            }
            else if (qName.equals(NUM_VIEWS)) {
                _currentVideoDetail.setNumberOfViews(elementText);
            }
            else if (qName.equals(NUM_FAVORITES)) {
                _currentVideoDetail.setNumberOfFavorites(elementText);
            }
            else if (qName.equals(AVERAGE_RATING)) {
                _currentVideoDetail.setAverageRating(elementText);
            }
            else if (qName.equals(THREEGP_FORMAT_6)) {
                _currentVideoDetail.setThreeGPURL(elementText);
            }
        }

        // The MTContent end arrives after its children's end tags, so the bean is filled before it
        // is appended.
        if (qName.equals(MT_CONTENT)) {
            _videoDetails.addElement(_currentVideoDetail);
        }
    }

    public Object getResult() {
        return new VideoDetailResponse(_videoDetails);
    }
}

/*
 * Models one attribute: a value, a label, a URL and a numeric type, plus child and enrollment
 * attributes. The link type decides how the attribute is opened. It comes from the URL prefix and,
 * for http and https URLs, from the type code and label keywords. getLinkType derives it lazily
 * while it is still unset. getUrlValue and isLinked both read it through getLinkType, so they
 * always agree.
 */
package com.melnofen.shared.xml.central;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.HappyVector;

import java.util.Vector;

/**
 * An attribute with a value, a label and a url. The link type is derived from the
 * url scheme, the type and the label.
 * <p/>
 * Attributes may contain child attributes.
 */
public class TCAttribute
{
    /**
     * Codes shared by the type and link-type fields; both fields start at -1, which is outside
     * this range and marks the link type as not yet derived.
     */
    public final static int UNKNOWN = 0;
    public final static int WEB_URL = 1;    
    public final static int IMAGE_URL = 2;
    public final static int PHONE = 3;
    public final static int SMS = 4;
    public final static int TITLE_SUBTITLE = 5;
    public final static int MAPS = 6;
    public final static int SCHEDULE = 7;
    public final static int PERSON = 8;
    public final static int AUDIO_URL = 9;
    public final static int VIDEO_URL = 10;
    public final static int DATA_HTTP = 11;
    public final static int DATA_HTTPS = 12;
    public final static int EMAIL = 13;
    public final static int DIRECTORY = 14;

    /**
     * Prefixes that setLinkType tests with startsWith and that getUrlValue strips or rewrites.
     */
    public final static String SCHEME_HTTP = "http://";
    public final static String SCHEME_HTTPS = "https://";
    public final static String SCHEME_TC_DATA = "tcdata://";
    public final static String SCHEME_TC_DATAS = "tcdatas://";
    public final static String SCHEME_MAIL_TO = "mailto://";
    public final static String SCHEME_TC_PHONE = "tcphone://";
    public final static String SCHEME_SMS = "sms://";
    public final static String SCHEME_TC_DIRECTORY = "tcdirectory://";
    public final static String SCHEME_TC_MAPS = "tcmaps://";
    public final static String SCHEME_MAPS = "maps://";

    protected String _value;
    protected String _label;
    protected String _url;
    protected int _type;
    protected int _linkType;
    protected HappyVector _children;
    protected HappyVector _enrollments; // series of TCAttribute
    /**
	 * Constructor for TCAttribute.
	 */
	public TCAttribute()
	{
		super();
		_value = "";
		_label = "";
		_url = "";
		// -1 makes the first getLinkType call derive the link type from the fields.
		_type = -1;
		_linkType = -1;
		_children = new HappyVector();
		_enrollments = new HappyVector();
	}
	
	
	/**
	 * Supplies plain instances to parsers that take a BeanFactory, such as the attribute response
	 * handler.
	 */
	public static BeanFactory getFactory()
	{
		return new BeanFactory(){
			public Object newBean()
			{
				return new TCAttribute();
			}
		};
	}
	
	/**
	 * Sets every input of the link-type rule before deriving it once, so the result reflects the
	 * new URL, label and type together.
	 */
	public void setAll(String value, String label, String url, int type)
	{
		_value = value;
		_label = label;
		_url = url;
		_type = type;
		setLinkType();
	}
    
    public void setValue(String value) { _value = value; }
    public String getValue() { return _value; }
    
    public void setLabel(String label) { _label = label; }
    public String getLabel() { return _label; }
    
    public void setUrl(String url) { _url = url; }
    public String getUrl() { return _url; }

    public String getUrlValue() {
        String returnValue;
        switch (getLinkType()) {
            case DIRECTORY:
                // tcdirectory:
                returnValue = StringUtil.replace(_url, SCHEME_TC_DIRECTORY, "");
                break;
            case PHONE:
                // tcphone:
                returnValue = StringUtil.replace(_url, SCHEME_TC_PHONE, "");
                break;
            case SMS:
                // sms:
                returnValue = StringUtil.replace(_url, SCHEME_SMS, "");
                break;
            case MAPS:
                returnValue = StringUtil.replace(_url, SCHEME_TC_MAPS, "");
                break;
            case DATA_HTTP:
                // Replaces tcdata: with http:.
                returnValue = StringUtil.replace(_url, SCHEME_TC_DATA, SCHEME_HTTP);
                break;
            case DATA_HTTPS:
                // Replaces tcdatas: with https:.
                returnValue = StringUtil.replace(_url, SCHEME_TC_DATAS, SCHEME_HTTPS);
                break;
            case EMAIL:
                // mailto: OK, mailto:// Replace // with nothing.
                if (_url.startsWith(SCHEME_MAIL_TO)) {
                    returnValue = StringUtil.replace(_url, "//", "");
                } else {
                    returnValue = _url;
                }
                break;
            default:
                returnValue = _url;
        }
        return returnValue;
    }

    /**
     * Checks http and https before the custom schemes. Within them the audio test runs before
     * video and image, so type 0 with the label "Audio and video" yields AUDIO_URL. Label keywords
     * are matched on the lower-cased label. A non-empty URL with no known prefix leaves the
     * current link type untouched, so it can stay -1.
     */
    private void setLinkType() {

        if (StringUtil.isNotEmpty(_url)) {

            if (_url.startsWith(SCHEME_HTTP) || _url.startsWith(SCHEME_HTTPS)) {
                // AUDIO_URL ...
                if ((_type == AUDIO_URL) ||
                        (StringUtil.isNotEmpty(_label) && StringUtil.contains(_label.toLowerCase(), "audio"))) {
                    _linkType = AUDIO_URL;
                }
                // VIDEO_URL ...
                else if ((_type == VIDEO_URL) ||
                        (StringUtil.isNotEmpty(_label) && StringUtil.contains(_label.toLowerCase(), "video"))) {

                    _linkType = VIDEO_URL;
                }
                // IMAGE_URL ...
                else if ((_type == IMAGE_URL) ||
                        (StringUtil.isNotEmpty(_label) && StringUtil.contains(_label.toLowerCase(), "image"))) {

                    _linkType = IMAGE_URL;
                }
                // WEB_URL ...
                else {
                    _linkType = WEB_URL;
                }
            } else if (_url.startsWith(SCHEME_MAIL_TO)) {
                _linkType = EMAIL;
            } else if (_url.startsWith(SCHEME_TC_PHONE)) {
                _linkType = PHONE;
            } else if (_url.startsWith(SCHEME_SMS)) {
                _linkType = SMS;
            } else if (_url.startsWith(SCHEME_TC_DIRECTORY)) {
                _linkType = DIRECTORY;
            } else if (_url.startsWith(SCHEME_TC_MAPS)) {
                _linkType = MAPS;
            } else if (_url.startsWith(SCHEME_TC_DATA)) {
                _linkType = DATA_HTTP;
            } else if (_url.startsWith(SCHEME_TC_DATAS)) {
                _linkType = DATA_HTTPS;
            }
        } else {
            _linkType = UNKNOWN;
        }
    }

    public void setLinkType(int linkType) { _linkType = linkType; }
    public int getLinkType() {

        // Derives the link type on first use. A URL with no known prefix leaves it at -1, so the
        // derivation runs again on each call.
        if (_linkType == -1) {
            setLinkType();
        }
        else if (_linkType == UNKNOWN
            && _children.isNotEmpty()
            && WEB_URL == _type
        ) {
            _linkType = SCHEDULE;
        }

        return _linkType;
    }

    /**
     * True for every link type except UNKNOWN, TITLE_SUBTITLE, PERSON and the unset value -1.
     */
    public boolean isLinked() {
    	boolean v = false;
    	
    	switch (getLinkType()) {
            case EMAIL:
            case PHONE:
            case DIRECTORY:
            case MAPS:
            case SMS:
            case WEB_URL:
            case DATA_HTTP:         // make consistent with WEB_URL.
            case DATA_HTTPS:
            case IMAGE_URL:
            case AUDIO_URL:
            case VIDEO_URL:
            case SCHEDULE:
                v = true;
                break;
        }

		return v;
	}
    
    /**
     * Recomputes the link type. setUrl and setLabel do not, so after changing them call setAll or
     * setType to refresh it.
     */
    public void setType(int type) {
        _type = type;
        setLinkType();
    }

    public int getType() { return _type; }

    public void addChild(TCAttribute aChild)
    {
        _children.addElement(aChild);
    }
    /**
     * Returns the live list, so additions through it act like addChild and feed the SCHEDULE rule.
     */
    public Vector getChildren() {
        return _children;
    }

    public void addEnrollment(TCAttribute anEnrollment)
    {
    	_enrollments.addElement(anEnrollment);
    }

    public Vector getEnrollments() {
        return _enrollments;
    }

    /**
     * Prefers the value, then the label, and returns an empty string when both are empty.
     */
    public String toString() {
        return (StringUtil.isNotEmpty(_value)) ? _value : (StringUtil.isNotEmpty(_label)) ? _label : "";
    }
}

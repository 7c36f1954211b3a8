/*
 * Turns athletics XML into news, event or score records, collecting them in order into one list
 * and wrapping that list in a response chosen by the request type. A record element (MANews,
 * MAEvent or MAScore) opens a new bean from the matching factory in doStartTag. Later end tags
 * fill that bean's fields in doEndTag, and the record's own end tag appends it to the list.
 * getResult is meant to be called once parsing has finished.
 */
package com.melnofen.shared.xml.central.athletics;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.AbstractXMLHandler2;
import com.melnofen.shared.xml.HappyVector;
import com.melnofen.shared.xml.central.utils.DateObject;

import java.util.TimeZone;

import org.xml.sax.Attributes;

public class AInfoHandler extends AbstractXMLHandler2 {
    public static final int NEWS_REQUEST = 0;
    public static final int SCORES_REQUEST = 1;
    public static final int EVENTS_REQUEST = 2;
    /**
     * The record being filled. It is null until the first record element starts, so any field tag
     * seen before then throws a NullPointerException.
     */
    private Info _curDetail;
    /**
     * Holds every finished record of all three kinds. The request type only picks the wrapper
     * class, so the records are not filtered by kind.
     */
    private HappyVector response = new HappyVector();
    private final BeanFactory _newsFactory;
    private final BeanFactory _eventFactory;
    private final BeanFactory _scoreFactory;
    private final TimeZone _zone;
    private final int _requestType;

    public AInfoHandler(BeanFactory newsFactory, BeanFactory eventFactory, BeanFactory scoreFactory, TimeZone zone, int requestType) {
        _newsFactory = newsFactory;
        _eventFactory = eventFactory;
        _scoreFactory = scoreFactory;
        _zone = zone;
        _requestType = requestType;

    }

    /**
     * Only the three record names start a new bean; any other start tag leaves the current record
     * as it is.
     */
    public void doStartTag(String elementName, String parentElementName, Attributes attributes) {
        if (elementName.equals("MANews"))
            _curDetail = (Info) _newsFactory.newBean();
        else if (elementName.equals("MAEvent"))
            _curDetail = (Info) _eventFactory.newBean();
        else if (elementName.equals("MAScore"))
            _curDetail = (Info) _scoreFactory.newBean();
    }

    public void doEndTag(String elementName, String parentElementName, String elementText) {

        // Fields shared by every Info kind are set first. The type checks below then add the
        // fields that only one kind has.
        if (elementName.equals("title"))
            _curDetail.title = elementText;
        else if (elementName.equals("location"))
            _curDetail.location = elementText;
        else if (elementName.equals("radio"))
            _curDetail.setRadio(elementText);        
        else if (elementName.equals("tv"))
            _curDetail.setTV(elementText);
        else if (elementName.equals("date"))
            _curDetail.date = new DateObject(elementText, _zone);

        // The record's runtime class picks the mapping, so a tag such as homeImageURL is written
        // to the Score or the Event field depending on which kind of record is open.
        if (_curDetail instanceof News) {
            News newsObj = (News) _curDetail;
            if (elementName.equals("description"))
                newsObj.description = elementText;
            else if (elementName.equals("image_url"))
                newsObj.imageURL = elementText;
            else if (elementName.equals("link"))
                newsObj.link = elementText;
        } else if (_curDetail instanceof Score) {
            Score scoreObj = (Score) _curDetail;
            if (elementName.equals("homeScore"))
                scoreObj.homeScore = elementText;
            else if (elementName.equals("awayScore"))
                scoreObj.awayScore = elementText;
            else if (elementName.equals("winLoss")) {
                // Text other than exactly W, L or T is ignored, so winLoss keeps its earlier
                // value, which is NO_DATA on a fresh Score.
                if (elementText.equals("W"))
                    scoreObj.winLoss = Score.WIN;
                else if (elementText.equals("L"))
                    scoreObj.winLoss = Score.LOSS;
                else if (elementText.equals("T"))
                    scoreObj.winLoss = Score.TIE;
            } else if (elementName.equals("homeImageURL"))
                scoreObj.homeImageURL = elementText;
            else if (elementName.equals("home"))
                scoreObj.homeId = elementText;
            else if (elementName.equals("visitor"))
                scoreObj.awayId = elementText;
            else if (elementName.equals("awayImageURL"))
                scoreObj.awayImageURL = elementText;
            else if (elementName.equals("stringScore"))
                scoreObj.setStringScore(elementText);
            else if (elementName.equals("isNumeric"))
                scoreObj.setIsNumeric(StringUtil.parseBoolean(elementText));
            else if (elementName.equals("result"))
                scoreObj.setStringResult(elementText);
            else if (elementName.equals("best_players"))
                scoreObj.setBestPlayers(elementText);
        } else if (_curDetail instanceof Event) {
            Event eventObj = (Event) _curDetail;
            // For homeVisitor, "H" or "h" makes isHomeGame true, and any other text makes it
            // false.
            if (elementName.equals("homeImageURL"))
                eventObj.homeImageURL = elementText;
            else if (elementName.equals("awayImageURL"))
                eventObj.awayImageURL = elementText;
            else if (elementName.equals("homeVisitor"))
                eventObj.isHomeGame = elementText.equalsIgnoreCase("H");
            else if (elementName.equals("allday"))
                eventObj.setAllDay(StringUtil.parseBoolean(elementText));
            else if (elementName.equals("time_tba"))
                eventObj.setTimeTBA(StringUtil.parseBoolean(elementText));
            else if (elementName.equals("date_tba"))
                eventObj.setDateTBA(StringUtil.parseBoolean(elementText));
        }

        // The record is appended when its own end tag arrives, after its child tags have filled
        // it. For example, MAScore with title "Final" and winLoss "W" adds one Score whose title
        // is "Final" and whose winLoss is WIN.
        if (elementName.equals("MANews") || elementName.equals("MAEvent") || elementName.equals("MAScore")) {
            response.addElement(_curDetail);
        }
    }

    /**
     * Request type 0 gives a NewsInfoResponse and 2 gives an EventInfoResponse. Any other value,
     * including 1, gives a ScoresInfoResponse. All of them wrap the same list.
     */
    public Object getResult() {
        return _requestType == NEWS_REQUEST ? new NewsInfoResponse(response) : (
                _requestType == EVENTS_REQUEST ? new EventInfoResponse(response) : new ScoresInfoResponse(response));
    }

}

/*
 * Turns parsed event XML into EVEvent beans and returns them both as an ordered list and grouped
 * by category id, wrapped in an EVEventResponse. doStartTag creates a fresh event, detail or
 * category bean from the matching factory when that element opens. doEndTag first copies child
 * element text into whichever bean the parent element names. It then reacts to the closing element
 * itself: it attaches details and categories to the current event, builds display attributes with
 * link types for selected fields, and files finished events. State is carried in the current-bean
 * fields between callbacks, so an EVEvent must enclose its EVEventDetail, EVCategory and field
 * elements.
 */
package com.melnofen.shared.xml.central.events;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.util.HappySet;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.AbstractXMLHandler2;
import com.melnofen.shared.xml.HappyVector;
import com.melnofen.shared.xml.central.TCAttribute;
import com.melnofen.shared.xml.central.utils.DateObject;

import java.util.Hashtable;
import java.util.TimeZone;

import org.xml.sax.Attributes;

/**
 * One instance gathers every event of one document; _events and _categoryEventsMap are filled but
 * never cleared here, so a second parse with the same instance adds to the first result.
 */
public class EVEventResponseHandler extends AbstractXMLHandler2 {

    // enum-like labels
    public static final String ATTRIBUTE_LABEL_CONTACT = "contact";
    /**
     * Each ATTRIBUTE_LABEL value becomes the label of a TCAttribute built by
     * addAttributeToDetailAttributeList.
     */
    public static final String ATTRIBUTE_LABEL_COST = "cost";
    public static final String ATTRIBUTE_LABEL_DESCRIPTION = "description";
    public static final String ATTRIBUTE_LABEL_EMAIL = "email";
    public static final String ATTRIBUTE_LABEL_LOCATION = "location";
    public static final String ATTRIBUTE_LABEL_LOCATION_ID = "location id";
    public static final String ATTRIBUTE_LABEL_PHONE = "phone";
    public static final String ATTRIBUTE_LABEL_TIME = "time";

    // tags
    private static final String TAG_ALL_DAY = "allday";
    /**
     * Element names are compared with equals, so matching is case-sensitive.
     */
    private static final String TAG_CONTACT_EMAIL = "contact_email";
    private static final String TAG_CONTACT_NAME = "contact_name";
    private static final String TAG_CONTACT_PHONE = "contact_phone";
    private static final String TAG_COST = "cost";
    private static final String TAG_DESCRIPTION = "description";
    private static final String TAG_DURATION = "duration";
    private static final String TAG_END_DATE = "end_date";
    private static final String TAG_EV_CATEGORY = "EVCategory";
    protected static final String TAG_EV_EVENT = "EVEvent";
    private static final String TAG_EV_EVENT_DETAIL = "EVEventDetail";
    /**
     * Both events and categories have an "id" child; doEndTag tells them apart by the parent
     * element name.
     */
    private static final String TAG_ID = "id";
    private static final String TAG_LATITUDE = "lat";
    private static final String TAG_LINK_DIRECTORY = "linkDirectory";
    private static final String TAG_LINK_LOCATION = "linkLocation";
    private static final String TAG_LOCATION_ADDRESS = "location_address";
    private static final String TAG_LOCATION_ID = "location_id";
    private static final String TAG_LONGITUDE = "long";
    private static final String TAG_NAME = "name";
    private static final String TAG_START_DATE = "start_date";
    private static final String TAG_TITLE = "title";
    private static final String TAG_URL = "url";

    // List of values that shouldn't be converted to links
    private static final HappySet NON_LINKED_LABELS =
            new HappySet(new Object[] {"none", "unknown", "see description", "to be determined", "tba"});

    // internal items
    private BeanFactory _eventFactory;
    /**
     * Each factory's beans are cast to EVEvent, EVEventDetail, EVCategory or TCAttribute, so a
     * factory producing another type fails with ClassCastException at the first matching element.
     */
    private BeanFactory _detailFactory;
    private BeanFactory _categoryFactory;
    private BeanFactory _attributeFactory;
    /**
     * Stays null until the first EVEvent opens, so any field, detail or category end tag before
     * that has no event to write to.
     */
    protected EVEvent _currentEvent;
    private EVEventDetail _currentDetail;
    private EVCategory _currentCategory;
    /**
     * Replaced with a new list each time an EVEvent opens; attributes for address, cost, contact
     * and description accumulate here and the list is handed to the event when EVEventDetail
     * closes.
     */
    private HappyVector _currentDetailAttributeList;
    /**
     * Time zone used to interpret start_date and end_date text through DateObject.
     */
    private final TimeZone _timeZone;
    /**
     * Events in the order their EVEvent elements close.
     */
    protected final HappyVector _events;
    // a map of category Id's to a vector of events for that category
    protected final Hashtable _categoryEventsMap;

    /**
     * Constructor
     * @param eventFactory
     * @param categoryFactory
     * @param detailFactory
     * @param attributeFactory
     * @param timeZone
     */
    public EVEventResponseHandler(BeanFactory eventFactory,
                                  BeanFactory categoryFactory,
                                  BeanFactory detailFactory,
                                  BeanFactory attributeFactory,
                                  TimeZone timeZone) {
        _eventFactory = eventFactory;
        _detailFactory = detailFactory;
        _categoryFactory = categoryFactory;
        _attributeFactory = attributeFactory;
        _timeZone = timeZone;
        _events = new HappyVector();
        _categoryEventsMap = new Hashtable();
    }

    /**
     * Make an entry in the category-events map for current event and all of the categories
     * associated with the event.
     */
    private void populateCategoryEventsMap() {
        // Reads categories already attached to the event, so it must run after every EVCategory
        // child has closed, which is why doEndTag calls it at the EVEvent end tag. Example: event
        // A with categories c1 and c2, then event B with c1, gives {c1: [A, B], c2: [A]}. A
        // category listed twice on one event adds that event twice.
        HappyVector currentCategories = _currentEvent.getCategories();
        if (currentCategories != null) {
            for (int i = 0; i < currentCategories.size(); i++) {
                // add the current event to the category's list of events based on the categoryID
                EVCategory category = (EVCategory)currentCategories.get(i);
                // Hashtable rejects null keys, so a category whose getId returns null makes put
                // throw NullPointerException.
                HappyVector eventsForCategory = (HappyVector)_categoryEventsMap.get(category.getId());
                if (eventsForCategory == null) {
                    // if the category has not been added to the map yet, add a new category-event
                    // entry
                    HappyVector eventsVector = new HappyVector();
                    eventsVector.add(_currentEvent);
                    _categoryEventsMap.put(category.getId(), eventsVector);
                } else {
                    // the category already exists in the map, so just add the current event to the
                    // list of events associated with the category
                    eventsForCategory.add(_currentEvent);
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void doStartTag(String elementName, String parentElementName, Attributes attributes) {
        // A new EVEvent also resets the detail attribute list. Any other element name leaves the
        // current beans unchanged.
        if (elementName.equals(TAG_EV_EVENT)) {
            //create new event
            _currentEvent = (EVEvent)_eventFactory.newBean();
            _currentDetailAttributeList = new HappyVector();
        } else if (elementName.equals(TAG_EV_EVENT_DETAIL)) {
            //create new detail
            _currentDetail = (EVEventDetail)_detailFactory.newBean();
        } else if (elementName.equals(TAG_EV_CATEGORY)) {
            //create new category
            _currentCategory = (EVCategory)_categoryFactory.newBean();
        }
    }

    /**
     * {@inheritDoc}
     */
    public void doEndTag(String elementName, String parentElementName, String elementText) {
        // This first chain dispatches on the parent so that one tag name, such as "id" or
        // "description", lands in the bean its enclosing element represents; text of unrecognized
        // children is dropped.
        if (parentElementName.equals(TAG_EV_EVENT)) {
            if (elementName.equals(TAG_ID)) {
                _currentEvent.setId(elementText);
            } else if (elementName.equals(TAG_TITLE)) {
                _currentEvent.setTitle(elementText);
            } else if (elementName.equals(TAG_START_DATE)) {
                // The same handler time zone is applied to both start and end dates.
                _currentEvent.setStartDate(new DateObject(elementText, _timeZone));
            } else if (elementName.equals(TAG_END_DATE)) {
                _currentEvent.setEndDate(new DateObject(elementText, _timeZone));
            } else if (elementName.equals(TAG_LOCATION_ADDRESS)) {
                _currentEvent.setLocation(elementText);
            } else if (elementName.equals(TAG_ALL_DAY)) {
                _currentEvent.setAllDayString(elementText);
            } else if (elementName.equals(TAG_DURATION)) {
                _currentEvent.setDuration(elementText);
            } else if (elementName.equals(TAG_LATITUDE)) {
                _currentEvent.setLatitude(elementText);
            } else if (elementName.equals(TAG_LONGITUDE)) {
                _currentEvent.setLongitude(elementText);
            } else if (elementName.equals(TAG_LINK_LOCATION)) {
                // These flags later decide whether the address and contact name attributes get a
                // link.
                _currentEvent.setLinkLocation(StringUtil.parseBoolean(elementText));
            } else if (elementName.equals(TAG_LINK_DIRECTORY)) {
                _currentEvent.setLinkDirectory(StringUtil.parseBoolean(elementText));
            }
        } else if (parentElementName.equals(TAG_EV_EVENT_DETAIL)) {
            if (elementName.equals(TAG_COST)) {
                _currentDetail.setCost(elementText);
            } else if (elementName.equals(TAG_CONTACT_NAME)) {
                _currentDetail.setContactName(elementText);
            } else if (elementName.equals(TAG_CONTACT_PHONE)) {
                _currentDetail.setContactPhone(elementText);
            } else if (elementName.equals(TAG_CONTACT_EMAIL)) {
                _currentDetail.setContactEmail(elementText);
            } else if (elementName.equals(TAG_DESCRIPTION)) {
                _currentDetail.setDescription(elementText);
            } else if (elementName.equals(TAG_LOCATION_ID)) {
                _currentDetail.setLocationID(elementText);
            } else if (elementName.equals(TAG_URL)) {
                _currentDetail.setUrl(elementText);
            }
        } else if (parentElementName.equals(TAG_EV_CATEGORY)) {
            if (elementName.equals(TAG_ID)) {
                _currentCategory.setId(elementText);
            } else if (elementName.equals(TAG_NAME)) {
                _currentCategory.setName(elementText);
            }
        }
        // This second chain dispatches on the element itself and runs after the setters above, so
        // the getters used below return the text just stored.
        if (elementName.equals(TAG_EV_EVENT)) {
            // add the event to the events vector
            if (!_currentEvent.getCategories().isEmpty()) {
                EVCategory eventCategory = (EVCategory)_currentEvent.getCategories().elementAt(0);
                // The color comes from the first category's name, looked up in the static map on
                // EVCalendarResponseHandler. Example: a first category named "Sports" mapped to 4
                // gives 4, and an unmapped name gives -1. Events with no categories skip this and
                // keep whatever color code EVEvent starts with.
                Integer colorCodeInteger = (Integer)EVCalendarResponseHandler._colorCodeMap.get(eventCategory.getName());
                // -1 means no color code
                int colorCode = -1;
                if (colorCodeInteger != null) {
                    colorCode = colorCodeInteger.intValue();
                }
                _currentEvent.setColorCode(colorCode);
            }            
            // The list and the category map hold the same event instance, not copies.
            _events.addElement(_currentEvent);
            populateCategoryEventsMap();
        } else if (elementName.equals(TAG_EV_EVENT_DETAIL)) {
            // The detail is attached only when EVEventDetail closes, so detail fields must close
            // inside it.
            _currentEvent.setDetail(_currentDetail);
            _currentEvent.setDetailTCAttributeList(_currentDetailAttributeList);
        } else if (elementName.equals(TAG_EV_CATEGORY)) {
            // Categories are attached in document order; the first one attached is the one used
            // for the color code.
            _currentEvent.addCategory(_currentCategory);
        }
        else if (elementName.equals(TAG_LOCATION_ADDRESS)) {
            // The address is read from the event, not the detail, because location_address is a
            // child of EVEvent.
            addAttributeToDetailAttributeList(TAG_LOCATION_ADDRESS, ATTRIBUTE_LABEL_LOCATION, _currentEvent.getLocation());
        }
        else if (elementName.equals(ATTRIBUTE_LABEL_COST)) {
            // ATTRIBUTE_LABEL_COST and TAG_COST are both "cost", so this matches the cost element.
            addAttributeToDetailAttributeList(TAG_COST, ATTRIBUTE_LABEL_COST, _currentDetail.getCost());
        }
        else if (elementName.equals(TAG_CONTACT_NAME)) {
            addAttributeToDetailAttributeList(TAG_CONTACT_NAME, ATTRIBUTE_LABEL_CONTACT, _currentDetail.getContactName());
        }
        else if (elementName.equals(TAG_CONTACT_PHONE)) {
            addAttributeToDetailAttributeList(TAG_CONTACT_PHONE, ATTRIBUTE_LABEL_PHONE, _currentDetail.getContactPhone());
        }
        else if (elementName.equals(TAG_CONTACT_EMAIL)) {
            addAttributeToDetailAttributeList(TAG_CONTACT_EMAIL, ATTRIBUTE_LABEL_EMAIL, _currentDetail.getContactEmail());
        }
        else if (elementName.equals(TAG_DESCRIPTION)) {
            addAttributeToDetailAttributeList(TAG_DESCRIPTION, ATTRIBUTE_LABEL_DESCRIPTION, _currentDetail.getDescription());
        }
        else if (elementName.equals(TAG_LOCATION_ID) && !_currentDetail.getLocationID().equals("0")) {
            // The else-if condition skips a location id of "0", so that value yields no attribute.
            addAttributeToDetailAttributeList(TAG_LOCATION_ID, ATTRIBUTE_LABEL_LOCATION_ID, _currentDetail.getLocationID());
        }
    }

    /**
     * Add the attribute to the _currentDetailAttributeList if its value field is not empty or null.
     * @param tag XML tag for the attribute
     * @param attributeLabel display label for the attribute
     * @param attributeValue display value for the attribute
     */
    private void addAttributeToDetailAttributeList(String tag, String attributeLabel, String attributeValue) {
        // Null or empty values produce no attribute at all.
        if (StringUtil.isNotEmpty(attributeValue)) {
            TCAttribute attribute = (TCAttribute)_attributeFactory.newBean();
            attribute.setLabel(attributeLabel);
            attribute.setValue(attributeValue);

            // Determine link type and initialize the corresponding url field.  See TCAttribute for its link
            // type field's enum type.
            if (NON_LINKED_LABELS.contains(attributeValue.toLowerCase())) {
                // don't link this type of value
                attribute.setLinkType(0);
            } else if (tag.equals(TAG_LOCATION_ADDRESS) && _currentEvent.getLinkLocation()) {
                // Link types are tested in order, and the non-linked words win over all others.
                // Example: a contact email of "TBA" lowercases to "tba" and gets type 0 with no
                // url. An address is linked only when the event's linkLocation flag was true, and
                // the value itself doubles as the url.
                attribute.setUrl(attributeValue);
                attribute.setLinkType(6);
            } else if (tag.equals(TAG_CONTACT_EMAIL)) {
                attribute.setUrl(attributeValue);
                attribute.setLinkType(13);
            } else if (tag.equals(TAG_CONTACT_PHONE)) {
                attribute.setUrl(attributeValue);
                attribute.setLinkType(3);
            } else if (tag.equals(TAG_CONTACT_NAME) && _currentEvent.getLinkDirectory()) {
                attribute.setUrl(attributeValue);
                // A contact name gets a link only when linkDirectory was parsed as true.
                attribute.setLinkType(8);
            } else {
                attribute.setLinkType(0);
            }
            // Attributes are appended in the order their elements close.
            _currentDetailAttributeList.addElement(attribute);
        }
    }

    /**
     * {@inheritDoc}
     * @return an EVEventResponse
     */
    public Object getResult() {
        // Each call builds a new response over the handler's accumulated list and map.
        return (new EVEventResponse(_events, _categoryEventsMap));
    }

}

package com.melnofen.shared.xml.central.events;

import com.melnofen.shared.xml.HappyVector;

import java.util.Hashtable;

/**
 * This class contains a vector of events and a hashtable of vectors of events
 * keyed by category.
 *
 */
public class EVEventResponse {

    private HappyVector _events;
    private final Hashtable _categoryEventsMap;

    /**
     * Constructor
     *
     * @param events Events
     * @param categoryEventsMap Category events map
     */
    public EVEventResponse(HappyVector events, Hashtable categoryEventsMap) {
        _events = events;
        _categoryEventsMap = categoryEventsMap;
    }

    /**
     * Returns the detailed information for an event.
     *
     * @return Event detail
     */
    public EVEventDetail getEventDetail() {
        // The detail comes from the first event only. It is null for an empty list, and also when
        // that event has no detail.
        return _events.isEmpty() ? null : ((EVEvent)_events.get(0)).getDetail();
    }

    /**
     * Returns the detailed information for an event.
     *
     * @return Event detail attribute list
     */
    public HappyVector getEventDetailAttributeList() {
        // The list comes from the first event only. It is null for an empty list, or when that
        // event's list was never set.
        return _events.isEmpty() ?
            null : ((EVEvent) _events.get(0)).getDetailTCAttributeList();
    }

    /**
     * Returns the vector of events.
     *
     * @return Events
     */
    public HappyVector getEvents() {
        return _events;
    }

    /**
     * Returns the vector of events for a particular category
     *
     * @return Events
     */
    public HappyVector getEvents(String category) {
        // Returns the map's own vector, not a copy. It is null for a category with no entry.
        return (HappyVector)_categoryEventsMap.get(category);
    }
}

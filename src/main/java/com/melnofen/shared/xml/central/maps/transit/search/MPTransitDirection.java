/*
 * Holds one leg of a transit search result as text: where and when it begins and ends, the route
 * and trip it uses, the walking distance, and the wait, transit, walking and total times. Every
 * field starts as an empty string and changes only through its setter, so a getter returns "" for
 * any value never set, not null. The static factory gives code that takes a BeanFactory a fresh,
 * empty instance on each newBean call.
 */
package com.melnofen.shared.xml.central.maps.transit.search;

import com.melnofen.shared.util.BeanFactory;

public class MPTransitDirection {
    /**
     * Each newBean call builds a new object, so one factory can be reused for many instances
     * without them sharing state.
     */
    public static BeanFactory getFactory() {
        return new BeanFactory() {
            public Object newBean() {
                return new MPTransitDirection();
            }
        };
    }
    
    /**
     * Values are kept exactly as the setters receive them; nothing is parsed or checked, so units
     * and formats are whatever the caller supplies.
     */
    private String _beginID = "";
    private String _beginTime = "";
    private String _endID = "";
    private String _endTime = "";
    private String _walking = "";
    private String _routeID = "";
    private String _tripID = "";
    private String _timeWait = "";
    private String _timeTransit = "";
    private String _timeWalking = "";
    private String _timeTotal = "";

    public void setBeginID(String id) {
        _beginID = id;
    }
    public String getBeginID() {
        return _beginID;
    }

    public void setBeginTime(String time) {
        _beginTime = time;
    }
    public String getBeginTime() {
        return _beginTime;
    }

    public void setEndID(String id) {
        _endID = id;
    }
    public String getEndID() {
        return _endID;
    }

    public void setEndTime(String time) {
        _endTime = time;
    }
    public String getEndTime() {
        return _endTime;
    }

    /**
     * This property is exposed as walking distance but is stored in _walking; passing null here
     * makes the getter return null instead of the empty default.
     */
    public void setWalkingDistance(String walking) {
        _walking = walking;
    }
    public String getWalkingDistance() {
        return _walking;
    }

    public void setRouteID(String id) {
        _routeID = id;
    }
    public String getRouteID() {
        return _routeID;
    }

    public void setTripID(String id) {
        _tripID = id;
    }
    public String getTripID() {
        return _tripID;
    }

    public void setTimeToWait(String time) {
        _timeWait = time;
    }
    public String getTimeToWait() {
        return _timeWait;
    }

    public void setTimeTransit(String time) {
        _timeTransit = time;
    }
    public String getTimeTransit() {
        return _timeTransit;
    }

    public void setTimeWalking(String time) {
        _timeWalking = time;
    }
    public String getTimeWalking() {
        return _timeWalking;
    }

    public void setTotalTime(String time) {
        _timeTotal = time;
    }
    public String getTotalTime() {
        return _timeTotal;
    }

}

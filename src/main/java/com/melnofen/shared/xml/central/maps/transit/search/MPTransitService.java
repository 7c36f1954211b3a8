/*
 * Records a route identifier with the start and end of its service as unparsed strings, each empty
 * until set; the factory returns a new empty instance on every newBean call.
 */
package com.melnofen.shared.xml.central.maps.transit.search;

import com.melnofen.shared.util.BeanFactory;

public class MPTransitService {
    public static BeanFactory getFactory() {
        return new BeanFactory() {
            public Object newBean() {
                return new MPTransitService();
            }
        };
    }

    /**
     * No relation between start and end, or with any route, is checked here.
     */
    private String _routeID = "";
    private String _serviceStart = "";
    private String _serviceEnd = "";

    public void setRouteID(String id) {
        _routeID = id;
    }
    public void setServiceStart(String start) {
        _serviceStart = start;
    }
    public void setServiceEnd(String end) {
        _serviceEnd = end;
    }

    public String getRouteID() {
        return _routeID;
    }
    public String getServiceStart() {
        return _serviceStart;
    }
    public String getServiceEnd() {
        return _serviceEnd;
    }

}

/*
 * Gathers the parts of one transit search result: an optional failure, a single route, and ordered
 * lists of positions, stops, services and directions. Single-valued parts start as null and are
 * replaced by their setters. List parts start empty and only grow by appending, so they keep
 * insertion order.
 */
package com.melnofen.shared.xml.central.maps.transit.search;

import com.melnofen.shared.xml.central.maps.transit.MPTransitRoute;
import com.melnofen.shared.xml.central.maps.transit.MPTransitStop;

import java.util.Vector;

public class TransitSearchData {
    private MPTransitFailure _failure = null;
    /**
     * Raw Vectors accept any object; only the parameter types of the add methods limit what goes
     * in.
     */
    private Vector _position  = new Vector();
    private Vector _stop      = new Vector();
    private MPTransitRoute _route = null;
    private Vector _services  = new Vector();
    private Vector _directions= new Vector();

    public void setMPTransitFailure(MPTransitFailure failure) {
        _failure = failure;
    }
    public MPTransitFailure getMPTransitFailure() {
        return _failure;
    }

    public void addMPTransitPosition(MPTransitPosition pos) {
        _position.addElement(pos);
    }
    /**
     * Returns the live Vector, not a copy, so changes the caller makes appear in this object; the
     * other list getters behave the same way.
     */
    public Vector getMPTransitPosition() {
        return _position;
    }

    public void addMPTransitStop(MPTransitStop stop) {
        _stop.addElement(stop);
    }
    public Vector getMPTransitStop() {
        return _stop;
    }

    public void setMPTransitRoute(MPTransitRoute route) {
        _route = route;
    }
    public MPTransitRoute getMPTransitRoute() {
        return _route;
    }

    public void addMPTransitService(MPTransitService service) {
        _services.addElement(service);
    }
    public Vector getMPTransitService() {
        return _services;
    }

    public void addMPTransitDirection(MPTransitDirection direction) {
        _directions.addElement(direction);
    }
    public Vector getMPTransitDirection() {
        return _directions;
    }
}

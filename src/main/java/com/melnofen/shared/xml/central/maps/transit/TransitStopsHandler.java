/*
 * Parses a stop list into a Vector of MPTransitStop, which getResult wraps in a
 * TransitStopsResponse. Each MPTransitStop start tag creates the current stop, its lat, lon, name
 * and id child end tags fill it, and its own end tag appends it.
 */
package com.melnofen.shared.xml.central.maps.transit;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.AbstractXMLHandler2;

import java.util.Vector;

import org.xml.sax.Attributes;

public class TransitStopsHandler extends AbstractXMLHandler2 {
	
	private BeanFactory _stopFactory = null;  
	private MPTransitStop _stop = null;
	private Vector _res = new Vector();
	
	public TransitStopsHandler(BeanFactory factS) {
		_stopFactory = factS;
	}
	
	public void doStartTag(String name, String parentName, Attributes attrs) {
		if("MPTransitStop".equals(name)) {
			_stop = (MPTransitStop)_stopFactory.newBean();
		}
	}
	
	public void doEndTag(String name, String parentName, String data) {
		// Lat, lon and id are parsed as numbers by MPTransitStop, so malformed text throws out of
		// this method.
		if("MPTransitStop".equals(parentName)) {
			if("lat".equals(name)) {
				_stop.setLat(data);
			} else if("lon".equals(name)) {
				_stop.setLon(data);
			}
			if("name".equals(name)) {
				_stop.setName(data);
			} else if("id".equals(name)) {
				_stop.setID(data);
			}
		} else if("MPTransitStop".equals(name)) {
			_res.addElement(_stop);
		}
	}
	
	public Object getResult() {
		return new TransitStopsResponse(_res);
	}

}

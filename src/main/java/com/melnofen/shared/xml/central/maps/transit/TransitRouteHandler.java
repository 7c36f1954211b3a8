/*
 * Parses route XML into a Vector of MPTransitRoute, which getResult wraps in a
 * TransitRouteResponse. An MPTransitRoute start tag creates the current route, its child end tags
 * set geometry, name, id and color, and its own end tag appends it to the result.
 */
package com.melnofen.shared.xml.central.maps.transit;

import com.melnofen.shared.Logr;
import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.util.LatLon;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.AbstractXMLHandler2;
import com.melnofen.shared.xml.central.maps.GeometryPointSet;

import java.util.Vector;

import org.xml.sax.Attributes;

public class TransitRouteHandler extends AbstractXMLHandler2 {

	private Vector _res = new Vector();
	private BeanFactory _routeFactory = null;
	private MPTransitRoute _route = null;

	public TransitRouteHandler(BeanFactory factR) {
		_routeFactory = factR;
	}

	public void doStartTag(String name, String parentName, Attributes attrs) {
		if ("MPTransitRoute".equals(name)) {
			_route = (MPTransitRoute) _routeFactory.newBean();
		}
	}

	public void doEndTag(String name, String parentName, String data) {
		if ("MPTransitRoute".equals(parentName)) {
			// Splits sets on "|", points on ":" and coordinates on ","; for example "1,2:3,4"
			// yields one set whose LatLon values get "2" then "1", and "4" then "3".
			if ("geometry".equals(name)) {
				try {
					String[] geometricSets = StringUtil.split(data, "|");
					for (int x = 0; x < geometricSets.length; x++) {
						String[] setPoints = StringUtil
								.split(geometricSets[x], ":");
						GeometryPointSet geoSetPoints = new GeometryPointSet();
						for (int g = 0; g < setPoints.length; g++) {
							String[] latlon = StringUtil.split(setPoints[g],
									",");
							geoSetPoints.addPoint(new LatLon(latlon[1],
									latlon[0]));
						}
						_route.addGeometrySet(geoSetPoints);
					}
				} catch (Exception e) {
					Logr.error("Error parsing geometry points", e);
				}
			} else if ("name".equals(name)) {
				_route.setName(data);
			} else if ("id".equals(name)) {
				_route.setID(data);
			} else if ("color".equals(name)) {
				_route.setColor(data);
			}
		} else if ("MPTransitRoute".equals(name)) {
			_res.addElement(_route);
		}
	}

	public Object getResult() {
		return new TransitRouteResponse(_res);
	}

}

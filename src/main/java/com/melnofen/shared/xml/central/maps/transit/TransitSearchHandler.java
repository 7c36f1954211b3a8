/*
 * Parses a transit search reply into one TransitSearchData, which getResult returns as the only
 * element of a TransitSearchResponse's Vector. Each known element's start tag asks that element's
 * factory for a fresh bean and keeps it as the current bean of that type. Child end tags fill the
 * current bean, and the element's own end tag stores it in the search data. Failure and route are
 * stored through set methods, while positions, stops, services and directions are stored through
 * add methods.
 */
package com.melnofen.shared.xml.central.maps.transit;

import com.melnofen.shared.Logr;
import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.util.LatLon;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.AbstractXMLHandler2;
import com.melnofen.shared.xml.central.maps.GeometryPointSet;
import com.melnofen.shared.xml.central.maps.transit.search.MPTransitDirection;
import com.melnofen.shared.xml.central.maps.transit.search.MPTransitFailure;
import com.melnofen.shared.xml.central.maps.transit.search.MPTransitPosition;
import com.melnofen.shared.xml.central.maps.transit.search.MPTransitService;
import com.melnofen.shared.xml.central.maps.transit.search.TransitSearchData;

import java.util.Vector;

import org.xml.sax.Attributes;

public class TransitSearchHandler extends AbstractXMLHandler2 {
	
	/**
	 * Created once in the constructor, so every bean stored during the handler's lifetime lands in
	 * this single object.
	 */
	private TransitSearchData _searchData = null;
	
	/**
	 * One factory per bean type, filled from the constructor arguments in the same order as these
	 * fields.
	 */
	private BeanFactory _failureFactory = null;
	private BeanFactory _positionFactory = null;
	private BeanFactory _stopFactory = null;
	private BeanFactory _routeFactory = null;
	private BeanFactory _serviceFactory = null;
	private BeanFactory _directionFactory = null;
	
	/**
	 * The current bean of each type, replaced at each matching start tag; child end tags write
	 * into whichever bean is current, so a child needs its bean's start tag to have arrived first.
	 */
	private MPTransitFailure _failure = null;
	private MPTransitPosition _position = null;
	private MPTransitStop _stop = null;
	private MPTransitRoute _route = null;
	private MPTransitService _service = null;
	private MPTransitDirection _direction = null;
	
	public TransitSearchHandler(BeanFactory factFailure, BeanFactory factPosition, BeanFactory factStop, BeanFactory factRoute, 
			BeanFactory factService, BeanFactory factDirection) {
		super();
		_searchData = new TransitSearchData();
		_failureFactory = factFailure;
		_positionFactory = factPosition;
		_stopFactory = factStop;
		_routeFactory = factRoute;
		_serviceFactory = factService;
		_directionFactory = factDirection;
	}

	public void doStartTag(String name, String parentName, Attributes attrs) {
		if ("MPTransitFailure".equals(name)) {
			_failure = (MPTransitFailure)_failureFactory.newBean();
		} else if ("MPTransitPosition".equals(name)) {
			_position = (MPTransitPosition)_positionFactory.newBean();
		} else if ("MPTransitStop".equals(name)) {
			_stop = (MPTransitStop)_stopFactory.newBean();
		} else if ("MPTransitRoute".equals(name)) {
			_route = (MPTransitRoute)_routeFactory.newBean();
		} else if ("MPTransitService".equals(name)) {
			_service = (MPTransitService)_serviceFactory.newBean();
		} else if ("MPTransitDirection".equals(name)) {
			_direction = (MPTransitDirection)_directionFactory.newBean();
		}
	}
	
	public void doEndTag(String name, String parentName, String data) {
		// A bean is stored when its own end tag arrives, after all of its children have already
		// filled it.
		if ("MPTransitFailure".equals(name)) {
			_searchData.setMPTransitFailure(_failure);
		} else if ("MPTransitPosition".equals(name)) {
			_searchData.addMPTransitPosition(_position);
		} else if ("MPTransitStop".equals(name)) {
			_searchData.addMPTransitStop(_stop);
		} else if ("MPTransitRoute".equals(name)) {
			_searchData.setMPTransitRoute(_route);
		} else if ("MPTransitService".equals(name)) {
			_searchData.addMPTransitService(_service);
		} else if ("MPTransitDirection".equals(name)) {
			_searchData.addMPTransitDirection(_direction);
		}
		
		// Child values are routed by parent name to the current bean of that type; names not
		// listed are ignored.
		if ("MPTransitFailure".equals(parentName)) {
			if ("time".equals(name)) {
				_failure.setTransitFailureTime(data);
			} else if ("date".equals(name)) {
				_failure.setTransitFailureDate(data);
			}
		} else if ("MPTransitPosition".equals(parentName)) {
			// Two separate if chains, but each name matches at most one test, so at most one
			// setter runs per child.
			if ("lat".equals(name)) {
				_position.setLat(data);
			} else if ("lon".equals(name)) {
				_position.setLon(data);
			}
			if ("description".equals(name)) {
				_position.setDescription(data);
			} else if ("name".equals(name)) {
				_position.setName(data);
			}
		} else if ("MPTransitStop".equals(parentName)) {
			// Stop lat, lon and id are parsed as numbers inside MPTransitStop, so bad text throws
			// from this handler.
			if ("lat".equals(name)) {
				_stop.setLat(data);
			} else if ("lon".equals(name)) {
				_stop.setLon(data);
			}
			if ("name".equals(name)) {
				_stop.setName(data);
			} else if ("id".equals(name)) {
				_stop.setID(data);
			}
		} else if ("MPTransitRoute".equals(parentName)) {
			// Same format as elsewhere: sets split on "|", points on ":", coordinates on ",", with
			// the second coordinate passed first to LatLon.
			if ("geometry".equals(name)) {
				try {
					String[] geometricSets = StringUtil.split(data, "|");
					for(int x = 0; x < geometricSets.length; x++) {
						String[] setPoints = StringUtil.split(geometricSets[x], ":");
						GeometryPointSet geoSetPoints = new GeometryPointSet();
						for(int g = 0; g < setPoints.length; g++) {
							String[] latlon = StringUtil.split(setPoints[g], ",");
							geoSetPoints.addPoint(new LatLon(latlon[1], latlon[0]));
						}
						_route.addGeometrySet(geoSetPoints);
					}
				} catch (Exception e) {
					// The failure is logged and the remaining sets are skipped; sets added earlier
					// stay on the route.
					Logr.error("Error parsing geometry points", e);
				}
			} else if ("name".equals(name)) {
				_route.setName(data);
			} else if ("id".equals(name)) {
				_route.setID(data);
			} else if ("color".equals(name)) {
				_route.setColor(data);
			}
		} else if ("MPTransitService".equals(parentName)) {
			// routeID also appears under MPTransitDirection, and the parent name decides which
			// bean receives it.
			if ("routeID".equals(name)) {
				_service.setRouteID(data);
			} else if ("serviceStart".equals(name)) {
				_service.setServiceStart(data);
			} else if ("serviceEnd".equals(name)) {
				_service.setServiceEnd(data);
			}
		} else if ("MPTransitDirection".equals(parentName)) {
			// Direction fields are spread over three if chains, but each name appears in only one
			// chain, so exactly one setter runs for each known child.
			if ("beginID".equals(name)) {
				_direction.setBeginID(data);
			} else if ("beginTime".equals(name)) {
				_direction.setBeginTime(data);
			} else if ("endID".equals(name)) {
				_direction.setEndID(data);
			}
			if ("endTime".equals(name)) {
				_direction.setEndTime(data);
			} else if ("walking".equals(name)) {
				_direction.setWalkingDistance(data);
			} else if ("routeID".equals(name)) {
				_direction.setRouteID(data);
			} else if ("tripID".equals(name)) {
				_direction.setTripID(data);
			} else if ("timeWait".equals(name)) {
				_direction.setTimeToWait(data);
			}
			if ("timeTransit".equals(name)) {
				_direction.setTimeTransit(data);
			} else if ("timeWalking".equals(name)) {
				_direction.setTimeWalking(data);
			} else if ("timeTotal".equals(name)) {
				_direction.setTotalTime(data);
			}
		}
	}

	/**
	 * Builds a new Vector on each call holding the same TransitSearchData, so repeated calls wrap
	 * the same data in different responses.
	 */
	public Object getResult() {
		Vector resp = new Vector();
		resp.addElement(_searchData);
		return new TransitSearchResponse(resp);
	}

}

/*
 * Parses tour XML with nested points and geometry into a Vector of TRTour, which getResult wraps
 * in a ToursPointsResponse. Start tags create the current tour or point from the given factories.
 * End tags whose parent is TRTour or TRPoint fill fields, and the closing TRPoint or TRTour tag
 * attaches the point to the current tour or the tour to the result. A point is therefore attached
 * to whichever tour was started most recently.
 */
package com.melnofen.shared.xml.central.maps.tours;

import com.melnofen.shared.Logr;
import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.util.LatLon;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.AbstractXMLHandler2;
import com.melnofen.shared.xml.central.maps.GeometryPointSet;

import java.util.Vector;

import org.xml.sax.Attributes;

public class ToursPointsHandler extends AbstractXMLHandler2 {

	private BeanFactory _tourFactory = null;
	private BeanFactory _pointFactory = null;
	private TRTour _tour = null;
	private TRPoint _point = null;
	private Vector _response = new Vector();

	public ToursPointsHandler(BeanFactory factT, BeanFactory factP) {
		_tourFactory = factT;
		_pointFactory = factP;
	}

	public void doStartTag(String name, String parentName, Attributes attrs) {
		if ("TRTour".equals(name)) {
			_tour = (TRTour) _tourFactory.newBean();
		} else if ("TRPoint".equals(name)) {
			_point = (TRPoint) _pointFactory.newBean();
			// Each point built by this parser has its detail footer switched off before any of its
			// fields are read.
			_point.setDisplayDetailFooter(false);
		}
	}

	public void doEndTag(String name, String parentName, String data) {
		if ("TRTour".equals(parentName)) {
			if ("id".equals(name)) {
				_tour.setID(data);
			} else if ("name".equals(name)) {
				_tour.setName(data);
			} else if ("description".equals(name)) {
				_tour.setDescription(data);
			}
			// Geometry text splits sets on "|", points on ":" and coordinates on ","; for example
			// "1,2:3,4|5,6" gives two sets, and the first holds LatLon("2","1") and
			// LatLon("4","3"), because the second coordinate is passed first.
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
						_tour.addGeometrySet(geoSetPoints);
					}
				} catch (Exception e) {
					Logr.error("Error parsing geometry points", e);
				}
			}
		} else if ("TRPoint".equals(parentName)) {
			if ("id".equals(name)) {
				_point.setID(data);
			} else if ("name".equals(name)) {
				_point.setName(data);
			} else if ("lat".equals(name)) {
				_point.setLat(data);
			} else if ("lon".equals(name)) {
				_point.setLon(data);
			} else if ("description".equals(name)) {
				_point.setDescription(data);
			} else if ("image".equals(name)) {
				_point.setImageURL(data);
			} else if ("video".equals(name)) {
				_point.setVideoURL(data);
			} else if ("audio".equals(name)) {
				_point.setAudioURL(data);
			}
		} else if ("TRPoint".equals(name)) {
			_tour.addPoint(_point);
		} else if ("TRTour".equals(name)) {
			_response.addElement(_tour);
		}
	}

	public Object getResult() {
		return new ToursPointsResponse(_response);
	}
}

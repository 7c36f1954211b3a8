/*
 * Builds a ToursListResponse from tour list XML. Each TRTour start tag asks the factory for a
 * fresh tour, its id, name and description child end tags fill it, and the TRTour end tag appends
 * it to the response. Points and geometry are not read here.
 */
package com.melnofen.shared.xml.central.maps.tours;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.AbstractXMLHandler2;

import org.xml.sax.Attributes;

public class ToursListHandler extends AbstractXMLHandler2 {

	private BeanFactory _tourFactory = null;
	private TRTour _tour = null;
	private ToursListResponse _response = new ToursListResponse();

	public ToursListHandler(BeanFactory factories) {
		_tourFactory = factories;
	}

	public void doStartTag(String name, String parentName, Attributes attrs) {
		if ("TRTour".equals(name)) {
			_tour = (TRTour) _tourFactory.newBean();
		}
	}

	public void doEndTag(String name, String parentName, String data) {
		// Child fields are matched by parent name first; the closing TRTour tag has some other
		// parent, so it falls through to the else branch.
		if ("TRTour".equals(parentName)) {
			if ("id".equals(name)) {
				_tour.setID(data);
			} else if ("name".equals(name)) {
				_tour.setName(data);
			} else if ("description".equals(name)) {
				_tour.setDescription(data);
			}
		} else if ("TRTour".equals(name)) {
			_response.addTour(_tour);
		}
	}

	public Object getResult() {
		return _response;
	}
}

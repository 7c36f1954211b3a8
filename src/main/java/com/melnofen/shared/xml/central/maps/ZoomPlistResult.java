/*
 * Pairs the ordered list of parsed results with an optional table that looks up campus
 * configurations by id.
 */
package com.melnofen.shared.xml.central.maps;

import com.melnofen.shared.xml.HappyVector;
import com.melnofen.shared.xml.central.utils.PlistResultInterface;

import java.util.Hashtable;

public class ZoomPlistResult implements PlistResultInterface {

  private HappyVector _result;
  private Hashtable _campusMap;

  public ZoomPlistResult(HappyVector resultVector, Hashtable campusMap) {
    _result = resultVector;
    _campusMap = campusMap;
  }

  public SchoolMapConfig getCampusConfig(String campus) {
    // Returns null when the result was built without a campus map or when the id is absent.
    return (_campusMap != null) ? (SchoolMapConfig)_campusMap.get(campus) : null;
  }

  public Object getPllistResult() {
    return _result;
  }
}

/*
 * Turns the parsed property-list tree in the inherited _root into MapConfiguration beans, one per
 * campus. getResult walks the root array and reads each campus dictionary's settings as strings.
 * It builds the campus's zoom levels with constructZoomLevels and fills a fresh bean through
 * setAll. The beans are returned in a ZoomPlistResult, both in document order and keyed by campus
 * id.
 */
package com.melnofen.shared.xml.central.maps;

import com.melnofen.shared.Logr;
import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.HappyVector;
import com.melnofen.shared.xml.central.utils.PlistElement;
import com.melnofen.shared.xml.central.utils.PlistHandler2;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MapPlistHandler extends PlistHandler2 {

  /**
   * The factory must create MapConfiguration instances, because getResult casts each new bean to
   * that class.
   */
  public MapPlistHandler(BeanFactory schoolMapConfigBean) {
    _schoolMapConfigBean = schoolMapConfigBean;
  }

  private BeanFactory _schoolMapConfigBean;

  /**
   * Only valid after parsing has set _root. Each root array entry must be a dictionary element
   * that holds a grids dictionary, or the casts and lookups throw.
   */
  public Object getResult() {
    //construct all the campuses
    HappyVector campusResults = new HappyVector();
    Hashtable campusMap = new Hashtable();

    Hashtable campus;
    MapConfiguration campusObj;
    PlistElement campusElem;
    Vector zoomLevels;
    Vector plugins = null;
    String id;
    String name;
    double latOfBottom;
    double initialLat;
    double initialLon;
    double lonOfLeft;
    double lonOfRight;
    double latOfTop;
    double xFactor;
    double long1;
    double x1;
    double rFactor;
    int mapHeight;
    int mapWidth;
    double initialScale;
    float minScale;
    HappyVector campuses = _root.getArray();
    for(int i=0, campusesSize = campuses.size(); i<campusesSize; i++) {
      campusElem = (PlistElement)campuses.get(i);
      campus = campusElem.getDict();
      campusObj = (MapConfiguration)_schoolMapConfigBean.newBean();
      zoomLevels = constructZoomLevels((PlistElement)campus.get("grids"));
      // Reset for each campus, so one campus's plugins never carry over to a later campus that has
      // no plugins entry.
      plugins = null;
      if(campus.get("plugins") != null){
        plugins = ((PlistElement)campus.get("plugins")).getArray();
      }
      id = (String)campus.get("id");
      name = (String)campus.get("name");
      latOfBottom = safeParseDouble((String)campus.get("LAT_OF_BOTTOM_MAP"));
      initialLat = safeParseDouble((String)campus.get("INITIAL_LATITUDE"));
      initialLon = safeParseDouble((String)campus.get("INITIAL_LONGITUDE"));
      lonOfLeft = safeParseDouble((String)campus.get("LON_OF_LEFT_MAP"));
      lonOfRight = safeParseDouble((String)campus.get("LON_OF_RIGHT_MAP"));
      latOfTop = safeParseDouble((String)campus.get("LAT_OF_TOP_MAP"));
      xFactor = safeParseDouble((String)campus.get("X_FACTOR"));
      long1 = safeParseDouble((String)campus.get("LONG1"));
      x1 = safeParseDouble((String)campus.get("X1"));
      rFactor = safeParseDouble((String)campus.get("R_FACTOR"));
      mapHeight = safeParseInt((String)campus.get("MAP_HEIGHT"));
      mapWidth = safeParseInt((String)campus.get("MAP_WIDTH"));
      initialScale = safeParseDouble((String)campus.get("INITIAL_SCALE"));
      minScale = safeParseFloat((String)campus.get("MIN_SCALE"));

      Object searchable = campus.get("searchable");

      // A campus without a searchable entry stays searchable, and only an explicit value is
      // parsed.
      boolean allowSearch = true;
      if (searchable != null) {
        allowSearch = StringUtil.parseBoolean((String) searchable);
      }

      campusObj.setAll(zoomLevels, plugins, id, name, latOfBottom, initialLat, initialLon, lonOfLeft,
              lonOfRight, latOfTop, xFactor, long1, x1, rFactor, mapHeight, mapWidth, initialScale,
              minScale, allowSearch);
      // The list keeps every campus in document order, while the map keeps only the last campus
      // for a repeated id. Hashtable throws on a null id.
      campusResults.add(campusObj);
      campusMap.put(id, campusObj);
    }
    return new ZoomPlistResult(campusResults, campusMap);
  }

  /**
   * Builds zoom levels from the grids dictionary, whose keys are level numbers as text. It returns
   * them sorted by ascending level, because Hashtable enumerates its keys in no fixed order.
   */
  private Vector constructZoomLevels(PlistElement grids) {
    HappyVector zoomLevels = new HappyVector();
    Vector levelNums = new Vector();
    Hashtable dict = grids.getDict();
    Enumeration keys = dict.keys();
    while(keys.hasMoreElements()) {
      String zoomLevelStr = (String)keys.nextElement();
      PlistElement val = (PlistElement)dict.get(zoomLevelStr);
      GenericZoomLevel zoom = new GenericZoomLevel();
      Hashtable params = val.getDict();
      // Rows fall back from actual_rows to columns and then cols, and columns fall back from
      // actual_cols to rows. If none of the keys is present, unboxing the null throws.
      zoom.nTiles.height = (Integer)getEither(params, "actual_rows", "columns", "cols");
      Integer columns = (Integer)getEither(params, "actual_cols", "rows");
      zoom.nTiles.width = columns;
      Logr.debug("ROWCOL: Got columns/width "+zoom.nTiles.width);
      Logr.debug("ROWCOL: Got rows/height "+zoom.nTiles.height);
      // Map height and width have no fallback keys and must be present as Integers.
      zoom.mapSize.height = (Integer)params.get("height");
      zoom.mapSize.width = (Integer)params.get("width");
      Integer tileSize = (Integer)getEither(params, "size", "tile_size");
      zoom.tileSize = tileSize;
      zoom.filenamePrefix = (String)getEither(params, "tileName", "template_name");
      // Keys may have surrounding whitespace, and a non-numeric key throws NumberFormatException.
      int level = Integer.parseInt(zoomLevelStr.trim());
      int pos = 0;
      while(pos < levelNums.size() && ((Integer)levelNums.elementAt(pos)).intValue() < level) pos++;
      levelNums.insertElementAt(new Integer(level), pos);
      zoomLevels.insertElementAt(zoom, pos);
    }
    return zoomLevels;
  }

  /**
   * Tries the keys in order and returns the first non-null value.
   */
  private Object getEither(Hashtable params, String key1, String key2, String key3) {
    Object value = getEither(params, key1, key2);
    if(value == null) value = params.get(key3);
    return value;
  }

  private Object getEither(Hashtable params, String key1, String key2) {
    Object value = params.get(key1);
    if(value == null) value = params.get(key2);
    return value;
  }

}

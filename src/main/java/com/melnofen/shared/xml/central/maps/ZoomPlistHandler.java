/*
 * Builds zoom level objects while the plist is parsed, one property at a time, and collects them
 * in the inherited _response vector. Each rows key starts a new level, made by the factory for the
 * given campus config, and later keys fill in that level's fields.
 */
package com.melnofen.shared.xml.central.maps;

import com.melnofen.shared.util.DataBeanFactory;
import com.melnofen.shared.xml.central.utils.PlistHandler;

public class ZoomPlistHandler extends PlistHandler {

  public ZoomPlistHandler(SchoolMapConfig data, DataBeanFactory factory) {
    super();
    _data = data;
    _factory = factory;
  }

  private SchoolMapConfig _data;
  private DataBeanFactory _factory;
  private GenericZoomLevel _curZoom;

  public void fillProperty(String data, String key, int type, int depth) {
      // rows must come before a level's other keys: a known key seen before any rows key reaches a
      // null _curZoom. Unrecognised keys are ignored.
      if(key.equals("rows")) {
          _curZoom = (GenericZoomLevel)_factory.newBean(_data);
          _response.addElement(_curZoom);
          _curZoom.nTiles.height = Integer.parseInt(data);
      }
      else
          if(key.equals("columns") || key.equals("cols"))
              _curZoom.nTiles.width = Integer.parseInt(data);
      else
          if(key.equals("width"))
              _curZoom.mapSize.width = Integer.parseInt(data);
      else
          if(key.equals("height"))
              _curZoom.mapSize.height = Integer.parseInt(data);
      else
          if(key.equals("size") || key.equals("tile_size"))
              _curZoom.tileSize = Integer.parseInt(data);
      else
          if(key.equals("tileName") || key.equals("template_name"))
              _curZoom.filenamePrefix = data;
  }

  /**
   * Passes no campus map, so getCampusConfig on this result returns null.
   */
  public Object getPlistResultObject() {
    return new ZoomPlistResult(_response, null);
  }
}

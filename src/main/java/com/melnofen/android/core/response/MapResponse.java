/*
 * Wraps the vector of map points returned by a map request and renders it as text for logging.
 */
package com.melnofen.android.core.response;

import com.melnofen.shared.xml.central.maps.MapPoint;

import java.util.Vector;

public class MapResponse {
    private Vector<MapPoint> _response = null;

    public MapResponse(Vector<MapPoint> response) {
        _response = response;
    }

    public Vector<MapPoint> getResponse() {
        return _response;
    }

    @Override
    public String toString() {
        // A null vector gets its own marker text instead of failing in the loop.
        if (_response == null) {
            return "MapResponse[null buildings list]";
        }

        StringBuilder sb = new StringBuilder();
        sb.append("MapResponse[");
        // Each point is written by its own toString, one per line; an empty vector gives just the
        // brackets.
        for (MapPoint building : _response) {
            sb.append(building);
            sb.append("\n");
        }
        sb.append("]");
        return sb.toString();
    }
}

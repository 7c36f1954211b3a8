/*
 * Describes one tiled layer of a map: its scale, its row and column counts, its pixel width and
 * height, and the tile type, size, count and web service address. The handler builds one per grid
 * element, sets every field in one setAll call when the element closes, and appends it to the
 * current grid list.
 */
package com.melnofen.shared.xml.central.maps.portal;

import com.melnofen.shared.util.BeanFactory;

public class MPGrid
{
    private double _scale;
    private int _rows;
    private int _columns;
    private int _width;
    private int _height;
    private String _tileMimeType;
    private int _tileSize;
    private int _tileCount;
    private String _tileWebServiceURL;

    public static BeanFactory getFactory()
    {
        return new BeanFactory()
        {
            public Object newBean()
            {
                return new MPGrid();
            }
        };
    }

    /**
     * Values are stored as given and never checked against each other, so tileCount need not equal
     * rows times columns. Children missing from the XML arrive as 0 or null because the handler
     * resets its pending grid values after each grid.
     */
    public void setAll(double scale, int rows, int columns, int width, int height, String tileMimeType, int tileSize, int tileCount, String tileWebServiceURL)
    {
        _scale = scale;
        _rows = rows;
        _columns = columns;
        _width = width;
        _height = height;
        _tileMimeType = tileMimeType;
        _tileSize = tileSize;
        _tileCount = tileCount;
        _tileWebServiceURL = tileWebServiceURL;
    }

    public double getScale()
    {
        return _scale;
    }

    public int getRows()
    {
        return _rows;
    }

    public int getColumns()
    {
        return _columns;
    }

    public int getWidth()
    {
        return _width;
    }

    public int getHeight()
    {
        return _height;
    }

    public String getTileMimeType()
    {
        return _tileMimeType;
    }

    public int getTileSize()
    {
        return _tileSize;
    }

    public int getTileCount()
    {
        return _tileCount;
    }

    public String getTileWebServiceURL()
    {
        return _tileWebServiceURL;
    }
}

/*
 * Holds a width, a height and a file size as integers, filled by the handler from the size
 * element's children and attached to the custom map parameters.
 */
package com.melnofen.shared.xml.central.maps.portal;

import com.melnofen.shared.util.BeanFactory;

public class MPSize
{
    private int _width;
    private int _height;
    private int _fileSize;

    public MPSize() { }

    /**
     * A child missing from the XML arrives as 0.
     */
    public void setAll(int width, int height, int fileSize)
    {
        _width = width;
        _height = height;
        _fileSize = fileSize;
    }

    public static BeanFactory getFactory()
    {
        return new BeanFactory()
        {
            public Object newBean()
            {
                return new MPSize();
            }
        };
    }

    public int getWidth()
    {
        return _width;
    }

    public int getHeight()
    {
        return _height;
    }

    public int getFileSize()
    {
        return _fileSize;
    }
}

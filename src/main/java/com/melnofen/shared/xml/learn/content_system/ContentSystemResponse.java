/*
 * Holds the result of parsing a content-system listing: the folder path and the list of File
 * beans, which getFiles returns as the same list object, not a copy.
 */
package com.melnofen.shared.xml.learn.content_system;

import com.melnofen.shared.xml.HappyVector;

import java.util.Vector;

public class ContentSystemResponse {

    private String _path;
    private HappyVector _files;

    public ContentSystemResponse(String path, HappyVector files)
    {
        _path = path;
        _files = files;
    }


    public String getPath()
    {
        return _path;
    }

    public Vector getFiles()
    {
        return _files;
    }
}

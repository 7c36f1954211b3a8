/*
 * Plain bean for one file entry. Every attribute is kept as the raw string the handler read, size
 * and creation date included, and all are set together through setAll. The static factory lets the
 * handler create these through BeanFactory.
 */
package com.melnofen.shared.xml.learn.content_system;

import com.melnofen.shared.util.BeanFactory;

public class File {

    private String _xyid;
    private String _name;
    private String _type;
    private String _mimetype;
    private String _filesize;
    private String _permanenturl;
    private String _datecreated;

    /**
     * Each call returns a new factory whose newBean gives a fresh, empty File; until setAll runs,
     * every getter returns null.
     */
    static public BeanFactory getFactory() {
        return new BeanFactory() {
            public Object newBean() {
                return new File();
            }
        };
    }

    public void setAll( String xyid,
                        String name,
                        String type,
                        String mimetype,
                        String filesize,
                        String permanenturl,
                        String datecreated) {

        _xyid = xyid;
        _name = name;
        _type = type;
        _mimetype = mimetype;
        _filesize = filesize;
        _permanenturl = permanenturl;
        _datecreated = datecreated;
    }



    public String getXyid() {
        return _xyid;
    }

    public String getName() {
        return _name;
    }

    public String getType() {
        return _type;
    }

    public String getMimeType() {
        return _mimetype;
    }

    public String getFileSize() {
        return _filesize;
    }

    public String getPermanentUrl() {
        return _permanenturl;
    }

    public String getDateCreated() {
        return _datecreated;
    }

    /**
     * Returns the name, so it gives null when the name attribute was absent.
     */
    public String toString() {
        return _name;
    }

}

/*
 * Node of the course-map tree: one item's attributes as parsed, its numeric type code,
 * availability and permission flags, and a list of child items. The handler fills it through
 * setAll right after creating it from the factory and attaches children as matching end tags
 * arrive. It may later overwrite type, link target, flags and hasContentId, and add children taken
 * from a linked folder.
 */
package com.melnofen.shared.xml.learn.course_map;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.HappyVector;

public class MapItem {

    private String _contentId;
    private String _name;
    private String _viewUrl;
    private String _linkType;
    private String _linkTarget;
    private boolean _isFolder;
    private String _dateModified;
    private HappyVector _children;
    private int _type;
    private boolean _hasContentId;
    private boolean _canPostContent;
    private boolean _canAttach=false;
    private boolean _isAvail;
    private String _linkedFolder;

    static public BeanFactory getFactory() {
        return new BeanFactory() {
            public Object newBean() {
                return new MapItem();
            }
        };
    }

    /**
     * Also replaces the children list with a new empty one, so it must run before addChild or
     * addChildren, and calling it again drops existing children. canPostContent and canAttach are
     * not set here; the handler sets them separately.
     */
    public void setAll(String contentId,
                       String name,
                       String viewUrl,
                       String linkType,
                       String linkTarget,
                       boolean isFolder,
                       String dateModified,
                       int type,
                       boolean hasContentId,
                       boolean isAvail,
                       String linkedFolder) {

        _contentId = contentId;
        _name = name;
        _viewUrl = viewUrl;
        _linkType = linkType;
        _linkTarget = linkTarget;
        _isFolder = isFolder;
        _dateModified = dateModified;
        _type = type;
        _isAvail = isAvail;
        _hasContentId = hasContentId;
        _linkedFolder = linkedFolder;
        _children = new HappyVector();
     }

    public void addChild(MapItem mapItem) {
       _children.addElement(mapItem);
    }

    /**
     * Appends the same MapItem objects, not copies, so one child can end up under several parents;
     * the argument must hold only MapItem instances or the cast fails.
     */
    public void addChildren(HappyVector children) {

        for (int i = 0; i < children.size(); i++) {
            MapItem mapItem = (MapItem)children.get(i);
            _children.addElement(mapItem);
        }
    }

    /**
     * Returns the live list, so changes to it change this item's children.
     */
    public HappyVector getChildren() {
           return _children;
    }

    public String getContentId() {
        return _contentId;
    }

    public String getName() {
        return _name;
    }

    public String getViewUrl() {
        return _viewUrl;
    }

    public String getLinkType() {
        return _linkType;
    }

    public void setLinkTarget(String linkTarget) {
        _linkTarget = linkTarget;
    }

    public String getLinkTarget() {
        return _linkTarget;
    }

    public boolean getIsFolder() {
        return _isFolder;
    }

    public String getDateModified() {
        return _dateModified;
    }

    public void setType(int type) {
        _type = type;
    }

    public int getType() {
        return _type;
    }

    public void setHasContentId(boolean hasContentId) {
        _hasContentId = hasContentId;
    }

    /**
     * False for items whose id the handler generated; such items are left out of the content-id
     * table.
     */
    public boolean getHasContentId() {
        return _hasContentId;
    }

    public String toString() {
        return _name;
    }

    
    public boolean getCanPostContent() {
        return _canPostContent;
    }

    public void setCanPostContent(boolean newCanPostContent) {
        _canPostContent = newCanPostContent;
    }

    public boolean getCanAttach() {
        return _canAttach;
    }

    public void setCanAttach(boolean newCanAttach) {
        _canAttach = newCanAttach;
    }

    /**
     * True unless the isAvail attribute was present, not empty and read as false.
     */
    public boolean getIsAvailable() {
        return _isAvail;
    }

    public String getLinkedFolder() {
        return _linkedFolder;
    }
}

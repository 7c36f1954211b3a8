/*
 * Turns a nested course-map document into a tree of MapItem beans. Each map-item start tag fills a
 * bean at once from its attributes, picks a numeric type from the link type and pushes the bean
 * onto an open-item stack. Each matching end tag pops it and attaches it to the enclosing open
 * item, or to the top-level response list when nothing encloses it. Divider items are kept off the
 * stack, and a parallel flag stack tells the end tag to skip them. After parsing, getResult
 * resolves items that point at a linked folder and wraps the tree and both lookup tables in a
 * CourseMapResponse.
 */
package com.melnofen.shared.xml.learn.course_map;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.AbstractXMLHandler2;
import com.melnofen.shared.xml.HappyVector;

import java.util.Hashtable;
import java.util.Random;

import org.xml.sax.Attributes;

public class CourseMapResponseHandler extends AbstractXMLHandler2 {

    /**
     * Type codes stored in MapItem.getType; 0 means the item is not a folder and none of the
     * link-type checks below matched.
     */
    public static final int ROSTER = 1;
    public static final int GROUPS = 2;
    public static final int ANNOUNCEMENTS = 3;
    public static final int JOURNALS = 4;
    public static final int TASKS = 5;
    public static final int BLOGS = 6;
    public static final int FORUMS = 7;
    public static final int GRADES = 8;
    public static final int FOLDER = 9;
    public static final int BLOG = 10;
    public static final int JOURNAL = 11;
    public static final int FORUM = 12;
    public static final int GROUP = 13;
    public static final int CONTENT = 14;
    public static final int SUBHEADER = 15;
    public static final int MODULE_PAGE = 16;
    public static final int COURSE_ASSESSMENT = 17;

    private String _contentId;
    private String _name;
    private String _viewUrl;
    private String _linkType;
    private String _linkTarget;
    private String _dateModified;
    private String _linkedFolder;

    private int _type;
    /**
     * Exclusive upper bound for generated ids; it starts at 50 and grows after each draw.
     */
    private int _count = 50;

    /**
     * Stack of open, non-divider map items; the last element is the innermost open item.
     */
    private HappyVector _mapItems = new HappyVector();
    /**
     * Finished top-level items, in document order.
     */
    private HappyVector _response = new HappyVector();
    /**
     * Every id generated so far, so that generated ids stay distinct from each other.
     */
    private HappyVector _listOfContentIds = new HappyVector();
    /**
     * Items with a non-empty linkedFolder attribute, resolved in getResult.
     */
    private HappyVector _linkedMapItems = new HappyVector();
    /**
     * One flag per open map-item, dividers included, true for a divider; it lets doEndTag tell
     * which end tags to ignore.
     */
    private HappyVector _dividerFlags = new HappyVector();
    /**
     * Maps content id to view url, only for non-divider items that have both values.
     */
    private Hashtable _mapItemsUrlMap = new Hashtable();
    /**
     * Holds only items with a real content id; generated ids never become keys.
     */
    private Hashtable _contentIdMapItemMap = new Hashtable();


    private BeanFactory _factory;

    public CourseMapResponseHandler(BeanFactory factory) {
        _factory = factory;
    }

    /**
     * Resetting _type to 0 matters: the next item starts from it, and the COURSE_ASSESSMENT check
     * only applies while it is still 0.
     */
    private void flushOut() {

       _contentId = null;
       _name = null;
       _viewUrl = null;
       _linkType = null;
       _linkTarget = null;
       _dateModified = null;
       _type = 0;
       _linkedFolder = null;
    }

    public void doStartTag(String qName, String prefix, Attributes attributes) {

        if (qName.equals("map-item")) {

            // hasContentId turns false only when an id is generated below; canPostContent and
            // canAttach stay false unless the item is a folder that sets them.
            boolean hasContentId = true;
            boolean canPostContent = false;
            boolean canAttach = false;

            _contentId = attributes.getValue("contentid");

            if (_contentId == null) {

                // items without a content id get a random id not used before
                for (; ;) {
                    Random generator = new Random();
                    Random secondGenerator = new Random();
                    // Example: with _count at 50 the id is one of "_0" to "_49", and _count then
                    // becomes its old value plus a draw from 0 to 499. The loop repeats until an
                    // id not already in the list comes up.
                    String generatedId = "_" + generator.nextInt(_count);
                    _count = _count++ + secondGenerator.nextInt(500);

                    if (_listOfContentIds.isEmpty()) {
                        _listOfContentIds.addElement(generatedId);
                        _contentId = generatedId;
                        break;
                    }

                    if (!_listOfContentIds.contains(generatedId)) {
                        _listOfContentIds.addElement(generatedId);
                        _contentId = generatedId;
                        break;
                    }
                }
                hasContentId = false;
            }

            _name = attributes.getValue("name");
            _viewUrl = attributes.getValue("viewurl");
            boolean isFolder = StringUtil.parseBoolean(attributes.getValue("isfolder"));

            // A folder gets FOLDER here, but a matching link type below can replace it. The
            // CONTENT and COURSE_ASSESSMENT checks are the ones whose conditions keep FOLDER.
            if (isFolder) {
                _type = FOLDER;

                // Absent flag attributes leave canPostContent and canAttach false.
                String canPostContentVal = attributes.getValue("canpostcontentitem");
                if (canPostContentVal != null) {
                    canPostContent = StringUtil.parseBoolean(canPostContentVal);
                }

                String canAttachVal = attributes.getValue("canattachfiles.2.5");
                if (canAttachVal != null) {
                    canAttach = StringUtil.parseBoolean(canAttachVal);
                }
            }

            String isAvailStr = attributes.getValue("isAvail");
            boolean isAvail;
            // A missing or empty isAvail counts as available; only a value StringUtil.parseBoolean
            // reads as false makes the item unavailable.
            if (StringUtil.isEmpty(isAvailStr) || StringUtil.parseBoolean(isAvailStr)) {
                isAvail = true;
            } else {
                isAvail = false;
            }

            _linkType = attributes.getValue("linktype");
            _linkTarget = attributes.getValue("linktarget");
 
            // The comparisons are case-sensitive, so "groups" maps to GROUPS while "GROUP" maps to
            // GROUP. A link type that matches none keeps FOLDER for folders and 0 otherwise, and
            // BLOG and JOURNAL also need a non-empty link target.
            if ("course_roster".equals(_linkType)) {
                _type = ROSTER;
            } else if ("groups".equals(_linkType)) {
                _type = GROUPS;
            } else if ("GROUP".equals(_linkType)) {
                _type = GROUP;
            } else if ("announcements".equals(_linkType)) {
                _type = ANNOUNCEMENTS;
            } else if ("journal".equals(_linkType)) {
                _type = JOURNALS;
            } else if ("tasks".equals(_linkType)) {
                _type = TASKS;
            } else if ("blogs".equals(_linkType)) {
                _type = BLOGS;
            } else if ("discussion_board".equals(_linkType)) {
                _type = FORUMS;
            } else if ("FORUM".equals(_linkType)) {
                _type = FORUM;
            } else if ("CONTENT".equals(_linkType) && !isFolder) {
                _type = CONTENT;
            } else if ("student_gradebook".equals(_linkType)) {
                _type = GRADES;
            } else if ("BBM_BLOG".equals(_linkType) && StringUtil.isNotEmpty(_linkTarget)) {
                _type = BLOG;
            } else if ("BBM_JOURNAL".equals(_linkType) && StringUtil.isNotEmpty(_linkTarget)) {
                _type = JOURNAL;
            } else if ("SUBHEADER".equals(_linkType)) {
                _type = SUBHEADER;
            } else if ("MODULE_PAGE".equals(_linkType)) {
                _type = MODULE_PAGE;
            } else if ("COURSE_ASSESSMENT".equals(_linkType) && _type == 0) {  // do last
                _type = COURSE_ASSESSMENT;
            }
            

            _dateModified = attributes.getValue("datemodified");

            _linkedFolder = attributes.getValue("linkedFolder");

            // The factory must give MapItem objects. setAll creates the children list, so it has
            // to run before any child is attached.
            MapItem mapItem = (MapItem) _factory.newBean();
            mapItem.setAll(_contentId, _name, _viewUrl, _linkType, _linkTarget, isFolder, _dateModified,
                                        _type, hasContentId, isAvail, _linkedFolder);
            mapItem.setCanPostContent(canPostContent);
            mapItem.setCanAttach(canAttach);

            // A flag is pushed for every map-item, dividers included, so each end tag has exactly
            // one flag to pop.
            _dividerFlags.addElement(new Boolean("DIVIDER".equals(_linkType)));
            // Dividers never enter the stack or the URL table, so they cannot gain children or
            // become top-level items. Items nested inside a divider attach to the nearest
            // enclosing non-divider item, or become top-level.
            if (!"DIVIDER".equals(_linkType)) {
                _mapItems.addElement(mapItem);

                if (_contentId != null && _viewUrl != null) {
                    _mapItemsUrlMap.put(_contentId, _viewUrl);
                }
            }

            // Dividers with a real content id still go into this table.
            if (mapItem.getHasContentId()) {
                _contentIdMapItemMap.put(mapItem.getContentId(), mapItem);
            }

            // Resolved in getResult after all items are parsed, so the target folder may appear
            // before or after this item.
            if (StringUtil.isNotEmpty(_linkedFolder)) {
                _linkedMapItems.add(mapItem);
            }
            flushOut();
        }
    }

    public void doEndTag(String qName, String prefix, String currentCDATA) {

        // Pops the flag that this item's start tag pushed; a divider's end tag stops here and
        // leaves the item stack untouched.
        if (qName.equals("map-item") && !_dividerFlags.isEmpty()) {
            boolean isDivider = ((Boolean) _dividerFlags.elementAt(_dividerFlags.size() - 1)).booleanValue();
            _dividerFlags.removeElementAt(_dividerFlags.size() - 1);
            if (isDivider) {
                return;
            }
        }

        // a closed item becomes a child of the enclosing one; top-level items go to the response
        if (qName.equals("map-item") && _mapItems.size() > 1) {
            // Example: for a folder A holding content B, the stack is [A, B] at B's end tag, so B
            // is popped and added to A's children. At A's end tag the stack is [A], so A moves to
            // the response.
            MapItem child = (MapItem) _mapItems.elementAt(_mapItems.size() - 1);
            _mapItems.removeElement(_mapItems.elementAt(_mapItems.size() - 1));
            ((MapItem) _mapItems.elementAt(_mapItems.size() - 1)).addChild(child);
        } else if (qName.equals("map-item") && _mapItems.size() == 1) {
            _response.addElement(_mapItems.elementAt(_mapItems.size() - 1));
            _mapItems.removeElement(_mapItems.elementAt(_mapItems.size() - 1));
        }
    }

    /**
     * Same lookup as CourseMapResponse.getMapItem, over the table built during parsing.
     */
    private MapItem getMapItem(String contentId) {

        return StringUtil.isNotEmpty(contentId) && _contentIdMapItemMap.containsKey(contentId)
                             ? (MapItem) _contentIdMapItemMap.get(contentId) : null;

     }

    public Object getResult() {

        // For each linked item whose linkedFolder names an item with a real content id, copies the
        // target's type, link target, permission flags and hasContentId, and appends the target's
        // children, which then hang under both items. Unknown targets leave the item unchanged.
        // Run this after parsing, since children are attached only by end tags.
        for (int i = 0; i < _linkedMapItems.size(); i++) {

            MapItem linkedMapItem = (MapItem)_linkedMapItems.get(i);
            String contentIdLinkedFolder = linkedMapItem.getLinkedFolder();
            MapItem mapItemLinkedFolder = getMapItem(contentIdLinkedFolder);

            if (mapItemLinkedFolder != null) {
                linkedMapItem.setType(mapItemLinkedFolder.getType());
                linkedMapItem.setLinkTarget(mapItemLinkedFolder.getLinkTarget());
                linkedMapItem.setCanPostContent(mapItemLinkedFolder.getCanPostContent());
                linkedMapItem.setCanAttach(mapItemLinkedFolder.getCanAttach());
                linkedMapItem.setHasContentId(mapItemLinkedFolder.getHasContentId());
                linkedMapItem.addChildren(mapItemLinkedFolder.getChildren());
            }
        }

        return new CourseMapResponse(_response, _mapItemsUrlMap, _contentIdMapItemMap);
    }
}

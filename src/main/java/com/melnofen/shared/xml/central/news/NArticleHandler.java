/*
 * Builds Article objects from start and end tag callbacks of a news XML response. An MNArticle
 * start creates an article through the supplied factory, end tags whose parent is MNArticle fill
 * its fields, and the MNArticle end appends it to the result list. Enclosing TCCategory names form
 * a stack: each name end pushes the last recorded TCCategory name and each TCCategory end pops
 * one. The names still open are added to every article as it finishes, and getResult wraps the
 * collected list.
 */
package com.melnofen.shared.xml.central.news;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.AbstractXMLHandler2;
import com.melnofen.shared.xml.HappyVector;
import com.melnofen.shared.xml.central.utils.DateObject;

import java.util.TimeZone;

import org.xml.sax.Attributes;

public class NArticleHandler extends AbstractXMLHandler2 {
    private final TimeZone            _zone;
    private HappyVector               _response           = new HappyVector();
    private Article                   _curArticle;

    private HappyVector               _parentCategories   = new HappyVector();
    private String                    _parentCategoryName;
    private String                    _currentCategory;
    
    private BeanFactory _articleFactory;

    public NArticleHandler(TimeZone zone, BeanFactory articleFactory) {
        super();
        _zone = zone;
        _articleFactory = articleFactory;
    }

    /**
     * Only MNArticle starts act; every other change waits for doEndTag, when the element text is
     * known.
     */
    public void doStartTag(String elementName, String parentElementName, Attributes attributes) {
        if (elementName.equals("MNArticle")) {
            _curArticle = (Article)_articleFactory.newBean();
        }
    }

    public void doEndTag(String elementName, String parentElementName, String elementText) {
        if (parentElementName.equals("MNArticle")) {
            if (elementName.equals("id")) {
                _curArticle.id = elementText;
            }
            else if (elementName.equals("title")) {
                _curArticle.title = elementText;
            }
            else if (elementName.equals("image_url")) {
                _curArticle.imageURL = elementText;
            }
            else if (elementName.equals("article_url")) {
                _curArticle.articleURL = elementText;
            }
            else if (elementName.equals("date")) {
                // The date text is read using the zone given to the constructor.
                _curArticle.date = new DateObject(elementText, _zone);
            }
            else if (elementName.equals("description")) {
                _curArticle.description = elementText;
            }
            else if (elementName.equals("type")) {
                _curArticle.type = elementText;
            }
        } else if (elementName.equals("category")) {
            _currentCategory = elementText;
        } else if (parentElementName.equals("TCCategory") && elementName.equals("name")) {
            _parentCategoryName = elementText;
        }

        // Enclosing TCCategory names are collected and attached to each finished article
        if (elementName.equals("MNArticle")) {
            // The enclosing names are added last, so an article's categories list its own category
            // entries first, then the open TCCategory names from outermost to innermost. Example:
            // TCCategory Sports, inside it TCCategory Football, inside that an article with
            // category Local gives Local, Sports, Football.
            addParentCategories();
            _response.addElement(_curArticle);
        } else if (elementName.equals("TCCategory")) {
            // The empty check stops an unmatched TCCategory end from throwing; the name popped is
            // the one pushed for the TCCategory now closing.
            if (!_parentCategories.isEmpty()) {
                _parentCategories.removeElementAt(_parentCategories.size() - 1);
            }
        } else if (elementName.equals("category")) {
            _curArticle.categories.addElement(_currentCategory);
            // Cleared so a later category end does not reuse this text.
            _currentCategory = "";
        } else if (elementName.equals("name")) {
            _parentCategories.addElement(_parentCategoryName);
            _parentCategoryName = "";
        }
    }

    private void addParentCategories() {
        for (int i = 0; i < _parentCategories.size(); i++) {
            _curArticle.categories.addElement(_parentCategories.elementAt(i));
        }
    }

    /**
     * Each call makes a new wrapper, but all of them share the same live list.
     */
    public Object getResult() {
        return new ArticleHandlerResponse(_response);
    }
}

/*
 * A news record, which adds a description, an image URL and an article link to the shared Info
 * fields.
 */
package com.melnofen.shared.xml.central.athletics;

import com.melnofen.shared.util.BeanFactory;

import java.util.Vector;

public class News extends Info {
    public String description;
    public String imageURL;
    public String link;

    public static BeanFactory getFactory() {
            return new BeanFactory() {
                public Object newBean() {
                    return new News();
                }
            };
    }

    /**
     * Always returns null.
     */
    public Vector getNewsCategories() {
        return null;
    }

    /**
     * Comes from the image_url tag.
     */
    public String getNewsImageURL() {
        return imageURL;
    }

    /**
     * Comes from the link tag.
     */
    public String getNewsArticleURL() {
        return link;
    }

    public String toString(){
        return title;
    }
}

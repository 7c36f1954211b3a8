/*
 * A mutable bean describing one video, created blank by the factory from getFactory and filled one
 * field at a time through the setters. Every value except the date is a string, including the
 * counts and the average rating, so each is stored exactly as set and never parsed here. A count
 * that is not a number is kept just as it was given. The date is held as the DateObject reference
 * the caller passed in.
 */
package com.melnofen.shared.xml.central.video;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.central.utils.DateObject;

/**
 * A video: its content, its links and its statistics.
 */
public class VideoDetail
{
    private String _id;
    private String _title;
    private String _description;
    private String _contentURL;
    private String _imageURL;
    /**
     * The caller's DateObject reference is stored as it is, with no copy made.
     */
    private DateObject _date;
    private String _type;
    private String _author;
    private String _provider;
    /**
     * The counts and the rating stay strings. A caller that needs numbers must parse them and
     * handle null, since each stays null until its setter runs.
     */
    private String _numberOfRatings;
    private String _numberOfViews;
    private String _numberOfFavorites;
    private String _averageRating;
    private String _threeGPURL;

    public static BeanFactory getFactory() {
        return new BeanFactory() {
            // Each newBean call gives a new VideoDetail with every field null.
            public Object newBean() {
                return new VideoDetail();
            }
        };
    }

    public void setId(String id)
    {
        _id = id;
    }

    public String getTitle()
    {
        return _title;
    }

    public void setTitle(String title)
    {
        _title = title;
    }

    public void setDescription(String description)
    {
        _description = description;
    }

    public String getContentURL()
    {
        return _contentURL;
    }

    public void setContentURL(String contentURL)
    {
        _contentURL = contentURL;
    }

    public void setImageURL(String imageURL)
    {
        _imageURL = imageURL;
    }

    public void setDate(DateObject date)
    {
        _date = date;
    }

    public void setType(String type)
    {
        _type = type;
    }

    public String getAuthor()
    {
        return _author;
    }

    public void setAuthor(String author)
    {
        _author = author;
    }

    public void setProvider(String provider)
    {
        _provider = provider;
    }

    public void setNumberOfRatings(String numberOfRatings)
    {
        _numberOfRatings = numberOfRatings;
    }

    public String getNumberOfViews()
    {
        return _numberOfViews;
    }

    public void setNumberOfViews(String numberOfViews)
    {
        _numberOfViews = numberOfViews;
    }

    public void setNumberOfFavorites(String numberOfFavorites)
    {
        _numberOfFavorites = numberOfFavorites;
    }

    public void setAverageRating(String averageRating)
    {
        _averageRating = averageRating;
    }

    public void setThreeGPURL(String threeGPURL)
    {
        _threeGPURL = threeGPURL;
    }
}

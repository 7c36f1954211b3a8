/*
 * Presents a single line of text in a given color, for example a status message. When the text
 * equals the loading string, getImageResource picks a spinner drawable that matches the color.
 * getRotationAnimation loads the rotate animation from whatever context it is given. Every other
 * display getter returns null or 0.
 */
package com.melnofen.android.core.uiwrapper;

import android.app.Activity;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.melnofen.android.core.R;
import com.melnofen.shared.xml.central.utils.DateObject;

public class SignViewObject implements ViewObjectInterface {

    private String _text;
    /**
     * Returned as-is by getTextColor and compared against R.color ids, so a spinner is chosen only
     * when this holds a resource id and not a resolved color.
     */
    private int _color;
    /**
     * Used only to look up the loading string.
     */
    private Activity _activity;

    public SignViewObject(Activity activityIn, String textIn, int colorIn){
        this._activity = activityIn;
        this._text = textIn;
        this._color = colorIn;

    }

    @Override
    public String getBody() {
        return null;
    }

    @Override
    public DateObject getDate() {
        return null;
    }

    @Override
    public int getBackgroundResourceID()
    {
        return 0;
    }

    @Override
    public int getImageResource() {
        // Example: text equal to the loading string with R.color.black gives spinner_black, and
        // std_disabled_title also maps to spinner_black. Any other text or color gives 0, meaning
        // no image.
        return this._text.equals(this._activity.getResources().getString(R.string.loading)) && R.color.white == this._color ? R.drawable.spinner_white :
        this._text.equals(this._activity.getResources().getString(R.string.loading)) && R.color.black == this._color ? R.drawable.spinner_black :
        this._text.equals(this._activity.getResources().getString(R.string.loading)) && R.color.std_disabled_title == this._color ? R.drawable.spinner_black :
               0;
    }

    @Override
    public String getTitle() {
        return _text;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public int getImageResourceTwo() {
        return 0;
    }

    @Override
    public int getTextColor() {
        return this._color;
    }

    /**
     * Builds a new Animation on each call from the given context, not from the stored activity.
     */
    public Animation getRotationAnimation(Context context){
        return AnimationUtils.loadAnimation(context, R.anim.rotate);
    }

    @Override
    public String getWebViewContent(){
        return null;
    }

    @Override
    public String getWebViewBaseURL(){
        return null;
    }
}

/*
 * Shows a map point attribute in one of several ways, chosen by getLinkType(). Link type 2 is an
 * image: no title or subtitle, and getImageUrl exposes _url. Types 9 and 10 show localized audio
 * and video captions. Any other type shows the label and the raw value. As an image source it
 * hides the image when the URL is null and scales it to 400 by 400 without cropping.
 */
package com.melnofen.android.core.uiwrapper;

import android.content.Context;

import com.melnofen.android.core.R;
import com.melnofen.shared.util.BeanFactory;

public class MapPointAttributeViewObject extends TCAttributeViewObject implements LoadingImageViewObjectInterface
{
    /**
     * Used only to resolve the audio and video caption strings, so it must be non-null for those
     * link types.
     */
    private Context _context;

    /**
     * Every bean made by this factory shares the captured context.
     */
    public static BeanFactory getFactory(final Context context)
    {
        return new BeanFactory()
        {
            public Object newBean()
            {
                return new MapPointAttributeViewObject(context);
            }
        };
    }

    public MapPointAttributeViewObject(Context context){
        this._context = context;
    }

    @Override
    public String getTitle() {
        return isImage() ? null : _label;
    }

    @Override
    public String getSubtitle() {
        // Checked in order image, audio, video, then plain value. Example: link type 9 returns the
        // listen_audio string, and type 5 returns _value.
        return isImage() ? null : isAudio() ? _context.getResources().getString(R.string.listen_audio) : isVideo() ? _context.getResources().getString(R.string.watch_video) : _value;
    }

    private boolean isVideo() {
        return getLinkType() == 10;
    }

    private boolean isAudio(){
        return getLinkType() == 9;
    }
    @Override
    public int getTextColor() {
        return R.color.dark_gray;
    }

    @Override
    public String getBody() {
        return null;
    }

    @Override
    public int getImageResourceTwo() {
        return 0;
    }

    private boolean isImage(){
        return getLinkType() == 2;
    }

    @Override
    public String getImageUrl() {
        // Only image-type attributes expose a URL; for every other type the null return, together
        // with hideImageOnNull, leaves the image out.
        return isImage() ? _url : null;
    }

    @Override
    public int getNoImageResource() {
        return 0;
    }

    @Override
    public int getLoadingSignResource() {
        return 0;
    }

    @Override
    public int getTransparency() {
        return 0;
    }

    @Override
    public boolean hideImageOnNull() {
        return true;
    }

    @Override
    public boolean cropImage() {
        return false;
    }

    @Override
    public int getCropImagePercentage() {
        return 0;
    }

    @Override
    public int getHorizontalStartPosition() {
        return 0;
    }

    @Override
    public int getVerticalStartPosition() {
        return 0;
    }

    /**
     * Fixed target size, used because scaleImage returns true.
     */
    @Override
    public int getScalingWidth() {
        return 400;
    }

    @Override
    public int getScalingHeight() {
        return 400;
    }

    @Override
    public boolean scaleImage() {
        return true;
    }
}

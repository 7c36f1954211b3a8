/*
 * Declares what an image-loading view reads from a data object: the image URL, placeholder and
 * loading resources, transparency, and the crop, start-position and scaling settings.
 */
package com.melnofen.android.core.uiwrapper;

public interface LoadingImageViewObjectInterface
{
	public String getImageUrl();
	public int getNoImageResource();
	public int getLoadingSignResource();
	public int getTransparency();
	public boolean hideImageOnNull();
	public boolean cropImage();
	public int getCropImagePercentage();
	public int getHorizontalStartPosition();
	public int getVerticalStartPosition();
	public int getScalingWidth();
	public int getScalingHeight();
	public boolean scaleImage();
}

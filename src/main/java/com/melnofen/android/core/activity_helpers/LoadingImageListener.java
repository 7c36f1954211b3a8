/*
 * Receives a loaded bitmap together with its image URL.
 */
package com.melnofen.android.core.activity_helpers;

import android.graphics.Bitmap;

public interface LoadingImageListener {

    public void imageLoaded(final Bitmap image, final String ImageURL);
}

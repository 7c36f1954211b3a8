/*
 * Receives a loaded bitmap with its image id, or the id of a failed load.
 */
package com.melnofen.android.core.activity_helpers;

import android.graphics.Bitmap;

public interface ImageResponseListener {

    public void populateImage(final Bitmap image, final String imageId);
    public void populateImageFailed(final String imageId);
}

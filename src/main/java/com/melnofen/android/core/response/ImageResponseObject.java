/*
 * Pairs one image request's call spec with its decoded bitmap; both fields stay null until the
 * constructor or setters fill them, and ImageDownloadTask reads them back after the download
 * finishes.
 */
package com.melnofen.android.core.response;

import android.graphics.Bitmap;

import com.melnofen.android.core.task.RequestCallSpec;

public class ImageResponseObject {
    private RequestCallSpec _wrapper = null;
    private Bitmap _image = null;

    public ImageResponseObject() {
        /* NOOP */
    }

    public ImageResponseObject(RequestCallSpec wrapper, Bitmap bm) {
        _wrapper = wrapper;
        _image = bm;
    }

    /**
     * Sets the same field that getCallSpec returns.
     */
    public void setXmlCallSpec(RequestCallSpec wrapper) {
        _wrapper = wrapper;
    }

    public void setBitmap(Bitmap img) {
        _image = img;
    }

    public Bitmap getImage() {
        return _image;
    }

    public RequestCallSpec getCallSpec() {
        return _wrapper;
    }
}

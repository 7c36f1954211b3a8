package com.melnofen.android.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melnofen.shared.Logr;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decoding, cropping and scaling of downloaded images.
 */
public class BitmapUtil
{
    /** Images are decoded at a power of two fraction of their size, so that neither side is above this. */
    private static final int MAX_DECODED_SIZE = 800;

    /**
     * Reads the image dimensions from the stream and computes the BitmapFactory.Options.inSampleSize
     * (a power of two) that brings both sides down to at most {@value #MAX_DECODED_SIZE} pixels.
     * The stream is read and closed.
     *
     * @return the sample size, 1 when the image is small enough or its size can't be read
     */
    public static int getinSampleSize(InputStream inputStream) throws IOException
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        try
        {
            BitmapFactory.decodeStream(new PatchInputStream(new BufferedInputStream(inputStream, 4096)), null, options);
        }
        finally
        {
            inputStream.close();
        }

        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;

        while (width / inSampleSize > MAX_DECODED_SIZE || height / inSampleSize > MAX_DECODED_SIZE)
        {
            inSampleSize *= 2;
        }

        Logr.debug("Image is <" + width + "x" + height + ">, sample size <" + inSampleSize + ">");
        return inSampleSize;
    }

    /**
     * Cuts a part out of the bitmap: the part starts at (startX, startY) and its sides are
     * the given percentage of the bitmap's sides, as far as the bitmap reaches.
     *
     * @return a new bitmap, or the same bitmap if the part covers all of it
     */
    public static Bitmap getCroppedBitmap(Bitmap bitmap, int startX, int startY, int percentage)
    {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int x = Math.min(Math.max(startX, 0), width - 1);
        int y = Math.min(Math.max(startY, 0), height - 1);
        int cropWidth = Math.max(1, Math.min(width * percentage / 100, width - x));
        int cropHeight = Math.max(1, Math.min(height * percentage / 100, height - y));

        return Bitmap.createBitmap(bitmap, x, y, cropWidth, cropHeight);
    }

    /**
     * Scales the bitmap down, keeping its aspect ratio, so that it fits in width x height.
     * A width or height of 0 leaves that side unconstrained; a bitmap that already fits is copied.
     *
     * @return a new bitmap
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height)
    {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        float ratio = 1f;
        if (width > 0)
        {
            ratio = Math.min(ratio, (float)width / bitmapWidth);
        }
        if (height > 0)
        {
            ratio = Math.min(ratio, (float)height / bitmapHeight);
        }

        int newWidth = Math.max(1, Math.round(bitmapWidth * ratio));
        int newHeight = Math.max(1, Math.round(bitmapHeight * ratio));

        // the caller recycles the bitmap it passed in, so never hand the same one back
        if (newWidth == bitmapWidth && newHeight == bitmapHeight)
        {
            return bitmap.copy(bitmap.getConfig(), false);
        }
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * Works around the old BitmapFactory.decodeStream bug: InputStream.skip() may skip less than
     * asked before the end of the stream, and the decoder then fails ("decoder->decode returned false").
     * This skip() keeps skipping until it has skipped all it was asked or the stream ends.
     */
    public static class PatchInputStream extends FilterInputStream
    {
        public PatchInputStream(InputStream in)
        {
            super(in);
        }

        @Override
        public long skip(long n) throws IOException
        {
            long skipped = 0L;
            while (skipped < n)
            {
                long justSkipped = in.skip(n - skipped);
                if (justSkipped == 0L)
                {
                    break;
                }
                skipped += justSkipped;
            }
            return skipped;
        }
    }
}

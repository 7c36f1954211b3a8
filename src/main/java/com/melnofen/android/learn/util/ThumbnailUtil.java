/*
 * Queries a content Uri and, when it points into the MediaStore image or video tables, reads the
 * row's _ID and fetches that item's micro-size thumbnail. For images it also reads the stored
 * orientation. It returns an AttachmentUtil.AttachmentThumbnailObject in every case, holding a
 * null bitmap and orientation 0 when the query finds no row or the Uri is neither kind.
 */
package com.melnofen.android.learn.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.melnofen.shared.Logr;

public class ThumbnailUtil {

    public static AttachmentUtil.AttachmentThumbnailObject getThumbnailIfAvailable(Context ctx, Uri dataUri, String mimeType) {
        Bitmap thumbnail = null;
        int orientation = 0;
        long originId;
        // Micro size is used for both images and videos.
        int thumbnailKind = MediaStore.Images.Thumbnails.MICRO_KIND;
        ContentResolver cr = ctx.getContentResolver();
        // No projection or selection, so all columns come back and only the first row is read.
        Cursor cursor = cr.query(
                dataUri,
                null,
                null,
                null,
                null);
        if (cursor != null && cursor.moveToFirst()) {
            String dataUriString = dataUri.toString();
            Logr.debug("Got info for uri : " + dataUri + " no. of items in cursor = " + cursor.getCount());
            // Internal-storage image Uris are accepted without checking the MIME type; external
            // ones also need a MIME type starting with "image". mimeType is read only when the Uri
            // is not an internal image Uri.
            if (dataUriString.contains(MediaStore.Images.Media.INTERNAL_CONTENT_URI.toString()) || (dataUriString.contains(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()) && mimeType.startsWith("image"))) {
                originId = cursor.getLong(
                        cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                Logr.debug("got originId : " + originId);
                // Orientation is read only for images and passed back so the caller can rotate the
                // bitmap; for video it stays 0.
                orientation = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION));
                Logr.debug("got orientation : " + orientation);

                thumbnail = MediaStore.Images.Thumbnails.getThumbnail(
                        cr, originId, thumbnailKind, null);
            } else if (dataUriString.contains(MediaStore.Video.Media.INTERNAL_CONTENT_URI.toString()) || (dataUriString.contains(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString()) && mimeType.startsWith("video"))) {
                originId = cursor.getLong(
                        cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                Logr.debug("got originId : " + originId);

                thumbnail = MediaStore.Video.Thumbnails.getThumbnail(cr, originId, thumbnailKind, null);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return new AttachmentUtil.AttachmentThumbnailObject(thumbnail, orientation);
    }

}

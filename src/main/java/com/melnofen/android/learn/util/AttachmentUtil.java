/*
 * Helpers for attachments, covering five tasks. It classifies a file by extension and chooses a
 * storage root, preferring /emmc and falling back to external storage. It decodes thumbnails and
 * images on worker threads and posts the results to the UI thread. It builds a file-picker intent,
 * and it turns a picked content Uri into an UploadAttachmentViewObject with a display name and a
 * MIME type. The statics hold no shared state.
 */
package com.melnofen.android.learn.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.melnofen.android.core.util.AndroidUtil;
import com.melnofen.android.core.util.AttachmentBean;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.uiwrapper.UploadAttachmentViewObject;
import com.melnofen.shared.Logr;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.learn.attachments.NewAttachment;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class AttachmentUtil {

    /**
     * File categories returned by getFileType; each has a distinct value, and GENERIC is the
     * fallback.
     */
    public static final int AUDIO = 1;
    public static final int IMAGE = 2;
    public static final int PDF = 3;
    public static final int POWERPOINT = 4;
    public static final int VIDEO = 5;
    public static final int WORD = 6;
    public static final int GENERIC = 7;

    /**
     * Compares the extension with equals, so matching is case-sensitive. An extension of "png"
     * returns IMAGE, while "PNG" matches no branch and returns GENERIC.
     */
    public static int getFileType(NewAttachment attachment) {
        String fileExtension = DownloadUtil.getFileExtension(attachment);

        if (fileExtension.equals("mp3") ||
            fileExtension.equals("wma")) {
            return AUDIO;
        }
        else if (fileExtension.equals("jpg") ||
                 fileExtension.equals("jpeg") ||
                 fileExtension.equals("gif") ||
                 fileExtension.equals("png")) {
            return IMAGE;
        }
        else if (fileExtension.equals("pdf")) {
            return PDF;
        }
        else if (fileExtension.equals("ppt") || fileExtension.equals("pptx")) {
            return POWERPOINT;
        }
        else if (fileExtension.equals("mov") || fileExtension.equals("3gp") ||
                fileExtension.equals("mp4") || fileExtension.equals("m4v") ||
                fileExtension.equals("wmv") || fileExtension.equals("avi")) {
            return VIDEO;
        }
        else if (fileExtension.equals("docx") || fileExtension.equals("doc")) {
            return WORD;
        }
        else {
            return GENERIC;
        }
    }

    /**
     * Returns "/emmc" when that directory exists and is readable and writable, and otherwise the
     * external storage path. If any exception is thrown, the initial "/" is returned.
     */
    public static String getMediaPath() {
        String path = "/";
        try {
            File file = new File("/emmc");
            if (!file.exists() || !file.canRead() || !file.canWrite()) {
                path = getSDCardLocation().toString();
            } else {
                path = "/emmc";
            }
        } catch (Exception e) {
        }
        return path;
    }

    /**
     * Makes the same choice as getMediaPath but returns a File and catches no exceptions.
     */
    public static File getRootDir() {
        File file = new File("/emmc");
        if (!file.exists() || !file.canRead() || !file.canWrite())
            //If onboard memory fails consider removable SD card
            return getSDCardLocation();
        return new File("/emmc");
    }

    public static File getSDCardLocation() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * Only image and video MIME types get a thumbnail; other types leave the ImageView untouched.
     * mimeType must be non-null because startsWith is called on it.
     */
    public static void setThumbnailIfAvailable(final Activity activityContext, final Uri dataUri, final String mimeType, final ImageView thumbnailImv) {
        if (mimeType.startsWith("image") || mimeType.startsWith("video")) {
            try {
                // The thumbnail lookup runs on a new thread so it stays off the UI thread; all
                // view changes are posted back with runOnUiThread.
                Thread th = new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        final AttachmentThumbnailObject thumb = ThumbnailUtil.getThumbnailIfAvailable(activityContext, dataUri, mimeType);
                        // Nothing is posted when no bitmap is found, so the view keeps its
                        // previous state and visibility.
                        if (thumb._thumbnailBitmap != null) {
                            activityContext.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    Matrix m = new Matrix();
                                    // Rotates by the stored orientation around the bitmap's
                                    // center; for a 200x100 bitmap the pivot is (100, 50).
                                    m.setRotate(thumb._orientation, thumb._thumbnailBitmap.getWidth() / 2, thumb._thumbnailBitmap.getHeight() / 2);
                                    thumbnailImv.setImageMatrix(m);
                                    // The MATRIX scale type is needed, or the ImageView ignores
                                    // the rotation matrix set just above.
                                    thumbnailImv.setScaleType(ImageView.ScaleType.MATRIX);

                                    thumbnailImv.setImageBitmap(thumb._thumbnailBitmap);
                                    thumbnailImv.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }
                };

                th.start();
            }
            catch (VerifyError ve) {
                // Android versions < 2.0 don't support thumbnails
                Logr.debug("Android version < 2.0 doesn't support thumbnail ", ve);
            }
        }
    }

    /**
     * Decodes the full image on a worker thread, then always posts to the UI thread: a decoded
     * bitmap is shown, and a failed decode hides the view with GONE.
     */
    public static void attachImage(final Activity activity, final ImageView imageView, final Uri imageUri) {
        Thread thread = new Thread() {

            @Override
            public void run() {
                super.run();
                Bitmap decoded = null;
                try {
                    ContentResolver contentResolver = activity.getContentResolver();

                    decoded = MediaStore.Images.Media.getBitmap(contentResolver, imageUri);
                }
                catch (Exception error) {
                    Logr.error("Unable to display attachment", error);
                }
                // Copied into a final local so the Runnable can capture it; decoded itself is
                // assigned twice and cannot be captured.
                final Bitmap bitmap = decoded;
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                            imageView.setVisibility(View.VISIBLE);
                        }
                        else {
                            imageView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        };
        thread.start();
    }


    public static Intent getBrowseAttachmentIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return Intent.createChooser(intent, context.getString(R.string.chooser_title));
    }

    /**
     * The two overloads differ only in existingFileNames; this one passes null to the name
     * generator.
     */
    public static UploadAttachmentViewObject getUploadAttachmentViewObject(Context context, Uri data, String fileNamePrefix) {
        return doGetUploadAttachmentViewObject(context, data, fileNamePrefix, null);
    }

    public static UploadAttachmentViewObject getUploadAttachmentViewObject(Context context, Uri data, String fileNamePrefix, List<String> existingFileNames) {
        return doGetUploadAttachmentViewObject(context, data, fileNamePrefix, existingFileNames);
    }

    /**
     * First the MIME type is resolved, falling back to application/octet-stream. The name comes
     * from the provider's display name, then a file uri's last segment, and finally a generated
     * unique name. The result is wrapped in an AttachmentBean and a view object with a fresh UUID.
     */
    private static UploadAttachmentViewObject doGetUploadAttachmentViewObject(Context context, Uri data, String fileNamePrefix,
                                                                              List<String> existingFileNames) {
        ContentResolver cr = context.getContentResolver();
        String mime = cr.getType(data);

        if (StringUtil.isEmpty(mime)) {
            mime = "application/octet-stream"; // generic mime type
        }

        // Query the _display_name field from the ContentProvider.
        String[] fields = new String[]{ MediaStore.MediaColumns.DISPLAY_NAME };
        Cursor cursor = null;
        String originalName = null;
        try {
            // If the read is denied, a toast is shown and the SecurityException is rethrown, so
            // callers must handle it.
            cursor = cr.query(data, fields, null , null, null);
        }
        catch (SecurityException ex) {
            // permission to read the source may be denied
            Toast.makeText(context, R.string.cannot_be_uploaded, Toast.LENGTH_LONG).show();
            throw ex;
        }

        if (cursor != null) {
            // Only the first row is read; an empty cursor leaves the name null, and it is then
            // generated below.
            if (cursor.moveToFirst()) {
                originalName = cursor.getString(0);
            }
            cursor.close();
        }
        // no provider result: for a "file:///" uri take the name from its last path segment
        else {
            final String strUri = data.toString();
            if (strUri.startsWith("file:///")) {
                originalName = strUri.substring(strUri.lastIndexOf("/") + 1);
            }
        }

        // This is true when the name is null or empty, so every attachment ends up with a
        // non-empty name.
        if (!StringUtil.isNotEmpty(originalName)) {
            originalName = AndroidUtil.generateUniqueFileName(fileNamePrefix, mime, existingFileNames);
        }

        AttachmentBean ab = new AttachmentBean(data, originalName, mime);
        Logr.debug("Found content at: " + data.toString());
        Logr.debug("Found content of type: " + mime);

        UploadAttachmentViewObject uploadAttachmentViewObject = new UploadAttachmentViewObject();
        // A random UUID gives each upload object its own identifier even when two picked files
        // share a name.
        uploadAttachmentViewObject.setAll(originalName, ab, UUID.randomUUID().toString());
        return uploadAttachmentViewObject;
    }

    /**
     * Pairs a thumbnail bitmap with its rotation; the outer class reads the private fields
     * directly because the class is nested.
     */
    static public class AttachmentThumbnailObject {
        private Bitmap _thumbnailBitmap;
        private long _orientation;

        public AttachmentThumbnailObject (Bitmap bm, long orientation){
            _thumbnailBitmap = bm;
            _orientation = orientation;
        }
    }
}

/*
 * Downloads one image off the UI thread for the first RequestCallSpec passed in. It fetches the
 * URI once to compute a sample size, fetches it again to decode a downsampled bitmap, then
 * optionally crops and scales it using the option map in the spec's first extra-data pair. The
 * bitmap and spec go into an ImageResponseObject. On the UI thread, onPostExecute tells the spec's
 * image listener about the image or the failure and reports completion to ImageRequestManager,
 * using _exception and _uri left by the background phase.
 */
package com.melnofen.android.core.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.melnofen.android.core.exception.MobileRuntimeException;
import com.melnofen.android.core.response.ImageResponseObject;
import com.melnofen.android.core.util.BitmapUtil;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.DataCallUtil;
import com.melnofen.android.core.util.ImageRequestManager;
import com.melnofen.android.core.util.TargetHost;
import com.melnofen.shared.Logr;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class ImageDownloadTask extends AsyncTask<RequestCallSpec, Void, Object> {

    /**
     * Set when the background phase fails; onPostExecute takes the failure path whenever it is
     * non-null.
     */
    protected Throwable _exception = null;
    private Class<?> _expectedResultClass;
    private String _uri;

    @Override
    protected Object doInBackground(RequestCallSpec... calls) {
        RequestCallSpec call = null;
        BufferedInputStream bis = null;
        InputStream inputStream = null;
        ImageResponseObject result = new ImageResponseObject();
        try {
            int numCalls = calls.length;
            Logr.info("Got numcalls <" + numCalls + ">");

            if (numCalls <= 0)
                throw new MobileRuntimeException("No calls specified");

            /* No need to bother with multiple calls here */
            call = calls[0];
            // Kept in a field so onPostExecute can pass the same URI to the listener.
            _uri = call.getTargetUri();

            List<CollectionUtil.Pair<String, Object>> callData = call.getExtraData();
            // The first extra-data pair must hold the crop and scale option map; an empty list or
            // another value type throws here, is caught below, and leaves the call spec unset in
            // the result.
            Map<Object, Object> cropInfo = (Map<Object, Object>)callData.get(0).getValue();

            result.setXmlCallSpec(call);
            _expectedResultClass = call.getExpectedResultClass();
            Context context = call.getContext();
            TargetHost host = call.getTargetHost();
            Integer version = call.getVersion();

            //Call API in GET and check for inputstream
            inputStream = DataCallUtil.sendDataGETRequest(context, _uri, host, version);
            //Downsample
            int inSampleSize = BitmapUtil.getinSampleSize(inputStream);

            // Request the image again, the first stream was consumed by the sample size check
            inputStream = DataCallUtil.sendDataGETRequest(context, _uri, host, version);
            // The second stream is buffered and wrapped in BitmapUtil.PatchInputStream, then
            // decoded with the sample size taken from the first stream.
            bis = new BufferedInputStream(inputStream, 4096);
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The decoder keeps one pixel in every inSampleSize along each side, so a value of 2
            // gives a quarter of the pixels.
            options.inSampleSize = inSampleSize;
            options.inDither = false; //Disable Dithering mode
            options.inPurgeable = true; //Allow the bitmap pixels to be purged when memory is needed
            Bitmap bm = BitmapFactory.decodeStream(new BitmapUtil.PatchInputStream(bis), null, options);
            // A null bitmap leaves the result without an image and records no exception, so the
            // listener receives populateImage with null.
            if (bm != null) {

                // Size of the downsampled bitmap, taken before cropping and later used as the
                // upper limit for scaling.
                int actualHeight = bm.getHeight();
                int actualWidth = bm.getWidth();

                //crop the image if we should
                boolean cropImage = false;
                // A missing flag means no crop; a present value that is not a Boolean throws a
                // ClassCastException.
                if (null != cropInfo.get("IMAGE_CROP"))
                    cropImage = (Boolean)cropInfo.get("IMAGE_CROP");
                int percentage = 0, startXPos = 0, startYPos = 0;
                // With cropping on, all three values must be present, since unboxing a null throws
                // and fails the whole load.
                if (cropImage) {
                    percentage = (Integer)cropInfo.get("PERCENTAGE");
                    startXPos = (Integer)cropInfo.get("HORZ_START_POS");
                    startYPos = (Integer)cropInfo.get("VERT_START_POS");
                }

                Bitmap croppedBitmap = bm;
                // Cropping runs only when the percentage and both start positions are non-zero:
                // 50, 10 and 20 crop the bitmap, while a start position of 0 keeps it whole.
                if (cropImage && percentage != 0 && startXPos != 0 && startYPos != 0) {
                    croppedBitmap = BitmapUtil.getCroppedBitmap(bm, startXPos, startYPos, percentage);

                    // The original is freed only when cropping returned a new bitmap, so the
                    // bitmap that is kept is not recycled.
                    if (croppedBitmap != bm)
                        bm.recycle();
                }

                //scale the bitmap if we should
                boolean scale = false;
                int width, height;

                if (null != cropInfo.get("IMAGE_SCALE"))
                    scale = (Boolean)cropInfo.get("IMAGE_SCALE");
                width = 0;
                height = 0;

                if (scale) {
                    height = (Integer)cropInfo.get("SCALE_HEIGHT");
                    width = (Integer)cropInfo.get("SCALE_WIDTH");
                }

                Bitmap scaledBMP = croppedBitmap;
                // Width and height stay 0 unless scaling is on, so only a positive requested side
                // smaller than the decoded one triggers scaling: for 800x600, SCALE_WIDTH 400 and
                // SCALE_HEIGHT 300 scale it, while 1000 and 700 leave it unchanged.
                if ((scale && height < actualHeight && height > 0) || (width < actualWidth && width > 0)) {
                    scaledBMP = BitmapUtil.scaleBitmap(croppedBitmap, width, height);

                    // The pre-scaling bitmap is released because the scaled one replaces it in the
                    // result.
                    if (null != croppedBitmap)
                        croppedBitmap.recycle();
                }

                result.setBitmap(scaledBMP);

            }
            Logr.info("Got result <" + result + ">");

        } catch (Throwable e) {
            Logr.error("Failed to load data for call <" + call + ">", e);
            // An out-of-memory failure also empties the image manager's cache before the error is
            // recorded.
            if (e instanceof OutOfMemoryError)
                ImageRequestManager.getManager().clearCache();
            _exception = e;
        } finally {
            /* Close the streams used for this call */
            try {
                // Both streams are closed whether or not decoding succeeded; a failure to close is
                // only logged.
                if (inputStream != null) {
                    inputStream.close();
                }
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e) {
                Logr.debug("Unable to close input streams", e);
            }
        }

        // The result object is returned even on failure, and onPostExecute tells the two cases
        // apart by _exception rather than by a null result.
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        ImageResponseObject temp = (ImageResponseObject)result;
        if (_exception != null) {
            // The call spec is null when the failure happened before it was stored, and then only
            // the manager is told.
            if (temp != null && temp.getCallSpec() != null)
                temp.getCallSpec().getImageResponseListener().populateImageFailed(_uri);
            ImageRequestManager.getManager().onRequestComplete(result);
            return;
        }
        try{
            // If the listener throws, it is told of the failure instead and the exception is
            // recorded.
            temp.getCallSpec().getImageResponseListener().populateImage(temp.getImage(), _uri);
            ImageRequestManager.getManager().onRequestComplete(result);
        }
        catch (Exception e) {
            Logr.error("Unable to populate image", e);
            if (temp != null && temp.getCallSpec() != null)
                temp.getCallSpec().getImageResponseListener().populateImageFailed(_uri);
            _exception = e;
        }
    }


}

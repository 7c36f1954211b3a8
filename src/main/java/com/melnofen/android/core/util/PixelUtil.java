package com.melnofen.android.core.util;

import android.content.Context;

public class PixelUtil
{
    /**
     * Converts density independent pixels to pixels on the screen of this device.
     */
    public static int getPixelsFromDIP(Context context, int dip)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dip * scale + 0.5f);
    }
}

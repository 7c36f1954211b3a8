package com.melnofen.android.core.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class VideoUtil
{
    /**
     * An easy util to bring the video from web page into native video player
     */
    public static void playVideoInYouTubeApp(Context context, String videoUrlString)
    {

        // ACTION_VIEW lets the system choose any app that handles the URL. If none can,
        // startActivity throws ActivityNotFoundException.
        Intent openInYoutubeIntent = new Intent(Intent.ACTION_VIEW);
        openInYoutubeIntent.setData(Uri.parse(videoUrlString));
        context.startActivity(openInYoutubeIntent);
    }
}

package com.melnofen.android.core.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melnofen.android.core.activity_helpers.StreamAudioPlayerActivity;
import com.melnofen.android.core.activity_helpers.VideoPlayerActivity;
import com.melnofen.shared.Logr;

/**
 * Hands urls, phone numbers and email addresses over to the activities that handle them.
 */
public class FireOffIntentUtil
{
    /**
     * Opens the url in the browser.
     */
    public static void openWebUrl(Context context, String url)
    {
        Logr.debug("Opening web url <" + url + ">");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }

    /**
     * Opens the dialer with the phone number filled in.
     */
    public static void dialPhone(Context context, String phoneNumber)
    {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        context.startActivity(intent);
    }

    /**
     * Opens a new text message to the phone number.
     */
    public static void sendSms(Context context, String phoneNumber)
    {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
        context.startActivity(intent);
    }

    /**
     * Opens a new email from a "mailto:" url.
     */
    public static void sendEmail(Context context, String mailtoUrl)
    {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(mailtoUrl));
        context.startActivity(intent);
    }

    /**
     * Streams the audio at the url in {@link StreamAudioPlayerActivity}.
     *
     * @param mediaName the name shown in the player; empty for the default
     * @param sizeKb the size of the audio in KB, 0 if unknown
     */
    public static void openAudioUrl(Context context, String url, String mediaName, int sizeKb)
    {
        Intent intent = new Intent(context, StreamAudioPlayerActivity.class);
        intent.putExtra(StreamAudioPlayerActivity.URI, url);
        intent.putExtra(StreamAudioPlayerActivity.MEDIANAME, mediaName);
        intent.putExtra(StreamAudioPlayerActivity.LENGTHKB, sizeKb);
        context.startActivity(intent);
    }

    /**
     * Plays the video at the url in {@link VideoPlayerActivity}.
     */
    public static void openVideoUrl(Context context, String url)
    {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra(VideoPlayerActivity.URI, url);
        intent.putExtra(VideoPlayerActivity.EXTRA_REQUEST_CODE, VideoPlayerActivity.REQUEST_PLAY_VIDEO);
        context.startActivity(intent);
    }
}

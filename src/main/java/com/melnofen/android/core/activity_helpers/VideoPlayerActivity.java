/*
 * Plays a video, given by a URI in the launching intent, on a SurfaceView with a progress bar, a
 * title label and a play/pause icon that fades in and out. Creating the surface calls playVideo,
 * which builds a MediaPlayer and prepares it asynchronously. onPrepared then sets the ready flag
 * and starts playback, and the progress updater reposts itself each second while the video plays.
 * Taps toggle play and pause only after preparation. Outcomes go back to the caller through
 * setResult, and requests for an attachment get extra finish-and-cancel handling on failure.
 */
package com.melnofen.android.core.activity_helpers;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melnofen.android.core.R;
import com.melnofen.android.core.util.PixelUtil;
import com.melnofen.shared.Logr;

public class VideoPlayerActivity extends StandardActivity implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, Animation.AnimationListener {
    /**
     * Intent extra keys read by initControls and the error paths; startVideoPlayer fills all
     * three.
     */
    public static final String URI = "uri";
    public static final String VIDEONAME = "videoname";
    public static final String EXTRA_REQUEST_CODE = "request_code";
    /**
     * Of these codes, only REQUEST_PLAY_VIDEO_FOR_ATTACHMENT changes behaviour here: setup
     * failures and stream errors then finish with RESULT_CANCELED, and the back key reports
     * RESULT_OK.
     */
    public static final int REQUEST_PLAY_VIDEO = 10;
    public static final int REQUEST_PLAY_VIDEO_FOR_ATTACHMENT = 11;

    private SurfaceHolder _holder;
    private MediaPlayer _mediaPlayer;
    private ProgressBar _progressBar;
    private String _uri;
    private String _videoName;
    private TextView _videoText;
    /**
     * True only between onPrepared and the next doCleanUp; tap handling and onVideoSizeChanged
     * check it so the player is not started before it is prepared.
     */
    private boolean _isVideoReadyToBePlayed = false;

    private final Handler _handler = new Handler();
    /**
     * Latest queued progress refresh, kept so doCleanUp can cancel it.
     */
    private Runnable _notification = null;
    private SurfaceView _preview = null;
    private ImageView _play_pause = null;
    private Animation _fadeInAnimation = null;
    private Animation _fadeOutAnimation = null;
    /**
     * Centered layouts: landscape fixes the width at 350 dp and wraps the height, portrait fixes
     * the height at 350 dp and wraps the width.
     */
    private RelativeLayout.LayoutParams _layoutLand = null;
    private RelativeLayout.LayoutParams _layoutPort = null;
    /**
     * A single shared instance, so the pause branch can remove a fade-out that an earlier resume
     * queued.
     */
    private PlayRunnable _playRunnable = new PlayRunnable();


    @Override
    public void safeOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.video_player);

        // Converting dp to pixels needs a Context, so these are built here rather than at field
        // initialization.
        _layoutLand = new RelativeLayout.LayoutParams(PixelUtil.getPixelsFromDIP(this, 350), RelativeLayout.LayoutParams.WRAP_CONTENT);
        _layoutPort = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, PixelUtil.getPixelsFromDIP(this, 350));

        // Must run after setContentView, because it looks up views from that layout.
        initControls();
    }

    private void initControls() {
        Configuration conf = getResources().getConfiguration();

        _uri = getIntent().getStringExtra(URI);
        Logr.debug("initializing video at " + _uri);

        _videoName = getIntent().getStringExtra(VIDEONAME);

        _layoutLand.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        _layoutPort.addRule(RelativeLayout.CENTER_IN_PARENT, 1);

        _fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fadein);
        _fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fadeout);
        // Both animations report to onAnimationEnd, which sets the icon's final visibility.
        _fadeInAnimation.setAnimationListener(this);
        _fadeOutAnimation.setAnimationListener(this);

        _play_pause = (ImageView) findViewById(R.id.play_pause);

        _preview = (SurfaceView) findViewById(R.id.surface);
        _holder = _preview.getHolder();
        // Registering the callback lets surfaceCreated start playback once the surface exists.
        _holder.addCallback(this);
        _holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Only portrait is adjusted at start; in landscape the preview keeps its layout parameters
        // from the XML until onConfigurationChanged runs.
        if (conf.orientation == Configuration.ORIENTATION_PORTRAIT) {
            _preview.setLayoutParams(_layoutPort);
        }


        _progressBar = (ProgressBar) findViewById(R.id.video_progress_bar);
        _videoText = (TextView) findViewById(R.id.video_name);
        // The buffering text stays until playback starts and replaces it with the video name.
        _videoText.setText(getResources().getString(R.string.buffering));

        // Tapping the video toggles between playing and paused
        _preview.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Resume branch: the play icon appears at once, and _playRunnable fades it out
                // 2000 ms later.
                if (_isVideoReadyToBePlayed && _mediaPlayer != null && !_mediaPlayer.isPlaying()) {
                    _play_pause.setImageResource(R.drawable.play_icon);
                    _play_pause.postDelayed(_playRunnable, 2000);
                    _mediaPlayer.start();
                    startPlayProgressUpdater();
                    _videoText.setText(_videoName);
                } else if (_isVideoReadyToBePlayed && _mediaPlayer != null && _mediaPlayer.isPlaying()) {
                    _play_pause.removeCallbacks(_playRunnable);
                    _play_pause.setImageResource(R.drawable.pause_icon);
                    _play_pause.startAnimation(_fadeInAnimation);
                    _mediaPlayer.pause();
                    _videoText.setText(getString(R.string.playback_ready));
                }

            }
        });
    }


    /**
     * doCleanUp runs first so each new player starts with the ready flag cleared and no progress
     * refresh queued. Any exception during setup is logged; only attachment requests then end the
     * activity.
     */
    private void playVideo() {
        try {
            doCleanUp();
            _mediaPlayer = new MediaPlayer();
            _mediaPlayer.setOnBufferingUpdateListener(this);
            _mediaPlayer.setOnCompletionListener(this);
            _mediaPlayer.setOnPreparedListener(this);
            _mediaPlayer.setOnVideoSizeChangedListener(this);
            _mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Errors during async preparation or playback reach ErrorListener, not the catch
            // below.
            _mediaPlayer.setOnErrorListener(new ErrorListener());
            _mediaPlayer.setScreenOnWhilePlaying(true);
            _mediaPlayer.setDataSource(this, Uri.parse(_uri));
            // The holder needs a live surface, which it has because surfaceCreated is the only
            // caller.
            _mediaPlayer.setDisplay(_holder);
            // Returns at once; the flow continues in onPrepared.
            _mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Logr.warn("error while trying to play video at " + _uri, e);
            setResultAndFinishIfStreamingAttachmentFailed(getIntent(), Activity.RESULT_CANCELED);
        }
    }

    public void onBufferingUpdate(MediaPlayer arg0, int percent) {
        // Buffering percent drives the secondary bar, while startPlayProgressUpdater drives the
        // primary one.
        _progressBar.setSecondaryProgress(percent);
    }

    /**
     * Reaching the end reports RESULT_OK and closes the player.
     */
    public void onCompletion(MediaPlayer arg0) {
        _videoText.setText(getString(R.string.playback_ready));
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Once the player is prepared, a size change restarts playback; before onPrepared the event is
     * ignored.
     */
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (_isVideoReadyToBePlayed) {
            startVideoPlayback();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            _preview.setLayoutParams(_layoutLand);
        } else {
            _preview.setLayoutParams(_layoutPort);
        }
    }

    /**
     * The ready flag is set before starting so that later taps and size changes are accepted.
     */
    public void onPrepared(MediaPlayer arg0) {
        Logr.debug("onPrepared() : tyring to start video");
        _isVideoReadyToBePlayed = true;
        startVideoPlayback();
    }

    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
    }

    /**
     * Each new surface gets a fresh player, so playback starts over whenever the surface is
     * recreated.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        playVideo();
    }

    /**
     * The player is released together with its surface; surfaceCreated builds a new one.
     */
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        releaseMediaPlayer();
    }

    /**
     * Releases the player, cancels the queued progress refresh and unregisters the surface
     * callback so that no later surface event calls back into this activity.
     */
    public void safeOnDestroy() {
        releaseMediaPlayer();
        doCleanUp();
        _holder.removeCallback(this);
    }

    /**
     * Pauses without releasing; releasing is left to the surface callbacks and safeOnDestroy.
     */
    public void safeOnPause() {
        if (_mediaPlayer != null && _mediaPlayer.isPlaying()) {
            _mediaPlayer.pause();
            _videoText.setText(getString(R.string.playback_ready));
        }
    }

    /**
     * Any IllegalStateException from stop() is logged so that release still runs. Listeners are
     * cleared and the field set to null so later null checks skip the old player.
     */
    private void releaseMediaPlayer() {
        if (_mediaPlayer != null) {
            try {
                _mediaPlayer.stop();
            } catch (IllegalStateException e) {
                Logr.warn("error while stopping video at " + _uri, e);
            }
            _mediaPlayer.release();
            _mediaPlayer.setOnErrorListener(null);
            _mediaPlayer.setOnBufferingUpdateListener(null);
            _mediaPlayer.setOnCompletionListener(null);
            _mediaPlayer.setOnPreparedListener(null);
            _mediaPlayer.setOnVideoSizeChangedListener(null);
            _mediaPlayer = null;
        }
    }

    /**
     * Clears the ready flag and cancels the last queued progress refresh.
     */
    private void doCleanUp() {
        _isVideoReadyToBePlayed = false;

        if (_notification != null) {
            _handler.removeCallbacks(_notification);
        }
    }

    /**
     * Callers are onPrepared and onVideoSizeChanged, both after preparation; the fade-out hides
     * the play/pause icon once it ends.
     */
    private void startVideoPlayback() {
        _play_pause.startAnimation(_fadeOutAnimation);
        _mediaPlayer.start();
        _videoText.setText(_videoName);
        startPlayProgressUpdater();
    }


    public void onAnimationEnd(Animation animation) {
        if (animation == _fadeInAnimation) {
            _play_pause.setVisibility(View.VISIBLE);
        } else {
            _play_pause.setVisibility(View.GONE);
        }
    }


    public void onAnimationRepeat(Animation arg0) {
    }

    public void onAnimationStart(Animation arg0) {
    }

    /**
     * Percent played is the position in seconds divided by the duration in whole seconds. Example:
     * a position of 30000 ms and a duration of 120000 ms give 30.0 / 120 = 0.25, so the bar is set
     * to 25.
     */
    public void startPlayProgressUpdater() {
        if (_mediaPlayer != null) {
            float progress = _mediaPlayer.getCurrentPosition() / 1000.0F / (_mediaPlayer.getDuration() / 1000);
            _progressBar.setProgress((int) (progress * 100));

            // Keep refreshing the progress bar once a second while playing
            if (_mediaPlayer.isPlaying()) {
                // Each pass posts a new runnable that calls this method again, so the loop stops
                // by itself once the player is paused or finished.
                _notification = new Runnable() {
                    public void run() {
                        startPlayProgressUpdater();
                    }
                };
                _handler.postDelayed(_notification, 1000);
            }
        }
    }

    /**
     * The request code goes both to startActivityForResult and into an extra, because the activity
     * reads it back from its own intent.
     */
    public static void startVideoPlayer(Activity activity, String videoUri, String videoName, int requestCode) {
        Intent videoPlayerIntent = new Intent(activity, VideoPlayerActivity.class);
        videoPlayerIntent.putExtra(VideoPlayerActivity.URI, videoUri);
        videoPlayerIntent.putExtra(VideoPlayerActivity.VIDEONAME, videoName);
        videoPlayerIntent.putExtra(VideoPlayerActivity.EXTRA_REQUEST_CODE, requestCode);
        activity.startActivityForResult(videoPlayerIntent, requestCode);
    }

    private class PlayRunnable implements Runnable {
        public void run() {
            // Runs 2000 ms after a resume tap to hide the play icon.
            _play_pause.startAnimation(_fadeOutAnimation);
        }
    }

    private class ErrorListener implements MediaPlayer.OnErrorListener {
        /**
         * Shows a toast and returns true, so the error counts as handled. Attachment requests
         * finish with RESULT_CANCELED; other requests finish only on MEDIA_ERROR_UNKNOWN and stay
         * open for any other code.
         */
        public boolean onError(MediaPlayer mediaPlayer, int errorCode, int extra) {
            Toast.makeText(VideoPlayerActivity.this, R.string.cannot_play_video, Toast.LENGTH_LONG).show();
            if (REQUEST_PLAY_VIDEO_FOR_ATTACHMENT != getIntent().getIntExtra(EXTRA_REQUEST_CODE, 0)) {
                if (errorCode == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
                    Logr.debug("MediaPlayer: Unknown error. ErrorCode = " + errorCode + " Extra = " + extra);
                    setResult(RESULT_CANCELED);
                    finish();
                }
            } else {
                Logr.debug("Streaming attachment failed");
                setResultAndFinishIfStreamingAttachmentFailed(getIntent(), Activity.RESULT_CANCELED);
            }
            return true;
        }
    }

    /**
     * Sets the result and finishes only for attachment requests; for any other request code it
     * does nothing.
     */
    private void setResultAndFinishIfStreamingAttachmentFailed(Intent intent, int result) {
        if (REQUEST_PLAY_VIDEO_FOR_ATTACHMENT == intent.getExtras().getInt(VideoPlayerActivity.EXTRA_REQUEST_CODE, 0)) {
            setResult(result);
            finish();
        }
    }
    /**
     * For attachment requests the back key first sets RESULT_OK; the default handling then runs
     * for every key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (getIntent().getIntExtra(EXTRA_REQUEST_CODE, 0) == REQUEST_PLAY_VIDEO_FOR_ATTACHMENT){
                    setResult(RESULT_OK);
                }
        }
        return super.onKeyDown(keyCode, event);
    }

}

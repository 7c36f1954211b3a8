package com.melnofen.android.learn.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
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

import com.melnofen.android.R;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.learn.activity_helper.ActivityBase;
import com.melnofen.android.learn.util.AttachInfo;

/**
 * Plays one video full screen on a SurfaceView. The player is built when the surface is created
 * and released when it is destroyed, so each new surface restarts the video from the beginning.
 */
public class LearnVideoPlayerActivity extends ActivityBase implements
    MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
    MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,
    SurfaceHolder.Callback, Animation.AnimationListener {

  /**
   * Set in onPrepared and cleared by resetPlayback; onVideoSizeChanged starts playback only once
   * this is true.
   */
  boolean isPrepared = false;

  private final Handler handler = new Handler();
  private Runnable progressUpdater = null;
  private ProgressBar progressBar;
  private SurfaceHolder surfaceHolder;
  private SurfaceView surfaceView = null;
  MediaPlayer player;
  String videoUri;
  TextView nameView;
  ImageView playPauseIcon = null;

  Animation fadeIn = null;
  Animation fadeOut = null;

  String videoName;

  AttachInfo attachInfo;

  ControlsHelper controlsHelper = new ControlsHelper(this);

  @Override
  public int getLayoutId() {
    return R.layout.video_player;
  }

  /**
   * attachInfo must be non-null because its attachment name is read. The request code is also
   * stored as an extra so the player can decide later how to report its result.
   */
  public static void launchForAttachInfo(Activity activity, String videoUrl,
      AttachInfo attachInfo, int requestCode) {
    Intent intent = new Intent(activity, LearnVideoPlayerActivity.class);
    intent.putExtra("uri", videoUrl);
    intent.putExtra("videoname", attachInfo.attachment.getName());
    intent.putExtra("request_code", requestCode);
    intent.putExtra("attach_info", attachInfo);
    activity.startActivityForResult(intent, requestCode);
  }

  public static void launchForUri(Activity activity, String videoUrl,
      String videoName, int requestCode) {
    Intent intent = new Intent(activity, LearnVideoPlayerActivity.class);
    intent.putExtra("uri", videoUrl);
    intent.putExtra("videoname", videoName);
    intent.putExtra("request_code", requestCode);
    activity.startActivityForResult(intent, requestCode);
  }

  /**
   * Main method where we get things going.
   */
  @Override
  public void onCreateActivity(Bundle savedInstanceState) {
    super.onCreateActivity(savedInstanceState);
    initViews();
  }

  /**
   * Initialize all views and set on click listeners
   */
  private void initViews() {
    // configuration
    Configuration config = getResources().getConfiguration();

    // construct the media paths from the arguments that were pass in
    videoUri = getIntent().getStringExtra("uri");
    Logger.info("initializing video at " + videoUri);
    videoName = getIntent().getStringExtra("videoname");
    attachInfo = (AttachInfo) getIntent()
        .getSerializableExtra("attach_info");

    // load the animations for handling the pause / play button
    fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
    fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
    fadeIn.setAnimationListener(this);
    fadeOut.setAnimationListener(this);

    // grab our references
    playPauseIcon = (ImageView) findViewById(R.id.play_pause);
    surfaceView = (SurfaceView) findViewById(R.id.surface);
    surfaceHolder = surfaceView.getHolder();
    surfaceHolder.addCallback(this);
    surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    progressBar = (ProgressBar) findViewById(R.id.video_progress_bar);
    nameView = (TextView) findViewById(R.id.video_name);
    nameView.setText(getResources().getString(R.string.buffering));

    surfaceView.setOnClickListener(new VideoClickListener(this));
  }

  /**
   * A fresh MediaPlayer is built on every call. prepareAsync returns at once and playback
   * continues in onPrepared. Any failure while setting up cancels the activity.
   */
  private void startPlayback() {
    try {
      // make sure it it reset everytime we start
      resetPlayback();
      // create new media player
      player = new MediaPlayer();
      player.setOnBufferingUpdateListener(this);
      player.setOnCompletionListener(this);
      player.setOnPreparedListener(this);
      player.setOnVideoSizeChangedListener(this);
      player.setAudioStreamType(AudioManager.STREAM_MUSIC);
      player.setOnErrorListener(new PlayerErrorListener(this));
      player
          .setScreenOnWhilePlaying(true); /*
                                           * This prevents the screen from
                                           * locking
                                           * when the activity is in foreground
                                           */
      player.setDataSource(LearnVideoPlayerActivity.this, Uri.parse(videoUri));
      // The holder is usable here because this runs from surfaceCreated.
      player.setDisplay(surfaceHolder);
      player.prepareAsync();
    } catch (Exception e) {
      Logger.error("error while trying to play video at " + videoUri, e);
      // Callers using request code 11 get a silent cancel through finishWithResult; all other
      // callers also see a toast.
      if (11 != getIntent().getIntExtra(
          "request_code", 0)) {
        Toast.makeText(this, R.string.cannot_play_video, Toast.LENGTH_LONG)
            .show();
        setResult(RESULT_CANCELED);
        finish();
      } else {
        finishWithResult(getIntent(), RESULT_CANCELED);
      }
    }
  }

  /**
   * percent runs from 0 to 100, the same scale updateProgress uses for the primary progress.
   */
  public void onBufferingUpdate(MediaPlayer mp, int percent) {
    progressBar.setSecondaryProgress(percent);
  }

  /**
   * This is where we handle the event of the video completing its playback.
   * We'll just finish the activity
   */
  public void onCompletion(MediaPlayer mp) {
    // reset the play/pause button state
    nameView.setText(getString(R.string.playback_ready));

    // ITS OVER!
    setResult(RESULT_OK);
    finish();
  }

  /**
   * Handle re-adjusting the video according to its height and width. This
   * routine uses the largest possible scale.
   */
  public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    // get the device's height and width
    Display display = getWindowManager().getDefaultDisplay();
    // The progress bar's height is taken off so the scaled video does not run under it.
    int deviceHeight = display.getHeight() - progressBar.getHeight();
    int deviceWidth = display.getWidth();

    // now get the video's height ~ width
    int videoHeight = height;
    int videoWidth = width;

    // construct a scale
    double scale = (double) deviceWidth
        / (double) videoWidth;
    if (scale >= (double) deviceHeight
        / (double) videoHeight) {
      scale = (double) deviceHeight
          / (double) videoHeight;
    }

    // construct a new scale, note - casting to an int here is fine because the
    // device height and widths are sensible enough to
    // be able to integer divide out
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        (int) (videoWidth * scale), (int) (videoHeight * scale));

    // we want to center everything, so lets ste the view to be center in the
    // palrent
    params.addRule(RelativeLayout.CENTER_IN_PARENT, 1);

    // apply the new layout perms
    surfaceView.setLayoutParams(params);

    // Size reports can arrive before or after preparation. Once prepared, a size change starts
    // playing in addition to the start in onPrepared.
    if (isPrepared) {
      startPlaying();
    }
  }

  public void onPrepared(MediaPlayer mediaPlayer) {
    Logger.info("onPrepared() : tyring to start video");
    isPrepared = true;
    // now the video is ready to begin rendering (but its not rendering right if
    // the resolution is set to half or something)

    startPlaying();
  }

  /**
   * Playback follows the surface lifecycle: creation starts it and destruction releases the
   * player.
   */
  public void surfaceCreated(SurfaceHolder surfaceholder) {
    startPlayback();
  }

  public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {

  }

  public void surfaceDestroyed(SurfaceHolder surfaceholder) {
    releasePlayer();
  }

  /**
   * Releases the player when the activity is destroyed
   */
  @Override
  public void onDestroyActivity() {
    // Releasing the player and removing the pending progress tick means nothing touches the player
    // after destroy.
    releasePlayer();
    resetPlayback();
    surfaceHolder.removeCallback(this);
  }

  /**
   * Pauses playback when the activity is paused
   */
  @Override
  public void onPauseActivity() {
    // if we are playing, pause everything
    if (!(null == player)) {
      if (player.isPlaying()) {
        // pause the video
        player.pause();
        // propagate the onscreen text
        nameView.setText(getString(R.string.playback_ready));
      }
    }
  }

  /**
   * Release the Media Player
   */
  private void releasePlayer() {
    // stop can throw IllegalStateException in some player states; it is caught so release always
    // runs. The player is nulled so that updateProgress and onPauseActivity skip it.
    if (!(null == player)) {
      try {
        player.stop();
      } catch (IllegalStateException e) {
        Logger.error("error while stopping video at " + videoUri, e);
      }
      player.release();
      player.setOnErrorListener(null);
      player.setOnBufferingUpdateListener(null);
      player.setOnCompletionListener(null);
      player.setOnPreparedListener(null);
      player.setOnVideoSizeChangedListener(null);
      player = null;
    }
  }

  /**
   * Reset the media player
   */
  private void resetPlayback() {
    // Removing the pending ProgressRunnable ends the once-a-second progress chain.
    isPrepared = false;
    if (!(null == progressUpdater)) {
      handler.removeCallbacks(progressUpdater);
    }
  }

  /**
   * Start playing the video
   */
  private void startPlaying() {
    // begin playing
    playPauseIcon.startAnimation(fadeOut);
    // The play icon fades out as playback begins.
    player.start();
    // propagate the onscreen text
    nameView.setText(videoName);
    updateProgress();
  }

  /**
   * Update the video progress based on the video state
   */
  public void updateProgress() {
    if (!(null == player)) {
      // Progress is position divided by duration. Example: 30000 ms of 120000 ms gives 0.25, so
      // the bar shows 25. The duration is divided as an int, so 120500 ms counts as 120 s.
      float progress = (float) ((player.getCurrentPosition() / 1000f) / (player
          .getDuration() / 1000));
      progressBar.setProgress((int) (100 * progress));

      // The next tick is queued only while playing, so the chain stops on its own after a pause or
      // completion.
      if (player.isPlaying()) {
        progressUpdater = new ProgressRunnable(this);

        handler.postDelayed(progressUpdater, 1000);
      }
    }
  }

  /**
   * Android framework monitors and callsback for this event. We just need to
   * handle what to do when we get the call
   */
  public void onAnimationEnd(Animation animation) {
    // if we are playing, the we can assume that the video is playing so hide
    // the controls
    if (animation == fadeIn) {
      playPauseIcon.setVisibility(View.VISIBLE);
    } else {
      playPauseIcon.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
    case KeyEvent.KEYCODE_BACK:
      int requestCode = getIntent().getIntExtra("request_code", 0);

      // For request code 11, back reports RESULT_OK before super handles the key.
      if (11 == requestCode) {
        setResult(RESULT_OK);
      }
      break;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * This acts only for request code 11; for other codes the activity keeps running.
   */
  final void finishWithResult(Intent intent, int result) {
    if (11 == intent.getExtras().getInt(
        "request_code", 0)) {
      setResult(result);
      finish();
    }
  }

  public void onAnimationRepeat(Animation animation) {

  }

  public void onAnimationStart(Animation animation) {

  }

  @Override
  public String getScreenName() {
    return "Video Fullscreen";
  }
}

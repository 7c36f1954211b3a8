/*
 * Streams an audio attachment into a cache file on a background thread and plays it with
 * MediaPlayer in segments while the download goes on. onCreateContent reads the uri, size and name
 * extras, builds the player and starts a DownloadTask thread. downloadAudioChunks appends each
 * read to the file and calls startPlayback once enough kilobytes have arrived past the last play
 * point. onCompletion saves the position and sets readyToPlay again, and onPrepared seeks back to
 * that position before starting. Flags such as streamStopped, readyToPlay and playing are shared
 * between the download thread and the player callbacks, and UI work is posted through
 * runOnUiThread.
 */
package com.melnofen.android.learn.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melnofen.android.R;
import com.melnofen.android.common.log.Logger;
import com.melnofen.android.common.resource.ResourceCleaner;
import com.melnofen.android.common.util.StringUtil;
import com.melnofen.android.learn.activity_helper.ActivityBase;
import com.melnofen.android.learn.service.AttachmentDownloader;
import com.melnofen.android.learn.service.MediaService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LearnAudioPlayerActivity extends ActivityBase implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, ContentActivity
{
    private final int bufferThresholdKb = 117;
    /**
     * This counts whole kilobytes written so far; integer division drops any partial kilobyte.
     */
    int downloadedKb = 0;
    /**
     * This holds downloadedKb at the last startPlayback; the buffering threshold is measured from
     * this point.
     */
    private float lastPlayKb = 0;
    File downloadFile = null;
    File tempFile = null;
    ProgressBar progressBar;
    /**
     * This is the download loop's exit condition and can be set from any thread by stopDownload.
     */
    private boolean streamStopped = false;
    private boolean buffering = false;
    /**
     * startPlayback runs only while this is true: it starts true, startPlayback clears it, and
     * onCompletion sets it again.
     */
    private boolean readyToPlay = true;
    /**
     * This allows exactly one extra playback after end of stream before onCompletion cleans up.
     */
    private boolean firstPass = true;
    MediaPlayer mediaPlayer;
    /**
     * This is the expected size from the intent; 0 or less means unknown, which hides the progress
     * bar and skips progress updates.
     */
    int lengthKb = 0;
    private String uri = null;
    boolean playing = false;
    boolean paused = false;
    private boolean endOfStream = false;
    private FileOutputStream fileOutput = null;
    private InputStream inputStream = null;
    /**
     * This holds the playback position in milliseconds, taken at completion and applied in
     * onPrepared.
     */
    private int seekPosition = 0;
    TextView operationText;
    String mediaName;
    private TextView mediaNameView;
    ImageButton playButton;
    ImageButton pauseButton;
    private final int chunkSize = 4096;

    @Override
    public int getLayoutId()
    {
        return R.layout.audio_player;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);

        uri = getIntent().getStringExtra("uri");
        lengthKb = getIntent().getIntExtra("lengthkb", 0);
        // A null name becomes "", so the label check and the toast argument never get null.
        mediaName = getIntent().getStringExtra("medianame") == null ? "" : getIntent().getStringExtra("medianame");

        progressBar = (ProgressBar) findViewById(R.id.audio_progress_bar);

        // With an unknown length the bar is hidden; updateProgress posts nothing in that case
        // either.
        if (lengthKb <= 0) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setMax(99);
            progressBar.setEnabled(false);
        }

        mediaNameView = (TextView) findViewById(R.id.media_name);
        operationText = (TextView) findViewById(R.id.operation_text);
        playButton = (ImageButton) findViewById(R.id.audio_button_play);
        pauseButton = (ImageButton) findViewById(R.id.audio_button_pause);

        if (StringUtil.isNotEmpty(mediaName)) {
            mediaNameView.setText(mediaName);
        } else {
            mediaNameView.setText(R.string.audio);
        }

        // The screen starts out buffering with the controls disabled; onPrepared enables them once
        // playback begins.
        showBuffering();
        playButton.setOnClickListener(new PlayClickListener(this));
        pauseButton.setOnClickListener(new PauseClickListener(this));
        setControlsEnabled(false);

        // For a missing or empty uri, no player or download is created, and only a toast with the
        // media name is shown.
        if (StringUtil.isNotEmpty(uri)) {
            streamStopped = false;
            createMediaPlayer();
            startDownload(uri);
        }
        else {
            Toast.makeText(this, getString(R.string.stream_unavailable, new Object[] { mediaName }), Toast.LENGTH_LONG).show();

            Logger.debug("Error starting audio _stream.  Error creating media player");
        }
    }

    /**
     * The DownloadTask runs on a new plain Thread, not on the UI thread.
     */
    private void startDownload(String url) {
        Thread t = new Thread(new DownloadTask(this, url));
        t.start();
    }

    @Override
    public void onDestroyContent()
    {
        // Setting streamStopped makes the download loop exit after its current read; the media
        // service and shared resources are released afterwards.
        stopDownload();
        MediaService.getInstance().stop();

        ResourceCleaner.release();
    }

    @Override
    public void onPauseContent()
    {
        // This only acts if the player is actually playing; the paused flag records that playback
        // was interrupted here.
        if ((mediaPlayer != null) && (mediaPlayer.isPlaying())) {
            paused = true;
            mediaPlayer.pause();
            operationText.setText(R.string.paused);

            setControlsEnabled(false);
        }
    }

    /**
     * This can be called from the download thread or from player callbacks; the flags change at
     * once, and the UI part is posted to the UI thread.
     */
    final void stopDownload()
    {
        playing = false;
        streamStopped = true;
        runOnUiThread(new StopRunnable(this));
    }

    /**
     * Any failure while opening the stream, clearing the old file or copying chunks is rethrown
     * wrapped in a plain Exception.
     */
    private void downloadAudio(String attachUrl) throws Exception {
        try
        {
            inputStream = AttachmentDownloader.openStream(attachUrl);

            if (inputStream == null) {
                throw new IOException("Unable to create InputStream for attachment! <" + attachUrl + ">");
            }

            // A fixed file name in the cache directory means each download overwrites the previous
            // one; if the old file cannot be deleted, the download is aborted.
            downloadFile = new File(getCacheDir(), "downloadingMedia.dat");

            if ((downloadFile.exists()) &&
                (!downloadFile.delete())) {
                throw new IOException("Unable to delete previous downloading file <" + downloadFile + ">");
            }

            fileOutput = new FileOutputStream(downloadFile);

            byte[] buffer = new byte[chunkSize];

            downloadAudioChunks(buffer);
        }
        catch (Exception e)
        {
            throw new Exception(e);
        }
    }

    private void downloadAudioChunks(byte[] buffer)
            throws Exception
    {
        // The threshold is 117 KB unless the known size is smaller; for example, lengthKb 50 gives
        // a threshold of 50, so a short file can start before the full 117 KB would exist.
        int thresholdKb = 117;
        int totalBytesRead = 0;

        if ((lengthKb > 0) && (lengthKb < 117))
            thresholdKb = lengthKb;

        do {
            try
            {
                int bytesRead = inputStream.read(buffer);

                // read returns -1 at end of stream; 0 or less is treated as the end here.
                if (bytesRead <= 0) {
                    Logger.debug("downloadAudioChunks read 0 or less bytes.  Reached end of stream.");
                    endOfStream = true;

                    // If exactly one threshold's worth arrived, startPlayback already fired at
                    // that point; if playback is running, the later onCompletion handles the rest.
                    // Either way the loop just ends.
                    if ((downloadedKb == thresholdKb) || (playing)) {
                        break;
                    }

                    // Play whatever was buffered if playback has not started yet
                    if ((readyToPlay) && (totalBytesRead > 0)) {
                        startPlayback();
                        break;
                    }
                    // Nothing was read at all, so there is nothing to play.
                    stopDownload();
                    break;
                }

                fileOutput.write(buffer, 0, bytesRead);

                totalBytesRead += bytesRead;
                // For example, 120000 bytes gives 117 KB, which reaches the default threshold.
                downloadedKb = (totalBytesRead / 1024);

                updateProgress();

                // Playback (re)starts once enough data past the last play point has been buffered
                boolean overBuffer = downloadedKb - lastPlayKb >= thresholdKb;

                // With a threshold of 117 and lastPlayKb 0, playback starts at 117 KB; it needs
                // readyToPlay again before it can restart, and with lastPlayKb then 117 the next
                // start needs 234 KB.
                if ((overBuffer) && (readyToPlay))
                    startPlayback();
                else if ((!overBuffer) && (readyToPlay) && (!buffering))
                    showBuffering();
            }
            catch (Exception e) {
                throw new Exception(e);
            }
        } while (!streamStopped);

        Logger.debug("Exited the audio streaming loop!");

        // Both streams are closed and set to null once the loop ends, whether it ended by a break
        // or by streamStopped.
        if (inputStream != null) {
            inputStream.close();
            inputStream = null;
        }

        if (fileOutput != null) {
            fileOutput.close();
            fileOutput = null;
        }
    }

    /**
     * The listeners are attached before any use so that onPrepared, onCompletion and errors reach
     * this activity.
     */
    private void createMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(new ErrorListener(this));
    }

    private void showBuffering(){
        buffering = true;
        runOnUiThread(new BufferingRunnable(this));
    }

    /**
     * This records the play point and clears readyToPlay so no other segment can start until
     * onCompletion; playing stays false until onPrepared sets it.
     */
    private void startPlayback()
    {
        lastPlayKb = downloadedKb;
        buffering = false;
        readyToPlay = false;
        playing = false;

        runOnUiThread(new PlayingRunnable(this));
    }

    private void setControlsEnabled(boolean enabled)
    {
        runOnUiThread(new ControlsRunnable(this, enabled));
    }

    /**
     * Progress is posted only when the total size is known, because the bar is hidden otherwise.
     */
    private void updateProgress() {
        if (lengthKb > 0)
            runOnUiThread(new ProgressRunnable(this));
    }

    /**
     * Each prepared segment seeks to seekPosition so playback carries on where the last one
     * stopped; any exception is logged, not thrown.
     */
    @Override
    public void onPrepared(MediaPlayer mp)
    {
        try
        {
            playing = true;

            setControlsEnabled(true);

            mp.seekTo(seekPosition);
            mp.start();

            operationText.setText(getString(R.string.playing));
        } catch (Exception e) {
            Logger.error("onPrepared error", e);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        try
        {
            // The position is saved before any restart so the next onPrepared resumes from here.
            seekPosition = mp.getCurrentPosition();

            readyToPlay = true;

            // After the first completion that follows end of stream, the player is started once
            // more from the saved position; on the next completion the cache file is deleted and
            // the download is stopped. Before end of stream, only readyToPlay is set, and the
            // download loop restarts playback once the threshold is met.
            if ((endOfStream) && (firstPass)) {
                firstPass = false;

                startPlayback();
            } else if ((endOfStream) && (!firstPass)) {
                if ((downloadFile != null) && (downloadFile.exists())) {
                    downloadFile.delete();
                    downloadFile = null;
                }

                stopDownload();
            }
        } catch (Exception e) {
            Logger.error("onCompletion error", e);
        }
    }

}

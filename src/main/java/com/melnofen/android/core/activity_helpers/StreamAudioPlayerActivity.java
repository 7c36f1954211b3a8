package com.melnofen.android.core.activity_helpers;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melnofen.android.core.R;
import com.melnofen.android.core.util.DataCallUtil;
import com.melnofen.android.core.util.DataRequestManager;
import com.melnofen.android.core.util.FileIOUtil;
import com.melnofen.shared.Logr;
import com.melnofen.shared.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Activity displaying progress of audio streaming
 *
 */
public class StreamAudioPlayerActivity extends StandardActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    public static final String URI = "uri";
    public static final String LENGTHKB = "lengthkb";
    public static final String MEDIANAME = "medianame";

    /**
     * Minimum number of new KB that must be downloaded since the last playback start before the
     * player is handed a fresh copy of the file.
     */
    private final int MIN_BUFFER_SIZE_KB = 117;

    private ProgressBar _progressBar;
    private TextView _mediaText;
    private TextView _operationText; //Buffering/playing/paused
    private ImageButton _playButton;
    private ImageButton _pauseButton;

    private MediaPlayer _mediaPlayer;
    //We will download the media incrementally into the first file
    private int _totalKBRead = 0;
    private float _incrementalKBRead = 0f;
    private File _downloadingMediaFile = null;
    private File _bufferedFile = null;
    //Set this to true if the downloading will need to be interrupted (user canceled by pressing stop or pause, etc.)
    private boolean _isInterrupted = false;
    //Keeps track of the state, e.g. buffering or playing?
    private boolean _isBuffering = false;
    private boolean _reachedEndOfBuffer = true;
    private boolean _playLastChunk = true;
    private int _mediaLengthInKb = 0;

    private String _uri = null;
    private String _mediaName;
    private boolean _isPlayerPrepared = false;
    private boolean _pauseButtonPressed = false;
    // Once we reach the end of the stream, we need to know this to get the last chunk
    private boolean _reachedEndOfStream = false;

    private FileOutputStream out = null;
    private InputStream stream = null;
    private int _lastBufferPosition = 0;

    //Chunk size for reading the data into
    private final int CHUNK_SIZE = 4096;

    @Override
    public void safeOnCreate(Bundle savedInstanceState) {
        setContentView( R.layout.stream_audio_player);

        _uri = getIntent().getStringExtra( URI );
        _mediaLengthInKb = getIntent().getIntExtra( LENGTHKB, 0 );
        _mediaName = getIntent().getStringExtra( MEDIANAME ) == null ? "" : getIntent().getStringExtra( MEDIANAME );

        _progressBar = (ProgressBar)findViewById( R.id.audio_progress_bar );
        // A length of zero or less means the size is unknown, so no bar is shown;
        // setupSecondaryProgress also skips updates in that case.
        if( _mediaLengthInKb <= 0 ) {
            _progressBar.setVisibility( View.GONE );
        }
        else {
            // Progress values set on this bar are percentages of the media length.
            _progressBar.setMax( 99 );
            _progressBar.setEnabled( false );
        }

        _mediaText = (TextView)findViewById( R.id.media_name );
        _operationText = (TextView)findViewById( R.id.operation_text );
        _playButton = (ImageButton)findViewById( R.id.audio_button_play );
        _pauseButton = (ImageButton)findViewById( R.id.audio_button_pause );

        if( StringUtil.isNotEmpty( _mediaName ) ) {
            _mediaText.setText( _mediaName );
        }
        else {
            _mediaText.setText( R.string.audio );
        }

        setIsBuffering();

        _playButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    // Play only resumes a pause made by the pause button or safeOnPause; before
                    // the first onPrepared it does nothing.
                    if( _isPlayerPrepared && _pauseButtonPressed ) {
                        _pauseButtonPressed = false;
                        _mediaPlayer.start();
                        _operationText.setText( R.string.playing );
                        toggleButtons( true );
                    }
                }
            }
        );

        _pauseButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    if( _isPlayerPrepared && _mediaPlayer.isPlaying() ) {
                        _pauseButtonPressed = true;
                        _mediaPlayer.pause();
                        _operationText.setText( R.string.paused );
                        toggleButtons( false );
                    }
                }
            }
        );

        // Both buttons stay in the buffering state until onPrepared enables pause.
        toggleButtons( false );
        if( StringUtil.isNotEmpty( _uri ) ) {
            _isInterrupted = false;
            createMediaPlayer();
            startStreaming( _uri );
        }
        else {
            String message = getString( R.string.stream_unavailable, _mediaName );
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            Logr.error( "Error starting audio _stream.  Error creating media player" );
        }
    }

    /**
     * The network read and file writes run on a separate thread; any failure is reported and the
     * player released on the UI thread.
     */
    private void startStreaming( final String uri ) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    //This is where the downloading happens
                    openStreamToAudio( uri );
                }
                catch( Exception e ) {
                    Runnable displayMessage = new Runnable() {
                        @Override
                        public void run() {
                            String message = getString( R.string.stream_unavailable, _mediaName );
                            Toast.makeText( StreamAudioPlayerActivity.this, message, Toast.LENGTH_LONG ).show();
                            releasePlayer();
                        }
                    };

                    runOnUiThread( displayMessage );
                    Logr.error( "Error starting audio stream", e);
                }
            }
        };

        Thread thread = new Thread( r );
        thread.start();
    }

    @Override
    public void safeOnDestroy() {
        // releasePlayer sets _isInterrupted, so the download loop stops after its current read.
        releasePlayer();

        // Clear requests in this activity
        DataRequestManager.getManager().clearRequests();

        DataCallUtil.resetAllConnections();
    }

    @Override
    public void safeOnPause() {
        if( _mediaPlayer != null && _mediaPlayer.isPlaying() ) {
            _pauseButtonPressed = true;
            _mediaPlayer.pause();
            _operationText.setText( R.string.paused );
            toggleButtons( false );
        }
    }

    /**
     * Callable from any thread. The flags change at once so the download loop sees the
     * interruption; the player teardown and file cleanup are posted to the UI thread.
     */
    private void releasePlayer() {
        _isPlayerPrepared = false;
        _isInterrupted = true;

        Runnable displayMessage = new Runnable() {
            @Override
            public void run() {
                toggleButtons(false);
                _operationText.setText(R.string.stopped);

                if (null != _mediaPlayer) {
                    _mediaPlayer.stop();
                    _mediaPlayer.release();
                    _mediaPlayer = null;
                }

                deleteBufferFile();
            }
        };
        runOnUiThread( displayMessage );
    }

    /**
     * The cache file name is fixed, so a leftover from an earlier run is removed first; if it
     * cannot be deleted, streaming aborts.
     */
    private void openStreamToAudio( String uri ) throws Exception {
        try {
            //set up a connection to the attachment
            stream = DataCallUtil.callAttachmentUri(uri);

            if (null == stream) {
                throw new IOException("Unable to create InputStream for attachment! <" + uri + ">");
            }

            //The file where we will write the data will exist and will be removed after..
            _downloadingMediaFile = new File(getCacheDir(), "downloadingMedia.dat");

            //Make certain that if it already exists we delete it
            if (_downloadingMediaFile.exists()) {
                boolean deleted = _downloadingMediaFile.delete();

                if (!deleted) {
                    throw new IOException("Unable to delete previous downloading file <" + _downloadingMediaFile + ">");
                }
            }

            //set up a file for writing
            out = new FileOutputStream(_downloadingMediaFile);

            byte buf[] = new byte[CHUNK_SIZE];

            downloadAudioChunks( buf );
        }
        catch( Exception e ) {
            throw new Exception( e );
        }
    }

    /**
     * Appends each chunk of up to 4096 bytes to the downloading file and triggers playback as data
     * arrives. It returns on end of stream or once _isInterrupted is set, closing both streams
     * either way.
     */
    private void downloadAudioChunks( byte buf[] ) throws Exception {
        int totalBytesRead = 0;

        do {
            //Read the stream into the buffer if possible
            //There will be more data available whenever you open a stream,
            // so it doesn't make sense to let this thread idle around
            //As soon as there is data available, read it, write it to the file and continue
            try {
                int nread = stream.read(buf);

                // Did we reach the end of stream?  If so, get out
                if( nread <= 0 ) {
                    Logr.error( "downloadAudioChunks read 0 or less bytes.  Reached end of stream." );
                    _reachedEndOfStream = true;

                    // If there's no media playing (nor a playback being prepared), get out of here
                    if( !_isPlayerPrepared && _reachedEndOfBuffer ) {
                        if( totalBytesRead > 0 ) {
                            _playLastChunk = false;
                            startPlayback();
                        }
                        else {
                            // Nothing was downloaded at all.
                            releasePlayer();
                        }
                    }

                    break;
                }

                //write to the file
                out.write(buf, 0, nread);
                totalBytesRead += nread;
                // Whole KB only: 120000 bytes gives 117.
                _totalKBRead = totalBytesRead / 1024;

                // Set up secondary progress bar
                setupSecondaryProgress();

                //Create some logic here to deal with starting playback
                // basically the minimum chunk size will tell us when to pull the trigger..
                boolean enoughNewDataBuffered;
                //Has at least the minimum buffer size been read since the last playback start?
                enoughNewDataBuffered = (_totalKBRead - _incrementalKBRead) >= MIN_BUFFER_SIZE_KB;

                //If there is enough data, and we are at the end of the playback buffer, send to media player
                if (enoughNewDataBuffered && _reachedEndOfBuffer) {
                    //Ok now that we have enough, we start the playback now..
                    startPlayback();

                } else if (!enoughNewDataBuffered && _reachedEndOfBuffer && !_isBuffering) {
                    //Otherwise if the buffer has ran out, but the streaming isn't over, we show the buffering state
                    setIsBuffering();
                }
            }
            catch( Exception e ) {
                throw new Exception( e );
            }

            //..Otherwise leap from this loop!
        } while( !_isInterrupted );

        //If the interruption was left by us, clean up
        Logr.error( "Exited the audio streaming loop!" );

        if( stream != null ) {
            stream.close();
            stream = null;
        }

        if( out != null ) {
            out.close();
            out = null;
        }
    }

    /**
     * The error listener returns true to mark the error handled, which keeps MediaPlayer from also
     * calling onCompletion.
     */
    private void createMediaPlayer() {
        _mediaPlayer = new MediaPlayer();
        _mediaPlayer.setOnPreparedListener( this );
        _mediaPlayer.setOnCompletionListener( this );

        _mediaPlayer.setOnErrorListener( new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError( MediaPlayer mp, int what, int extra ) {
                releasePlayer();
                String message = getString( R.string.stream_unavailable, _mediaName );
                Toast.makeText(StreamAudioPlayerActivity.this, message, Toast.LENGTH_LONG).show();
                Logr.error( "Error in MediaPlayer: (" + what + ") with extra (" + extra + ")" );

                return true;
            }
        } );
    }

    private void setIsBuffering() {
        _isBuffering = true;

        Runnable updater = new Runnable() {
            @Override
            public void run() {
                _operationText.setText( getString( R.string.buffering ) );
                toggleButtons( false );
            }
        };

        runOnUiThread( updater );
    }

    //Basically, every time a buffer fills up, the content goes to the media player and plays
    // at the end of the play, the onCompletion() function will fire below.  Which restarts this
    // entire process all over again.
    private void startPlayback() {

        _incrementalKBRead = _totalKBRead;
        _isBuffering = false;
        _reachedEndOfBuffer = false;
        _isPlayerPrepared = false;

        Runnable updater = new Runnable() {
            @Override
            public void run() {
                try {
                    if( null != _mediaPlayer ) {
                        // setDataSource is only valid on an idle player, so a player that has
                        // already played must be reset first.
                        _mediaPlayer.reset();

                        // Play from a copy of what has been downloaded so far
                        _bufferedFile = new File( getCacheDir(), "bufferingMedia.dat" );

                        // The player reads a snapshot copy, so ongoing writes to the downloading
                        // file do not change the data being played.
                        FileIOUtil.copyFile( _downloadingMediaFile, _bufferedFile );

                        FileInputStream fis = new FileInputStream( _bufferedFile );

                        _mediaPlayer.setDataSource( fis.getFD() );
                        _mediaPlayer.prepareAsync();
                    }
                }
                catch( Exception e ) {
                    Logr.error( "Error starting playback of media stream", e );
                    toggleButtons( false );
                    releasePlayer();
                    String message = getString( R.string.stream_unavailable, _mediaName );
                    Toast.makeText(StreamAudioPlayerActivity.this, message, Toast.LENGTH_LONG).show();
                }

            }
        };

        runOnUiThread( updater );
    }

    /**
     * true means playback is running: play is disabled and pause enabled. Posted to the UI thread
     * so the download thread can call it.
     */
    private void toggleButtons( final boolean playDisabled ) {
        Runnable changeButtons = new Runnable() {
            @Override
            public void run() {
                try {
                    _playButton.setEnabled( !playDisabled );
                    _playButton.setBackgroundResource( playDisabled ? R.drawable.media_play_disabled : R.drawable.media_play_enabled );

                    _pauseButton.setEnabled( playDisabled );
                    _pauseButton.setBackgroundResource( playDisabled ? R.drawable.media_pause_enabled : R.drawable.media_pause_disabled );
                }
                catch( Exception e ) {
                    Logr.error( "Error in toggleButtons()", e );
                }
            }
        };

        runOnUiThread( changeButtons );
    }

    private void setupSecondaryProgress() {
        if( _mediaLengthInKb > 0 ) {
            Runnable displayMessage = new Runnable() {
                @Override
                public void run() {
                    // How much progress have we made on buffering?
                    try {
                        // 512 of 2048 KB gives 0.25, shown as 25.
                        float loadProgress = (float) _totalKBRead / (float) _mediaLengthInKb;
                        _progressBar.setSecondaryProgress( (int) (loadProgress * 100 ) );
                    }
                    catch( Exception e ) {
                        Logr.error( "Error in setupSecondaryProgress()", e );
                    }
                }
            };

            runOnUiThread( displayMessage );
        }
    }

    public void setupPrimaryProgress() {
        try {
            if( _isPlayerPrepared && _mediaPlayer.isPlaying() ) {
                // The long multiply avoids int overflow once the position passes about 21.4
                // million ms. A zero duration throws ArithmeticException, which is caught and
                // logged.
                int progress = (int) ( 100L * _mediaPlayer.getCurrentPosition() / _mediaPlayer.getDuration() );
                _progressBar.setProgress( progress );

                Runnable notification = new Runnable() {
                    @Override
                    public void run() {
                        // Reposts itself while playing and stops once playback is paused or the
                        // player is not prepared.
                        setupPrimaryProgress();
                    }
                };

                runOnUiThread( notification );
            }
        }
        catch( Exception e ) {
            Logr.error( "setupPrimaryProgress error", e );
        }
    }

    @Override
    public void onPrepared( MediaPlayer mp ) {
        try {
            _isPlayerPrepared = true;
            toggleButtons( true );
            // Each new copy plays from the start of the file, so seek to where the previous copy
            // ended.
            mp.seekTo( _lastBufferPosition );
            mp.start();
            _operationText.setText( getString( R.string.playing ) );
        }
        catch( Exception e ) {
            Logr.error( "onPrepared error", e );
        }
    }

    @Override
    public void onCompletion( MediaPlayer mp ) {
        try {
            // Saved so the next copy resumes at this position.
            _lastBufferPosition = mp.getCurrentPosition();

            //Have we reached the end of the player?
            _reachedEndOfBuffer = true;

            // If we've reached the end of the stream, make sure we play the final buffer
            if( _reachedEndOfStream && _playLastChunk  ) {
                // One more pass over the complete file; its completion takes the branch below.
                _playLastChunk = false;
                startPlayback();
            }
            //If the player is complete and we see the mediaplayer is done with the buffer, clean up!
            else if( _reachedEndOfStream && !_playLastChunk ) {

                //Get this off the device, as we are done with it..
                if( _downloadingMediaFile != null && _downloadingMediaFile.exists() ) {
                    // The buffered copy is removed by releasePlayer through deleteBufferFile.
                    _downloadingMediaFile.delete();
                    _downloadingMediaFile = null;
                }

                //End everything..
                releasePlayer();
            }
        }
        catch( Exception e ) {
            Logr.error( "onCompletion error", e );
        }
    }

    private void deleteBufferFile() {
        // Cleanup the buffer file we read from
        if( _bufferedFile != null && _bufferedFile.exists() ) {
            _bufferedFile.delete();
            _bufferedFile = null;
        }
    }
}

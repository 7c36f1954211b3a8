package com.melnofen.android.learn.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melnofen.android.R;
import com.melnofen.android.core.app.AppContext;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.learn.activity_helper.ActivityBase;
import com.melnofen.android.learn.adapter.UploadOptionsAdapter;
import com.melnofen.android.learn.util.Analytics;
import com.melnofen.android.learn.util.DropboxHelper;
import com.melnofen.android.learn.util.UserSession;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AccessTokenPair;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;

import java.io.File;
import java.io.FileInputStream;

/**
 * Screen for uploading a file to Dropbox or Google Drive.
 * 
 */
public class UploadFileActivity extends ActivityBase implements LoaderManager.LoaderCallbacks, ContentActivity,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{

    //For Google Drive integration
    //Google Play Services GoogleApiClient
    GoogleApiClient driveClient;
    //Saved with the instance state
    boolean isAuthenticated = false;
    /** File to upload */ 
    private File file;
    /** url for uploading  */
    private String url;
    /** Size string like 1.2KB */ 
    private String fileSizeText;
    /** Size in long*/ 
    private long fileSize;
    /** uploaded file's uri*/ 
    private Uri fileUri;
    /** Course id */
    private String courseBbid;
    /** The loader that prepares the file */ 
    private FileLoader uploadLoader;
    /** the view showing the progress text */ 
    private TextView progressText;
    /** the view showing the progress spinner */ 
    private ImageView progressSpinner;
    /** the view for the progress layout */
    private LinearLayout progressLayout;
    /** shows if dropbox was authenticated manually on the screen */
    boolean dropboxLinking = false;
    /** dropbox provider helper to handle account linking */ 
    DropboxHelper dropboxHelper;
    /** a variable to store pending action before dropbox linking completes */ 
    int pendingAction;
    /** finishes the activity on resume while set */ 
    boolean dropboxLinkPending;
    /** app session data */ 
    private UserSession userSession;
    /** Upload task */ 
    private DropboxUploadTask uploadTask;
    /** whether to finish the activity after linking to Dropbox */ 
    protected boolean finishOnDropboxLink;

    /**
     * Static forwarder to the private finishWithResult, for callers outside this class.
     */
    static void access$2600(UploadFileActivity activity, boolean success){
        activity.finishWithResult(success);
    }

    /**
     * Static forwarder to the private readFileBytes.
     */
    static byte[] access$2800(UploadFileActivity activity, File file){
        return activity.readFileBytes(file);
    }

    @Override
    public void doCreate(Bundle savedInstanceState){
        super.doCreate(savedInstanceState);
        // Without extras, file stays null and the title line below throws, so callers must pass a
        // "file" extra.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            courseBbid = bundle.getString("course_bbid");
            url = bundle.getString("url");
            finishOnDropboxLink = bundle.getBoolean("finish_activity_on_linking_to_dropbox", false);
            isAuthenticated = bundle.getBoolean("is_authenticated", false);
            // A missing or non-numeric "size_str" is only logged; fileSize then stays 0 and
            // fileSizeText stays unset.
            try{
                fileSize = Long.parseLong(bundle.getString("size_str"));
                fileSizeText = Formatter.formatShortFileSize(this, fileSize);
            }catch(NumberFormatException e){
                Logger.error("Unable to parse file size", e);
            }
            file = (File)bundle.getSerializable("file");
        }
        getSupportActionBar().setTitle(getString(R.string.upload_file, file.getName()));

        // Uri.EMPTY means "nothing to release"; doResume compares against this exact instance.
        fileUri = Uri.EMPTY;

        // Dropbox API helper
        dropboxHelper = new DropboxHelper(this);

        progressLayout = (LinearLayout)findViewById(R.id.progress_layout);

        // Display Options ListView
        ListView lv = (ListView)findViewById(android.R.id.list);

        String listItems[] = getResources().getStringArray(R.array.upload_options);
        UploadOptionsAdapter adapter = new UploadOptionsAdapter(this, courseBbid, listItems);

        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new UploadOptionClickListener(this));
    }

    @Override
    public void doResume(){
        super.doResume();
        if(uploadLoader != null){ // reference to this activity is set to null in doPause()
            uploadLoader.activity = this;
        }

        if(fileUri != Uri.EMPTY){
            AppContext.getFileManager().release(fileUri);
        }

        userSession = (UserSession)AppContext.getSessionProvider().getSession();

        // Check for authentication after Dropbox App link is returned
        AndroidAuthSession dropboxSession = (AndroidAuthSession)dropboxHelper.getApi().getSession();

        // Authentication is finished only when linking started from this screen and the session
        // reports success. dropboxLinking is reset afterwards even if finishing throws.
        if(dropboxSession.authenticationSuccessful() && dropboxLinking){
            try{
                dropboxSession.finishAuthentication();
                AccessTokenPair token = dropboxSession.getAccessTokenPair();
                userSession.setDropboxKey(token.key);
                userSession.setDropboxSecret(token.secret);
                dropboxLinkPending = false;

                Analytics.logEvent(this, "dropbox.linkAccount -- dropboxAccount was linked", null);

                //If no authenticated dropbox account exist, or if the dropbox account linked is different than the already linked one, show dialog
                String dropboxAccount = userSession.getDropboxAccount();
                if(StringUtil.isEmpty(dropboxAccount) || !dropboxAccount.equals((userSession.getLinkedDropboxAccount()))){
                    LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
                    View dialogFrame  = layoutInflater.inflate(R.layout.dialog_dropbox_linked, null);
                    final Dialog dialog = new Dialog(this, R.style.AlertDialog);

                    // Before API 11 the dialog needs an explicit background drawable.
                    if(android.os.Build.VERSION.SDK_INT < 11){
                        LinearLayout backgroundLL  = (LinearLayout)dialogFrame.findViewById(R.id.background);
                        backgroundLL.setBackgroundResource(R.drawable.dialog_background);
                    }
                    Button dismissDialogButton = (Button)dialogFrame.findViewById(R.id.dismiss_button);
                    dismissDialogButton.setOnClickListener(new DismissDialogClickListener(this, dialog));

                    dialog.setContentView(dialogFrame);
                    dialog.show(); 
                    // Recording the account means the dialog appears only once per newly linked
                    // account.
                    userSession.setLinkedDropboxAccount(dropboxAccount);
                }
            }catch(IllegalStateException e){
                Logger.error("Problem logging into DropBox", e);
            }
            dropboxLinking = false;
        }

        // The success path above clears dropboxLinkPending, so only an unfinished link closes the
        // screen here.
        if(dropboxLinkPending){
            finish();
        }
    }

    @Override
    protected int getLayoutId(){
        return R.layout.upload_options_list_view;
    }

    @Override
    public void doSaveInstanceState(Bundle bundle){
        super.doSaveInstanceState(bundle);
        bundle.putBoolean("is_authenticated", isAuthenticated);
    }

    @Override
    public void doPause(){
        super.doPause();
        if(uploadLoader != null){ // the loader must not keep a reference to this activity in the background
            uploadLoader.activity = null;
        }
        if(driveClient != null){
            driveClient.disconnect();
        }
    }

    /**
     * Start dropbox linking using an async task.
     */
    final void startDropboxLinkTask(){
        // Linking runs in an async task, off the main thread.
        AndroidAuthSession dropboxApi = (AndroidAuthSession)dropboxHelper.getApi().getSession();
        new DropboxLinkTask(this, dropboxApi).execute((Void)null);
    }

    /**
     * Show the spinner and start loading the file
     */
    final void startUploadLoader(){
        progressLayout.setVisibility(View.VISIBLE);
        progressSpinner = (ImageView)progressLayout.findViewById(R.id.progress_spinner);
        Animation spinnerAnimation = AnimationUtils.loadAnimation(this, R.anim.progress_spinner_small);
        progressSpinner.startAnimation(spinnerAnimation);
        progressText = (TextView)progressLayout.findViewById(R.id.progress_text);
        // The progress text starts at 0 bytes before any data is loaded.
        updateProgress(0, 0);

        Bundle params = new Bundle();
        params.putSerializable("file", file);
        params.putString("url", url);
        params.putLong("size", fileSize);
        // Loader id 0: initLoader returns an existing loader with that id and ignores the new
        // params. The activity reference is set right away because doResume may already have run.
        uploadLoader = (FileLoader)getSupportLoaderManager().initLoader(0, params, this);
        uploadLoader.activity = this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle params){
        File file = (File)params.getSerializable("file");
        String url = params.getString("url");
        // getLong yields 0 when "size" is absent.
        Long fileSize = params.getLong("size");
        return new FileLoader(AppContext.getContext(), file, url, fileSize);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data){
        onFileLoaded(loader, (File)data);
    }

    /**
     * Once the file is loaded, start uploading
     *
     * @param loader the loader
     * @param file the loaded file
     */
    public void onFileLoaded(Loader loader, File file){
        // A null or missing file ends the screen with an error toast, and pendingAction is left
        // unchanged.
        if(file != null && file.exists()){
            progressText.setVisibility(View.INVISIBLE);

            // 10: Dropbox upload, 11: Google Drive upload
            if(10 == pendingAction){
                uploadTask = new DropboxUploadTask(this);
                // The upload uses the activity's own file field; the loaded file only decides
                // whether to go ahead.
                uploadTask.execute(this.file, this.file.getName(), String.valueOf(fileSize));
            }else if(11 == pendingAction){
                createDriveContents(this.file);
            }

            // Resetting this prevents a later load from repeating the upload.
            pendingAction = 0;
        }else{
            finish();
            Toast.makeText(this, getString(R.string.cannot_be_uploaded), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onLoaderReset(Loader loader){
    }

    /**
     * Update the load progress passed in from callback
     * 
     * @param percent The overall percentage of the progress (0 - 100)
     * @param bytesLoaded The current bytes loaded 
     */
    @SuppressLint("NewApi")
    public void updateProgress(int percent, long bytesLoaded){
        String loadedSize = Formatter.formatShortFileSize(this, bytesLoaded);
        String progress = loadedSize + " of " + fileSizeText;
        progressText.setText(progress);
        // Opacity has a floor of 10%. For example, 0% gives max(0,10)/100 × 255 = 25; 50% gives
        // 127; 100% gives 255.
        int alpha = (int)((Math.max(percent, 10) / 100f) * 255);

        // ImageView alpha uses setAlpha before API 16 and setImageAlpha from 16. Text alpha is
        // applied only from API 11, as a 0–1 float (25 → about 0.098).
        if(android.os.Build.VERSION.SDK_INT < 16){
            progressSpinner.setAlpha(alpha);
        }else{
            progressSpinner.setImageAlpha(alpha);
        }

        if(android.os.Build.VERSION.SDK_INT >= 11){
            progressText.setAlpha((float)(alpha / 255.0));
        }
    }

    @Override
    public void doDestroy(){
        super.doDestroy();
        if(uploadLoader != null){
            uploadLoader.cancelUpload();
        }
    }

    private void createDriveContents(File file){
        Logger.info("GoogleApiClient: Creating new contents.");
        Drive.DriveApi.newContents(driveClient)
            .setResultCallback(new DriveContentsCallback(this, file));
    }

    private byte[] readFileBytes(File file){
        // The buffer is sized from file.length() cast to int. On any exception the stack trace is
        // printed and the buffer is returned as allocated.
        byte[] fileBytes = new byte[(int) file.length()];
        try{
            FileInputStream inputStream = new FileInputStream(file);
            inputStream.read(fileBytes);
            inputStream.close();
        }catch(Exception e){
            e.printStackTrace();
        }
        return fileBytes;
    }

    /**
     * Finish the activity and set the toast according to success or failure
     *
     * @param ret boolean true if success, false if failed
     */
    private void finishWithResult(boolean ret){
        // finish() does not destroy the activity at once, so the toast below still shows.
        this.finish();
        if(ret){
            Toast.makeText(this, getString(R.string.upload_completed), Toast.LENGTH_LONG).show();
        }else{
            Toast.makeText(this, getString(R.string.cannot_be_uploaded), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void doActivityResult(int requestCode, int resultCode, Intent data){
        Logger.info("AttachmentErrorDialog:onActivityResult() requestCode <" + requestCode + ">, resultCode <" + resultCode + ">, data <" + data + ">");
        // Only RESULT_OK counts as success; cancelled and other codes are false.
        boolean status = (resultCode == Activity.RESULT_OK) ? true : false;

        // 2: Drive file creator, 3: connection resolution
        switch(requestCode){
            case 2:
                this.finishWithResult(status);
                break;
            // A resolved connection problem reconnects, and onConnected then starts the upload
            // loader.
            case 3:
                if(status){
                    driveClient.connect();
                }
                break;
        }
        // The base class sees every result, including codes 2 and 3.
        super.doActivityResult(requestCode, resultCode, data);
    }
    
    // GoogleApiClient Handle
    @Override
    public void onConnectionFailed(ConnectionResult result){
        Logger.info("GoogleApiClient: Connection failed. Result <" + result.toString() + ">");
        if(!result.hasResolution()){
            // show the localized error dialog.
            GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), this, 0).show();
            return;
        }
        // The failure has a resolution. Resolve it.
        try{
            // Request code 3 routes the resolution result to the reconnect in doActivityResult.
            result.startResolutionForResult(this, 3);
        }catch(IntentSender.SendIntentException e){
            Logger.error("GoogleApiClient: Exception while starting resolution activity", e);
        }
    }

    @Override
    public void onConnected(Bundle connectionHint){
        Logger.info("GoogleApiClient: Connected. ConnectionHint <" + connectionHint + ">");
        // For Drive, loading the file waits until the client is connected.
        startUploadLoader();
    }

    @Override
    public void onConnectionSuspended(int cause){
        Logger.info("GoogleApiClient: Connection suspended. Cause <" + cause + ">");
    }
}

/*
 * Lists a course's attachments and, when one is tapped, chooses by file extension between
 * streaming media, downloading documents and images at once, or offering a View or Download dialog
 * for anything else. The tapped attachment and the open dialogs are kept in static fields, so the
 * static button listeners, the download thread and the activity-result handler can all reach them.
 * start() runs a background thread that picks a file name that is not yet taken, registers a
 * notification and hands the save to DownloadUtil. Progress callbacks refresh the download
 * manager's list through handlers, and a cancelled video returns to an offer to download.
 */
package com.melnofen.android.learn.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.melnofen.android.core.activity_helpers.VideoPlayerActivity;
import com.melnofen.android.core.dialog.BbAlertDialog;
import com.melnofen.android.core.util.DataCallUtil;
import com.melnofen.android.core.util.FireOffIntentUtil;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.activity_helper.LearnDataListActivity;
import com.melnofen.android.learn.uiwrapper.NotificationViewObject;
import com.melnofen.android.learn.uiwrapper.contentdetail.AttachmentViewObject;
import com.melnofen.android.learn.util.AttachmentUtil;
import com.melnofen.android.learn.util.DownloadUtil;
import com.melnofen.android.learn.util.NotificationObjectUtil;
import com.melnofen.shared.Logr;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.learn.attachments.NewAttachment;

import java.io.File;
import java.util.List;

/**
 * The class implements DownloadStateListener, so the download code calls back into isStopped and
 * showProgressState during a save.
 */
public abstract class AttachmentsActivity extends LearnDataListActivity implements DownloadStateListener
{
	public static final String COURSE_BBID = "course_bbid";
	public static final String COURSE_NAME = "course_name";

	public static List<AttachmentViewObject> _attachments;

	protected static final int LAYOUT_LIST_CELL = R.layout.attachment_list_item;
	protected static final int DIVIDER = R.drawable.list_separator_single_gray_line;
	private static final String EDGE = "EDGE";
	private static final String MOBILE = "MOBILE";

	public static final String POST_SUBJECT = "post_subject";
	public static final String POST_DATE = "post_date";
	public static final String POST_BODY = "post_body";
	public static final String POST_USERNAME = "post_username";
	public static final String GROUP_ID = "group_id";
	public static final String GROUP_TITLE = "group_title";

	/**
	 * Used as the request code when the video player is launched, and matched again in
	 * safeOnActivityResult.
	 */
	protected final int MENU_VIEW_DOWNLOAD_MANAGER = 11;
	protected static String _courseBbid;
	protected static String _groupId;
	protected static String _postSubject;

	/**
	 * Set by each list click and read later by the listeners, the download thread and the result
	 * handler, so each of them sees whichever attachment was tapped last.
	 */
	private static NewAttachment _attachment;
	/**
	 * Both dialogs are static so the static listener classes can dismiss them without holding a
	 * reference to the activity.
	 */
	private static AlertDialog _downloadStreamDialog;
	private static AlertDialog _downloadViewDialog;
	/**
	 * Shown while streaming starts and dismissed in safeOnPause.
	 */
	public static ProgressDialog _progressDialog;


	@Override
	protected void populateView(Object object)
	{
	}

	@Override
	public void startDataLoad()
	{
	}
	/**
	 * Holds the notification most recently created by a download thread.
	 */
	public static NotificationViewObject _notification;

	/**
	 * Rows whose item is not a NewAttachment are ignored; an attachment with an empty URI only
	 * gets a toast.
	 */
	@Override
	public void safeOnListItemClick(ListView listView, View view, final int position, long id)
	{
		Adapter adapter = listView.getAdapter();
		Object obj = null;
		obj = adapter.getItem(position);

		if (obj instanceof NewAttachment)
		{
			_attachment = (NewAttachment) obj;

			if (StringUtil.isEmpty(_attachment.getUri())) {
				Toast.makeText(this, R.string.unable_to_download_invalid_file, Toast.LENGTH_LONG).show();
			} else {
				// Extensions are compared case-insensitively, so "MP4" takes the same branch as
				// "mp4".
				String format = DownloadUtil.getFileExtension(_attachment);

				// Audio and video get a dialog that offers a choice between Download and Stream.
				if (format.equalsIgnoreCase("3gp") || format.equalsIgnoreCase("mp4") || format.equalsIgnoreCase("m4v") ||
						format.equalsIgnoreCase("wmv") || format.equalsIgnoreCase("avi") || format.equalsIgnoreCase("mp3") ||
						format.equalsIgnoreCase("wma"))
				{
					LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					View layout = inflater.inflate(R.layout.download_stream_dialog, null);
					AlertDialog.Builder builder = new AlertDialog.Builder( this);
					builder.setView(layout);
					_downloadStreamDialog = builder.create();
					_downloadStreamDialog.setTitle(getString(R.string.view_attachment_by));
					_downloadStreamDialog.show();
					// The buttons are looked up only after show(), once the dialog's layout is
					// attached to it.
					Button buttonDownload = (Button)_downloadStreamDialog.findViewById( R.id.buttonDownload);
					buttonDownload.setOnClickListener( new DownloadListener(this));
					Button buttonView = (Button)_downloadStreamDialog.findViewById( R.id.buttonStream);
					buttonView.setOnClickListener( new StreamListener(this));
					//NetworkInfo is to detect EDGE network type that is slow.
					ConnectivityManager connManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
					NetworkInfo info = connManager.getActiveNetworkInfo();
					// With no active network, no speed check is made and no warning is shown.
					if (info != null) {
						String networkSubType;
						try {
							// If the subtype name cannot be read, the type name is checked against
							// the same two values instead.
							networkSubType = info.getSubtypeName();
						} catch (Exception e) {
							networkSubType = info.getTypeName();
						}
						//to identify slow network.
						if ( networkSubType.equalsIgnoreCase(EDGE) || networkSubType.equalsIgnoreCase(MOBILE))
							networkWarning(this);
					}
				}
				else if (format.equalsIgnoreCase("docx") || format.equalsIgnoreCase("doc") || format.equalsIgnoreCase("pdf")
						|| format.equalsIgnoreCase("ppt") || format.equalsIgnoreCase("pptx") 
						|| format.equalsIgnoreCase("jpg") || format.equalsIgnoreCase("jpeg") || format.equalsIgnoreCase("gif") || format.equalsIgnoreCase("png"))
				{
					//documents and images are downloaded directly
					downloadAttachmentIfSDCardAvailable(this);
				} else {
					// Every other extension gets a dialog that offers a choice between View, which
					// opens the file in a web view, and Download.
					LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					View layout = inflater.inflate(R.layout.download_view_dialog, null);
					AlertDialog.Builder builder = new AlertDialog.Builder( this);
					builder.setView(layout);
					_downloadViewDialog = builder.create();
					_downloadViewDialog.setTitle(getString( R.string.view_attachment_by));
					_downloadViewDialog.show();
					Button buttonDownload = (Button)_downloadViewDialog.findViewById( R.id.buttonDownload);
					buttonDownload.setOnClickListener( new DownloadListener(this));
					Button buttonView = (Button)_downloadViewDialog.findViewById( R.id.buttonView);
					buttonView.setOnClickListener( new ViewListener(this));

					//hide and disable the Download function for 'FOLDER' type attachment
					final String csType = _attachment.getCsType();
					// Folders can only be viewed, so the Download button is hidden and disabled.
					if(StringUtil.isNotEmpty(csType) && csType.equals("FOLDER")) {
						buttonDownload.setVisibility(View.GONE);
						buttonDownload.setEnabled(false);
						buttonView.setFocusable(false);
					}
					// disable View function for .mov, .zip and .xls file format
					if(format.equalsIgnoreCase("mov") || format.equalsIgnoreCase("zip") || format.equalsIgnoreCase("xls")) {
						buttonView.setEnabled(false);
						buttonView.setFocusable(false);
					}
				}
			}
		}
	}
	//This method is for slow network warning.
	private static void networkWarning(Context context){
		Toast.makeText( context, R.string.slow_network_warning, Toast.LENGTH_LONG).show();
	}


	/**
	 * The millisecond clock is narrowed to int by keeping its low 32 bits, so 4294967396 ms
	 * becomes 100 and the result may be negative; it serves as the thread name, the notification
	 * id and a file-name suffix.
	 */
	public static int createDownloadId() {
		long timems = System.currentTimeMillis();
		return (int) timems;
	}

	private String _downloadId;
	public void start()
	{
		// The media path is refreshed before the thread starts, so the media directory it reads is
		// up to date.
		DownloadUtil.updateMediaPath();
		final int id = createDownloadId();
		_downloadId = String.valueOf(id);

		Thread clock = new Thread(new DownloadNotificationsThread(), _downloadId);
		clock.start();
	}


	private class DownloadNotificationsThread implements Runnable {
		private File _newFile;
		public void run()
		{
			Logr.debug("downloading attachment...");

			try
			{

				//Create files to save the Attachment on SD Card
				int slashIndex = _attachment.getName().lastIndexOf(File.separator) + 1;
				// The end index is the full length, so the extension stays part of the saved name.
				int periodIndex = _attachment.getName().length();

				// For example, "week%201.pdf" is saved as "week 1.pdf".
				String fileNameToSave = _attachment.getName().substring(slashIndex, periodIndex).replace("%20", " ");
				fileNameToSave = fileNameToSave.replaceAll("\\||\\|\\?|\\*|<|>|\"|:|\\+[|]/|'", "-");

				File file = new File(DownloadUtil.getMediaDirectory().getAbsolutePath() + File.separator + fileNameToSave);

				List<String> documentNames = DownloadUtil.getAllFiles();
				final String fileSize = _attachment.getFileSize();
				// A name already in the media directory gets the download id added before its
				// extension, for example "notes.pdf" with id 12345 becomes "notes_12345.pdf"; a
				// name with no period makes substring throw, which the catch below logs.
				if(documentNames.contains(file.getName())) {
					Logr.debug("Got existing file <" + file.getName() + ">");
					String filenameSansExtension = file.getName().substring(0, file.getName().lastIndexOf("."));
					String name = filenameSansExtension + "_" + _downloadId + "." + DownloadUtil.getExtensionSuffix(file.getName());
					_newFile = new File(DownloadUtil.getMediaDirectory().getAbsolutePath() + File.separator + name);
					// If the suffixed name also exists, no notification is created and nothing is
					// saved.
					boolean res = !_newFile.exists();
					if(res) {
						_notification = new NotificationViewObject(getApplicationContext(), Integer.valueOf(_downloadId), fileSize, 100, _newFile);
						_notification.setFile(_newFile);
						DownloadUtil _downloadUtil = new DownloadUtil(AttachmentsActivity.this);
						_notification.setDownloadUtil(_downloadUtil);
						// The notification is registered before saveToStorage begins, so the
						// download list already holds it while the save runs.
						NotificationObjectUtil.addNotification(_notification);
						Logr.debug("Notification created, let's save to storage <" + _newFile.getName() + ">");

						_downloadUtil.saveToStorage(_attachment, _newFile, _notification, AttachmentsActivity.this);
					}

				} else {
					Logr.debug("Got new file <" + file.getName() + ">");
					_notification = new NotificationViewObject(getApplicationContext(), Integer.valueOf(_downloadId), fileSize, 100, file);

					_notification.setFile(file);
					DownloadUtil _downloadUtil = new DownloadUtil(AttachmentsActivity.this);
					_notification.setDownloadUtil(_downloadUtil);
					NotificationObjectUtil.addNotification(_notification);

					_downloadUtil.saveToStorage(_attachment, file, _notification, AttachmentsActivity.this);
				}
			}
			catch (Exception e)
			{
				Logr.error("Error Downloading", e);
			}

		}
	}


	/**
	 * Dismisses the view dialog and opens the attachment URI, prefixed with the Learn host, in the
	 * course map web view.
	 */
	private static class ViewListener implements View.OnClickListener{
		private Context _context;
		public ViewListener(Context context) {
			_context = context;
		}
		public void onClick( View v)
		{
			_downloadViewDialog.dismiss();

			Intent intent = CourseMapWebViewActivity.launchCourseMapWebView( _context, DataCallUtil.getLearnHostString(_context)+ _attachment.getUri(), null);
			_context.startActivity( intent);

		}
	}

	/**
	 * Shared by both dialogs; it dismisses whichever of the two exists before it starts the
	 * download.
	 */
	private static class DownloadListener implements View.OnClickListener
	{
		private AttachmentsActivity _activity;


		public DownloadListener(AttachmentsActivity activity) {
			_activity = activity;
		}
		public void onClick( View v)
		{
			if(_downloadStreamDialog != null)
				_downloadStreamDialog.dismiss();
			if(_downloadViewDialog != null)
				_downloadViewDialog.dismiss();

			downloadAttachmentIfSDCardAvailable(_activity);
		}
	}

	/**
	 * The download starts only when the attachment root directory is writable; otherwise a toast
	 * asks for the SD card.
	 */
	private static void downloadAttachmentIfSDCardAvailable(AttachmentsActivity activity) {
		final File rootDir = AttachmentUtil.getRootDir();
		if (rootDir.canWrite())
		{
			DownloadUtil.downloadAttachments(_attachment, activity);

		} else {
			Toast.makeText(activity, R.string.insert_unmount_sd, Toast.LENGTH_LONG).show();
		}
	}

	private static class StreamListener implements View.OnClickListener
	{
		public AttachmentsActivity _activity;

		private StreamListener(AttachmentsActivity activity) {
			_activity = activity;
		}

		public void onClick( View v)
		{
			_downloadStreamDialog.dismiss();
			_activity.streamAttachments(_attachment);
		}
	}

	/**
	 * The file size string is parsed as bytes, and the stream is refused when it is at least the
	 * free internal memory; a non-numeric size makes parseLong throw.
	 */
	void streamAttachments(NewAttachment attachment) {
		if (Long.parseLong(attachment.getFileSize()) >= DownloadUtil.getAvailableInternalMemorySize()) {
			Toast.makeText(this, getResources().getString(R.string.filename_error_message, attachment.getName()), Toast.LENGTH_LONG).show();
			return;
		}
		
		String extension = DownloadUtil.getFileExtension(attachment);
		// Video is played by URL through the player, started for a result with
		// MENU_VIEW_DOWNLOAD_MANAGER, so a cancelled playback returns to safeOnActivityResult.
		if (DownloadUtil.isValidVideoFormat(extension)) 
		{
			_progressDialog = ProgressDialog.show(this, "", getString(R.string.streaming_attachment), true, true);
			String url = getUrlForVideo(attachment);
			VideoPlayerActivity.startVideoPlayer( this, url, attachment.getName(), MENU_VIEW_DOWNLOAD_MANAGER);
		}
		else if (extension.equalsIgnoreCase("mp3") || extension.equalsIgnoreCase("wma"))
		{
			_progressDialog = ProgressDialog.show(this, "", getString(R.string.streaming_attachment), true, true);
			//stream audio by URL
			FireOffIntentUtil.openAudioUrl(this, attachment.getUri(), attachment.getName(), Integer.parseInt(attachment.getFileSize())/1024);
		}
	}

	/**
	 * The URL is the Learn host string followed directly by the attachment URI, with no separator
	 * added between them.
	 */
	@SuppressWarnings("deprecation")
	private String getUrlForVideo(NewAttachment attachment)
	{
		//here we're building web url with learn host for streaming (not download)
		StringBuilder sb = new StringBuilder( DataCallUtil.getLearnHostString(this));
		sb.append(attachment.getUri());

		return sb.toString();
	}
	
	/**
	 * Always false, so this listener never asks a running download to stop.
	 */
	@Override
    public boolean isStopped()
    {
        return false;
    }

	/**
	 * A Handler created with no arguments posts to the looper of the thread that initialised this
	 * class.
	 */
	private static Handler _progressHandler = new Handler();

	@Override
	public void showProgressState()
	{
		// The refresh is posted so the adapter is notified on the handler's thread and not on the
		// download thread.
		_progressHandler.post(new Runnable(){
			@Override
			public void run()
			{
				if(DownloadManagerActivity._notificationAdapter != null) {
					DownloadManagerActivity._notificationAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void safeOnPause()
	{
		if(_progressDialog != null && _progressDialog.isShowing())
			_progressDialog.dismiss();
	}

	/**
	 * Only message 0 is handled, and it refreshes the download manager list if that list exists;
	 * any other message is ignored.
	 */
	public static Handler _handler = new Handler() {
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
				case 0:
					if (DownloadManagerActivity._notificationAdapter != null)
						DownloadManagerActivity._notificationAdapter.notifyDataSetChanged();
					break;
			}
		}
	};
	/**
	 * Can be called from any thread because it only sends a message to _handler.
	 */
	public static void stop() {
		_handler.sendEmptyMessage(0);
	}

	/**
	 * Shows a dialog offering to download the current attachment instead of streaming it.
	 */
	private void showAlertDialogToDownload() {
		//This listener is for download
		DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener()
		{
			// Follows the same storage check as the Download button.
			public void onClick( DialogInterface dialog, int id)
			{
				downloadAttachmentIfSDCardAvailable(AttachmentsActivity.this);
			}
		};

		DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener()
		{
			public void onClick( DialogInterface dialog, int id)
			{
				dialog.cancel();
			}
		};

		BbAlertDialog dlg = new BbAlertDialog( this, BbAlertDialog.NO_TITLE, getString(R.string.filename_error_message, _attachment.getName()), false,
				getString(R.string.download), positiveListener, getString( R.string.cancel), negativeListener);

		dlg.show();		
	}

	/**
	 * Only the video player's request code is handled here.
	 */
	@Override
	public void safeOnActivityResult( int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			// MENU_VIEW_DOWNLOAD_MANAGER is a final field initialised with a constant, which lets
			// it serve as a case label.
			case MENU_VIEW_DOWNLOAD_MANAGER:
				
				// the streamed video was not played through, so offer to download it instead
				if(resultCode == RESULT_CANCELED && _attachment != null) {
					
					showAlertDialogToDownload();
				}
				
				break;
		}
	}
}

/*
 * Downloads attachments into a media directory and decides what happens when the user asks for
 * one. downloadAttachments checks free external space and looks for a same-named local file of the
 * expected size. If none exists it calls the activity's start(); if one does, it offers a dialog
 * to view that copy or download again. saveToStorage streams an attachment into a given file in
 * 1024-byte chunks, pushing progress through progressUpdater, until the stream ends or setStatus
 * moves _status off DOWNLOAD, as killAllDownloads does. The static fields _current, _total,
 * _viewFile and _mediaPath are shared by every instance and every call.
 */
package com.melnofen.android.learn.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.melnofen.android.core.activity_helpers.VideoPlayerActivity;
import com.melnofen.android.core.dialog.BbAlertDialog;
import com.melnofen.android.core.util.DataCallUtil;
import com.melnofen.android.core.util.FileIOUtil;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.activity.AttachmentsActivity;
import com.melnofen.android.learn.activity.DownloadStateListener;
import com.melnofen.android.learn.uiwrapper.NotificationViewObject;
import com.melnofen.shared.Logr;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.learn.attachments.NewAttachment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class DownloadUtil{

    /**
     * Counter used only inside checkDownloads, which adds one per unfinished notification and
     * resets it to 0 before returning.
     */
    public static int _numberOfDownloadsActive=0;
    /**
     * Whole kilobytes read so far by the running copy loop, using integer division, so 1500 bytes
     * read gives 1.
     */
    public static int _totalKbRead=0;
	/**
	 * Set from AttachmentUtil when the class loads; updateMediaPath later replaces it with
	 * FileIOUtil's path, and the no-argument getMediaDirectory builds on it.
	 */
	public static String _mediaPath = AttachmentUtil.getMediaPath();
	private static final int DOWNLOAD = 0;
	/**
	 * The copy loop in saveToStorage runs only while this stays 0, so any other value, such as the
	 * 1 set by killAllDownloads, stops it before the next read.
	 */
	private int _status = DOWNLOAD;
	private NumberFormat _formatter;
	/**
	 * Last target file built by downloadAttachments; the view button's listener reads it only when
	 * clicked, so a later call changes the file that an already open dialog will open.
	 */
	private static File _viewFile = null;
	/**
	 * Progress numbers in a unit chosen per chunk by saveToStorage (bytes, KB or MB) and read by
	 * progressUpdater; static, so shared across instances.
	 */
	private static double _current,_total;

	public enum FILE_SIZE_UNIT {
		MB, KB, BYTES
	}

    /**
     * The Context is needed only to read the decimal pattern used to format the progress numbers.
     */
    public DownloadUtil(Context context){
        _formatter = new DecimalFormat(context.getString(R.string.decimal_format_file_size_downloaded_file_learn));
    }
	
	/**
	 * Free external bytes, which downloadAttachments compares against the attachment's declared
	 * size.
	 */
	public static long getAvailableExternalMemorySize(){
		return FileIOUtil.getAvailableExternalMemorySize();
	}
	
	public static long getAvailableInternalMemorySize() {
		return FileIOUtil.getAvailableInternalMemorySize();
	}
	
	/**
	 * The listener must also be a Context because it is cast to one for the media directory; a
	 * failed cast, a read or write error, or a non-numeric file size all land in the catch, which
	 * marks the notification failed.
	 */
	public void saveToStorage(NewAttachment attachment, final File file, NotificationViewObject notification,
                              DownloadStateListener downloadlistener){

        InputStream is = null;
        FileOutputStream out = null;
        synchronized (this) {
            try {
                Logr.debug("Got new file <" + file.getName() + ">");
                // Refreshes the static media path before this download starts.
                DownloadUtil.updateMediaPath();
                is = DataCallUtil.callAttachmentUri(attachment.getUri());
                // Creates the media directory or returns null after showing a toast; the bytes
                // still go to the file passed in, not to a path built from this directory.
                File media = getMediaDirectory((Context) downloadlistener);

                Logr.debug("Starting download.  Got <" + is + "> for <" + attachment.getUri() +
                        "> and media <" + media + ">");

                // With no media directory the output file is never opened.
                if (media == null) {
                    Logr.debug("No media: fail!");
                    notification.failed();
                } else {
                    // Opening a FileOutputStream this way truncates any existing file, so a
                    // re-download replaces the old content.
                    out = new FileOutputStream(file);

                    byte[] buf = new byte[1024];
                    int len;
                    int percentage;
                    // Threshold a percentage must exceed before a progress report; it rises by 5
                    // after each report.
                    int percentageInc = 5;
                    int totalBytesRead = 0;
                    long attachmentSizeInBytes;
                    long attachmentSizeInKb;

                    Logr.debug("Entering synchronized block, status <" + _status + ">");
                    synchronized (this) {
                        Logr.debug("Inside synchronized");
                        // _status is checked before every read, so a stop request takes effect
                        // after at most one more chunk.
                        while ((_status == DOWNLOAD)) {
                            if ((len = is.read(buf)) == -1) {
                                Logr.debug("Got EOF");
                                break;
                            }

                            out.write(buf, 0, len);

                            totalBytesRead += len;
                            _totalKbRead = totalBytesRead / 1024;
                            // The declared size is parsed again on every chunk; a non-numeric
                            // value throws and is handled by the outer catch.
                            attachmentSizeInBytes = Long.parseLong(attachment.getFileSize());
                            attachmentSizeInKb = attachmentSizeInBytes / 1024;
                            float loadProgress;

                            // Files under 1024 bytes use the exact byte ratio; larger ones compare
                            // whole kilobytes, e.g. 5000 bytes is 4 KB, and after 2048 bytes read
                            // the ratio is 2/4, giving 50 percent.
                            if (attachmentSizeInBytes < 1024) {
                                loadProgress = (float) totalBytesRead / (float) attachmentSizeInBytes;
                            } else {
                                loadProgress = (float) _totalKbRead / (float) attachmentSizeInKb;
                            }

                            // Truncated, not rounded, so 0.999 becomes 99.
                            percentage = ((int) (loadProgress * 100f));

                            // Picks the display unit from the size, e.g. 800 bytes shows bytes,
                            // 500,000 bytes (488 KB) shows KB, and 3,145,728 bytes (3072 KB) shows
                            // MB with _total 3.0.
                            if (attachmentSizeInBytes < 1024) {
                                _current = totalBytesRead;
                                _total = attachmentSizeInBytes;
                            } else if (attachmentSizeInKb < 1024) {
                                _current = _totalKbRead;
                                _total = attachmentSizeInKb;
                            } else {
                                _current = (double) _totalKbRead / 1024.0;
                                _total = (double) attachmentSizeInKb / 1024.0;
                            }

                            // Since the threshold rises by only 5 per report, a jump from 6 to 40
                            // reports once; after that, each later chunk reports again until the
                            // threshold passes the current percentage.
                            if (percentage > percentageInc) {
                                progressUpdater(notification, downloadlistener, _formatter, percentage);
                                percentageInc += 5;
                            }

                            // Every chunk that computes exactly 100 reports again, so the finished
                            // state is pushed even when the threshold test does not fire.
                            if (percentage == 100) {
                                progressUpdater(notification, downloadlistener, _formatter, percentage);
                            }
                        }
                    }
                    Logr.debug("Done!");
                }
            } catch (Exception e) {
                Logr.warn("Unable to save file to SD <" + file.getName() + ">", e);
                notification.failed();
            } finally {
                // Each stream is closed in its own try, so a failed close on the input still lets
                // the output be closed.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        Logr.error("Unable to close non-null is <" + is + ">", e);
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        Logr.error("Unable to close non-null out <" + out + ">", e);
                    }
                }
            }
        }

	}
	
	/**
	 * Any value other than 0 stops a running saveToStorage loop.
	 */
	public void setStatus(int status) {
		_status = status;
	}

	public static void updateMediaPath() {
		_mediaPath = FileIOUtil.getMediaPath();
	}
	
	/**
	 * Updates the notification progress percentage while reporting how much of the total size has been downloaded
	 *
	 * @param notification
	 * @param downloadlistener
	 * @param formatter
	 * @param percentage
	 */
	public synchronized void progressUpdater(NotificationViewObject notification, DownloadStateListener downloadlistener, NumberFormat formatter, int percentage) {
		// Formats whatever is in the static _current and _total, so callers must set them before
		// calling.
		notification.update(percentage, formatter.format(_current), formatter.format(_total));
		downloadlistener.showProgressState();
	}
	
	
	/**
	 * Get the extension of an attachment from its URI, falling back to its name.
	 * 
	 * @param att
	 * @return extension without the ".", or an empty string.
	 */
	public static String getFileExtension(NewAttachment att){
		// Tries the URI first and falls back to the name, e.g. a URI "/files/notes" with no dot
		// and a name "notes.pdf" gives "pdf".
		String uri = att.getUri();
		String retVal ="";
        if (hasExtensionSuffix(uri)) {
            retVal = getExtensionSuffix(uri);
        }

        if (StringUtil.isEmpty(retVal)) {
            String attachmentName = att.getName();
            if (hasExtensionSuffix(attachmentName)) {
                retVal=getExtensionSuffix(attachmentName);
            }
        }

		return retVal;
	}
	/**
	 * Get the extension of a file from its name.
	 * 
	 * @param file
	 * @return extension without the ".", or an empty string.
	 */
	public static String getFileExtension(File file){
		
		// Takes the extension from the file name, e.g. "report.docx" gives "docx".
		String uri =file.getName();
		String retVal ="";
        if (hasExtensionSuffix(uri)) {
            retVal = getExtensionSuffix(uri);
        }

        if (StringUtil.isEmpty(retVal)) {
            String attachmentName = file.getName();
            if (hasExtensionSuffix(attachmentName)) {
                retVal=getExtensionSuffix(attachmentName);
            }
        }

		return retVal;
	}

    public static boolean hasExtensionSuffix(String uri){
        // True for a dot anywhere, including in a directory part such as "a.b/c".
        return uri!=null && uri.contains(".");
    }

    public static String getExtensionSuffix(String uri){

        //Take everything after the last "." and accept it only if it has 2 to 9 characters.
        String suffix = uri.substring(uri.lastIndexOf(".")+1);
        // Without a dot lastIndexOf gives -1, so the whole string would be taken; callers test
        // hasExtensionSuffix first. Examples: "archive.tar.gz" gives "gz", and "file.x" or "name."
        // gives "".
        if (suffix.length()>1 && suffix.length()<10){
            return suffix;
        }
        return "";
    }
	
	/**
	 * Starts the download of an attachment if the file is missing or has a different size; otherwise asks the user
	 * whether to view the existing file or download it again
	 * @param activity
	 */
	
	public static void downloadAttachments(NewAttachment attachment, final AttachmentsActivity activity){

		final String attName = attachment.getName();

		// Proceeds only when the declared size is below the free external space; otherwise a
		// cannot-download toast names the attachment.
		if (Long.parseLong(attachment.getFileSize()) < getAvailableExternalMemorySize()) {

			File media = getMediaDirectory(activity);
			if (media != null) {
				File file;

				try {
					// Keeps the part of the name after the last separator and turns "%20" into
					// spaces, e.g. "dir/My%20Notes.pdf" becomes "My Notes.pdf" inside the media
					// directory.
					file = new File(media.getAbsolutePath() + File.separator + attachment.getName().substring(attachment.getName().lastIndexOf(File.separator) + 1, attachment.getName().length()).replace("%20", " "));
					_viewFile=file;

				} catch (Exception e) {
					Toast.makeText(activity, activity.getResources().getString(R.string.problem_downloading), Toast.LENGTH_LONG).show();
					return;
				}

				// A missing file or one whose length differs from the declared size, such as an
				// interrupted download, is fetched again with no prompt; only an exact size match
				// leads to the dialog.
				if (!file.exists()) {
					Logr.debug("file does not exist, download and try to display");
					activity.start();
				} else if (file.exists() && (file.length() != Long.parseLong(attachment.getFileSize()))) {
					activity.start();
				}else{
					Logr.debug("file exists or is downloading, re-download or view...");

					//open the dialog to ask if there is an existing file and make the user choose
            		//what to do with it
            		DialogInterface.OnClickListener viewListener = new DialogInterface.OnClickListener() {
						// Video extensions open in VideoPlayerActivity; others go to an
						// ACTION_VIEW intent typed by extension. Any exception, such as no app
						// able to handle the intent, shows a toast naming the extension and path.
						public void onClick(DialogInterface dialog, int id) {
							String ext=null;
							try
							{
								MimeTypeMap mime = MimeTypeMap.getSingleton();

								//Open local file because it already exist
								ext = getFileExtension(_viewFile);

								// MimeTypeMap returns null for an unknown extension, leaving the
								// intent untyped.
								String type = mime.getMimeTypeFromExtension(ext);

                                if(isValidVideoFormat(ext)) {

                                    // The file URI is built and "%20" is turned back into spaces
                                    // before it is handed on.
                                    String url = Uri.parse(Uri.fromFile(_viewFile).toString().replace("%20", " ")).toString();
                                    VideoPlayerActivity.startVideoPlayer(activity, url, _viewFile.getName(), 10);

                                } else {
                                    Intent intent = new Intent();
                                    intent.setAction(android.content.Intent.ACTION_VIEW);

                                    intent.setDataAndType(Uri.parse(Uri.fromFile(_viewFile).toString().replace("%20", " ")), type);

                                    activity.startActivity(intent);
                                }
							}
							catch (Exception e)
							{
								Logr.error("This device does not support viewing for file extention (" + ext + ")", e);
								Toast.makeText(activity, activity.getResources().getString(R.string.does_not_support_ext, ext,_viewFile.getPath()), Toast.LENGTH_LONG).show();
							}
						}
            		};
                    DialogInterface.OnClickListener downloadListener = new DialogInterface.OnClickListener() {

	           			public void onClick(DialogInterface dialog, int id) {
	           				activity.start();
	           			}
	           		};
	           		

          	        // One dialog offers both buttons: view runs viewListener and download calls
          	        // activity.start().
          	        BbAlertDialog alertDialog = new BbAlertDialog(activity, BbAlertDialog.NO_TITLE, R.string.exists, true, R.string.view, viewListener, R.string.download, downloadListener);
          	        alertDialog.show();
				}
			}
		} else {
			final String msg = activity.getResources().getString(R.string.cannot_download, attName);
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
		}
	}

    public static boolean isValidVideoFormat(String ext){
        // Case-insensitive match against a fixed list; getFileExtension returns "" rather than
        // null, so an extensionless file gives false here.
        return ext.equalsIgnoreCase("3gp")
                ||ext.equalsIgnoreCase("mp4")
                ||ext.equalsIgnoreCase("m4v")
                ||ext.equalsIgnoreCase("wmv")
                ||ext.equalsIgnoreCase("avi");
    }

    /**
     * Creates the media directory, showing a toast and returning null if that fails
     */
	public static File getMediaDirectory(Context context) {
		// Returns the created directory or null; on null the user sees a toast.
		File dir = FileIOUtil.createMediaDirectory(context, "mobile_learn_media");
		if (dir == null) {
			Toast.makeText(context, context.getResources().getString(R.string.unable_create_dir), Toast.LENGTH_LONG).show();
			dir = null;
		}
		return dir;
	}
	
	
	/**
	 * Gets the media directory to where files can download
	 */
	public static File getMediaDirectory() {
		// The result of mkdir is not checked, so the path is returned whether or not the directory
		// exists.
		final File dir = new File(_mediaPath);
		File media = new File(dir.getAbsolutePath() + File.separator + "mobile_learn_media");
		media.mkdir();
		return media;
	}
	
	public static List<String> getAllFiles() {
		// File.list returns null when the path is not a readable directory, and that null is
		// passed back to the caller.
		final String[] files = getMediaDirectory().list();
		return files != null ? Arrays.asList(files) : null;
	}
	
	/**
	 * Get a list of all downloaded files from the media directory
	 */
	public static List<File> getDownloadedFiles() {
		// Same null rule as getAllFiles, but with File objects instead of names.
		final File[] files = getMediaDirectory().listFiles();
		return files != null ? Arrays.asList(files) : null;
	}
	
	/**
	 * Stop all unfinished downloads, delete their files and remove their notifications
	 */
	public static void killAllDownloads() {
		// Each notification under 100 percent is stopped via its DownloadUtil status, its file is
		// deleted, and it is removed from the screen and from the shared list.
		int numberOfDownloadsKilled = 0;
        Iterator<NotificationViewObject> iterator = NotificationObjectUtil.getNotifications().iterator();
        while (iterator.hasNext()) {
            NotificationViewObject notification = iterator.next();
            if (notification.getProgress() < 100) {
                notification.getDownloadUtil().setStatus(1);
                    notification.getFile().delete();
                    notification.remove();
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // the shared list is being walked.
                    iterator.remove();
                    // Called once for each download killed.
                    AttachmentsActivity.stop();
                numberOfDownloadsKilled+=1;
            }
        }
        Logr.debug("Number of Downloads killed: " + numberOfDownloadsKilled);

	}
	
	/**
	 * Checks to see if there are currently any active downloads
	 */
	public static boolean checkDownloads() {
		// True if any notification is below 100 percent; an empty list gives false.
		boolean downloadsActive = false;
       for(NotificationViewObject notification : NotificationObjectUtil.getNotifications()) {
            if (notification.getProgress() < 100) {
                _numberOfDownloadsActive+=1;
                downloadsActive = true;
            }
        }
        Logr.debug("Total downloads active: " + _numberOfDownloadsActive + " downloadsActive=" + downloadsActive);
        // reset downloads count
        _numberOfDownloadsActive = 0;

		return downloadsActive;
	}
}

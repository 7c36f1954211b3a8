/*
 * Extends Notification to model one file download, holding both a status-bar notification and the
 * data the download list shows. One constructor describes a file already on disk as complete and
 * posts nothing. The other builds a custom RemoteViews layout, formats the expected size in bytes,
 * KB or MB, and posts an ongoing notification. update, finished, failed and remove then change
 * that notification in place and repost it under the same id. They use the context and
 * NotificationManager that only the second constructor sets; on an object from the first
 * constructor, the resulting exception is caught and logged.
 */
package com.melnofen.android.learn.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.melnofen.android.core.util.TimestampManager;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.activity.DownloadManagerActivity;
import com.melnofen.shared.Logr;
import com.melnofen.shared.xml.central.utils.DateObject;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * A wrapper for Notification.
 */
public class NotificationUtil extends Notification
{
  /**
   * The notification id used for every notify and cancel, so it must be unique among live
   * downloads.
   */
  private int _id;
  private String _fileName;
  private File _file;
  private int _max = 100;
  private int _progress = 0;
  /**
   * The unit that _currentBytes and _totalBytes are expressed in; the constructors set it and
   * update uses it to pick the size string.
   */
  private DownloadUtil.FILE_SIZE_UNIT _fileSizeUnit = DownloadUtil.FILE_SIZE_UNIT.MB;
  private String _currentBytes = "0";
  private String _totalBytes = "0";

  private DateObject _date;
  private DownloadUtil _downloadUtil;

  private Context _context;
  private NotificationManager _manager;


  /**
   * The size comes from file.length() by integer division. Under 1024 KB it stays in KB; otherwise
   * it is divided again into MB. For example, 3,145,728 bytes is 3072 KB, which becomes 3 MB and
   * is formatted with the resource pattern for both current and total bytes.
   */
  public NotificationUtil(Context context, int id, File file, DownloadUtil downloadUtil)
  {
    NumberFormat formatter = new DecimalFormat(context.getResources().getString(R.string.decimal_format_file_size_downloaded_file_learn));
    _id = id;
    _fileName = file.getName();
    _file = file;
    double totalSize;
    long totalFileSize = file.length() / 1024;
    if (totalFileSize < 1024)
    {
      // convert it to KB
      totalSize = totalFileSize;
      setFileSizeUnit(DownloadUtil.FILE_SIZE_UNIT.KB);
    }
    else
    {
      // convert to MB
      totalSize = (double) totalFileSize / 1024d;
      setFileSizeUnit(DownloadUtil.FILE_SIZE_UNIT.MB);
    }

    // The file is treated as finished, so progress is full and current bytes equal total bytes.
    _progress = 100;
    _currentBytes = formatter.format(totalSize);
    _totalBytes = formatter.format(totalSize);

    _date = new DateObject(TimestampManager.formatLongToDate(context, file.lastModified()), null);
    downloadUtil.setStatus(1);
    _downloadUtil = downloadUtil;
  }
  
  /**
   * fileSize is a byte count given as a decimal string. Below 1024 bytes the unit is bytes;
   * otherwise it is whole KB from integer division, and from 1024 KB up it is MB. For example,
   * "5242880" is 5120 KB and is shown as 5.00 MB, while "1536" truncates to 1 KB and is shown as
   * 1.00.
   */
  public NotificationUtil(Context context, int id, String fileSize, int max, File file)
  {
    _context = context;
    _id = id;
    _max = max;
    _fileName = file.getName();
    double totalSizeMB;
    NumberFormat formatter = new DecimalFormat("#0.00");
    
    // A fileSize that is not an int, including any value above Integer.MAX_VALUE, lands in the
    // catch. The notification is then never posted, though fields set before the failure keep
    // their values.
    try
    {
    	_manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    	
        icon = android.R.drawable.stat_sys_download;
        tickerText = _context.getResources().getString(R.string.downloading);
        // The ongoing flag keeps the notification in place while the download runs.
        flags |= Notification.FLAG_ONGOING_EVENT;
        contentView = new RemoteViews(context.getPackageName(), R.layout.download_notification);
        
        // get size of the file and format it correctly from bytes, KB, to MB
        int fileSizeInBytes = Integer.parseInt(fileSize);
        long totalfilesize = fileSizeInBytes / 1024;
        if (fileSizeInBytes < 1024)
        {
          // convert to bytes
          _totalBytes = formatter.format(fileSizeInBytes);
        
          setFileSizeUnit(DownloadUtil.FILE_SIZE_UNIT.BYTES);
          contentView.setTextViewText(R.id.file_size, _context.getString(R.string.b_file_size_unit, _totalBytes));
        }
      else if (totalfilesize < 1024)
      {
        // convert to KB
        _totalBytes = formatter.format(totalfilesize);
  			
        setFileSizeUnit(DownloadUtil.FILE_SIZE_UNIT.KB);
  			contentView.setTextViewText(R.id.file_size, _context.getString(R.string.kb_file_size_unit, _totalBytes));
      }
      else
      {
        // convert to MB
        totalSizeMB = (double) totalfilesize / 1024d;
        _totalBytes = formatter.format(totalSizeMB);
			
        setFileSizeUnit(DownloadUtil.FILE_SIZE_UNIT.MB);
        contentView.setTextViewText(R.id.file_size, _context.getString(R.string.mb_file_size_unit, _totalBytes));
      }
      
      _date = new DateObject(TimestampManager.formatCurrentDate(context), null);
      
      // show the animation
      contentView.setImageViewResource(R.id.download_icon, R.drawable.stat_sys_download_anim0);
      
      contentView.setTextViewText(R.id.download_text, file.getName());
      contentView.setTextViewText(R.id.percentage, _context.getResources().getString(R.string.progress_percentage, _progress));
      // _progress and _currentBytes still hold their initial 0 and "0" here, so the first post
      // shows 0% and "0/".
      contentView.setTextViewText(R.id.download_size, _currentBytes + "/");
      contentView.setTextViewText(R.id.download_date, _date._date);
      // The bar stays indeterminate until the first update call switches it to determinate.
      contentView.setProgressBar(R.id.progress_bar, max, _progress, true);
        
      Intent intent = new Intent(context, DownloadManagerActivity.class);
      // Tapping the notification opens DownloadManagerActivity.
      contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
      _manager.notify(id, this);
    }
    catch (Exception e)
    {
        Logr.warn("Got exception creating NotificationUtil! <" + file + ">", e);
    }
  }

  public void setProgress(int progress)
  {
    _progress = progress;
  }
  
  public int getProgress()
  {
    return _progress;
  }

  public void setFileName(String fileName)
  {
    _fileName = fileName;
  }
  
  public String getFileName()
  {
    return _fileName;
  }
  
  public void setFile(File file)
  {
    _file = file;
  }
  
  public File getFile()
  {
    return _file;
  }
  
  public String getCurrentBytes()
  {
    return _currentBytes;
  }
  
  public void setCurrentBytes(String currentBytes)
  {
    _currentBytes = currentBytes;
  }
  
  public String getTotalBytes()
  {
    return _totalBytes;
  }
  
  public void setTotalBytes(String totalBytes)
  {
    _totalBytes = totalBytes;
  }
  
  public void setFileSizeUnit(DownloadUtil.FILE_SIZE_UNIT unit)
  {
    _fileSizeUnit = unit;
  }
  
  public DownloadUtil.FILE_SIZE_UNIT getFileSizeUnit()
  {
    return _fileSizeUnit;
  }
  
  public void setDate(DateObject date)
  {
    _date = date;
  }
  
  public DateObject getDate()
  {
    return _date;
  }
  
  public void setDownloadUtil(DownloadUtil downloadUtil)
  {
    _downloadUtil = downloadUtil;
  }
  
  public DownloadUtil getDownloadUtil()
  {
    return _downloadUtil;
  }


  /**
   * Updates the notification.
   *
   * @param progress  the amount complete out of 100
   */
  synchronized public void update(int progress, String current, String total)
  {
    _progress = progress;
    _totalBytes = total;
    _currentBytes = current;

    try
    {
    	icon = android.R.drawable.stat_sys_download;
        contentView.setTextViewText(R.id.download_text, _fileName);
        contentView.setTextViewText(R.id.percentage, _context.getResources().getString(R.string.progress_percentage, _progress));
        contentView.setTextViewText(R.id.download_size, current + "/");

        if (getFileSizeUnit() == DownloadUtil.FILE_SIZE_UNIT.MB)
        {
			contentView.setTextViewText(R.id.file_size, _context.getString(R.string.mb_file_size_unit, total));
        }
        else if (getFileSizeUnit() == DownloadUtil.FILE_SIZE_UNIT.KB)
        {
        	contentView.setTextViewText(R.id.file_size, _context.getString(R.string.kb_file_size_unit, total));
        }
        else
        {
        	contentView.setTextViewText(R.id.file_size, _context.getString(R.string.b_file_size_unit, total));
        }
        contentView.setProgressBar(R.id.progress_bar, _max, _progress, false);

        // At 100 the done icon is set and finished() posts once; the notification is then posted
        // again below.
        if (_progress == 100)
        {           
        	flags = ~ Notification.FLAG_ONGOING_EVENT;
        	flags += Notification.FLAG_AUTO_CANCEL;
        	icon = android.R.drawable.stat_sys_download_done;
        	finished();
        }
        _manager.notify(_id, this);
      
    }
    catch (Exception e)
    {
        Logr.warn("Exception when trying to update notification <" + _id + ">", e);
    }
  }

  /**
   * Shows the completed state: a ticker with the file name and a full bar. The flags and the done
   * icon change only when progress is 100.
   */
  public void finished()
  {
    try
    {
      if (_progress == 100)
      {
      	flags = ~ Notification.FLAG_ONGOING_EVENT;
      	flags = Notification.FLAG_AUTO_CANCEL;
      	icon = android.R.drawable.stat_sys_download_done;
      }

      tickerText = _fileName + _context.getResources().getString(R.string.download_completed_notification);
      contentView.setImageViewResource(R.id.download_icon, R.drawable.stat_sys_download_anim0);
      contentView.setTextViewText(R.id.download_text, _fileName);
      contentView.setProgressBar(R.id.progress_bar, _max, _max, false);

      _manager.notify(_id, this);
    }
    catch (Exception e)
    {
      Logr.warn("Exception when trying to handle finished download <" + _id + ">", e);
    }
  }

  /**
   * Marks the download as failed, with a warning icon in the status bar and the layout, an empty
   * bar, and a ticker naming the file.
   */
  public void failed()
  {
    try
    {
      flags = ~ Notification.FLAG_ONGOING_EVENT;
      flags = Notification.FLAG_AUTO_CANCEL;
      icon = R.drawable.stat_sys_warning;

      tickerText = _fileName + _context.getResources().getString(R.string.download_failed_notification);
      contentView.setImageViewResource(R.id.download_icon, R.drawable.stat_sys_warning);
      contentView.setTextViewText(R.id.download_text, _fileName);
      contentView.setProgressBar(R.id.progress_bar, _max, 0, false);

      _manager.notify(_id, this);
    }
    catch (Exception e)
    {
      Logr.warn("Exception when trying to handle failed download <" + _id + ">", e);
    }
  }

  /**
   * Removes the status bar notification.
   */
  public void remove()
  {
    // Posts a last update with a cancelled ticker, then cancels the id so the notification leaves
    // the status bar.
    try
    {
      flags = ~ Notification.FLAG_ONGOING_EVENT;
      flags = Notification.FLAG_AUTO_CANCEL;
      icon = R.drawable.stat_sys_warning;
      tickerText = _fileName + _context.getResources().getString(R.string.download_cancelled_notification);
      
      _manager.notify(_id, this);
      _manager.cancel(_id);
    }
    catch (Exception e)
    {
      Logr.warn("Exception when trying to remove notification <" + _id + ">", e);
    }
  }
    
}

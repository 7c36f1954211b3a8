/*
 * Binds download rows to a list and handles each row's single action button. Each row shows the
 * file name and progress; at 100 percent the bar is hidden and the button reads View, otherwise it
 * reads Cancel. A click checks the button's current label to choose an action. View opens the file
 * with a video player or a generic VIEW intent. Cancel drops the entry from the shared
 * notification list, deletes the file and removes its notification.
 */
package com.melnofen.android.learn.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melnofen.android.core.activity_helpers.VideoPlayerActivity;
import com.melnofen.android.core.util.ViewObjectListAdapter;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.activity.AttachmentsActivity;
import com.melnofen.android.learn.uiwrapper.NotificationViewObject;

import java.io.File;
import java.util.List;

public class NotificationListAdapter extends ViewObjectListAdapter<NotificationViewObject>
{
    /**
     * Kept as an Activity because the adapter starts activities and reads strings through it.
     */
    private Activity _context;
    
    public NotificationListAdapter(Activity context, List<NotificationViewObject> dataList, int rowLayoutId, boolean enabled)
    {
        super(context, dataList, rowLayoutId, enabled);
        _context = context;
    }

    @Override
    public View safeGetView(int position, View convertView, ViewGroup parent)
    {
        // convertView is used directly, so the base adapter must pass a row already inflated from
        // rowLayoutId.
        final NotificationViewObject dataItem = _dataList.get(position);
        
        TextView fileName = (TextView) convertView.findViewById(R.id.file_name);
        fileName.setText(dataItem.getFileName());
        
        ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar_item);

        // A progress of 0 leaves the bar's indeterminate setting as it was; any positive value
        // switches it to a determinate bar.
        if (dataItem.getProgress() > 0)
        {
            progressBar.setIndeterminate(false);
        }
        progressBar.setProgress(dataItem.getProgress());
        
        final Button viewCancelButton = (Button) convertView.findViewById(R.id.view_cancel_download_button);
        // The label is read at click time, not when the row is bound, so the text set below
        // decides the action; a label matching neither string does nothing.
        viewCancelButton.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View v)
            {
                // if view button
                if (viewCancelButton.getText().toString().equalsIgnoreCase(_context.getString(R.string.view)))
                {
                    // open file...
                    doViewAction(dataItem.getFile());
                    
                }
                // if cancel button
                else if (viewCancelButton.getText().toString().equalsIgnoreCase(_context.getString(R.string.cancel)))
                {
                    doCancelAction(dataItem);
                }

            }
        });
        
        if (dataItem.getProgress() == 100)
        {
            progressBar.setVisibility(View.GONE);
            // With the bar gone, the name gets a top padding of 15 pixels; the else branch resets
            // it to 0 because rows are recycled.
            fileName.setPadding(0,15,0,0);
            viewCancelButton.setText(R.string.view);
        }
        else
        {
            progressBar.setVisibility(View.VISIBLE);
            fileName.setPadding(0,0,0,0);
            viewCancelButton.setText(R.string.cancel);
        }


        return convertView;

    }

    /**
     * Any exception, such as no app registered for the type, ends in a toast naming the extension
     * and path; ext can still be null there if the extension lookup threw.
     */
    private void doViewAction(File file)
    {
        String ext = null;
        try
        {            
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            ext = DownloadUtil.getFileExtension(file);
            String type = mime.getMimeTypeFromExtension(ext);
            
            // video files go to the built-in player, everything else to a VIEW intent
            if (ext.equalsIgnoreCase("3gp") || ext.equalsIgnoreCase("mp4") || ext.equalsIgnoreCase("m4v") || ext.equalsIgnoreCase("wmv") || ext.equalsIgnoreCase("avi"))
            {
                Uri uri = Uri.parse(Uri.fromFile(file).toString().replace("%20", " "));
                VideoPlayerActivity.startVideoPlayer(_context, uri.toString(), file.getName(), 10);
                
            }
            else
            {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                String replaceFile = Uri.fromFile(file).toString().replace("%20", " ");
                // type comes from the extension and is null when MimeTypeMap has no entry for it.
                intent.setDataAndType(Uri.parse(replaceFile), type);
                _context.startActivity(intent);
            }                                          
        }
        catch (Exception e)
        {
             Toast.makeText(_context, _context.getString(R.string.does_not_support_ext, ext, file.getPath()), Toast.LENGTH_LONG).show();
             return;
        }        
    }

    /**
     * Action to do when a cancel button is pressed.
     */
    private void doCancelAction(NotificationViewObject notification)
    {
        // The cancel is announced before cleanup. None of the steps below checks whether the file
        // exists; File.delete simply returns false if it does not.
        Toast.makeText(_context, R.string.download_cancelled, Toast.LENGTH_LONG).show();
        
        NotificationObjectUtil.removeNotification(notification);
        AttachmentsActivity.stop();
        
        // turn off the status of the download & delete the file
        notification.getDownloadUtil().setStatus(1);
        notification.getFile().delete();
        
        // remove the notification
        notification.remove();
        
    }
}

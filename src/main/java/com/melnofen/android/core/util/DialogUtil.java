package com.melnofen.android.core.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnofen.android.core.R;

public class DialogUtil
{
    /**
     * Shows a message in an alert dialog with a single button that closes it.
     */
    public static void displayMessage(Activity activity, int titleId, String message, int buttonTitleId)
    {
        new AlertDialog.Builder(activity)
                .setTitle(titleId)
                .setMessage(message)
                .setPositiveButton(buttonTitleId, null)
                .show();
    }

    /**
     * Sets the content of a dialog-style activity and fills in its header, the
     * wrappable icon and title that the layout includes (layout dialog_wrappable_header,
     * views dialog_title_icon and dialog_title_text) in place of the window title.
     * To be called from onCreate, before anything else sets the content.
     */
    public static void setupDialogActivityHeader(Activity activity, int layoutId, int iconId, int titleId)
    {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.setContentView(layoutId);

        ImageView icon = (ImageView)activity.findViewById(R.id.dialog_title_icon);
        icon.setImageResource(iconId);

        TextView title = (TextView)activity.findViewById(R.id.dialog_title_text);
        title.setText(titleId);
    }

    /**
     * Asks a yes/no question; yes starts the intent for result with the request code, no closes the dialog.
     */
    public static void showTwoButtonAlertDialogForResult(final Activity activity, int messageId, int yesId, int noId,
                                                         final Intent intent, final int requestCode)
    {
        new AlertDialog.Builder(activity)
                .setMessage(messageId)
                .setPositiveButton(yesId, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        activity.startActivityForResult(intent, requestCode);
                    }
                })
                .setNegativeButton(noId, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * @return the activity the dialog belongs to: its owner activity, or else the activity its
     *         context wraps; null if there is none
     */
    public static Activity getOwnerActivity(Dialog dialog)
    {
        Activity owner = dialog.getOwnerActivity();
        if (owner != null)
        {
            return owner;
        }

        Context context = dialog.getContext();
        while (context instanceof ContextWrapper)
        {
            if (context instanceof Activity)
            {
                return (Activity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        return null;
    }
}

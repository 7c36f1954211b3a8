/*
 * Builds alert dialogs with an app style in a single constructor call. The message, cancelable
 * flag and positive button are required and set at once. The title, the negative button and, in
 * the third constructor, a neutral button are added only when their values are given. Invalid
 * required values raise IllegalArgumentException before anything is set on the dialog.
 */
package com.melnofen.android.core.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.melnofen.android.core.R;
import com.melnofen.shared.util.StringUtil;

/**
 * Bb version of {@link android.app.AlertDialog}.
 * Different from {@link android.app.AlertDialog}, {@link #setMessage} is called in the
 * constructor.
 */
public class  BbAlertDialog extends AlertDialog
{
    /**
     * A titleId equal to this value makes the constructors skip setTitle, leaving the dialog
     * without a title.
     */
    public static final int NO_TITLE = 0; // android.R.string doesn't have a no title

    // MESSAGE RESOURCE
    public BbAlertDialog(Context context, int titleId, int msgId, boolean cancelable,
                          int postBtnTitleId, DialogInterface.OnClickListener postBtnListener,
                          int negBtnTitleId, DialogInterface.OnClickListener negBtnListener)
    {
        super(context, R.style.BbAlertDialogWithCustomAppButton);

        // Zero counts as no resource id. The message, the positive title and its listener are
        // required, while the title is optional.
        if(msgId == 0 || postBtnTitleId == 0 || postBtnListener == null)
        {
            throw new IllegalArgumentException("Illegal value(s) passed");
        }

        setMessage(context.getString(msgId));
        setCancelable(cancelable);
        setButton(BUTTON_POSITIVE, context.getString(postBtnTitleId), postBtnListener);
        if (titleId != NO_TITLE)
        {
            setTitle(titleId);
        }
        // The negative button needs both a nonzero title id and a listener; if either is missing,
        // the button is left out without an error.
        if(negBtnTitleId != 0 && negBtnListener != null)
        {
            setButton(BUTTON_NEGATIVE, context.getString(negBtnTitleId), negBtnListener);
        }
    }

    // MESSAGE STRING
    public BbAlertDialog(Context context, int titleId, String message, boolean cancelable, 
                          String postBtnTitle, DialogInterface.OnClickListener postBtnListener,
                          String negBtnTitle, DialogInterface.OnClickListener negBtnListener)
    {
        super(context, R.style.BbAlertDialogWithCustomAppButton);

        // Empty strings count as missing here, the string counterpart of the zero id checks in the
        // first constructor.
        if(StringUtil.isEmpty(message) || StringUtil.isEmpty(postBtnTitle) || postBtnListener == null)
        {
            throw new IllegalArgumentException("Illegal value(s) passed");
        }

        setMessage(message);
        setCancelable(cancelable);
        setButton(BUTTON_POSITIVE, postBtnTitle, postBtnListener);
        if (titleId != NO_TITLE) setTitle(titleId);
        if(StringUtil.isNotEmpty(negBtnTitle) && negBtnListener != null)
        {
            setButton(BUTTON_NEGATIVE, negBtnTitle, negBtnListener);
        }
    }

    // MESSAGE RESOURCE WITH NEUTRAL BUTTON
    public BbAlertDialog(Context context, int titleId, int msgId, boolean cancelable,
                          int postBtnTitleId, DialogInterface.OnClickListener postBtnListener,
                          int negBtnTitleId, DialogInterface.OnClickListener negBtnListener,
                          int neutralBtnTitleId, DialogInterface.OnClickListener tertiaryBtnListener)
    {
        // Delegating first applies the same validation and the same message, title and buttons
        // before the neutral button is considered. Like the negative button, the neutral button is
        // added only with a nonzero title id and a listener.
        this(context, titleId, msgId, cancelable, postBtnTitleId, postBtnListener,
                negBtnTitleId, negBtnListener);

        if(neutralBtnTitleId != 0 && tertiaryBtnListener != null)
        {
            setButton(BUTTON_NEUTRAL, context.getString(neutralBtnTitleId), tertiaryBtnListener);
        }
    }
}

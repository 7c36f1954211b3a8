/*
 * Handles activity failures in one place: each handler logs the exception with the activity's
 * class name and asks the activity to show a dialog by numeric id, and getErrorDialog turns those
 * ids into dialog objects. Data-task errors carry string codes in MobileExpectedErrorException,
 * and getErrorDialogId maps those codes to the same ids. The path is exception, then string code,
 * then dialog id, then showDialog, then getErrorDialog building the dialog. The pause and resume
 * helpers stamp the last-access time that the analytics session check reads.
 */
package com.melnofen.android.core.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.MenuItem;

import com.melnofen.android.core.activity_helpers.DataActivityInterface;
import com.melnofen.android.core.dialog.CarrierAccessDeniedDialog;
import com.melnofen.android.core.dialog.ErrorDialog;
import com.melnofen.android.core.dialog.NoConnectionDialog;
import com.melnofen.android.core.task.RequestCallSpec;
import com.melnofen.shared.Logr;
import com.melnofen.shared.exception.MobileExpectedErrorException;

import java.util.Date;
import java.util.Set;

/**
 * Used by all of our activities to handle lifecycle exceptions.
 */

public class ActivityUtil {

    /**
     * These are dialog ids passed to Activity.showDialog. getErrorDialog picks the dialog from the
     * id alone, so each id must differ from the others and from any other dialog ids an activity
     * uses.
     */
    public static final int LIST_ITEM_ERROR = 1999;
    public static final int CREATE_VIEW_ERROR = 2000;
    public static final int START_VIEW_ERROR = 2009;
    public static final int DATA_LOAD_ERROR = 1969;
    public static final int MENU_CREATE_ERROR = 2001;
    public static final int MENU_CLICK_ERROR = 2002;
    public static final int APP_LOAD_ERROR = 1970;
    public static final int CONTEXT_MENU_CREATE_ERROR = 2011;
    public static final int CONTEXT_MENU_CLICK_ERROR = 2012;
	public static final int NOT_ALLOWED_ERROR = 2244;

    public static final int SSL_EXCEPTION_ERROR                 = 3001;
    public static final int EXPECTED_SSL_EXCEPTION_ERROR        = 3006;
    public static final int EXPECTED_SSL_EXCEPTION_FROYO_ERROR  = 3007;
    public static final int UNKNOWN_HOST_EXCEPTION_ERROR        = 3000;
    public static final int SOCKET_EXCEPTION_ERROR              = 3005;
	public static final int NO_CONNECTION_ERROR					= 3008;
	public static final int UNAUTHORIZED_ACCESS_ERROR           = 3014;
	public static final int API_DISABLED_ERROR					= 2245;
	public static final int CARRIER_ACCESS_FORBIDDEN			= 3015;
	public static final int WIFI_ACCESS_FORBIDDEN				= 3016;

    public static final int CONNECTION_TIMEOUT_GET_ERROR        = 1909;
    public static final int CONNECTION_TIMEOUT_POST_ERROR       = 1910;
 
    // Used to keep track of which error codes we're expecting.
    static private Set<Integer> _errorCodes = CollectionUtil.newHashSet(new Integer[] {
            LIST_ITEM_ERROR,
            CREATE_VIEW_ERROR,
            START_VIEW_ERROR,
            DATA_LOAD_ERROR,
            MENU_CREATE_ERROR,
            MENU_CLICK_ERROR,
            APP_LOAD_ERROR,
            CONTEXT_MENU_CREATE_ERROR,
            CONTEXT_MENU_CLICK_ERROR,
            NOT_ALLOWED_ERROR,
            SSL_EXCEPTION_ERROR,
            EXPECTED_SSL_EXCEPTION_ERROR,
            EXPECTED_SSL_EXCEPTION_FROYO_ERROR,
            UNKNOWN_HOST_EXCEPTION_ERROR,
            SOCKET_EXCEPTION_ERROR,
			NO_CONNECTION_ERROR,
            UNAUTHORIZED_ACCESS_ERROR,
            API_DISABLED_ERROR,
            CARRIER_ACCESS_FORBIDDEN,
            WIFI_ACCESS_FORBIDDEN
    });

    static public void handleOnCreateException(Exception e, Activity callingActivity) {
        Logr.error("Unable to create action <" + callingActivity.getClass().getName() + ">", e);
        callingActivity.showDialog(START_VIEW_ERROR);
    }

    static public void handleOnStartException(Exception e, Activity callingActivity) {
        Logr.error("Unable to start view <" + callingActivity.getClass().getName() + ">", e);
        callingActivity.showDialog(START_VIEW_ERROR);
    }
    
    static public void handleOnStopException(Exception e, Activity callingActivity) {
    	Logr.error("Exception in onStop for activity <" + 
    			callingActivity + ">", e);
    }
    
    /**
     * Records the current time as the last access on pause; the next resume compares against this
     * value.
     */
    static public void doPauseAnalyticsEvent(Context context) {
    	AndroidPrefsUtil apu = new AndroidPrefsUtil(context);
    	apu.setLastAccessTime(new Date());
    }
    
    static public void doResumeAnalyticsEvent(Context context) {
    	// get runs before the timestamp is rewritten because it reads the stored last access time
    	// and ends the session if that time is more than a minute old. Stamping first would make
    	// every session look fresh.
    	AndroidAnalyticsUtil.get(context);
    	AndroidPrefsUtil apu = new AndroidPrefsUtil(context);
    	apu.setLastAccessTime(new Date());
    }

    static public void  handleOnListItemClickError(int position, Exception e, Activity callingActivity) {
        Logr.error("Unable to go to list item view for <" + callingActivity.getClass().getName() + "> and item <" + position + ">", e);
        callingActivity.showDialog(LIST_ITEM_ERROR);
    }

    static public void  handleMenuCreationException(Exception e, Activity callingActivity) {
        Logr.error("Unable to create menu for <" + callingActivity.getClass().getName() + ">", e);
        callingActivity.showDialog(MENU_CREATE_ERROR);
    }

    static public void  handleContextMenuCreationException(Exception e, Activity callingActivity) {
        Logr.error("Unable to create context menu for <" + callingActivity.getClass().getName() + ">", e);
        callingActivity.showDialog(CONTEXT_MENU_CREATE_ERROR);
    }

    static public void handleMenuItemClickException(MenuItem item, Exception e, Activity callingActivity) {
        Logr.error("Failure on menuclick for <" + callingActivity.getClass().getName() + "> and item <" + item + ">", e);
        callingActivity.showDialog(MENU_CLICK_ERROR);
    }

    static public void handleContextMenuItemClickException(MenuItem item, Exception e, Activity callingActivity) {
        Logr.error("Failure when clicking on context menu for <" + callingActivity.getClass().getName() + "> and item <" + item + ">", e);
        callingActivity.showDialog(CONTEXT_MENU_CLICK_ERROR);
    }

    static public void handleActivityResultException(Exception e, Activity callingActivity, int requestCode, int resultCode) {
        Logr.error("Failure when receiving activity result for <" +
                    callingActivity.getClass().getName() + ">. requestCode was <" + requestCode + "> and resultCode was <" + resultCode + ">",
                    e);
        callingActivity.showDialog(MENU_CLICK_ERROR);
    }

    /**
     * Builds the dialog for an id given to showDialog, and returns null for any id not handled
     * here.
     */
    static public Dialog getErrorDialog(int errorCode, Activity activity) {

        Dialog result = null;

		// GET timeout, unknown host and SSL errors get an ErrorDialog with true as the third
		// argument; every other ErrorDialog built here passes false.
		if (errorCode == CONNECTION_TIMEOUT_GET_ERROR || errorCode == UNKNOWN_HOST_EXCEPTION_ERROR || errorCode == SSL_EXCEPTION_ERROR) {

			result = new ErrorDialog(activity, errorCode, true);

		} else if (errorCode == NO_CONNECTION_ERROR) {

			result = new NoConnectionDialog(activity, errorCode);

		} else if (errorCode == CARRIER_ACCESS_FORBIDDEN || errorCode == WIFI_ACCESS_FORBIDDEN) {

			result = new CarrierAccessDeniedDialog(activity, errorCode);

		} else if (errorCode == CONNECTION_TIMEOUT_POST_ERROR) {

			// Neither timeout id is in _errorCodes, so each needs its own branch; without them
			// both timeouts would return null.
			result = new ErrorDialog(activity, errorCode, false);

		} else if (_errorCodes.contains(errorCode)) {

			// Remaining known ids fall through to here. For example, SOCKET_EXCEPTION_ERROR (3005)
			// matches no earlier branch but is in the set, so it gets a plain ErrorDialog.
			result = new ErrorDialog(activity, errorCode, false);
		}

        return result;
    }

    static public void handleDataTaskError(Throwable problem, DataActivityInterface callingActivity, RequestCallSpec xmlCallSpec) {

        // The caller must be an Activity as well as a DataActivityInterface, or this cast throws.
        Activity act = (Activity)callingActivity;
            
        if(problem instanceof OutOfMemoryError) {
            // An out-of-memory error clears the request cache, then still goes on to show the
            // generic data load dialog.
            DataRequestManager.getManager().clearCache();
        }
                
        // Any problem other than MobileExpectedErrorException shows DATA_LOAD_ERROR.
        int errorDialogId = DATA_LOAD_ERROR;
        if(problem instanceof MobileExpectedErrorException) {
            MobileExpectedErrorException meee = (MobileExpectedErrorException)problem;

            String errorCode = meee.getErrorCode();
            String errorDetail = meee.getErrorBody();
            
            Logr.error("Got errorCode exception with code <" + errorCode + ">, detail <" + errorDetail + ">");
            
            errorDialogId = getErrorDialogId(errorCode, xmlCallSpec);                    

        }

        Logr.error("Unable to load data for <" + callingActivity.getClass().getName() + ">", problem);
        act.showDialog(errorDialogId);
    }

    public static int getErrorDialogId(String errorCode, RequestCallSpec xmlCallSpec) {
        int errorDialogId = DATA_LOAD_ERROR;
        // Codes match by exact, case-sensitive string equality. A null or unrecognised code
        // matches no branch, is logged in the final else, and leaves DATA_LOAD_ERROR (1969).
        if("CONNECTION_TIMEOUT_ERROR".equals(errorCode)) {

            // A null call spec counts as GET. Any other operation, for example "POST", gives
            // CONNECTION_TIMEOUT_POST_ERROR (1910) instead of 1909.
            if(xmlCallSpec != null && !xmlCallSpec.getOperation().equals("GET")) {
                errorDialogId = CONNECTION_TIMEOUT_POST_ERROR;
            } else {
                errorDialogId = CONNECTION_TIMEOUT_GET_ERROR;
            }

        } else if("UNKNOWN_HOST_EXCEPTION".equals(errorCode)) {

            errorDialogId = UNKNOWN_HOST_EXCEPTION_ERROR;

        } else if("SSL_EXCEPTION".equals(errorCode)) {

            errorDialogId = SSL_EXCEPTION_ERROR;

        }else if("SOCKET_EXCEPTION".equals(errorCode)) {

        	errorDialogId= SOCKET_EXCEPTION_ERROR;

		} else if( "NOT_ALLOWED".equals(errorCode) )  {

			errorDialogId= NOT_ALLOWED_ERROR;

		}  else if( "API_DISABLED".equals(errorCode) )  {

			errorDialogId= API_DISABLED_ERROR;

        } else if("NO_CONNECTION".equals(errorCode)) {

            errorDialogId = NO_CONNECTION_ERROR;

        } else if("LOGIN_FAILED".equals(errorCode)) {

			// The LOGIN_FAILED code maps to the unauthorized access dialog id.
			errorDialogId = UNAUTHORIZED_ACCESS_ERROR;

		} else if("CARRIER_ACCESS_FORBIDDEN".equals(errorCode)) {

			errorDialogId = CARRIER_ACCESS_FORBIDDEN;
        } else if ("WIFI_ACCESS_FORBIDDEN".equals(errorCode)){

            errorDialogId = WIFI_ACCESS_FORBIDDEN;
		} else {
            Logr.error("'expected' error that we don't have a dialog type for: " + errorCode);
		}

        return errorDialogId;
    }

}

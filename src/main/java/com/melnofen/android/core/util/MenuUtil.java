package com.melnofen.android.core.util;

import android.app.Activity;
import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.melnofen.android.core.R;

/**
 * Extra utiliy functions, for keeping MenuUtil functionality that is android-specific out of
 * non-specific code.
 *
 */
public class MenuUtil
{

  /**
   * <p>When the user visits an activity for the first time, this method will advertise to the user
   * all the available menu options.</p>
   * 
   * @param context {@link Context}
   * @param messageId Friendly message to the user, advertising available menu options for this
   * activity.
   */
  public static void indicateAvailableMenuOptions(Context context, int messageId)
  {
    // Casting null to Object passes a one-element array holding null. So args is not null in the
    // overload below, and getString is called with format args.
    indicateAvailableMenuOptions(context, messageId, (Object)null);
  }

  /**
   * <p>When the user visits an activity for the first time, this method will advertise to the user
   * all the available menu options.</p>
   * 
   * @param context {@link Context}
   * @param messageId Friendly message (formatted string) to the user, advertising available menu options for this
   * activity.
   */
  public static void indicateAvailableMenuOptions(Context context, int messageId,
      Object... args)
  {
    // The shown-once flag is keyed by the context's class name, so each activity class shows its
    // toast once, not each instance.
    String activityLabel = context.getClass().getName();
    
    if (!AuthPrefsUtil.getFirstTimeCheckValue(context, activityLabel))
    {
      final String displayMessage;
      
      if (args != null)
      {
        displayMessage = context.getString(messageId, args);
      }
      else
      {
        displayMessage = context.getString(messageId);
      }
      
      Toast.makeText(context, displayMessage, Toast.LENGTH_LONG).show();
      
      //> Store this result, so we don't show this toast again
      AuthPrefsUtil.setFirstTimeCheckValue(context, activityLabel);
    }
  }

  /**
   * Inflates menuRes into the menu and returns the item with menuId, or null if that menu has no
   * such id.
   */
  public static MenuItem addMenu(Activity activity, Menu menu, int menuRes, int menuId)
  {
    MenuInflater menuInflater = activity.getMenuInflater();
    
    menuInflater.inflate(menuRes, menu);
    
    return menu.findItem(menuId);
  }

  public static MenuItem addSearchMenu(Activity activity, Menu menu)
  {
    return addMenu(activity, menu, R.menu.search_menu, R.id.menu_search);
  }

  public static MenuItem addViewInBrowserMenu(Activity activity, Menu menu)
  {
    return addMenu(activity, menu, R.menu.search_view_in_browser, R.id.menu_view_in_browser);
  }

  public static MenuItem addRefreshMenu(Activity activity, Menu menu)
  {
    return addMenu(activity, menu, R.menu.search_refresh, R.id.menu_refresh);
  }

}

/*
 * Keeps one process-wide, lazily created list of download notifications, with lookups over it by
 * file name. The adapter and the download code add and remove entries. updateExistingNotifications
 * drops entries whose file names no longer appear in the media directory.
 */
package com.melnofen.android.learn.util;

import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.learn.uiwrapper.NotificationViewObject;
import com.melnofen.shared.Logr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NotificationObjectUtil
{
    /**
     * Null until first access; getNotifications creates it, so other members go through that
     * method rather than this field.
     */
    private static List<NotificationViewObject> _notificationList = null;

    /**
     * Returns the live shared list, not a copy, so any change a caller makes to it is seen
     * everywhere.
     */
    public static List<NotificationViewObject> getNotifications()
    {
        if (null == _notificationList)
        {
            _notificationList = CollectionUtil.newArrayList();
        }

        return _notificationList;
    }
    
    /**
     * Builds a new list on each call, in list order, with one name per notification, duplicates
     * included.
     */
    public static List<String> getNotificationNames()
    {
        List<String> notificationNameList = CollectionUtil.newArrayList();
        List<NotificationViewObject> notificationList = getNotifications();
        
        for (NotificationViewObject notification : notificationList)
        {
            notificationNameList.add(notification.getFileName()); 
        }
        return notificationNameList;
    }
    
    
    public static void addNotification(NotificationViewObject notification)
    {
        getNotifications().add(notification);
    }

    public static void removeNotification(NotificationViewObject notification)
    {
        List<NotificationViewObject> notificationList = getNotifications();

        notificationList.remove(notification);
        // if empty list, then just clear its memory.
        if (notificationList.isEmpty())
        {
        	notificationList.clear();
        }
    }
    
    public static void updateExistingNotifications()
    {
        // use only the existing files that are downloaded to keep
        List<String> keepTheseNotificationsList = Arrays.asList(DownloadUtil.getMediaDirectory().list());
        // The cast holds only while CollectionUtil.newArrayList returns an ArrayList. The names
        // list is built fresh, so removeAll does not touch the shared notification list.
        ArrayList<String> removeTheseNotificationsList = (ArrayList<String>) NotificationObjectUtil.getNotificationNames();
        
        removeTheseNotificationsList.removeAll(keepTheseNotificationsList);
        
        // remove any files that were somehow deleted from not removing them from the notifications list.
        if (removeTheseNotificationsList.size() > 0)
        {
            for(int i = 0; i < removeTheseNotificationsList.size(); i++)
            {
                // Each removal is wrapped on its own, so one failure is logged and the remaining
                // names are still processed.
                try
                {
                    NotificationObjectUtil.removeNotificationByName(removeTheseNotificationsList.get(i));
                }
                catch (Exception e)
                {
                    Logr.error("Could not remove a notification by given name: ", e);
                }
            }
        }
    }
    
    /**
     * Returns the first notification whose file name equals fileName exactly, or null if none
     * matches.
     */
    public static NotificationViewObject getNotificationByName(String fileName)
    {
        NotificationViewObject notificationViewObject = null;
        List<NotificationViewObject> notificationList = getNotifications();
        for(int i = 0; i < notificationList.size(); i++)
        {
            String notificationName = notificationList.get(i).getFileName();
            
            // compare names
            if (notificationName.equals(fileName))
            {
                notificationViewObject = notificationList.get(i);
                break;
            }
        }
        return notificationViewObject;
    }
    
    /**
     * With no match, null is passed on to removeNotification.
     */
    public static void removeNotificationByName(String fileName)
    {
        // calls a method to remove a notification
        removeNotification(getNotificationByName(fileName));
    }
}

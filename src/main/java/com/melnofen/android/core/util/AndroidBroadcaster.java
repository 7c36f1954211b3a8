/*
 * Sends widget-refresh and launcher-shortcut broadcasts through whatever Context the caller
 * passes, and defines the login and logout action strings. Each send method stores the context in
 * a shared static field, picks an action string, builds or reuses an Intent and calls
 * sendBroadcast, mostly logging the action afterwards. The widget actions are ACTION_PACKAGE plus
 * a dot and a suffix, so receivers must register those exact full strings. The static fields are
 * overwritten by every call, so one call's state stays visible to the next.
 */
package com.melnofen.android.core.util;

import android.content.Context;
import android.content.Intent;

import com.melnofen.shared.Logr;

public class AndroidBroadcaster
{
    //prefix used for all actions
    public static final String ACTION_PACKAGE = "com.melnofen.android.util";
    
    public static final String ACTION_CREATE_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    
    //To send login/ logout Event
    public static final String ACTION_NOW_LOGGED_IN = "ACTION_LOGIN_EVENT_REFRESH";
    /**
     * Unlike the BC_ constants, the login, logout and refresh actions carry no package prefix.
     */
    public static final String ACTION_NOW_LOGGED_OUT = "ACTION_LOGOUT_EVENT_REFRESH";
    
    public static final String ACTION_REFRESH="ACTION_REFRESHING";
    
    //broadcast receiver constants to listen to update events
    public static final String BC_UPDATE_RSS_WIDGET 				= ACTION_PACKAGE + ".UPDATE_RSS_WIDGET";
    public static final String BC_UPDATE_RSS_WIDGET_REFRESHING 	    = ACTION_PACKAGE + ".UPDATE_RSS_WIDGET_REFRESHING";
    public static final String BC_UPDATE_RSS_WIDGET_ERROR 			= ACTION_PACKAGE + ".UPDATE_RSS_WIDGET_ERROR";
    
    public static final String BC_UPDATE_RSS_SPORTS_NEWS_WIDGET 				= ACTION_PACKAGE + ".UPDATE_RSS_SPORTS_NEWS_WIDGET";
    public static final String BC_UPDATE_RSS_SPORTS_SCORES_WIDGET 			    = ACTION_PACKAGE + ".UPDATE_RSS_SPORTS_SCORES_WIDGET";
    public static final String BC_UPDATE_RSS_SPORTS_NEWS_WIDGET_REFRESHING 	    = ACTION_PACKAGE + ".UPDATE_RSS_SPORTS_NEWS_WIDGET_REFRESHING";
    public static final String BC_UPDATE_RSS_SPORTS_SCORES_WIDGET_REFRESHING 	= ACTION_PACKAGE + ".UPDATE_RSS_SPORTS_SCORES_WIDGET_REFRESHING";
    public static final String BC_UPDATE_RSS_SPORTS_NEWS_WIDGET_ERROR 		    = ACTION_PACKAGE + ".UPDATE_RSS_SPORTS_NEWS_WIDGET_ERROR";
    public static final String BC_UPDATE_RSS_SPORTS_SCORES_WIDGET_ERROR 		= ACTION_PACKAGE + ".UPDATE_RSS_SPORTS_SCORES_WIDGET_ERROR";
    
    
    public static final String BC_UPDATE_RSS_SPORTS_NEWS_WIDGET_FIRST_RUN = ACTION_PACKAGE + ".UPDATE_RSS_SPORTS_NEWS_WIDGET_FIRST_RUN";
    public static final String BC_UPDATE_RSS_SPORTS_SCORES_WIDGET_FIRST_RUN = ACTION_PACKAGE + ".UPDATE_RSS_SPORTS_SCORES_WIDGET_FIRST_RUN";
    public static final String BC_UPDATE_CONFIG_TO_NEWS_WIDGET = ACTION_PACKAGE + ".CONFIG_TO_NEWS";
    public static final String BC_UPDATE_CONFIG_TO_SPORTS_WIDGET =  ACTION_PACKAGE + ".CONFIG_TO_SPORTS";
    
    /**
     * Assigned on every send call and keeps the last context passed referenced after the call
     * returns.
     */
    private static Context      _context;
    /**
     * Shared by sendUpdateRSSWidgetBroadcast and sendConfigAthleticsWidgetBroadcast, which assign
     * it before sending; the other methods build a local Intent instead.
     */
    private static Intent       _intent;
    /**
     * This extra key is not final, so other code can reassign it.
     */
    public static String 		EXTRA_WIDGET_NEWS_DIRECTION="news_widget_direction";
    public static final String 	EXTRA_IS_LAUNCHED_FROM_WIDGET = "is_launced_from_widget";
    
        
    public static final String  BC_UPDATE_SEARCH_WIDGET = ACTION_PACKAGE + ".UPDATE_SEARCH_WIDGET";
    
    /**
     * Sends an intent that carries only the search widget action, with no extras.
     */
    public static void sendUpdateSearchWidgetBroadcast( Context context ) {
        _context = context;
        
    	Intent intent = new Intent(BC_UPDATE_SEARCH_WIDGET);
        _context.sendBroadcast(intent);
        
        Logr.debug("AndroidBroadcaster: send Broadcast = " + intent.getAction());   
    }
    
    /**
     * Sends the RSS widget update, error (state 111) or refreshing (state 222) broadcast.
     */
    public static void sendUpdateRSSWidgetBroadcast( Context context, boolean is_success,int state ) {
        _context = context;
        // A true is_success sends the plain update action whatever state holds; state is consulted
        // only on failure.
        if( is_success ) {
            _intent = new Intent( AndroidBroadcaster.BC_UPDATE_RSS_WIDGET );
        }
        else if(state==111) {   
            _intent = new Intent( AndroidBroadcaster.BC_UPDATE_RSS_WIDGET_ERROR);
        }
        else if(state==222) {
        	_intent= new Intent( AndroidBroadcaster.BC_UPDATE_RSS_WIDGET_REFRESHING);
        	
        }
        	
        
        // Unlike the other senders, this one does not log the action it sent.
        _context.sendBroadcast(_intent);
    }
    
    public static void sendUpdateAthleticsNewsWidgetBroadcast( Context context, boolean is_success ) {
        _context = context;
        Intent intent = new Intent();

        // false sends the error action and true the plain update action; the refreshing variant
        // has its own method.
        if( ! is_success ) {
        	
        	intent.setAction( AndroidBroadcaster.BC_UPDATE_RSS_SPORTS_NEWS_WIDGET_ERROR );       
        } else {        	
        	intent.setAction( AndroidBroadcaster.BC_UPDATE_RSS_SPORTS_NEWS_WIDGET );
        }
        
        _context.sendBroadcast( intent );
        
        Logr.debug("AndroidBroadcaster: send Broadcast = " + intent.getAction());
    }
    
    /**
     * Follows the same pattern as the news method, using the scores actions.
     */
    public static void sendUpdateAthleticsScoresWidgetBroadcaster( Context context, boolean is_success   ) {
    	
        _context = context;
        Intent intent = new Intent();

        if( ! is_success) {
        	
        	intent.setAction( AndroidBroadcaster.BC_UPDATE_RSS_SPORTS_SCORES_WIDGET_ERROR );       
        } else {        	
        	intent.setAction( AndroidBroadcaster.BC_UPDATE_RSS_SPORTS_SCORES_WIDGET );
           }
        
        _context.sendBroadcast( intent );
        
        Logr.debug("AndroidBroadcaster: send Broadcast = " + intent.getAction());
    }

    public static void sendConfigAthleticsWidgetBroadcast( Context context, int direction ) {
    	_context = context;
        // A direction of 91 selects the news config action and 92 selects the sports one.
        switch(direction){
        	case 91:
        		_intent = new Intent( AndroidBroadcaster.BC_UPDATE_CONFIG_TO_NEWS_WIDGET  );
            break;
        	case 92:
        		_intent = new Intent( AndroidBroadcaster.BC_UPDATE_CONFIG_TO_SPORTS_WIDGET );
        		break;
        	default: break;
        }
        _context.sendBroadcast( _intent );
        
        Logr.debug("AndroidBroadcaster: send Broadcast = " + _intent.getAction());
    }
    
    /**
     * First-run broadcasts take no success flag and always send the same action.
     */
    public static void sendUpdateAthleticsNewsWidgetFirstRunBroadcast( Context context ){
    	_context = context;
        Intent intent = new Intent();
        intent.setAction( AndroidBroadcaster.BC_UPDATE_RSS_SPORTS_NEWS_WIDGET_FIRST_RUN );
        _context.sendBroadcast( intent );
        Logr.debug("AndroidBroadcaster: send Broadcast = " + intent.getAction());
    }
    
    public static void sendUpdateAthleticsScoresWidgetFirstRunBroadcast( Context context ){
    	_context = context;
        Intent intent = new Intent();
        intent.setAction( AndroidBroadcaster.BC_UPDATE_RSS_SPORTS_SCORES_WIDGET_FIRST_RUN );
        _context.sendBroadcast( intent );
        Logr.debug("AndroidBroadcaster: send Broadcast = " + intent.getAction());
    }
    
    public static void sendUpdateAthleticsNewsWidgetRefreshingBroadcast( Context context ) {
        _context = context;
        Intent intent = new Intent();
        intent.setAction( AndroidBroadcaster.BC_UPDATE_RSS_SPORTS_NEWS_WIDGET_REFRESHING );        
        _context.sendBroadcast( intent );
        Logr.debug("AndroidBroadcaster: send Broadcast = " + intent.getAction());
    }
    
    public static void sendUpdateAthleticsScoresWidgetRefreshingBroadcast( Context context ) {
        _context = context;
        Intent intent = new Intent();
        intent.setAction( AndroidBroadcaster.BC_UPDATE_RSS_SPORTS_SCORES_WIDGET_REFRESHING );        
        _context.sendBroadcast( intent );
        Logr.debug("AndroidBroadcaster: send Broadcast = " + intent.getAction());
    }
    
    public static void sendShortcutIntent( Context context, Intent intent ) {
    	_context = context;    
    	// The caller's Intent is changed in place: its action is replaced with the launcher's
    	// INSTALL_SHORTCUT action, so any earlier action is lost and the shortcut extras must
    	// already be set.
    	intent.setAction(ACTION_CREATE_SHORTCUT);
        _context.sendBroadcast(intent);
        Logr.debug("AndroidBroadcaster: send Broadcast = " + intent.getAction());
    }
}

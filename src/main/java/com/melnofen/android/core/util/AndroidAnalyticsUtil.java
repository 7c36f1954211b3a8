package com.melnofen.android.core.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.melnofen.android.core.R;
import com.melnofen.android.core.task.ProcessAnalyticsEventRunnable;
import com.melnofen.shared.Logr;
import com.melnofen.shared.analytics.AnalyticsEvent;
import com.melnofen.shared.analytics.AnalyticsEventHandler;
import com.melnofen.shared.analytics.manager.CoreAnalytics;
import com.melnofen.shared.util.LatLon;
import com.melnofen.shared.util.StringUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * Android-specific analytics handler that supplies session, sequence
 * and device-specific data.
 */

public class AndroidAnalyticsUtil implements AnalyticsEventHandler {

	/**
	 * Process-wide singleton. The application context is stored so the instance does not hold on
	 * to an activity.
	 */
	private static AndroidAnalyticsUtil 	_instance;
	private Context 						_context;
	private String							_sessionId;
	private int								_seqNum		= -1;

	/**
	 * Get instance.
	 */
	synchronized public static AndroidAnalyticsUtil get(Context context) {
		
		Context cacheableContext = getCacheableContext(context);
		
		// Only the first caller's context is kept; later contexts are used only to read
		// preferences.
		if(_instance == null) {
			_instance 			= new AndroidAnalyticsUtil();
			_instance._context 	= cacheableContext;
		}

		AndroidPrefsUtil apu = new AndroidPrefsUtil(context);

		// End an expired session; if we then have no session id, create one.
		Date lastAccess = apu.getLastAccessTime();
		// The expiry check runs before the session check. A stale id is cleared first, so a new
		// session starts in the same call.
		_instance.checkForExpiredSession(lastAccess);

		if(!_instance.hasSessionBeenCreated()) {
			CoreAnalytics.newSession(_instance);
		}
		
		return _instance;
	}
	
	private boolean hasSessionBeenCreated() {
		return StringUtil.isNotEmpty(getCurrentSessionId());
	}
	
	/**
	 * Ends the current session if the last access was more than a minute ago.
	 */
	public void checkForExpiredSession(Date lastAccess) {
		
		// Does nothing when no session exists.
		if(hasSessionBeenCreated()) {

			if(lastAccessWasTooLongAgo(lastAccess)) {
				Logr.debug("AAU: Got session that was too old: ending analytics session");
			    CoreAnalytics.endSession(this, lastAccess);
				// Clearing the id also clears it in preferences, so the next get() starts a new
				// session.
				setCurrentSessionId(null);
			}				
			
		} 
	}
	
	/**
	 * Uses the device clock and is strictly "before". Example: last access 10:00:00 and now
	 * 10:01:30 give a threshold of 10:00:30, so the result is true. Exactly one minute ago is not
	 * too old.
	 */
	public boolean lastAccessWasTooLongAgo(Date lastAccess) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MINUTE, -1);
		Date oneMinuteAgo = cal.getTime();
		
		boolean result = lastAccess.before(oneMinuteAgo);
		Logr.debug("AAU: last access time <" + lastAccess.getTime() + "> " +
				"and one minute ago <" +  oneMinuteAgo.getTime() + ">..."+
				"older? " + result);
		return result;
	}

	private static Context getCacheableContext(Context context) {
		Context aContext = context;
		try {
			// If this throws, the passed context is cached instead.
			aContext = context.getApplicationContext();
		} catch(Exception e) {
			Logr.error("Unable to getApplicationContext: did somebody pass us an incomplete context?", e);
		}
		
		return aContext;
	}
	
    /**
     * Returns the device id, which is needed for analytics.
     */
    @Override
    public String getDeviceId() {
        return DeviceUtil.getDeviceId(_context);
    }
    
    /**
     * Returns the OS version, which is needed for analytics.
     */
    @Override
    public String getOSVersion() {
        return DeviceUtil.getOSVersion();
    }

    /**
     * Returns the app id, which is needed for analytics; falls back to the app package.
     */
    @Override
    public String getAppID() {
    	
    	String result = "";
    	
    	try {    	
	        result = _context.getString(R.string.analytics_app_id);
	        
	        // An empty or missing resource falls back to the app package name.
	        if(StringUtil.isNotEmpty(result))
	        	return result;
    	} catch(Exception e) {
    		Logr.error("Unable to load analytics app id from strings.xml", e);
    	}
    	    	
    	result = ResourceUtil.getAppPackage();
        return result;
    }

    /**
     * Returns the device model, which is needed for analytics.
     */
    @Override
    public String getDeviceModel() {
        return DeviceUtil.getDeviceName();
    }

    /**
     * Returns the last known location if it is recent enough, otherwise null.
     */
    @Override
    public LatLon getLocation() {

	    Location lastKnownLocation = getLazyLocation(_context);

        LatLon retVal = null;

	    if(null != lastKnownLocation) {
			String lat = "" + lastKnownLocation.getLatitude();
			String lon = "" + lastKnownLocation.getLongitude();

			retVal = new LatLon(lat, lon);
		}

	    return retVal;
    }

    /**
     * Returns the app version string.
     */
    @Override
    public String getAppVersion() {
        return UpgradeUtil.getCurrentVersion(_context);
    }

    /**
     * Returns the current session id, loading it from preferences if needed.
     */
    @Override
    public String getCurrentSessionId() {
        // Lazily read from preferences. An empty value counts as missing, so it is re-read on
        // every call until a session id is set.
        if(StringUtil.isEmpty(_sessionId)) {
            _sessionId = new AndroidPrefsUtil(_context).getAnalyticsSessionId();
        }

        return _sessionId;
    }

    @Override
    public void setCurrentSessionId(String sessionid) {
        // Preferences are written before the field, so a fresh instance reads the same id.
        AndroidPrefsUtil apu = new AndroidPrefsUtil(_context);
        apu.setAnalyticsSessionId(sessionid);
        _sessionId = sessionid;
    }

    @Override
    public int getNextSeqNum() {
        AndroidPrefsUtil apu = new AndroidPrefsUtil(_context);

        // -1 means not yet loaded from preferences. Example: stored 5 makes this return 6 and
        // store 6. After resetSeqNum the next value is 1.
        if(_seqNum == -1) {
            _seqNum = apu.getAnalyticsSequenceNumber();
        }

        _seqNum++;
        apu.setAnalyticsSequenceNumber(_seqNum);
        return _seqNum;
    }
	
	@Override
	public void resetSeqNum() {
        _seqNum = 0;
        AndroidPrefsUtil apu = new AndroidPrefsUtil(_context);
        apu.setAnalyticsSequenceNumber(_seqNum);	    
	}

    /**
     * Each event runs on its own new thread, so events are not guaranteed to be processed in
     * order.
     */
    @Override
    public void queueEvent(AnalyticsEvent event) {
        (new Thread(new ProcessAnalyticsEventRunnable(event))).start();
    }

    /**
     * Gets the most recent Location possible, can be null if nothing in the past is found.
     *
     * @return         Location object for most recent or null
     */
    private static Location getLazyLocation( Context context ) {

        Location loc = getMostRecentLocation(context);

        if( null != loc && !locIsTooOld(loc) )
            return loc;
        else
            return null;
    }

    /**
     * Returns true if the location we are getting is too old.
     */
    private static boolean locIsTooOld(Location loc) {
        boolean result = false;

        long time = loc.getTime();
        Calendar threshold = Calendar.getInstance();
        // Fixes older than 30 minutes are dropped. Example: at 12:00 a fix from 11:29 is too old,
        // and one from 11:31 is kept.
        threshold.add(Calendar.MINUTE, -30);
        long thresholdMS = threshold.getTimeInMillis();
        Logr.debug("AAU: Got fix from <" + time + ">, where 30min ago is <" + thresholdMS + ">");

        result = time < thresholdMS;

        return result;
    }

    private static Location getMostRecentLocation( Context context ) {
	    LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	
	    Location lastNetwork = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	    Location lastGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	
	    // Returns null only when both providers have no fix. If both exist, the newer one wins; on
	    // equal times the network fix is returned.
	    if(lastNetwork == null) {
		    return lastGPS;
	    } else if(lastGPS == null) {
		    return lastNetwork;
	    }
	
	    // Compare last knowns with each other
	    return( (lastGPS.getTime() > lastNetwork.getTime() ) ? lastGPS : lastNetwork);
	}
}

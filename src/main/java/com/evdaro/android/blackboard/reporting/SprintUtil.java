package com.evdaro.android.blackboard.reporting;

import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Bug reporting utility methods and constants
 *
 */
public class SprintUtil {
	
	// product types
	final static int			SPRINT_BRAND_SPRINT		= 1;
	final static int			SPRINT_BRAND_NEXTEL	 	= 2;
	final static int 			SPRINT_BRAND_BOOST 		= 3;
	final static int 			SPRINT_BRAND_UNKNOWN 	= 0; 
	final static int			DEVICE_TYPE				= 1;
	static final String			DELIMITER				= "|";
	
	/**
	 * Success is the only positive status; every failure code is negative.
	 */
	public static final int		STATUS_SUCCESS				= 1;
	public static final int 	STATUS_PHONENUMBER_ERROR 	= -2;	
	public static final int 	STATUS_NETWORK_FAILURE 		= -1;
	public static final int 	STATUS_NOT_SPRINT 			= -5;
	public static final int 	STATUS_SERVER_ERROR_RESPONSE= -3;

	static String SERVER_URL = "http://report-server.example/upload";
	

	/**
	 * Sends a report to the reporting server.
	 * 
	 * @param extraInfo - text appended to the report
	 * @param tm - TelephonyManager
	 * @return one of the STATUS_ constants
	 */
	public static int sendReport(String extraInfo, TelephonyManager tm) {
		StringBuffer response = new StringBuffer("");
		HttpURLConnection cxn = null;
		int status = STATUS_SUCCESS;
		
		// The vendor check runs first, so a non-Sprint SIM gets STATUS_NOT_SPRINT even when the
		// phone number is also missing.
		if (!isVendorSprintFamily(tm)) {
			return STATUS_NOT_SPRINT;
		}
		
		// Both checks return before any connection is opened, so these failures never touch the
		// network.
		if (!isPhoneNumberAvailable(tm)) {
			return STATUS_PHONENUMBER_ERROR;
		}
        
		// Any exception maps to STATUS_NETWORK_FAILURE. That includes a bad URL, I/O errors, and
		// HTTP error statuses, which make getInputStream throw.
		try {
			String postData = buildPostData(extraInfo, tm);
			
			URL url = new URL(SERVER_URL);
			cxn = (HttpURLConnection) url.openConnection();
			cxn.setRequestMethod("POST");
			cxn.setRequestProperty("Content-Type", "text/plain");
			// The length is given in bytes, not characters.
			cxn.setRequestProperty("Content-Length", "" +
					Integer.toString(postData.getBytes().length));
			cxn.setDoInput(true);
			cxn.setDoOutput(true);
			
			// post data to the server
			DataOutputStream wr = new DataOutputStream(cxn.getOutputStream());
			wr.writeBytes(postData);
			wr.flush();
			wr.close();
			
			// get server's response status
			InputStream is = cxn.getInputStream();
			// The lines are joined without newlines, so "O" ending one line and "K" starting the
			// next also reads as "OK".
			BufferedReader rd = new BufferedReader(new InputStreamReader(is));
			String line;
			while((line = rd.readLine()) != null) {
				response.append(line);
			}
		    rd.close();
		    // Success only needs "OK" somewhere in the body. The HTTP status code is not checked
		    // apart from the exceptions it raises.
		    int index = response.indexOf("OK");
            // response status filter
			if (index > -1) {
				status = STATUS_SUCCESS;
			} else {
				status = STATUS_SERVER_ERROR_RESPONSE;
			}
			
        } catch(Exception e) {
        	// catch all exceptions
			status = STATUS_NETWORK_FAILURE;
			
        } finally {
            // cxn stays null if the URL or openConnection throws, so disconnect only runs when a
            // connection exists.
            if(cxn != null) {
                cxn.disconnect(); 
            }
            
        }
        
        return status;
	}
	
	/**
	 * Determines if the SIM card belongs to Sprint or non-Sprint vendor.
	 * 
	 * @param tm - TelephonyManager
	 * @return boolean
	 */
	public static boolean isVendorSprintFamily(TelephonyManager tm) {
		String simVendor = tm.getSimOperatorName();
		// Product names must match exactly, ignoring case.
		String deviceModel = Build.PRODUCT;
		
		// Nextel and Boost SIMs count only on known products
		if (simVendor.equalsIgnoreCase("SPRINT")) {
			return true;
		} else if (((simVendor.equalsIgnoreCase("NEXTEL")) ||
				   (simVendor.equalsIgnoreCase("BOOST"))) &&
				   (deviceModel.equalsIgnoreCase("OpusOne_SPRUS") ||
				   deviceModel.equalsIgnoreCase("OpusOne_BMUS") ||
				   deviceModel.equalsIgnoreCase("rubicon_SPRUS"))) {
			return true;
		}
		return false;
	}
	
	/**
	 * Android operating system version.
	 * 
	 * @return OS version e.g. 2.1-update1
	 */
	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}
	
	/**
	 * Returns the device name.
	 * @return String
	 */
	public static String getDeviceName() {
		return Build.MODEL;
	}
	
	/**
	 * Get device phone number
	 * @param tm
	 * @return device phone number if exists, otherwise return empty string
	 */
	public static String getDevicePhoneNumber(TelephonyManager tm) {
		// Returns "" instead of a short or null number, so the phone field in the post is empty
		// rather than "null".
		if (isPhoneNumberAvailable(tm)) {
			return tm.getLine1Number();
		}
		return "";
	}
	
	/**
	 * Determines if phone number is available
	 * @param tm
	 * @return boolean
	 */
	public static boolean isPhoneNumberAvailable(TelephonyManager tm) {
		// if phone number is available, it must be longer than 9 characters
		if (tm.getLine1Number() == null || tm.getLine1Number().length() <= 9) {
			// For example, a 10-character number passes and a 9-character one fails.
			return false;
		}
		return true;
	}
	
	/**
	 * Returns int identifier for Sprint brand
	 * 
	 * @param tm
	 * @return one of the SPRINT_BRAND_ constants
	 */
	public static int getSprintBrand(TelephonyManager tm) {
		String brandName = tm.getSimOperatorName();
		
		if (brandName.equalsIgnoreCase("SPRINT")) {
			return SPRINT_BRAND_SPRINT;
		} else if (brandName.equalsIgnoreCase("NEXTEL")) {
			return SPRINT_BRAND_NEXTEL;
		} else if (brandName.equalsIgnoreCase("BOOST")) {
			return SPRINT_BRAND_BOOST;
		}
		
		// Unrecognised operator names are sent in the post as "0".
		return SPRINT_BRAND_UNKNOWN;
	}
	
	/**
	 * Builds delimited string for post data, values are obtained from SprintUtil
	 * 
	 * @return delimited post data
	 */
	public static String buildPostData(String extraInfo, TelephonyManager tm) {
		StringBuffer postData = new StringBuffer("");
		// The field order is phone|1|model|OS version|brand|extraInfo, e.g.
		// "5551234567|1|Model|2.1|1|text". A null extraInfo is appended as "null".
		postData.append(getDevicePhoneNumber(tm))
				.append(DELIMITER)
				.append(DEVICE_TYPE)
				.append(DELIMITER)
				.append(getDeviceName())
				.append(DELIMITER)
				.append(getOsVersion())
				.append(DELIMITER)
				.append(getSprintBrand(tm))
				.append(DELIMITER)
				.append(extraInfo);
		
		return postData.toString();
	}
}

/*
 * Opens the courses and organisations tab screen, first probing a school-supplied URL when asked
 * to. An SSLException from the probe shows a dialog and stops; any other outcome launches the
 * screen. The launch carries flags for community and central origin, and forwards the caller's
 * shortcut-collection extra. The screen is started for a result.
 */
package com.melnofen.android.learn.util;

import android.app.Activity;
import android.content.Intent;

import com.melnofen.android.core.util.AndroidUtil;
import com.melnofen.android.core.util.DataCallUtil;
import com.melnofen.android.learn.activity.CoursesOrgsTabActivity;
import com.melnofen.shared.Logr;
import com.melnofen.shared.util.SchoolUtil;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.learn.school.School;

import javax.net.ssl.SSLException;

/**
 * A class that helps launch the enrollments list screen.  The calling intent may ask for results to be
 * collected so that a shortcut intent can be built; that request is passed on to the enrollments screen.
 */

public class EnrollmentsUtil {
	/**
	 * Request code passed to startActivityForResult, so the caller's onActivityResult can
	 * recognise the reply.
	 */
	public static final int NORMAL_ENROLLMENTS_REQUEST = 1785;
	public static final String EXTRA_COLLECT_RESULT_FOR_CREATING_SHORTCUT = "collect_result_for_shortcut";
		
	public static void kickOffEnrollmentsIntent(Activity activity, boolean doCertCheck) {
		kickOffEnrollmentsIntent(activity, doCertCheck, false);
	}
	
	public static void kickOffEnrollmentsIntent(Activity activity, boolean doCertCheck, boolean fromCentral) {
		School school = DataCallUtil.getSchoolInfo();
		boolean hasCertIssue = false;
		
		// The probe runs only when the caller asks for it and the school info sets this flag.
		if(doCertCheck && school.isAndroidBefore22InvalidCA()) {
			try {
				
				String urlWithBadCert = school.getAndroidBefore22CertUrl();
				// An empty configured URL falls back to the learn host string.
				if(StringUtil.isEmpty(urlWithBadCert)) {
					urlWithBadCert = DataCallUtil.getLearnHostString(activity);
				}
				
				DataCallUtil.sendBasicUrlRequest(urlWithBadCert);
			} catch(SSLException sslExc) {
				hasCertIssue = true;
			} catch(Exception e) {
				Logr.error("Got unexpected exception trying to test the SSL goodness. Allow? " + e.getMessage(), e);
			}
		}
		
		if(hasCertIssue) { 
			// The dialog id depends on the Android version: 8 or later shows 3007, otherwise 3006.
			if(AndroidUtil.getAndroidVersion()>=8) {
				activity.showDialog(3007);
			} else {
				activity.showDialog(3006);
			}
		} else {
			boolean hasCommunity = SchoolUtil.schoolHasCommunitySystem(school);
			
			kickOffCoursesOrgsTabActivity(activity, fromCentral, hasCommunity);
		}
	}
	
	public static void kickOffCoursesOrgsTabActivity(Activity activity, boolean fromCentral, boolean hasCommunity){
		Intent enrollmentsIntent = new Intent(activity, CoursesOrgsTabActivity.class);
		enrollmentsIntent.putExtra("has_community", hasCommunity);
		enrollmentsIntent.putExtra("from_central", fromCentral);
		// Defaults to false when the calling intent lacks the extra, and the value is copied onto
		// the new intent.
		boolean isShortcutCreation = activity.getIntent().getBooleanExtra(EXTRA_COLLECT_RESULT_FOR_CREATING_SHORTCUT, false);
		Logr.debug(String.format("EnrollmentsUtil.kickoff() setting SHORTCUT bool extra = <%b>", isShortcutCreation));
		enrollmentsIntent.putExtra(EXTRA_COLLECT_RESULT_FOR_CREATING_SHORTCUT, isShortcutCreation);
		activity.startActivityForResult(enrollmentsIntent, NORMAL_ENROLLMENTS_REQUEST);
	}

}

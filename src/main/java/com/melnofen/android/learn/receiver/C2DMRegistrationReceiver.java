/*
 * Handles the push registration result. On success it stores the registration id in the session
 * and starts the push sign-up service, passing along any pending school name once. A
 * SERVICE_NOT_AVAILABLE error schedules another attempt after a delay that doubles each time; an
 * authentication failure shows a toast, and other errors are only logged.
 */
package com.melnofen.android.learn.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.melnofen.android.R;
import com.melnofen.android.core.app.AppContext;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.learn.service.AddUserForPushService;
import com.melnofen.android.learn.util.RegistrationRetry;
import com.melnofen.android.learn.util.UserSession;

public class C2DMRegistrationReceiver extends BroadcastReceiver {
	/**
	 * School passed on to the push registration service once registration succeeds.
	 */
	public static String pendingSchoolName = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction())) {
			String registrationId = intent.getStringExtra("registration_id");
			String error = intent.getStringExtra("error");

			Logger.debug("GCM: Received registration_id <" + registrationId + ">, error <" + error + ">");

			if (error == null) {
				// Save the registrationId to the UserSession
				UserSession session = (UserSession)AppContext.getInstance().getSession();
				session.setRegistrationId(registrationId);

				Intent data = new Intent(context, AddUserForPushService.class);

				// The static name is used up by the first successful registration and cleared, so
				// later registrations do not send it again.
				if (pendingSchoolName != null) {
					final String PARAM_NAME = "NotifyForSchool";
					data.putExtra(PARAM_NAME, pendingSchoolName);
					pendingSchoolName = null;
				}

				context.startService(data);

			} else if ("SERVICE_NOT_AVAILABLE".equals(error)) {
				/*
				 * Exponential backoff: the delay before the next registration attempt is doubled every time.
				 */
				RegistrationRetry regRetry = new RegistrationRetry(context);
				UserSession session = (UserSession)AppContext.getInstance().getSession();
				// The delay kept in the session doubles on each failure, so 1000 ms becomes 2000,
				// then 4000.
				int backOffTime = session.getRetryDelay() * 2;
				session.setRetryDelay(backOffTime);
				Logger.debug("GCM: Service is unavailable. Will retry in <" + backOffTime + " ms>");
				// The Handler is bound to the thread running onReceive, and the retry runs on it
				// after the delay.
				Handler handler = new Handler();
				handler.postDelayed(regRetry, backOffTime);

			} else if ("AUTHENTICATION_FAILED".equals(error)) {
				// Invalid username/password entered on device
				Toast.makeText(context, R.string.account_bad_password, Toast.LENGTH_LONG).show();
			} else {
				Logger.debug("GCM: Problem with registration <" + error + ">");
			}
		}
	}
}

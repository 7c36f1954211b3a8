/*
 * Reports a single result through a bound reporting service and turns the returned status code
 * into a short message for the screen. When the binding connects, the connection sends the report,
 * builds the message, hands it to the activity and then releases the binding.
 */
package com.evdaro.android.blackboard.test;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.evdaro.android.blackboard.reporting.IReportingService;

public class TestClient extends Activity {
private static final String TAG = "blackboardReporting";

@Override
public void onCreate(Bundle savedInstanceState) {
	
	super.onCreate(savedInstanceState);

}//end onCreate

ServiceConnection conn = new ServiceConnection() {

    public void onServiceConnected(ComponentName name, IBinder service) {
    	IReportingService sprintReportService = (IReportingService) service;
                // The integer result is the only outcome the client sees; the switch below reads
                // its meaning.
                int statuscode = sprintReportService.sendReport("UofSprint");
                String statusforuser="";
                // Codes with no case here, such as 0 or -4, keep the label empty, so the message
                // is only the number and a space, for example "-4 ".
                switch (statuscode) {
                case 1:  statusforuser = "Success";
                         break;
                case -1:  statusforuser = "network failure";
                	     break;
                case -2: statusforuser = "phoneNum err";
 	     		    	 break;
                case -3:  statusforuser = "Server response err";
	     		    	 break;
                case -5: statusforuser = "not sprint phone";
	     		    	 break;
                }//end switch
                setStatusMsgOnUi(statuscode + " " + statusforuser);
                // Unbinding right after the call leaves this connection active for one report per
                // binding.
                unbindService(conn);
    }//end onServiceConnected

    // A disconnect is only logged, and no status message is shown.
    public void onServiceDisconnected(ComponentName name) {
        Log.d(TAG,"ServiceConnection.onServiceDisconnected");
    }//end onServiceDisconnected
};//end ServiceConnection conn

 public void setStatusMsgOnUi(String statusMessage){
	 
}// end setStatusMsgOnUi

}//end TestClient class

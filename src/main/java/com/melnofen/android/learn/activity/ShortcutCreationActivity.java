/*
 * Answers the launcher's create-shortcut request. It shows a landing screen, and its button starts
 * a picker activity, chosen by class name, for a result. On a success result code, the returned
 * intent becomes the shortcut target, with the app icon and the course name from its extras as the
 * label. Every other result code cancels. The stored create-shortcut preference flag is cleared
 * whenever the activity is destroyed.
 */
package com.melnofen.android.learn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.melnofen.android.core.activity_helpers.StandardActivity;
import com.melnofen.android.core.util.AndroidPrefsUtil;
import com.melnofen.android.core.util.AndroidUtil;
import com.melnofen.android.learn.R;
import com.melnofen.shared.Logr;

public class ShortcutCreationActivity extends StandardActivity{

	/**
	 * Request code for the picker launch; safeOnActivityResult ignores results with any other
	 * code.
	 */
	public static final int REQ_SHORTCUT = 101;
	/**
	 * Result code the picker returns on failure; it is handled the same as any unknown code.
	 */
	public static final int RESULT_SHORTCUT_FAILED = 110;
	/**
	 * Result code the picker returns when the shortcut data is ready.
	 */
	public static final int RESULT_SHORTCUT_SUCCESSFUL = 111;
	/**
	 * Boolean extra set on the picker launch to mark it as a shortcut-collection request.
	 */
	public static final String EXTRA_COLLECT_RESULT_FOR_CREATING_SHORTCUT = "collect_result_for_shortcut";
	/**
	 * Extra read from the picker's result to label the shortcut.
	 */
	public static final String EXTRA_COURSE_NAME = "course_name";

	@Override
	public void safeOnCreate(Bundle savedInstanceState) 
	{
		Intent intent = getIntent();
		String action = intent.getAction(); 
		// Any other action leaves the activity with no content view and no button.
		if (Intent.ACTION_CREATE_SHORTCUT.equals(action))
		{
			setContentView(R.layout.create_shortcut_landing_screen);
			Button button = (Button) findViewById(R.id.shortcut_landing_btn);
			button.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					proceedToCreateShortcut();
				}
			});

		}
	}

	@Override
	protected void safeOnActivityResult(int requestCode, int resultCode, Intent result) {

		if(requestCode == REQ_SHORTCUT)
		{
			switch(resultCode)
			{
			// The picker's returned intent is used unchanged as the shortcut's launch intent.
			case RESULT_SHORTCUT_SUCCESSFUL:
				Logr.debug("SHORTCUT CREATED!");
				//send back intent to home screen shortcut 
				Intent intent = new Intent();
				Intent.ShortcutIconResource iconResourceObject = Intent.ShortcutIconResource.fromContext(ShortcutCreationActivity.this, R.drawable.blackboard_app_icon);
				intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, result);
				intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResourceObject);
				// Expects the result to carry extras that include the course name.
				intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, result.getExtras().getString(EXTRA_COURSE_NAME));
				setResult(RESULT_OK, intent);         
				finish();
				break;

			// Failure, and every other result code, report RESULT_CANCELED to the launcher.
			case RESULT_SHORTCUT_FAILED: 
			default:
				setResult(RESULT_CANCELED);				
				finish();
				break;
			}
		}
	}

	/**
	 * Both branches start the target for result with request code REQ_SHORTCUT and
	 * FLAG_ACTIVITY_CLEAR_TOP, so an existing copy of that activity in the task is brought forward
	 * and the activities above it are cleared.
	 */
	private void proceedToCreateShortcut()
	{
		//collect the shortcut information from the user through the matching screen,
		//depending on whether Learn runs inside Central
		boolean isLearnInCentral = AndroidUtil.isLearnInCentral();

		Intent intent;
		Class cls;
		
		if(isLearnInCentral)
		{
			try
			{
				// Looked up by name so this class does not refer to the target activity directly;
				// if the lookup fails, the catch only logs and no activity is started.
				cls = Class.forName("com.melnofen.android.learn.activity.LaunchSchoolDialogActivity");

				intent = new Intent(this, cls);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra(EXTRA_COLLECT_RESULT_FOR_CREATING_SHORTCUT, true);
				startActivityForResult(intent, REQ_SHORTCUT);

			} 
			catch(ClassNotFoundException ex)
			{
				Logr.debug("Could not find class com.melnofen.android.learn.activity.LaunchSchoolDialogActivity");
			}
		}
		else{
		Logr.debug("Shortcut creation requested: " +
				"Starting the application to create a shortcut. " +
				"We will collect the information from user for creating the shortcut");	            
		
		cls = null;
		try
		{
			// The catch logs any failure from this lookup, and the code then goes on to build the
			// intent.
			cls = Class.forName("com.melnofen.android.activity.SchoolListActivity");
		}
		catch (Exception e)
		{
			Logr.debug("Class not found: ", e);
		}	

		intent = new Intent(this, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(EXTRA_COLLECT_RESULT_FOR_CREATING_SHORTCUT, true);
		startActivityForResult(intent, REQ_SHORTCUT); 
		}
	}

	/**
	 * Resets the preference whether or not a shortcut was made.
	 */
	@Override
	public void safeOnDestroy()
	{
		AndroidPrefsUtil apu = new AndroidPrefsUtil(this);
		apu.setIsCreateShortcutRequest(false);
		Logr.debug("SHORTCUT: IsCreateLearnShortcutRequest = false");
	}

}

/*
 * Runs on the IntentService worker thread for each queued intent and starts one of two tasks with
 * an empty parameter array, chosen by the "NotifyForSchool" string extra.
 */
package com.melnofen.android.learn.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.melnofen.android.learn.task.AddUserForPushTask;
import com.melnofen.android.learn.task.AddUserForSchoolPushTask;

public class AddUserForPushService extends IntentService
{
  public AddUserForPushService()
  {
    super("AddUserForPushService");
  }

  @Override
  protected void onHandleIntent(Intent intent)
  {
    String school = intent.getStringExtra("NotifyForSchool");
    Context context = getApplicationContext();
    // A missing extra selects the general task; any non-null value is passed to the school task
    // instead.
    if (school == null)
    {
      AddUserForPushTask task = new AddUserForPushTask(context);
      Void[] noParams = new Void[0];
      task.execute(noParams);
      return;
    }
    AddUserForSchoolPushTask schoolTask = new AddUserForSchoolPushTask(context, school);
    Void[] schoolParams = new Void[0];
    schoolTask.execute(schoolParams);
  }
}

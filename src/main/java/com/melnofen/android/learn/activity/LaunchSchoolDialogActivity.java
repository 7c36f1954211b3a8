/*
 * Works out which school to launch and starts it. safeOnCreate shows a spinner and copies the
 * shortcut, redirect and accounts-and-sync flags from the extras into prefs and static fields. It
 * then launches the school already cached in the static _schoolInfo, or loads the registrations
 * for the configured client id. populateView launches the single registration, or else the last
 * school saved in prefs. doLaunchSchool blocks accounts-and-sync launches when an account already
 * exists or a user is logged in. handleLaunchingSchool then opens the disabled-school dialog, the
 * CallingSprintDialogActivity check or enrollments, and safeOnActivityResult finishes each of
 * those paths.
 */
package com.melnofen.android.learn.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melnofen.android.core.task.RequestCallSpec;
import com.melnofen.android.core.util.AccountManagerUtil;
import com.melnofen.android.core.util.AndroidPrefsUtil;
import com.melnofen.android.core.util.AndroidUtil;
import com.melnofen.android.core.util.AuthPrefsUtil;
import com.melnofen.android.core.util.BuildFlags;
import com.melnofen.android.core.util.DataCallUtil;
import com.melnofen.android.core.util.ModuleConfigInformation;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.activity_helper.LearnDataActivity;
import com.melnofen.android.learn.dialog.DisabledSchoolDialogActivity;
import com.melnofen.android.learn.util.CallBuilderUtil;
import com.melnofen.android.learn.util.EnrollmentsUtil;
import com.melnofen.shared.Logr;
import com.melnofen.shared.util.SchoolUtil;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.learn.school.School;
import com.melnofen.shared.xml.learn.school.SchoolsResponse;

import java.util.List;

public class LaunchSchoolDialogActivity extends LearnDataActivity
{
  /**
   * When true, this flag is saved to prefs and forwarded to whichever child dialog
   * handleLaunchingSchool starts.
   */
  public static final String EXTRA_COLLECT_RESULT_FOR_CREATING_SHORTCUT = "collect_result_for_shortcut";
  /**
   * Used both as the incoming extra key and, in launchSchool, as the SharedPreferences file name
   * and entry key.
   */
  public static final String SEARCH_QUERY = "MobileLearnSchoolQuery";
  private static final int LAYOUT_TYPE = R.layout.loading_dialog_activity;
  /**
   * Request code for DisabledSchoolDialogActivity; safeOnActivityResult handles it in the same
   * branch as 1785.
   */
  private static final int DISABLED_SCHOOL = 17585;
  /**
   * Static, so the saved redirect intent outlives this activity instance until it is overwritten.
   */
  public static Intent _redirectIntent = null;
  /**
   * Static cache: once set, later creations of this activity skip the network load and launch this
   * school directly.
   */
  private static School _schoolInfo;
  private AlertDialog _sprintErrorAlert;
  /**
   * Set from whether a client id is configured, and read when enrollments start after the 1405
   * result.
   */
  private boolean _learnIsEmbeddedInCentral = false;
  private boolean _isRedirectRequested = false;
  private boolean _collectResultForCreatingShortcut = false;

  public void safeOnCreate(Bundle savedInstanceState)
  {
    setContentView(R.layout.loading_dialog_activity);

    ImageView spinner = (ImageView) findViewById(R.id.loading_spinner);
    Animation spinAnim = AnimationUtils.loadAnimation(this, R.anim.rotate);

    spinner.startAnimation(spinAnim);

    // With no extras, every flag keeps its default and IS_FROM_ACCOUNTS_AND_SYNC keeps its earlier
    // static value.
    if (getIntent().getExtras() != null)
    {
      Intent oldIntent = getIntent();
      _collectResultForCreatingShortcut = oldIntent.getBooleanExtra(LaunchSchoolDialogActivity.EXTRA_COLLECT_RESULT_FOR_CREATING_SHORTCUT, false);
      Logr.debug("LSDA: Got Extra, SHORTCUT = " + _collectResultForCreatingShortcut);
      AndroidPrefsUtil prefs = new AndroidPrefsUtil(this);
      _isRedirectRequested = oldIntent.getBooleanExtra("redirect", false);
      Logr.debug("LSDA: Got Extra, redirect requested = " + _isRedirectRequested);

      if (_isRedirectRequested)
      {
        //this was requested to redirect, save the redirect intent
        _redirectIntent = (Intent)oldIntent.getExtras().get(Intent.EXTRA_INTENT);
        // The request is kept in prefs, because the instance field is reset on the next line.
        prefs.setRedirectRequested(true);
        _isRedirectRequested = false;
      }

      if (_collectResultForCreatingShortcut)
        prefs.setIsCreateShortcutRequest(true);

      //did this come from accounts and sync?
      AuthPrefsUtil.IS_FROM_ACCOUNTS_AND_SYNC = oldIntent.getBooleanExtra(AccountManagerUtil.EXTRA_FROM_ACCOUNTS_AND_SYNC, false);
      Logr.debug("LSDA: Got Extra, is from accs and sync = " + AuthPrefsUtil.IS_FROM_ACCOUNTS_AND_SYNC);
    }

    Logr.debug("Got school <" + _schoolInfo + ">");

    // Non-null when doLaunchSchool already ran earlier in this process.
    if (_schoolInfo != null)
    {
      launchSchool(getSchoolInfo());
    }
    else
    {
      _dataLoadHelper.initiateDataLoad(this, SchoolsResponse.class);
    }
  }

  public void startDataLoad()
  {
    // A non-empty client id means Learn is embedded, and it selects the registrations requested.
    String clientId = ModuleConfigInformation.getVal("learn", "client_id");
    _learnIsEmbeddedInCentral = StringUtil.isNotEmpty(clientId);
    Logr.debug("Got client id <" + clientId + ">...calling mlcs");

    // Success arrives in populateView as a SchoolsResponse; errors go to handleTaskException.
    RequestCallSpec call = CallBuilderUtil.getProdRegistrationForClientCall(this, clientId);
    _dataLoadHelper._manager.enqueueRequest(call);
  }

  public void handleTaskException(Throwable t, Class resultClass, RequestCallSpec callSpec)
  {
    Logr.error("Unable to launch school", t);
    handleFailure();
  }

  /**
   * The caller receives RESULT_CANCELED, and a long toast explains the failure.
   */
  private void handleFailure()
  {
    Toast.makeText(this, R.string.launch_school_failed, Toast.LENGTH_LONG).show();
    setResult(Activity.RESULT_CANCELED);
    finish();
  }

  @Override
  protected void populateView(Object viewObject)
  {
    SchoolsResponse response = (SchoolsResponse) viewObject;
    List<School> entries = response.getSchools();

    // Exactly one registration launches directly. With zero or several, the saved last school is
    // tried: for example, 3 entries plus a saved school shows a toast and launches the saved one,
    // while 0 entries and no saved school fails.
    if (entries.size() == 1)
    {
      School s = entries.get(0);
      launchSchool(s);
    }
    else
    {
      AndroidPrefsUtil prefs = new AndroidPrefsUtil(this);
      School s = prefs.getLastSchool();

      if (s != null)
      {
        String toastStr = getString(R.string.trying_last_school, s.getName());
        Toast.makeText(this, toastStr, Toast.LENGTH_LONG).show();

        launchSchool(s);
      }
      else
      {
        Logr.error("Got " + entries.size() + " registrations, bombing out");
        handleFailure();
      }
    }

    if (_isRedirectRequested) finish();
  }

  private void launchSchool(School s)
  {
    boolean successfulLaunch = doLaunchSchool(s);

    if (successfulLaunch)
    {
      // The search query is stored only after a successful launch; a null or empty query is
      // skipped.
      String schoolSearchQuery = getIntent().getStringExtra(SEARCH_QUERY);
      Logr.debug("Got successful launch. q <" + schoolSearchQuery + ">");

      if (StringUtil.isNotEmpty(schoolSearchQuery))
      {
        SharedPreferences appPrefs = getSharedPreferences(SEARCH_QUERY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appPrefs.edit();
        editor.putString(SEARCH_QUERY, schoolSearchQuery);
        // commit writes synchronously, so the query is stored before this activity moves on.
        editor.commit();
      }
    }
  }

  public boolean doLaunchSchool(School school)
  {
    // Set before the checks, because isAccountAlreadyCreated reads _schoolInfo; the school stays
    // cached even if the launch is refused.
    setSchoolInfo(school);
    boolean successfulLaunch;

    if (AuthPrefsUtil.IS_FROM_ACCOUNTS_AND_SYNC)
    {
      AccountManagerUtil amu = new AccountManagerUtil(this);
      AndroidPrefsUtil prefs = new AndroidPrefsUtil(this);
      Uri launchingAppIntentData = getIntent().getData();

      // When the account exists, launching is allowed only when the intent carries a data URI;
      // without one the user sees a toast and the app exits.
      if (amu.isAccountAlreadyCreated(_schoolInfo.getId()))
      {
        if (launchingAppIntentData == null)
        {
          Toast.makeText(this, getString(R.string.account_already_created), Toast.LENGTH_LONG).show();
          AndroidUtil.exitApplication(this);
          successfulLaunch = false;
        }
        else
        {
          successfulLaunch = handleLaunchingSchool(school);
        }
      }
      else
      {
        // For a new account while Learn is logged in, the app always exits; the toast appears only
        // when there is no intent data.
        if (prefs.getLearnLoginState() == true)
        {
          if (launchingAppIntentData == null)
          {
            Toast.makeText(this, getString(R.string.please_logout_first), Toast.LENGTH_LONG).show();
          }
          AndroidUtil.exitApplication(this);
          successfulLaunch = false;
        }
        else
        {
          successfulLaunch = handleLaunchingSchool(school);
        }
      }
    }
    else
    {
      successfulLaunch = handleLaunchingSchool(school);
    }

    return successfulLaunch;
  }

  @Override
  protected void safeOnActivityResult(int requestCode, int resultCode, Intent data)
  {
    // 1405 is the request code used for CallingSprintDialogActivity. A result code of 1405 starts
    // enrollments, and any other result shows the error dialog.
    if (1405 == requestCode)
    {
      if (1405 == resultCode)
      {
        EnrollmentsUtil.kickOffEnrollmentsIntent(this, true, _learnIsEmbeddedInCentral);
      }
      else
      {
        // The extra holds a string resource id that is later passed to setText; -1 is the fallback
        // when it is absent.
        int errMsg = data.getIntExtra("sprint_error_msg", -1);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        // The views sit in static holder fields, which are replaced each time this error dialog is
        // built.
        SprintErrorViewHolder.parentLayout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.error, null);

        SprintErrorViewHolder.errorText = (TextView) SprintErrorViewHolder.parentLayout.findViewById(R.id.error_text);
        SprintErrorViewHolder.errorText.setText(errMsg);

        SprintErrorViewHolder.okButton = (Button) SprintErrorViewHolder.parentLayout.findViewById(R.id.ok_button);

        SprintErrorViewHolder.okButton.setText(getResources().getString(R.string.ok));
        // setWidth takes raw pixels, so the button is 180 px on every screen density.
        final int WIDTH_IN_PX = 180;
        SprintErrorViewHolder.okButton.setWidth(WIDTH_IN_PX);
        // The OK button cancels the dialog, and that fires SprintCancelListener, which finishes
        // with RESULT_CANCELED.
        SprintErrorViewHolder.okButton.setOnClickListener(new SprintClickListener());

        dialogBuilder.setView(SprintErrorViewHolder.parentLayout);

        dialogBuilder.setOnCancelListener(new SprintCancelListener());
        _sprintErrorAlert = dialogBuilder.create();
        _sprintErrorAlert.show();
      }
    }
    else if (1785 == requestCode || DISABLED_SCHOOL == requestCode)
    {
      // Only result code 111 is forwarded to the caller with its data; any other code becomes
      // RESULT_CANCELED, and both paths finish.
      if (resultCode == 111)
      {
        Logr.debug("got result in LaunchShchoolDialogActivity: success! Intent = " + data);
        setResult(resultCode, data);
      }
      else
      {
        setResult(Activity.RESULT_CANCELED);
      }
      finish();
    }
  }

  public static void setSchoolInfo(School schoolInfo)
  {
    _schoolInfo = schoolInfo;
  }

  public static School getSchoolInfo()
  {
    return _schoolInfo;
  }

  private boolean handleLaunchingSchool(School school)
  {
    // An enabled school returns true even if the later CallingSprintDialogActivity check fails;
    // only a disabled school returns false.
    boolean successfulLaunch = false;

    if (SchoolUtil.enabledForLogin(school))
    {
      Logr.debug("School is enabled. Trying to launch <" + school + ">");
      // Contact info is stored before the branch, so both the direct and the checked launch paths
      // see it.
      DataCallUtil.setLearnContactInfo(this, school, false);
      successfulLaunch = true;
      //only call into sprint for sprint builds and sprint-local schools
      boolean needsSprintCall = BuildFlags.isSprintOnlyBuild() && school.isSprintLocal();

      if (needsSprintCall)
      {
        Logr.debug("Calling Sprint to see if this user is eligible");

        Intent intent = new Intent(this, CallingSprintDialogActivity.class);

        if (_collectResultForCreatingShortcut)
        {
          intent.putExtra(LaunchSchoolDialogActivity.EXTRA_COLLECT_RESULT_FOR_CREATING_SHORTCUT, true);
        }

        intent.putExtra(AccountManagerUtil.EXTRA_FROM_ACCOUNTS_AND_SYNC, AuthPrefsUtil.IS_FROM_ACCOUNTS_AND_SYNC);

        startActivityForResult(intent, 1405);
      }
      else
      {
        Logr.debug("No sprint call needed: launch school");

        // Recomputed here because startDataLoad is skipped when the school came from the static
        // cache.
        _learnIsEmbeddedInCentral = getIsLearnEmbeddedInCentral();
        Logr.debug("LEARN IS EMBEDDED IN CENTRAL = " + _learnIsEmbeddedInCentral);

        EnrollmentsUtil.kickOffEnrollmentsIntent(this, true, _learnIsEmbeddedInCentral);
      }
    }
    else
    {
        // The result of the disabled-school dialog returns under DISABLED_SCHOOL and finishes this
        // activity.
        Intent intent = new Intent(this, DisabledSchoolDialogActivity.class);

        if (_collectResultForCreatingShortcut)
        {
          intent.putExtra(LaunchSchoolDialogActivity.EXTRA_COLLECT_RESULT_FOR_CREATING_SHORTCUT, true);
        }

        intent.putExtra(AccountManagerUtil.EXTRA_FROM_ACCOUNTS_AND_SYNC, AuthPrefsUtil.IS_FROM_ACCOUNTS_AND_SYNC);

        startActivityForResult(intent, DISABLED_SCHOOL);
    }

    return successfulLaunch;
  }

  /**
   * Applies the same client-id test as startDataLoad.
   */
  private boolean getIsLearnEmbeddedInCentral()
  {
    String clientId = ModuleConfigInformation.getVal("learn", "client_id");
    Logr.debug("Got client id <" + clientId + ">");
    boolean isEmbedded = StringUtil.isNotEmpty(clientId);
    return isEmbedded;
  }

  /**
   * Static fields shared by every instance, filled in each time the error dialog is built.
   */
  private static class SprintErrorViewHolder
  {
    public static LinearLayout parentLayout;
    public static TextView errorText;
    public static Button okButton;
  }

  /**
   * Runs on a back press and when the OK button cancels the dialog.
   */
  private class SprintCancelListener implements DialogInterface.OnCancelListener
  {
    public void onCancel(DialogInterface dialogInterface)
    {
      setResult(Activity.RESULT_CANCELED);
      finish();
    }
  }

  private class SprintClickListener implements View.OnClickListener
  {
    public void onClick(View view)
    {
      // Skips the call when no dialog was built or it is no longer showing.
      if (_sprintErrorAlert != null && _sprintErrorAlert.isShowing())
      {
        _sprintErrorAlert.cancel();
      }
    }
  }
}

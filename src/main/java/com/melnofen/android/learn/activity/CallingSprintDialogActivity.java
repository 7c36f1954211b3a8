/*
 * Shows a loading dialog while it runs a sprint check for the current school, then returns the
 * outcome to the activity that started it. startDataLoad reads the school's sprint identifier and
 * enqueues a SprintCheckTask. populateView receives the SprintResponse, and handleTaskException
 * covers a failing task. Both end in doFinish, which sets SPRINT_OK or SPRINT_FAIL as the result
 * code, puts the error message value under SPRINT_ERR_MSG and finishes.
 */
package com.melnofen.android.learn.activity;

import android.content.Intent;
import android.os.Bundle;

import com.melnofen.android.core.task.RequestCallSpec;
import com.melnofen.android.core.util.DataCallUtil;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.activity_helper.LearnDataActivity;
import com.melnofen.android.learn.task.SprintCheckTask;
import com.melnofen.android.learn.task.SprintResponse;
import com.melnofen.shared.Logr;
import com.melnofen.shared.xml.learn.school.School;

public class CallingSprintDialogActivity extends LearnDataActivity
{
    /**
     * Result codes handed back through setResult; the caller compares them against these
     * constants.
     */
    public static final int SPRINT_OK = 1405;
    public static final int SPRINT_FAIL = 1406;

    public static final int SPRINT_REQUEST = 1405;

    public static final String SPRINT_ERR_MSG = "sprint_error_msg";

    @Override
    public void safeOnCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.loading_dialog_activity);
        _dataLoadHelper.initiateDataLoad(this, SprintResponse.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void startDataLoad()
    {
        School info = DataCallUtil.getSchoolInfo();
        String sprintId = info.getSprintIdentifier();

        Logr.debug("Got sprint identifier for the school <" + sprintId + ">");

        SprintCheckTask sappTask = new SprintCheckTask(this, sprintId);
        _dataLoadHelper._manager.enqueueTask(sappTask);
    }

    @Override
    protected void populateView(Object responseObj)
    {
        Logr.debug("Got response <" + responseObj + ">");

        SprintResponse sprintObj = (SprintResponse) responseObj;
        doFinish(sprintObj.getSprintErrorMessage(), sprintObj.isOk());
    }

    @Override
    public void handleTaskException(Throwable exc, Class expectedResultClass, RequestCallSpec xmlCallSpec)
    {
        Logr.debug("Got exception <" + exc + ">");
        // A failed task reports the default error message with a failing result, so the caller
        // always receives a result.
        doFinish(SprintResponse.getDefaultErrorMessage(), false);
    }

    private void doFinish(int errMsg, boolean ok)
    {
        Intent intent = new Intent();
        intent.putExtra(SPRINT_ERR_MSG, errMsg);
        // The extra is put even on success, carrying whatever message value the response supplied.
        setResult(ok ? SPRINT_OK : SPRINT_FAIL, intent);
        finish();
    }
}

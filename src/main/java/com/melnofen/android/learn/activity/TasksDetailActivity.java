/*
 * Shows one task's details, passed in through intent extras, and lets the user step its status
 * forward. launchTaskDetail packs the extras and safeOnCreate reads them back to fill the name,
 * due line and description. safeOnCreate then calls setStatusInfo to draw the status button text
 * and icon. A tap on either the button or the icon runs onStatusClick, which advances _status,
 * redraws, animates the icon and queues a request sending the new status to the server.
 */
package com.melnofen.android.learn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnofen.android.core.activity_helpers.StandardActivity;
import com.melnofen.android.core.task.RequestCallSpec;
import com.melnofen.android.core.util.AndroidAnalyticsUtil;
import com.melnofen.android.core.util.TimestampManager;
import com.melnofen.android.core.util.WebViewUtil;
import com.melnofen.android.core.view.EmbeddedWebView;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.util.CallBuilderUtil;
import com.melnofen.android.learn.util.TaskStatusInfo;
import com.melnofen.shared.analytics.manager.LearnAnalytics;
import com.melnofen.shared.util.StringUtil;

public class TasksDetailActivity extends StandardActivity {
    private static final int LAYOUT_TYPE = R.layout.task_detail_screen;

    /**
     * Extra keys shared by launchTaskDetail, which writes them, and safeOnCreate, which reads
     * them; a key changed on one side only reads back as null.
     */
    public static final String TASK_ID = "task_id";
    public static final String COURSE_NAME = "course_name";
    public static final String GROUP_TITLE = "group_title";
    public static final String NAME = "name";
    public static final String DUE_DATE = "due_date";
    public static final String PRIORITY = "priority";
    public static final String STATUS = "status";
    public static final String DESCRIPTION = "description";

    private String _taskId;
    /**
     * Current status string, overwritten in place by onStatusClick and passed with _priority to
     * TaskStatusInfo for the button text and icon.
     */
    private String _status;
    private String _priority;
    private ImageView _statusIcon;
    /**
     * Looked up in safeOnCreate before setStatusInfo first runs; setStatusInfo dereferences it and
     * _statusIcon, so both lookups must come first.
     */
    private Button _statusButton = null;

    private TaskStatusInfo _taskStatusInfo = new TaskStatusInfo();
    /**
     * Loaded once here and replayed on the status icon for every status click.
     */
    private Animation _magnify = null;

    public void safeOnCreate(Bundle state) {
        _magnify = AnimationUtils.loadAnimation(this, R.anim.magnify);

        setContentView(LAYOUT_TYPE);

        Intent intent = getIntent();
        _taskId = intent.getStringExtra(TASK_ID);
        String courseName = intent.getStringExtra(COURSE_NAME);
        String groupTitle = intent.getStringExtra(GROUP_TITLE);
        String name = intent.getStringExtra(NAME);
        String dueDate = intent.getStringExtra(DUE_DATE);
        _priority = intent.getStringExtra(PRIORITY);
        _status = intent.getStringExtra(STATUS);
        String description = intent.getStringExtra(DESCRIPTION);

        String title = getString(R.string.task);
        // The header is set twice with the same title, first from the course name and then from
        // the group title, so the group-title call runs last.
        _dataLoadHelper.setHeader(this, courseName, title);
        _dataLoadHelper.setHeader(this, groupTitle, title);

        // Turns the raw due-date extra into display text with the date_format_2 pattern before it
        // goes into the due line.
        dueDate = TimestampManager.formatDate(this, dueDate, R.string.date_format_2);

        TextView nameView = (TextView) findViewById(R.id.task_detail_name);
        TextView dueDateView = (TextView) findViewById(R.id.task_detail_due_date);
        EmbeddedWebView descriptionView = (EmbeddedWebView) findViewById(R.id.task_detail_description);
        _statusIcon = (ImageView) findViewById(R.id.status_icon);

        nameView.setText(name);

        // Fills R.string.due with the formatted date and the priority after
        // StringUtil.firstLetterCaps.
        String dueLine = getString(R.string.due, dueDate, StringUtil.firstLetterCaps(_priority));

        dueDateView.setText(dueLine);

        safeSetWebView(descriptionView, description);

        _statusButton = (Button) findViewById(R.id.task_detail_status_button);

        setStatusInfo();

        _statusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStatusClick();
            }
        });

        _statusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStatusClick();
            }
        });
    }

    /**
     * Skips a null view. Otherwise an empty or null description hides the view, and non-empty text
     * is loaded with R.string.no_description as the fallback resource.
     */
    private void safeSetWebView(EmbeddedWebView descriptionView, String description) {
        if (descriptionView != null) {
            if (StringUtil.isNotEmpty(description)) {
                WebViewUtil.loadData(this, descriptionView, description, R.string.no_description, null);
                descriptionView.setVisibility(View.VISIBLE);
            } else descriptionView.setVisibility(View.GONE);
        }
    }

    public void onStatusClick() {
        // Every click sets RESULT_OK for the launching screen. The status then cycles NOT_STARTED
        // to IN_PROGRESS to COMPLETED and back to NOT_STARTED. Any other value is left unchanged
        // but is still redrawn and sent.
        setResult(RESULT_OK);

        // Set UI to new status
        if ("COMPLETED".equals(_status))
            _status = "NOT_STARTED";
        else if ("IN_PROGRESS".equals(_status))
            _status = "COMPLETED";
        else if ("NOT_STARTED".equals(_status))
            _status = "IN_PROGRESS";

        // Update UI and animate
        setStatusInfo();

        // Runs after setStatusInfo, so the magnify animation plays on the icon already showing the
        // new status.
        _statusIcon.startAnimation(_magnify);

        // Update REST call to new status
        LearnAnalytics.changestatus(AndroidAnalyticsUtil.get(TasksDetailActivity.this), _status, _priority);
        // Analytics records the new status and priority first. Then the request is built from
        // _taskId and the already advanced _status and queued on the shared manager.
        RequestCallSpec changeStatusCall = CallBuilderUtil.changeTaskStatus(this, _taskId, _status);
        _dataLoadHelper._manager.enqueueRequest(changeStatusCall);
    }

    /**
     * Maps the current priority and status through TaskStatusInfo to a string resource for the
     * button and a drawable for the icon.
     */
    public void setStatusInfo() {
        _taskStatusInfo.setTaskStatusInfo(_priority, _status);
        _statusButton.setText(getResources().getString(_taskStatusInfo.getTaskStatusText()));
        _statusIcon.setImageResource(_taskStatusInfo.getTaskStatusIcon());
    }

    /**
     * Logs the opened-task-detail analytics event and returns the intent without starting it, so
     * the caller must launch it. The parameter order differs from the extra order, so match by
     * name.
     */
    public static Intent launchTaskDetail(Context context, String taskId, String name, String dueDate, String priority, String status, String description, String courseName, String groupTitle) {
        LearnAnalytics.openedtaskdetail(AndroidAnalyticsUtil.get(context));

        Intent i = new Intent(context, TasksDetailActivity.class);
        i.putExtra(TASK_ID, taskId);
        i.putExtra(NAME, name);
        i.putExtra(DUE_DATE, dueDate);
        i.putExtra(PRIORITY, priority);
        i.putExtra(STATUS, status);
        i.putExtra(DESCRIPTION, description);
        i.putExtra(COURSE_NAME, courseName);
        i.putExtra(GROUP_TITLE, groupTitle);
        return i;
    }
}

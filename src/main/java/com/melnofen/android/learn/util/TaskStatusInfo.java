/*
 * Maps a task's priority and status strings to a pair of resource ids, a hint string and an icon,
 * which setTaskStatusInfo stores in the object and the two getters read back.
 */
package com.melnofen.android.learn.util;

import com.melnofen.android.learn.R;

public class TaskStatusInfo {
    //Task priority and status constants.
    public static final String COMPLETED = "COMPLETED";
    public static final String HIGH = "HIGH";
    public static final String IN_PROGRESS = "IN_PROGRESS";
    public static final String LOW = "LOW";
    public static final String NORMAL = "NORMAL";
    public static final String NOT_STARTED = "NOT_STARTED";
    /**
     * Both hold 0 until setTaskStatusInfo runs, and again after any combination it does not
     * recognize.
     */
    int _text;
    int _icon;

    public int getTaskStatusText() {
        return _text;
    }

    public int getTaskStatusIcon() {
        return _icon;
    }

    public void setTaskStatusInfo(String priority, String status) {
        // COMPLETED wins over any priority: ("LOW", "COMPLETED") gives the reset hint and the
        // completed icon. NORMAL maps to the medium drawables. The constants sit on the left of
        // equals, so null arguments do not throw; they fall through to the final branch.
        if(COMPLETED.equals(status)){
            _text = R.string.tap_to_reset;
            _icon = R.drawable.task_completed;
        }
        else if(HIGH.equals(priority) && IN_PROGRESS.equals(status)){
            _text = R.string.tap_to_complete;
            _icon = R.drawable.task_high_in_progress;
        }
        else if(HIGH.equals(priority) && NOT_STARTED.equals(status)){
            _text = R.string.tap_to_start;
            _icon = R.drawable.task_high_not_started;
        }
        else if(LOW.equals(priority) && IN_PROGRESS.equals(status)){
            _text = R.string.tap_to_complete;
            _icon = R.drawable.task_low_in_progress;
        }
        else if(LOW.equals(priority) && NOT_STARTED.equals(status)){
            _text = R.string.tap_to_start;
            _icon = R.drawable.task_low_not_started;
        }
        else if(NORMAL.equals(priority)&& IN_PROGRESS.equals(status)){
            _text = R.string.tap_to_complete;
            _icon = R.drawable.task_medium_in_progress;
        }
        else if(NORMAL.equals(priority)&& NOT_STARTED.equals(status)){
            _text = R.string.tap_to_start;
            _icon = R.drawable.task_medium_not_started;
        }
        else{
            // Any other pair, such as an unknown priority with IN_PROGRESS, yields 0 for both
            // resource ids.
            _text = 0;
            _icon = 0;
        }
    }
}

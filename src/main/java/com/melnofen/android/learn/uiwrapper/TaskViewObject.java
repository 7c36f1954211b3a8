/*
 * Presents a task as a list row whose icon reflects its priority and status, with the task name as
 * title, a fixed arrow as second image, and white text. The icon is worked out anew on each call
 * by feeding priority and status into a fresh TaskStatusInfo and reading back its icon, so it
 * follows any change to those fields. Body, date and subtitle are empty.
 */
package com.melnofen.android.learn.uiwrapper;

import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.util.TaskStatusInfo;
import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.central.utils.DateObject;
import com.melnofen.shared.xml.learn.tasks.Task;

public class TaskViewObject extends Task implements ViewObjectInterface {

    public static BeanFactory getFactory() {
        return new BeanFactory() {
            @Override
            public Object newBean() {
                return new TaskViewObject();
            }
        };
    }

    @Override
    public int getImageResource() {
        // setTaskStatusInfo runs before getTaskStatusIcon, and creating a new helper per call
        // means no status carries over between rows.
        TaskStatusInfo statusInfo = new TaskStatusInfo();
        statusInfo.setTaskStatusInfo(getPriority(), getStatus());
        return statusInfo.getTaskStatusIcon();
    }

    @Override
    public String getTitle() {
        return getName();
    }

    @Override
    public String getBody() {
        return null;
    }

    @Override
    public com.melnofen.shared.xml.central.utils.DateObject getDate() {
        return null;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public int getImageResourceTwo() {
        // Every task row shows the arrow, whatever its status.
        return R.drawable.arrow_other;
    }

    @Override
    public int getBackgroundResourceID() {
        return 0;
    }

    @Override
    public int getTextColor() {
        return R.color.white;
    }

    @Override
    public String getWebViewContent() {
        return null;
    }

    @Override
    public String getWebViewBaseURL() {
        return null;
    }

}

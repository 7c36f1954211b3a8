package com.melnofen.android.core.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.melnofen.shared.Logr;

/**
 * Base of the app's home screen widgets. The standard widget broadcasts go to the usual
 * AppWidgetProvider callbacks; an update, and any broadcast of the widget's own actions,
 * ends in {@link #updateAppWidgetViews} for the widgets of this provider.
 * Subclasses start and stop the service that feeds them in {@link #onWidgetCreated} and
 * {@link #onWidgetDeleted}, called from their onReceive with each broadcast's action.
 */
public abstract class AbsWidgetProvider extends AppWidgetProvider
{
    /** Prefix of the platform's widget broadcasts (APPWIDGET_UPDATE, _DELETED, _ENABLED, ...). */
    private static final String APPWIDGET_ACTION_PREFIX = "android.appwidget.action.";

    /**
     * Starts the service of the widget when the action is one that brings a widget up.
     */
    public abstract void onWidgetCreated(String action, Context context, int appWidgetId, Class serviceClassToStart);

    /**
     * Stops the service of the widget when the action is one that removes the widget.
     */
    public abstract void onWidgetDeleted(String action, Context context, int appWidgetId, Class serviceClassToStop);

    /**
     * Refreshes the views of the given widgets.
     */
    public abstract void updateAppWidgetViews(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds);

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        if (action != null && action.startsWith(APPWIDGET_ACTION_PREFIX))
        {
            super.onReceive(context, intent);
        }
        else
        {
            // one of the widget's own actions (e.g. a refresh): update all its widgets
            Logr.debug("AWP: got <" + action + ">, updating the widgets");
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass()));
            updateAppWidgetViews(context, appWidgetManager, appWidgetIds);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        updateAppWidgetViews(context, appWidgetManager, appWidgetIds);
    }

    /**
     * @return the id of the widget the broadcast is about, or AppWidgetManager.INVALID_APPWIDGET_ID (0)
     */
    public int getAppWidgetId(Intent intent)
    {
        return intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }
}

/*
 * Worker that refreshes the home-screen widget when calendar data may have changed. If the stored
 * widgetPlaced preference is not 1 it cancels all work tagged with this class's name and stops.
 * Otherwise, when calendar events are enabled and the day has not been updated yet or the calendar
 * reports changes, it broadcasts ACTION_APPWIDGET_UPDATE to the Widget provider for every placed
 * instance. Every path returns success.
 */
package com.solnetia.calendar.workers;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.consent.CalendarHelper;
import app.consent.PrefKeys;
import app.consent.Prefs;

import com.solnetia.calendar.Widget;

import res.DebugLog;

import androidx.work.WorkManager;

public class WidgetWorker extends Worker {
    private final Context context;

    public WidgetWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    private void cancelWorker(Context context) {
        DebugLog.log(context, "Worker -> cancelWorker");

        // The tag is the class name, so only work enqueued with that tag is cancelled.
        WorkManager.getInstance(context).cancelAllWorkByTag(WidgetWorker.class.getName());
    }

    private void updateWidget() {
        DebugLog.log(context, "Worker -> updateWidget");

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context.getPackageName(), Widget.class.getName());
        int[] ids = appWidgetManager.getAppWidgetIds(componentName);

        // Without placed instances no broadcast is sent, since there is nothing to redraw.
        if (ids.length > 0) {
            Intent intent = new Intent(context, Widget.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            context.sendBroadcast(intent);
        }
    }

    @Override
    public Result doWork() {
        DebugLog.log(context, "Worker -> doWork");

        // The default of 0 treats an unset preference the same as no widget.
        int widgetPlaced = Prefs.getInt(PrefKeys.widgetPlaced, 0);
        if (widgetPlaced != 1) {
            DebugLog.log(context, "Cancel -> no widget");
            cancelWorker(context);

            return Result.success();
        }

        boolean showCalendarEvents = Prefs.getBoolean(PrefKeys.showCalendarEvents, false);
        if (showCalendarEvents) {
            // An update runs either once a day, when the day is not yet marked updated, or
            // whenever the calendar reports changes.
            if (!CalendarHelper.isDayAlreadyUpdated(context) || CalendarHelper.hasCalendarUpdates(context)) {
                updateWidget();
            }
        }

        return Result.success();
    }
}

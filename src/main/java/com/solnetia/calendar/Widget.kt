package com.solnetia.calendar

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.provider.CalendarContract
import android.widget.RemoteViews

import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import app.calendar.widget.CalendarWidgetRenderer
import app.calendar.widget.CalendarWidgetRenderer2
import app.consent.PrefKeys
import app.consent.Prefs
import app.consent.ThemeColors

import com.solnetia.calendar.activities.SplashActivity
import com.solnetia.calendar.workers.WidgetWorker

import diagnostics.ErrorReporter

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import res.LayoutIds

/**
 * The home-screen month widget. Every update draws the month with the renderer for the chosen
 * font's layout; while a widget is placed, WidgetWorker runs every 15 minutes.
 */
class Widget : AppWidgetProvider() {

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        startWorker(context)
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        if (appWidgetIds.isEmpty()) return
        startWorker(context)
        Prefs.putInt(PrefKeys.savedWidgetId, appWidgetIds.last())

        val appContext = context.applicationContext ?: context
        val layoutId = ThemeColors.getFontResource()
        val views = RemoteViews(context.packageName, layoutId)
        val pendingIntent = clickIntent(context)

        // The renderers push to every placed widget through the provider's ComponentName. The
        // broadcast is kept alive (goAsync) until the renderer's coroutine has finished.
        val job = SupervisorJob()
        val handler = CoroutineExceptionHandler { _, e -> ErrorReporter.report(e) }
        val scope = CoroutineScope(job + Dispatchers.Main + handler)
        if (layoutId == LayoutIds.fallbackFont) {
            CalendarWidgetRenderer2(appContext, views, pendingIntent, appWidgetManager).launchRefresh(scope)
        } else {
            CalendarWidgetRenderer(appContext, views, pendingIntent, appWidgetManager).updateAsync(scope)
        }
        job.complete()
        val pendingResult = goAsync()
        if (pendingResult != null) {
            CoroutineScope(Dispatchers.Main).launch {
                job.join()
                pendingResult.finish()
            }
        }
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        Prefs.putInt(PrefKeys.widgetPlaced, 0)
        Prefs.putInt(PrefKeys.savedWidgetId, 0)
        WorkManager.getInstance(context).cancelAllWorkByTag(WidgetWorker::class.java.name)
    }

    /**
     * Marks a widget as placed and schedules WidgetWorker, unless it is already scheduled.
     */
    private fun startWorker(context: Context) {
        Prefs.putInt(PrefKeys.widgetPlaced, 1)
        val request = PeriodicWorkRequest.Builder(WidgetWorker::class.java, 15, TimeUnit.MINUTES)
            .addTag(WidgetWorker::class.java.name)
            .build()
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            WidgetWorker::class.java.name, ExistingPeriodicWorkPolicy.KEEP, request
        )
    }

    /**
     * A tap opens the device calendar at today, or the settings (through the splash screen), or
     * does nothing, by the calendarAppOnClick and settingsOnClick settings.
     */
    private fun clickIntent(context: Context): PendingIntent {
        val flags = PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        return when {
            Prefs.getBoolean(PrefKeys.calendarAppOnClick, false) -> {
                val builder = CalendarContract.CONTENT_URI.buildUpon().appendPath("time")
                ContentUris.appendId(builder, System.currentTimeMillis())
                val intent = Intent(Intent.ACTION_VIEW)
                    .setData(builder.build())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                PendingIntent.getActivity(context, 0, intent, flags)
            }
            Prefs.getBoolean(PrefKeys.settingsOnClick, true) -> {
                val intent = Intent(context, SplashActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                PendingIntent.getActivity(context, 0, intent, flags)
            }
            else -> {
                // AppWidgetProvider ignores this action, so the tap does nothing.
                val intent = Intent(context, Widget::class.java).setAction(ACTION_NONE)
                PendingIntent.getBroadcast(context, 0, intent, flags)
            }
        }
    }

    companion object {
        private const val ACTION_NONE = "com.solnetia.calendar.action.NONE"
    }
}

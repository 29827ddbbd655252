package core;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import app.consent.Prefs;

import com.solnetia.calendar.helper.ads.AdManager;

/**
 * The application: gives Prefs its context, holds the one AdManager, created on first use, and
 * lets WorkManager start on first use.
 */
public class App extends Application implements Configuration.Provider {
    private static App instance;
    private AdManager adManager;

    public static App getInstance() {
        return instance;
    }

    public synchronized AdManager getAdManager() {
        if (adManager == null) {
            adManager = new AdManager(this);
        }
        return adManager;
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Prefs.init(this);
    }
}

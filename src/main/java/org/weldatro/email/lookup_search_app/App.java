/*
 * Initializes the Facebook SDK when the process starts, then sets up Google Analytics with a
 * tracker that reports uncaught exceptions.
 */
package org.weldatro.email.lookup_search_app;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FacebookSdk.sdkInitialize(getApplicationContext());

        // Initialize and setup analytics
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        // Queued analytics hits are dispatched every 15 seconds.
        analytics.setLocalDispatchPeriod(15);

        // Setup tracker
        analytics.newTracker(getString(R.string.google_analytics)).enableExceptionReporting(true);
    }
}

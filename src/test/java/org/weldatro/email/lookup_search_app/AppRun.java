/*
 * Base class for the Robolectric tests. Before each test it resets the static state a fresh
 * process would not have and starts a StubServer where the app's resources send it; after each
 * test it stops that server. A test calls launch first, because every other helper reads the
 * controller and activity fields that launch fills. view looks an id up on the pager's visible
 * page first. await, idle and click drive the paused main looper, so that posted and delayed work
 * runs.
 */
package org.weldatro.email.lookup_search_app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import org.weldatro.email.lookup_search_app.session.AssetDataStore;

import stubs.StubServer;

/**
 * Starts the app as its launcher does (App, then the manifest's launcher activity) with the stub
 * server up, and drives its pages.
 */
public abstract class AppRun {
    /**
     * Replaced or stopped by tests that change what the app's requests meet; stopServer always
     * stops the current one.
     */
    protected StubServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startServer() throws Exception {
        // A new process: the first page, and no receivers of earlier runs.
        MainActivity.currentPage = 0;
        // mInstance is the support library's static LocalBroadcastManager singleton; once it is
        // null, getInstance builds a new manager with no receivers.
        Field broadcastManager = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcastManager.setAccessible(true);
        broadcastManager.set(null, null);
        Context app = RuntimeEnvironment.getApplication();
        // The port comes from the app's own URL resource, so the app's requests reach this server.
        // The key and list id are what the server accepts, so a server built with another key
        // refuses the app.
        server = new StubServer(Uri.parse(app.getString(R.string.campaign_monitor_url)).getPort(),
                app.getString(R.string.campaign_monitor_api_key), app.getString(R.string.campaign_monitor_list_id));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @SuppressWarnings("unchecked")
    protected MainActivity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The class is resolved from the manifest's launch intent rather than named directly, so
        // the test starts whatever activity the manifest marks as launcher; setup takes it through
        // create, start, resume and visible.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(
                (Class<MainActivity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        activity = controller.get();
        // The asset data loads off the main thread, so launch returns only once the states list
        // has been filled.
        await(() -> !AssetDataStore.getStates().isEmpty());
        return activity;
    }

    /** Launches, starts, and waits until the suggested apps list shows count rows. */
    protected ListView startAndLoadApps(final int count) throws Exception {
        launch();
        click(R.id.start);
        final ListView list = view(R.id.list_of_apps);
        // getChildCount counts only rows that have been laid out, so this also waits for layout,
        // not just for the adapter.
        await(() -> list.getChildCount() == count);
        return list;
    }

    protected void toForm() throws Exception {
        // The stub feed serves two apps, so the form path waits for two rows.
        startAndLoadApps(2);
        click(R.id.suggested_app_next);
        // performClick is called without idle, so the pause and resume below reach the activity
        // before the looper runs the work the click posted.
        view(R.id.rating_screen_next_button).performClick();
        // The interstitial covers the activity, as an ad's own activity does on a device.
        controller.pause().resume();
        idle();
    }

    protected void submit(String email, String state) {
        ((EditText) view(R.id.email)).setText(email);
        ((EditText) view(R.id.state)).setText(state);
        click(R.id.next);
    }

    /** The results list once its rows show. */
    protected ListView results(final int rows) throws Exception {
        final ListView list = view(R.id.search_results);
        // Footers are part of the adapter's count, so they are taken off: for example, a count of
        // 3 with one footer means 2 result rows.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == rows);
        return list;
    }

    /** Lets the main looper and the background work run until done holds. */
    protected void await(BooleanSupplier done) throws InterruptedException {
        // Gives up after 20 seconds instead of hanging the build.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Advancing the paused looper's clock by 100 ms runs delayed posts as well; the sleep
            // lets real threads, such as AsyncTask workers and the server, make progress between
            // checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    protected void offline() {
        // With no active network the app's connectivity check fails, and ads and requests behave
        // as they would offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected int currentItem() {
        return ((ViewPager) activity.findViewById(R.id.container)).getCurrentItem();
    }

    /** The view with this id on the visible page, else in the activity. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        // FragmentPagerAdapter tags each page as "android:switcher:<pager id>:<position>", so this
        // finds the fragment at the current item; that page must already have been created.
        View page = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":" + currentItem()).getView();
        View view = page.findViewById(id);
        // Views outside the pager, such as the toolbar, are not on the page, so the lookup falls
        // back to the whole activity.
        return (T) (view != null ? view : activity.findViewById(id));
    }

    protected void click(int id) {
        // Clicks and then runs what the click posted, so callers see the new page or dialog at
        // once.
        view(id).performClick();
        idle();
    }
}

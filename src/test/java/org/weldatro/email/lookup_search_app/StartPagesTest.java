/*
 * Covers the first pages: the splash start with and without a network, the suggested apps fed by
 * the stub server or, when the server is down, by the bundled list, and the rating page with its
 * store link and its ad. Each test starts from launch or startAndLoadApps and moves the pager with
 * clicks and back presses. Ads are reached through pause and resume of the controller or by going
 * offline, so that the next page opens.
 */
package org.weldatro.email.lookup_search_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Jobs 2 to 4: splash, suggested apps, rating. */
@RunWith(RobolectricTestRunner.class)
public class StartPagesTest extends AppRun {

    @Test
    public void splashStartShowsTheSuggestedAppsWithTheToolbar() throws Exception {
        launch();
        click(R.id.start);
        // From page 1 onward the toolbar becomes visible; LaunchTest shows it is gone on page 0.
        assertEquals(1, currentItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    public void splashWithoutNetworkShowsTheNoConnectionDialog() throws Exception {
        launch();
        // Going offline after launch lets the asset data load first; only the start button's
        // connection check then sees no network.
        offline();
        click(R.id.start);
        // The dialog is a support library AlertDialog, so it is read through ShadowDialog and its
        // message view instead of through ShadowAlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.internet_connection_error_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(0, currentItem());
    }

    @Test
    public void suggestedAppsComeFromTheFeedOpenTheirLinkAndNextLeadsToTheRatingPage() throws Exception {
        final ListView list = startAndLoadApps(2);
        View row = list.getChildAt(1);
        // Row 1 is the second app in the stub server's feed.
        assertEquals("Address Finder", ((TextView) row.findViewById(R.id.text)).getText().toString());
        assertEquals("Look up any street address.", ((TextView) row.findViewById(R.id.description)).getText().toString());
        final ImageView icon = row.findViewById(R.id.thumbnail);
        // The icon arrives after the rows, so the test waits for its drawable.
        await(() -> icon.getDrawable() != null);

        list.performItemClick(row, 1, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // Tapping a row opens that app's store link from the feed.
        assertEquals("market://details?id=com.example.addressfinder", opened.getDataString());

        click(R.id.suggested_app_next);
        assertEquals(2, currentItem());
    }

    @Test
    public void leavingBeforeTheFeedArrivesDoesNotCrash() throws Exception {
        List<Runnable> fetches = new ArrayList<>();
        // The feed fetch is held back until after launch; running it and then destroying the
        // activity before idle delivers the result checks that a late feed does not crash the app.
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
        launch();
        fetches.forEach(Runnable::run);
        controller.pause().stop().destroy();
        idle();
    }

    @Test
    public void withTheFeedDownTheBundledAppsShowAndRatingOffSkipsTheRatingPageBothWays() throws Exception {
        // With the server stopped before launch the feed fails, and the list falls back to one
        // bundled app.
        server.stop();
        ListView list = startAndLoadApps(1);
        assertEquals("Phone Lookup", ((TextView) list.getChildAt(0).findViewById(R.id.text)).getText().toString());
        // With the bundled data, next goes straight from 1 to 3 and back returns from 3 to 1,
        // skipping the rating page in both directions.
        click(R.id.suggested_app_next);
        assertEquals(3, currentItem());
        activity.onBackPressed();
        idle();
        assertEquals(1, currentItem());
    }

    @Test
    public void ratingStarsOpenTheStoreAndComingBackMovesOnToTheForm() throws Exception {
        startAndLoadApps(2);
        // No idle after the click, so the pause and resume act as the ad's own activity covering
        // and uncovering the app before the posted work runs.
        view(R.id.suggested_app_next).performClick();
        // The interstitial covers the activity, as an ad's own activity does on a device.
        controller.pause().resume();
        idle();
        assertEquals(2, currentItem());
        assertTrue(view(R.id.rating_five_stars).isShown());
        assertTrue(view(R.id.rating_application_icon).isShown());

        click(R.id.rating_five_stars);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(activity.getString(R.string.google_play_uri), opened.getDataString());
        // Returning from the store is seen as a pause and a resume, and that moves the pager on to
        // the form.
        controller.pause().resume();
        idle();
        assertEquals(3, currentItem());
    }

    @Test
    public void offlineNextMovesOnWhenTheAdFailsToLoad() throws Exception {
        startAndLoadApps(2);
        click(R.id.suggested_app_next);
        // Going offline only after reaching the rating page makes its ad fail to load, and next
        // still moves on to page 3.
        offline();
        click(R.id.rating_screen_next_button);
        assertEquals(3, currentItem());
    }
}

/*
 * Checks the state right after launch: the pager on page 0 with the toolbar gone and the start
 * button shown, and the bundled asset data loaded with its states and per-state results.
 */
package org.weldatro.email.lookup_search_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.weldatro.email.lookup_search_app.session.AssetDataStore;

/** Job 1: launch. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppRun {

    @Test
    public void opensOnTheSplashPageWithTheToolbarHiddenAndLoadsTheAssetData() throws Exception {
        launch();
        assertEquals(0, currentItem());
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
        assertTrue(view(R.id.start).isShown());
        assertTrue(AssetDataStore.getStates().containsAll(java.util.Arrays.asList("Ohio", "Texas", "California")));
        // The bundled asset data holds 32 results for Ohio, so this fails if that data is changed
        // or only partly parsed.
        assertEquals(32, AssetDataStore.getResultsForState("Ohio").size());
    }
}

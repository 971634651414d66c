/*
 * Covers the middle of the flow: the search form's state suggestions and checks, the results list
 * with its loading dialog, paging, count and caching, the generated alias emails, and the map
 * page. Form helpers from AppRun reach page 3. row builds result rows straight from the adapter,
 * and MARKER reads the marker and camera that the map view prints as text. The searched email, the
 * chosen state and the selected result are kept as static SearchState values, which the tests read
 * directly and also set to steer the map.
 */
package org.weldatro.email.lookup_search_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import org.weldatro.email.lookup_search_app.http.json.SearchResult;
import org.weldatro.email.lookup_search_app.session.AssetDataStore;
import org.weldatro.email.lookup_search_app.session.SearchState;

/** Jobs 5 to 7: form, search results, map. */
@RunWith(RobolectricTestRunner.class)
public class SearchPagesTest extends AppRun {
    /**
     * Groups are the marker's title, its latitude and its longitude, taken from the text the map
     * view shows.
     */
    private static final Pattern MARKER = Pattern.compile("Marker (.+) at lat/lng: \\((.+),(.+)\\)");

    /**
     * Passing a null convertView builds a new row for any position, even one that is not laid out,
     * unlike getChildAt.
     */
    private static android.view.View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void formSuggestsTheStatesAndSavesAGoodSearch() throws Exception {
        toForm();
        assertEquals(3, currentItem());
        AutoCompleteTextView state = view(R.id.state);
        List<String> suggested = new ArrayList<>();
        for (int i = 0; i < state.getAdapter().getCount(); i++) {
            suggested.add((String) state.getAdapter().getItem(i));
        }
        assertTrue(suggested.containsAll(Arrays.asList("Ohio", "Texas", "California")));

        // The email is saved lowercased and the state exactly as typed, and the pager moves on to
        // the results page (4).
        submit("Jo.Doe@Example.com", "Ohio");
        assertEquals(4, currentItem());
        assertEquals("jo.doe@example.com", SearchState.getEmail());
        assertEquals("Ohio", SearchState.getState());
    }

    @Test
    public void formDialogsForABadEmailAndAnUnknownStateKeepTheForm() throws Exception {
        toForm();
        // Each case gives an email, a state and the expected message: an email with no @, a domain
        // with no dot, and a state that differs from a known one only in case, which the form
        // rejects.
        String[][] cases = {{"jo.doe.example.com", "Ohio", "dialog_wrong_email_message"},
                {"jo@example", "Ohio", "dialog_wrong_email_message"},
                {"jo@example.com", "ohio", "dialog_wrong_state_message"}};
        for (String[] input : cases) {
            submit(input[0], input[1]);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            int message = activity.getResources().getIdentifier(input[2], "string", activity.getPackageName());
            assertEquals(activity.getString(message), shadowOf(dialog).getMessage().toString());
            // The negative button closes the dialog and keeps the form on page 3 with the typed
            // email still in place.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
            assertFalse(dialog.isShowing());
            assertEquals(3, currentItem());
            assertEquals(input[0], ((EditText) view(R.id.email)).getText().toString());
        }
    }

    @Test
    public void resultsLoadTwoRowsThenMoreAndAreKeptForTheSameSearch() throws Exception {
        toForm();
        submit("jo.doe@example.com", "Texas");
        // A loading dialog shows while the results are produced and is gone once the two rows
        // appear.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ListView list = results(2);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        List<String> firstRows = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            android.view.View row = row(list, i);
            String phone = text(row, R.id.phone_value);
            String address = text(row, R.id.address_value);
            boolean known = false;
            // Each shown phone and address pair must come from the bundled Texas results; known
            // ORs the matches, so one hit is enough.
            for (SearchResult result : AssetDataStore.getResultsForState("Texas")) {
                known |= result.getAddress().equals(address) && result.getPhone().equals(phone);
            }
            assertTrue(address, known);
            assertTrue(text(row, R.id.email_value).endsWith("@example.com"));
            assertFalse(text(row, R.id.name_value).isEmpty());
            firstRows.add(text(row, R.id.name_value) + "|" + text(row, R.id.email_value) + "|" + address);
        }
        // The first row carries the searched email itself, not a generated alias.
        assertEquals("jo.doe@example.com", text(row(list, 0), R.id.email_value));
        // Worked numbers: 2000 - 5 × 23 - 18 × 15 = 2000 - 115 - 270 = 1615, because "Texas" has 5
        // letters and the email has 18 characters.
        assertEquals(activity.getString(R.string.total_found).replace("{N}",
                String.valueOf(2000 - "Texas".length() * 23 - "jo.doe@example.com".length() * 15)),
                ((TextView) view(R.id.total_count)).getText().toString());

        // Each press of more adds two rows, so 2 becomes 4.
        click(R.id.search_results_more);
        results(4);

        activity.onBackPressed();
        idle();
        assertEquals(3, currentItem());
        submit("jo.doe@example.com", "Texas");
        // Repeating the same search on the form gives back the same first two rows, so the results
        // of a repeated search are kept rather than built again.
        list = results(2);
        for (int i = 0; i < 2; i++) {
            android.view.View row = row(list, i);
            assertEquals(firstRows.get(i), text(row, R.id.name_value) + "|" + text(row, R.id.email_value) + "|"
                    + text(row, R.id.address_value));
        }
    }

    @Test
    public void leavingDuringTheLoadingDelayDoesNotCrash() throws Exception {
        toForm();
        submit("jo@example.com", "Ohio");
        // The activity is destroyed while the results are still on their loading delay; advancing
        // 6 seconds lets the delayed work run against the dead activity, and the test passes if
        // nothing throws.
        controller.pause().stop().destroy();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    @Test
    public void moreStopsAddingPastTheEndOfTheResults() throws Exception {
        toForm();
        submit("jo@example.com", "California");
        results(2);
        // Two rows plus 16 presses of two would give 34 rows, but the list stops at 30, the end of
        // the California results.
        for (int more = 0; more < 16; more++) {
            click(R.id.search_results_more);
        }
        ListView list = view(R.id.search_results);
        assertEquals(30, list.getAdapter().getCount() - list.getFooterViewsCount());
    }

    @Test
    public void generatedEmailsFollowEachAliasPattern() {
        // The domain is lowercased too, so every alias ends in "@example.com".
        SearchState.setEmail("Jo@Example.com");
        // Prefix indexes 0 to 4 pick these five alias forms, each built from the local part and
        // index 2.
        String[] expected = {"jo.2@example.com", "jo_2@example.com", "jo2@example.com", "jo.2.work@example.com",
                "jo_2.work@example.com"};
        for (int prefix = 0; prefix < expected.length; prefix++) {
            SearchResult result = new SearchResult();
            result.generateEmail(2, prefix, 0);
            assertEquals(expected[prefix], result.getEmail());
        }
        SearchResult first = new SearchResult();
        // Index 0 gives the searched email unchanged, whatever the prefix.
        first.generateEmail(0, 3, 0);
        assertEquals("jo@example.com", first.getEmail());
    }

    private String showMapOfFirstRow() throws Exception {
        toForm();
        submit("jo@example.com", "Ohio");
        ListView list = results(2);
        // The first laid-out row's detailed report button opens the map page for that row.
        list.getChildAt(0).findViewById(R.id.detailed_report).performClick();
        idle();
        return text(row(list, 0), R.id.name_value);
    }

    @Test
    public void mapShowsTheChosenRowAndMarksItsGeocodedAddress() throws Exception {
        String name = showMapOfFirstRow();
        assertEquals(5, currentItem());
        SearchResult chosen = SearchState.getSelectedResult();
        assertEquals(name, chosen.getName());
        assertEquals(chosen.getPhone(), ((TextView) view(R.id.phone_value)).getText().toString());
        assertEquals(chosen.getEmail(), ((TextView) view(R.id.email_value)).getText().toString());

        String map = ((TextView) view(R.id.mapView)).getText().toString();
        Matcher marker = MARKER.matcher(map);
        assertTrue(map, marker.find());
        assertEquals(name, marker.group(1));
        // Addresses take the form "street, city, state zip", so parts 1 and 2 are the place passed
        // to the Geocoder; the marker must lie within 0.005 degrees of that place.
        String[] parts = chosen.getAddress().split(",");
        double[] city = cityCoordinates(parts[1] + ", " + parts[2]);
        assertEquals(city[0], Double.parseDouble(marker.group(2)), 0.005);
        assertEquals(city[1], Double.parseDouble(marker.group(3)), 0.005);
        // The camera must be centred on the marker's exact printed coordinates at zoom 12.
        assertTrue(map, map.contains("Camera on lat/lng: (" + marker.group(2) + "," + marker.group(3) + ") zoom 12.0"));

        click(R.id.map_info);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(activity.getString(R.string.map_details_click_url), opened.getDataString());
        click(R.id.get_detailed_report);
        assertEquals(6, currentItem());
    }

    private double[] cityCoordinates(String place) throws Exception {
        // Takes the first match and fails if the Geocoder finds none.
        android.location.Address found = new android.location.Geocoder(activity).getFromLocationName(place, 1).get(0);
        return new double[] {found.getLatitude(), found.getLongitude()};
    }

    @Test
    public void anAddressTheGeocoderDoesNotKnowLeavesTheMarkerWhereItWas() throws Exception {
        showMapOfFirstRow();
        Matcher before = MARKER.matcher(((TextView) view(R.id.mapView)).getText());
        assertTrue(before.find());
        // An address the Geocoder finds nothing for, so the map has no new position to move to.
        SearchResult unknown = new SearchResult(1, "1 Nowhere Rd, Atlantis, ZZ 00000", "(000) 555-0100");
        unknown.setName("Nobody Here");
        SearchState.setSelectedResult(unknown);
        // The map page listens for this broadcast action and redraws from SearchState's selected
        // result.
        LocalBroadcastManager.getInstance(activity)
                .sendBroadcast(new Intent("org.weldatro.email.lookup_search_app.UPDATE_MAP_POSITION"));
        idle();
        Matcher after = MARKER.matcher(((TextView) view(R.id.mapView)).getText());
        assertTrue(after.find());
        assertEquals("Nobody Here", after.group(1));
        // The title follows the new result while both coordinates stay as they were.
        assertEquals(before.group(2), after.group(2));
        assertEquals(before.group(3), after.group(3));
        assertNotEquals(before.group(1), after.group(1));
    }
}

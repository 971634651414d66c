/*
 * Drives the last pages: the report signup form (page 6), the thanks page (7), the exit dialog,
 * back presses across the pager, and the web page (8). The helpers chain one after another:
 * toReport reaches page 6 through the form, the results and the map, send submits an email, and
 * toThanks waits for the server's reply. awaitDialog tells a new dialog apart from an older one by
 * identity. Some tests swap or stop the StubServer, or hold back AsyncTasks, to make the app meet
 * refusals or an activity that is already gone.
 */
package org.weldatro.email.lookup_search_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboWebSettings;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

import org.weldatro.email.lookup_search_app.custom.AdvancedWebView;

import stubs.StubServer;

/** Jobs 8 to 11: report signup, thanks and exit, back, web page. */
@RunWith(RobolectricTestRunner.class)
public class ReportAndExitTest extends AppRun {

    /**
     * Page 6 is reached through the first Ohio result's detailed report button, which opens the
     * map page, and then through that page's report button.
     */
    private void toReport() throws Exception {
        toForm();
        submit("jo@example.com", "Ohio");
        results(2).getChildAt(0).findViewById(R.id.detailed_report).performClick();
        idle();
        click(R.id.get_detailed_report);
        assertEquals(6, currentItem());
    }

    /**
     * The button must hide and the spinner show straight after the click, before any reply
     * arrives, because the request runs in the background.
     */
    private void send(String email) {
        ((EditText) view(R.id.email)).setText(email);
        click(R.id.send_email);
        assertEquals(View.GONE, view(R.id.send_email).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.loading).getVisibility());
    }

    private void toThanks() throws Exception {
        toReport();
        send("reader@example.com");
        // The thanks page opens only after the server's reply is handled, so the test waits for
        // it.
        await(() -> currentItem() == 7);
    }

    /** The latest dialog once it is newer than previous, with the given message. */
    private AlertDialog awaitDialog(final AlertDialog previous, int message) throws Exception {
        // getLatestAlertDialog keeps returning an old dialog until a new one is built, so the new
        // one is recognised by identity; with null, any dialog counts.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != previous);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(message), shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void reportSignupAddsTheSubscriberAndOpensTheThanksPage() throws Exception {
        toThanks();
        // The stub server records each accepted subscribe body, so exactly one entry means one
        // request was sent and accepted.
        assertEquals(1, server.subscribers.size());
        String body = server.subscribers.get(0);
        // The body is passed as the assertion message, so a failure prints what was sent.
        assertTrue(body, body.contains("\"emailAddress\":\"reader@example.com\""));
        assertTrue(body, body.contains("\"active\":true") && body.contains("\"subscribed\":true"));
    }

    @Test
    public void leavingBeforeARefusalArrivesDoesNotCrash() throws Exception {
        toReport();
        List<Runnable> requests = new ArrayList<>();
        // AsyncTasks are collected instead of run, so the signup request runs only when the test
        // chooses. The activity is then destroyed before idle hands the refusal back to it, and
        // the test passes if nothing throws.
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        send("reader.example.com");
        requests.forEach(Runnable::run);
        controller.pause().stop().destroy();
        idle();
    }

    @Test
    public void aRefusedOrUnreachableSubscriptionShowsWrongEmailAndCloseRestoresTheForm() throws Exception {
        toReport();
        int port = Uri.parse(activity.getString(R.string.campaign_monitor_url)).getPort();
        // Three ways to fail: a malformed address, a server that expects another key, and no
        // server at all. Each must end in the same wrong email dialog.
        for (String refusal : new String[] {"not an address", "another key", "unreachable"}) {
            if (refusal.equals("another key")) {
                server.stop();
                // Same port, so the app still reaches this server, but the app's key no longer
                // matches.
                server = new StubServer(port, "another-key", activity.getString(R.string.campaign_monitor_list_id));
            } else if (refusal.equals("unreachable")) {
                server.stop();
            }
            AlertDialog previous = ShadowAlertDialog.getLatestAlertDialog();
            EditText email = view(R.id.email);
            if (refusal.equals("not an address")) {
                email.setText("reader.example.com");
                // The keyboard's Done action sends the form just as the button does.
                email.onEditorAction(EditorInfo.IME_ACTION_DONE);
            } else {
                send("reader@example.com");
            }
            AlertDialog dialog = awaitDialog(previous, R.string.wrong_email);
            // Closing the dialog must hide the spinner, bring back the send button and stay on
            // page 6, so the next refusal can be tried from the same form.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(View.GONE, view(R.id.loading).getVisibility());
            assertEquals(View.VISIBLE, view(R.id.send_email).getVisibility());
            assertEquals(6, currentItem());
        }
        // None of the three refusals may add a subscriber.
        assertTrue(server.subscribers.isEmpty());
    }

    @Test
    public void exitAsksToCloseAndYesFinishes() throws Exception {
        toThanks();
        click(R.id.exit);
        // Nothing earlier in this flow showed a dialog, so null as the previous dialog matches the
        // first one that appears.
        awaitDialog(null, R.string.dialog_close_message).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelStaysAndANewAdLeadsBackPressOnTheThanksPageToTheExitDialog() throws Exception {
        toThanks();
        click(R.id.exit);
        AlertDialog dialog = awaitDialog(null, R.string.dialog_close_message);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // Back on the thanks page stays on page 7 and opens the exit dialog again, so the second
        // dialog must be a different object from the first.
        activity.onBackPressed();
        idle();
        assertEquals(7, currentItem());
        AlertDialog again = awaitDialog(dialog, R.string.dialog_close_message);

        // Offline the next ad fails to load, and back still leads to the exit dialog.
        offline();
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        activity.onBackPressed();
        idle();
        awaitDialog(again, R.string.dialog_close_message);
    }

    /**
     * Presses back, runs the posted work, then checks where the pager landed.
     */
    private void back(int expectedPage) {
        activity.onBackPressed();
        idle();
        assertEquals(expectedPage, currentItem());
    }

    @Test
    public void backStepsBackAndDoesNothingOnTheFirstTwoPages() throws Exception {
        launch();
        back(0);
        click(R.id.start);
        final ListView apps = view(R.id.list_of_apps);
        await(() -> apps.getChildCount() == 2);
        back(1);
        click(R.id.suggested_app_next);
        back(1);
        click(R.id.suggested_app_next);
        click(R.id.rating_screen_next_button);
        assertEquals(3, currentItem());
        submit("jo@example.com", "Ohio");
        back(3);
        back(2);
    }

    @Test
    public void webPageLoadsTheLinkStepsThroughItsHistoryAndBackAsksToExit() throws Exception {
        // The stub feed's container flag is flipped, so next on the suggested apps page goes to
        // the web page (8) instead of the rating page.
        server.files.put("/apps.json", new String(server.files.get("/apps.json"), StandardCharsets.UTF_8)
                .replace("\"container\": false", "\"container\": true").getBytes(StandardCharsets.UTF_8));
        startAndLoadApps(2);
        click(R.id.suggested_app_next);
        assertEquals(8, currentItem());
        assertTrue(activity.findViewById(R.id.web_view_back).isShown());
        assertTrue(activity.findViewById(R.id.web_view_next).isShown());

        AdvancedWebView web = view(R.id.webView);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(activity.getString(R.string.web_view_link), shadow.getLastLoadedUrl());
        RoboWebSettings settings = (RoboWebSettings) web.getSettings();
        assertTrue(settings.getJavaScriptEnabled() && settings.getDomStorageEnabled() && settings.getGeolocationEnabled());

        // Each push adds a history entry and makes it current, so the history is first then
        // second. Back moves to first and then stays, because there is nothing before it; next
        // moves to second and then stays, because there is nothing after it.
        shadow.pushEntryToHistory("http://localhost/first");
        shadow.pushEntryToHistory("http://localhost/second");
        click(R.id.web_view_back);
        assertEquals("http://localhost/first", web.getUrl());
        click(R.id.web_view_back);
        assertEquals("http://localhost/first", web.getUrl());
        click(R.id.web_view_next);
        assertEquals("http://localhost/second", web.getUrl());
        click(R.id.web_view_next);
        assertEquals("http://localhost/second", web.getUrl());

        // On the web page, back leaves the pager on 8 and asks to exit instead of stepping back a
        // page.
        activity.onBackPressed();
        idle();
        assertEquals(8, currentItem());
        awaitDialog(null, R.string.dialog_close_message);
    }
}

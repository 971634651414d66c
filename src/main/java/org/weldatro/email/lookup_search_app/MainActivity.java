/*
 * Drives a single-activity flow of pager pages that fragments advance by sending local broadcasts:
 * NEXT_PAGE moves forward, SHOW_WEB_VIEW jumps to page 8 and EXIT asks whether to close. Moves
 * forward from page 1 and back from page 3 skip page 2 unless a stored rating flag is true. The
 * static currentPage mirrors the pager after each move. Moving forward to page 4 or 5 sends a
 * broadcast asking that page to refresh. On pages 7 and 8 the back key shows an interstitial ad
 * before the exit dialog, with two flags shared between onBackPressed and the ad listener.
 */
package org.weldatro.email.lookup_search_app;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.concurrent.atomic.AtomicBoolean;

import org.weldatro.email.lookup_search_app.adapter.MainPagerAdapter;
import org.weldatro.email.lookup_search_app.session.AssetDataStore;

/**
 * Main activity for the app. Holds the main view page of fragments and other page views.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Set in registerNavigationReceiver; the receiver sends its update broadcasts through it and
     * onDestroy unregisters with it.
     */
    private LocalBroadcastManager broadcastManager;
    private ViewPager viewPager;
    private MainPagerAdapter pagerAdapter;
    /**
     * True from a back press on page 7 or 8 with no ad ready until the ad closes, fails to load or
     * the exit dialog is cancelled; onAdLoaded reads it to show the ad at once.
     */
    private AtomicBoolean exitRequested = new AtomicBoolean(false);
    /**
     * True once the current interstitial has loaded, cleared when it closes or the exit dialog is
     * cancelled.
     */
    private AtomicBoolean adLoaded = new AtomicBoolean(false);
    private InterstitialAd interstitialAd;
    /**
     * Mirrors the pager's current item after each move made here, and onBackPressed reads it to
     * spot pages 7 and 8; being static, it is shared by all instances.
     */
    public static int currentPage = 0;
    private BroadcastReceiver navigationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the three actions added in registerNavigationReceiver are delivered here.
            switch (intent.getAction()) {
                case "org.weldatro.email.lookup_search_app.NEXT_PAGE":
                    //show toolbar
                    findViewById(R.id.toolbar).setVisibility(View.VISIBLE);

                    // Moves only if at least one page lies past the current one; on the last page
                    // NEXT_PAGE does nothing.
                    if (viewPager.getAdapter().getCount() > (viewPager.getCurrentItem() + 1)) {

                        // From page 1 the next page is 2 only when the rating flag is stored as
                        // true; otherwise it jumps to 1 + 2 = 3.
                        if (viewPager.getCurrentItem() == 1) {
                            SharedPreferences prefs = context.getSharedPreferences(
                                    "org.weldatro.email.lookup_search_app.PREFERENCES", MODE_PRIVATE);
                            if(prefs.getBoolean("org.weldatro.email.lookup_search_app.PREFERENCES_RATING", false)) {
                                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, false);
                            } else {
                                // Skip the rating page
                                viewPager.setCurrentItem(viewPager.getCurrentItem() + 2, false);
                            }
                        } else {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, false);
                        }
                        // Recorded after the move so onBackPressed sees the new page.
                        currentPage = viewPager.getCurrentItem();

                        if (currentPage == 4) {
                            // Going to search results. Ask them to update.
                            broadcastManager.sendBroadcast(new Intent("org.weldatro.email.lookup_search_app.UPDATE_SEARCH_RESULTS"));
                        } else if (currentPage == 5) {
                            // Update map position with new result.
                            broadcastManager.sendBroadcast(new Intent("org.weldatro.email.lookup_search_app.UPDATE_MAP_POSITION"));
                        }
                    }
                    break;
                case "org.weldatro.email.lookup_search_app.SHOW_WEB_VIEW":
                    findViewById(R.id.web_view_back).setVisibility(View.VISIBLE);
                    findViewById(R.id.web_view_next).setVisibility(View.VISIBLE);
                    // Set along with the pager so that back on this page takes the ad-then-exit
                    // path.
                    currentPage = 8;
                    viewPager.setCurrentItem(8, false);
                    break;
                case "org.weldatro.email.lookup_search_app.EXIT":
                    showExitDialog();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The toolbar stays hidden until the first NEXT_PAGE makes it visible.
        hideToolbar();
        // setupPager runs before registerNavigationReceiver because the receiver reads viewPager
        // as soon as a broadcast arrives.
        setupPager();
        registerNavigationReceiver();
        setupInterstitialAd();
        // Starts loading the asset data in the background; AssetDataStore loads it only once per
        // process.
        loadData();
    }

    private void hideToolbar() {
        findViewById(R.id.toolbar).setVisibility(View.GONE);
    }

    private void loadData() {
        AssetDataStore.initialize(getApplicationContext());
    }

    private void registerNavigationReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("org.weldatro.email.lookup_search_app.NEXT_PAGE");
        intentFilter.addAction("org.weldatro.email.lookup_search_app.SHOW_WEB_VIEW");
        intentFilter.addAction("org.weldatro.email.lookup_search_app.EXIT");
        broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(navigationReceiver, intentFilter);
    }

    private void setupPager() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), this);
        viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to seven pages on each side of the current one attached, so their fragments are
        // not destroyed as the pager moves.
        viewPager.setOffscreenPageLimit(7);
    }

    /**
     * Never calls super, so back never closes the activity directly; below page 2, outside pages 7
     * and 8, it does nothing.
     */
    @Override
    public void onBackPressed() {

        // On pages 7 and 8 back never changes page. It shows the interstitial if one has loaded,
        // or records the request and asks for an ad, so the listener shows it on load, or the exit
        // dialog if it fails to load.
        if (currentPage == 8 || currentPage == 7) {

            if (adLoaded.get()) {
                interstitialAd.show();
            } else {
                exitRequested.set(true);
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }

        } else if (viewPager.getCurrentItem() >= 2) {

            // Mirrors the forward skip: from page 3, back lands on 2 only when the rating flag is
            // true, otherwise on 3 - 2 = 1.
            if (viewPager.getCurrentItem() == 3) {
                SharedPreferences prefs = getSharedPreferences(
                        "org.weldatro.email.lookup_search_app.PREFERENCES", MODE_PRIVATE);
                if (prefs.getBoolean("org.weldatro.email.lookup_search_app.PREFERENCES_RATING", false)) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, false);
                } else {
                    // Skip rating page
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 2, false);
                }
            } else {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, false);
            }
            currentPage = viewPager.getCurrentItem();
        }
    }

    /**
     * Builds a new interstitial in the field, replacing any earlier one, and starts loading it at
     * once.
     */
    private void setupInterstitialAd() {

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ad_interstitial));

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                adLoaded.set(true);
                if (exitRequested.get()) {
                    // Exit was requested before the ad loaded, so show it now.
                    interstitialAd.show();
                }
            }

            // Clearing the flag as it is read means one failed load opens at most one dialog per
            // request.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // With no ad to show, a requested exit asks at once.
                if (exitRequested.getAndSet(false)) {
                    showExitDialog();
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Clears both flags and requests a fresh ad before asking whether to exit.
                adLoaded.set(false);
                exitRequested.set(false);
                interstitialAd.loadAd(new AdRequest.Builder().build());

                showExitDialog();
            }
        });
    }

    /**
     * Yes finishes the activity; Cancel clears both flags and replaces the interstitial with a
     * newly loading one through setupInterstitialAd.
     */
    private void showExitDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder
                .setMessage(R.string.dialog_close_message)
                .setPositiveButton(R.string.dialog_close_message_yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setNegativeButton(R.string.dialog_close_message_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        adLoaded.set(false);
                        exitRequested.set(false);
                        setupInterstitialAd();
                        dialog.dismiss();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        broadcastManager.unregisterReceiver(navigationReceiver);
    }
}

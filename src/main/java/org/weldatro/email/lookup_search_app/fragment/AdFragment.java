/*
 * Base for pages that show a banner and hold back moving on behind an interstitial ad. A subclass
 * calls advanceAfterAd: a loaded ad is shown, otherwise a new one is loaded and shown when ready.
 * When the ad closes or fails to load, a NEXT_PAGE broadcast moves the pager unless
 * navigateAfterAd returns true. The banner's pause, resume and destroy follow the fragment's
 * lifecycle.
 */
package org.weldatro.email.lookup_search_app.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.concurrent.atomic.AtomicBoolean;

import org.weldatro.email.lookup_search_app.R;

/**
 * Helper class for fragments that display ads.
 */
public abstract class AdFragment extends Fragment {

    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    /**
     * True while a move waits on an ad that is still loading; cleared when the ad closes or fails
     * to load.
     */
    private AtomicBoolean nextPending = new AtomicBoolean(false);
    private AtomicBoolean adLoaded = new AtomicBoolean(false);

    /**
     * Each call builds a new InterstitialAd, replacing the earlier one in the field, and starts
     * loading it.
     */
    protected void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getString(R.string.ad_interstitial));

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                adLoaded.set(true);
                if (nextPending.get()) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // With no ad to show, a pending move goes on without it.
                if (nextPending.getAndSet(false) && !navigateAfterAd()) {
                    LocalBroadcastManager.getInstance(AdFragment.this.getContext())
                            .sendBroadcast(new Intent("org.weldatro.email.lookup_search_app.NEXT_PAGE"));
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                nextPending.set(false);
                adLoaded.set(false);
                interstitialAd.loadAd(new AdRequest.Builder().build());

                if (!navigateAfterAd()) {
                    // Go to the next page unless the subclass takes care of it.
                    LocalBroadcastManager.getInstance(AdFragment.this.getContext())
                            .sendBroadcast(new Intent("org.weldatro.email.lookup_search_app.NEXT_PAGE"));
                }
            }
        });
    }

    /**
     * Shows the ad if loaded; otherwise records the pending move and loads a fresh ad, which
     * onAdLoaded shows.
     */
    protected void advanceAfterAd() {
        if (adLoaded.get()) {
            interstitialAd.show();
        } else {
            nextPending.set(true);
            loadInterstitialAd();
        }
    }

    /**
     * Subclasses return true to handle navigation themselves; both listener paths then send no
     * NEXT_PAGE.
     */
    protected boolean navigateAfterAd() {
        return false;
    }

    /**
     * The given view must contain a view with id adView that is an AdView.
     */
    protected void loadBannerAd(View v) {

        bannerAd = (AdView) v.findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);
    }

    /**
     * Forwards this lifecycle call to the banner ad.
     */
    @Override
    public void onPause() {
        if (bannerAd != null) {
            bannerAd.pause();
        }
        super.onPause();
    }

    /**
     * Forwards this lifecycle call to the banner ad.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }

    /**
     * Forwards this lifecycle call to the banner ad.
     */
    @Override
    public void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }
}

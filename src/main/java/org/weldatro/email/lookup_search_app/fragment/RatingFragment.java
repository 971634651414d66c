package org.weldatro.email.lookup_search_app.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.weldatro.email.lookup_search_app.R;

public class RatingFragment extends AdFragment implements View.OnClickListener {
    private static Boolean openedPlayStore = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_rating, container, false);
        loadBannerAd(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (openedPlayStore) {
            openedPlayStore = false;
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("org.weldatro.email.lookup_search_app.NEXT_PAGE"));
        } else {
            setupRatingViews(getView());
        }
    }

    private void setupRatingViews(View v) {
        SharedPreferences prefs = getContext().getSharedPreferences("org.weldatro.email.lookup_search_app.PREFERENCES", Context.MODE_PRIVATE);
        boolean ratingMode = prefs.getBoolean("org.weldatro.email.lookup_search_app.PREFERENCES_RATING", false);

        if (ratingMode) {
            v.findViewById(R.id.rating_wrapper).setVisibility(View.VISIBLE);
            v.findViewById(R.id.non_rating_wrapper).setVisibility(View.GONE);
        } else {
            v.findViewById(R.id.rating_wrapper).setVisibility(View.GONE);
            v.findViewById(R.id.non_rating_wrapper).setVisibility(View.VISIBLE);
        }

        v.findViewById(R.id.rating_five_stars).setOnClickListener(this);
        v.findViewById(R.id.rating_application_icon).setOnClickListener(this);
        v.findViewById(R.id.rating_screen_next_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rating_five_stars:
            case R.id.rating_application_icon:
                openedPlayStore = true;
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.google_play_uri))));
                break;
            case R.id.rating_screen_next_button:
                advanceAfterAd();
                break;
        }
    }
}

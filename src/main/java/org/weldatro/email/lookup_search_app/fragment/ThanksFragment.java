package org.weldatro.email.lookup_search_app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.weldatro.email.lookup_search_app.R;

public class ThanksFragment extends AdFragment implements View.OnClickListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_thanks, container, false);
        loadBannerAd(v);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        bindExitButton(getView());
    }

    private void bindExitButton(View v) {
        v.findViewById(R.id.exit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exit:
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("org.weldatro.email.lookup_search_app.EXIT"));
                break;
        }
    }
}

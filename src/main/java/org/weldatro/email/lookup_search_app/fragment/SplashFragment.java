package org.weldatro.email.lookup_search_app.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.weldatro.email.lookup_search_app.R;

public class SplashFragment extends AdFragment implements View.OnClickListener {
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_splash, container, false);
        v.findViewById(R.id.start).setOnClickListener(this);
        a();
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start:
                if (isNetworkAvailable()) {
                    b();
                } else {
                    showNoConnectionDialog();
                }
                break;
        }
    }

    private void showNoConnectionDialog() {
        android.support.v7.a.c.a_2 builder = new android.support.v7.a.c.a_2(h());
        builder.a(a(R.string.app_name))
                .b(a(R.string.internet_connection_error_message))
                .a(true)
                .a(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.b().show();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) h().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }
}

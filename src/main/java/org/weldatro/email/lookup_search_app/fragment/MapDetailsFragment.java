package org.weldatro.email.lookup_search_app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;
import java.util.Random;

import org.weldatro.email.lookup_search_app.R;
import org.weldatro.email.lookup_search_app.http.json.SearchResult;
import org.weldatro.email.lookup_search_app.session.SearchState;

public class MapDetailsFragment extends AdFragment implements View.OnClickListener {
    private BroadcastReceiver updateReceiver;
    private MapView mapView;
    private static Random random;

    static {
        random = new Random(System.currentTimeMillis());
    }

    public MapDetailsFragment() {
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (SearchState.getSelectedResult() != null) {
                    showContactInfo();
                    geocodeAddress();
                    mapView.a(new com.google.android.gms.maps.e() {
                        @Override
                        public void a(com.google.android.gms.maps.c googleMap) {
                            showLocationOnMap(googleMap);
                        }
                    });
                }
            }
        };
    }

    private void showContactInfo() {
        final SearchResult searchResult = SearchState.getSelectedResult();

        TextView phoneValue = (TextView) q().findViewById(R.id.phone_value);
        phoneValue.setText(searchResult.getPhone());

        TextView emailValue = (TextView) q().findViewById(R.id.email_value);
        emailValue.setText(searchResult.getEmail());
    }

    private void showLocationOnMap(com.google.android.gms.maps.c googleMap) {
        googleMap.a();

        LatLng position = new LatLng(SearchState.getLatitude(), SearchState.getLongitude());
        googleMap.a(new MarkerOptions().a(position).a(SearchState.getSelectedResult().getName())).a();
        googleMap.a(com.google.android.gms.maps.b_2.a(new CameraPosition.a_2().a(position).a(12.0f).a()));
    }

    private void geocodeAddress() {
        Geocoder geocoder = new Geocoder(h());
        try {
            List<Address> addresses = geocoder.getFromLocationName(
                    formatAddress(SearchState.getSelectedResult().getAddress()), 1);
            if (addresses.size() > 0) {
                // Slightly randomizes the position around the geocoded address
                SearchState.setLatitude((float) addresses.get(0).getLatitude() + (random.nextFloat() - 0.5f) / 100.0f);
                SearchState.setLongitude((float) addresses.get(0).getLongitude() + (random.nextFloat() - 0.5f) / 100.0f);
            }
        } catch (Exception ignored) {
        }
    }

    private String formatAddress(String address) {
        String[] parts = address.split(",");
        return parts[1] + ", " + parts[2];
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        android.support.v4.b.h.a(h()).a(
                updateReceiver,
                new IntentFilter("org.weldatro.email.lookup_search_app.UPDATE_MAP_POSITION")
        );
    }

    @Override
    public void t() {
        super.t();
        android.support.v4.b.h.a(h()).a(updateReceiver);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_map_details, container, false);
        a(v);
        initMapView(v, savedInstanceState);

        return v;
    }

    private void initMapView(View v, Bundle savedInstanceState) {
        mapView = (MapView) v.findViewById(R.id.mapView);
        mapView.a(savedInstanceState);
        mapView.a();

        try {
            com.google.android.gms.maps.d.a(i().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void r() {
        super.r();

        bindClickListeners(q());
    }

    private void bindClickListeners(View v) {
        v.findViewById(R.id.get_detailed_report).setOnClickListener(this);
        v.findViewById(R.id.map_info).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_detailed_report:
                android.support.v4.b.h.a(h()).a(new Intent("org.weldatro.email.lookup_search_app.NEXT_PAGE"));
                break;
            case R.id.map_info:
                a(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(a(R.string.map_details_click_url))));
                break;
        }
    }
}

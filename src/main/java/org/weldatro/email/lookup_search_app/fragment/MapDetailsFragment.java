package org.weldatro.email.lookup_search_app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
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
                    mapView.getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap googleMap) {
                            showLocationOnMap(googleMap);
                        }
                    });
                }
            }
        };
    }

    private void showContactInfo() {
        final SearchResult searchResult = SearchState.getSelectedResult();

        TextView phoneValue = (TextView) getView().findViewById(R.id.phone_value);
        phoneValue.setText(searchResult.getPhone());

        TextView emailValue = (TextView) getView().findViewById(R.id.email_value);
        emailValue.setText(searchResult.getEmail());
    }

    private void showLocationOnMap(GoogleMap googleMap) {
        googleMap.clear();

        LatLng position = new LatLng(SearchState.getLatitude(), SearchState.getLongitude());
        googleMap.addMarker(new MarkerOptions().position(position).title(SearchState.getSelectedResult().getName())).showInfoWindow();
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(position).zoom(12.0f).build()));
    }

    private void geocodeAddress() {
        Geocoder geocoder = new Geocoder(getContext());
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                updateReceiver,
                new IntentFilter("org.weldatro.email.lookup_search_app.UPDATE_MAP_POSITION")
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(updateReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_map_details, container, false);
        loadBannerAd(v);
        initMapView(v, savedInstanceState);

        return v;
    }

    private void initMapView(View v, Bundle savedInstanceState) {
        mapView = (MapView) v.findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        mapView.onResume();

        try {
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        bindClickListeners(getView());
    }

    private void bindClickListeners(View v) {
        v.findViewById(R.id.get_detailed_report).setOnClickListener(this);
        v.findViewById(R.id.map_info).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_detailed_report:
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("org.weldatro.email.lookup_search_app.NEXT_PAGE"));
                break;
            case R.id.map_info:
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.map_details_click_url))));
                break;
        }
    }
}

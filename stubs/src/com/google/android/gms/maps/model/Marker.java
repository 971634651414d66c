// Stand-in for Google Maps (not served here): a marker as its options set it.
package com.google.android.gms.maps.model;

public final class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    /**
     * Does nothing here; the real one opens the info window.
     */
    public void showInfoWindow() {
    }
}

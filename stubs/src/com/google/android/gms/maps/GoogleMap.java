// Stand-in for Google Maps (not served here): a map that keeps its markers and camera and shows
// them as text on its MapView.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private final MapView view;
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public void clear() {
        markers.clear();
        show();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        show();
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.position;
        show();
    }

    /**
     * A real map draws tiles; this stub rewrites every marker and the camera as text after each
     * change.
     */
    private void show() {
        StringBuilder text = new StringBuilder();
        for (Marker marker : markers) {
            text.append("Marker ").append(marker.getTitle()).append(" at ").append(marker.getPosition()).append('\n');
        }
        if (camera != null) {
            text.append("Camera on ").append(camera.target).append(" zoom ").append(camera.zoom);
        }
        view.setText(text);
    }
}

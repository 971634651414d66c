// Stand-in for the device's geocoder: Robolectric 4.18.1 does not shadow the blocking
// Geocoder.getFromLocationName(String, int). This shadow, registered for every run in
// robolectric.properties, resolves the cities of assets/addresses from a small table of their
// coordinates and finds nothing for a place it does not know.
package stubs;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class ShadowDeviceGeocoder {
    private static final Map<String, double[]> PLACES = new HashMap<>();

    static {
        PLACES.put("Columbus, OH", new double[] {39.9612, -82.9988});
        PLACES.put("Cleveland, OH", new double[] {41.4993, -81.6944});
        PLACES.put("Cincinnati, OH", new double[] {39.1031, -84.5120});
        PLACES.put("Toledo, OH", new double[] {41.6528, -83.5379});
        PLACES.put("Austin, TX", new double[] {30.2672, -97.7431});
        PLACES.put("Houston, TX", new double[] {29.7604, -95.3698});
        PLACES.put("Dallas, TX", new double[] {32.7767, -96.7970});
        PLACES.put("San Antonio, TX", new double[] {29.4241, -98.4936});
        PLACES.put("Sacramento, CA", new double[] {38.5816, -121.4944});
        PLACES.put("Fresno, CA", new double[] {36.7378, -119.7871});
        PLACES.put("San Diego, CA", new double[] {32.7157, -117.1611});
        PLACES.put("Oakland, CA", new double[] {37.8044, -122.2712});
    }

    /** Takes "City, ST zip" (or "City, ST") and returns that city, or nothing for an unknown one. */
    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        List<Address> found = new ArrayList<>();
        String[] parts = locationName.split(",");
        // Text with no comma, or a maxResults below 1, gives an empty list; a found city is one
        // address even when maxResults is larger.
        if (parts.length < 2 || maxResults < 1) {
            return found;
        }
        String city = parts[0].trim();
        // Only the first word after the comma is kept, so "Columbus, OH 43215" looks up "Columbus,
        // OH".
        String state = parts[1].trim().split(" ")[0];
        // The match is exact and case-sensitive: "columbus, OH" finds nothing.
        double[] at = PLACES.get(city + ", " + state);
        if (at != null) {
            Address address = new Address(Locale.US);
            address.setLocality(city);
            address.setAdminArea(state);
            address.setLatitude(at[0]);
            address.setLongitude(at[1]);
            found.add(address);
        }
        return found;
    }
}

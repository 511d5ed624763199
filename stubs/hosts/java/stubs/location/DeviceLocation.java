package stubs.location;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import tv.accedo.telstratv.manager.DataManager;

/**
 * Stand-in for the location lookups that Google Play services and the system's geocoder answer on
 * a device, both absent under Robolectric: the location-settings answer, the network position and
 * a geocoder (applied with {@code @Config(shadows = DeviceLocation.PostcodeGeocoder.class)}).
 */
public final class DeviceLocation {

    private DeviceLocation() {
    }

    /**
     * The geocoder of a device; every position lies in postcode 4000.
     */
    @Implements(Geocoder.class)
    public static class PostcodeGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setPostalCode("4000");
            return Collections.singletonList(address);
        }
    }

    /**
     * The user allows location and Google Play services reports the location settings as
     * resolved (on a device its dialog answers through BaseActivity.onActivityResult with request
     * code 1; Play services is absent under Robolectric). The network then reports a position.
     */
    public static void allow() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        DataManager.getInstance().getLocationHelper().onActivityResult(1, Activity.RESULT_OK);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(-27.47);
        location.setLongitude(153.02);
        location.setAccuracy(20);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);
    }
}

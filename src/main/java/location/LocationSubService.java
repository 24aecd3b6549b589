package location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import net.ixvilix.client.iwalker.IWalkWorker;

/**
 * The IWalkService worker that follows the phone's position through LocationManager (network
 * provider) and keeps the last one.
 */
public class LocationSubService extends IWalkWorker implements LocationListener {

    private LocationManager locationManager;

    private Location lastLocation;

    @Override
    public String getName() {
        return "location";
    }

    @Override
    public void startListening() {
        locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000L, 100f, this);
    }

    @Override
    public void stopListening() {
        locationManager.removeUpdates(this);
    }

    /** The last position received, or null before the first one. */
    public Location getLastLocation() {
        return lastLocation;
    }

    public void onLocationChanged(Location location) {
        lastLocation = location;
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    public void onProviderEnabled(String provider) {
    }

    public void onProviderDisabled(String provider) {
    }
}

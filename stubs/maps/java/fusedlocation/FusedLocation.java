/*
 * Stand-in for Play services' fused location provider (LocationServices.FusedLocationApi), which
 * runs in the Play services app, a host that is not rebuilt here. Put in the library's place by
 * the test application, it serves location updates from Android's LocationManager (GPS and network)
 * to the app's LocationListener, whatever the GoogleApiClient, and stops them on request. Test scope.
 */
package fusedlocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public final class FusedLocation {
    private FusedLocation() {
    }

    /** Puts the stand-in in place of LocationServices.FusedLocationApi for the app's context. */
    public static void install(final Context context) {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        final Map<LocationListener, android.location.LocationListener> listening = new HashMap<>();
        Object api = Proxy.newProxyInstance(FusedLocationProviderApi.class.getClassLoader(), new Class<?>[]{FusedLocationProviderApi.class},
                (self, method, args) -> {
                    // Only the LocationListener overloads are served, and the GoogleApiClient in
                    // args[0] is not consulted. Of the request only the interval is used:
                    // priority, fastest interval and displacement are ignored, and both GPS and
                    // network are asked.
                    if (method.getName().equals("requestLocationUpdates") && args[2] instanceof LocationListener) {
                        LocationRequest request = (LocationRequest) args[1];
                        android.location.LocationListener forward = new android.location.LocationListener() {
                            @Override
                            public void onLocationChanged(Location location) {
                                ((LocationListener) args[2]).onLocationChanged(location);
                            }

                            @Override
                            public void onStatusChanged(String provider, int status, android.os.Bundle extras) {
                            }

                            @Override
                            public void onProviderEnabled(String provider) {
                            }

                            @Override
                            public void onProviderDisabled(String provider) {
                            }
                        };
                        listening.put((LocationListener) args[2], forward);
                        long interval = request == null ? 0 : request.getInterval();
                        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                            manager.requestLocationUpdates(provider, interval, 0, forward, Looper.getMainLooper());
                        }
                    } else if (method.getName().equals("removeLocationUpdates") && listening.containsKey(args[1])) {
                        manager.removeUpdates(listening.remove(args[1]));
                    } else if (method.getName().equals("getLastLocation")) {
                        // Reads only the GPS provider's last fix, where the library fuses all
                        // sources.
                        return manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    } else if (method.getName().equals("equals")) {
                        return self == args[0];
                    } else if (method.getName().equals("hashCode")) {
                        return System.identityHashCode(self);
                    }
                    // Every other call, the request and remove calls included, returns null, where
                    // the library's request and remove calls return a PendingResult.
                    return null;
                });
        try {
            Field field = LocationServices.class.getField("FusedLocationApi");
            field.get(null); // the class is initialised first, so its own value does not come back over ours
            Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            Object unsafe = unsafeField.get(null);
            Class<?> unsafeType = unsafe.getClass();
            Object base = unsafeType.getMethod("staticFieldBase", Field.class).invoke(unsafe, field);
            long offset = (long) unsafeType.getMethod("staticFieldOffset", Field.class).invoke(unsafe, field);
            unsafeType.getMethod("putObject", Object.class, long.class, Object.class).invoke(unsafe, base, offset, api);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

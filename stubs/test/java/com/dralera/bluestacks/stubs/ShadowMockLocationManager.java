// Stand-in for the device's mock-location feature (LocationManager's test providers), which
// Robolectric's ShadowLocationManager leaves undone: a mocked fix goes through Robolectric's own
// provider state, so it reaches getLastKnownLocation, the passive provider and location listeners.
package com.dralera.bluestacks.stubs;

import android.location.Location;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.HashSet;
import java.util.Set;

@Implements(LocationManager.class)
public class ShadowMockLocationManager extends ShadowLocationManager {

    private final Set<String> testProviders = new HashSet<>();

    /**
     * Unlike Android, which throws SecurityException when the calling app is not allowed to mock
     * locations, this stub adds any test provider without that check.
     */
    @Implementation
    protected synchronized void addTestProvider(String provider, boolean requiresNetwork, boolean requiresSatellite,
            boolean requiresCell, boolean hasMonetaryCost, boolean supportsAltitude, boolean supportsSpeed,
            boolean supportsBearing, int powerRequirement, int accuracy) {
        setProviderProperties(provider, new ProviderProperties(requiresNetwork, requiresSatellite, requiresCell,
                hasMonetaryCost, supportsAltitude, supportsSpeed, supportsBearing, powerRequirement, accuracy));
        testProviders.add(provider);
    }

    @Implementation
    protected synchronized void removeTestProvider(String provider) {
        if (getProvider(provider) == null) {
            throw new IllegalArgumentException("provider doesn't exist: " + provider);
        }
        testProviders.remove(provider);
    }

    @Implementation
    protected synchronized void setTestProviderEnabled(String provider, boolean enabled) {
        checkTestProvider(provider);
        setProviderEnabled(provider, enabled);
    }

    @Implementation
    protected synchronized void setTestProviderLocation(String provider, Location location) {
        checkTestProvider(provider);
        simulateLocation(provider, location);
    }

    private void checkTestProvider(String provider) {
        if (!testProviders.contains(provider)) {
            throw new IllegalArgumentException("provider " + provider + " is not a test provider");
        }
    }

}

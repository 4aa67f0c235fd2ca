/*
 * Checks the path from the boot broadcast to mocked fixes, using a FrontendServer on a local port
 * whose address setUpDevice writes into the device's properties. One test sends BOOT_COMPLETED,
 * runs the service the app asked for and waits for LocationManager's fixes. Another runs a single
 * poll task to its end, and a third feeds replies straight into that task. Each test reads the
 * result from LocationManager's last known fixes or from the service's stopped flag.
 */
package com.dralera.bluestacks;

import static com.dralera.bluestacks.DeviceStart.setUpDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;

import com.dralera.bluestacks.stubs.FrontendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GpsServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    @Test
    public void bootStartsGpsServiceWhichMocksThePcsLocation() throws Exception {
        try (FrontendServer frontend = new FrontendServer("true", "12.97,77.59")) {
            setUpDevice("IN", "WIN", frontend.address());
            Intent started = DeviceStart.boot();
            // boot() gives null when no service was started, so a missing start fails here with a
            // NullPointerException rather than an assertion message.
            assertEquals(GpsService.class.getName(), started.getComponent().getClassName());
            DeviceStart.runService(started);
            // The fix arrives only after the poll's HTTP round trip to the frontend, so this idles
            // the main looper repeatedly for up to 30 s instead of once.
            DeviceStart.waitFor(() -> locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null);
            // Both the network and the GPS provider are expected to hold the same PC point.
            for (String provider : new String[] {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                Location location = locationManager.getLastKnownLocation(provider);
                assertEquals(12.97, location.getLatitude(), 1e-9);
                assertEquals(77.59, location.getLongitude(), 1e-9);
            }
        }
    }

    @Test
    public void falseFromTheFrontendEndsThePollAndStopsTheService() throws Exception {
        // "false" as the /gpscoordinates reply is what the frontend stub uses to tell the app to
        // stop polling.
        try (FrontendServer frontend = new FrontendServer("true", "false")) {
            setUpDevice("IN", "WIN", frontend.address());
            GpsService service = Robolectric.buildService(GpsService.class).create().get();
            // Blocks for the task's result and throws TimeoutException after 30 s, so
            // isStoppedBySelf is read only once the task's background work has finished.
            new BstLocationProvider(service).new BstAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get(30, TimeUnit.SECONDS);
            assertTrue(shadowOf(service).isStoppedBySelf());
        }
    }

    @Test
    public void exceptionOrMalformedRepliesMockNothing() {
        // No frontend is started, because replies are handed to setLocationCoordinates directly.
        GpsService service = Robolectric.buildService(GpsService.class).create().get();
        BstLocationProvider.BstAsyncTask poll = new BstLocationProvider(service).new BstAsyncTask();
        // Called by hand because this task is never executed, and executeOnExecutor would
        // otherwise call it first.
        poll.onPreExecute();
        // Both the exception text and a lone number with no comma are expected to leave every
        // provider without a fix.
        for (String reply : new String[] {"Exception", "12.97"}) {
            poll.setLocationCoordinates(reply);
            assertNull(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
            assertNull(locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
        }
        // A well-formed reply then mocks a fix, which shows that the earlier nulls came from the
        // replies and not from a task that mocks nothing.
        poll.setLocationCoordinates("12.97,77.59");
        assertEquals(12.97, locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER).getLatitude(), 1e-9);
    }

}

/*
 * Drives MapsActivity through DeviceStart's launch on a simulated device and checks what it
 * stores, shows and mocks. Each test gets a fresh MapsServer on port 443 and, through device, a
 * FrontendServer whose /isgpssupported reply the test picks; tearDown closes both. The assertions
 * read the stub GoogleMap's camera, markers and listeners, LocationManager's last known fixes,
 * toasts and the "location" preference.
 */
package com.dralera.bluestacks;

import static com.dralera.bluestacks.DeviceStart.launch;
import static com.dralera.bluestacks.DeviceStart.map;
import static com.dralera.bluestacks.DeviceStart.setUpDevice;
import static com.dralera.bluestacks.DeviceStart.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.dralera.bluestacks.stubs.FrontendServer;
import com.dralera.bluestacks.stubs.MapsServer;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private MapsServer maps;
    private FrontendServer frontend;

    @Before
    public void setUp() throws Exception {
        // The flag is static, so it would otherwise carry over from an earlier test in the same
        // JVM, and whether revert starts GpsService depends on it.
        GpsService.isServiceRunning = false;
        maps = new MapsServer();
    }

    @After
    public void tearDown() {
        maps.close();
        if (frontend != null) {
            frontend.close();
        }
    }

    /**
     * Opens a new frontend and points the device's properties at its port; a test calling this
     * twice closes the previous server first, since only the last one is kept for tearDown.
     */
    private void device(String hostOS, String gpsReply) throws Exception {
        frontend = new FrontendServer(gpsReply, "12.97,77.59");
        setUpDevice("IN", hostOS, frontend.address());
    }

    private static void assertAt(double latitude, double longitude, LatLng point) {
        assertEquals(latitude, point.latitude, 1e-9);
        assertEquals(longitude, point.longitude, 1e-9);
    }

    private void assertMockedAt(double latitude, double longitude, String... providers) {
        for (String provider : providers) {
            Location location = locationManager.getLastKnownLocation(provider);
            assertAt(latitude, longitude, new LatLng(location.getLatitude(), location.getLongitude()));
        }
    }

    /**
     * -1 is returned only when the key is absent, which keeps "never stored" apart from a stored
     * 0.
     */
    private int storedLocation() {
        return app.getSharedPreferences("FakeGps", Context.MODE_PRIVATE).getInt("location", -1);
    }

    @Test
    public void firstRunStoresZeroAndDismissesLoadingWhenChecksEnd() throws Exception {
        device("WIN", "false");
        launch();
        assertEquals(0, storedLocation());
        assertEquals("Loading...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        // isShowing being false shows that the loading dialog was dismissed once the startup
        // checks ended.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void errorScreenTellsWhatIsMissingAndReloadRestarts() throws Exception {
        device("WIN", "false");
        // With Maps' web service closed, the probe fails and the error screen replaces the map
        // even though the network and Play services are present.
        maps.close();
        MapsActivity activity = launch();
        assertEquals(View.GONE, activity.findViewById(R.id.mapLinearLayout).getVisibility());
        assertEquals("Google map is not reachable. Check your internet connection and click reload.", text(activity, R.id.textView));
        assertEquals("Latitude : 28.61", text(activity, R.id.textlang));
        assertEquals("Longitude : 77.21", text(activity, R.id.textlat));

        ((ViewGroup) activity.findViewById(R.id.errorLinearLayout)).getChildAt(3).performClick();
        assertTrue(activity.isFinishing());
        // Reload finishes this activity and starts MapsActivity anew, rather than repeating the
        // checks in place.
        assertEquals(MapsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The breakages add up: this launch has Maps unreachable and Play services missing, and
        // the Play services message is expected, so that check comes before the Maps one.
        shadowOf(app.getPackageManager()).deletePackage("com.google.android.gms");
        assertEquals("Google play services not installed on this device. Installed Google paly services and click reload.",
                text(launch(), R.id.textView));

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Now the network, Play services and Maps are all missing, yet the network message is
        // expected, so that check takes precedence over the other two.
        assertEquals("No Network available. Check your internet connection and click reload.", text(launch(), R.id.textView));
    }

    @Test
    public void firstRunWithoutPcGpsCentresOnTheCountrysCapital() throws Exception {
        device("WIN", "false");
        MapsActivity activity = launch();
        assertEquals(7, activity.getVersion());
        GoogleMap map = map(activity);
        // With nothing stored yet and country IN, the camera target and the single marker both sit
        // at 28.6, 77.2, and both providers are mocked there.
        assertAt(28.6, 77.2, map.camera.target);
        assertAt(28.6, 77.2, map.markers.get(0).getPosition());
        assertEquals(View.GONE, activity.findViewById(R.id.buttonRevert).getVisibility());
        assertMockedAt(28.6, 77.2, LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER);

        frontend.close();
        // An empty /isgpssupported reply is also expected to give version 7, so it counts as no
        // support too.
        device("WIN", "");
        assertEquals(7, launch().getVersion());
    }

    @Test
    public void afterAPointWasPickedCentresOnTheLastKnownLocation() throws Exception {
        device("WIN", "false");
        // commit writes synchronously, so the value is in place before launch reads it.
        app.getSharedPreferences("FakeGps", Context.MODE_PRIVATE).edit().putInt("location", 1).commit();
        assertAt(22.11, 72.67, map(launch()).markers.get(0).getPosition());

        // A fix mocked through one activity stays in LocationManager, so the next launch places
        // its marker there.
        launch().mockPassiveLocationProviders(10.5, 20.5);
        assertAt(10.5, 20.5, map(launch()).markers.get(0).getPosition());
    }

    @Test
    public void withPcGpsOrOnMacCentresOnTheLastKnownLocationAndOffersRevert() throws Exception {
        device("WIN", "true");
        MapsActivity activity = launch();
        assertEquals(8, activity.getVersion());
        // With PC GPS support, the marker starts at 22.11, 72.61 and the revert button is shown.
        assertAt(22.11, 72.61, map(activity).markers.get(0).getPosition());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonRevert).getVisibility());

        frontend.close();
        device("MAC", "false");
        // The mock is set through the previous activity before the new launch, so the MAC launch
        // finds it as the last known location.
        activity.mockPassiveLocationProviders(10.5, 20.5);
        activity = launch();
        assertEquals(7, activity.getVersion());
        assertAt(10.5, 20.5, map(activity).markers.get(0).getPosition());
        // On a MAC host, revert is shown even with a "false" GPS reply, and the stored value stays
        // 0 although a location was mocked.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonRevert).getVisibility());
        assertEquals(0, storedLocation());
    }

    @Test
    public void tapOnTheMapMovesTheMarkerAndMocksThePoint() throws Exception {
        device("WIN", "false");
        MapsActivity activity = launch();
        GoogleMap map = map(activity);
        // Two taps in turn, one with a negative latitude, check that each tap moves the same
        // single marker rather than adding another.
        for (LatLng point : new LatLng[] {new LatLng(12.5, 76.5), new LatLng(-33.9, 18.4)}) {
            map.onMapClickListener.onMapClick(point);
            assertAt(point.latitude, point.longitude, map.markers.get(0).getPosition());
            // getNextStoppedService consumes one stop per call, so the second round fails unless
            // the second tap stops GpsService again.
            assertEquals(GpsService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
            // A tap mocks all three providers, the passive one included.
            assertMockedAt(point.latitude, point.longitude,
                    LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER, LocationManager.PASSIVE_PROVIDER);
            assertEquals(1, storedLocation());
            assertEquals("Location has been set.", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void tapOnTheMarkerMocksItsPoint() throws Exception {
        device("WIN", "true");
        GoogleMap map = map(launch());
        Marker marker = map.markers.get(0);
        // The listener returns false, which in the Maps SDK lets the map's own marker handling run
        // as well.
        assertFalse(map.onMarkerClickListener.onMarkerClick(marker));
        assertEquals(GpsService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Tapping the marker mocks its own point, here the starting position 22.11, 72.61.
        assertMockedAt(22.11, 72.61, LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER);
        assertEquals(1, storedLocation());
        assertEquals("Location has been set.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void revertFeedsThePcsLocationThroughGpsService() throws Exception {
        device("WIN", "true");
        MapsActivity activity = launch();
        Marker marker = map(activity).markers.get(0);

        // With the static flag set, revert is expected to start nothing, so a second GpsService is
        // never requested.
        GpsService.isServiceRunning = true;
        activity.findViewById(R.id.buttonRevert).performClick();
        assertEquals(null, shadowOf(app).getNextStartedService());

        GpsService.isServiceRunning = false;
        // With the flag cleared, revert asks the device to start GpsService, which the test then
        // runs itself.
        activity.findViewById(R.id.buttonRevert).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GpsService.class.getName(), started.getComponent().getClassName());
        DeviceStart.runService(started);
        // The service polls the frontend, which replies "12.97,77.59"; the marker moving there
        // shows that the fix reaches the activity's map.
        DeviceStart.waitFor(() -> marker.getPosition().latitude == 12.97);
        assertAt(12.97, 77.59, marker.getPosition());
        assertMockedAt(12.97, 77.59, LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER);
    }

}

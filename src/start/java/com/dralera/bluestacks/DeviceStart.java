package com.dralera.bluestacks;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dralera.bluestacks.stubs.FrontendServer;
import com.dralera.bluestacks.stubs.MapsServer;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * The start: Robolectric stands in for the emulated device. This does the device's part (its
 * system properties, Play services, the PC-side frontend and Maps' web service, the boot
 * broadcast), opens the app as the launcher does and prints what the screen shows.
 * Inputs (-D): country, hostOS, gps (the reply to /isgpssupported, "true" when the PC supports
 * GPS), pcLocation, maps=false to leave Maps' web service unreachable.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager locationManager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        MapsServer maps = System.getProperty("maps", "true").equals("true") ? new MapsServer() : null;
        try (FrontendServer frontend = new FrontendServer(System.getProperty("gps", "false"), System.getProperty("pcLocation", "12.97,77.59"))) {
            setUpDevice(System.getProperty("country", "IN"), System.getProperty("hostOS", "WIN"), frontend.address());

            // Boot: the receiver asks for GpsService, which the device then runs.
            Intent gpsService = boot();
            if (gpsService != null) {
                runService(gpsService);
                waitFor(() -> locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null);
            }

            MapsActivity activity = launch();
            View mapLayout = activity.findViewById(R.id.mapLinearLayout);
            System.out.println("map screen shown: " + (mapLayout.getVisibility() == View.VISIBLE));
            System.out.println("error screen shown: " + (activity.findViewById(R.id.errorLinearLayout).getVisibility() == View.VISIBLE));
            for (int id : new int[] {R.id.textView, R.id.textlang, R.id.textlat}) {
                System.out.println("text: " + text(activity, id));
            }
            if (mapLayout.getVisibility() == View.VISIBLE) {
                GoogleMap map = map(activity);
                System.out.println("marker: " + map.markers.get(0).getPosition().latitude + ", " + map.markers.get(0).getPosition().longitude);
                System.out.println("revert button shown: " + (activity.findViewById(R.id.buttonRevert).getVisibility() == View.VISIBLE));
            }
            System.out.println("toasts shown: " + ShadowToast.shownToastCount() + ", the last: " + ShadowToast.getTextOfLatestToast());
            for (String provider : new String[] {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
                Location location = locationManager.getLastKnownLocation(provider);
                System.out.println(provider + " location: " + (location == null ? "none" : location.getLatitude() + ", " + location.getLongitude()));
            }
        } finally {
            if (maps != null) {
                maps.close();
            }
        }
    }

    /** The emulator's system properties, and Play services installed. */
    static void setUpDevice(String country, String hostOS, String frontendAddress) {
        ShadowSystemProperties.override("bst.config.country", country);
        ShadowSystemProperties.override("bst.config.hostOS", hostOS);
        ShadowSystemProperties.override(Constants.WINDOWS_FRONTEND_ADDRESS, frontendAddress);
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
    }

    /** Sends BOOT_COMPLETED and gives the service that a receiver asked the device to start. */
    static Intent boot() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    /** Opens the app as the launcher does and runs the device until its startup checks end. */
    static MapsActivity launch() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        View mapLayout = activity.findViewById(R.id.mapLinearLayout);
        View errorLayout = activity.findViewById(R.id.errorLinearLayout);
        waitFor(() -> mapLayout.getVisibility() == View.GONE || errorLayout.getVisibility() == View.GONE);
        return activity;
    }

    /** What a text view of the activity shows, without the blank lines around it. */
    static String text(MapsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString().trim();
    }

    /** The map that the activity's map fragment shows. */
    static GoogleMap map(MapsActivity activity) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /** Runs a service that the app asked the device to start. */
    static GpsService runService(Intent intent) {
        return Robolectric.buildService(GpsService.class, intent).create().startCommand(0, 1).get();
    }

    /** Runs the main looper, as the device does, until the condition holds or 30 s pass. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

}
